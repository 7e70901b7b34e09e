/*
 * Declares an empty class in this package with no fields or methods.
 */
package com.dorlebex.ble.message;

public class Placeholder {
}
