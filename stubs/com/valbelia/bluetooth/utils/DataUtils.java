// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.utils.DataUtils: plain HTTP GET and Base64 decoding of server data.
package com.valbelia.bluetooth.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class DataUtils {
    private DataUtils() {
    }

    /** Body of a GET as UTF-8 text; throws on a network error or a non-2xx reply. */
    public static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    public static byte[] decodeToBytes(String data) {
        if (data == null || data.isEmpty()) {
            return new byte[0];
        }
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String decodeToString(String data) {
        return new String(decodeToBytes(data), StandardCharsets.UTF_8);
    }
}
