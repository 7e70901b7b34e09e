package kf

/** One set of health readings the band measured. */
data class PersonalInfo(
    val heartRate: Int = 0,
    val oxygen: Int = 0,
    val diastolicPressure: Int = 0,
    val systolicPressure: Int = 0,
    val respiratoryRate: Int = 0,
    val temperatureWrist: Float = 0f,
    val temperatureBody: Float = 0f,
    val pressure: Int = 0,
)
