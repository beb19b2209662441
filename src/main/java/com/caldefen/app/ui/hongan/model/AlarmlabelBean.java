/*
 * Holds one alarm label and its companion alarm_rat string; HonganMainNewsBean and
 * CompTodayRiskPointBean keep lists of these.
 */
package com.caldefen.app.ui.hongan.model;

public class AlarmlabelBean {
    public String alarm_label;

    public String alarm_rat;
    public String getAlarm_label() {
        return this.alarm_label;
    }

    public String getAlarm_rat() {
        return this.alarm_rat;
    }

    public void setAlarm_label(String alarm_label) {
        this.alarm_label = alarm_label;
    }

    public void setAlarm_rat(String alarm_rat) {
        this.alarm_rat = alarm_rat;
    }
}
