/*
 * A single logging switch, read with isLogging and set with setLogging.
 */
package fc.api

/** Client settings shared by the connection and its components. */
interface SettingsHolder {
    fun setLogging(enable: Boolean)

    fun isLogging(): Boolean
}
