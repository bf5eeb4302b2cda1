package com.cyvora.mnjt.biztool.netchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches connectivity and tells every listener when the network type changes: onConnect with the
 * new {@link NetType} when a network comes or changes, onDisConnect when none is left.
 */
public class NetChangeManager {

    private static final NetChangeManager INSTANCE = new NetChangeManager();

    private final Map<String, NetChangerListener> listeners = new LinkedHashMap<>();
    private Context context;
    /**
     * The type last seen; a broadcast that leaves it unchanged tells nobody.
     */
    private int lastNetType = NetType.NONE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            onNetChange(NetworkUtils.getNetType(context));
        }
    };

    public static NetChangeManager get() {
        return INSTANCE;
    }

    /**
     * Starts watching; later calls do nothing.
     */
    public synchronized void register(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext();
        lastNetType = NetworkUtils.getNetType(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A listener added under a key already in use replaces the earlier one.
     */
    public synchronized void addNetChangeListener(String key, NetChangerListener listener) {
        listeners.put(key, listener);
    }

    public synchronized void removeNetChangeListener(String key) {
        listeners.remove(key);
    }

    private void onNetChange(int netType) {
        List<NetChangerListener> targets;
        synchronized (this) {
            if (netType == lastNetType) {
                return;
            }
            lastNetType = netType;
            targets = new ArrayList<>(listeners.values());
        }
        for (NetChangerListener listener : targets) {
            if (listener == null) {
                continue;
            }
            if (netType == NetType.NONE) {
                listener.onDisConnect();
            } else {
                listener.onConnect(netType);
            }
        }
    }
}
