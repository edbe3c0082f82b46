/*
 * Device admin receiver of this app. getComponentName builds its component from the running app's
 * package name, in the form DevicePolicyManager calls take.
 */
package com.obrovik.usdkplus;

import android.content.ComponentName;
import android.content.Context;

public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getPackageName(), DeviceAdminReceiver.class.getName());
    }
}
