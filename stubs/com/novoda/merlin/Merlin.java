/* Stand-in for the Merlin connectivity library (com.novoda.merlin), which no registry here serves: only the members that the app calls. */
package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * While bound, listens for connectivity changes and tells the registered connectables or
 * disconnectables; on bind, tells the registered bindables the current status.
 */
public class Merlin {
    private final Context context;
    private final MerlinsBeard merlinsBeard;
    private final Set<Connectable> connectables = new LinkedHashSet<>();
    private final Set<Disconnectable> disconnectables = new LinkedHashSet<>();
    private final Set<Bindable> bindables = new LinkedHashSet<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (merlinsBeard.isConnected()) {
                for (Connectable connectable : connectables) {
                    connectable.onConnect();
                }
            } else {
                for (Disconnectable disconnectable : disconnectables) {
                    disconnectable.onDisconnect();
                }
            }
        }
    };
    private boolean bound;

    Merlin(Context context) {
        this.context = context;
        merlinsBeard = new MerlinsBeard(context);
    }

    public static class Builder {
        /**
         * In this stub these three builder methods only return the builder, so every kind of
         * callback can be registered whichever of them is called, while in Merlin a callback kind
         * must be enabled on the builder before its listeners can be registered.
         */
        public Builder withConnectableCallbacks() {
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            return this;
        }

        public Builder withBindableCallbacks() {
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context.getApplicationContext());
        }
    }

    public void bind() {
        if (bound) {
            return;
        }
        bound = true;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Posted, so that bindables registered right after bind() hear the status too.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkStatus status = new NetworkStatus(merlinsBeard.isConnected());
                for (Bindable bindable : bindables) {
                    bindable.onBind(status);
                }
            }
        });
    }

    public void unbind() {
        if (bound) {
            bound = false;
            context.unregisterReceiver(receiver);
        }
    }

    public void registerConnectable(Connectable connectable) {
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        disconnectables.add(disconnectable);
    }

    public void registerBindable(Bindable bindable) {
        bindables.add(bindable);
    }
}
