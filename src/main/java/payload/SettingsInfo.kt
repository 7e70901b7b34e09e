package payload

/** Several configuration sections written together, in list order. */
data class SettingsInfo(
    val sections: List<BandInfo>,
)
