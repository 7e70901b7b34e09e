/*
 * Turns the chunks of one sync into typed records. The constructor joins every chunk into one byte
 * array. Each parse method then reads that array as a run of fixed-size records through records(),
 * taking numbers with u() and packed times with time(). No parse method changes the bytes, so more
 * than one may be called on a parser, and they share only the calendar. The caller picks the
 * method that fits dataType; no parse method reads dataType.
 */
package sync

import feature.FeatureSet
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Reads the records of one synced data type from the chunks the band sent (each chunk holds whole
 * records). Times use the band's 4-byte packed form (6 bits year-2000, month, day, hour, minute,
 * second); numbers are high byte first. Record layouts by [dataType]:
 * 1 steps [time, steps(2), distance m(2), kcal(2)]; 2 sleep [time, status 1 deep / 2 light / 3 awake];
 * 3 heart rate [time, bpm]; 4 SpO2 [time, %]; 5 blood pressure [time, systolic, diastolic];
 * 6 respiratory rate [time, rate]; 7 ECG [time, sample rate(2), count(2), samples(2 each, signed)];
 * 16 workout [start, end, sport type, steps(4), distance m(4), kcal(2), average bpm];
 * 17 temperature [time, wrist x10 (2), body x10 (2)]; 18 stress [time, value];
 * 19 game [time, type, duration s(3), score(3), level]; 255 today's totals
 * [time, steps(4), distance m(4), kcal(4), deep min(2), light min(2), bpm].
 */
