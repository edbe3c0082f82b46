/*
 * Serves the INetwork profile: hotspot, APN, VPN, traffic, firewall and Wi-Fi whitelist calls pass
 * straight to a NetworkImpl, while Wi-Fi MAC, roaming, power-save, band and channel settings are
 * handled here. Roaming and power-save values are looked up in a fixed order: a Settings.Global
 * entry first, then the vendor Wi-Fi ini file, chosen by whether Build.HARDWARE contains "mt",
 * then a hard-coded default. setRoamingConfig writes either the MTK config files or iwpriv
 * commands on wlan0, and then records the values in Settings.Global so later reads skip the files.
 * Band and channel changes set persistent system properties and a settings entry, then switch
 * Wi-Fi off and on.
 */
package com.obrovik.usdkplus.profile.impl;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.obrovik.usdk.profile.NetworkImpl;
import com.obrovik.usdkplus.DeviceAdminReceiver;
import com.obrovik.usdkplus.profile.INetwork;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class INetworkImpl implements INetwork {

    private final NetworkImpl network;
    private final Context mContext;
    /**
     * Fixed when the class loads. Every vendor branch below tests whether it contains "mt" and
     * takes the MTK paths and keys if so, the QCOM ones otherwise.
     */
    private static final String hardware = Build.HARDWARE;
    private static final String TAG = "INetworkImpl";
    /**
     * Resolver for all Settings.Global and Settings.System reads and writes in this class.
     */
    private final ContentResolver mSystemCR;

    public INetworkImpl(Context context) {
        this.mContext = context;
        // Every pass-through method below forwards its arguments unchanged to this instance and
        // returns its result.
        this.network = new NetworkImpl(context);
        mSystemCR = context.getContentResolver();
    }

    /**
     * Set HotSPOT info
     *
     * @param ssid:     热点名称
     * @param password: 热点密码
     * @param cmd:      0- disable, 1- enable all, 2-enable 2.4g, 3-enable 5g
     */
    @Override
    public boolean setHotpotInfo(String ssid, String password, int cmd) throws RemoteException {
        return network.setHotpotInfo(ssid, password, cmd);
    }

    /**
     * set APN info
     * @param name:           APNtitle
     * @param apn:            Accesspoint Name
     * @param proxy:          HTTP代理
     * @param port:           HTTP端口
     * @param mmsproxy:       HTTP代理
     * @param mmsport:        MMS端口
     * @param mmsc:           MMSC
     * @param user:           APN用户名
     * @param password:       APN用户密码
     * @param server:         APN服务器
     * @param mcc:            MCC码
     * @param mnc:            MNC码
     * @param authtype:        验证方式(0-none,1-pap,2-chap,3-two)
     * @param types:          APN类型
     * @param protocol:       协议（IPV4, IPV6, PPP）
     * @param roaming_protocol: 漫游协议（IPV4, IPV6, PPP）
     * @param network_type_bitmask: 网络承载 bitmask
     * @param carrierEnabled:  是否启用 apn
     */
    @Override
    public void setAPN(String name, String apn, String proxy, String port, String mmsproxy,
                       String mmsport, String mmsc, String user, String password,
                       String server, String mcc, String mnc, int authtype, String types,
                       String protocol, int network_type_bitmask, String roaming_protocol, boolean carrierEnabled)
            throws RemoteException {
        network.setAPN(name, apn, proxy, port, mmsproxy, mmsport, mmsc, user, password,
                server, mcc, mnc, authtype, types, protocol, network_type_bitmask, roaming_protocol, carrierEnabled);
    }

    /**
     * 删除APN信息
     * @param where:查询及删除条件
     * @param selectArgs:删除参数，null
     * @return: int, 删除的条数,执行失败返回-1
     */
    @Override
    public int deleteAPN(String where, String[] selectArgs) throws RemoteException {
        return network.deleteAPN(where, selectArgs);
    }

    /**
     * 查询APN信息
     * @param where:查询条件
     * @param param:查询参数，null
     * @return: String  。 如果不存在，返回 null.
     */
    @Override
    public String queryAPN(String where, String[] param) throws RemoteException {
        return network.queryAPN(where, param);
    }

    /**
     * 获取当前使用的APN
     * @return: int
     */
    @Override
    public int getCurrentApn() throws RemoteException {
        return network.getCurrentApn();
    }

    /**
     * 设置当前使用的APN
     * @param apnId: int, apn table id（需要先创建一个apn）
     * @return: true  设置成功 ；false  设置失败
     */
    @Override
    public boolean setCurrentApn(int apnId) throws RemoteException {
        return network.setCurrentApn(apnId);
    }

    /**
     * 建立vpn连接
     * @param serverIP       VPN服务器IP
     * @param type           VPN协议类型
     * @param account        VPN用户名
     * @param password       VPN用户密码
     * @param dnsServers     域名服务器
     * @param searchDomains  搜索域名
     * @param routes         路由
     * @param mppe           是否使用数据加密 (true  启用； false  不启用)
     * @param l2tpSecret     l2tp 密钥
     * @param ipsecIdentifier     IPSec 身份标识
     * @param ipsecSecret    IPSec 预共享密钥
     * @param ipsecUserCert    IPSec 用户证书
     * @param ipsecCaCert    IPSec CA 证书
     * @param ipsecServerCert    IPSec 服务器证书
     */
    @Override
    public void connectVPN(String serverIP,
                           int type,
                           String account,
                           String password,
                           String l2tpSecret,
                           String ipsecIdentifier,
                           String ipsecSecret,
                           String ipsecUserCert,
                           boolean mppe,
                           String dnsServers,
                           String searchDomains,
                           String ipsecCaCert,
                           String ipsecServerCert,
                           String routes, String proxyString) throws RemoteException {
        network.connectVPN(serverIP, type, account, password, l2tpSecret,
                ipsecIdentifier, ipsecSecret, ipsecUserCert, mppe, dnsServers,
                searchDomains, ipsecCaCert, ipsecServerCert, routes, proxyString);
    }

    /**
     * 获取vpn状态
     * @return: int, 0  未连接； 1  连接中； 2  已连接； 3  断开中； 4  断开完成；其他  错误状态
     */
    @Override
    public int getVpnState() throws RemoteException {
        return network.getVpnState();
    }

    /**
     * 断开vpn连接
     */
    @Override
    public void disconnectVpn() throws RemoteException {
        network.disconnectVpn();
    }

    /**
     * 获取总流量信息
     * @param type: 获取流量的类型(0:received ; 1:transmitted ;2:rx+tx)
     * @param start: 统计的开始时间（如：System.currentTimeMillis() - (60 * 1000) , 统计从现在到1 分钟前的流量）
     * @param end: 获取系统时间（如：用：System.currentTimeMillis()）
     * @return: 数据机或wifi  返回：流量（单位：byte）；3g网络没有打开时返回：-1 ；3g网络已打开，但没有这段时间内数据，返回：0；
     */
    @Override
    public long getTrafficInfo(long start, long end, int type) throws RemoteException {
        return network.getTrafficInfo(start, end, type);
    }

    /**
     * 获取apk的流量
     * @param packageName: apk包名
     * @param reqType: 获取流量的类型（1:rec; 0:tx;2:rx+tx）
     * @return: Long, 应用流量（单位：byte）
     */
    @Override
    public long getAppTrafficInfo(String packageName, int reqType) throws RemoteException {
        return network.getAppTrafficInfo(packageName, reqType);
    }

    /**
     * 开启禁用应用网络
     * @param type：配置规则 :
     * 0-NETWORK_ENABLE_UID_CHAIN_RULE , 设置禁用应用网络
     * 1-DATA_ENABLE_UID_CHAIN_RULE，设置禁用应用移动数据
     * 2-WIFI_ENABLE_UID_CHAIN_RULE ,设置禁用应用wifi网络
     *
     * @param uid:application uid. 通过 mPackageInfo.applicationInfo.uid获取到
     * @param cmd:   是否禁用（enabled），false - 禁用，true   启用
     */
    @Override
    public void setFirewallUidChainRule(int type, int uid, boolean cmd) throws RemoteException {
        network.setFirewallUidChainRule(type, uid, cmd);

    }

    /**
     * 清空防火墙chain
     * @param type：配置规则
     * 0-NETWORK_ENABLE_UID_CHAIN_RULE，设置禁用应用网络
     * 1-DATA_ENABLE_UID_CHAIN_RULE，设置禁用应用移动数据
     * 2-WIFI_ENABLE_UID_CHAIN_RULE，设置禁用应用wifi网络
     */
    @Override
    public void clearFirewallChain(String type) throws RemoteException {
        network.clearFirewallChain(type);
    }

    /**
     * 配置WIFI白名单
     * @param ssids：配置名单
     * @param isOpen：是否启用
     * @param cmd 0 - black,1 -white
     */
    @Override
    public void setWifiWhiteSsids(String[] ssids, int isOpen, int cmd) throws RemoteException {
        network.setWifiWhiteSsids(ssids, isOpen, cmd);
    }

    /**
     * 获取wifi Macaddress
     */
    @Override
    public String getWIFIMacaddress() {
        // Asks DevicePolicyManager for the Wi-Fi MAC address on behalf of the admin component from
        // DeviceAdminReceiver; whatever the platform returns or throws for that admin reaches the
        // caller unchanged.
        DevicePolicyManager mDPM;
        mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminName = DeviceAdminReceiver.getComponentName(mContext);

        return mDPM.getWifiMacAddress(adminName);
    }

    /**
     * Applies one named driver setting, but only on non-MTK hardware. On MTK it logs and returns
     * without touching the driver or Settings.Global, so getRoamingIni there keeps reading the
     * file or the default.
     */
    @Override
    public void setRoamingIni(String name, int value) {
        Log.d("USDKPlus", "setRoamingIni: " + name + " " + value);
        if (hardware.contains("mt")) {
            Log.d("USDKPlus", "setRoamingIni: mt-return");
            return;
        } else {
            // The array form keeps "name=value" as a single iwpriv argument. shellurovo ignores
            // errors and the exit status, so the Settings write below happens even if the driver
            // rejected the value.
            shellurovo(new String[]{"/system/xbin/iwpriv", "wlan0", "setConfig", name + "=" + value});
            // Output is never read, so this only triggers the query.
            shellurovo("/system/xbin/iwpriv    wlan0  getConfig");
            // Stored under the same name, which is the first place getRoamingIni looks.
            Settings.Global.putString(mSystemCR, name, value + "");
        }
    }

    /**
     * Resolves a named setting in three steps: a non-empty Settings.Global entry under name wins;
     * otherwise the first matching line of the vendor ini file is parsed; otherwise the threshold
     * default is used. A non-numeric result makes Integer.parseInt throw NumberFormatException to
     * the caller.
     */
    @Override
    public int getRoamingIni(String name) {
        String value = Settings.Global.getString(mSystemCR, name);
        Log.d("USDKPlus", "value-getRoamingIni1: " + name + " " + value);
        if (value != null && value.length() > 0) {
            Log.d("USDKPlus", "value != null");
            return Integer.parseInt(value);
        }

        String initPath = "";
        String type = "";
        BufferedReader reader = null;
        if (hardware.contains("mt")) {
            initPath = iniPath_mtk;
        } else {
            initPath = iniPath_qcom;
        }

        // Used only to choose the fallback at the end; it does not change which line is searched
        // for.
        if (hardware.contains("mt")) {
            type = ROAM_THRESHOLD_MTK0;
        } else {
            type = ROAM_THRESHOLD_QCOM;
        }
        Log.d("USDKPlus", "initPath: " + initPath + " type: " + type);
        try {
            // A missing or unreadable file throws IOException, which is caught below; value is
            // then left as it was and the default applies.
            reader = new BufferedReader(new FileReader(new File(initPath)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Substring match on name that skips lines starting with '#' once leading
                // whitespace is trimmed; only the first hit is kept.
                if (line.contains(name) && !line.trim().startsWith("#")) {
                    value = line;
                    break;
                }
            }
            if (value != null) {
                if (value.contains("#")) {
                    if (value.startsWith("#")) {
                        value = "";
                    } else {
                        value = value.substring(0, value.indexOf("#")).trim();
                        // Example "gNeighborLookupThreshold=78 # note": the cut gives
                        // "gNeighborLookupThreshold=78", then the larger of the '=' index (24) and
                        // the first-blank index (0, none found) is 24, giving "78".
                        value = value.substring(Math.max(value.indexOf("="), locationBlanks(value)) + 1).trim();
                    }
                } else if (value.contains(" ")) {
                    // Line with no comment but a space: everything after the first space is taken
                    // without trimming, e.g. "RoamingRCPIGoodValue 70" gives "70".
                    value = value.substring(value.indexOf(" ") + 1,
                            value.length());
                } else {
                    // Neither '#' nor a space: the text after '=' is taken. With no '=', indexOf
                    // is -1, so the whole line is kept.
                    value = value.substring(value.indexOf("=") + 1, value.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // type is always a threshold key here, so any name not found in the file, or found with an
        // empty value, falls back to ROAM_THRESHOLD_DEFAULT_VALUE.
        if (value == null || value.length() <= 0) {
            if (type.equals(ROAM_THRESHOLD_MTK0) || type.equals(ROAM_THRESHOLD_MTK1) || type.equals(ROAM_THRESHOLD_QCOM)) {
                value = ROAM_THRESHOLD_DEFAULT_VALUE;
            }
        }
        Log.d("USDKPlus", "value-getRoamingIni2: " + name + " " + value);
        return Integer.parseInt(value);
    }


    /**
     * Turns Wi-Fi off at once, posts the re-enable to the main looper 1000 ms later and returns
     * immediately. Band and channel setters call it after changing their properties.
     */
    public void resetWifi() {
        Log.d(TAG, "resetWifi: ");
        final WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiManager.setWifiEnabled(false);
        Handler mHandler = new Handler(mContext.getMainLooper());
        // The final WifiManager is captured for the delayed Runnable. Because the Handler uses the
        // main looper, this works from any calling thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWifiManager.setWifiEnabled(true);
            }
        }, 1000);
    }


    /**
     * Type 1 selects 5G only, type 2 selects 2.4G only, and any other value selects both. Each
     * case sets all five properties, so no earlier band flag stays on, then records a code in
     * Settings.Global for getWifiBand and restarts Wi-Fi.
     */
    public void setWifiBand(int type) {
        switch (type) {
            case 1:
                SystemProperties.set(PERSIST_5G, "1");
                SystemProperties.set(PERSIST_24G, "0");
                SystemProperties.set(PERSIST_VENDOR_5G, "1");
                SystemProperties.set(PERSIST_VENDOR_24G, "0");
                SystemProperties.set(PERSIST_VENDOR_all, "0");
                Settings.Global.putString(mSystemCR, WIFI_BAND, "6");
                resetWifi();
                break;
            case 2:
                SystemProperties.set(PERSIST_5G, "0");
                SystemProperties.set(PERSIST_24G, "1");
                SystemProperties.set(PERSIST_VENDOR_5G, "0");
                SystemProperties.set(PERSIST_VENDOR_24G, "1");
                SystemProperties.set(PERSIST_VENDOR_all, "0");
                Settings.Global.putString(mSystemCR, WIFI_BAND, "1");
                resetWifi();
                break;
            default:
                SystemProperties.set(PERSIST_5G, "0");
                SystemProperties.set(PERSIST_24G, "0");
                SystemProperties.set(PERSIST_VENDOR_5G, "0");
                SystemProperties.set(PERSIST_VENDOR_24G, "0");
                SystemProperties.set(PERSIST_VENDOR_all, "1");
                Settings.Global.putString(mSystemCR, WIFI_BAND, "7");
                resetWifi();
                break;
        }
    }

    /**
     * Inverts the codes written by setWifiBand: stored "1" gives 2, "6" gives 1 and "7" gives 0,
     * so setWifiBand(getWifiBand()) keeps the same band. A missing entry returns 0, any other
     * number is returned as stored, and non-numeric text throws NumberFormatException.
     */
    public int getWifiBand() {
        String type = Settings.Global.getString(mSystemCR, WIFI_BAND);
        int ret = 0;
        if (type != null) {
            ret = Integer.parseInt(type);
            if (ret == 1) {
                return 2;
            } else if (ret == 6) {
                return 1;
            } else if (ret == 7) {
                return 0;
            }
        }
        return ret;
    }

    // band: 1 = 5G, 2 = 2.4G
    public void setWifiChannel(int band, String value) {
        // Band 1 writes the 5G property and Settings.System entry, band 2 the 2.4G ones; value is
        // stored as given, without checks.
        if (band == 1) {
            SystemProperties.set(PERSIST_CHANNEL_5G, value);
            Settings.System.putString(mSystemCR, SYSTEM_CHANNEL_5G, value);
        } else if (band == 2) {
            SystemProperties.set(PERSIST_CHANNEL_24G, value);
            Settings.System.putString(mSystemCR, SYSTEM_CHANNEL_24G, value);
        } else {
            Log.e(TAG, "setWifiChannel error because band is wrong");
        }
        // Runs for every band, including rejected ones, so an invalid band still switches Wi-Fi
        // off and on.
        resetWifi();
    }

    // band: 1 = 5G, 2 = 2.4G
    public String getWifiChannel(int band) {
        // Reads back only the Settings.System copy written by setWifiChannel, not the property. An
        // unknown band or an unset entry yields "0".
        String value = "0";
        if (band == 1) {
            value = Settings.System.getString(mSystemCR, SYSTEM_CHANNEL_5G);
        } else if (band == 2) {
            value = Settings.System.getString(mSystemCR, SYSTEM_CHANNEL_24G);
        }
        if (value != null) {
            return value;
        }
        return "0";
    }

    /**
     * Runs a command line and blocks until it exits. The String form splits on whitespace, so the
     * repeated spaces in the getConfig commands are harmless. Every exception, including an
     * interrupted wait, is swallowed, and the exit status is never checked.
     */
    private static void shellurovo(String cmd) {
        try {
            Runtime.getRuntime().exec(cmd).waitFor();
        } catch (Exception ex) {

        }
    }

    /**
     * Same as the String form, but each array element is passed as one argument, with no
     * splitting.
     */
    private static void shellurovo(String[] args) {
        try {
            Runtime.getRuntime().exec(args).waitFor();
        } catch (Exception ex) {

        }
    }


    /**
     * Driver keys for power save: MTK writes it to iniPath_diff_mtk, while QCOM sets it via iwpriv
     * and reads it from iniPath_qcom.
     */
    private static final String POWER_SAVE_MTK = "gParamPowerMode";
    private static final String POWER_SAVE_QCOM = "gEnableBmps";
    /**
     * MTK reads and writes wifi.cfg. The QCOM file is only read here; changes go through iwpriv
     * instead.
     */
    private static final String iniPath_mtk = "/data/system/wifi.cfg";
    private static final String iniPath_qcom = "/vendor/etc/wifi/WCNSS_qcom_cfg.ini";
    private static final String iniPath_diff_mtk = "/data/system/wifi_diff.cfg";

    /**
     * System properties set by setWifiBand and setWifiChannel. None of them is read back here; the
     * getters use Settings instead.
     */
    private static final String PERSIST_5G = "persist.sys.is_5g";
    private static final String PERSIST_24G = "persist.sys.is_24g";
    private static final String PERSIST_CHANNEL_5G = "persist.sys.wifi_5.config";
    private static final String PERSIST_CHANNEL_24G = "persist.sys.wifi_24.config";
    private static final String PERSIST_VENDOR_5G = "persist.vendor.sys.channel_5g_wifi";
    private static final String PERSIST_VENDOR_24G = "persist.vendor.sys.channel_24g_wifi";
    private static final String PERSIST_VENDOR_all = "persist.vendor.sys.channel_all_wifi";
    private static final String SYSTEM_CHANNEL_5G = "wifi_5.config";
    private static final String SYSTEM_CHANNEL_24G = "wifi_24.config";
    /**
     * Replaces the file at path with value (FileWriter creates or truncates it), then starts chmod
     * 664 without waiting for it. A null or empty path or value returns false before the file is
     * touched. An IOException while opening, writing or starting chmod is logged and returns
     * false.
     */
    public static boolean writeCfgFile(String path, String value) {

        synchronized (new Object()) {
            if (value == null || value.isEmpty() || path == null || path.isEmpty()) {
                Log.e(TAG, "content is null!");
                return false;
            }
            try (BufferedWriter bufw = new BufferedWriter(new FileWriter(path))) {
                bufw.write(value);
                bufw.close();
                // Runs after the explicit close, so the content has been flushed to the file
                // before the permissions change.
                Runtime.getRuntime().exec("chmod 664" + " " + path);
            } catch (IOException e) {
                Log.d(TAG, e.toString());
                return false;
            }
            return true;
        }
    }

    /**
     * Returns the index of the first space or tab, or 0 when there is none. The getters use it
     * when a line has a trailing '#' comment, taking the larger of this and the '=' index. Example
     * "RoamRssiDiff = 5": blank at 12 and '=' at 13, so the value starts at 14 and trims to "5".
     */
    public int locationBlanks(String str) {
        char a[] = str.toCharArray();
        for (int i = 0; i < a.length; i++) {
            if (a[i] == ' ' || a[i] == '\t') {
                return i;
            }
        }
        return 0;
    }

    /**
     * Applies threshold, delta and power save together and records all three in Settings.Global.
     * From then on, every getter returns those entries early.
     */
    public void setRoamingConfig(int threshold, int delta, int powerSaveValue) {
        // Called only for their side effect. While nothing is stored in Settings.Global, they read
        // the vendor files and save the values found under the *_DEFAULT keys. They must run
        // before the MTK writes below, which overwrite wifi.cfg and wifi_diff.cfg and would erase
        // the original values.
        getRoamingThreshold();
        getRoamingThresholdDiff();
        getPowerSaveValue();
        if (hardware.contains("mt")) {
            StringBuffer buf = new StringBuffer();
            // The MTK file gets exactly five space-separated lines. For example, threshold 70 and
            // delta 5 give "RoamingCustomization 1", "RoamingRCPIGoodValue 70",
            // "RoamingRCPIPoorValue 70", "RoamingRCPIDelta0 5" and "RoamingRCPIDelta1 5"; each
            // value goes to both MTK keys.
            buf.append(ROAM_CUST_MTK + " " + ON).append("\n").append(ROAM_THRESHOLD_MTK0 + " " + threshold).append("\n").append(ROAM_THRESHOLD_MTK1 + " " + threshold).append("\n").append(ROAM_DIFF_MTK0 + " " + delta).append("\n").append(ROAM_DIFF_MTK1 + " " + delta).append("\n");
            String mRoamCfg = buf.toString();
            writeCfgFile(iniPath_mtk, mRoamCfg);
            String POWER_SAVE_CFG = POWER_SAVE_MTK + " " + powerSaveValue;
            // Power save goes to the separate diff file as one line with no trailing newline. The
            // results of both writes are ignored.
            writeCfgFile(iniPath_diff_mtk, POWER_SAVE_CFG);
        } else {
            // QCOM applies each key to the running driver; a failure is not detected.
            shellurovo("/system/xbin/iwpriv wlan0 setConfig " + ROAM_DIFF_QCOM + "=" + delta);
            shellurovo("/system/xbin/iwpriv wlan0 setConfig " + ROAM_THRESHOLD_QCOM + "=" + threshold);
            shellurovo("/system/xbin/iwpriv wlan0 setConfig " + POWER_SAVE_QCOM + "=" + powerSaveValue);
            shellurovo("/system/xbin/iwpriv    wlan0  getConfig");

        }
        // Stored on both hardware paths, so the getters return these values even if the file write
        // or iwpriv failed.
        Settings.Global.putString(mSystemCR, ROAM_DIFF, delta + "");
        Settings.Global.putString(mSystemCR, ROAM_THRESHOLD, threshold + "");
        Settings.Global.putString(mSystemCR, POWER_SAVE, powerSaveValue + "");

    }

    /**
     * Same lookup order as getRoamingIni, but always for the vendor threshold key. A value found
     * in the file is also saved under ROAM_THRESHOLD_DEFAULT for resetRoamingConfig;
     * ROAM_THRESHOLD itself is never written here.
     */
    public int getRoamingThreshold() {
        String value = Settings.Global.getString(mSystemCR, ROAM_THRESHOLD);
        if (value != null && value.length() > 0) {
            return Integer.parseInt(value);
        }
        BufferedReader reader = null;
        String initPath = "";
        String type = "";
        if (hardware.contains("mt")) {
            initPath = iniPath_mtk;
        } else {
            initPath = iniPath_qcom;
        }

        if (hardware.contains("mt")) {
            type = ROAM_THRESHOLD_MTK0;
        } else {
            type = ROAM_THRESHOLD_QCOM;
        }
        try {
            reader = new BufferedReader(new FileReader(new File(initPath)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // On MTK only RoamingRCPIGoodValue is searched for; the Poor key that
                // setRoamingConfig also writes is not read.
                if (line.contains(type) && !line.trim().startsWith("#")) {
                    value = line;

                    break;
                }
            }
            if (value != null) {
                if (value.contains("#")) {
                    if (value.startsWith("#")) {
                        value = "";
                    } else {
                        value = value.substring(0, value.indexOf("#")).trim();
                        value = value.substring(Math.max(value.indexOf("="), locationBlanks(value)) + 1).trim();
                    }
                } else if (value.contains(" ")) {
                    value = value.substring(value.indexOf(" ") + 1, value.length());
                } else {
                    value = value.substring(value.indexOf("=") + 1, value.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (value != null && value.length() > 0) {
            Settings.Global.putString(mSystemCR, ROAM_THRESHOLD_DEFAULT, value);
        } else {
            // type is always one of the listed keys, so a missing or empty file value becomes
            // "65"; that fallback is not saved under ROAM_THRESHOLD_DEFAULT.
            if (type.equals(ROAM_THRESHOLD_MTK0) || type.equals(ROAM_THRESHOLD_MTK1) || type.equals(ROAM_THRESHOLD_QCOM)) {
                value = ROAM_THRESHOLD_DEFAULT_VALUE;
            }
        }
        return Integer.parseInt(value);
    }


    /**
     * Delta counterpart of getRoamingThreshold. It searches RoamingRCPIDelta0 on MTK or
     * RoamRssiDiff otherwise, saves a file value under ROAM_DIFF_DEFAULT, and falls back to "3".
     */
    public int getRoamingThresholdDiff() {
        String value = Settings.Global.getString(mSystemCR, ROAM_DIFF);
        if (value != null && value.length() > 0) {
            return Integer.parseInt(value);
        }
        BufferedReader reader = null;
        String initPath = "";
        String type = "";
        if (hardware.contains("mt")) {
            initPath = iniPath_mtk;
        } else {
            initPath = iniPath_qcom;
        }

        if (hardware.contains("mt")) {
            type = ROAM_DIFF_MTK0;
        } else {
            type = ROAM_DIFF_QCOM;
        }
        try {
            reader = new BufferedReader(new FileReader(new File(initPath)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains(type) && !line.trim().startsWith("#")) {
                    value = line;
                    break;
                }
            }
            if (value != null) {
                if (value.contains("#")) {
                    if (value.startsWith("#")) {
                        value = "";
                    } else {
                        value = value.substring(0, value.indexOf("#")).trim();
                        value = value.substring(Math.max(value.indexOf("="), locationBlanks(value)) + 1).trim();
                    }
                } else if (value.contains(" ")) {
                    value = value.substring(value.indexOf(" ") + 1, value.length());
                } else {
                    value = value.substring(value.indexOf("=") + 1, value.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (value != null && value.length() > 0) {
            Settings.Global.putString(mSystemCR, ROAM_DIFF_DEFAULT, value);
        } else {
            if (type.equals(ROAM_DIFF_MTK0) || type.equals(ROAM_DIFF_MTK1) || type.equals(ROAM_DIFF_QCOM)) {
                value = ROAM_DIFF_DEFAULT_VALUE;
            }
        }
        return Integer.parseInt(value);
    }

    /**
     * Power-save counterpart. On MTK it reads wifi_diff.cfg rather than wifi.cfg, saves a file
     * value under POWER_SAVE_DEFAULT, and falls back to "1" with no key check.
     */
    public int getPowerSaveValue() {
        String value = Settings.Global.getString(mSystemCR, POWER_SAVE);
        if (value != null && value.length() > 0) {
            return Integer.parseInt(value);
        }
        BufferedReader reader = null;
        String initPath = "";
        String type = "";
        if (hardware.contains("mt")) {
            initPath = iniPath_diff_mtk;
        } else {
            initPath = iniPath_qcom;
        }

        if (hardware.contains("mt")) {
            type = POWER_SAVE_MTK;
        } else {
            type = POWER_SAVE_QCOM;
        }
        try {
            reader = new BufferedReader(new FileReader(new File(initPath)));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains(type) && !line.trim().startsWith("#")) {
                    value = line;
                    break;
                }
            }
            if (value != null) {
                if (value.contains("#")) {
                    if (value.startsWith("#")) {
                        value = "";
                    } else {
                        value = value.substring(0, value.indexOf("#")).trim();
                        value = value.substring(Math.max(value.indexOf("="), locationBlanks(value)) + 1).trim();
                    }
                } else if (value.contains(" ")) {
                    value = value.substring(value.indexOf(" ") + 1, value.length());
                } else {
                    value = value.substring(value.indexOf("=") + 1, value.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (value != null && value.length() > 0) {
            Settings.Global.putString(mSystemCR, POWER_SAVE_DEFAULT, value);
        } else {
            value = POWER_SAVE_DEFAULT_VALUE;
        }
        return Integer.parseInt(value);
    }


    /**
     * Reapplies the values first seen in the vendor files. The three getters run first so the
     * *_DEFAULT keys get filled if nothing is stored yet. Once setRoamingConfig has stored values,
     * the getters return early and the defaults recorded earlier are used.
     */
    public void resetRoamingConfig() {
        getRoamingThreshold();
        getRoamingThresholdDiff();
        getPowerSaveValue();
        // A null entry means no file value was ever recorded, so the hard-coded default is used.
        // The result then passes through setRoamingConfig and becomes the stored current value.
        String threshold = Settings.Global.getString(mSystemCR, ROAM_THRESHOLD_DEFAULT);
        if (threshold == null) {
            threshold = ROAM_THRESHOLD_DEFAULT_VALUE;
        }
        String delta = Settings.Global.getString(mSystemCR, ROAM_DIFF_DEFAULT);
        if (delta == null) {
            delta = ROAM_DIFF_DEFAULT_VALUE;
        }
        String power_save = Settings.Global.getString(mSystemCR, POWER_SAVE_DEFAULT);
        if (power_save == null) {
            power_save = POWER_SAVE_DEFAULT_VALUE;
        }
        setRoamingConfig(Integer.parseInt(threshold), Integer.parseInt(delta), Integer.parseInt(power_save));

    }

    private static final String ROAM_CUST_MTK = "RoamingCustomization";
    private static final String ON = "1";
    /**
     * Settings.Global keys. The plain ones hold the last applied value and are checked first by
     * the getters; the _DEFAULT ones hold the value first found in the vendor file.
     */
    private static final String ROAM_THRESHOLD = "wifi_signal_trigger";
    private static final String ROAM_THRESHOLD_DEFAULT = "wifi_signal_trigger_default";
    private static final String ROAM_DIFF = "wifi_signal_delta";
    private static final String ROAM_DIFF_DEFAULT = "wifi_signal_delta_default";
    private static final String POWER_SAVE = "wifi_power_save";
    private static final String POWER_SAVE_DEFAULT = "wifi_power_save_default";

    /**
     * Driver key names searched for in the ini files. ROAM_THRESHOLD_MTK1 and ROAM_DIFF_MTK1 are
     * written by setRoamingConfig but appear only in the fallback checks when reading.
     */
    private static final String ROAM_THRESHOLD_MTK0 = "RoamingRCPIGoodValue";
    private static final String ROAM_THRESHOLD_MTK1 = "RoamingRCPIPoorValue";
    private static final String ROAM_THRESHOLD_QCOM = "gNeighborLookupThreshold";
    private static final String ROAM_DIFF_MTK0 = "RoamingRCPIDelta0";
    private static final String ROAM_DIFF_MTK1 = "RoamingRCPIDelta1";
    private static final String ROAM_DIFF_QCOM = "RoamRssiDiff";


    /**
     * Settings.Global key holding the band code written by setWifiBand.
     */
    private static final String WIFI_BAND = "ap_frequency_band";
    /**
     * Last-resort values, used when neither Settings nor the vendor file yields one.
     */
    private static final String ROAM_THRESHOLD_DEFAULT_VALUE = "65";
    private static final String ROAM_DIFF_DEFAULT_VALUE = "3";
    private static final String POWER_SAVE_DEFAULT_VALUE = "1";
}
