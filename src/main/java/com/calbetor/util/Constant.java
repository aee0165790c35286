/*
 * Holds the app's shared settings as static fields. These are server endpoint strings built from a
 * base URL and the app id, JSON key names for response arrays and table fields, and mutable
 * runtime state such as ad and click counters, device identifiers and controller switches. The
 * endpoint strings are fixed when the class initialises. Other classes read and write the
 * non-final fields at run time; for example, AdClickLogs updates CLICK_ON_AD and CO_ADS_SERVICES
 * and reads DEVICE_ID, ADVERTISING_ID and the two CO_ limits.
 */
package com.calbetor.util;

import java.io.Serializable;

/**
 -----------------------------------------------
 Application Api url, activity name, string value
 -----------------------------------------------
 **/

public class Constant implements Serializable {
    /**
     * Every member is static, so serialising an instance carries none of these values; this id
     * only fixes the serial form of the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A Boolean object rather than a primitive, and not final, so other code may reassign it while
     * the app runs.
     */
    public static Boolean DEBUG = false;

    /**
     * Appended to many endpoints below as app_id, so changing it changes the app_id sent by every
     * one of those requests.
     */
    public static final String APP_ID = "1026";                                             // App id on the server
    /**
     * Read once from the server.url system property, with a built-in fallback. The static finals
     * below copy it during class initialisation, so setting the property later changes none of
     * them. Paths are appended directly, so the value must end with a slash.
     */
    private static String SERVER_URL = System.getProperty("server.url", "https://usedcars.example/apps/");                   // Your Server URL

    // ================================================
    // 1: For Application Default Server
    // ================================================

    public static final String CATEGORY_URL = "";
    /**
     * Image files are addressed under this prefix of the base URL.
     */
    public static final String IMAGE_PATH = SERVER_URL + "images/";
    public static final String DEVICE_URL = SERVER_URL + "get/device-info&app_id=" + APP_ID;
    public static final String VERSION_URL = SERVER_URL + "get/app-detail&app_id=" + APP_ID;
    public static final String ALL_COUNTRY_URL = SERVER_URL + "get/all-country-list";
    /**
     * Endpoints ending in = are incomplete strings: the caller appends the value, here a coun_id.
     */
    public static final String CITY_URL = SERVER_URL + "get/city-list&coun_id=";
    public static final String LATEST_URL = SERVER_URL + "get/latest-stores&app_id=" + APP_ID;
    public static final String ALL_STORES_URL = SERVER_URL + "get/all-stores-list&app_id=" + APP_ID;
    public static final String ALL_REVIEWS_URL = SERVER_URL + "get/all-reviews&app_id=" + APP_ID;
    /**
     * Here app_id is already fixed, and the stor_id value must still be appended.
     */
    public static final String STORE_VIEW_URL = SERVER_URL + "get/store-view&app_id=" + APP_ID + "&stor_id=";
    public static final String PRODUCT_VIEW_URL = SERVER_URL + "get/product-view&prod_id=";
    public static final String RELATED_REVIEW_URL = SERVER_URL + "get/related-reviews&stor_id=";
    public static final String RELATED_PRODUCT_URL = SERVER_URL + "get/related-products&stor_id=";
    public static final String SINGLE_REVIEW_URL = SERVER_URL + "get/review-detail&revi_id=";
    public static final String USER_REVIEWS = SERVER_URL + "get/user-reviews&user_id=";
    /**
     * app_id is fixed here, and the user_e value must be appended by the caller.
     */
    public static final String LOGIN_URL = SERVER_URL + "get/user-login&app_id=" + APP_ID + "&user_e=";
    public static final String USER_PROFILE_URL = SERVER_URL + "get/user-profile&user_id=";
    public static final String REGISTER_URL = SERVER_URL + "post/add-profile";
    /**
     * AdClickLogs.postClickLog posts one click record to this endpoint.
     */
    public static final String ADD_LOGS = SERVER_URL + "post/add-logs&app_id=" + APP_ID;
    /**
     * Unlike its neighbours this one carries no app_id; AdClickLogs.updateDevice appends the
     * isToken and isLocation flags instead.
     */
    public static final String UPDATE_DEVICE = SERVER_URL + "post/update-device";
    /**
     * AdClickLogs.blockedDevice posts devi_id and devi_advertising_id here.
     */
    public static final String BLOCKED_DEVICE = SERVER_URL + "post/blocked-device&app_id=" + APP_ID;
    public static final String REGISTER_DEVICE = SERVER_URL + "post/register-device&app_id=" + APP_ID;
    public static final String USER_PROFILE_UPDATE_URL = SERVER_URL + "post/update-profile&user_id=";
    /**
     * The email value is appended last, after the fixed app_id.
     */
    public static final String FORGOT_PASSWORD_URL = SERVER_URL + "post/forget-password&app_id=" + APP_ID + "&email=";