class SyncDataParser(
    val dataType: Int,
    datas: List<ByteArray>?,
    @Suppress("unused") val featureSet: FeatureSet?,
) {
    /**
     * Chunks are joined in list order. A null list gives an empty array, so records() returns null
     * and parseTotal and parseEcg return null.
     */
    private val bytes: ByteArray = (datas ?: emptyList()).fold(ByteArray(0)) { acc, b -> acc + b }
    /**
     * One calendar is reused by every time() call, which is why time() clears it first. It uses
     * the default time zone, so packed fields are read as local wall-clock time.
     */
    private val calendar = GregorianCalendar()

    /**
     * Filled only by parseTotal, which always sets the three delta fields to zero.
     */
    class Total(
        val timeStamp: Long, val step: Int, val distance: Float, val calorie: Float, val deepSleep: Int,
        val lightSleep: Int, val heartRate: Int, val deltaStep: Int, val deltaDistance: Float, val deltaCalorie: Float,
    )

    class Step(val timeStamp: Long, val step: Int, val distance: Float, val calories: Float)

    class SleepItem(val status: Int, val startTime: Long, val endTime: Long)

    class Sleep(val timeStamp: Long, val items: List<SleepItem>)

    class HeartRate(val timeStamp: Long, val heartRate: Int)

    class Oxygen(val timeStamp: Long, val oxygen: Int)

    class BloodPressure(val timeStamp: Long, val sbp: Int, val dbp: Int, val heartRate: Int = 0)

    class RespiratoryRate(val timeStamp: Long, val rate: Int)

    class Temperature(val timeStamp: Long, val body: Float, val wrist: Float)

    class Pressure(val timeStamp: Long, val pressure: Int)

    class Game(val timeStamp: Long, val type: Int, val duration: Int, val score: Int, val level: Int)

    class SportItem(val duration: Int, val distance: Float, val calories: Float, val steps: Int, val heartRate: Int)

    class Sport(
        val timeStamp: Long, val sportType: Int, val duration: Int, val distance: Float, val calories: Float,
        val steps: Int, val items: List<SportItem>?,
    )

    class Ecg(val timeStamp: Long, val sample: Int, val items: IntArray)

    /**
     * Reads length bytes at offset as an unsigned big-endian number: bytes 0x01, 0x2C give 256 +
     * 44 = 300. With length 4 and the top bit set, the value overflows Int and comes back
     * negative.
     */
    private fun u(offset: Int, length: Int): Int {
        var v = 0
        for (i in 0 until length) v = v shl 8 or (bytes[offset + i].toInt() and 0xff)
        return v
    }

    /**
     * Unpacks the bit fields that span the four bytes; Calendar months start at 0, hence the minus
     * one. With p2 = 222, p3 = 167 and p4 = 173, the hour is (222 and 1) shl 4 or (167 shr 4) =
     * 10, the minute is (167 and 15) shl 2 or (173 shr 6) = 30, and the second is 173 and 63 = 45.
     */
    private fun time(offset: Int): Long {
        val p1 = bytes[offset].toInt() and 0xff
        val p2 = bytes[offset + 1].toInt() and 0xff
        val p3 = bytes[offset + 2].toInt() and 0xff
        val p4 = bytes[offset + 3].toInt() and 0xff
        calendar.clear()
        calendar.set(
            2000 + (p1 shr 2), ((p1 and 3) shl 2 or (p2 shr 6)) - 1, (p2 shr 1) and 0x1f,
            (p2 and 1) shl 4 or (p3 shr 4), (p3 and 0xf) shl 2 or (p4 shr 6), p4 and 0x3f,
        )
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** Calls [read] for every whole record of [size] bytes; null when there are no bytes at all. */
    private fun <T> records(size: Int, read: (Int) -> T): List<T>? {
        if (bytes.isEmpty()) return null
        // Only whole records are read and trailing bytes are dropped: 23 bytes with size 5 give
        // four records. A non-empty array shorter than size gives an empty list, not null.
        val list = ArrayList<T>(bytes.size / size)
        var o = 0
        while (o + size <= bytes.size) {
            list.add(read(o))
            o += size
        }
        return list
    }

    fun parseTotal(): Total? {
        // 21 is the sum of the field sizes 4+4+4+4+2+2+1. Distance is divided by 1000, while
        // calories are kept as read.
        if (bytes.size < 21) return null
        return Total(
            time(0), u(4, 4), u(8, 4) / 1000f, u(12, 4).toFloat(), u(16, 2), u(18, 2), u(20, 1),
            0, 0f, 0f,
        )
    }

    fun parseStep(): List<Step>? = records(10) { Step(time(it), u(it + 4, 2), u(it + 6, 2) / 1000f, u(it + 8, 2).toFloat()) }

    /** Consecutive records of one status form an item; a gap over two hours starts a new night. */
    fun parseSleep(): List<Sleep>? {
        // Status -1 marks that no item is open; a one-byte status read by u() can never equal it.
        val points = records(5) { Pair(time(it), u(it + 4, 1)) } ?: return null
        val nights = ArrayList<Sleep>()
        var items = ArrayList<SleepItem>()
        var start = 0L
        var status = -1
        var last = 0L
        // With records at t status 1, t+5min status 1, t+10min status 2 and t+3h status 1, the
        // change at t+10min closes item (1, t, t+10min). The 2h50min gap then closes (2, t+10min,
        // t+15min) and a night starting at t. After the loop, (1, t+3h, t+3h+5min) forms a second
        // night.
        for ((t, s) in points) {
            if (status >= 0 && t - last > 2 * 3600_000L) {
                // The last record before a gap counts as one SEGMENT long, since no later record
                // gives its end.
                items.add(SleepItem(status, start, last + SEGMENT))
                nights.add(Sleep(items.first().startTime, items))
                items = ArrayList()
                status = -1
            }
            if (s != status) {
                if (status >= 0) items.add(SleepItem(status, start, t))
                start = t
                status = s
            }
            last = t
        }
        if (status >= 0) {
            items.add(SleepItem(status, start, last + SEGMENT))
            nights.add(Sleep(items.first().startTime, items))
        }
        return nights
    }

    fun parseHeartRate(): List<HeartRate>? = records(5) { HeartRate(time(it), u(it + 4, 1)) }

    fun parseOxygen(): List<Oxygen>? = records(5) { Oxygen(time(it), u(it + 4, 1)) }

    fun parseBloodPressure(): List<BloodPressure>? = records(6) { BloodPressure(time(it), u(it + 4, 1), u(it + 5, 1)) }

    fun parseRespiratoryRate(): List<RespiratoryRate>? = records(5) { RespiratoryRate(time(it), u(it + 4, 1)) }

    fun parseTemperature(): List<Temperature>? =
        records(8) { Temperature(time(it), u(it + 6, 2) / 10f, u(it + 4, 2) / 10f) }

    fun parsePressure(): List<Pressure>? = records(5) { Pressure(time(it), u(it + 4, 1)) }

    fun parseGame(): List<Game>? = records(12) { Game(time(it), u(it + 4, 1), u(it + 5, 3), u(it + 8, 3), u(it + 11, 1)) }

    fun parseSport(): List<Sport>? = records(20) {
        val start = time(it)
        // Duration in seconds between the start and end times; for example, 10:00:00 to 10:45:30
        // gives 2730.
        val duration = ((time(it + 4) - start) / 1000).toInt()
        val steps = u(it + 9, 4)
        val distance = u(it + 13, 4) / 1000f
        val calories = u(it + 17, 2).toFloat()
        Sport(start, u(it + 8, 1), duration, distance, calories, steps,
            listOf(SportItem(duration, distance, calories, steps, u(it + 19, 1))))
    }

    fun parseEcg(): List<Ecg>? {
        // Reads one ECG record starting at offset 0. The stated count is capped by the samples
        // present, so 15 bytes with a count of 10 yield (15 - 8) / 2 = 3 samples.
        if (bytes.size < 8) return null
        val count = minOf(u(6, 2), (bytes.size - 8) / 2)
        // toShort() makes each sample signed: 0xFFFE becomes -2.
        val samples = IntArray(count) { u(8 + 2 * it, 2).toShort().toInt() }
        return listOf(Ecg(time(0), u(4, 2), samples))
    }

    fun parseHeartRateMeasure(): List<HeartRate>? = parseHeartRate()

    fun parseOxygenMeasure(): List<Oxygen>? = parseOxygen()

    /** A measurement record adds the heart rate: [time, systolic, diastolic, bpm]. */
    fun parseBloodPressureMeasure(): List<BloodPressure>? =
        records(7) { BloodPressure(time(it), u(it + 4, 1), u(it + 5, 1), u(it + 6, 1)) }

    fun parseRespiratoryRateMeasure(): List<RespiratoryRate>? = parseRespiratoryRate()

    fun parsePressureMeasure(): List<Pressure>? = parsePressure()

    fun parseTemperatureMeasure(): List<Temperature>? = parseTemperature()

    private companion object {
        // Length, in ms, given to the last record of a sleep run: five minutes.
        const val SEGMENT = 5 * 60_000L
    }
}
