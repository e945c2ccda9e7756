/*
 * Plain holder of five String fields, DateTime, Notes, Sum, BeforeSum and AfterSum, each with a
 * getter and setter.
 */
package com.calnevan.alliance.model;

public class ConsumerDetailBean {
    
    /**
     * DateTime is kept as a String, so parsing it or ordering by time is left to the caller.
     */
    private String DateTime;
    
    private String Notes;
    
    private String Sum;
    
    private String BeforeSum;
    
    private String AfterSum;
    
    public String getBeforeSum() {
        return BeforeSum;
    }
    
    public void setBeforeSum(String beforeSum) {
        BeforeSum = beforeSum;
    }
    
    public String getAfterSum() {
        return AfterSum;
    }
    
    public void setAfterSum(String afterSum) {
        AfterSum = afterSum;
    }
    
    public String getDateTime() {
        return DateTime;
    }
    
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }
    
    public String getNotes() {
        return Notes;
    }
    
    public void setNotes(String notes) {
        Notes = notes;
    }
    
    public String getSum() {
        return Sum;
    }
    
    public void setSum(String sum) {
        Sum = sum;
    }
    
    
    @Override
    public String toString() {
        // Prints only DateTime, Notes and Sum; BeforeSum and AfterSum do not appear in the output.
        return "ConsumerDetailBean{" +
                "DateTime='" + DateTime + '\'' +
                        ", Notes='" + Notes + '\'' +
                        ", Sum='" + Sum + '\'' +
                        '}';
    }
    
    
}
