package payload

/** A phone notification shown on the band: app [type] code, [title] and [content]. */
data class MessageInfo(
    val type: Int,
    val title: String?,
    val content: String?,
)
