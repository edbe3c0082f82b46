package com.obrovik.usdkplus;

interface IProfileManagerPlus {
    IBinder getDeviceManagerPlusIBinder();
    IBinder getApplicationManagerIBinder();
    IBinder getDeviceManagerExIBinder();
    IBinder getDeviceManagerPolicyIBinder();
    IBinder getPolicyManagerPolicyIBinder();
}
