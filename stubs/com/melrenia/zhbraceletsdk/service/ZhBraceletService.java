// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.service.ZhBraceletService (not on Maven Central):
// the bound service of the SDK on top of the tree's BaseBraceletService; a stand-in band (bandsim) takes the place of GATT.
package com.melrenia.zhbraceletsdk.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import bandsim.BandLink;
import bandsim.BandLinks;

public class ZhBraceletService extends BaseBraceletService {

    /** The binder handed to BraceletServiceManager; it gives the service itself. */
    public class LocalBinder extends BaseBraceletService.LocalBinder {
        public LocalBinder() {
            ZhBraceletService.this.super();
        }

        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    private final LocalBinder localBinder = new LocalBinder();

    /** The stand-in band's link while one is open in place of the GATT connection. */
    private volatile BandLink bandLink;

    @Override
    public void onCreate() {
        super.onCreate();
        packetHandler = new LinkProtocol(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onDestroy() {
        closeBandLink();
        super.onDestroy();
    }

    public void addConnectorListener(ConnectorListener listener) {
        if (!connectorListeners.contains(listener)) {
            connectorListeners.add(listener);
        }
    }

    public void removeConnectorListener(ConnectorListener listener) {
        connectorListeners.remove(listener);
    }

    /** Registers the listener for the band's data (the BleProtocol callbacks). */
    public void addSimplePerformerListenerLis(SimplePerformerListener listener) {
        if (!performerListeners.contains(listener)) {
            performerListeners.add(listener);
        }
        packetHandler.addListener(listener);
    }

    public void removeSimplePerformerListener(SimplePerformerListener listener) {
        performerListeners.remove(listener);
        packetHandler.removeListener(listener);
    }

    /** The protocol object that sends the commands (sync, settings, messages) to the connected band. */
    public BleProtocol getProtocol() {
        return packetHandler;
    }

    public boolean isConnected() {
        return bleConnected;
    }

    @Override
    public void setBleConnectState(boolean bleConnectState) {
        bleConnected = bleConnectState;
    }

    /**
     * Connects to the band at address: a stand-in band when one is registered there, else the GATT link of the base
     * service. Listeners hear onConnectFailed when no attempt could start.
     */
    @Override
    public boolean connect(String address) {
        closeBandLink();
        BandLinks.Band band = address == null ? null : BandLinks.find(address);
        if (band == null) {
            boolean started = super.connect(address);
            if (!started) {
                for (int i = 0; i < connectorListeners.size(); i++) {
                    connectorListeners.get(i).onConnectFailed();
                }
            }
            return started;
        }
        if (bluetoothGatt != null) {
            closeGatt();
        }
        final BandLink link = band.open();
        final String name = band.getName();
        bandLink = link;
        link.connect(new BandLink.Listener() {
            @Override
            public void onReceive(byte[] data) {
                handler.post(() -> {
                    if (bandLink == link) {
                        deliver(data);
                    }
                });
            }

            @Override
            public void onStateChanged(boolean connected) {
                handler.post(() -> onBandState(link, name, address, connected));
            }
        });
        return true;
    }

    private void onBandState(BandLink link, String name, String address, boolean connected) {
        if (connected) {
            if (bandLink != link) {
                return;
            }
            setBleConnectState(true);
            storeAddress(name, address);
            ConnectorNotifier.notifyConnected(connectorListeners);
        } else {
            if (bandLink == link) {
                bandLink = null;
            }
            setBleConnectState(false);
            ConnectorNotifier.notifyDisconnected(connectorListeners);
        }
    }

    /** One notification of the band, handed to the protocol as the notify characteristic would carry it. */
    private void deliver(byte[] data) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BleUuid.notifyUuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(data);
        packetHandler.onCharacteristicChanged(c);
    }

    private void closeBandLink() {
        BandLink link = bandLink;
        if (link != null) {
            link.disconnect();
        }
    }

    /** Drops the link and forgets the address, so the base service does not reconnect. */
    @Override
    public void disconnectDevice() {
        store.saveAddress("");
        if (bandLink != null) {
            closeBandLink();
        } else if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /** BleProtocol whose writes go to the stand-in band while its link is open. */
    final class LinkProtocol extends BleProtocol {
        LinkProtocol(Context context) {
            super(context);
        }

        @Override
        public boolean writeRawData(byte[] data) {
            BandLink link = bandLink;
            if (link == null) {
                return super.writeRawData(data);
            }
            if (data == null || data.length == 0) {
                return false;
            }
            link.write(data);
            return true;
        }

        @Override
        public boolean writeDataPacket(byte[] data) {
            BandLink link = bandLink;
            if (link == null) {
                return super.writeDataPacket(data);
            }
            link.write(data);
            return true;
        }
    }
}
