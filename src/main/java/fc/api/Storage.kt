/*
 * Exposes one SharedPreferences instance; how it is created is up to the implementation.
 */
package fc.api

import android.content.SharedPreferences

/** Private key-value store of the band client. */
interface Storage {
    val preferences: SharedPreferences
}
