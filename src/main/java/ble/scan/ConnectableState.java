package ble.scan;

/**
 * LEGACY_UNKNOWN keeps an unknown connectability separate from NOT_CONNECTABLE.
 */
public enum ConnectableState {
    LEGACY_UNKNOWN,   // 可连接性未知
    CONNECTABLE,      // 设备可连接
    NOT_CONNECTABLE   // 设备无法连接
}
