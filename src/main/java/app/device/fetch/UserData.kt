/*
 * Holds a title, a message and an optional list of CusQrd entries with value semantics. equals
 * compares all three fields and treats two nulls as equal. hashCode folds the fields with the
 * multiplier 31, counting null as 0, so equal objects hash alike.
 */
package app.device.fetch

class UserData(
    val title: String?,
    val msg: String?,
    val cusQrds: List<CusQrd>?,
) {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserData) return false

        if (title != other.title) return false
        if (msg != other.msg) return false
        // List equality compares elements in order, which uses CusQrd.equals below.
        if (cusQrds != other.cusQrds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (msg?.hashCode() ?: 0)
        result = 31 * result + (cusQrds?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The text starts with "GgUserData", not the class name.
        return "GgUserData(title=$title, msg=$msg, cusQrds=$cusQrds)"
    }

    /**
     * A pair of nullable strings, compared and hashed field by field in the same way as the outer
     * class.
     */
    class CusQrd(
        val tagUrl: String?, val tagTitle: String?
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CusQrd) return false

            if (tagUrl != other.tagUrl) return false
            if (tagTitle != other.tagTitle) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tagUrl?.hashCode() ?: 0
            result = 31 * result + (tagTitle?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CusQrd(tagUrl=$tagUrl, tagTitle=$tagTitle)"
        }
    }

}
