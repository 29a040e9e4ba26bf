/* Stand-in for the Merlin connectivity library (com.novoda.merlin), which no registry here serves: only the members that the app calls. */
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** Answers from the device's ConnectivityManager; internet access is the active network being connected. */
public class MerlinsBeard {
    private final ConnectivityManager connectivityManager;

    MerlinsBeard(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public interface InternetAccessCallback {
        void onResult(boolean hasInternetAccess);
    }

    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard(context.getApplicationContext());
        }
    }

    boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnectedToWifi() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isConnectedToMobileNetwork() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    private boolean isConnectedTo(int type) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /**
     * Reports only whether the active network is connected, posted to the main looper; the Merlin
     * library's hasInternetAccess instead checks by making a request to an endpoint.
     */
    public void hasInternetAccess(final InternetAccessCallback callback) {
        final boolean connected = isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(connected);
            }
        });
    }
}
