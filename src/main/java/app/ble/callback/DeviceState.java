/*
 * Holds a device task's mode and progress, starting at TaskState.STOP and 0, with plain getters
 * and setters that apply no checks.
 */
package app.ble.callback;

import app.state.TaskState;

public class DeviceState {
    public TaskState mode = TaskState.STOP;
    public int progress = 0;

    public int getProgress() {
        return progress;
    }

    public TaskState getMode() {
        return mode;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMode(TaskState mode) {
        this.mode = mode;
    }
}
