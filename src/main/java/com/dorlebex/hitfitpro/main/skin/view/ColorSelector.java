/*
 * A color picker with a palette of fixed hex colors, 12 columns by 10 rows, on the left and a
 * vertical opacity slider in a sliderWidth-dp strip on the right. onMeasure makes the palette
 * cells square and the view exactly as tall as the palette. onDraw paints the grid, outlines the
 * selected cell, and draws the slider's checkerboard, a gradient of the selected color, a percent
 * label and a handle. onDraw also stores sliderRect and sets drawn, which onTouchEvent waits for
 * before handling input. Each ACTION_DOWN decides from x whether the gesture belongs to the
 * palette, which goes through selectColor, or to the slider, which goes through updateValue;
 * dispatchTouchEvent reads the same inPalette flag.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import app.util.ColorUtils2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 颜色滑块
 */
public class ColorSelector extends View {
    public Paint paint;
    public Context context;
    public float width;
    public float height;
    public int sliderWidth = 58;
    public float paletteWidth;
    public float paletteHeight;
    /**
     * Always held as an opaque #RRGGBB string; its opacity lives separately in alpha.
     */
    public String selectedColor = "#000001";
    /**
     * Opacity from 0 to 255: the slider's top means 255 and its bottom means 0.
     */
    public int alpha = 255;
    /**
     * Set on each ACTION_DOWN and kept for the whole gesture, so a drag that starts in the palette
     * never moves the slider, and the reverse.
     */
    public boolean inPalette;
    /**
     * Shared by both modes: updateValue stores the clamped slider y here, while palette taps store
     * the raw tap y for selectColor.
     */
    public float touchY;
    public float touchX;
    /**
     * Null until the first onDraw; updateValue dereferences it, which is why onTouchEvent waits
     * for drawn.
     */
    public RectF sliderRect;
    public boolean drawn = false;
    /**
     * 120 entries laid out row by row on the 12 × 10 grid; entry i sits in column i % 12 and row i
     * / 12.
     */
    public String[] colors = {
            "#FEFFFE",
            "#EBEBEB",
            "#D6D6D6",
            "#C2C2C2",
            "#ADADAD",
            "#999999",
            "#858585",
            "#707070",
            "#5C5C5C",
            "#474747",
            "#333333",
            "#000000",
            "#00374A",
            "#011D57",
            "#11053B",
            "#2E063D",
            "#3C071B",
            "#5C0701",
            "#5A1C00",
            "#583300",
            "#563D00",
            "#666100",
            "#4F5504",
            "#263E0F",
            "#004D65",
            "#012F7B",
            "#1A0A52",
            "#450D59",
            "#551029",
            "#831100",
            "#7B2900",
            "#7A4A00",
            "#785800",
            "#8D8602",
            "#6F760A",
            "#38571A",
            "#016E8F",
            "#0042A9",
            "#2C0977",
            "#61187C",
            "#791A3D",
            "#B51A00",
            "#AD3E00",
            "#A96800",
            "#A67B01",
            "#C4BC00",
            "#9BA50E",
            "#4E7A27",
            "#008CB4",
            "#0056D6",
            "#371A94",
            "#7A219E",
            "#99244F",
            "#E22400",
            "#DA5100",
            "#D38301",
            "#D19D01",
            "#F5EC00",
            "#C3D117",
            "#669D34",
            "#00A1D8",
            "#0061FD",
            "#4D22B2",
            "#982ABC",
            "#B92D5D",
            "#FF4015",
            "#FF6A00",
            "#FFAB01",
            "#FCC700",
            "#FEFB41",
            "#D9EC37",
            "#76BB40",
            "#01C7FC",
            "#3A87FD",
            "#5E30EB",
            "#BE38F3",
            "#E63B7A",
            "#FE6250",
            "#FE8648",
            "#FEB43F",
            "#FECB3E",
            "#FFF76B",
            "#E4EF65",
            "#96D35F",
            "#52D6FC",
            "#74A7FF",
            "#864FFD",
            "#D357FE",
            "#EE719E",
            "#FF8C82",
            "#FEA57D",
            "#FEC777",
            "#FED977",
            "#FFF994",
            "#EAF28F",
            "#B1DD8B",
            "#93E3FC",
            "#A7C6FF",
            "#B18CFE",
            "#E292FE",
            "#F4A4C0",
            "#FFB5AF",
            "#FFC5AB",
            "#FED9A8",
            "#FDE4A8",
            "#FFFBB9",
            "#F1F7B7",
            "#CDE8B5",
            "#CBF0FF",
            "#D2E2FE",
            "#D8C9FE",
            "#EFCAFE",
            "#F9D3E0",
            "#FFDAD8",
            "#FFE2D6",
            "#FEECD4",
            "#FEF1D5",
            "#FDFBDD",
            "#F6FADB",
            "#DEEED4"
    };

