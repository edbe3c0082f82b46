/*
 * Checks how the managers store settings, restrictions and package lists, reading each result back
 * from SystemProperties, the Settings tables or the list files through SettingsUtils. Setting keys
 * carry a store prefix and a name. Restriction policies and user restrictions are read back
 * through the manager. IApplicationManager turns its calls into persist.sys properties or list
 * files. The package list calls take an op code, which the tests show as 1 to add, 2 to remove and
 * 0 to clear, where clearing deletes the file.
 */
package com.obrovik.usdkplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;


import com.obrovik.usdkplus.constant.SettingProperty;
import com.obrovik.usdkplus.host.Host;
import com.obrovik.usdkplus.util.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RestrictionTest {

    @Test
    public void settingPropertiesGoToSystemPropertiesAndSettingsTables() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        // The text before the dash picks the store and the rest is the name.
        // "persist-persist.sys.demo" sets the SystemProperties entry "persist.sys.demo", and
        // "secure-demo_key" sets the Settings.Secure entry "demo_key".
        assertTrue(plus.setSettingProperty("persist-persist.sys.demo", "on"));
        assertEquals("on", SystemProperties.get("persist.sys.demo"));
        assertEquals("on", plus.getSettingProperty("persist-persist.sys.demo"));
        assertTrue(plus.setSettingProperty("secure-demo_key", "7"));
        assertEquals("7", Settings.Secure.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), "demo_key"));
        assertEquals("7", plus.getSettingProperty("secure-demo_key"));
        // A global key never set reads as null, not as an empty string.
        assertNull(plus.getSettingProperty("global-never_set"));
    }

    @Test
    public void keyOfNoKnownFormIsRefused() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        // A key without a prefix, or with a prefix that names no known store, is refused with
        // false and reads as null.
        assertFalse(plus.setSettingProperty("persist.sys.demo", "on"));
        assertFalse(plus.setSettingProperty("vendor-persist.sys.demo", "on"));
        assertNull(plus.getSettingProperty("persist.sys.demo"));
    }

    @Test
    public void restrictionPolicyIsKeptPerType() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        // An unset type reads 0 and a successful set returns 0; each type keeps its own value, 5
        // for type 3 and 1 for type 4.
        assertEquals(0, plus.getRestrictionPolicy(3));
        assertEquals(0, plus.setRestrictionPolicy(3, 5));
        assertEquals(0, plus.setRestrictionPolicy(4, 1));
        assertEquals(5, plus.getRestrictionPolicy(3));
        assertEquals(1, plus.getRestrictionPolicy(4));
    }

    @Test
    public void userRestrictionsAndTheirBans() throws Exception {
        IDeviceManagerPlus plus = Host.deviceManagerPlus();
        plus.setUserRestriction("no_sms", true);
        assertTrue(plus.hasUserRestriction("no_sms"));
        plus.setUserRestriction("no_sms", false);
        assertFalse(plus.hasUserRestriction("no_sms"));
        // These two bans show up as the user restrictions no_factory_reset and
        // no_debugging_features.
        plus.setDisableFactoryReset(true);
        plus.setDisableDevelopmentMode(true);
        assertTrue(plus.hasUserRestriction("no_factory_reset"));
        assertTrue(plus.hasUserRestriction("no_debugging_features"));

        IDeviceManagerEx ex = Host.deviceManagerEx();
        // Lifting the bans through IDeviceManagerEx clears what IDeviceManagerPlus set, so both
        // managers act on the same restrictions.
        ex.setDisableFactoryReset(false);
        ex.setDisableDevelopmentMode(false);
        assertFalse(plus.hasUserRestriction("no_factory_reset"));
        assertFalse(plus.hasUserRestriction("no_debugging_features"));
    }

    @Test
    public void applicationManagerSetsItsSettingProperties() throws Exception {
        IApplicationManager apps = Host.applicationManager();
        // The packages are joined by commas, with no spaces.
        assertTrue(apps.setDisableAppInfo(new String[]{"a.b", "c.d"}));
        assertEquals("a.b,c.d", SystemProperties.get("persist.sys.hide.appinfo.in.settings"));

        // Turning the cache ban on writes the list to both the clear cache and the clear storage
        // property; turning it off leaves the cache property empty.
        assertTrue(apps.setAppCache(new String[]{"a.b"}, true));
        assertEquals("a.b", SystemProperties.get("persist.sys.disable.clear.cache.in.settings"));
        assertEquals("a.b", SystemProperties.get("persist.sys.disable.clear.storage.in.settings"));
        assertTrue(apps.setAppCache(new String[]{"a.b"}, false));
        assertEquals("", SystemProperties.get("persist.sys.disable.clear.cache.in.settings"));

        // The int picks a fixed set of properties and sets them to "true": 2 hides the home app
        // entry, and 5 covers both clear cache and clear storage, replacing the package list
        // written above.
        apps.setSettingProperties(2);
        assertEquals("true", SystemProperties.get("persist.sys.hide.homeapp.in.settings"));
        apps.setSettingProperties(5);
        assertEquals("true", SystemProperties.get("persist.sys.disable.clear.cache.in.settings"));
        assertEquals("true", SystemProperties.get("persist.sys.disable.clear.storage.in.settings"));
    }

    @Test
    public void startTheAppByDefaultNeedsAnInstalledPackage() throws Exception {
        IApplicationManager apps = Host.applicationManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The component is stored as package/class, and only for an installed package. The app's
        // own package is installed, while an unknown one makes the call throw RemoteException.
        assertTrue(apps.startTheAppByDefault(new ComponentName(pkg, pkg + ".Main")));
        assertEquals(pkg + "/" + pkg + ".Main", SystemProperties.get("persist.sys.urv.start.activity.onboot"));
        assertThrows(RemoteException.class,
                () -> apps.startTheAppByDefault(new ComponentName("no.such.app", "no.such.app.Main")));
    }

    @Test
    public void packageListsAreAddedRemovedAndCleared() throws Exception {
        IApplicationManager apps = Host.applicationManager();
        String[] list = {"a.b", "c.d"};
        // Adding a.b and c.d and then removing a.b leaves c.d in the keep alive file. Op 0 with
        // null deletes the file, and an empty list is refused with false.
        assertTrue(apps.keepAliveApp(list, 1));
        assertTrue(apps.keepAliveApp(new String[]{"a.b"}, 2));
        assertEquals(Arrays.asList("c.d"), SettingsUtils.readStringListFormFile(SettingProperty.KEEP_ALIVE_APP_FILE_PATH));
        assertTrue(apps.keepAliveApp(null, 0));
        assertFalse(new File(SettingProperty.KEEP_ALIVE_APP_FILE_PATH).exists());
        assertFalse(apps.keepAliveApp(new String[0], 1));

        // The GMS list is compared as a set, so its order is not checked.
        assertTrue(apps.setGMS(list, 1));
        assertEquals(new HashSet<>(Arrays.asList(list)),
                new HashSet<>(SettingsUtils.readStringListFormFile(SettingProperty.GMS_APP_LIST_FILE_PATH)));
        // removeApp and disableGMS are expected to share the remove list file: removeApp with 1
        // adds both packages, and disableGMS with 2 takes c.d out, leaving a.b.
        assertTrue(apps.removeApp(list, 1));
        assertTrue(apps.disableGMS(new String[]{"c.d"}, 2));
        assertEquals(Arrays.asList("a.b"), SettingsUtils.readStringListFormFile(SettingProperty.CUSTOMIZE_PACKAGE_REMOVE_FILE));
        assertTrue(apps.disableGMS(null, 0));
        // With op 2 a null list is refused with false, while op 0 above needs no list.
        assertFalse(apps.setGMS(null, 2));

        // The middle argument picks the list, 0 for the whitelist and 1 for the blacklist, and the
        // last is the op code. The whitelist ends as c.d once a.b is removed, the blacklist as
        // x.y, and clearing the blacklist deletes its file.
        apps.setAllowInstall(list, 0, 1);
        apps.setAllowInstall(new String[]{"x.y"}, 1, 1);
        apps.setAllowInstall(new String[]{"a.b"}, 0, 2);
        assertEquals(Arrays.asList("c.d"), SettingsUtils.readStringListFormFile(SettingProperty.APP_WHITELIST_FILE_PATH));
        assertEquals(Arrays.asList("x.y"), SettingsUtils.readStringListFormFile(SettingProperty.APP_BLACKLIST_FILE_PATH));
        apps.setAllowInstall(null, 1, 0);
        assertFalse(new File(SettingProperty.APP_BLACKLIST_FILE_PATH).exists());
    }
}
