/*
 * Plain holder; without equals, instances compare by reference, and toString prints both fields.
 */
package app.message

/**
 * A message the band sent on its own: [type] is the event code, [data] its payload.
 */
class FcMessageInfo(
    val type: Int,
    val data: Any?,
) {
    override fun toString(): String = "FcMessageInfo(type=$type, data=$data)"
}
