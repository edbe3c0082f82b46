/*
 * Acts as the binder entry point that hands out sub-manager binders. Each implementation is
 * created lazily from the stored Context on first request and the same instance is returned
 * afterwards. The getters are synchronized on this stub, so concurrent binder calls cannot create
 * two instances of one manager. The two policy getters supply nothing.
 */
package com.obrovik.usdkplus.profile.impl;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.obrovik.usdkplus.IProfileManagerPlus;
import com.obrovik.usdkplus.util.LogUtil;

public class ProfileManagerPlusStub extends IProfileManagerPlus.Stub
{
  private final Context mContext;
  private DeviceManagerPlusImpl deviceManagerPlus;
  /**
   * Shares the same lazily set field and lock as getDeviceManagerPlusIBinder, so in-process
   * callers and binder clients always get one instance.
   */
  public synchronized DeviceManagerPlusImpl getDeviceManagerPlus() {
    if (deviceManagerPlus == null)
      deviceManagerPlus = new DeviceManagerPlusImpl(mContext);
    return deviceManagerPlus;
  }

  private ApplicationManagerImpl applicationManager;
  private DeviceManagerExImpl deviceManagerEx;
  public ProfileManagerPlusStub(Context context)
  {
    this.mContext = context;
  }

  @Override
  public synchronized IBinder  getDeviceManagerPlusIBinder() throws RemoteException {
    if (deviceManagerPlus == null)
      deviceManagerPlus = new DeviceManagerPlusImpl(mContext);
    LogUtil.d("ProfileManagerPlus -> return DeviceManagerPlus success !");
    // The implementation is returned directly as an IBinder, so DeviceManagerPlusImpl must itself
    // be a binder object.
    return deviceManagerPlus;
  }

  @Override
  public synchronized IBinder  getApplicationManagerIBinder() throws RemoteException {
    if (applicationManager == null)
      applicationManager = new ApplicationManagerImpl(mContext);
    LogUtil.d("ProfileManagerPlus -> return ApplicationManager success !");
    return applicationManager;
  }

  @Override
  public synchronized IBinder  getDeviceManagerExIBinder() throws RemoteException {
    if (deviceManagerEx == null)
      deviceManagerEx = new DeviceManagerExImpl(mContext);
    LogUtil.d("ProfileManagerPlus -> return ApplicationManager success !");
    return deviceManagerEx;
  }

  /**
   * Not provided here; always returns null.
   */
  @Override
  public IBinder getDeviceManagerPolicyIBinder() throws RemoteException {
    return null;
  }

  /**
   * Not provided here; always returns null.
   */
  @Override
  public IBinder getPolicyManagerPolicyIBinder() throws RemoteException {
    return  null;
  }
}
