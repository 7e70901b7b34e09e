/*
 * Collects one answer from an API call: either callback stores the payload and sets ok, and
 * succeeded() polls until ok is set. The fields are volatile because the callbacks run on the main
 * looper while the waiting test reads them.
 */
package com.dorlebex.http.utils;

import com.dorlebex.hitfitpro.LocalStandIns;

/** Catches what an API class hands its listener (on the main looper) for the tests of this package. */
final class Answer implements HttpBaseUtils.OnResponseListenerBase<Object> {

    /**
     * Null means no answer has come yet.
     */
    volatile Boolean ok;
    volatile Object data;

    @Override
    public void onSuccess(Object data) {
        this.data = data;
        ok = true;
    }

    @Override
    public void onFail(Object data) {
        this.data = data;
        ok = false;
    }

    /** Waits for the answer; true when it was a success. */
    boolean succeeded() {
        // A timeout throws instead of returning false, so a missing answer is never taken for a
        // refusal.
        if (!LocalStandIns.waitFor(() -> ok != null)) throw new AssertionError("no answer from the server stand-in");
        return ok;
    }
}
