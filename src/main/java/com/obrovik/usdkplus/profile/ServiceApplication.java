/*
 * An Application subclass whose onCreate only calls the superclass, adding no startup work.
 */
package com.obrovik.usdkplus.profile;

import android.app.Application;

public class ServiceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
