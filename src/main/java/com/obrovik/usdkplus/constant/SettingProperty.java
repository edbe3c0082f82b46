package com.obrovik.usdkplus.constant;

/**
 * The list files that the system reads to apply the app lists set through ApplicationManager.
 */
public class SettingProperty {
    public static final String KEEP_ALIVE_APP_FILE_PATH = "/data/system/keep_alive_app_list.txt";
    public static final String CUSTOMIZE_PACKAGE_REMOVE_FILE = "/data/system/customize_package_remove_list.txt";
    public static final String GMS_APP_LIST_FILE_PATH = "/data/system/gms_app_list.txt";
    public static final String APP_WHITELIST_FILE_PATH = "/data/system/app_install_whitelist.txt";
    public static final String APP_BLACKLIST_FILE_PATH = "/data/system/app_install_blacklist.txt";
}