    public ColorSelector(Context context) {
        super(context);
        init(context);
    }

    public ColorSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnSelectCallBack(ColorSelectCallBack callBack) {

    }

    public interface ColorSelectCallBack {
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Works only for palette gestures: index = column + 12·row, with the cell size taken from the
     * palette size. With 75 px cells, a tap at (160, 230) gives column 2 and row 3, so index 38.
     * Indexes past the array are ignored, but the view redraws either way.
     */
    public final void selectColor() {
        if (inPalette) {
            float flatWidth = paletteWidth/12;
            float flatHeight = paletteHeight/10;

            int index = (int) (touchX/flatWidth)+12*(int) (touchY/flatHeight);
            if(index<colors.length){
                selectedColor = colors[index];
            }
        }
        invalidate();
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Works only for slider gestures: y is clamped to the track, then mapped linearly from 0 at
     * the bottom to 255 at the top. With a track from 100 to 500 px and y = 200, (500 − 200) / 400
     * · 255 = 191.25, which truncates to 191.
     */
    public final void updateValue(MotionEvent event) {
        if(!inPalette){
            touchY = event.getY();
            if(touchY < sliderRect.top){
                touchY = sliderRect.top;
            }
            if(touchY > sliderRect.bottom){
                touchY = sliderRect.bottom;
            }
            alpha = (int) ((sliderRect.bottom - touchY) / sliderRect.height() * 255f);

            invalidate();
        }
    }

    /**
     * Runs before onTouchEvent, so an ACTION_DOWN still sees the previous gesture's inPalette, and
     * the current value applies from the next event. Blocking interception keeps a scrolling
     * parent from taking vertical slider drags.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!inPalette){
            getParent().requestDisallowInterceptTouchEvent(true);
        }else{
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        return super.dispatchTouchEvent(event);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A near-white fill over the whole view, behind both the grid and the slider strip.
        paint.setColor(Color.parseColor("#FEFFFE"));
        RectF wholeRect = new RectF(0, 0, width, height);

        canvas.drawRect(wholeRect, paint);


        RectF indicatorRect = new RectF();
        RectF selectCircleRect = new RectF();

        boolean selected = false;

        for (int i = 0; i < colors.length; i++) {
            // The cell edges come from the column (i % 12) and the row (i / 12, integer division).
            float l = paletteWidth / 12 * (i % 12);
            float r = paletteWidth / 12 * (i % 12 + 1);
            float t = paletteHeight / 10 * (i / 12);
            float b = paletteHeight / 10 * (i / 12 + 1);
            indicatorRect.left = l;
            indicatorRect.right = r;
            indicatorRect.top = t;
            indicatorRect.bottom = b;

            paint.setColor(Color.parseColor(colors[i]));
            canvas.drawRect(indicatorRect, paint);

            // The outline rectangle grows 1.8 dp beyond the cell on every side; if several entries
            // matched, only the last would be kept.
            if (colors[i].equals(selectedColor)) {
                selectCircleRect.top = t - dpToPx(context, 1.8f);
                selectCircleRect.left = l - dpToPx(context, 1.8f);
                selectCircleRect.right = r + dpToPx(context, 1.8f);
                selectCircleRect.bottom = b + dpToPx(context, 1.8f);

                selected = true;
            }
        }

        // The outline is drawn after every cell, so neighbouring cells cannot paint over it.
        if(selected){
            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setStrokeWidth(dpToPx(context, 3));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(selectCircleRect, paint);
        }

        // Restores the fill style after the stroked outline, before the slider parts are drawn.
        paint.setStyle(Paint.Style.FILL);


        // The track is 24 dp wide and centered in the slider strip, (58 − 24) / 2 = 17 dp in from
        // the right edge; its bottom sits 40 dp above the view's bottom.
        float l = width - (dpToPx(context, sliderWidth) - dpToPx(context, 24))/2 - dpToPx(context, 24);
        float r = width - (dpToPx(context, sliderWidth) - dpToPx(context, 24))/2;
        float b = height - dpToPx(context, 40);
        // The track height is rounded down to whole 8 dp squares, leaving at least 16 dp above it.
        // At density 3 with the view 750 px tall: b = 630, and (630 − 48) / 24 = 24.25, so 24
        // squares, h = 576 and t = 54.
        int num = (int) ((b - dpToPx(context, 16))  / dpToPx(context, 8));
        float h = num*dpToPx(context, 8);
        float t = b - h;
        sliderRect = new RectF(l, t, r, b);
        RectF tmpRect = new RectF();

        // 透明度滑块的棋盘格背景
        for (int i = 0; i < num*3; i++) {
            // Each row has 3 squares, an odd number, so alternating by the parity of i makes each
            // row start on the opposite shade from the one above.
            if (i % 2 == 0) {
                paint.setColor(Color.parseColor("#D6D6D6"));
            } else {
                paint.setColor(Color.parseColor("#EBEBEB"));
            }

            tmpRect.top = t + i / 3* dpToPx(context, 8);
            tmpRect.bottom = t + (i / 3+1) * dpToPx(context, 8);
            tmpRect.left = l + i % 3 * dpToPx(context, 8);
            tmpRect.right = l + (i % 3+1) * dpToPx(context, 8);

            canvas.drawRect(tmpRect, paint);
        }

        RectF alphaIndicatorBg = new RectF();
        // The label box is 25 dp tall and 8 dp above the bottom, inset 8 dp within the strip, so
        // it sits in the 40 dp left below the track.
        alphaIndicatorBg.top = height-dpToPx(context, 8) - dpToPx(context, 25);
        alphaIndicatorBg.bottom = alphaIndicatorBg.top + dpToPx(context, 25);
        alphaIndicatorBg.left = width - dpToPx(context, sliderWidth) + dpToPx(context, 8);
        alphaIndicatorBg.right = width - dpToPx(context, 8);

        paint.setColor(Color.parseColor("#EBEBEB"));
        canvas.drawRect(alphaIndicatorBg, paint);

        // Alpha shown as a whole percent: 191 · 100 / 255 = 74.9, which shows as 74.
        String alphaIndicatorTxt = String.valueOf((int) (alpha * 100 / 255f));
        Rect bounds = new Rect();
        paint.setColor(Color.parseColor("#000000"));
        paint.setTextSize(dpToPx(context, 13));

        paint.getTextBounds(alphaIndicatorTxt, 0, alphaIndicatorTxt.length(), bounds);

        // The measured text bounds center the text in the box both horizontally and vertically.
        canvas.drawText(alphaIndicatorTxt, alphaIndicatorBg.left + (alphaIndicatorBg.width() - bounds.width()) / 2,
                alphaIndicatorBg.bottom - (alphaIndicatorBg.height() - bounds.height()) / 2, paint
        );

        // Three stops of the same RGB, taken from parseColorToRgb indexes 0 to 2, with alpha 255,
        // 127 and 0 from top to bottom, matching updateValue's top-to-bottom alpha mapping.
        int startColor = Color.argb(255, ColorUtils2.parseColorToRgb(selectedColor)[0],
                ColorUtils2.parseColorToRgb(selectedColor)[1],
                ColorUtils2.parseColorToRgb(selectedColor)[2]);
        int midColor = Color.argb(127, ColorUtils2.parseColorToRgb(selectedColor)[0],
                ColorUtils2.parseColorToRgb(selectedColor)[1],
                ColorUtils2.parseColorToRgb(selectedColor)[2]);
        int endColor = Color.argb(0, ColorUtils2.parseColorToRgb(selectedColor)[0],
                ColorUtils2.parseColorToRgb(selectedColor)[1],
                ColorUtils2.parseColorToRgb(selectedColor)[2]);

        int[] colors = {startColor, midColor, endColor};
        // This local array shadows the palette field, so the gradient uses only the three stops.
        LinearGradient linearGradient = new LinearGradient(l,t,l,b, colors, null, Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        canvas.drawRect(sliderRect, paint);
        paint.setShader(null);

        RectF barRect = new RectF();
        // The 8 dp handle's top moves from b − 8 dp at alpha 0 up to t at alpha 255, so the handle
        // never leaves the track. With t = 54, b = 630 and alpha 191: 606 − 552 · 0.749 gives
        // about 193 px.
        float maxHeight = b - dpToPx(context, 8);
        float minHeight = t;

        float barT = maxHeight - (maxHeight - minHeight) * ((float) alpha / 255);
        float barB = barT + dpToPx(context, 8);
        // The handle is inset 9 dp from each side of the strip, making it wider than the 24 dp
        // track.
        float barL = width - dpToPx(context, sliderWidth) + dpToPx(context, 9);
        float barR = width - dpToPx(context, 9);

        barRect.top = barT;
        barRect.bottom = barB;
        barRect.left = barL;
        barRect.right = barR;

        paint.setColor(Color.parseColor("#EBEBEB"));
        canvas.drawRect(barRect, paint);

        // Marks that sliderRect now exists, which lets onTouchEvent start handling input.
        drawn = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        // The palette takes the width left after the slider strip, and its height is 10/12 of that
        // so the cells are square. At 1080 px and density 3: 1080 − 174 = 906, and 906 · 10 / 12 =
        // 755 px, which also becomes the view height.
        paletteWidth = this.width - dpToPx(context, sliderWidth);
        paletteHeight = paletteWidth / 12 * 10;
        this.height = paletteHeight;

        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first draw, events go to the default handling and no state changes.
        if(!drawn){
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Palette or slider is decided from x alone at the start of each gesture.
                if (event.getX() < paletteWidth) {
                    inPalette = true;
                } else {
                    inPalette = false;
                }
                // updateValue returns early for the palette, so this line only moves the slider; a
                // tap anywhere on the track jumps alpha to that height.
                updateValue(event);

                // A color is picked only on ACTION_DOWN; moving a finger across the palette does
                // not change it.
                if(event.getY() <= paletteHeight && event.getX() <= paletteWidth){
                    touchX = event.getX();
                    touchY = event.getY();
                    selectColor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateValue(event);
                break;
        }
        // Consumes every event once drawn, so the view keeps receiving ACTION_MOVE events for
        // slider drags.
        return true;
    }

    /**
     * A string longer than 7 characters is read as #AARRGGBB: "#80FF0000" gives alpha 128 and
     * color "#FF0000". Shorter strings are taken as fully opaque, and null is ignored. The palette
     * outline appears only when the color string exactly equals an entry in colors.
     */
    public void setIndexColor(String color) {
        if(color!=null){
            if(color.length() > 7){
                alpha = Integer.valueOf(color.substring(1, 3), 16);
                selectedColor = "#"+color.substring(3);
            }else{
                alpha = 255;
                selectedColor = color;
            }
            invalidate();
        }
    }

}
