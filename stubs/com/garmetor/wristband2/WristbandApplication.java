// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.WristbandApplication: hands out the WristbandManager of a client.
package com.garmetor.wristband2;

import com.garmetor.wristband2.internal.WristbandManagerImpl;

import java.util.Map;
import java.util.WeakHashMap;

import app.connector.FcClient;

public class WristbandApplication {

    private static final Map<FcClient, WristbandManager> MANAGERS = new WeakHashMap<>();
    private static WristbandManager withoutClient;

    /** One manager per client, created on first use; a null client gets a manager that is never connected. */
    public static synchronized WristbandManager getWristbandManager(FcClient client) {
        if (client == null) {
            if (withoutClient == null) {
                withoutClient = new WristbandManagerImpl(null);
            }
            return withoutClient;
        }
        WristbandManager manager = MANAGERS.get(client);
        if (manager == null) {
            manager = new WristbandManagerImpl(client);
            MANAGERS.put(client, manager);
        }
        return manager;
    }
}
