/*
 * Links the login, token and upload steps through values stored in the preferences.
 * createAuthIntent starts the login, and exchangeToken sends the returned code through
 * requestToken, which stores the access token, refresh token and expiry. uploadActivity runs on
 * its own thread. accessToken reads the stored token and refreshes it near expiry; the workout and
 * its track points come from DataManager; buildGpx writes them and upload posts the file. A 401
 * clears the tokens through logout, so later uploads report ERROR_NOT_AUTHORISED until the next
 * login.
 */
package sync2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.data.DataManager;
import app.log.UploadCallback;
import app.ui.PrefsUtil;
import app.util.DateUtils;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a stored workout to Strava as a GPX file. The host comes from the system property
 * "hitfit.strava" (default the Strava API host); the app's Strava client id and secret from
 * "hitfit.strava.client_id" / "hitfit.strava.client_secret". The user's tokens are kept in the
 * preferences. Upload errors reach the callback as text; "1" means "not authorised, log in".
 */
public class StravaUploader {

    /**
     * Passed to onError both when no usable token exists and after a 401, so callers can send the
     * user to log in.
     */
    public static final String ERROR_NOT_AUTHORISED = "1";
    /**
     * Sent as redirect_uri by createAuthIntent and matched as a prefix by StravaLoginActivity, so
     * both sides rely on this one value.
     */
    public static final String REDIRECT_URI = "hitfit://strava";

    private static final String KEY_ACCESS = "strava_access_token";
    private static final String KEY_REFRESH = "strava_refresh_token";
    /**
     * Holds seconds since the epoch as sent in expires_at. A value of 0 means unknown, and
     * accessToken then never refreshes.
     */
    private static final String KEY_EXPIRES = "strava_expires_at";

    private static StravaUploader instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Created on first use. Synchronized so that threads racing on the first call still share one
     * instance and one HTTP client.
     */
    public static synchronized StravaUploader getInstance() {
        if (instance == null) {
            instance = new StravaUploader();
        }
        return instance;
    }

    /**
     * A trailing slash is cut so that paths such as "/api/v3/uploads" join with exactly one slash;
     * only one slash is removed.
     */
    static String baseUrl() {
        String base = System.getProperty("hitfit.strava", "https://www.strava.com");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String clientId() {
        return System.getProperty("hitfit.strava.client_id", "");
    }

    private static String clientSecret() {
        return System.getProperty("hitfit.strava.client_secret", "");
    }

    /**
     * Preferences are reached through the application instance, so these methods take no Context
     * from the caller.
     */
    private static Context context() {
        return HitFitApplication.getInstance();
    }

    /** Opens Strava's authorisation page in {@link StravaLoginActivity}, which returns the code to exchange. */
    public Intent createAuthIntent(Context context) {
        // buildUpon() encodes each query value, so the comma in the scope and the redirect address
        // are sent escaped.
        Uri uri = Uri.parse(baseUrl() + "/oauth/mobile/authorize").buildUpon()
                .appendQueryParameter("client_id", clientId())
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write,read")
                .build();
        return new Intent(context, StravaLoginActivity.class).putExtra(StravaLoginActivity.EXTRA_LOGIN_URL, uri.toString());
    }

    /** Trades the authorisation code for the user's tokens and stores them. */
    public void exchangeToken(String authCode) throws IOException {
        // A null or empty code fails at once, before any request is sent.
        if (TextUtils.isEmpty(authCode)) {
            throw new IOException("no authorisation code");
        }
        requestToken(new FormBody.Builder()
                .add("client_id", clientId())
                .add("client_secret", clientSecret())
                .add("code", authCode)
                .add("grant_type", "authorization_code")
                .build());
    }

    public boolean isAuthorised() {
        // True as soon as an access token is stored, whether or not it has expired.
        return !TextUtils.isEmpty(PrefsUtil.getString2(context(), KEY_ACCESS, ""));
    }

    public void logout() {
        // Only the stored copies are cleared; no request is sent.
        PrefsUtil.putString2(context(), KEY_ACCESS, "");
        PrefsUtil.putString2(context(), KEY_REFRESH, "");
        PrefsUtil.putLong2(context(), KEY_EXPIRES, 0L);
    }

    private void requestToken(RequestBody form) throws IOException {
        Request request = new Request.Builder().url(baseUrl() + "/api/v3/oauth/token").post(form).build();
        // try-with-resources closes the response on every path, including the throws below.
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            // A failed status leaves the stored tokens as they were.
            if (!response.isSuccessful()) {
                throw new IOException("token request failed: " + response.code());
            }
            try {
                JSONObject json = new JSONObject(body);
                // getString throws when access_token is missing, before any write, and the
                // JSONException leaves as an IOException. refresh_token and expires_at fall back
                // to empty and 0.
                PrefsUtil.putString2(context(), KEY_ACCESS, json.getString("access_token"));
                PrefsUtil.putString2(context(), KEY_REFRESH, json.optString("refresh_token", ""));
                PrefsUtil.putLong2(context(), KEY_EXPIRES, json.optLong("expires_at", 0L));
            } catch (Exception e) {
                throw new IOException("bad token response", e);
            }
        }
    }

