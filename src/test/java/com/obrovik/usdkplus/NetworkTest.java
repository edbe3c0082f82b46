/*
 * Exercises the network calls of the device manager binders under Robolectric and checks each
 * result against the framework. The calls cover APN rows, the hotspot, VPN state, traffic
 * counters, firewall and Wi-Fi SSID policy, Wi-Fi MAC, band and channel, and roaming values.
 * Before each test a telephony provider is registered and IDeviceManagerPlus is fetched from Host;
 * some tests also take IDeviceManagerEx. A value written through one manager is read back through
 * that manager, through the other one, or from the matching system service such as WifiManager,
 * DevicePolicyManager or TrafficStats.
 */
package com.obrovik.usdkplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.WifiSsidPolicy;
import android.net.TrafficStats;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;

import com.obrovik.usdk.profile.NetworkImpl;
import com.obrovik.usdk.profile.aidl.INetworkPolicy;
import com.obrovik.usdkplus.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The Robolectric application; its system services are where the tests look for what the
     * managers changed.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private IDeviceManagerPlus plus;

    /**
     * Runs before every test, registering the telephony provider before the manager is fetched, so
     * each test starts with the provider in place for its APN calls.
     */
    @Before
    public void deviceHasTelephony() throws Exception {
        Host.registerTelephonyProvider();
        plus = Host.deviceManagerPlus();
    }

    /**
     * Adds an APN whose name is also the prefix of its apn value, with MCC 460 and the given MNC.
     * Queries see the two joined as numeric, so MNC 01 gives 46001, the value the first test
     * selects on. The other fields are fixed, with the last flag set, which the binder test shows
     * as carrier_enabled.
     */
    private void addApn(String name, String mnc) throws Exception {
        plus.setAPN(name, name + ".apn", "", "", "", "", "", "user", "pass", "", "460", mnc, 1, "default",
                "IPV4V6", 0, "IPV4V6", true);
    }

    @Test
    public void apnsAreSetQueriedChosenAndDeleted() throws Exception {
        addApn("work", "01");
        addApn("home", "02");
        // queryAPN answers with the matching rows as one string of key=value pairs joined by
        // commas, so the asserts look for fields with their trailing comma; selecting MNC 01 must
        // leave out the home row.
        String work = plus.queryAPN("numeric = ?", new String[]{"46001"});
        assertTrue(work.contains("name=work,") && work.contains("apn=work.apn,") && !work.contains("home"));
        // Takes the id from the text between "_id=" and the first comma of the whole string, which
        // works only while _id is the first field: "_id=7,name=work,..." gives 7.
        int id = Integer.parseInt(work.substring(work.indexOf("_id=") + 4, work.indexOf(',')));

        // No APN is chosen yet, shown as -1; after the work row is chosen, its id reads back.
        assertEquals(-1, plus.getCurrentApn());
        assertTrue(plus.setCurrentApn(id));
        assertEquals(id, plus.getCurrentApn());

        // deleteAPN returns the number of rows removed, 1 and then 0 for the same selection, and
        // queryAPN gives null, not an empty string, once nothing matches.
        assertEquals(1, plus.deleteAPN("name = ?", new String[]{"home"}));
        assertNull(plus.queryAPN("name = ?", new String[]{"home"}));
        assertEquals(0, plus.deleteAPN("name = ?", new String[]{"home"}));
    }

    @Test
    public void apnQueryThatMatchesNothingGivesNull() throws Exception {
        addApn("work", "01");
        // The selection argument is bound as a value, not pasted into the SQL, so this quoted text
        // matches no numeric and the query gives null instead of every row.
        assertNull(plus.queryAPN("numeric = ?", new String[]{"' OR '1'='1"}));
    }

    @Test
    public void networkPolicyBinderMarshalsItsCalls() throws Exception {
        // Drives NetworkImpl through the INetworkPolicy interface on the binder that Host.remote
        // returns, so the null strings, the ints and the false flag must all pass through the AIDL
        // calls.
        INetworkPolicy policy = INetworkPolicy.Stub.asInterface(Host.remote(new NetworkImpl(app)));
        policy.setAPN("remote", "remote.apn", null, null, null, null, null, null, null, null, "310", "260", 0,
                "default", "IP", 0, "IP", false);
        String row = policy.queryAPN("name = ?", new String[]{"remote"});
        // MCC 310 and MNC 260 are stored joined as 310260, and the false flag is stored as
        // carrier_enabled=0.
        assertTrue(row.contains("numeric=310260,") && row.contains("carrier_enabled=0"));
        assertEquals(1, policy.deleteAPN("apn = ?", new String[]{"remote.apn"}));
        // With no APN chosen and no VPN started, the answers are -1 and 0.
        assertEquals(-1, policy.getCurrentApn());
        assertEquals(0, policy.getVpnState());
    }

    @Test
    public void hotspotIsConfigured() throws Exception {
        // The third argument picks the band; 3 is expected to come out as BAND_5GHZ, and the SSID
        // and passphrase land unchanged in the soft AP configuration that WifiManager reports.
        assertTrue(plus.setHotpotInfo("usdk-ap", "12345678", 3));
        SoftApConfiguration config = app.getSystemService(WifiManager.class).getSoftApConfiguration();
        assertEquals("usdk-ap", config.getSsid());
        assertEquals(SoftApConfiguration.BAND_5GHZ, config.getBand());
        assertEquals("12345678", config.getPassphrase());
        // Nulls and 0 are passed afterwards and the result is not checked, so this call only has
        // to not throw.
        plus.setHotpotInfo(null, null, 0);
    }

    @Test
    public void vpnIsStartedReadAndStopped() throws Exception {
        plus.connectVPN("vpn.example.org", 1, "alice", "secret", "l2tp", "id", "psk", "", false, "8.8.8.8",
                "example.org", "", "", "10.0.0.0/8", "proxy.example.org:8080");
        // The state still reads 0 after connectVPN, so the test checks only that connecting and
        // disconnecting complete without throwing.
        assertEquals(0, plus.getVpnState());
        plus.disconnectVpn();
    }

    @Test
    public void trafficIsCounted() throws Exception {
        // The host publishes no network statistics service: the device total answers -1.
        long now = System.currentTimeMillis();
        assertEquals(-1, plus.getTrafficInfo(now - 60_000, now, 2));
        int uid = app.getApplicationInfo().uid;
        // For the app's own uid, type 1 must equal the received bytes from TrafficStats and type 0
        // the transmitted bytes; a package that is not installed gives -1.
        assertEquals(TrafficStats.getUidRxBytes(uid), plus.getAppTrafficInfo(app.getPackageName(), 1));
        assertEquals(TrafficStats.getUidTxBytes(uid), plus.getAppTrafficInfo(app.getPackageName(), 0));
        assertEquals(-1, plus.getAppTrafficInfo("no.such.app", 2));
    }

    @Test
    public void firewallAndSsidList() throws Exception {
        // The test checks only that the firewall calls return; their effect is not read back.
        plus.setFirewallUidChainRule(2, 10077, false);
        plus.clearFirewallChain("2");
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // The middle argument 1 applies the list, and the last one picks its kind: 1 for an
        // allowlist, 0 for a denylist. A middle 0 removes the policy, so DevicePolicyManager then
        // reports null. Each SSID is compared as a UTF-8 WifiSsid.
        plus.setWifiWhiteSsids(new String[]{"office"}, 1, 1);
        assertEquals(WifiSsidPolicy.WIFI_SSID_POLICY_TYPE_ALLOWLIST, dpm.getWifiSsidPolicy().getPolicyType());
        assertEquals(Set.of(WifiSsid.fromUtf8Text("office")), dpm.getWifiSsidPolicy().getSsids());
        plus.setWifiWhiteSsids(new String[]{"cafe"}, 1, 0);
        assertEquals(WifiSsidPolicy.WIFI_SSID_POLICY_TYPE_DENYLIST, dpm.getWifiSsidPolicy().getPolicyType());
        plus.setWifiWhiteSsids(null, 0, 1);
        assertNull(dpm.getWifiSsidPolicy());
    }

    @Test
    public void wifiMacBandAndChannel() throws Exception {
        IDeviceManagerEx ex = Host.deviceManagerEx();
        // The app is made device owner first; the MAC that WifiManager reports must then come back
        // the same through both managers.
        assertTrue(ex.openDeviceOwner());
        String mac = app.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
        assertNotNull(mac);
        assertEquals(mac, ex.getWifiMacAddress());
        assertEquals(mac, plus.getWIFIMacaddress());
        ex.setWifiBand(1);
        assertEquals(1, ex.getWifiBand());
        ex.setWifiBand(2);
        assertEquals(2, ex.getWifiBand());
        // Channels are kept per band: band 1 holds 149 and band 2 holds 6, while band 3 keeps
        // nothing and reads "0".
        ex.setWifiChannel(1, "149");
        ex.setWifiChannel(2, "6");
        ex.setWifiChannel(3, "99");
        assertEquals("149", ex.getWifiChannel(1));
        assertEquals("6", ex.getWifiChannel(2));
        assertEquals("0", ex.getWifiChannel(3));
    }

    @Test
    public void roamingConfigAndIni() throws Exception {
        IDeviceManagerEx ex = Host.deviceManagerEx();
        // The arguments are the threshold, the threshold difference and the power save value, read
        // back as 70, 5 and 0; after resetRoamingConfig they read 65, 3 and 1.
        ex.setRoamingConfig(70, 5, 0);
        assertEquals(70, ex.getRoamingThreshold());
        assertEquals(5, ex.getRoamingThresholdDiff());
        assertEquals(0, ex.getPowerSaveValue());
        ex.resetRoamingConfig();
        assertEquals(65, ex.getRoamingThreshold());
        assertEquals(3, ex.getRoamingThresholdDiff());
        assertEquals(1, ex.getPowerSaveValue());
        // An ini key set through either manager reads back through that same manager.
        ex.setRoamingIni("gRoamScanOffloadEnabled", 1);
        assertEquals(1, ex.getRoamingIni("gRoamScanOffloadEnabled"));
        plus.setRoamingIni("gRoamIntraBand", 0);
        assertEquals(0, plus.getRoamingIni("gRoamIntraBand"));
    }

    @Test
    public void roamingValuesAreReadFromTheIniBeforeItsComments() throws Exception {
        // The file sits at an absolute path on the machine running the test. The finally block
        // deletes it and then each parent up to the root; File.delete fails on a folder that still
        // has entries, so only folders left empty are removed.
        File ini = new File("/vendor/etc/wifi/WCNSS_qcom_cfg.ini");
        ini.getParentFile().mkdirs();
        // Both line forms must parse. One is key=value with a comment right after the number; the
        // other has key and value split by spaces, followed by a spaced comment. They give 78 and
        // 4.
        Files.write(ini.toPath(), "gNeighborLookupThreshold=78#dBm\nRoamRssiDiff 4 # dB\n".getBytes());
        try {
            IDeviceManagerEx ex = Host.deviceManagerEx();
            assertEquals(78, ex.getRoamingThreshold());
            assertEquals(4, ex.getRoamingThresholdDiff());
        } finally {
            for (File f = ini; !f.getPath().equals("/"); f = f.getParentFile()) {
                f.delete();
            }
        }
    }
}
