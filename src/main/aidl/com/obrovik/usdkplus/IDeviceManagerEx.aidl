package com.obrovik.usdkplus;

import com.obrovik.usdkplus.ShellTodo;

interface IDeviceManagerEx {
    String getSystemCongfig(String key);
    void setSystemConfig(String key, String value);
    int setBootanimation(String path);
    boolean openDeviceOwner();
    String getWifiMacAddress();
    void setDisableFactoryReset(boolean disable);
    void setDisableDevelopmentMode(boolean disable);
    boolean forceStopPackage(String packageName);
    void setWifiBand(int band);
    int getWifiBand();
    void setWifiChannel(int band, String value);
    String getWifiChannel(int band);
    void setRoamingConfig(int threshold, int delta, int powerSaveValue);
    int getRoamingThreshold();
    int getRoamingThresholdDiff();
    int getPowerSaveValue();
    void resetRoamingConfig();
    void setRoamingIni(String name, int value);
    int getRoamingIni(String name);
    void setBackOtgStatus(String otgdrive, int onStatus);
    int getBackOtgStatus(String otgdrive);
    void shellExec(String command, ShellTodo todo);
}
