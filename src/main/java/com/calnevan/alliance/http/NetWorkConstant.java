/*
 * Holds the service endpoint URLs as static strings built when the class loads. SERVER comes from
 * the alliance.server system property with a fallback, BASE_URL adds /Services, and each endpoint
 * adds a service file and method name, such as /OrderCenter.svc/OrderOrderList. The two page URLs
 * ending in comid= read the same property with a different fallback host and no /Services, and
 * callers append a product id. Constants in the upper group are final; those from login on are
 * plain static fields that code can reassign at runtime.
 */
package com.calnevan.alliance.http;

/**
 * 网络请求地址
 */
public class NetWorkConstant {
    /** The server, from the setting alliance.server; the original address is the default. */
    public static final String SERVER = System.getProperty("alliance.server", "http://203.0.113.10:9888");
    /**
     * Computed once at class initialization, so setting alliance.server after the class loads
     * changes neither SERVER nor any URL built from it.
     */
    public static final String BASE_URL = SERVER + "/Services";
    public static final String GET_PRODUCT_PRICE_LIST = BASE_URL + "/ComCenter.svc/GetComOptionPriceList";
    public static final String CLASS_AD = BASE_URL + "/HomePage.svc/GetClassAdList";
    public static final String HOME_LEFT_AD = BASE_URL + "/HomePage.svc/GetIndexLeftAdList";
    public static final String HOME_RIGHT_AD = BASE_URL + "/HomePage.svc/GetIndexRightAdList";
    public static final String HOME_BANNER_TOP = BASE_URL + "/HomePage.svc/GetIndexBannerList";
    public static final String POKEMON_HOME_BANNER_TOP = BASE_URL + "/HomePage.svc/GetZgClassAdList";
    public static final String MSG_PUSH = BASE_URL + "/HomePage.svc/GetNoticeList";
    public static final String PRODUCT_DETAIL = BASE_URL + "/ComCenter.svc/GetvCommodity";
    public static final String PRODUCT_DETAIL_VIEW = System.getProperty("alliance.server", "http://www.mall.example") + "/AppDetail.aspx?comid=";
    public static final String SHOP_DETAIL = BASE_URL + "/ShopCenter.svc/GetShopComList";
    public static final String USER_LIKE = BASE_URL + "/ComCenter.svc/GetvCommodityList";
    public static final String PRODUCT_DETAIL_IMG = BASE_URL + "/ComCenter.svc/GetCommodityPicList";
    public static final String UpdateSingleCart = BASE_URL + "/ComCenter.svc/UpdateSingleCart";
    public static final String IsCheckedAllCart = BASE_URL + "/ComCenter.svc/IsCheckedAllCart";
    /**
     * Built the same way as PRODUCT_DETAIL_VIEW, but for the service score page.
     */
    public static final String PRODUCT_COMMENT_VIEW = System.getProperty("alliance.server", "http://www.mall.example") + "/AppServiceScore.aspx?comid=";
    public static final String PRODUCT_ADDTOCAR = BASE_URL + "/ComCenter.svc/AddToCart";
    public static final String PRODUCT_GET_TRANS = BASE_URL + "/ComCenter.svc/GetCarriage";
    public static final String PRODUCT_ADDFAVORITE = BASE_URL + "/MemberCenter.svc/AddFavorite";
    /**
     * Same URL as BindMemberLevelMoney below; the next constant likewise equals CreatOrder.
     */
    public static final String BIND_MEMBER_LEVEL_MONEY = BASE_URL + "/MemberCenter.svc/BindMemberLevelMoney";
    public static final String CREAT_ORDER_VIP_UP = BASE_URL + "/MemberCenter.svc/CreatOrder";

    /**
     * From here on the fields are not final, so any class can replace a URL at runtime, and every
     * later reader sees the new value.
     */
    public static String login = BASE_URL + "/MemberCenter.svc/Login";
    public static String getBaseInfo = BASE_URL + "/MemberCenter.svc/GetBaseInfo";
    public static String BindMemberLevelMoney = BASE_URL + "/MemberCenter.svc/BindMemberLevelMoney";
    public static String CreatOrder = BASE_URL + "/MemberCenter.svc/CreatOrder";
    public static String mobile = BASE_URL + "/MemberCenter.svc/SendMobileCodeForRegister";
    public static String register = BASE_URL + "/MemberCenter.svc/Register";
    public static String EP_MOBILE = BASE_URL + "/MemberCenter.svc/SendMoblieCodeForMember";
    /**
     * EP_PAY goes to the OrderCenter service, while ISEP_PAY asks the PayCenter service whether
     * that payment is allowed.
     */
    public static String EP_PAY = BASE_URL + "/OrderCenter.svc/EpPay";
    public static String ISEP_PAY = BASE_URL + "/PayCenter.svc/IsAllowEpPay";
    public static String collect = BASE_URL + "/MemberCenter.svc/GetFavoriteList";
    public static String newAddress = BASE_URL + "/MemberCenter.svc/CreateAddress";
    public static String address = BASE_URL + "/MemberCenter.svc/GetConsigneeAddress";
    public static String data = BASE_URL + "/MemberCenter.svc/UpdateBirthDay";
    public static String sex = BASE_URL + "/MemberCenter.svc/UpdateSex";
    public static String nickname = BASE_URL + "/MemberCenter.svc/UpdateNickName";
    public static String photo = BASE_URL + "/MemberCenter.svc/UpdateMemberPhoto";
    public static String delAddress = BASE_URL + "/MemberCenter.svc/DeleteAddress";
    public static String upAddress = BASE_URL + "/MemberCenter.svc/UpdateAddress";
    public static String isDefaul = BASE_URL + "/MemberCenter.svc/SetDefaultAddress";

