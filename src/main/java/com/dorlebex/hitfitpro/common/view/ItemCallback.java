/*
 * Declares an empty abstract type with no members or behavior.
 */
package com.dorlebex.hitfitpro.common.view;

public abstract class ItemCallback {
}
