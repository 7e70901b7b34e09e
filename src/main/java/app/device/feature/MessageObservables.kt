/*
 * Gives a connection's incoming message stream with each item cast to FcMessageInfo.
 */
package app.device.feature

import app.message.FcMessageInfo
import fc.ops.Connection
import io.reactivex.rxjava3.core.Observable

internal object MessageObservables {

    fun observeMessages(connector: Connection): Observable<FcMessageInfo> {
        return connector.observerMessage()
            .map(::asMessageInfo)
    }

    /**
     * An item of another type throws ClassCastException, which ends the stream with an error.
     */
    private fun asMessageInfo(data: Any): FcMessageInfo = data as FcMessageInfo

}