    public static String delCollect = BASE_URL + "/MemberCenter.svc/DelFavorite";
    public static String SHOPCAR_LIST = BASE_URL + "/ComCenter.svc/GetCartList";

    public static String UpdateToCart = BASE_URL + "/ComCenter.svc/UpdateToCart";
    public static String DelToCart = BASE_URL + "/ComCenter.svc/DelToCart";
    public static String CheckedCart = BASE_URL + "/ComCenter.svc/IsCheckedCart";
    /**
     * StayReceive posts here with a JSON body holding member code, token, status code, order class
     * and paging values.
     */
    public static String ORDRE_LIST = BASE_URL + "/OrderCenter.svc/OrderOrderList";
    public static String ORDRE_CONSIGNEE = BASE_URL + "/OrderCenter.svc/GetOrderDeliverInfo";
    public static String AddOrder = BASE_URL + "/OrderCenter.svc/AddOrder";
    public static String OrderCancel = BASE_URL + "/OrderCenter.svc/OrderCancel";
    public static String OrderConfirm = BASE_URL + "/OrderCenter.svc/OrderConfirm";
    public static String OrderDetailList = BASE_URL + "/OrderCenter.svc/OrderDetailList";
    public static String GetConsignee = BASE_URL + "/MemberCenter.svc/GetDefaultAddress";
    public static String GetCarriage = BASE_URL + "/ComCenter.svc/GetCarriageList";
    public static String GetUseToken = BASE_URL + "/OrderCenter.svc/GetUseToken";
    public static String tokendetail = BASE_URL + "/MemberCenter.svc/GetTokenDetail";
    public static String getepdetail = BASE_URL + "/MemberCenter.svc/GetEpDetail";
    public static String GET_EV_DETAIL = BASE_URL + "/MemberCenter.svc/GetEvDetail";
    public static String BGetGoodTokenDetail = BASE_URL + "/MemberCenter.svc/GetGoodTokenDetail";
    /**
     * Same URL as PRODUCT_DETAIL.
     */
    public static String getsingleproduct = BASE_URL + "/ComCenter.svc/GetvCommodity";
    public static String getcardactiation = BASE_URL + "/MemberCenter.svc/SendMoblieCodeForCardActivate";
    public static String creatcard = BASE_URL + "/MemberCenter.svc/CreateCard";
    public static String selectCard = BASE_URL + "/MemberCenter.svc/SelectCard";
    public static String createserviceScore = BASE_URL + "/ComCenter.svc/CreateServiceScore";
    public static String forget = BASE_URL + "/MemberCenter.svc/FindPassWord";
    public static String wxPay = BASE_URL + "/OrderCenter.svc/wxPay";
    public static String GetEvClassAdList =BASE_URL + "/HomePage.svc/GetEvClassAdList";
    public static String MemberSignIn = BASE_URL + "/MemberCenter.svc/MemberSignIn";
    public static String GetComClassList = BASE_URL + "/ComCenter.svc/GetComClassList";
    public static String IsMemberSignIn = BASE_URL + "/MemberCenter.svc/SelectMemberSignIn";
    public static String BindMemberLevelInfo = BASE_URL + "/MemberCenter.svc/BindMemberLevelInfo";
    /**
     * Same URL as POKEMON_HOME_BANNER_TOP.
     */
    public static String GetZgClassAdList = BASE_URL + "/HomePage.svc/GetZgClassAdList";
    public static String GetIsExistMember = BASE_URL + "/MemberCenter.svc/GetIsExistMember";
    public static String wxRecharge = BASE_URL + "/OrderCenter.svc/wxRecharge";
    public static String CreateMessageBoard = BASE_URL + "/ComCenter.svc/CreateMessageBoard";
    /**
     * App version lookup, served by the HomePage service like the banner and ad lists.
     */
    public static String version = BASE_URL + "/HomePage.svc/GetAppVersion";
}
