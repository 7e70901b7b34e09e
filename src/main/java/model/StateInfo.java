/*
 * Pairs a task state with an integer level. The constructor stores the state it is given in place
 * of the STOP default.
 */
package model;

import app.state.TaskState;

public class StateInfo {
    public TaskState state;
    public int level;

    public StateInfo(TaskState state, int level) {
        this.state = TaskState.STOP;
        this.state = state;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public TaskState getState() {
        return state;
    }
}
