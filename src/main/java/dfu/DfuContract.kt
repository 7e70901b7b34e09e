/*
 * Plain bundle of the objects an update or log export needs, fixed at construction, plus two
 * nested enums. One enum picks how the band enters update mode, the other what kind of file goes
 * to it.
 */
package dfu

import app.connector.DeviceConnector
import java.io.File

/**
 * What an update or log export of the band works with: the client core, the connector of the
 * band, whether exported files are deleted once sent, and where they are written.
 */
class DfuContract(
    val core: fc.core.FcClient,
    val connector: DeviceConnector,
    val deleteFileAfterSend: Boolean,
    val logDirectory: File?
) {
    /** How the band is put into update mode. */
    enum class DfuMode {
        /** The band is asked to restart into its boot loader. */
        NORMAL,

        /** The band already is in its boot loader. */
        FORCE
    }

    /** What is sent to the band. */
    enum class DfuType {
        FIRMWARE,
        DIAL,
        GAME
    }
}
