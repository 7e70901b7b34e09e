/*
 * Adds no members of its own; all state and behaviour come from WatchAlarm.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class AlarmEntry extends WatchAlarm {
}
