/*
 * Declares network controls: APN create, delete, query and select; VPN connect, state and
 * disconnect; per-app and time-window traffic totals; Wi-Fi MAC and SSID lists; roaming values;
 * firewall uid chain rules; and hotspot setup. Most methods declare RemoteException, so callers
 * must handle it. getWIFIMacaddress, setRoamingIni and getRoamingIni do not, so failures there can
 * only show in their return values or not at all. Only signatures are declared.
 */
package com.obrovik.usdkplus.profile;

import android.os.RemoteException;

/**
 * setAPN takes eighteen positional parameters, mostly Strings, so callers must keep the exact
 * order. Swapping mcc and mnc, or proxy and port, still compiles but passes the wrong values.
 * connectVPN's fifteen parameters carry the same risk.
 */
public interface INetwork {
    /**
     * 删除APN
     *
     * @param numeric
     * @param type
     * @return int
     */
    int deleteAPN(String numeric, String[] type) throws RemoteException;

    /**
     *
     * 设置自定义APN配置
     *
     * @param apnName
     * @param apn
     * @param proxy
     * @param port
     * @param user
     * @param password
     * @param server
     * @param mmsc
     * @param mmsProxy
     * @param mmsPort
     * @param mcc
     * @param mnc
     * @param authType
     * @param type
     * @param protocol
     * @param bearer
     * @param MVNO_type
     * @param roaming
     */
    void setAPN(String apnName, String apn, String proxy, String port, String user, String password, String server, String mmsc, String mmsProxy, String mmsPort, String mcc, String mnc, int authType,
                String type, String protocol, int bearer, String MVNO_type, boolean roaming) throws RemoteException;

    /**
     *
     * 查询APN列表
     *
     * @param numeric
     * @param selectionArgs
     * @return
     */
    String queryAPN(String numeric, String[] selectionArgs) throws RemoteException;

    /**
     *
     * 查询当前APN,返回_id的值
     *
     * @return
     */
    int getCurrentApn() throws RemoteException;

    /**
     * 设置当前APN
     * @param id
     */
    boolean setCurrentApn(int id) throws RemoteException;

    /**
     *
     * 获取VPN连接状态
     *
     * @return
     */
    int getVpnState() throws RemoteException;

    /**
     * 断开VPN
     */
    void disconnectVpn() throws RemoteException;

    /**
     *
     * 流量查询
     *
     * @param packageName
     * @param tag
     * @return
     * @throws RemoteException
     */
    long getAppTrafficInfo(String packageName, int tag) throws RemoteException;

    /**
     * Unlike getAppTrafficInfo, which is keyed by package, this takes a beginTime and endTime
     * window plus a tag, and returns a single long total.
     */
    long getTrafficInfo(long beginTime, long endTime, int tag) throws RemoteException;

    /**
     *
     * 获取WIFI MAC地址
     *
     * @return
     */
    String getWIFIMacaddress();

    /**
     *
     * 设置WIFI黑白名单
     *
     * @param list
     * @param blackType
     * @param type
     */
    void setWifiWhiteSsids(String[] list, int blackType, int type) throws RemoteException;

    /**
     * 设置Roaming
     *
     * @param name
     * @param value
     */
    void setRoamingIni(String name, int value);

    /**
     * 获取Roaming状态
     *
     * @param name
     * @return
     */
    int getRoamingIni(String name);

    /**
     * 设置防火墙
     *
     * @param type
     * @param uid
     * @param status
     */
    void setFirewallUidChainRule(int type, int uid, boolean status) throws RemoteException;

    /**
     * 清除防火墙
     *
     * @param chainName
     */
    void clearFirewallChain(String chainName) throws RemoteException;

    /**
     * 设置热点信息
     *
     * @param ssid
     * @param password
     * @param securityType
     * @return
     */
    boolean setHotpotInfo(String ssid, String password, int securityType) throws RemoteException;

    /**
     * 创建VPN
     *
     * @param name
     * @param type
     * @param server
     * @param username
     * @param password
     * @param mppeSecret
     * @param l2tpSecret
     * @param ipsec
     * @param checkServer
     * @param serverCert
     * @param namserver
     * @param searchDomain
     * @param routeList
     */
    void connectVPN(String name, int type, String server, String username, String password, String mppeSecret, String l2tpSecret, String ipsec, boolean checkServer, String serverCert, String namserver, String searchDomain, String routeList, String gateway,
                    String caCert) throws RemoteException;

}
