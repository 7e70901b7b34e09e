package app.model

/** Dial UI info of the band: the current and the number of UI styles, and the style index. */
data class StyleInfo(
    val current: Int,
    val count: Int,
    val styleIndex: Int,
)
