/*
 * Holds a task mode and an index, starting at TaskState.STOP and 0, through public fields and
 * plain accessors.
 */
package protocol.model;

import app.state.TaskState;

public class ModeStatus {
    public TaskState mode= TaskState.STOP;
    public int index=0;

    public int getIndex() {
        return index;
    }

    public TaskState getMode() {
        return mode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMode(TaskState mode) {
        this.mode = mode;
    }
}
