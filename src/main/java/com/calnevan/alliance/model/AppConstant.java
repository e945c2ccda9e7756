/*
 * Shared String constants. CLASS_ID and PRODUCT_ID hold key names, and the CLASS_ID_n, EV_ID_n and
 * POKEMON_CLASS_ID_* groups hold numeric ids kept as strings.
 */
package com.calnevan.alliance.model;

/**
 * 类说明：
 * 一些类别Id在此记录
 */
public class AppConstant {
    /*百事通Classid 和Evid*/
    public static final String CLASS_ID = "classid";
    
    public static final String CLASS_ID_1 = "23864";
    
    public static final String CLASS_ID_2 = "23885";
    
    public static final String CLASS_ID_3 = "23863";
    
    public static final String CLASS_ID_4 = "23865";
    
    public static final String CLASS_ID_5 = "23878";
    
    public static final String CLASS_ID_6 = "23866";
    
    public static final String CLASS_ID_7 = "23879";
    
    public static final String CLASS_ID_8 = "23928";
    
    /**
     * CLASS_ID_9 has the same value as CLASS_ID_8, so comparisons cannot tell them apart, and a
     * switch using both as case labels does not compile.
     */
    public static final String CLASS_ID_9 = "23928";
    
    
    public static final String EV_ID_1 = "1715";
    
    public static final String EV_ID_2 = "1723";
    
    public static final String EV_ID_3 = "1716";
    
    public static final String EV_ID_4 = "1717";
    
    public static final String EV_ID_5 = "1719";
    
    public static final String EV_ID_6 = "1720";
    
    public static final String EV_ID_7 = "1721";
    
    public static final String EV_ID_8 = "1722";
    
    public static final String PRODUCT_ID = "ID";
    
    /*拼团ClassID*/
    public static final String POKEMON_CLASS_ID_ALL = "23906";
    
    /**
     * POKEMON_CLASS_ID_HOT equals POKEMON_CLASS_ID_ALL, with the same effect on comparisons and
     * switch labels.
     */
    public static final String POKEMON_CLASS_ID_HOT = "23906";
    
    public static final String POKEMON_CLASS_ID_APPLIANCE = "23926";
    
    public static final String POKEMON_CLASS_ID_TEA = "23924";
    
    public static final String POKEMON_CLASS_ID_FOOD = "23925";
    
    public static final String POKEMON_CLASS_ID_NEW = "23927";
    
}
