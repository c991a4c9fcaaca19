/*
 * Reports whether the active network is connected, asking the system ConnectivityManager each
 * time.
 */
package com.lorritix.android.lorriTix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkStatus {
    Context context;

    private NetworkStatus(Context context) {
        this.context = context;
    }

    /**
     * Makes a new object on each call; nothing is kept between calls.
     */
    public static NetworkStatus getInstance(Context context) {
        return new NetworkStatus(context);
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, as when the tests set it to null, the answer is false.
        return info != null && info.isConnected();
    }
}
