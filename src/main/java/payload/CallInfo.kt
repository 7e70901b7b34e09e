package payload

/** An incoming call shown on the band: caller [name] (or number) and [number]. */
data class CallInfo(
    val name: String?,
    val number: String?,
)
