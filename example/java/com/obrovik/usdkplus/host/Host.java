/*
 * Drives the app's binder service the way a client in another process would under Robolectric.
 * bindProfileManager creates USDKProfileServicePlus, registers its binder for the service intent
 * and binds, idling the main looper so the connection callback runs. The three manager getters
 * each bind afresh and fetch a sub-binder from it. Every binder given to a client passes through
 * remote, which makes AIDL's asInterface build a parceling proxy rather than return the local
 * object.
 */
package com.obrovik.usdkplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BatteryStatsService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IBatteryStats;
import com.android.providers.telephony.TelephonyProvider;
import com.obrovik.usdkplus.IApplicationManager;
import com.obrovik.usdkplus.IDeviceManagerEx;
import com.obrovik.usdkplus.IDeviceManagerPlus;
import com.obrovik.usdkplus.IProfileManagerPlus;
import com.obrovik.usdkplus.USDKProfileServicePlus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run under Robolectric: what the device does for the app before and while a
 * client calls it. Robolectric has created the app from its manifest.
 */
public final class Host {
    private Host() {
    }

    /**
     * Binds USDKProfileServicePlus as a client binds it: the device creates the service, hands its
     * binder across the process boundary, and the client's connection receives it.
     */
    public static IProfileManagerPlus bindProfileManager() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, USDKProfileServicePlus.class.getName());
        // A new service object is created on every call, so each binding sees a fresh instance.
        USDKProfileServicePlus service =
                Robolectric.buildService(USDKProfileServicePlus.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                remote(service.onBind(intent)));
        // A one-element array lets the anonymous connection hand the binder back, since a captured
        // local must stay effectively final.
        IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound[0] = null;
            }
        }, Context.BIND_AUTO_CREATE);
        // Robolectric posts onServiceConnected to the main looper; without idling, bound[0] would
        // still be null and asInterface would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return IProfileManagerPlus.Stub.asInterface(bound[0]);
    }

    /** The DeviceManagerPlus binder as a bound client calls it. */
    public static IDeviceManagerPlus deviceManagerPlus() throws RemoteException {
        // Wrapping the sub-binder in remote keeps asInterface from finding a local interface, so
        // calls are marshalled as they would be across processes.
        return IDeviceManagerPlus.Stub.asInterface(remote(bindProfileManager().getDeviceManagerPlusIBinder()));
    }

    /** The ApplicationManager binder as a bound client calls it. */
    public static IApplicationManager applicationManager() throws RemoteException {
        return IApplicationManager.Stub.asInterface(remote(bindProfileManager().getApplicationManagerIBinder()));
    }

    /** The DeviceManagerEx binder as a bound client calls it. */
    public static IDeviceManagerEx deviceManagerEx() throws RemoteException {
        return IDeviceManagerEx.Stub.asInterface(remote(bindProfileManager().getDeviceManagerExIBinder()));
    }

    /** The device's battery stats service (the stand-in), where the device records the power used. */
    public static BatteryStatsService batteryStats() {
        // The binder is not wrapped by remote, so asInterface can hand back the object
        // DeviceServices published, which the cast requires.
        return (BatteryStatsService) IBatteryStats.Stub.asInterface(ServiceManager.getService(BatteryStatsService.NAME));
    }

    /** Registers the device's telephony provider (the stand-in) at the carriers authority. */
    public static void registerTelephonyProvider() {
        // Call this before code that queries Telephony.Carriers, whose content URI uses the
        // telephony authority.
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
    }

    /**
     * The binder as another process sees it: every call goes through transact, its arguments and
     * answer marshalled in Parcels.
     */
    public static IBinder remote(IBinder local) {
        // The wrapper attaches no interface, so queryLocalInterface on it finds nothing and
        // Stub.asInterface makes a Proxy; its transact parcels the call, and onTransact passes the
        // same code and Parcels on to the local stub.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }
}
