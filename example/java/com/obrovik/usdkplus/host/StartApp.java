/*
 * JUnit test run under Robolectric that binds the profile service through Host and prints the
 * interface descriptor of each of its three manager binders.
 */
package com.obrovik.usdkplus.host;

import android.os.IBinder;
import android.os.RemoteException;

import com.obrovik.usdkplus.IProfileManagerPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, binds its service as a client would and prints the descriptor
 * of each binder it hands out. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws RemoteException {
        IProfileManagerPlus manager = Host.bindProfileManager();
        print("DeviceManagerPlus", manager.getDeviceManagerPlusIBinder());
        print("ApplicationManager", manager.getApplicationManagerIBinder());
        print("DeviceManagerEx", manager.getDeviceManagerExIBinder());
    }

    private static void print(String name, IBinder binder) throws RemoteException {
        // A null binder from the service makes this throw NullPointerException.
        System.out.println(name + ": " + binder.getInterfaceDescriptor());
    }
}
