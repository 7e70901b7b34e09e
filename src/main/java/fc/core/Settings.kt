/*
 * The logging flag sits in a volatile field, so a change made on one thread is seen on others.
 */
package fc.core

import fc.api.SettingsHolder

internal class Settings : SettingsHolder {
    @Volatile
    private var logging = false

    override fun setLogging(enable: Boolean) {
        logging = enable
    }

    override fun isLogging(): Boolean = logging
}
