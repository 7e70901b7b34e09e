package app.threading;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
  public final Runnable task;

  // The priority argument is not used; the task always runs at the default priority.
  public PriorityRunnable(Runnable task, int priority) {
    this.task = task;
  }

  @Override public final void run() {
    // Resets the calling thread to default priority before each task, since a priority set by an
    // earlier task on the same thread would otherwise persist.
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    task.run();
  }
}
