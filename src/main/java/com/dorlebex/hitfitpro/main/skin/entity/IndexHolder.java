/*
 * Mutable holder for one public int index, also readable through getIndex.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

public class IndexHolder {
    public int index;

    public int getIndex() {
        return index;
    }
}
