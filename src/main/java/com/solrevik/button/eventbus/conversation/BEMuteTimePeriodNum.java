/*
 * Keeps one int, num, set at construction and read through getMuteTimePeriodNum rather than
 * getNum.
 */
package com.solrevik.button.eventbus.conversation;

public class BEMuteTimePeriodNum {
    private int num;

    public BEMuteTimePeriodNum(int num) {
        this.num = num;
    }

    public int getMuteTimePeriodNum() {
        return num;
    }
}
