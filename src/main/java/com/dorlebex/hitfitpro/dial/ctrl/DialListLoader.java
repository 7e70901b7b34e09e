/*
 * Counts the watch faces stored for the current Bluetooth address and tags each one with a display
 * type taken from its catalogue entry. Catalogue styles are first indexed by classify id and style
 * id. Then each non-custom face with a nonzero classify id is looked up in that index. The
 * callback fires only when a stored list exists.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import com.dorlebex.hitfitpro.dial.entity.DialStats;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.DialItem;
import com.dorlebex.http.utils.ble.entity.StyleBrief;

import java.util.HashMap;
import java.util.List;

public class DialListLoader {
    public void loadDialList(DialListCallback callback) {
        DialStats stats = new DialStats();
        List<DialItem> dialList = DialHistoryManager.getInstance().getMyWatchFaces(WatchFaceCtrl.getInstance().getBluetoothAddress());
        HashMap<String, StyleBrief> styleMap = new HashMap();
        List<DialCategory> categories = WatchFaceCtrl.getInstance().getClassifiesOrEmpty();
        if (categories != null) {
            for (DialCategory cat : categories) {
                int classifyId = cat.getClassifyId();
                List<StyleBrief> briefs = cat.getStyleBriefs();
                for (StyleBrief s : briefs) {
                    // Keys look like 3-17; a later brief with the same key replaces the earlier
                    // one.
                    styleMap.put(classifyId + "-" + s.getId(), s);
                }
            }
        }
        if (dialList != null) {
            // The total counts every face, custom ones included, so it can exceed fixed plus free.
            stats.setTotalNum(dialList.size());
            int fixedNum = 0, freeNum = 0;
            for (DialItem d : dialList) {
                // 非自定义且分类有效的表盘：根据标签时间与状态判断表盘类型
                if (!d.isDiy() && d.getClassifyId() != 0) {
                    StyleBrief b = styleMap.get(d.getClassifyId() + "-" + d.getStyleId());
                    if (b != null) {
                        d.setTagType(b.getTagType());
                        int type = -1;
                        // A face is limited-time when a start is set and now lies strictly between
                        // start and end; such faces add to neither count, even with status 1 or 2.
                        boolean limitTime = b.getTagStart() != 0 && b.getTagStart() < System.currentTimeMillis() && b.getTagEnd() > System.currentTimeMillis();
                        if (limitTime) {
                            // 限时
                            type = 0;
                        } else {
                            if (b.getTagStatus() == 1) {
                                fixedNum++;
                                type = 1;
                            } else if (b.getTagStatus() == 2) {
                                freeNum++;
                                type = 2;
                            }
                        }
                        // The type stays -1 when the brief is outside its time window and its
                        // status is neither 1 nor 2; a face with no matching brief keeps the type
                        // it had.
                        d.setDialType(type);
                    }
                }
            }
            stats.setFixedNum(fixedNum);
            stats.setFreeNum(freeNum);
            callback.onLoaded(stats, dialList);
        }
    }

    public interface DialListCallback {
        void onLoaded(DialStats stats, List<DialItem> dialList);
    }
}
