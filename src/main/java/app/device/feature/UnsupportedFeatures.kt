/*
 * Returns a Completable that fails with FcUnSupportFeatureException when subscribed.
 */
package app.device.feature

import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import io.reactivex.rxjava3.core.Completable

internal object UnsupportedFeatures {

    fun unsupportedFeature(method: String): Completable {
        return Completable.error(FcUnSupportFeatureException())
    }

}
