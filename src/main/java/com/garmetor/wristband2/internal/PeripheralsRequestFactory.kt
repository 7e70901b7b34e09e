/*
 * Always builds a request for BLOOD_GLUCOSE_METER, whatever the input; only requestType is read.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.peripherals.Peripherals
import com.garmetor.wristband2.bean.peripherals.PeripheralsRequest
import app.peripheral.PeripheralRequest

internal object PeripheralsRequestFactory : (PeripheralRequest) -> PeripheralsRequest {
    override fun invoke(t: PeripheralRequest): PeripheralsRequest {
        // toByte keeps only the low 8 bits, so a requestType of 300 becomes 44.
        return PeripheralsRequest(Peripherals.BLOOD_GLUCOSE_METER,t.requestType.toByte())
    }
}
