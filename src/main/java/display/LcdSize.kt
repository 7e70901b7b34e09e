package display

/** Pixel size of the band's screen. */
data class LcdSize(val width: Int, val height: Int)
