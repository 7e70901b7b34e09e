package payload

/** The user's body data as the band uses it: sex, age in years, height in cm, weight in kg. */
data class UserInfo(
    val male: Boolean,
    val age: Int,
    val height: Int,
    val weight: Int,
)
