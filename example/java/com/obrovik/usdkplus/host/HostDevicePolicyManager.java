/*
 * Extends Robolectric's device policy shadow with the calls the app makes as system app. It keeps
 * at most one device owner package and an admin list without duplicates. Ownership lives in the
 * parent's static state, so clearDeviceOwnerApp resets that field directly, while the Wi-Fi SSID
 * policy is held by each shadow instance.
 */
package com.obrovik.usdkplus.host;

import android.app.admin.DevicePolicyManager;
import android.app.admin.WifiSsidPolicy;
import android.content.ComponentName;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's device policy (a Robolectric shadow, registered for every run in robolectric.properties):
 * Robolectric's, plus the calls the app makes as the device's system app that Robolectric does not
 * serve. An admin becomes device owner unless another package already is one.
 */
@Implements(DevicePolicyManager.class)
public class HostDevicePolicyManager extends ShadowDevicePolicyManager {
    private WifiSsidPolicy mWifiSsidPolicy;

    /** An admin is listed once, however often it is made active or device owner. */
    @Override
    public void setActiveAdmin(ComponentName who) {
        if (!isAdminActive(who)) {
            super.setActiveAdmin(who);
        }
    }

    @Implementation
    protected void setActiveAdmin(ComponentName who, boolean refreshing) {
        // The refreshing flag is ignored, so the platform's two-argument form also ends in the
        // duplicate check above.
        setActiveAdmin(who);
    }

    @Implementation
    protected boolean setDeviceOwner(ComponentName who, int userId) {
        String owner = getDeviceOwner();
        // userId is ignored; && skips the parent call when another package owns the device, e.g.
        // owner a.b and who in c.d returns false with nothing changed.
        return (owner == null || owner.equals(who.getPackageName())) && setDeviceOwner(who);
    }

    @Implementation
    protected void clearDeviceOwnerApp(String packageName) {
        if (isDeviceOwnerApp(packageName)) {
            // The owner component must be looked up before the static field is cleared, because
            // clearing it loses the owner.
            removeActiveAdmin(getDeviceOwnerComponentOnAnyUser());
            ReflectionHelpers.setStaticField(ShadowDevicePolicyManager.class, "deviceOwner", null);
        }
    }

    @Implementation
    protected void setWifiSsidPolicy(WifiSsidPolicy policy) {
        mWifiSsidPolicy = policy;
    }

    @Implementation
    protected WifiSsidPolicy getWifiSsidPolicy() {
        return mWifiSsidPolicy;
    }

    /** Only the device owner gets the MAC of the device's Wi-Fi. */
    @Implementation
    protected String getWifiMacAddress(ComponentName admin) {
        // A null admin gets the same SecurityException, with null in its message.
        if (admin == null || !isDeviceOwnerApp(admin.getPackageName())) {
            throw new SecurityException(admin + " is not the device owner");
        }
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
    }
}
