/*
 * Turns lists of raw synced byte packets from the band into typed data beans. Each method builds a
 * fresh SyncDataParser from a type code, the packet list and a FeatureSet, calls the one matching
 * parse function, and copies every parsed record field by field into a new bean. The list methods
 * pass a fixed type code and return null for a null list, or for a null FeatureSet where they need
 * one. The measure methods take type code, packets and config all from a SyncDataRaw. Nothing is
 * kept between calls, and a null parse result comes back as null.
 */
package com.garmetor.wristband2.packet

import android.annotation.SuppressLint
import com.garmetor.wristband2.bean.SyncDataRaw
import com.garmetor.wristband2.bean.data.BloodPressureData
import com.garmetor.wristband2.bean.data.BloodPressureMeasureData
import com.garmetor.wristband2.bean.data.EcgData
import com.garmetor.wristband2.bean.data.GameData
import com.garmetor.wristband2.bean.data.HeartRateData
import com.garmetor.wristband2.bean.data.OxygenData
import com.garmetor.wristband2.bean.data.PressureData
import com.garmetor.wristband2.bean.data.RespiratoryRateData
import com.garmetor.wristband2.bean.data.SleepData
import com.garmetor.wristband2.bean.data.SleepItemData
import com.garmetor.wristband2.bean.data.SportData
import com.garmetor.wristband2.bean.data.SportItem
import com.garmetor.wristband2.bean.data.StepData
import com.garmetor.wristband2.bean.data.TemperatureData
import com.garmetor.wristband2.bean.data.TodayTotalData
import feature.FeatureSet
import sync.SyncDataParser

/**
 * The lint suppression covers every method in the object, and each of them hands SyncDataParser a
 * plain int type code.
 */
@SuppressLint("WrongConstant")
object SyncDataParserInternal {

    /**
     * Returns at most one TodayTotalData. It gives null for a null list or when parseTotal yields
     * nothing, and otherwise one bean built from the single total record.
     */
    fun parserTotalData(list: List<ByteArray>?): TodayTotalData? {
        if (list == null) {
            return null
        }

        // Uses type code 255 and a FeatureSet made from null, so no feature set from the caller
        // reaches this parse.
        val parser = SyncDataParser(
            255,
            list,
            FeatureSet(null)
        )

        return parser.parseTotal()?.let { total ->
            TodayTotalData().apply {
                timeStamp = total.timeStamp
                step = total.step
                distance = total.distance
                calorie = total.calorie
                deepSleep = total.deepSleep
                lightSleep = total.lightSleep
                heartRate = total.heartRate
                // The delta step, distance and calorie values are copied as parsed, with no
                // arithmetic against the totals above.
                deltaStep = total.deltaStep
                deltaDistance = total.deltaDistance
                deltaCalorie = total.deltaCalorie
            }
        }
    }

    /**
     * Step, sleep and sport are the only list methods that take the caller's FeatureSet. They
     * return null when it is missing because it goes straight into the parser.
     */
    fun parserStepData(list: List<ByteArray>?, featureSet: FeatureSet?): List<StepData>? {
        if (list == null || featureSet == null) {
            return null
        }

        val parser = SyncDataParser(
            1,
            list,
            featureSet
        )

        // An empty parse gives an empty list and only a null parse gives null, so callers see the
        // parser's result unchanged.
        return parser.parseStep()?.map { item ->
            StepData().apply {
                timeStamp = item.timeStamp
                step = item.step
                distance = item.distance
                calories = item.calories
            }
        }
    }

    fun parserSleepData(list: List<ByteArray>?, featureSet: FeatureSet?): List<SleepData>? {
        if (list == null || featureSet == null) {
            return null
        }

        val parser = SyncDataParser(
            2,
            list,
            featureSet
        )

        // Each sleep record keeps its timestamp and its segments. Each segment is copied into a
        // SleepItemData with status, start and end time, in the parsed order.
        return parser.parseSleep()?.map { item ->
            SleepData().apply {
                timeStamp = item.timeStamp
                items = item.items.map {
                    SleepItemData().apply {
                        status = it.status
                        startTime = it.startTime
                        endTime = it.endTime
                    }
                }
            }
        }
    }

