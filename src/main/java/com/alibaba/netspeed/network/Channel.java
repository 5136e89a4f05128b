/*
 * ConnectivityManagerDelegate wraps one ConnectivityManager taken from a Context and turns
 * NetworkInfo into NetworkState. The static helpers instead reach the system through the
 * Application kept in Utils, so Utils.storeApplication must run before getAllNetworks or
 * getLinkAddress. A state's connected flag, type and subtype feed getConnectionType, and
 * stringConnectionType turns the resulting ConnectionType into the label used in results. Geo data
 * stored under a code by setIpInfoWithCode lives in one static object shared by all delegates;
 * getNetInfo merges its "default" entry into the link details under a lock. requestMobileNetwork
 * keeps its callback so that releaseCallback can unregister it later.
 */
package com.alibaba.netspeed.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's networks as the probes see them: their state, connection type and net id, and a
 * request that brings the cellular network up beside wifi.
 */
public class Channel {

    /**
     * Produced by getConnectionType: CONNECTION_NONE means not connected, and CONNECTION_UNKNOWN
     * means a connected network whose type or mobile subtype the switch does not map.
     */
    public enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_ETHERNET,
        CONNECTION_WIFI,
        CONNECTION_2G,
        CONNECTION_3G,
        CONNECTION_4G,
        CONNECTION_5G,
        CONNECTION_NONE,
        CONNECTION_BLUETOOTH,
        CONNECTION_VPN
    }

    /**
     * Immutable snapshot. toState fills it with false, -1, -1 when no NetworkInfo exists, and
     * getConnectionType then yields CONNECTION_NONE for it.
     */
    public static class NetworkState {
        private final boolean connected;
        private final int type;
        private final int subType;

        public NetworkState(boolean connected, int type, int subType) {
            this.connected = connected;
            this.type = type;
            this.subType = subType;
        }

        public boolean isConnected() {
            return connected;
        }

        public int getNetworkType() {
            return type;
        }

        public int getNetworkSubType() {
            return subType;
        }
    }

    /**
     * Instance methods use the ConnectivityManager fetched once at construction, while the geo map
     * and getLinkAddress are static and need no instance.
     */
    public static class ConnectivityManagerDelegate {
        /** Geo information of this client by code ("default"), from the policy answers. */
        private static final JSONObject mIpInfo = new JSONObject();
        private final ConnectivityManager mConnectivityManager;
        private ConnectivityManager.NetworkCallback mCallback;

        public ConnectivityManagerDelegate(Context context) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        public NetworkState getNetworkState() {
            return toState(mConnectivityManager.getActiveNetworkInfo());
        }

        public NetworkState getNetworkState(Network network) {
            return toState(mConnectivityManager.getNetworkInfo(network));
        }

        /**
         * A null NetworkInfo, as for no active network, becomes a disconnected state rather than
         * null, so callers of both getNetworkState overloads need no null check.
         */
        private static NetworkState toState(NetworkInfo info) {
            if (info == null) {
                return new NetworkState(false, -1, -1);
            }
            return new NetworkState(info.isConnected(), info.getType(), info.getSubtype());
        }

        public Network getDefaultNetwork() {
            return mConnectivityManager.getActiveNetwork();
        }

        /** -1 when there is no default network. */
        public long getDefaultNetId() {
            Network network = getDefaultNetwork();
            return network == null ? -1 : networkToNetId(network);
        }

        public boolean hasInternetCapability(Network network) {
            // False when the system returns no capabilities for the network. Otherwise it is true
            // only if the network reports NET_CAPABILITY_INTERNET.
            NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        /** The interface, its addresses and first DNS server, with the client's geo information. */
        public JSONObject getNetInfo(Network network) {
            JSONObject netInfo = new JSONObject();
            // A JSONException from any put is logged, and the partly filled object is still
            // returned.
            try {
                LinkProperties properties = mConnectivityManager.getLinkProperties(network);
                if (properties != null) {
                    netInfo.put("interface", properties.getInterfaceName());
                    String ips = "";
                    for (LinkAddress address : properties.getLinkAddresses()) {
                        ips += (ips.length() == 0 ? "" : ",") + address.getAddress().getHostAddress();
                    }
                    netInfo.put("ip", ips);
                    List<InetAddress> dns = properties.getDnsServers();
                    // Only the first DNS server is reported, and the key is absent when the list
                    // is empty.
                    if (!dns.isEmpty()) {
                        netInfo.put("dns", dns.get(0).getHostAddress());
                    }
                }
                // The lock keeps a concurrent setIpInfoWithCode from changing the shared object
                // while its keys are copied. Each geo key overwrites a same-named key set above,
                // such as "ip".
                synchronized (mIpInfo) {
                    JSONObject geo = mIpInfo.optJSONObject("default");
                    if (geo != null) {
                        for (Iterator<String> keys = geo.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            netInfo.put(key, geo.get(key));
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("ns-channel", "getNetInfo: " + e.getMessage());
            }
            return netInfo;
        }

        /**
         * Replaces any object stored earlier under the same code, and only the "default" entry is
         * read by getNetInfo.
         */
        public static void setIpInfoWithCode(String code, JSONObject ipInfo) {
            synchronized (mIpInfo) {
                try {
                    mIpInfo.put(code, ipInfo);
                } catch (JSONException e) {
                    Log.e("ns-channel", "setIpInfoWithCode: " + e.getMessage());
                }
            }
        }

        /** The addresses of the network's link, e.g. "192.168.1.2" and "fe80::1". */
        public static String[] getLinkAddress(Network network) {
            // Uses the Application stored in Utils rather than a delegate's manager, so it fails
            // if Utils.storeApplication has not run.
            ConnectivityManager cm = (ConnectivityManager) Utils.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties properties = cm.getLinkProperties(network);
            if (properties == null) {
                return new String[0];
            }
            List<LinkAddress> addresses = properties.getLinkAddresses();
            // One entry per link address, in the order LinkProperties lists them. Missing link
            // properties give an empty array, never null.
            String[] res = new String[addresses.size()];
            for (int i = 0; i < res.length; i++) {
                res[i] = addresses.get(i).getAddress().getHostAddress();
            }
            return res;
        }

        /**
         * Asks for a cellular network with internet access even while another network is the
         * default. Calling this again replaces the remembered callback, so only the latest one is
         * released.
         */
        public void requestMobileNetwork(ConnectivityManager.NetworkCallback callback) {
            mCallback = callback;
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build();
            mConnectivityManager.requestNetwork(request, callback);
        }

        /**
         * Does nothing when no callback is remembered, and clearing the field makes a second call
         * a no-op.
         */
        public void releaseCallback() {
            if (mCallback != null) {
                mConnectivityManager.unregisterNetworkCallback(mCallback);
                mCallback = null;
            }
        }
    }

    public static Network[] getAllNetworks() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getAllNetworks();
    }

    public static long networkToNetId(Network network) {
        // The net id is the Network's handle; getDefaultNetId uses -1 when there is no network.
        return network.getNetworkHandle();
    }

    /**
     * A disconnected state wins over any type. For TYPE_MOBILE the subtype picks the generation,
     * e.g. NETWORK_TYPE_LTE gives CONNECTION_4G and NETWORK_TYPE_NR gives CONNECTION_5G. Any other
     * type or unlisted subtype, including -1, gives CONNECTION_UNKNOWN.
     */
    public static ConnectionType getConnectionType(boolean isConnected, int type, int subType) {
        if (!isConnected) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return ConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_VPN:
                return ConnectionType.CONNECTION_VPN;
            case ConnectivityManager.TYPE_MOBILE:
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return ConnectionType.CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return ConnectionType.CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ConnectionType.CONNECTION_4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return ConnectionType.CONNECTION_5G;
                    default:
                        return ConnectionType.CONNECTION_UNKNOWN;
                }
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }

    /**
     * Maps each value to its result label, e.g. CONNECTION_4G to "4G". A null type throws
     * NullPointerException from the switch.
     */
    public static String stringConnectionType(ConnectionType type) {
        switch (type) {
            case CONNECTION_ETHERNET:
                return "ethernet";
            case CONNECTION_WIFI:
                return "wifi";
            case CONNECTION_2G:
                return "2G";
            case CONNECTION_3G:
                return "3G";
            case CONNECTION_4G:
                return "4G";
            case CONNECTION_5G:
                return "5G";
            case CONNECTION_NONE:
                return "none";
            case CONNECTION_BLUETOOTH:
                return "bluetooth";
            case CONNECTION_VPN:
                return "vpn";
            default:
                return "unknown";
        }
    }
}
