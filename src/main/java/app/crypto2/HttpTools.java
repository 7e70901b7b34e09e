/*
 * Sends the device's update-service requests over HTTPS as form posts and returns each response
 * body as text. Building the shared instance loads a bundled BKS keystore and installs its socket
 * factory and a domain-restricted hostname verifier as process-wide HttpsURLConnection defaults.
 * Connections opened before getInstance first runs therefore use the platform defaults. Each
 * request method fills a parameter map: doPost2 URL-encodes and posts it, and doPostFile2 sends it
 * as multipart with a log file attached. Both record in the static connectionFailed flag whether
 * the last response was a 200.
 */
package app.crypto2;

import android.text.TextUtils;

import app.constants.ParamKeys;

import com.beltefen.iport.utils.JniUtils;

import info.DeviceInfo2;
import info.DownloadReport;
import info.UpgradeParamInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpTools {

    public static HttpTools sharedInstance = null;
    /**
     * Base URL that checkVersion, register, reportDownResult and doPostUpgradeResult2 extend by
     * appending an endpoint name such as "checkVersion".
     */
    public static String baseUrl = String.valueOf(new char[]{'h', 't', 't', 'p', 's', ':', '/', '/', 'a', 'p', 'i', '.', 'u', 'p', 'd', 'a', 't', 'e', '-', 'v', 'e', 'n', 'd', 'o', 'r', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/', 'o', 't', 'a', '/', 'o', 'p', 'e', 'n', '/'});
    /**
     * Shared by every caller. Any 200 response sets it to false. A non-200 response sets it to
     * true, and so does an exception inside doPost2.
     */
    public static boolean connectionFailed = false;

    public HttpTools() {
        try {
            // The keystore password comes from JniUtils. Any failure is printed and swallowed, so
            // the instance is still created but the SSL defaults may be left as they were.
            initSsl(JniUtils.getStrM("param"), "/assets/adcn.bks");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each space into a hyphen and joins oem, models, platform and device type with
     * underscores. For example "A B", "C 1", "p" and "t" give "A-B_C-1_p_t", which requestSdk
     * sends as projectCode.
     */
    public final String buildDeviceInfo() {
        DeviceInfo2 info = DeviceInfo2.getInstance();
        String oem = info.oem;
        String models = info.models;
        String platform = info.platform;
        String deviceType = info.deviceType;
        String deviceInfo = oem.replace(" ", "-") + "_" + models.replace(" ", "-") + "_" + platform.replace(" ", "-") + "_" + deviceType.replace(" ", "-");
        Log2.log("HttpTools", "appendDeviceInfo() deviceInfo:" + deviceInfo);
        return deviceInfo;
    }

    public KeyStore loadKeyStore(String password, String bksFile) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The leading slash in bksFile makes getResourceAsStream resolve it from the class-path
        // root, not from this class's package.
        KeyStore keyStore = KeyStore.getInstance("BKS");
        InputStream stream = this.getClass().getResourceAsStream(bksFile);
        keyStore.load(stream, password.toCharArray());
        stream.close();
        return keyStore;
    }

    public SSLContext createSslContext(String password, String bksFile) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyManagerFactory keyMgrFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore keyStore = this.loadKeyStore(password, bksFile);
        // The same keystore and password serve as client key material and as the only trust
        // anchors, so the server certificate must chain to an entry in that keystore.
        keyMgrFactory.init(keyStore, password.toCharArray());
        TrustManagerFactory trustMgrFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustMgrFactory.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        //1,key, 2,trust, 3,secureRandom
        context.init(keyMgrFactory.getKeyManagers(), trustMgrFactory.getTrustManagers(), null);
        return context;
    }

    public void initSsl(String bksPass, String bksName) throws IOException {
        DomainSuffixHostnameVerifier hostnameVerifier = new DomainSuffixHostnameVerifier();
        SSLContext sslContext = null;

        try {
            sslContext = this.createSslContext(bksPass, bksName);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        if (sslContext != null) {
            // Applies to every HttpsURLConnection created afterwards anywhere in the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }

        // Installed even when the SSL context could not be built, so the domain check still
        // applies on top of the platform socket factory.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    /**
     * Builds "key=value&key=value" in the map's iteration order, URL-encoding only the values in
     * UTF-8. For {a: "x y"} the buffer becomes "a=x+y&", and deleting the last character drops the
     * trailing "&". A null or empty map yields null, which means the request has no body.
     */
    public static byte[] buildParamsData(Map paramMap) {
        Log2.log("HttpTools", "getParamsData() start.");
        byte[] entityData = null;
        if (paramMap != null && !paramMap.isEmpty()) {

            try {
                StringBuffer buffer = new StringBuffer();
                for (Map.Entry paramEntry : (Set<Map.Entry>) paramMap.entrySet()) {
                    buffer.append((String) paramEntry.getKey());
                    buffer.append("=");
                    buffer.append(URLEncoder.encode((String) paramEntry.getValue(), getCharset()));
                    buffer.append("&");
                }
                buffer.deleteCharAt(buffer.length() - 1);
                entityData = buffer.toString().getBytes(getCharset());
            } catch (UnsupportedEncodingException e) {
                Log2.log("HttpTools", "getParamsData() exception:" + e.toString());
                e.printStackTrace();
            }
        }

        return entityData;
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks and then decodes all the bytes at once,
     * so a multi-byte character split across chunks stays intact. Returns "" for a null stream or
     * a read failure. It does not close the stream.
     */
    public static String readString(InputStream is, String charset) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        if (is != null) {
            try {
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                byte[] b = os.toByteArray();
                return new String(b, charset);
            } catch (IOException e) {
                Log2.log("HttpTools", "getResultString() exception:" + e.toString());
                e.printStackTrace();
                return "";
            }
        }

        return "";
    }

    public static String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + getCharset();
    }

    public static String getCharset() {
        return "UTF-8";
    }

    /**
     * The url must be https because the connection is cast to HttpsURLConnection. Returns the body
     * on HTTP 200, and null on any other status or on a URL or I/O failure. Whenever a connection
     * was opened, it is disconnected. Only a 5000 ms connect timeout is set.
     */
    public static String doPost2(String url, Map paramMap) {
        Log2.log("HttpTools", "doPost() .start,url:" + url);
        HttpsURLConnection conn = null;
        String result = null;
        try {
            conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            byte[] entydata = buildParamsData(paramMap);
            conn.setRequestProperty("Content-Type", getContentType());
            if (entydata != null) {
                // Fixed-length streaming sends the body without buffering and expects exactly
                // entydata.length bytes to be written.
                conn.setFixedLengthStreamingMode(entydata.length);
                conn.setRequestProperty("Content-Length", String.valueOf(entydata.length));
                OutputStream print = conn.getOutputStream();
                print.write(entydata);
            }
            int resCode = conn.getResponseCode();
            Log2.log("HttpTools", "doPost() responseCode:" + resCode);
            if (200 == resCode) {
                InputStream print2 = conn.getInputStream();
                result = readString(print2, getCharset());
                connectionFailed = false;
            } else {
                Log2.log("HttpTools", "Connection failed: " + conn.getResponseCode());
                connectionFailed = true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log2.log("HttpTools", "doPost() exception:" + e.toString());
            connectionFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            Log2.log("HttpTools", "doPost() exception:" + e.toString());
            connectionFailed = true;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }

        Log2.log("HttpTools", "doPost() result:" + result);
        return result;
    }

    /**
     * Writes the file as part "errorLog" first, then one text part per map entry, then the closing
     * boundary, so paramMap must not be null. Unlike doPost2, I/O failures propagate to the
     * caller. Returns the body on 200 and null otherwise.
     */
    public final String doPostFile2(String filepath, String url, Map paramMap) throws IOException {
        Log2.log("HttpTools", "doPostFile() start. filepath:" + filepath);
        File file = new File(filepath);
        // The boundary is the decimal text of a random int with its first two characters removed,
        // so 123456789 gives "3456789".
        String BOUNDARY = String.valueOf((new Random()).nextInt()).substring(2);
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        conn.connect();
        OutputStream os = conn.getOutputStream();
        os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"errorLog\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + "application/octet-stream" + "\r\n\r\n").getBytes(getCharset()));
        // StreamCopier flushes os but leaves it open, so the remaining parts can still be written.
        StreamCopier.copyFileTo(filepath, os);
        os.write("\r\n".getBytes(getCharset()));
        for (Map.Entry paramEntry : (Set<Map.Entry>) paramMap.entrySet()) {
            os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + (String) paramEntry.getKey() + "\"\r\nContent-Type: text/plain;charset=" + getCharset() + "\r\n\r\n" + (String) paramEntry.getValue() + "\r\n").getBytes(getCharset()));
        }
        os.write(("--" + BOUNDARY + "--").getBytes(getCharset()));
        String result = null;
        if (200 == conn.getResponseCode()) {
            InputStream print = conn.getInputStream();
            result = readString(print, getCharset());
            connectionFailed = false;
            Log2.log("HttpTools", "doPostFile() .success");
        } else {
            Log2.log("HttpTools", "Connection failed: " + conn.getResponseCode());
            connectionFailed = true;
        }

        return result;
    }

    public String doPostUpgradeResult2(UpgradeParamInfo param, String filePath) {
        Log2.log("HttpTools", "doPostUpgradeResult() .start");
        String result = "";
        String mid = param.mid;
        String token = param.token;
        String deltaId = param.deltaId;
        String status = param.updateStatus;
        Map paramMap = new HashMap();
        paramMap.put("mid", mid);
        paramMap.put("token", token);
        paramMap.put("deltaID", deltaId);
        paramMap.put("updateStatus", status);
        String url = baseUrl + "reportUpgradeResult";
        Log2.log("HttpTools", "url " + url + " params: " + param.toString());

        try {
            // Uses a plain form post when no log path is given or the file does not exist, and
            // otherwise uploads the log with the same fields. Any exception becomes "", while a
            // non-200 reply from either path comes back as null.
            if (TextUtils.isEmpty(filePath) || !(new File(filePath)).exists()) {
                result = doPost2(url, paramMap);
            } else {
                result = doPostFile2(filePath, url, paramMap);
            }
        } catch (UnsupportedEncodingException e) {
            Log2.log("HttpTools", "doPostUpgradeResult() exception:" + e.toString());
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            Log2.log("HttpTools", "doPostUpgradeResult() exception:" + e.toString());
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            Log2.log("HttpTools", "doPostUpgradeResult() exception:" + e.toString());
            e.printStackTrace();
            return "";
        }

        Log2.log("HttpTools", "doPostUpgradeResult() result." + result);
        return result;
    }

    public String checkVersion(DeviceInfo2 deviceInfo) {
        String url = baseUrl + "checkVersion";
        Map paramMap = new HashMap();
        paramMap.put(ParamKeys.midKey, deviceInfo.mid);
        paramMap.put(ParamKeys.versionKey, deviceInfo.version);
        paramMap.put(ParamKeys.oemKey, deviceInfo.oem);
        paramMap.put(ParamKeys.modelsKey, deviceInfo.models);
        paramMap.put(ParamKeys.tokenKey, deviceInfo.token);
        paramMap.put(ParamKeys.platformKey, deviceInfo.platform);
        paramMap.put(ParamKeys.deviceTypeKey, deviceInfo.deviceType);
        String mac = deviceInfo.mac;
        // Left out when null because buildParamsData encodes every value, and URLEncoder.encode
        // throws NullPointerException on null, which doPost2 does not catch.
        if (mac != null) {
            paramMap.put("mac", mac);
        }

        paramMap.put("sdkVerCode", "3.0");
        Log2.log("HttpTools", "url: " + url + " ?sdkVerCode: 3.0" + " param: " + deviceInfo.toString() + " sdk version = " + "3.1.2");
        return doPost2(url, paramMap);
    }

    public String register(DeviceInfo2 deviceInfo) {
        String url = baseUrl + "register";
        Map paramMap = new HashMap();
        paramMap.put(ParamKeys.midKey, deviceInfo.mid);
        paramMap.put(ParamKeys.oemKey, deviceInfo.oem);
        paramMap.put(ParamKeys.modelsKey, deviceInfo.models);
        paramMap.put(ParamKeys.tokenKey, deviceInfo.token);
        paramMap.put(ParamKeys.versionKey, deviceInfo.version);
        paramMap.put(ParamKeys.platformKey, deviceInfo.platform);
        paramMap.put(ParamKeys.deviceTypeKey, deviceInfo.deviceType);
        Log2.log("HttpTools", "url: " + url + " ?sdkVerCode: " + "3.0" + " param: " + deviceInfo.toString() + " sdk version = " + "3.1.2");
        return doPost2(url, paramMap);
    }

    /**
     * The url is posted as given instead of being built from baseUrl. apkVerCode is sent as
     * decimal text.
     */
    public String doPostSelfUpdate2(String url, int apkVerCode) {
        Map paramMap = new HashMap();
        DeviceInfo2 deviceInfo = DeviceInfo2.getInstance();
        Log2.log("HttpTools", "doPostSelfUpdate() deviceInfo = " + deviceInfo);
        paramMap.put(ParamKeys.midKey, deviceInfo.mid);
        paramMap.put(ParamKeys.versionKey, deviceInfo.version);
        paramMap.put(ParamKeys.oemKey, deviceInfo.oem);
        paramMap.put(ParamKeys.modelsKey, deviceInfo.models);
        paramMap.put(ParamKeys.tokenKey, deviceInfo.token);
        paramMap.put(ParamKeys.platformKey, deviceInfo.platform);
        paramMap.put(ParamKeys.deviceTypeKey, deviceInfo.deviceType);
        paramMap.put("apkVerCode", String.valueOf(apkVerCode));
        Log2.log("HttpTools", "url: " + url + " apkVerCode: " + apkVerCode + " sdk version = " + "3.1.2");
        return doPost2(url, paramMap);
    }

    public String reportDownResult(DownloadReport report) {
        String url = baseUrl + "reportDownResult";
        Log2.log("HttpTools", "url = " + url + " params = " + report.describe());
        Map paramMap = new HashMap();
        paramMap.put(ParamKeys.midKey, report.mid);
        paramMap.put(ParamKeys.tokenKey, report.token);
        paramMap.put("deltaID", report.deltaId);
        paramMap.put("downloadStatus", report.downloadStatus);
        // Download start and end times are sent as their String.valueOf text.
        paramMap.put("downStart", String.valueOf(report.downStart));
        paramMap.put("downEnd", String.valueOf(report.downEnd));
        return doPost2(url, paramMap);
    }

    public String requestSdk() {
        Map paramMap = new HashMap();
        paramMap.put("projectCode", buildDeviceInfo());
        paramMap.put("line", "sdk");
        // Posts to a host separate from baseUrl.
        return doPost2("https://sdk.update-vendor.example/fota-security/sdk.do?", paramMap);
    }

    /**
     * Creates the instance lazily under a class lock with a second null check, so concurrent first
     * calls construct one HttpTools and run initSsl once.
     */
    public static HttpTools getInstance() {
        if (sharedInstance == null) {
            synchronized (HttpTools.class) {
                if (sharedInstance == null) {
                    sharedInstance = new HttpTools();
                }
            }
        }

        return sharedInstance;
    }
}