    /** A valid access token, refreshed when it has run out; null when the user must log in. */
    private String accessToken() {
        String token = PrefsUtil.getString2(context(), KEY_ACCESS, "");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        long expiresAt = PrefsUtil.getLong2(context(), KEY_EXPIRES, 0L);
        // Refreshes when expiry is under 60 seconds away: with expiresAt 1000 and now 950 s, 940 <
        // 950, so a refresh runs.
        if (expiresAt > 0 && expiresAt - 60 < System.currentTimeMillis() / 1000L) {
            String refresh = PrefsUtil.getString2(context(), KEY_REFRESH, "");
            if (TextUtils.isEmpty(refresh)) {
                return null;
            }
            try {
                requestToken(new FormBody.Builder()
                        .add("client_id", clientId())
                        .add("client_secret", clientSecret())
                        .add("refresh_token", refresh)
                        .add("grant_type", "refresh_token")
                        .build());
            } catch (IOException e) {
                // A failed refresh reads as not logged in, though the old tokens stay stored.
                return null;
            }
            // requestToken has just stored the new token, so it is read back from the preferences.
            token = PrefsUtil.getString2(context(), KEY_ACCESS, "");
        }
        return token;
    }

    /** Uploads the workout with this id on a background thread. */
    public void uploadActivity(final long sportId, final UploadCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread, not the main one.
        new Thread(() -> {
            String result;
            boolean ok = false;
            try {
                String token = accessToken();
                if (token == null) {
                    result = ERROR_NOT_AUTHORISED;
                } else {
                    SportRecord sport = DataManager.getInstance().findSportById(sportId);
                    if (sport == null) {
                        result = "no such workout";
                    } else {
                        List<TrackPoint> points = DataManager.getInstance().getSportSegments(sportId);
                        result = upload(token, sport, points);
                        // upload returns "error <code>" for a failed status, and otherwise the
                        // upload id or the raw reply.
                        ok = !result.startsWith("error");
                    }
                }
            } catch (NotAuthorised e) {
                result = ERROR_NOT_AUTHORISED;
            } catch (Exception e) {
                result = "error " + e.getMessage();
            }
            if (callback != null) {
                if (ok) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
            }
        }, "strava-upload").start();
    }

    private String upload(String token, SportRecord sport, List<TrackPoint> points) throws IOException {
        byte[] gpx = buildGpx(sport, points).getBytes("UTF-8");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data_type", "gpx")
                .addFormDataPart("name", TextUtils.isEmpty(sport.getSportName()) ? "Workout" : sport.getSportName())
                .addFormDataPart("external_id", "hitfit-" + sport.getId())
                .addFormDataPart("file", "workout.gpx", RequestBody.create(gpx, MediaType.get("application/gpx+xml")))
                .build();
        Request request = new Request.Builder().url(baseUrl() + "/api/v3/uploads")
                .header("Authorization", "Bearer " + token).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() != null ? response.body().string() : "";
            // Checked before isSuccessful so that a 401 clears the tokens and ends in
            // ERROR_NOT_AUTHORISED rather than "error 401".
            if (response.code() == 401) {
                logout();
                throw new NotAuthorised();
            }
            if (!response.isSuccessful()) {
                return "error " + response.code();
            }
            try {
                // A JSON reply yields its id as text, or "null" when it has no id; a reply that is
                // not JSON is returned unchanged.
                return String.valueOf(new JSONObject(text).opt("id"));
            } catch (Exception e) {
                return text;
            }
        }
    }

    /** GPX track of the workout; stored times are local seconds and are written as UTC. */
    static String buildGpx(SportRecord sport, List<TrackPoint> points) {
        // The Z is a literal, so the UTC zone set on the next line is what makes the printed times
        // UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gpx version=\"1.1\" creator=\"HitFit Pro\" xmlns=\"http://www.topografix.com/GPX/1/1\"")
                .append(" xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\">\n")
                .append("<metadata><time>")
                .append(format.format(new Date(DateUtils.toUtcMillis(sport.getStartTime() * 1000L))))
                .append("</time></metadata>\n<trk><name>")
                .append(escape(TextUtils.isEmpty(sport.getSportName()) ? "Workout" : sport.getSportName()))
                .append("</name><trkseg>\n");
        if (points != null) {
            for (TrackPoint p : points) {
                // Points with both coordinates exactly zero are left out of the track.
                if (p.getLatitude() == 0f && p.getLongitude() == 0f) {
                    continue;
                }
                sb.append("<trkpt lat=\"").append(p.getLatitude()).append("\" lon=\"").append(p.getLongitude()).append("\">")
                        .append("<ele>").append(p.getAltitude()).append("</ele>")
                        .append("<time>").append(format.format(new Date(DateUtils.toUtcMillis(p.getDeltaTimestamp() * 1000L))))
                        .append("</time>");
                // The heart-rate extension is written only for a rate above zero.
                if (p.getHeartRate() > 0) {
                    sb.append("<extensions><gpxtpx:TrackPointExtension><gpxtpx:hr>").append(p.getHeartRate())
                            .append("</gpxtpx:hr></gpxtpx:TrackPointExtension></extensions>");
                }
                sb.append("</trkpt>\n");
            }
        }
        sb.append("</trkseg></trk>\n</gpx>\n");
        return sb.toString();
    }

    /** A 401 from the upload; kept apart from the upload id, which may itself be "1". */
    private static final class NotAuthorised extends IOException {
    }

    /**
     * & is replaced first so the & of later entities is not escaped again: "a<b" becomes "a&lt;b",
     * not "a&amp;lt;b". Apostrophes are left unchanged.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
