// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.KCTDFUServiceController: pause/resume/abort of a running update.
package com.valbelia.bluetooth;

import no.nordicsemi.android.dfu.DfuServiceController;

public class KCTDFUServiceController {
    private final DfuServiceController controller;

    public KCTDFUServiceController(DfuServiceController controller) {
        this.controller = controller;
    }

    public void pause() {
        controller.pause();
    }

    public void resume() {
        controller.resume();
    }

    public void abort() {
        controller.abort();
    }

    public boolean isPaused() {
        return controller.isPaused();
    }

    public boolean isAborted() {
        return controller.isAborted();
    }
}
