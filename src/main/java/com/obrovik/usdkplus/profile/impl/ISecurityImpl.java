/*
 * Implements ISecurity mostly by forwarding lock-screen, password and device-owner calls unchanged
 * to one SecurityImpl built from the same Context. openDeviceOwner combines the owner query and
 * setter to make this app the device owner only when needed, and shellExec runs a command and
 * returns its printed output.
 */
package com.obrovik.usdkplus.profile.impl;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.obrovik.usdk.profile.SecurityImpl;
import com.obrovik.usdkplus.DeviceAdminReceiver;
import com.obrovik.usdkplus.profile.ISecurity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ISecurityImpl implements ISecurity {
    private final Context mContext;
    /**
     * Created once in the constructor, so every forwarding method below shares this instance and
     * passes on its exceptions as they are.
     */
    private final SecurityImpl security;

    public ISecurityImpl(Context context) {
        this.mContext = context;
        security = new SecurityImpl(context);
    }

    @Override
    public void saveLockPattern(String pattern) {
        security.saveLockPattern(pattern);
    }

    @Override
    public void saveLockPassword(String password, int quality) {
        security.saveLockPassword(password,quality);
    }

    @Override
    public void clearLock() {
        security.clearLock();
    }

    @Override
    public void setForceLockScreen(boolean lock) throws RemoteException {
        security.setForceLockScreen(lock);
    }

    @Override
    public void setLockScreenDisabled(boolean disabled) throws RemoteException {
        security.setLockScreenDisabled(disabled);
    }

    @Override
    public boolean isLockScreenDisabled() throws RemoteException {
        return security.isLockScreenDisabled();
    }

    @Override
    public void setDeviceOwner(ComponentName who) throws RemoteException{
        security.setDeviceOwner(who);
    }

    @Override
    public boolean isDeviceOwner(String packageName) throws RemoteException{
        return security.isDeviceOwner(packageName);
    }

    @Override
    public void cleanDeviceOwner(String packageName) throws RemoteException{
        security.cleanDeviceOwner(packageName);
    }

    @Override
    public String getDeviceOwner() throws RemoteException{
        return security.getDeviceOwner();
    }

    @Override
    public boolean openDeviceOwner() throws RemoteException{
        // Checking first avoids setting an owner that is already in place; the second query
        // reports whether setting actually took effect.
        if (!isDeviceOwner(mContext.getPackageName())) {
            setDeviceOwner(DeviceAdminReceiver.getComponentName(mContext));
        }
        return isDeviceOwner(mContext.getPackageName());
    }

    @Override
    public String shellExec(String command) throws RemoteException{
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runtime.exec splits the string on whitespace and uses no shell, so pipes or
            // redirection arrive as literal arguments.
            Process process = runtime.exec(command);
            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(process.getInputStream()));
            StringBuffer output = new StringBuffer();
            int read;
            char[] buffer = new char[1024];
            // Reads standard output in 1024-char chunks until the process closes it; error output
            // is not collected.
            while ((read = reader.read(buffer)) != -1) {
                output.append(buffer, 0, read);
            }
            reader.close();
            Log.i("shell", "shellExec: "+output);
            return output.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // Failing to start the process or read from it yields null, not an empty string, so
            // callers must check for null.
            return null;
        }
    }
}
