package app.device.feature

/**
 * Being a data class, equality and hashCode cover all eight properties, including the
 * gpsHotStartProvider reference.
 */
data class FcBuiltInFeatures(
    /**
     * 是否自动设置手表的语言。
     */
    val autoSetLanguage: Boolean,

    /**
     * 是否自动设置手表的时间。
     */
    val autoSetTime: Boolean,

    /**
     * 是否支持 Media Control
     */
    val mediaControl: Boolean,

    /**
     * 是否支持 Telephony Control
     */
    val telephonyControl: Boolean,

    /**
     * 是否支持 Music Control
     */
    val musicControl: Boolean,

    /**
     * GPS hot start implementation
     */
    val gpsHotStartProvider : GpsHotStartProvider?,

    /**
     * Sensor Game 服务器 apiKey
     */
    val sensorGameApiKey: String?,

    /**
     * Cache flags
     */
    val cacheFlags: Int,
) {
    /** The cache flags under the name the connector reads. */
    val cacheOptions: Int get() = cacheFlags

    /**
     * Lists every property in declaration order; a null gpsHotStartProvider or sensorGameApiKey
     * prints as "null".
     */
    override fun toString(): String {
        return buildString {
            append("FcBuiltInFeatures(autoSetLanguage=").append(this@FcBuiltInFeatures.autoSetLanguage).append(", ")
            append("autoSetTime=").append(this@FcBuiltInFeatures.autoSetTime).append(", ")
            append("mediaControl=").append(this@FcBuiltInFeatures.mediaControl).append(", ")

            append("telephonyControl=").append(this@FcBuiltInFeatures.telephonyControl).append(", ")
            append("musicControl=").append(this@FcBuiltInFeatures.musicControl).append(", ")

            append("gpsHotStartProvider=").append(this@FcBuiltInFeatures.gpsHotStartProvider).append(", ")

            append("sensorGameApiKey=").append(this@FcBuiltInFeatures.sensorGameApiKey).append(", ")
            append("cacheFlags=").append(this@FcBuiltInFeatures.cacheFlags).append(')')
        }
    }
}
