/*
 * Serves the INetworkPolicy binder interface, turning each call into one platform call or content
 * provider operation. APN methods work on Telephony.Carriers through the ContentResolver, with the
 * preferred APN at its preferapn path. VPN methods build and drive the platform's legacy VPN, and
 * traffic figures come from NetworkStatsManager and TrafficStats. Firewall methods map rule types
 * 0 to 2 onto OEM deny chains, and the Wi-Fi SSID list becomes the DevicePolicyManager's
 * WifiSsidPolicy.
 */
package com.obrovik.usdk.profile;

import android.app.admin.DevicePolicyManager;
import android.app.admin.WifiSsidPolicy;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.VpnManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.net.LegacyVpnInfo;
import com.android.internal.net.VpnConfig;
import com.android.internal.net.VpnProfile;
import com.obrovik.usdk.profile.aidl.INetworkPolicy;

import java.util.HashSet;
import java.util.Set;

/**
 * APNs in the telephony carriers table, the hotspot, the platform VPN, traffic statistics, per-uid
 * firewall rules and the Wi-Fi SSID list.
 */
public class NetworkImpl extends INetworkPolicy.Stub {
    private static final String TAG = "NetworkImpl";
    /**
     * Appending preferapn to the carriers URI addresses the preferred APN row that getCurrentApn
     * and setCurrentApn use.
     */
    private static final Uri PREFERRED_APN_URI = Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI, "preferapn");
    /**
     * Key of the one VpnProfile this class builds; every connectVPN call reuses it.
     */
    private static final String VPN_KEY = "usdk_vpn";
    /** The firewall chains of rule types 0 (all networks), 1 (mobile data) and 2 (Wi-Fi). */
    private static final int[] FIREWALL_CHAINS = {ConnectivityManager.FIREWALL_CHAIN_OEM_DENY_1,
            ConnectivityManager.FIREWALL_CHAIN_OEM_DENY_2, ConnectivityManager.FIREWALL_CHAIN_OEM_DENY_3};
    private final Context mContext;
    private final ContentResolver mResolver;

    public NetworkImpl(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    /** @param cmd 0 off, 1 both bands, 2 the 2.4 GHz band, 3 the 5 GHz band */
    @Override
    public boolean setHotpotInfo(String ssid, String password, int cmd) {
        WifiManager wifi = mContext.getSystemService(WifiManager.class);
        // cmd 0 only stops the hotspot, and ssid and password are ignored.
        if (cmd == 0) {
            return wifi.stopSoftAp();
        }
        // Any cmd other than 0, 2 or 3, e.g. 1 or 7, asks for both bands.
        int band = cmd == 2 ? SoftApConfiguration.BAND_2GHZ : cmd == 3 ? SoftApConfiguration.BAND_5GHZ
                : SoftApConfiguration.BAND_2GHZ | SoftApConfiguration.BAND_5GHZ;
        SoftApConfiguration.Builder builder = new SoftApConfiguration.Builder().setSsid(ssid).setBand(band);
        // An empty or null password makes an open hotspot; anything else uses WPA2-PSK.
        if (TextUtils.isEmpty(password)) {
            builder.setPassphrase(null, SoftApConfiguration.SECURITY_TYPE_OPEN);
        } else {
            builder.setPassphrase(password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
        }
        SoftApConfiguration config = builder.build();
        // The configuration is saved before the start, and a rejected one stops here with false.
        if (!wifi.setSoftApConfiguration(config)) {
            return false;
        }
        // The start is not waited for, so true means only that the hotspot was requested.
        wifi.startTetheredHotspot(config);
        return true;
    }

    @Override
    public void setAPN(String name, String apn, String proxy, String port, String mmsproxy, String mmsport,
                       String mmsc, String user, String password, String server, String mcc, String mnc,
                       int authtype, String types, String protocol, int networkTypeBitmask,
                       String roamingProtocol, boolean carrierEnabled) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Carriers.NAME, name);
        values.put(Telephony.Carriers.APN, apn);
        values.put(Telephony.Carriers.PROXY, proxy);
        values.put(Telephony.Carriers.PORT, port);
        values.put(Telephony.Carriers.MMSPROXY, mmsproxy);
        values.put(Telephony.Carriers.MMSPORT, mmsport);
        values.put(Telephony.Carriers.MMSC, mmsc);
        values.put(Telephony.Carriers.USER, user);
        values.put(Telephony.Carriers.PASSWORD, password);
        values.put(Telephony.Carriers.SERVER, server);
        values.put(Telephony.Carriers.MCC, mcc);
        values.put(Telephony.Carriers.MNC, mnc);
        // NUMERIC is the MCC followed by the MNC, e.g. 310 and 260 give 310260.
        values.put(Telephony.Carriers.NUMERIC, mcc + mnc);
        values.put(Telephony.Carriers.AUTH_TYPE, authtype);
        values.put(Telephony.Carriers.TYPE, types);
        values.put(Telephony.Carriers.PROTOCOL, protocol);
        values.put(Telephony.Carriers.NETWORK_TYPE_BITMASK, networkTypeBitmask);
        values.put(Telephony.Carriers.ROAMING_PROTOCOL, roamingProtocol);
        // Stored as 1 or 0 because the column holds an integer.
        values.put(Telephony.Carriers.CARRIER_ENABLED, carrierEnabled ? 1 : 0);
        // A null URI means the provider refused the row; this is only logged, and the caller is
        // not told.
        if (mResolver.insert(Telephony.Carriers.CONTENT_URI, values) == null) {
            Log.e(TAG, "setAPN: the carriers table refused " + name);
        }
    }

    /** @return the count deleted, -1 on failure */
    @Override
    public int deleteAPN(String where, String[] selectionArgs) {
        try {
            // Provider exceptions, such as those from a bad where clause, become -1.
            return mResolver.delete(Telephony.Carriers.CONTENT_URI, where, selectionArgs);
        } catch (RuntimeException e) {
            Log.e(TAG, "deleteAPN: " + e);
            return -1;
        }
    }

    /** @return the matching rows, one a line as column=value pairs, null when none match */
    @Override
    public String queryAPN(String where, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path, and a null cursor is allowed.
        try (Cursor cursor = mResolver.query(Telephony.Carriers.CONTENT_URI, null, where, selectionArgs, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            StringBuilder rows = new StringBuilder();
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Columns are joined by commas and each row ends with a newline, e.g.
                    // _id=1,name=Work; a null value prints as null.
                    rows.append(i == 0 ? "" : ",").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
                }
                rows.append('\n');
            }
            return rows.toString();
        }
    }

    /** @return the preferred APN's _id, -1 when there is none */
    @Override
    public int getCurrentApn() {
        try (Cursor cursor = mResolver.query(PREFERRED_APN_URI, new String[]{Telephony.Carriers._ID}, null, null, null)) {
            // Only the first row counts; an empty or null cursor gives -1.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Override
    public boolean setCurrentApn(int apnId) {
        ContentValues values = new ContentValues();
        // The preferred-APN update takes the row id as an apn_id value, and true needs at least
        // one updated row.
        values.put("apn_id", apnId);
        return mResolver.update(PREFERRED_APN_URI, values, null, null) > 0;
    }

    /** Starts the platform's VPN with a profile of these settings. */
    @Override
    public void connectVPN(String server, int type, String account, String password, String l2tpSecret,
                           String ipsecIdentifier, String ipsecSecret, String ipsecUserCert, boolean mppe,
                           String dnsServers, String searchDomains, String ipsecCaCert,
                           String ipsecServerCert, String routes, String proxy) {
        // The key is the same every time, so each connection uses a profile with the same
        // identity.
        VpnProfile profile = new VpnProfile(VPN_KEY);
        // The server address also serves as the profile's display name.
        profile.name = server;
        profile.type = type;
        profile.server = server;
        profile.username = account;
        profile.password = password;
        profile.l2tpSecret = l2tpSecret;
        profile.ipsecIdentifier = ipsecIdentifier;
        profile.ipsecSecret = ipsecSecret;
        profile.ipsecUserCert = ipsecUserCert;
        profile.mppe = mppe;
        profile.dnsServers = dnsServers;
        profile.searchDomains = searchDomains;
        profile.ipsecCaCert = ipsecCaCert;
        profile.ipsecServerCert = ipsecServerCert;
        profile.routes = routes;
        int colon = proxy == null ? -1 : proxy.lastIndexOf(':');
        if (colon > 0) {
            profile.proxy = ProxyInfo.buildDirectProxy(proxy.substring(0, colon), Integer.parseInt(proxy.substring(colon + 1)));
        }
        mContext.getSystemService(VpnManager.class).startLegacyVpn(profile);
    }

    /** @return 0 not connected, 1 connecting, 2 connected, 5 failed (the platform reports no 3 or 4) */
    @Override
    public int getVpnState() {
        LegacyVpnInfo info = mContext.getSystemService(VpnManager.class).getLegacyVpnInfo(UserHandle.myUserId());
        // No legacy VPN info reads as not connected.
        if (info == null) {
            return 0;
        }
        switch (info.state) {
            case LegacyVpnInfo.STATE_INITIALIZING:
            case LegacyVpnInfo.STATE_CONNECTING:
                return 1;
            case LegacyVpnInfo.STATE_CONNECTED:
                return 2;
            case LegacyVpnInfo.STATE_DISCONNECTED:
                return 0;
            default:
                // Any other state, such as a failure or a timeout, reads as 5.
                return 5;
        }
    }

    /** Stops the platform's VPN by handing the VPN slot back to the legacy VPN with none running. */
    @Override
    public void disconnectVpn() {
        mContext.getSystemService(VpnManager.class).prepareVpn(VpnConfig.LEGACY_VPN, VpnConfig.LEGACY_VPN,
                UserHandle.myUserId());
    }

    /** @param type 0 received, 1 sent, 2 both; over Wi-Fi and mobile data between the times */
    @Override
    public long getTrafficInfo(long start, long end, int type) {
        NetworkStatsManager stats = mContext.getSystemService(NetworkStatsManager.class);
        long total = 0;
        // Sums the device's Wi-Fi and mobile buckets; with Wi-Fi at 1000 received and 200 sent and
        // mobile at 300 received and 50 sent, type 2 gives 1550.
        for (int network : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            try {
                NetworkStats.Bucket bucket = stats.querySummaryForDevice(network, null, start, end);
                // A null bucket adds nothing.
                if (bucket != null) {
                    total += select(type, bucket.getRxBytes(), bucket.getTxBytes());
                }
            } catch (RemoteException | RuntimeException e) {
                Log.e(TAG, "getTrafficInfo: " + e);
                // A failure on either network discards the partial sum and returns -1.
                return -1;
            }
        }
        return total;
    }

    /** @param type 1 received, 0 sent, 2 both; the app's traffic since boot */
    @Override
    public long getAppTrafficInfo(String packageName, int type) {
        try {
            // The uid comes from the package's ApplicationInfo; an unknown package gives -1.
            int uid = mContext.getPackageManager().getApplicationInfo(packageName, 0).uid;
            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            return type == 1 ? rx : type == 0 ? tx : rx + tx;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package " + packageName);
            return -1;
        }
    }

    private static long select(int type, long rx, long tx) {
        // type 0 gives received, 1 gives sent, and any other value gives both, as getTrafficInfo
        // documents.
        return type == 0 ? rx : type == 1 ? tx : rx + tx;
    }

    /** @param enabled false denies the uid the network of the rule type, true allows it again */
    @Override
    public void setFirewallUidChainRule(int type, int uid, boolean enabled) {
        ConnectivityManager connectivity = mContext.getSystemService(ConnectivityManager.class);
        // type must be 0, 1 or 2; any other index throws ArrayIndexOutOfBoundsException.
        int chain = FIREWALL_CHAINS[type];
        // The chain is switched on before its rule is set, and it stays on afterwards.
        connectivity.setFirewallChainEnabled(chain, true);
        // On a deny chain, an allow rule lifts the uid's block and a deny rule imposes it.
        connectivity.setUidFirewallRule(chain, uid, enabled ? ConnectivityManager.FIREWALL_RULE_ALLOW
                : ConnectivityManager.FIREWALL_RULE_DENY);
    }

    /** @param type the rule type, 0, 1 or 2, whose uid rules are all dropped */
    @Override
    public void clearFirewallChain(String type) {
        mContext.getSystemService(ConnectivityManager.class)
                .replaceFirewallChain(FIREWALL_CHAINS[Integer.parseInt(type)], new int[0]);
    }

    /**
     * @param isOpen 1 switches the list on, 0 off
     * @param cmd    1 the SSIDs allowed, 0 the SSIDs denied
     */
    @Override
    public void setWifiWhiteSsids(String[] ssids, int isOpen, int cmd) {
        DevicePolicyManager dpm = mContext.getSystemService(DevicePolicyManager.class);
        if (isOpen == 0) {
            // Switching the list off removes the policy entirely, and ssids and cmd are ignored.
            dpm.setWifiSsidPolicy(null);
            return;
        }
        Set<WifiSsid> set = new HashSet<>();
        // Each SSID is encoded from its UTF-8 text, and duplicates collapse in the set.
        for (String ssid : ssids) {
            set.add(WifiSsid.fromUtf8Text(ssid));
        }
        // Any cmd other than 1 gives a denylist.
        dpm.setWifiSsidPolicy(new WifiSsidPolicy(cmd == 1 ? WifiSsidPolicy.WIFI_SSID_POLICY_TYPE_ALLOWLIST
                : WifiSsidPolicy.WIFI_SSID_POLICY_TYPE_DENYLIST, set));
    }
}
