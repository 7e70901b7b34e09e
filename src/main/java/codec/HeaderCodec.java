package codec;

/**
 * Types read from the band's chunked data: the header that opens a block of samples and the
 * state records of a sleep block.
 */
public final class HeaderCodec {
    private HeaderCodec() {
    }

    /** Start of a block of samples: its start time and samples per second. */
    public static class Header {
        public final long timestamp;
        public final int sampleRate;

        public Header(long timestamp, int sampleRate) {
            this.timestamp = timestamp;
            this.sampleRate = sampleRate;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }

    /** One sleep state change: from timestamp (ms) on, the sleeper is in state type (3 = awake). */
    public static class SleepRecord {
        public long timestamp;
        public int type;

        public SleepRecord(long timestamp, int type) {
            this.timestamp = timestamp;
            this.type = type;
        }
    }
}
