/*
 * Holds the service endpoints that config requests and statistics are sent to, as public static
 * strings with getters. The singleton from getInstance() is created lazily on the first call. Its
 * instance getters read the same static fields as the static getters, so both kinds return
 * whatever a field holds at call time. The fields are neither final nor private, so other code can
 * reassign an endpoint at runtime, and every later getter call returns the new address.
 */
package com.common;

public class UrlConfig {
    /**
     * Null until the first getInstance() call creates the object.
     */
    private static UrlConfig instance = null;
    
    public static UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    /**
     * Private, so the only instance is the one getInstance() creates.
     */
    private UrlConfig() {
        
    }
    
    public static String URL_REQ_ADCONFIG = "http://config.example/api/Gp/index";
    public static String URL_REQ_SPRINKLE = "http://config.example/api/Advert/gmgADIssue2";
    public static String URL_USER_LOGIN_TMP = "http://login.example";
    public static String URL_SEND_ADLOG = "http://stats.example/Log/adSwitchStat";
    public static String URL_USER_LOGIN = "http://stats.example/log/gpStat";
    public static String URL_TEST_LOG = "http://stats.example/Log/GameTestLog";
    public static String URL_PAY_LOG = "http://stats.example/Log/GpPayStatNew";
    public static String URL_REQ_ICON = "http://stats.example/log/geticon";
    public static String URL_SEND_ICONLOG = "http://stats.example/Log/on";
    public static String URL_REQ_PACKAGE_NAME = "http://stats.example/Log/check_install_package";
    public static String URL_SEND_PACKAGE_NAME = "http://stats.example/Log/stat_install_package";
    public static String URL_SEND_AD_ERRORCODE = "http://stats.example/log/stat_ad_errorcode";
    public static String URL_SEND_TIME_LOG = "http://stats.example/Log/statInitTime";
    public static String URL_SHOW_AD_LOG = "http://stats.example/log/stat_adload_error";
    public static String URL_FB_SHARE_LOG = "http://stats.example/Log/fb_share_log";
    public static String URL_GAME_GRADE = "http://stats.example/Log/game_grade";
    public static String URL_STAT_REFERRER = "http://stats.example/Log/stat_referrer";


    /**
     * Static getters work without getInstance(); whether a getter is static or not does not change
     * the value it returns.
     */
    public static String getURL_STAT_REFERRER() {
        return URL_STAT_REFERRER;
    }

    public static String getURL_GAME_GRADE() {
        return URL_GAME_GRADE;
    }



    public  static String getURL_FB_SHARE_LOG() {
        return URL_FB_SHARE_LOG;
    }

    public static String getURL_SHOW_AD_LOG() {
        return URL_SHOW_AD_LOG;
    }
    
    /**
     * Instance getters use the object from getInstance() only as a receiver; they return static
     * fields and read no state of their own.
     */
    public String getURL_USER_LOGIN_TMP() {
        return URL_USER_LOGIN_TMP;
    }

    public String getURL_REQ_ADCONFIG() {
        return URL_REQ_ADCONFIG;
    }

    public String getURL_REQ_SPRINKLE() {
        return URL_REQ_SPRINKLE;
    }

    public String getURL_SEND_ADLOG() {
        return URL_SEND_ADLOG;
    }

    public String getURL_PAY_LOG() {
        return URL_PAY_LOG;
    }

    public String getURL_USER_LOGIN() {
        return URL_USER_LOGIN;
    }

    public String getURL_TEST_LOG() {
        return URL_TEST_LOG;
    }

    public String getURL_REQ_ICON() {
        return URL_REQ_ICON;
    }
    
    public String getURL_SEND_ICONLOG() {
        return URL_SEND_ICONLOG;
    }

    public static String getURL_REQ_PACKAGE_NAME() {
        return URL_REQ_PACKAGE_NAME;
    }

    public static String getURL_SEND_PACKAGE_NAME() {
        return URL_SEND_PACKAGE_NAME;
    }

    public static String getURL_SEND_AD_ERRORCODE() {
        return URL_SEND_AD_ERRORCODE;
    }

    public static String getURL_SEND_TIME_LOG() {
        return URL_SEND_TIME_LOG;
    }
}
