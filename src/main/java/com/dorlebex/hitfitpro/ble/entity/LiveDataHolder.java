/*
 * Bundles two AndroidX MutableLiveData streams for observers: one carries a single Integer and the
 * other an IntPair. The fields are public and are also returned by getters.
 */
package com.dorlebex.hitfitpro.ble.entity;

import androidx.lifecycle.MutableLiveData;

public class LiveDataHolder {

    public MutableLiveData<Integer> primaryData = new MutableLiveData<>();
    public MutableLiveData<IntPair> secondaryData = new MutableLiveData<>();

    public MutableLiveData<Integer> getPrimaryData() {
        return primaryData;
    }

    public MutableLiveData<IntPair> getSecondaryData() {
        return secondaryData;
    }

    /**
     * Mutable pair of ints used as the value of the secondary stream; changing a pair that was
     * already posted does not notify observers, so post it again.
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