    /**
     * Heart rate, oxygen, blood pressure, respiratory rate, temperature, pressure, game and ECG
     * lists all follow one pattern: a fixed type code with a FeatureSet made from null, so only
     * the packet list varies.
     */
    fun parserHeartRateData(list: List<ByteArray>?): List<HeartRateData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            3,
            list,
            FeatureSet(null)
        )

        // Each record yields one HeartRateData of timestamp and heart rate, and record order and
        // count are kept.
        return parser.parseHeartRate()?.map { item ->
            HeartRateData().apply {
                timeStamp = item.timeStamp
                heartRate = item.heartRate
            }
        }
    }

    fun parserOxygenData(list: List<ByteArray>?): List<OxygenData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            4,
            list,
            FeatureSet(null)
        )

        return parser.parseOxygen()?.map { item ->
            OxygenData().apply {
                timeStamp = item.timeStamp
                oxygen = item.oxygen
            }
        }
    }

    /**
     * Only systolic and diastolic values are copied here; heart rate appears only in the measure
     * variant below.
     */
    fun parserBloodPressureData(list: List<ByteArray>?): List<BloodPressureData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            5,
            list,
            FeatureSet(null)
        )

        return parser.parseBloodPressure()?.map { item ->
            BloodPressureData().apply {
                timeStamp = item.timeStamp
                sbp = item.sbp
                dbp = item.dbp
            }
        }
    }

    fun parserRespiratoryRateData(list: List<ByteArray>?): List<RespiratoryRateData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            6,
            list,
            FeatureSet(null)
        )

        return parser.parseRespiratoryRate()?.map { item ->
            RespiratoryRateData().apply {
                timeStamp = item.timeStamp
                rate = item.rate
            }
        }
    }

    /**
     * Type code 17 serves the synced temperature list, while parserTemperatureMeasure uses
     * whatever type code the SyncDataRaw carries.
     */
    fun parserTemperatureData(list: List<ByteArray>?): List<TemperatureData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            17,
            list,
            FeatureSet(null)
        )

        return parser.parseTemperature()?.map { item ->
            TemperatureData().apply {
                timeStamp = item.timeStamp
                body = item.body
                wrist = item.wrist
            }
        }
    }

    /**
     * Sport records reach the parser with the caller's FeatureSet and type code 16.
     */
    fun parserSportData(list: List<ByteArray>?, featureSet: FeatureSet?): List<SportData>? {
        if (list == null || featureSet == null) {
            return null
        }

        val parser = SyncDataParser(
            16,
            list,
            featureSet
        )

        return parser.parseSport()?.map { item ->
            SportData().apply {
                timeStamp = item.timeStamp
                sportType = item.sportType
                duration = item.duration
                distance = item.distance
                calories = item.calories
                steps = item.steps
                // A record with null items keeps SportData.items null rather than an empty list. A
                // non-null list maps each entry's duration, distance, calories, steps and heart
                // rate in order.
                items = item.items?.map {
                    SportItem().apply {
                        duration = it.duration
                        distance = it.distance
                        calories = it.calories
                        steps = it.steps
                        heartRate = it.heartRate
                    }
                }
            }
        }
    }

    /**
     * Measure variants do no null check of their own. Type code, packets and config are all read
     * from raw, so the caller's SyncDataRaw decides which data type the parser expects.
     */
    fun parserTemperatureMeasure(raw: SyncDataRaw): List<TemperatureData>? {
        val parser = SyncDataParser(
            raw.dataType,
            raw.datas,
            raw.config
        )

        // Records map to the same TemperatureData shape as in parserTemperatureData, so both paths
        // give one body and wrist pair per timestamp.
        return parser.parseTemperatureMeasure()?.map { item ->
            TemperatureData().apply {
                timeStamp = item.timeStamp
                body = item.body
                wrist = item.wrist
            }
        }
    }

    fun parserPressureData(list: List<ByteArray>?): List<PressureData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            18,
            list,
            FeatureSet(null)
        )

        return parser.parsePressure()?.map { item ->
            PressureData().apply {
                timeStamp = item.timeStamp
                pressure = item.pressure
            }
        }
    }

    /**
     * Uses type code 19, and each record keeps game type, duration, score and level alongside its
     * timestamp.
     */
    fun parserGameData(list: List<ByteArray>?): List<GameData>? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            19,
            list,
            FeatureSet(null)
        )

        return parser.parseGame()?.map { item ->
            GameData().apply {
                timeStamp = item.timeStamp
                type = item.type
                duration = item.duration
                score = item.score
                level = item.level
            }
        }
    }

    fun parserHeartRateMeasure(raw: SyncDataRaw): List<HeartRateData>? {
        val parser = SyncDataParser(
            raw.dataType,
            raw.datas,
            raw.config
        )

        return parser.parseHeartRateMeasure()?.map { item ->
            HeartRateData().apply {
                timeStamp = item.timeStamp
                heartRate = item.heartRate
            }
        }
    }

    fun parserOxygenMeasure(raw: SyncDataRaw): List<OxygenData>? {
        val parser = SyncDataParser(
            raw.dataType,
            raw.datas,
            raw.config
        )

        return parser.parseOxygenMeasure()?.map { item ->
            OxygenData().apply {
                timeStamp = item.timeStamp
                oxygen = item.oxygen
            }
        }
    }

    /**
     * Unlike parserBloodPressureData, each record here also carries heart rate, so it fills the
     * wider BloodPressureMeasureData.
     */
    fun parserBloodPressureMeasure(raw: SyncDataRaw): List<BloodPressureMeasureData>? {
        val parser = SyncDataParser(
            raw.dataType,
            raw.datas,
            raw.config
        )

        return parser.parseBloodPressureMeasure()?.map { item ->
            BloodPressureMeasureData().apply {
                timeStamp = item.timeStamp
                sbp = item.sbp
                dbp = item.dbp
                heartRate = item.heartRate
            }
        }
    }

    fun parserRespiratoryRateMeasure(raw: SyncDataRaw): List<RespiratoryRateData>? {
        val parser = SyncDataParser(
            raw.dataType,
            raw.datas,
            raw.config
        )

        return parser.parseRespiratoryRateMeasure()?.map { item ->
            RespiratoryRateData().apply {
                timeStamp = item.timeStamp
                rate = item.rate
            }
        }
    }

    fun parserPressureMeasure(raw: SyncDataRaw): List<PressureData>? {
        val parser = SyncDataParser(
            raw.dataType,
            raw.datas,
            raw.config
        )

        return parser.parsePressureMeasure()?.map { item ->
            PressureData().apply {
                timeStamp = item.timeStamp
                pressure = item.pressure
            }
        }
    }

    /**
     * Returns only the first parsed ECG record. If three records are parsed, the second and third
     * are dropped, and an empty or null parse gives null.
     */
    fun parserEcgData(list: List<ByteArray>?): EcgData? {
        if (list == null) {
            return null
        }

        val parser = SyncDataParser(
            7,
            list,
            FeatureSet(null)
        )

        return parser.parseEcg()?.map { item ->
            EcgData().apply {
                timeStamp = item.timeStamp
                sample = item.sample
                // items is assigned directly, not mapped element by element like the sleep and
                // sport lists.
                items = item.items
            }
        }?.firstOrNull()
    }
}
