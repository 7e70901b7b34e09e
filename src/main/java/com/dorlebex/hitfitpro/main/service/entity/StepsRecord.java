/*
 * Serializable pair of a DailyStepRecord summary and its list of DailyStepsSegment entries. Both
 * fields are package-private, start as null, and are stored by reference through the setters.
 */
package com.dorlebex.hitfitpro.main.service.entity;

import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;

import java.io.Serializable;
import java.util.List;

public class StepsRecord implements Serializable {
    List<DailyStepsSegment> list;
    DailyStepRecord dailySteps;

    public DailyStepRecord getDailySteps() {
        return dailySteps;
    }

    public List<DailyStepsSegment> getList() {
        return list;
    }

    public void setDailySteps(DailyStepRecord dailySteps) {
        this.dailySteps = dailySteps;
    }

    public void setList(List<DailyStepsSegment> list) {
        this.list = list;
    }
}
