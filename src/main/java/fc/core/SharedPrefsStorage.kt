/*
 * Backs Storage with one private SharedPreferences file, opened once when the object is
 * constructed.
 */
package fc.core

import android.content.Context
import android.content.SharedPreferences
import fc.api.Storage

class SharedPrefsStorage(context: Context) : Storage {
    override val preferences: SharedPreferences = context.getSharedPreferences("fc_internal_storage", Context.MODE_PRIVATE)

    companion object {
    }
}
