/*
 * Publishes scan, lock settings and battery stats binders in Robolectric's service manager each
 * time a run sets up the application state, so code that looks them up by NAME finds them.
 */
package com.obrovik.usdkplus.host;

import android.os.BatteryStatsService;
import android.os.IScanService;
import android.os.LockSettingsService;
import android.os.ScanService;

import com.android.internal.app.IBatteryStats;
import com.android.internal.widget.ILockSettings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The host's part at the start of every run under Robolectric (a plugin found through
 * META-INF/services): before the app starts, the device's system services that Robolectric lacks are
 * published in the service manager, each a stand-in from stubs/ with a fresh state.
 */
public class DeviceServices implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Every run builds new service objects, so nothing recorded in one run carries into the
        // next; Host.batteryStats later reads the battery one back by its NAME.
        ShadowServiceManager.addBinderService(ScanService.NAME, IScanService.class, new ScanService());
        ShadowServiceManager.addBinderService(LockSettingsService.NAME, ILockSettings.class, new LockSettingsService());
        ShadowServiceManager.addBinderService(BatteryStatsService.NAME, IBatteryStats.class, new BatteryStatsService());
    }
}
