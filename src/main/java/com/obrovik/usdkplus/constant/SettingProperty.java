/*
 * Holds the absolute paths of the app list files in the system data directory. Each constant is
 * built once, when the class loads, by joining Environment.getDataSystemDirectory() with a fixed
 * file name, so every user of a constant reads the same path.
 */
package com.obrovik.usdkplus.constant;

import android.os.Environment;

import java.io.File;

/**
 * The list files under the device's /data/system that the system reads to apply the app lists set
 * through ApplicationManager.
 */
public class SettingProperty {
    public static final String KEEP_ALIVE_APP_FILE_PATH = listFile("keep_alive_app_list.txt");
    public static final String CUSTOMIZE_PACKAGE_REMOVE_FILE = listFile("customize_package_remove_list.txt");
    public static final String GMS_APP_LIST_FILE_PATH = listFile("gms_app_list.txt");
    public static final String APP_WHITELIST_FILE_PATH = listFile("app_install_whitelist.txt");
    public static final String APP_BLACKLIST_FILE_PATH = listFile("app_install_blacklist.txt");

    private static String listFile(String name) {
        return new File(Environment.getDataSystemDirectory(), name).getPath();
    }
}
