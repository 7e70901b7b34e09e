/*
 * Packs a sport-type array and a list of SportPushItems, in that order, into the SportPushPair
 * that SportPushListConverter reads.
 */
package com.garmetor.wristband2.internal

import sportpush.SportPushItem

internal object SportPushPairCreator :
    Function2<IntArray, List<SportPushItem>, WristbandManagerImpl.SportPushPair> {
    override fun invoke(
        p1: IntArray,
        p2: List<SportPushItem>
    ): WristbandManagerImpl.SportPushPair {
        return WristbandManagerImpl.SportPushPair(p1, p2)
    }
}
