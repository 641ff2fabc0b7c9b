package jp.co.alridor.smartGLINK.util;

/**
 * Constants class
 * 
 */
public class ConstantsGLink {

    /**
     * Private so the class is never instantiated; it only holds static constants.
     */
    private ConstantsGLink() {
    }

    /* Encryption key */
    public static final String cryptKey = "YOUR_16_CHAR_KEY";

    /**
     * Constant definition for service ID
     */
    public static final String SERVICE_NEWS = "05102";

    /**
     * Service IDs are kept as strings so leading zeros survive; parsed as an int, "05001" would
     * become 5001 and no longer equal the constant.
     */
    public static final String SERVICE_DRIVEPLAN = "05001";

    public static final String SERVICE_ANDROID_MARKET = "05008";

    public static final String SERVICE_MY_ROOT = "05007";

    public static final String SERVICE_REMOTE_MAINTENANCE_MAIL = "05006";

    public static final String SERVICE_WHATS_NEW = "05101";

    public static final String SERVICE_SUPPORT_ADLRESS = "05004";

    /**
     * Holds the same value, "05004", as SERVICE_SUPPORT_ADLRESS, so either name selects the same
     * service; changing one value without the other makes them diverge.
     */
    public static final String SERVICE_SUPPORT_ADDRESS = "05004";

    public static final String SERVICE_SECURITY_CODE = "05005";

    public static final String SERVICE_WARNING_NOTICE = "05010";

    public static final String SERVICE_TRAFFIC_INFO = "05002";

    /**
     * Constant definition for service ID
     */
    public static final String SERVICE_RELATED_SITE = "06312";

    public static final String SERVICE_COMMON_QUESTION = "06304";

    public static final String SERVICE_SETTING_USE_SET = "01003";

    public static final String SERVICE_DETAILS = "06202";

    public static final String SERVICE_REGIST_OPS_SETUP = "01002";

    public static final String SERVICE_ID_PASSWORD = "06207";

    /**
     * Constant definition for service ID
     * 
     * Security
     */
    public static final String SERVICE_SECURITY_CAMERA_PAINT = "05801";

    public static final String SERVICE_HAZARD_LAMP_ON = "05803";

    public static final String SERVICE_CARESSLY_NOTICE_STOP = "05802";

    /**
     * Constant definition for service ID
     * 
     * Support Address app
     */
    public static final String SERVICE_GET_SUPPORT_ADDRESS_APP = "01018";

    public static final String SERVICE_UPDATE_SUPPORT_ADDRESS_APP = "01019";

    /**
     * Constant definition for service ID
     * 
     * G Custom
     */
    public static final String SERVICE_G_COUSTOM_REQ_HIST_LIST = "11017";

    public static final String SERVICE_G_COUSTOM_REQ_HIST_DITAIL = "11018";

    public static final String SERVICE_G_CUSTOM_PRESENT_SET_INFO = "11012";

    public static final String SERVICE_G_CUSTOM_PRESENT_SET_EXPLAIN = "11016";

    public static final String SERVICE_G_CUSTOM_REQUEST_STATUS = "11011";

    public static final String SERVICE_G_CUSTOM_PRESENT_SET_UPDATE = "11013";

    public static final String SERVICE_G_CUSTOM_RESERVE_SET_INFO = "11014";

    public static final String SERVICE_G_CUSTOM_RESERVE_CANCEL = "11015";

    /**
     * Constant definition for service ID
     * 
     * My Car
     */
    public static final String SERVICE_GET_MYCAR_DETAILDE_INFO = "10002";

    public static final String SERVICE_GET_MYCAR_CARELESS_HISTORY_DETAIL = "10007";

    public static final String SERVICE_GET_MYCAR_CARELESS_HISTORY_LIST = "10006";

    public static final String SERVICE_GET_MYCAR_REMOTE_CHECK = "10005";

    public static final String SERVICE_GET_MYCAR_HEALTH_CHECK_REPORT = "10004";

    public static final String SERVICE_GET_MYCAR_MAINTENACE_REPORT = "10003";

