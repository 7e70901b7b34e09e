/*
 * Keeps the user's sex, age, height and weight in volatile fields. On every read, send builds a
 * body-parameters packet from their current values, and receive always gives null. setUserInfo
 * replaces out-of-range inputs with fixed defaults, stores only fields that differ, and tells the
 * caller whether anything changed.
 */
package app.device.fetch

import app.packet.Packet
import app.protocol.PacketCodec
import net.solsalio.ExchangeObservable

class UserInfoProvider : ExchangeObservable() {

    @Volatile
    @JvmField
    var sex = true

    @Volatile
    @JvmField
    var age = 0

    @Volatile
    @JvmField
    var height = 0f

    @Volatile
    @JvmField
    var weight = 0f

    override val send: Packet get() {
        return PacketCodec.buildBodyParamsCommand(
            sex,
            age,
            height,
            weight
        )
    }

    override val receive: Packet?
        get() = null

    /**
     * Each field is checked and written on its own, so a reader on another thread may see some new
     * values next to old ones. For example, age 0 becomes 20, height 600 becomes 170 and weight -1
     * becomes 50. Called again with the same values, it returns false.
     */
    fun setUserInfo(sex: Boolean, age: Int, height: Float, weight: Float): Boolean {
        var ageTemp = age
        var heightTemp = height
        var weightTemp = weight
        if (ageTemp <= 0 || ageTemp > 200) {
            ageTemp = 20
        }
        if (heightTemp <= 0 || heightTemp > 500) {
            heightTemp = 170f
        }
        if (weightTemp <= 0 || weightTemp > 500) {
            weightTemp = 50f
        }
        // 标识是否更新了用户数据
        var isNeedSend = false
        if (this.sex != sex) {
            this.sex = sex
            isNeedSend = true
        }
        if (this.age != ageTemp) {
            this.age = ageTemp
            isNeedSend = true
        }
        // Floats are compared exactly, so 170.0 and 170.01 count as a change.
        if (this.height != heightTemp) {
            this.height = heightTemp
            isNeedSend = true
        }
        if (this.weight != weightTemp) {
            this.weight = weightTemp
            isNeedSend = true
        }
        return isNeedSend
    }
}
