/*
 * execute runs every step in order on the calling thread, blocking for the DNS lookup, the socket
 * connects and the child ping processes, and each step writes through append. append adds a line
 * to the shared log and passes it at once to the listener, so the listener sees progress before
 * the finished text. The DNS result decides whether the TCP checks run; ping and trace run against
 * the domain name regardless.
 */
package com.dorlebex.http.check.netease.LDNetDiagnoService;

import android.content.Context;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network diagnosis of one domain: app and device facts, DNS lookup, TCP connect to port 80,
 * ping and a hop-by-hop trace (ping with growing TTL). The log is reported through the listener.
 */
public class LDNetDiagnoService {

    private static final int MAX_HOPS = 30;

    private final Context context;
    private final String appCode;
    private final String token;
    private final String deviceInfo;
    private final String userId;
    private final String deviceId;
    private final String domain;
    private final String carrierName;
    private final String isoCountryCode;
    private final String mobileCountryCode;
    private final String mobileNetCode;
    private final LDNetDiagnoListener listener;
    private boolean useJniTrace;
    /**
     * Never cleared, so calling execute again on the same instance returns and reports the earlier
     * run's lines as well.
     */
    private final StringBuilder log = new StringBuilder();

    public LDNetDiagnoService(Context context, String appCode, String token, String deviceInfo,
                              String userId, String deviceId, String domain, String carrierName,
                              String isoCountryCode, String mobileCountryCode, String mobileNetCode,
                              LDNetDiagnoListener listener) {
        this.context = context;
        this.appCode = appCode;
        this.token = token;
        this.deviceInfo = deviceInfo;
        this.userId = userId;
        this.deviceId = deviceId;
        this.domain = domain;
        this.carrierName = carrierName;
        this.isoCountryCode = isoCountryCode;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetCode = mobileNetCode;
        this.listener = listener;
    }

    /**
     * No native trace library ships with the app; the trace always runs through ping.
     */
    public void setIfUseJNICTrace(boolean use) {
        this.useJniTrace = use;
    }

    /**
     * Runs the whole diagnosis on the calling thread and returns the log.
     */
    public String execute(String... params) {
        append("Start diagnosis: " + domain);
        append("appCode: " + appCode + ", userId: " + userId + ", deviceId: " + deviceId);
        append("device: " + deviceInfo);
        append("carrier: " + carrierName + ", ISO country: " + isoCountryCode + ", MCC: " + mobileCountryCode + ", MNC: " + mobileNetCode);
        InetAddress[] addresses = null;
        try {
            long start = System.currentTimeMillis();
            // On failure addresses stays null, which skips the TCP step below; ping and trace
            // still resolve the name on their own.
            addresses = InetAddress.getAllByName(domain);
            StringBuilder sb = new StringBuilder();
            for (InetAddress a : addresses) {
                sb.append(a.getHostAddress()).append(' ');
            }
            append("DNS: " + sb.toString().trim() + " (" + (System.currentTimeMillis() - start) + "ms)");
        } catch (Exception e) {
            append("DNS: failed, " + e.getMessage());
        }
        if (addresses != null && addresses.length > 0) {
            for (InetAddress a : addresses) {
                long start = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    // Each address gets up to 3 seconds; try-with-resources closes the socket
                    // whether or not it connected.
                    socket.connect(new InetSocketAddress(a, 80), 3000);
                    append("TCP " + a.getHostAddress() + ":80 connected in " + (System.currentTimeMillis() - start) + "ms");
                } catch (Exception e) {
                    append("TCP " + a.getHostAddress() + ":80 failed: " + e.getMessage());
                }
            }
        }
        // Four packets in summary form; LDNetPing hands its whole result text to append as one
        // entry.
        new LDNetPing(this::append, 4).exec(domain, false);
        append("Traceroute:");
        trace();
        append("Diagnosis finished");
        String result = log.toString();
        if (listener != null) {
            listener.OnNetDiagnoFinished(result);
        }
        return result;
    }

    private void trace() {
        for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
            String output = null;
            Process process = null;
            try {
                // One probe per hop, waiting up to 2 seconds, with -t carrying the current TTL;
                // stderr is merged so that error text is searched too.
                process = new ProcessBuilder("ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), domain)
                        .redirectErrorStream(true).start();
                // The output is read to end of stream before waitFor, so a full pipe cannot stall
                // the child process.
                output = new String(readAll(process.getInputStream()));
                process.waitFor();
            } catch (Exception e) {
                append(ttl + "  trace unavailable: " + e.getMessage());
                // If ping cannot be started or read, the trace stops after logging this one line.
                return;
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            // An asterisk marks a hop with no reply. A line starting with From comes from an
            // intermediate router, while bytes from is the reply of the host itself, which also
            // ends the loop, so at most 30 hop lines are written.
            String hop = "*";
            for (String line : output.split("\n")) {
                if (line.startsWith("From ") || line.contains("bytes from")) {
                    hop = line.trim();
                    break;
                }
            }
            append(ttl + "  " + hop);
            if (output.contains("bytes from")) {
                return;
            }
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void append(String line) {
        log.append(line).append('\n');
        if (listener != null) {
            // Each update carries its own newline, so joining the updates rebuilds the log.
            listener.OnNetDiagnoUpdated(line + "\n");
        }
    }
}
