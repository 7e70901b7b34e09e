/*
 * Decides once per app run whether the main screen should offer a survey, and reports the answer
 * through Callback. A stored flag gates the whole check. When it is still true, the survey list is
 * fetched, findOpenSurvey picks the first live entry, and buildUrl turns it into a page address on
 * the configured base url. A failed request and an empty or unusable reply both report code 0, so
 * the caller only needs to handle the two codes.
 */
package survey;

import android.content.Context;
import android.text.TextUtils;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.survey.entity.GetSurvey;

import java.util.List;

import app.net.ApiConfigManager;
import app.net.ApiSession;
import app.ui.PrefsUtil;

/**
 * Looks up the server's open surveys (GET common/surveyList) and tells the main screen whether to
 * offer one. Nothing is offered again once the user opened a survey (FIRST_NOTICE_SURVEY false).
 */
public class SurveyChecker extends HttpBaseUtils {

    /** code 1: a survey is open, webUrl is its page; code 0: none to offer. */
    public interface Callback {
        void onResult(int code, String webUrl);
    }

    public void start(final Callback callback) {
        Context context = HitFitApplication.getInstance();
        // Once FIRST_NOTICE_SURVEY is false this returns before any request and the callback is
        // never called, not even with code 0.
        if (!PrefsUtil.getBoolean2(context, "FIRST_NOTICE_SURVEY", true)) {
            return;
        }
        // The request goes through a signed API bound to the surveyList path; the listener below
        // turns its reply into a single callback call.
        executeRequest(new OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                // A reply that is not a GetSurvey yields a null list, which findOpenSurvey turns
                // into "no survey", so the callback gets code 0.
                GetSurvey.SurveyItem item = findOpenSurvey(data instanceof GetSurvey ? ((GetSurvey) data).getData2() : null);
                if (callback == null) {
                    return;
                }
                if (item == null) {
                    callback.onResult(0, null);
                } else {
                    // If buildUrl finds no base url, the callback receives code 1 with a null
                    // webUrl.
                    callback.onResult(1, buildUrl(item));
                }
            }

            @Override
            public void onFail(Object data) {
                if (callback != null) {
                    callback.onResult(0, null);
                }
            }
        }, GetSurvey.class, ApiSession.getInstance().createSignedApi(15, "/common/surveyList").getSurveyList());
    }

    /** First survey that is published, not deleted and not past its end time. */
    static GetSurvey.SurveyItem findOpenSurvey(List<GetSurvey.SurveyItem> items) {
        if (items == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (GetSurvey.SurveyItem item : items) {
            // Null entries, deleted entries (delStatus not 0) and unpublished entries (status not
            // 1) are skipped; the first remaining entry that has not ended is returned.
            if (item == null || item.getDelStatus() != 0 || item.getStatus() != 1) {
                continue;
            }
            long end = item.getEndTime();
            // The end time may come in seconds or in milliseconds; 0 means open-ended.
            long endMillis = end > 0 && end < 100000000000L ? end * 1000L : end;
            if (endMillis == 0 || endMillis > now) {
                return item;
            }
        }
        return null;
    }

    /** Page of the survey on the app's web host. */
    static String buildUrl(GetSurvey.SurveyItem item) {
        String base = ApiConfigManager.getInstance().getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            // Returns null for a null or empty base url, so the caller never builds a relative
            // address.
            return null;
        }
        // Only one trailing slash is removed, so a base of "x/" gives "x/survey?id=7" for question
        // id 7, not "x//survey?id=7".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/survey?id=" + item.getQuestionId();
    }
}
