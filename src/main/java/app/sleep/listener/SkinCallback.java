/*
 * Declares the callbacks for a finished or failed skin load.
 */
package app.sleep.listener;

import com.dorlebex.http.utils.skin.entity.SkinResponse;

/**
 * 皮肤加载回调接口
 */
public interface SkinCallback {
    void onSkinLoaded(SkinResponse response);
    void onSkinError();
}
