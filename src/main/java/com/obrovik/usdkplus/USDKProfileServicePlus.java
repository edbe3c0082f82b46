/*
 * A bound service that hands every client the same ProfileManagerPlusStub binder. onCreate stores
 * the context, onBind creates the stub from that context on the first bind and returns the same
 * instance after that, and onDestroy closes the stub's device manager. onBind relies on onCreate
 * having already set mContext, an order the service lifecycle guarantees.
 */
package com.obrovik.usdkplus;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obrovik.usdkplus.profile.impl.ProfileManagerPlusStub;
import com.obrovik.usdkplus.util.LogUtil;

public class USDKProfileServicePlus extends Service {
    public static final String TAG = "USDKProfileServicePlus";
    private Context mContext;
    private ProfileManagerPlusStub profileManagerPlusStub;

    public USDKProfileServicePlus() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG + " -> 已创建");
        // 初始化任务
        mContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG + " -> onBind");
        // Created only once, so all later binds share one stub and any state it holds.
        if (profileManagerPlusStub == null) {
            profileManagerPlusStub = new ProfileManagerPlusStub(mContext);
        }
        return profileManagerPlusStub;
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG + " -> onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check means close runs only if some client ever bound. Catching both Exception
        // and Error keeps a failing close from escaping onDestroy.
        try {
            if (profileManagerPlusStub != null)
                profileManagerPlusStub.getDeviceManagerPlus().close();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG + " -> 已销毁");
    }

}
