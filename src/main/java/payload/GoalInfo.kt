package payload

/** Daily goals: steps, distance in meters and calories in kcal. */
data class GoalInfo(
    val steps: Int,
    val distance: Int,
    val calories: Int,
)