    /**
     * None of these four write endpoints carries app_id; EDIT_REVIEW still needs the revi_id value
     * appended.
     */
    public static final String ADD_REVIEW = SERVER_URL + "post/add-review";
    public static final String ADD_STORE = SERVER_URL + "post/add-store";
    public static final String EDIT_REVIEW = SERVER_URL + "post/edit-review&revi_id=";
    public static final String DELETE_REVIEW = SERVER_URL + "post/delete-review";


    // ================================================
    // END
    // ================================================

    public static int GET_SUCCESS_MSG;

    /**
     * Name of the top-level array in server responses; AdClickLogs reads element 0 of it for every
     * result.
     */
    public static final String ARRAY_NAME = "SHOPPING_APP";
    public static final String SUCCESS = "success";
    public static final String MSG = "msg";
    public static final String MESSAGE = "message";
    public static final String STATUS = "status";
    public static final String TOTAL_RECORDS = "total_records";

    public static final String APP_VERSION = "app_version";
    /**
     * Used both as a request parameter name and as the key of the id in responses, so both sides
     * must keep this exact spelling.
     */
    public static final String APP_DEVICE_ID = "devi_id";
    public static final String APP_DEVICE_ANDROID_ID = "devi_android_id";
    public static final String APP_DEVICE_FCM_TOKEN = "devi_fcm_token";
    public static final String APP_DEVICE_REGISTERED = "app_device_registered";
    public static final String APP_DEVICE_LOCATION = "devi_location";
    public static final String APP_UPDATED = "app_updated";
    public static final String APP_WEBSITE = "app_website";
    public static final String APP_AUTHOR = "app_developer";
    public static final String APP_EMAIL = "app_email";
    public static final String APP_CONTACT = "app_phone";
    public static final String APP_DESCRIPTION = "app_description";
    public static final String APP_PRIVACY_POLICY = "app_privacy_policy";
    public static final String APP_TERM_AND_CONDITION = "app_term_and_condition";
    public static final String APP_NAME = "app_name";
    /**
     * Key name only; the numbers AdClickLogs actually compares against are CO_ALLOW_MINUTE and
     * CO_LIMIT_ON_AD_CLICK below.
     */
    public static final String APP_ALLOW_MINUTE = "app_allow_minute";
    public static final String APP_LIMIT_ON_AD_CLICK = "app_limit_on_adclick";
    public static final String APP_SCREEN_AD_COUNT = "app_screen_ad_count";
    public static final String APP_ADS_SERVICES = "app_ads_services";
    public static final String APP_ADS_SPLASH_SCREEN = "app_splash_screen";
    public static final String APP_ADS_LOGIN = "app_ads_login";
    public static final String APP_ADS_BACKPRESS = "app_ads_backpress";
    public static final String APP_ADS_INTERSTITIAL = "app_ads_interstitial";
    public static final String APP_ADS_BANNER = "app_ads_banner";
    public static final String APP_ADS_ALL_LIST = "app_ads_all_list";
    public static final String APP_ADS_CLICK = "app_ads_click";

    // 2.1 CHECKED COUNTRY TABLE FIELD
    public static final String COUNTRY_ID = "coun_id";
    /**
     * Country keys, six in all, matching the six ItemCountry fields.
     */
    public static final String COUNTRY_APP_ID = "coun_app_id";
    public static final String COUNTRY_MAME = "coun_name";
    public static final String COUNTRY_FLAG_IMAGE = "coun_flag_image";
    public static final String COUNTRY_CODE = "coun_code";
    public static final String COUNTRY_STATUS = "coun_status";

    // 2.2 CHECKED CITY TABLE FIELD
    public static final String CITY_ID = "city_id";
    /**
     * City keys; ItemCity also holds the country id, name and code, which come from the country
     * keys above.
     */
    public static final String CITY_NAME = "city_name";
    public static final String CITY_CODE = "city_code";

    // 2.3 CHECKED STORE TABLE FIELD
    public static final String ARRAY_STORE = "store";
    public static final String STORE_ID = "stor_id";
    public static final String STORE_NAME = "stor_name";
    public static final String STORE_CITY_NAME = "stor_city_name";
    public static final String STORE_IMAGE = "stor_image";
    public static final String STORE_WEBSITE = "stor_website";
    public static final String STORE_DESCRIPTION = "stor_description";
    public static final String STORE_RATING = "stor_rating";
    public static final String STORE_CREATED_AT = "stor_created_at";
    public static final String STORE_TOTAL_REVIEWS = "stor_total_reviews";
    public static final String STORE_TOTAL_PRODUCTS = "stor_total_products";

