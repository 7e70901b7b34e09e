/*
 * Enumerates the kinds of scan callback a result was delivered under, including unspecified and
 * unknown.
 */
package ble.scan;

public enum CallbackType {
    CALLBACK_TYPE_ALL_MATCHES,       // 所有匹配的扫描结果
    CALLBACK_TYPE_FIRST_MATCH,       // 首次匹配的扫描结果
    CALLBACK_TYPE_MATCH_LOST,        // 丢失匹配的扫描结果
    CALLBACK_TYPE_BATCH,             // 批量扫描结果
    CALLBACK_TYPE_UNSPECIFIED,       // 未指定的回调类型
    CALLBACK_TYPE_UNKNOWN            // 未知的回调类型
}
