/*
 * Declares a Binder IPC contract for network control on a device: hotspot settings, APN rows, VPN
 * connect and state, traffic totals, per-UID firewall chain rules and a Wi-Fi SSID list. A client
 * gets an INetworkPolicy from Stub.asInterface. It either gets the Stub itself when the service
 * lives in the same process, or a Proxy that packs each call's arguments into a Parcel and sends
 * them with a numeric transaction code. On the service side, Stub.onTransact reads the arguments
 * back in the same order, calls the concrete implementation, and writes an exception header
 * followed by any result. The write order in Proxy and the read order in onTransact must stay
 * identical for every code. Default is a do-nothing implementation, and Stub.setDefaultImpl can
 * install an implementation that a Proxy calls when the remote side does not handle a code.
 */
package com.obrovik.usdk.profile.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method below is one remote call, and its argument order is the wire order. Adding or
 * reordering parameters means changing the matching Proxy method and onTransact case together, or
 * the service will read fields into the wrong variables.
 */
public interface INetworkPolicy extends IInterface {
    boolean setHotpotInfo(String ssid, String password, int security) throws RemoteException;

    void setAPN(String name, String apn, String proxy, String port, String user, String password, String server, String mmsc, String mmsProxy, String mmsPort, String mcc, String mnc, int authType, String type, String protocol, int bearer, String roamingProtocol, boolean current) throws RemoteException;

    int deleteAPN(String selection, String[] selectionArgs) throws RemoteException;

    String queryAPN(String selection, String[] selectionArgs) throws RemoteException;

    int getCurrentApn() throws RemoteException;

    boolean setCurrentApn(int apnId) throws RemoteException;

    void connectVPN(String name, int type, String server, String username, String password, String dnsServers, String searchDomains, String routes, boolean mppe, String l2tpSecret, String ipsecIdentifier, String ipsecSecret, String ipsecUserCert, String ipsecCaCert, String ipsecServerCert) throws RemoteException;

    int getVpnState() throws RemoteException;

    void disconnectVpn() throws RemoteException;

    long getTrafficInfo(long startTime, long endTime, int networkType) throws RemoteException;

    long getAppTrafficInfo(String packageName, int networkType) throws RemoteException;

    void setFirewallUidChainRule(int chain, int uid, boolean allow) throws RemoteException;

    void clearFirewallChain(String chain) throws RemoteException;

    void setWifiWhiteSsids(String[] ssids, int mode, int action) throws RemoteException;

    public abstract static class Stub extends Binder implements INetworkPolicy {
        /**
         * The same descriptor text is repeated as a literal throughout this file. Every copy must
         * match, because enforceInterface on the service side rejects a call whose interface token
         * differs.
         */
        private static final String DESCRIPTOR = "com.obrovik.usdk.profile.aidl.INetworkPolicy";
        /**
         * The codes 1 to 14 identify the methods on the wire. onTransact and every Proxy method
         * use the bare numbers rather than these constants, so editing a constant alone changes
         * nothing sent or received.
         */
        static final int TRANSACTION_clearFirewallChain = 13;
        static final int TRANSACTION_connectVPN = 7;
        static final int TRANSACTION_deleteAPN = 3;
        static final int TRANSACTION_disconnectVpn = 9;
        static final int TRANSACTION_getAppTrafficInfo = 11;
        static final int TRANSACTION_getCurrentApn = 5;
        static final int TRANSACTION_getTrafficInfo = 10;
        static final int TRANSACTION_getVpnState = 8;
        static final int TRANSACTION_queryAPN = 4;
        static final int TRANSACTION_setAPN = 2;
        static final int TRANSACTION_setCurrentApn = 6;
        static final int TRANSACTION_setFirewallUidChainRule = 12;
        static final int TRANSACTION_setHotpotInfo = 1;
        static final int TRANSACTION_setWifiWhiteSsids = 14;

