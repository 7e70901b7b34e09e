package diagnose;

public abstract class BackgroundTask {
    public String key;
    public String timestamp;

    public BackgroundTask(String key) {
        this.key = key;
    }

    public abstract Runnable createRunnable();

    /**
     * The timestamp is the start time in milliseconds as a decimal string, refreshed on every
     * start.
     */
    public void start() {
        this.timestamp = System.currentTimeMillis() + "";
        // trace route runs on the caller's thread, everything else gets its own thread
        if (this instanceof TraceRouteTask) {
            createRunnable().run();
            return;
        }
        new Thread(createRunnable()).start();
    }
}
