/*
 * Because it is a fun interface with one method, a lambda can implement it.
 */
package app.device.feature

/**
 * Supplies GPS assistance (ephemeris) data for the band's hot start, or null when none is at
 * hand; called on a background thread.
 */
fun interface GpsHotStartProvider {
    fun provide(): ByteArray?
}
