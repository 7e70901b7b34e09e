/*
 * Holds three counters that all start at 0. Each is set on its own, so the caller that fills them
 * must keep totalNum consistent with the other two.
 */
package com.dorlebex.hitfitpro.dial.entity;

/**
 * Counts of the user's dial history: all dials, key-redeemed (tag status 1) and VIP/free (tag status 2).
 */
public class DialStats {
    public int totalNum = 0;
    public int fixedNum = 0;
    public int freeNum = 0;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getFixedNum() {
        return fixedNum;
    }

    public void setFixedNum(int fixedNum) {
        this.fixedNum = fixedNum;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    /**
     * getAllCount, getRedeemCount and getVipCount return totalNum, fixedNum and freeNum, so
     * callers may use either set of names.
     */
    public int getAllCount() {
        return totalNum;
    }

    public int getRedeemCount() {
        return fixedNum;
    }

    public int getVipCount() {
        return freeNum;
    }
}