    public static final String SERVICE_GET_MYCAR_INFO_TOP = "10001";

    /**
     * Not a numeric ID like its neighbours, so code that parses service IDs as numbers or checks
     * their length must not be given this value.
     */
    public static final String SERVICE_GET_MYCAR_INFO_IMAGE_URL = "IMAGE_URL";

    /**
     * Holds the same value, "10004", as SERVICE_GET_MYCAR_HEALTH_CHECK_REPORT, so comparing a
     * received ID against either constant matches both, and a switch on these two cannot have
     * separate cases.
     */
    public static final String SERVICE_GET_MYCAR_WARNING_INFO = "10004";

    public static final String SERVICE_GET_MYCAR_EXPLANATION = "10008";

    public static final String SERVICE_GET_MYCAR_HEALTH_CHECK_EXPLAIN = "10009";

    public static final String SERVICE_GET_MYCAR_SETTING = "11001";

    /**
     * Constant definition for service ID
     * 
     * My Car --> G-Security
     */
    public static final String SERVICE_GET_MYCAR_G_SECURITY = "11002";

    public static final String SERVICE_UPDATE_MYCAR_G_SECURITY_MODIFY = "11003";

    public static final String SERVICE_GET_MYCAR_G_SECURITY_EXPLAIN = "11004";

    /**
     * Constant definition for service ID
     * 
     * My Car --> remote
     */

    public static final String SERVICE_EXECUTE_MYCAR_REMOTE_OPERATION = "11006";

    /**
     * Starts with the same digits as SERVICE_EXECUTE_MYCAR_REMOTE_OPERATION but is a different
     * string, so an equals check against "11006" does not match it, while a startsWith check does;
     * keep that in mind when dispatching remote operations.
     */
    public static final String SERVICE_EXECUTE_MYCAR_REMOTE_OPERATION_FROM_CAR_FINDER = "11006fromCarFinder";

    public static final String SERVICE_GET_MYCAR_REMOTE_CANCEL = "11007";

    public static final String SERVICE_EXECUTE_MYCAR_REMOTE_OPERATION_CANCEL = "11008";

    public static final String SERVICE_GET_MYCAR_REMOTE_CANCEL_EXPLAIN = "11010";

    public static final String SERVICE_GET_MYCAR_REMOTE_EXPLAIN = "11009";

    public static final String SERVICE_GET_MYCAR_REMOTE = "11005";

    /**
     * Constant definition for service ID
     * 
     * My Car --> CAR FINDER
     */
    public static final String SERVICE_GET_CAR_FINDER = "11019";

    public static final String SERVICE_GET_CAR_FINDER_EXPLAIN = "11020";

    /**
     * Constant definition for service ID
     * 
     * My dealer --> d-mail
     */
    public static final String SERVICE_GET_MYDEALER_UNREADMAIL_COUNT = "12003";

    public static final String SERVICE_GET_MYDEALER_DMAIL_HEADER = "12004";

    public static final String SERVICE_GET_MYDEALER_SHOP_INFO = "12001";

    public static final String SERVICE_GET_MYDEALER_NEW_DMAIL = "12002";

    public static final String SERVICE_GET_MYDEALER_DMAIL_DETAIL = "12005";

    public static final String SERVICE_GET_MYDEALER_DMAIL_EDIT = "12006";

    /**
     * Constant definition for service ID
     * 
     * My dealer --> Reservation
     */
    public static final String SERVICE_GET_MYDEALER_MAINTENANCE_RESERVATION = "12007";

    /**
     * Constant definition for service ID
     * 
     * Dealer Search
     */
    public static final String SERVICE_DLR_SEARCH_NEAR = "07001";

    public static final String SERVICE_DLR_SEARCH_PLACE = "07002";

    /**
     * Constant definition for service ID
     * 
     * Geopoint from address
     */
    public static final String SERVICE_GET_GEOPOINT_FROM_ADDRESS = "getgeopointfromaddress";

