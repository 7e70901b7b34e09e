/*
 * Builds preset view animations for callers to start: an 800 ms fade from transparent to opaque,
 * and a 3 s translation shaped by the platform cycle interpolator. Both keep their end state once
 * finished.
 */
package app.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {

    public Animation createFadeInAnimation() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        animation.setFillAfter(true); // 动画结束后保持状态
        return animation;
    }

    /**
     * Arguments go positionally into TranslateAnimation as from-X, to-X, from-Y and to-Y pixel
     * deltas.
     */
    public Animation createTranslateAnimation(Context context,float fromXType, float fromXValue, float toXType, float toYValue) {
        Animation animation = new TranslateAnimation(fromXType, fromXValue, toXType, toYValue);
        animation.setDuration(3000);
        animation.setInterpolator(context, android.R.anim.cycle_interpolator);
        animation.setFillAfter(true); // 动画结束后保持状态
        return animation;
    }
}
