package kf

/** Raw bytes of one synced data type; key tells records of the same type apart. */
class SyncDataItem(val type: Int, val key: Int, val bytes: ByteArray)