        /**
         * Registering this object as the local interface for the descriptor lets
         * queryLocalInterface in asInterface return it directly to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.obrovik.usdk.profile.aidl.INetworkPolicy");
        }

        /**
         * Returns null for a null binder. When queryLocalInterface finds a local INetworkPolicy,
         * it returns that object and calls skip parceling. Otherwise it wraps the binder in a new
         * Proxy, so every call on the result becomes a transact.
         */
        public static INetworkPolicy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                return (INetworkPolicy) (localInterface != null && localInterface instanceof INetworkPolicy ? (INetworkPolicy) localInterface : new Stub.Proxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every numbered case first checks the interface token, then reads its arguments in
         * exactly the order the Proxy wrote them, and calls the implementation. It then writes the
         * no-exception header, followed by a result only for methods that return a value.
         * Returning true tells Binder the code was handled. Unknown codes are passed to Binder's
         * own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by cases 2 and 12 as the decoded boolean argument. It starts false and only
            // becomes true when the incoming int is nonzero.
            boolean flag = false;
            switch (code) {
                case 1:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Java evaluates the arguments left to right, so the reads happen as ssid,
                    // password, then security, matching the order of writes in
                    // Proxy.setHotpotInfo.
                    boolean hotspotResult = this.setHotpotInfo(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    // Booleans travel as ints: true is sent as 1 and false as 0, and the Proxy
                    // treats any nonzero value as true.
                    reply.writeInt(hotspotResult ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Seventeen values are read here in the exact sequence Proxy.setAPN writes
                    // them: twelve strings, the auth type int, two strings, the bearer int, and
                    // the roaming protocol string.
                    String apnName = data.readString();
                    String apnAddress = data.readString();
                    String apnProxy = data.readString();
                    String apnPort = data.readString();
                    String apnUser = data.readString();
                    String apnPassword = data.readString();
                    String apnServer = data.readString();
                    String apnMmsc = data.readString();
                    String apnMmsProxy = data.readString();
                    String apnMmsPort = data.readString();
                    String apnMcc = data.readString();
                    String apnMnc = data.readString();
                    int apnAuthType = data.readInt();
                    String apnType = data.readString();
                    String apnProtocol = data.readString();
                    int apnBearer = data.readInt();
                    String apnRoamingProtocol = data.readString();
                    // The last field is the current flag. For example, an incoming 1 sets flag to
                    // true and 0 leaves it false.
                    if(data.readInt() != 0) {
                        flag = true;
                    }

                    this.setAPN(apnName, apnAddress, apnProxy, apnPort, apnUser, apnPassword, apnServer, apnMmsc, apnMmsProxy, apnMmsPort, apnMcc, apnMnc, apnAuthType, apnType, apnProtocol, apnBearer, apnRoamingProtocol, flag);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // createStringArray reads the array that Proxy wrote with writeStringArray,
                    // and a null array arrives as null. The returned count goes back as a plain
                    // int.
                    int deleted = this.deleteAPN(data.readString(), data.createStringArray());
                    reply.writeNoException();
                    reply.writeInt(deleted);
                    return true;
                case 4:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // The query result is sent back as one string, and a null result is written
                    // and read back as null.
                    String queryResult = this.queryAPN(data.readString(), data.createStringArray());
                    reply.writeNoException();
                    reply.writeString(queryResult);
                    return true;
                case 5:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    int currentApn = this.getCurrentApn();
                    reply.writeNoException();
                    reply.writeInt(currentApn);
                    return true;
                case 6:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // The APN id comes in as an int, and the boolean outcome goes back as 1 or 0.
                    boolean apnSet = this.setCurrentApn(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(apnSet ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    String vpnName = data.readString();
                    int vpnType = data.readInt();
                    String vpnServer = data.readString();
                    String vpnUsername = data.readString();
                    String vpnPassword = data.readString();
                    String vpnDnsServers = data.readString();
                    String vpnSearchDomains = data.readString();
                    String vpnRoutes = data.readString();
                    // The MPPE flag sits between routes and the L2TP secret in the stream,
                    // matching where Proxy.connectVPN writes it. Moving either side shifts every
                    // later string by one field.
                    boolean vpnMppe;
                    if(data.readInt() != 0) {
                        vpnMppe = true;
                    } else {
                        vpnMppe = false;
                    }

                    // The six remaining VPN fields are all strings, read in the order L2TP secret,
                    // IPsec identifier, IPsec secret, user certificate, CA certificate, and server
                    // certificate.
                    String vpnL2tpSecret = data.readString();
                    String vpnIpsecIdentifier = data.readString();
                    String vpnIpsecSecret = data.readString();
                    String vpnIpsecUserCert = data.readString();
                    String vpnIpsecCaCert = data.readString();
                    String vpnIpsecServerCert = data.readString();
                    this.connectVPN(vpnName, vpnType, vpnServer, vpnUsername, vpnPassword, vpnDnsServers, vpnSearchDomains, vpnRoutes, vpnMppe, vpnL2tpSecret, vpnIpsecIdentifier, vpnIpsecSecret, vpnIpsecUserCert, vpnIpsecCaCert, vpnIpsecServerCert);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // There are no arguments to read beyond the token, and the state is returned
                    // as an int.
                    int vpnState = this.getVpnState();
                    reply.writeNoException();
                    reply.writeInt(vpnState);
                    return true;
                case 9:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Void methods still write the no-exception header so that Proxy's
                    // readException call finds it.
                    this.disconnectVpn();
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Reads start time and end time as longs, then network type as an int. The
                    // byte total goes back as a long, so the Proxy must read it with readLong.
                    long traffic = this.getTrafficInfo(data.readLong(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(traffic);
                    return true;
                case 11:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Reads the package name string and then the network type int, and returns the
                    // traffic figure as a long.
                    long appTraffic = this.getAppTrafficInfo(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(appTraffic);
                    return true;
                case 12:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Reads chain and uid as ints, then a third int that becomes the allow flag
                    // through flag. A nonzero value means true.
                    int firewallChain = data.readInt();
                    int firewallUid = data.readInt();
                    if(data.readInt() != 0) {
                        flag = true;
                    }

                    this.setFirewallUidChainRule(firewallChain, firewallUid, flag);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // The chain is sent here as a string, unlike the int chain used by
                    // setFirewallUidChainRule.
                    this.clearFirewallChain(data.readString());
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Reads the SSID array first, then the mode int and the action int. A null
                    // array on the client side arrives as null.
                    this.setWifiWhiteSsids(data.createStringArray(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                // This code skips enforceInterface. It only answers with the descriptor string, so
                // a caller can learn which interface this binder serves.
                case 1598968902:
                    reply.writeString("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs an implementation once per process. The first call with a non-null impl
         * succeeds and returns true. Any later call, or a call with null, returns false and leaves
         * the stored value unchanged.
         */
        public static boolean setDefaultImpl(INetworkPolicy impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns whatever setDefaultImpl stored, or null if nothing was installed. Every Proxy
         * method checks this when its transact is not handled.
         */
        public static INetworkPolicy getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Client-side half of the contract, created only by asInterface for a binder that is not
         * local. Each method takes two pooled Parcels, writes the token and arguments, and makes a
         * synchronous transact with flags 0 that waits for the reply. It then either delegates to
         * the default implementation or reads the exception header and result, and recycles both
         * Parcels in finally.
         */
        private static class Proxy implements INetworkPolicy {
            /**
             * This field is static, so one value is shared by every Proxy instance in the process.
             * It is set only through Stub.setDefaultImpl.
             */
            public static INetworkPolicy sDefaultImpl;
            /**
             * The remote binder that all transactions go to. asBinder hands it back, so callers
             * see the real remote object instead of the Proxy wrapper.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.obrovik.usdk.profile.aidl.INetworkPolicy";
            }

            public boolean setHotpotInfo(String ssid, String password, int security) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result=false;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    data.writeString(ssid);
                    data.writeString(password);
                    data.writeInt(security);
                    // transact returns false when the remote side did not handle code 1. In that
                    // case the call goes to the default implementation if one exists. Otherwise
                    // the code falls through and reads the reply as usual.
                    boolean handled = this.mRemote.transact(1, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setHotpotInfo(ssid, password, security);
                    }
                    // The service writes the exception header before the result, so it must be
                    // read first. If the service reported an exception, this rethrows it and the
                    // result is never read.
                    reply.readException();

                    // Any nonzero int decodes as true. For example, a reply of 1 gives true and 0
                    // gives false.
                    result = reply.readInt() != 0;
                } finally {
                    // Runs on normal return, on an early return through the default
                    // implementation, and when an exception is thrown. Both Parcels go back to the
                    // pool and must not be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void setAPN(String name, String apn, String proxy, String port, String user, String password, String server, String mmsc, String mmsProxy, String mmsPort, String mcc, String mnc, int authType, String type, String protocol, int bearer, String roamingProtocol, boolean current) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    data.writeString(name);
                    data.writeString(apn);
                    data.writeString(proxy);
                    data.writeString(port);
                    data.writeString(user);
                    data.writeString(password);
                    data.writeString(server);
                    data.writeString(mmsc);
                    data.writeString(mmsProxy);
                    data.writeString(mmsPort);
                    data.writeString(mcc);
                    data.writeString(mnc);
                    data.writeInt(authType);
                    data.writeString(type);
                    data.writeString(protocol);
                    data.writeInt(bearer);
                    data.writeString(roamingProtocol);
                    // The boolean is sent as 1 or 0 as the final field, where onTransact case 2
                    // reads it into flag.
                    data.writeInt(current ? 1 : 0);
                    boolean handled = this.mRemote.transact(2, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAPN(name, apn, proxy, port, user, password, server, mmsc, mmsProxy, mmsPort, mcc, mnc, authType, type, protocol, bearer, roamingProtocol, current);
                        return;
                    }

                    // The method returns nothing, but reading the header still surfaces any
                    // exception the service reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int deleteAPN(String selection, String[] selectionArgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    data.writeString(selection);
                    // writeStringArray accepts null and sends it so that the service's
                    // createStringArray returns null. The selection arguments therefore may be
                    // null.
                    data.writeStringArray(selectionArgs);
                    boolean handled = this.mRemote.transact(3, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().deleteAPN(selection, selectionArgs);
                        return result;
                    }

                    reply.readException();
                    // This is the int the service produced from deleteAPN, read after the
                    // exception header.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String queryAPN(String selection, String[] selectionArgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    data.writeString(selection);
                    data.writeStringArray(selectionArgs);
                    boolean handled = this.mRemote.transact(4, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().queryAPN(selection, selectionArgs);
                        return result;
                    }

                    reply.readException();
                    // The service may return null, and it arrives here as null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getCurrentApn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Only the interface token is sent, since the method takes no arguments.
                    boolean handled = this.mRemote.transact(5, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getCurrentApn();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean setCurrentApn(int apnId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result=false;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // The APN id is the only argument. The reply carries a 1 or 0 that is decoded
                    // below.
                    data.writeInt(apnId);
                    boolean handled = this.mRemote.transact(6, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setCurrentApn(apnId);
                    }

                    reply.readException();

                    // The int reply is turned into a boolean, with any nonzero value meaning true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void connectVPN(String name, int type, String server, String username, String password, String dnsServers, String searchDomains, String routes, boolean mppe, String l2tpSecret, String ipsecIdentifier, String ipsecSecret, String ipsecUserCert, String ipsecCaCert, String ipsecServerCert) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    data.writeString(name);
                    data.writeInt(type);
                    data.writeString(server);
                    data.writeString(username);
                    data.writeString(password);
                    data.writeString(dnsServers);
                    data.writeString(searchDomains);
                    data.writeString(routes);
                    // Writing mppe here, before l2tpSecret, keeps this order matched with the
                    // reads in onTransact case 7.
                    data.writeInt(mppe ? 1 : 0);
                    data.writeString(l2tpSecret);
                    data.writeString(ipsecIdentifier);
                    data.writeString(ipsecSecret);
                    data.writeString(ipsecUserCert);
                    data.writeString(ipsecCaCert);
                    data.writeString(ipsecServerCert);
                    boolean handled = this.mRemote.transact(7, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().connectVPN(name, type, server, username, password, dnsServers, searchDomains, routes, mppe, l2tpSecret, ipsecIdentifier, ipsecSecret, ipsecUserCert, ipsecCaCert, ipsecServerCert);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public int getVpnState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // No arguments are sent, and the reply carries the state as an int.
                    boolean handled = this.mRemote.transact(8, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getVpnState();
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void disconnectVpn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    boolean handled = this.mRemote.transact(9, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        // The default implementation is used only when the remote side did not
                        // handle code 9.
                        Stub.getDefaultImpl().disconnectVpn();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public long getTrafficInfo(long startTime, long endTime, int networkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Start time and end time are written as longs before the network type int.
                    // onTransact case 10 reads them back in that same order.
                    data.writeLong(startTime);
                    data.writeLong(endTime);
                    data.writeInt(networkType);
                    boolean handled = this.mRemote.transact(10, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getTrafficInfo(startTime, endTime, networkType);
                        return result;
                    }

                    reply.readException();
                    // The total is read as a long, matching the writeLong in onTransact case 10.
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public long getAppTrafficInfo(String packageName, int networkType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // The package name is written before the network type, the order that
                    // onTransact case 11 reads them.
                    data.writeString(packageName);
                    data.writeInt(networkType);
                    boolean handled = this.mRemote.transact(11, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().getAppTrafficInfo(packageName, networkType);
                        return result;
                    }

                    reply.readException();
                    result = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public void setFirewallUidChainRule(int chain, int uid, boolean allow) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int allowValue;
                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    data.writeInt(chain);
                    data.writeInt(uid);
                    // The allow flag becomes 1 or 0 before it is written. The default
                    // implementation still receives the original boolean.
                    allowValue = allow?1:0;
                    data.writeInt(allowValue);
                    boolean handled = this.mRemote.transact(12, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setFirewallUidChainRule(chain, uid, allow);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void clearFirewallChain(String chain) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // Only the chain string is sent.
                    data.writeString(chain);
                    boolean handled = this.mRemote.transact(13, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().clearFirewallChain(chain);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void setWifiWhiteSsids(String[] ssids, int mode, int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.obrovik.usdk.profile.aidl.INetworkPolicy");
                    // The SSID array goes first, followed by mode and then action. Swapping the
                    // two ints on either side would silently exchange their meanings.
                    data.writeStringArray(ssids);
                    data.writeInt(mode);
                    data.writeInt(action);
                    boolean handled = this.mRemote.transact(14, data, reply, 0);
                    if(!handled && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setWifiWhiteSsids(ssids, mode, action);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * A no-op implementation. Void methods do nothing, numeric results are 0, booleans are false,
     * and queryAPN and asBinder return null. An instance can be passed to Stub.setDefaultImpl so
     * that unhandled transactions get these neutral answers.
     */
    public static class Default implements INetworkPolicy {
        public IBinder asBinder() {
            // There is no binder behind this object, so any code that sends calls through asBinder
            // gets null here.
            return null;
        }

        public void clearFirewallChain(String chain) throws RemoteException {
        }

        public void connectVPN(String name, int type, String server, String username, String password, String dnsServers, String searchDomains, String routes, boolean mppe, String l2tpSecret, String ipsecIdentifier, String ipsecSecret, String ipsecUserCert, String ipsecCaCert, String ipsecServerCert) throws RemoteException {
        }

        public int deleteAPN(String selection, String[] selectionArgs) throws RemoteException {
            // Reports 0 deleted rows without touching any data.
            return 0;
        }

        public void disconnectVpn() throws RemoteException {
        }

        public long getAppTrafficInfo(String packageName, int networkType) throws RemoteException {
            return 0L;
        }

        public int getCurrentApn() throws RemoteException {
            return 0;
        }

        public long getTrafficInfo(long startTime, long endTime, int networkType) throws RemoteException {
            return 0L;
        }

        public int getVpnState() throws RemoteException {
            return 0;
        }

        public String queryAPN(String selection, String[] selectionArgs) throws RemoteException {
            // Returns null, the same value a remote query can return for no result.
            return null;
        }

        public void setAPN(String name, String apn, String proxy, String port, String user, String password, String server, String mmsc, String mmsProxy, String mmsPort, String mcc, String mnc, int authType, String type, String protocol, int bearer, String roamingProtocol, boolean current) throws RemoteException {
        }

        public boolean setCurrentApn(int apnId) throws RemoteException {
            // Always reports failure, since no APN is changed.
            return false;
        }

        public void setFirewallUidChainRule(int chain, int uid, boolean allow) throws RemoteException {
        }

        public boolean setHotpotInfo(String ssid, String password, int security) throws RemoteException {
            // Always reports failure, since no hotspot setting is applied.
            return false;
        }

        public void setWifiWhiteSsids(String[] ssids, int mode, int action) throws RemoteException {
        }
    }
}
