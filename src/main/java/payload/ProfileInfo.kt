package payload

/** Body parameters of the band's calculations: sex, height in cm, weight and goal weight in kg. */
data class ProfileInfo(
    val male: Boolean,
    val height: Int,
    val weight: Float,
    val goalWeight: Float,
)
