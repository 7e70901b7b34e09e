/*
 * Holds one process-wide FcClient and configures it. It also starts the mode 2 and mode 3
 * connectors that BleManager keeps. BleManager.init calls init first and then initMode3 and
 * initMode2, so the client exists before any connector is set up.
 */
package app.ble2;

import android.app.Application;

import app.connector.FcClient;
import app.device.feature.FcBuiltInFeatures;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class AppConfigurator {
    public FcClient rxClient;
    public static AppConfigurator instance = null;


    public static AppConfigurator getInstance() {
        if (instance == null) {
            instance = new AppConfigurator();

        }
        return instance;
    }

    public FcClient getRxClient() {
        return rxClient;
    }

    public void init(Application application) {

        // The client is built only once. Later calls reuse it but still enable auth and install
        // the RxJava error handler again.
        if (rxClient == null) {
            final FcBuiltInFeatures client = new FcBuiltInFeatures(true, false, true, false, false, null, null, 0);

            rxClient = new FcClient.Builder(application)

                    .setDebugMode(true)
                    .setFeatures(client)
                    .build();
        }


        rxClient.setAuthEnabled(true);


        // Errors that RxJava could not deliver are ignored.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) {
            }

        });


    }

    public void initMode2(Application application) {
        // The getter creates the connector by reflection when it is missing, and returns null only
        // if that creation failed.
        if (BleManager.getInstance().getMode2Handler() != null) {
            BleManager.getInstance().getMode2Handler().initialize(application);

        }

    }

    public void initMode3(Application application) {
        if (BleManager.getInstance().getMode3Handler() != null) {
            BleManager.getInstance().getMode3Handler().initialize(application);
        }

    }


}
