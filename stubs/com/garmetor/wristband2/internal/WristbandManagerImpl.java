// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.internal.WristbandManagerImpl; only its SportPushPair holder is used.
package com.garmetor.wristband2.internal;

import java.util.List;

import sportpush.SportPushItem;

public class WristbandManagerImpl {

    /** Sport types the band supports, paired with the push items it reported. */
    public static class SportPushPair {
        private final int[] sportTypes;
        private final List<SportPushItem> items;

        public SportPushPair(int[] sportTypes, List<SportPushItem> items) {
            this.sportTypes = sportTypes;
            this.items = items;
        }

        public int[] getSportTypes() {
            return sportTypes;
        }

        public List<SportPushItem> getItems() {
            return items;
        }
    }
}
