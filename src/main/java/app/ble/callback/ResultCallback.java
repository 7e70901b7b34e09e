/*
 * Delivers a single StyleBrief result to the implementer through onResult.
 */
package app.ble.callback;

import com.dorlebex.http.utils.ble.entity.StyleBrief;

public interface ResultCallback {
    void onResult(StyleBrief style);
}
