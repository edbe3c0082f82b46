/*
 * Checks that binding the profile service yields an IProfileManagerPlus whose getters hand out the
 * three manager binders, each with its own interface descriptor, while both policy binders are
 * null. It also checks that a system config value set through IDeviceManagerEx reads back from
 * getSystemCongfig.
 */
package com.obrovik.usdkplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obrovik.usdkplus.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileServiceTest {

    @Test
    public void bindingHandsOutTheThreeManagers() throws Exception {
        IProfileManagerPlus manager = Host.bindProfileManager();
        assertEquals("com.obrovik.usdkplus.IDeviceManagerPlus", manager.getDeviceManagerPlusIBinder().getInterfaceDescriptor());
        assertEquals("com.obrovik.usdkplus.IApplicationManager", manager.getApplicationManagerIBinder().getInterfaceDescriptor());
        assertEquals("com.obrovik.usdkplus.IDeviceManagerEx", manager.getDeviceManagerExIBinder().getInterfaceDescriptor());
        assertNull(manager.getDeviceManagerPolicyIBinder());
        assertNull(manager.getPolicyManagerPolicyIBinder());
    }

    @Test
    public void systemConfigIsStoredThroughTheBinder() throws Exception {
        IDeviceManagerEx ex = Host.deviceManagerEx();
        ex.setSystemConfig("scan_sound", "beep");
        assertEquals("beep", ex.getSystemCongfig("scan_sound"));
    }
}
