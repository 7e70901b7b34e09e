/*
 * Maps animation and tab bar view keys to the resource names of their animations;
 * buildAnimationMap clears and refills one map owned by the instance, then returns that same map.
 */
package com.dorlebex.hitfitpro.skin;

import java.util.HashMap;

/**
 * 动图映射
 */
public class AnimationSkinNameMap {
    public HashMap<String, String> animationMap = new HashMap<>();

    public HashMap<String, String> buildAnimationMap() {
        animationMap.clear();
        //加载动图
        animationMap.put("LoadingAnimation", "loding");
        //同步动图
        animationMap.put("SyncAnimation", "syncing");
        //主页tabbar
        animationMap.put("TabbarMainPage", "home");
        //皮肤tabbar
        animationMap.put("TabbarTheme", "theme");
        //game-tabbar
        animationMap.put("TabbarGame", "game");
        //表盘tabbar
        animationMap.put("TabbarWatchFace", "watchface");
        //同步PK动图
        animationMap.put("SyncPkAnimation", "tb");

        // The field itself is returned, not a copy, so earlier results see each refill.
        return animationMap;
    }
}
