/*
 * Maps alerts keyed by a profile key to ANS category ids and pushes them through AlertSender,
 * keeping the counts in AlertState. setProfiles must run first. Until then every key is unknown
 * and alerts are dropped without notice.
 */
package ble;

import java.util.ArrayList;

/**
 * Receives alerts from the phone side (messages, calls) for the registered profiles and passes
 * them to the clients.
 */
public class DetectorManager {
    public final AlertSender sender;
    public final AlertState state;
    private ArrayList<ServiceProfile> profiles = new ArrayList<>();

    public DetectorManager(AlertSender sender, AlertState state) {
        this.sender = sender;
        this.state = state;
    }

    public synchronized void setProfiles(ArrayList<ServiceProfile> profiles) {
        // Stores a copy, so later changes to the caller's list don't affect lookups. Passing null
        // clears all profiles.
        this.profiles = profiles == null ? new ArrayList<>() : new ArrayList<>(profiles);
    }

    /**
     * If two profiles share a key, the first in the list wins.
     */
    private synchronized ServiceProfile find(String key) {
        for (ServiceProfile p : profiles) {
            if (p.getKey().equals(key)) {
                return p;
            }
        }
        return null;
    }

    /** A new alert of the profile with this key: counts it unread and notifies the clients. */
    public void onAlert(String key, String text) {
        ServiceProfile profile = find(key);
        if (profile == null) {
            return;
        }
        int category = profile.getCategoryId();
        // The count is raised before sending, so both messages carry the total including this
        // alert. For example, the count becomes 3 after two unread ones.
        int unread = state.addUnread(category);
        sender.sendNewAlert(state, category, unread, text);
        sender.sendUnreadStatus(state, category, unread);
    }

    /** The user read the alerts of the profile with this key. */
    public void onAlertsRead(String key) {
        ServiceProfile profile = find(key);
        if (profile == null) {
            return;
        }
        state.clearUnread(profile.getCategoryId());
        sender.sendUnreadStatus(state, profile.getCategoryId(), 0);
    }

    /** Sends the current unread counts of all profiles at once. */
    public synchronized void notifyAll(boolean newAlert) {
        // Holds this object's lock for the whole loop, so setProfiles waits until every profile
        // has been sent. New-alert messages sent here carry no text.
        for (ServiceProfile p : profiles) {
            int category = p.getCategoryId();
            int unread = state.getUnread(category);
            if (newAlert) {
                sender.sendNewAlert(state, category, unread, null);
            } else {
                sender.sendUnreadStatus(state, category, unread);
            }
        }
    }
}
