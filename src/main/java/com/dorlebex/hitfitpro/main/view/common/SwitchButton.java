/*
 * Draws a two-state switch itself and keeps the state in one boolean field. A touch ends in
 * performClick, which calls toggle, which flips the state, requests a redraw and notifies the
 * listener; setChecked only redraws. onMeasure sizes the view to 48 by 28 dp unless the parent
 * fixes or limits the size. onDraw places the track and thumb inside the padding from the current
 * state and colors.
 */
package com.dorlebex.hitfitpro.main.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips the state and reports it
 * to the listener; setChecked changes the state without calling the listener.
 */
public class SwitchButton extends View {

    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private int checkedColor = Color.parseColor("#51D367");
    private int uncheckColor = Color.parseColor("#DDDDDD");
    private int buttonColor = Color.WHITE;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (attrs != null) {
            // The initial state comes from the sb_checked attribute in the app's resource
            // namespace and is false when absent; it is set directly, so no listener is called.
            checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "sb_checked", false);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Returning early on an unchanged value skips a needless redraw; this setter never calls
        // the listener, so code can mirror stored state without it being echoed back.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
    }

    public void toggle() {
        checked = !checked;
        invalidate();
        // The listener runs after the state change, so isChecked inside the callback already
        // returns the new value.
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    public void setUncheckColor(int color) {
        uncheckColor = color;
        invalidate();
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled switches are drawn at half opacity, and onTouchEvent ignores touches while
        // disabled.
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default where the spec allows it: at density 3 the default width
        // is 144 px, an AT_MOST limit of 100 yields 100, and an EXACTLY spec always wins.
        int w = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
        int h = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding that leaves no positive width or height skips drawing entirely.
        if (w <= 0 || h <= 0) return;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A corner radius of half the height gives fully round track ends. With h = 84 px, radius
        // is 42, inset is 6.72 and the thumb radius is 35.28; the thumb center sits one radius in
        // from the right edge when checked and from the left edge when not.
        float radius = h / 2f;
        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? checkedColor : uncheckColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = h * 0.08f;
        float thumbRadius = radius - inset;
        float cx = checked ? left + w - radius : left + radius;
        paint.setColor(buttonColor);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the event to other views.
        if (!isEnabled()) return false;
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming here; the state
        // flips once, on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // toggle runs before super.performClick, so an OnClickListener set on the view sees the
        // already flipped state.
        toggle();
        return super.performClick();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
