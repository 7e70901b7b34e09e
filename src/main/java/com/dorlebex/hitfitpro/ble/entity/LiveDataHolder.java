package com.dorlebex.hitfitpro.ble.entity;

import androidx.lifecycle.k_2;

public class LiveDataHolder {

    public k_2 primaryData = new k_2();
    public k_2 secondaryData = new k_2();

    public k_2 getPrimaryData() {
        return primaryData;
    }

    public k_2 getSecondaryData() {
        return secondaryData;
    }

    /**
     * A mutable pair of ints. Either value can be changed after construction.
     */
    public static class IntPair{
        public int first;
        public int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }

        public void setFirst(int first) {
            this.first = first;
        }

        public void setSecond(int second) {
            this.second = second;
        }


    }
}
