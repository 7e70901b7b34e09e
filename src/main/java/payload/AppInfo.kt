/*
 * isEnabled tests one bit of the mask, and codes outside 0..31 are false; flags 5 enables types 0
 * and 2.
 */
package payload

/**
 * Which apps' notifications the band shows: bit n of [flags] enables app code n (the codes of
 * [MessageInfo.type]).
 */
data class AppInfo(
    val flags: Int,
) {
    fun isEnabled(type: Int): Boolean = type in 0..31 && flags and (1 shl type) != 0
}
