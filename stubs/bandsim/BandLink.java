// Stand-in seam for a band's radio (a device, which is not rebuilt): the vendor SDK stand-ins write the bytes they
// would write to a GATT characteristic here, and get back what the band would notify.
package bandsim;

public interface BandLink {

    /** Receives what the band sends: one notification's bytes, and connection state changes. */
    interface Listener {
        void onReceive(byte[] data);

        void onStateChanged(boolean connected);
    }

    void connect(Listener listener);

    void write(byte[] data);

    void disconnect();
}
