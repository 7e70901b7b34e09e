/*
 * An empty abstract base, so it can only be used through a subclass.
 */
package com.dorlebex.ble.sdk.ht.entity;

public abstract class NotDisturbConfig2 {
}
