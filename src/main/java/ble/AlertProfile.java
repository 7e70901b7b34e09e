/*
 * The key "sms" is index 5 of AlertSender.CATEGORIES, so categoryId maps this profile to category
 * 5.
 */
package ble;

import android.content.Context;

/**
 * Alerts for text messages (ANS category SMS/MMS) received by the phone.
 */
public class AlertProfile extends ServiceProfile {
    public final Context context;

    public AlertProfile(Context context) {
        this.context = context;
    }

    @Override
    public String getKey() {
        return "sms";
    }
}
