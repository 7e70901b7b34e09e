/*
 * Copies eight readings from a PersonalInfo into a new HealthyDataResult, field for field under
 * matching names: heart rate, oxygen, both blood pressures, respiratory rate, wrist and body
 * temperature, and pressure.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.HealthyDataResult
import kf.PersonalInfo

internal object HealthyDataResultConverter : (PersonalInfo) -> HealthyDataResult {
    override fun invoke(t: PersonalInfo): HealthyDataResult {
        return HealthyDataResult().apply {
            heartRate = t.heartRate
            oxygen = t.oxygen
            diastolicPressure = t.diastolicPressure
            systolicPressure = t.systolicPressure
            respiratoryRate = t.respiratoryRate
            temperatureWrist = t.temperatureWrist
            temperatureBody = t.temperatureBody
            pressure = t.pressure
        }
    }
}
