/*
 * Wraps a Storage and reads its preferences on every access instead of caching them.
 */
package app.storage

import android.content.SharedPreferences
import fc.api.Storage

/** The band client's private store as the feature classes see it. */
class InternalStorage(val storage: Storage) {
    val preferences: SharedPreferences get() = storage.preferences
}
