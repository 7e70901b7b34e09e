package app.dial

import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape

/** The band's LCD: the screen [index] and its [shape] (null when the band did not report one). */
data class LcdShape(
    val index: Int,
    val shape: FcShape?,
)