    // 2.4 CHECKED PRODUCT TABLE FIELD
    public static final String PRODUCT_ID = "prod_id";
    /**
     * The product keys match the ItemProduct fields one for one, nine in all.
     */
    public static final String PRODUCT_STORE_ID = "prod_store_id";
    public static final String PRODUCT_STORE_NAME = "prod_store_name";
    public static final String PRODUCT_NAME = "prod_name";
    public static final String PRODUCT_DESC = "prod_description";
    public static final String PRODUCT_PRICE = "prod_price";
    public static final String PRODUCT_STATUS = "prod_status";
    public static final String PRODUCT_CREATED_AT = "prod_created_at";
    public static final String PRODUCT_IMAGE = "prod_image";

    // 2.5 CHECKED USER TABLE FIELD
    public static final String USER_ID = "user_id";
    public static final String USER_COUNTRY_ID = "user_coun_id";
    public static final String USER_COUNTRY_NAME = "user_coun_name";
    public static final String USER_CITY_ID = "user_city_id";
    public static final String USER_CITY = "user_city_name";
    public static final String USER_IMAGE_ID = "user_image_id";
    public static final String USER_IMAGE = "user_image";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_SOURCE = "user_source";
    public static final String USER_CREATED_AT = "user_created_at";

    // 2.6 CHECKED REVIEW TABLE FIELD FOR STORE
    public static final String REVIEW_ID = "revi_id";
    /**
     * Ten review keys, matching the ten ItemReviewList fields.
     */
    public static final String REVIEW_STORE_ID = "revi_store_id";
    public static final String REVIEW_STORE_NAME = "revi_store_name";
    public static final String REVIEW_STORE_IMAGE = "revi_store_image";
    public static final String REVIEW_USER_ID = "revi_user_id";
    /**
     * The same string as USER_IMAGE, so review data and user data share one key for the picture.
     */
    public static final String REVIEW_USER_IMAGE = "user_image"; // USER TABLE FIELD
    public static final String REVIEW_USER_NAME = "revi_user_name";
    public static final String REVIEW_DETAIL = "revi_detail";
    /**
     * The rating key is revi_star, so code reading ratings must use this constant rather than
     * build a name from REVIEW_RATING.
     */
    public static final String REVIEW_RATING = "revi_star";
    public static final String REVIEW_CREATED_AT = "revi_created_at";

    /**
     * Camel-case, unlike the snake_case keys above.
     */
    public static final String PUSH_NOTIFICATION = "pushNotification";


    // 3 APPLICATION GLOBAL VALUE
    public static final int LOAD_MORE = 5;

    // 3.1 SETUP NEXT AD COUNTER
    public static int AD_COUNT = 1;

    // 3.2 SETUP CLICK ON AD COUNTER
    public static int CLICK_ON_AD = 0;

    // 3.3 SETUP LOGS VALUE
    public static String ADVERTISING_ID = "";
    /**
     * The device identifiers start empty or at 0 and are filled at run time. AdClickLogs sends
     * DEVICE_ID and ADVERTISING_ID as they stand, so a request made before they are set carries
     * these defaults.
     */
    public static String ANDROID_ID = "";
    public static int DEVICE_ID = 0;
    public static String ANDROID_LOCATION = "";

    // 3.4 CHECKED CONTROLLER VALUE
    public static int CO_LIMIT_ON_AD_CLICK = 0;
    /**
     * Both start at 0, and AdClickLogs.postDeviceInfo reads them as the click ceiling and the
     * window length in minutes. At 0 its block branch cannot run, because the minute difference is
     * never negative.
     */
    public static int CO_ALLOW_MINUTE = 0;
    /**
     * Switch values are kept as strings with "0" as the default; AdClickLogs.blockedDevice writes
     * "0" to CO_ADS_SERVICES after a successful block.
     */
    public static String CO_ADS_SERVICES = "0";
    public static String CO_ADS_SPLASH_SCREEN = "0";
    public static String CO_ADS_LOGIN = "0";
    public static String CO_ADS_BACKPRESS = "0";
    public static String CO_ADS_INTERSTITIAL = "0";
    public static String CO_ADS_BANNER = "0";
    public static String CO_ADS_ALL_LIST = "0";
    public static String CO_ADS_CLICK = "0";
    /**
     * Unlike the switches above it, this one has no matching APP_ADS_ key name.
     */
    public static String CO_ADS_SHOW = "0";
}