    /**
     * Constant definition for service ID
     * 
     * E-CONNECT
     */
    public static final String SERVICE_ECONNECT_CHARGE_WEB_KEY = "90004";

    /**
     * The E-CONNECT IDs share the 9000x range; the ones ending in _KEY are used the same way as
     * the other service IDs, by string value.
     */
    public static final String SERVICE_ECONNECT_AIRCONDITION_WEB_KEY = "90005";

    public static final String SERVICE_ECONNECT_MY_CAR_SETTING_CHARGE_HELP_KEY = "90006";

    public static final String SERVICE_ECONNECT_MY_CAR_SETTING_AIRCONDITION_HELP_KEY = "90007";

    public static final String SERVICE_UPDATE_19ECONNECT_MAILNOTIFY_KEY = "90003";

    public static final String SERVICE_GET_19ECONNECT_MAILNOTIFY_KEY = "90002";

    public static final String SERVICE_19ECONNECTCAR = "90001";

    /* External URL definition */

    public static final String URL_CARELESSLY_NOTICE_STOP = "https://dev-spb.telematics.example/mp2/Security/SecMailSet.aspx";

    /**
     * External URL definition for Information site
     */
    public static final String ABOUT_SMART_GLINK_URL = "http://www.carmaker.example/service/g-link/smart_g-link/index.html";

    /**
     * Main menu item placement list Array subscript
     */
    public static final int MENU_LIST_INDEX_INFO = 0;

    /**
     * The menu indices run from 0 to 6 with no gaps, so a menu array needs at least seven slots; a
     * new entry must take a free index, since two entries on one index would overwrite each other.
     */
    public static final int MENU_LIST_INDEX_MYCAR = 1;

    public static final int MENU_LIST_INDEX_DEALER = 2;

    public static final int MENU_LIST_INDEX_LOD = 3;

    public static final int MENU_LIST_INDEX_NAVI = 4;

    public static final int MENU_LIST_INDEX_TOOLBOX = 5;

    public static final int MENU_LIST_INDEX_SETTING = 6;

    /**
     * Contract Information
     */

    public static final String NOT_REMOTE_TARGET_CAR = "300";

    /*
     * 「1」：G-Link 契約レクサスオーナー
     */
    public static final String CONTRACT_LEXUS_OWNER_GLINK = "1";

    /*
     * 「2」：非 G-Link 契約レクサスオーナー
     */
    public static final String CONTRACT_LEXUS_OWNER = "2";

    /*
     * 「3」：G-Link サービス契約
     */
    public static final String CONTRACT_SERVICE_GLINK = "3";

    /*
     * 「4」：G-Link Lite サービス契約
     */
    public static final String CONTRACT_SERVICE_GLINK_LITE = "4";

    /**
     * Used setting information
     */

    /* Displayed first time use message or not */
    public static final int DISPLAYED_FIRST_TIME_USE_MESSAGE = 1;

    /**
     * Preferences name
     */
    /* Manage preferences name */
    public static final String PREFERENCES_FIRST_TIME_USE_CHECK_STATUS = "CarFinderFirstTimeUseCheckStatus";

    /**
     * Preferences tag
     */
    /* tag key */
    public static final String PREFERENCES_TAG_DISPLAY_FIRST_TIME_USE_MESSAGE = "PrefDispFirstTimeUseMessage";

    /**
     * Key value for bundle
     */
    public static final String KEY_CHECK_RESERVATION = "check_reservation";

    /**
     * Parameters to calculate show list height
     */
    public static final int ADJUST_LIST_HEIGHT = 15;

    /* Dealer Search parameters to call */
    public static final String PARAM_RETURN_TO_DEALER_SEARCH = "return_to_dealer_search";

    /**
     * Used as a bundle key, so the sending and receiving screens must use this same string;
     * renaming the value on one side alone loses the extra.
     */
    public static final String PARAM_RETURN_TO_MY_DEALER = "return_to_my_dealer";

    public static final String PARAM_RETURN_TO_MAINTENANCE_REPORT = "return_to_maintenance_report";

}
