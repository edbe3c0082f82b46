/*
 * Serves the IRestriction profile by passing each setting-property, restriction-policy and
 * user-restriction call unchanged to a RestrictionImpl and returning its result. Constructing it
 * also publishes the SDK version as a system property.
 */
package com.obrovik.usdkplus.profile.impl;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.obrovik.usdk.profile.BuildConfig;
import com.obrovik.usdk.profile.RestrictionImpl;
import com.obrovik.usdkplus.profile.IRestriction;

public class IRestrictionImpl implements IRestriction {

    private final RestrictionImpl restriction;

    public IRestrictionImpl(Context context){
        this.restriction = new RestrictionImpl(context);
        // Written on every construction, overwriting the persistent property with
        // BuildConfig.VERSION_NAME from the usdk profile package.
        SystemProperties.set("persist.sys.ums.sdkversion", BuildConfig.VERSION_NAME);
    }

    @Override
    public boolean setSettingProperty(String key, String value) throws RemoteException {
        return restriction.setSettingProperty(key, value);
    }

    @Override
    public String getSettingProperty(String key) throws RemoteException {
        return restriction.getSettingProperty(key);
    }


    @Override
    public int getRestrictionPolicy(int type) throws RemoteException {
        return restriction.getRestrictionPolicy(type);
    }

    @Override
    public int setRestrictionPolicy(int type, int cmd) throws RemoteException {
        return restriction.setRestrictionPolicy(type, cmd);
    }

    @Override
    public void setUserRestriction(String key, boolean enable) throws RemoteException {
        restriction.setUserRestriction(key, enable);
    }

    @Override
    public boolean hasUserRestriction(String key) throws RemoteException {
        return restriction.hasUserRestriction(key);
    }

}
