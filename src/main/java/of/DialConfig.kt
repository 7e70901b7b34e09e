/*
 * Read-only holders for a dial layout: a DialConfig owns a nullable list of DialBin, and each
 * DialBin owns a nullable list of Component with size, position and style index. None of these are
 * data classes, so equality is by identity.
 */
package of

/** Dial layout of the band: the bin it runs and the sub-bins (elements) with their components. */
class DialConfig(
    val uiNum: Int,
    val uiSerial: String?,
    val dialNum: Int,
    val binVersion: Int,
    val dialPosition: Int,
    val lcd: Int,
    val toolVersion: String?,
    val shape: String?,
    val elements: List<DialBin>?,
) {
    class DialBin(
        val dialType: Int,
        val dialNum: Int,
        val binVersion: Int,
        val binFlag: Int,
        val dialSpace: Int,
        val components: List<Component>?,
    )

    class Component(
        val width: Int,
        val height: Int,
        val positionX: Int,
        val positionY: Int,
        val styleCurrent: Int,
        val styleCount: Int,
    )
}
