/*
 * Keeps a list of DownloadReport objects in memory and, after every change, stores it as a JSON
 * array string under one preference key. The constructor reads the stored array back and addReport
 * appends and saves. uploadReports posts each report through HttpTools, drops the ones that got a
 * non-null reply and saves the rest. All public work runs under the instance lock.
 */
package report;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.crypto2.HttpTools;
import app.crypto2.Log2;
import app.crypto2.PrefsHelper;
import info.DownloadReport;

/**
 * Download results waiting to be reported to the update server. They are kept in the update
 * service's preferences until the server accepted them, so results of an offline download are
 * sent on a later run.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";
    private static final String KEY_REPORTS = "key_download_reports";

    private static ReportManager instance;

    private final Context context;
    private final List<DownloadReport> pending = new ArrayList<>();

    private ReportManager(Context context) {
        // The first caller's context is kept for the whole process. With a null context, load and
        // save do nothing, so reports then live only in memory.
        this.context = context == null ? null : context.getApplicationContext();
        load();
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    public synchronized void addReport(DownloadReport report) {
        if (report == null) {
            return;
        }
        pending.add(report);
        save();
    }

    /** Sends every pending result; the ones the server did not take stay for the next call. */
    public synchronized void uploadReports() {
        if (pending.isEmpty()) {
            return;
        }
        List<DownloadReport> sent = new ArrayList<>();
        for (DownloadReport report : pending) {
            try {
                String result = HttpTools.getInstance().reportDownResult(report);
                // A null reply, like a RuntimeException, keeps the report for the next call, and
                // one failure doesn't stop the remaining reports from being tried.
                if (result != null) {
                    sent.add(report);
                }
            } catch (RuntimeException e) {
                Log2.log(TAG, "uploadReports() exception:" + e);
            }
        }
        // Removal happens after the loop because removing from pending while iterating it would
        // throw ConcurrentModificationException.
        pending.removeAll(sent);
        save();
        Log2.log(TAG, "uploadReports() sent " + sent.size() + ", pending " + pending.size());
    }

    private void load() {
        if (context == null) {
            return;
        }
        String json = PrefsHelper.getString3(context, KEY_REPORTS, "");
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Missing fields come back as null for the two strings and 0 for the two times. A
                // broken entry ends the loop, but the reports read before it are kept.
                DownloadReport report = new DownloadReport(o.optString("deltaId", null),
                        o.optString("downloadStatus", null), o.optLong("downStart"), o.optLong("downEnd"));
                // mid and token keep the constructor's values when the stored object lacks them.
                // That is also the case when they were saved as null, since org.json removes a key
                // that is put with a null value.
                report.mid = o.optString("mid", report.mid);
                report.token = o.optString("token", report.token);
                pending.add(report);
            }
        } catch (Exception e) {
            Log2.log(TAG, "load() exception:" + e);
        }
    }

    private void save() {
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (DownloadReport report : pending) {
                JSONObject o = new JSONObject();
                o.put("mid", report.mid);
                o.put("token", report.token);
                o.put("deltaId", report.deltaId);
                o.put("downloadStatus", report.downloadStatus);
                o.put("downStart", report.downStart);
                o.put("downEnd", report.downEnd);
                array.put(o);
            }
        } catch (Exception e) {
            Log2.log(TAG, "save() exception:" + e);
        }
        PrefsHelper.putString3(context, KEY_REPORTS, array.toString());
    }
}
