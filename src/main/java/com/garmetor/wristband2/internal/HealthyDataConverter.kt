/*
 * Copies the eight health readings of a PersonalInfo (heart rate, oxygen, both blood pressures,
 * respiratory rate, wrist and body temperature, and pressure) one by one into a new
 * HealthyDataResult.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.HealthyDataResult
import kf.PersonalInfo

internal object HealthyDataConverter : Function1<PersonalInfo, HealthyDataResult> {

    override fun invoke(from: PersonalInfo): HealthyDataResult {
        return HealthyDataResult().apply {
            heartRate = from.heartRate
            oxygen = from.oxygen
            diastolicPressure = from.diastolicPressure
            systolicPressure = from.systolicPressure
            respiratoryRate = from.respiratoryRate
            temperatureWrist = from.temperatureWrist
            temperatureBody = from.temperatureBody
            pressure = from.pressure
        }
    }
}
