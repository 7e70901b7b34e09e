/*
 * Fills a new HealthyDataResult from a PersonalInfo with the same eight fields and mappings as
 * HealthyDataResultConverter, so a change made to one mapping is not picked up by the other.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.HealthyDataResult
import kf.PersonalInfo

internal object HealthyDataResultSecondConverter : (PersonalInfo) -> HealthyDataResult {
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
