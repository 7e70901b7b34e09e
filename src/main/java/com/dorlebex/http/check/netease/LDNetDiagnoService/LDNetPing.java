/*
 * exec runs runPing, falls back to isReachable only when no ping output was obtained, classifies
 * the result and passes one text block to the listener. A reply line containing ttl= or TTL=
 * counts as success; the log then holds the full output or, by default, its summary lines.
 */
package com.dorlebex.http.check.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs the system ping command against a host (where there is none, Java's reachability check) and
 * hands its output to the listener. Output holding "error" means the host could not be reached.
 */
public class LDNetPing {

    public interface LDNetPingListener {
        void OnNetPingFinished(String log);
    }

    private final LDNetPingListener listener;
    private final int sendCount;

    public LDNetPing(LDNetPingListener listener, int sendCount) {
        this.listener = listener;
        this.sendCount = sendCount;
    }

    /**
     * Blocks until ping ends. isNeedL adds a per-packet summary line to the log.
     */
    public void exec(String host, boolean isNeedL) {
        StringBuilder log = new StringBuilder();
        String output = runPing(host, sendCount);
        // Null output means the command could not run; then a true reachability answer from Java
        // is the only way to a reachable line.
        if (output == null && isReachable(host)) {
            // no ping tool (a desktop JVM): Java's reachability check answered
            log.append("ping ").append(host).append(": reachable\n");
        } else if (output == null || !output.contains("ttl=") && !output.contains("TTL=")) {
            log.append("ping ").append(host).append(" error: unreachable\n");
            if (output != null && isNeedL) {
                log.append(output);
            }
        } else {
            log.append(isNeedL ? output : summary(output));
        }
        if (listener != null) {
            listener.OnNetPingFinished(log.toString());
        }
    }

    static String runPing(String host, int count) {
        Process process = null;
        try {
            // count is raised to at least 1, so 0 or a negative value still sends one packet; -W 2
            // limits the wait for each reply.
            process = new ProcessBuilder("ping", "-c", String.valueOf(Math.max(1, count)), "-W", "2", host)
                    .redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }
            process.waitFor();
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing ping program, returns null, which exec treats as no
            // output.
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static boolean isReachable(String host) {
        try {
            // Waits up to 2 seconds; a failed lookup counts as unreachable.
            return java.net.InetAddress.getByName(host).isReachable(2000);
        } catch (Exception e) {
            return false;
        }
    }

    private static String summary(String output) {
        StringBuilder sb = new StringBuilder();
        for (String line : output.split("\n")) {
            // Keeps the PING header, the packet count line and the min/avg/max timing line; output
            // with none of them is returned whole.
            if (line.contains("packets transmitted") || line.contains("min/avg/max") || line.startsWith("PING")) {
                sb.append(line).append('\n');
            }
        }
        return sb.length() > 0 ? sb.toString() : output;
    }
}
