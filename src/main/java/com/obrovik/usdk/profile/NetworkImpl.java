package com.obrovik.usdk.profile;

import android.content.Context;

import com.obrovik.usdk.profile.aidl.INetworkPolicy;

public class NetworkImpl extends INetworkPolicy.Stub {
    private static final String TAG = "NetworkImpl";
    private final Context mContext;

    public NetworkImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean setHotpotInfo(String ssid, String password, int cmd) {
        throw new UnsupportedOperationException("setHotpotInfo: not done yet");
    }

    @Override
    public void setAPN(String name, String apn, String proxy, String port, String mmsproxy, String mmsport,
                       String mmsc, String user, String password, String server, String mcc, String mnc,
                       int authtype, String types, String protocol, int networkTypeBitmask,
                       String roamingProtocol, boolean carrierEnabled) {
        throw new UnsupportedOperationException("setAPN: not done yet");
    }

    @Override
    public int deleteAPN(String where, String[] selectionArgs) {
        throw new UnsupportedOperationException("deleteAPN: not done yet");
    }

    @Override
    public String queryAPN(String where, String[] selectionArgs) {
        throw new UnsupportedOperationException("queryAPN: not done yet");
    }

    @Override
    public int getCurrentApn() {
        throw new UnsupportedOperationException("getCurrentApn: not done yet");
    }

    @Override
    public boolean setCurrentApn(int apnId) {
        throw new UnsupportedOperationException("setCurrentApn: not done yet");
    }

    @Override
    public void connectVPN(String server, int type, String account, String password, String l2tpSecret,
                           String ipsecIdentifier, String ipsecSecret, String ipsecUserCert, boolean mppe,
                           String dnsServers, String searchDomains, String ipsecCaCert,
                           String ipsecServerCert, String routes, String proxy) {
        throw new UnsupportedOperationException("connectVPN: not done yet");
    }

    @Override
    public int getVpnState() {
        throw new UnsupportedOperationException("getVpnState: not done yet");
    }

    @Override
    public void disconnectVpn() {
        throw new UnsupportedOperationException("disconnectVpn: not done yet");
    }

    @Override
    public long getTrafficInfo(long start, long end, int type) {
        throw new UnsupportedOperationException("getTrafficInfo: not done yet");
    }

    @Override
    public long getAppTrafficInfo(String packageName, int type) {
        throw new UnsupportedOperationException("getAppTrafficInfo: not done yet");
    }

    @Override
    public void setFirewallUidChainRule(int type, int uid, boolean enabled) {
        throw new UnsupportedOperationException("setFirewallUidChainRule: not done yet");
    }

    @Override
    public void clearFirewallChain(String type) {
        throw new UnsupportedOperationException("clearFirewallChain: not done yet");
    }

    @Override
    public void setWifiWhiteSsids(String[] ssids, int isOpen, int cmd) {
        throw new UnsupportedOperationException("setWifiWhiteSsids: not done yet");
    }
}
