/*
 * Shows the color history stored through PrefsUtil under "COLOR_SELECT_HISTORY" as dots beside a
 * square swatch of the selected color. init loads the stored list through getHistory, and
 * onMeasure fixes the height at itemSize dp and records the width. onDraw lays out a delete button
 * plus up to two rows of dots, and onTouchEvent maps a tap to either deleting the selected color
 * or selecting an entry. colors and selectedColor are the state shared by drawing and touch
 * handling; removeSelectedFromHistory rewrites storage and then reloads colors.
 */
package com.dorlebex.hitfitpro.main.skin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.ui.PrefsUtil;

public class ColorSelectHistory extends View {
    public Paint paint;
    public Context context;
    public float width;
    public float height;
    /**
     * An empty array rather than null, so the length checks in onDraw and onTouchEvent hold when
     * nothing is stored.
     */
    public String[] colors = new String[0];
    /**
     * itemSize in dp sets both the view height and the width of the swatch area on the left;
     * dotSize in dp is each dot's diameter.
     */
    public int itemSize = 72;
    public int dotSize = 30;
    /**
     * The empty string means no selection: onDraw then skips the swatch and
     * removeSelectedFromHistory does nothing.
     */
    public String selectedColor = "";

    public ColorSelectHistory(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectHistory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnSelectCallBack(HistorySelectCallBack callBack) {

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 30 dp at density
     * 2.75 gives 82.5 + 0.5, which becomes 83 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Acts only when a color is selected and the history is non-empty. getHistory reloads colors
     * from storage and redraws, but selectedColor itself is left unchanged.
     */
    public final void removeSelectedFromHistory(){
        if(!TextUtils.isEmpty(this.selectedColor)){
            if(colors.length> 0){
                removeHistory(selectedColor);
                getHistory();
            }
        }
    }

    /**
     * Reads the stored list, drops entries equal to color and writes the list back; a null or
     * empty stored list is left untouched.
     */
    public void removeHistory(String color) {
        List<String> selectColors = (List<String>) PrefsUtil.getObject(context, "COLOR_SELECT_HISTORY");

        if (selectColors != null && selectColors.size() > 0) {
            for (int i = 0; i < selectColors.size(); i++) {
                if (selectColors.get(i).equals(color)) {
                    selectColors.remove(i);
                }
            }
            PrefsUtil.putObject(context, "COLOR_SELECT_HISTORY", selectColors);
        }
    }

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        getHistory();
    }

    /**
     * Copies the stored list into colors, falls back to an empty array when nothing is stored, and
     * then invalidates so the next draw uses the new data.
     */
    public void getHistory() {
        List<String> selectColors = (List<String>) PrefsUtil.getObject(context, "COLOR_SELECT_HISTORY");

        if (selectColors != null && selectColors.size() > 0) {
            this.colors = new String[selectColors.size()];
            for (int i=0; i<selectColors.size(); i++){
                colors[i] = selectColors.get(i);
            }
        }else{
            this.colors = new String[0];
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A square with sides of height (itemSize dp) at the left edge, which fills the area that
        // the dot layout skips through startMargin.
        RectF indicatorRect = new RectF(0, 0, height, height);

        if(!TextUtils.isEmpty(selectedColor)){
            // White is painted first and the selected color over it, so a color string that
            // carries alpha shows over white.
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawRoundRect(indicatorRect, dpToPx(context, 10), dpToPx(context, 10), paint);
            Log.d("ColorSelectHistory", "onDraw: " + selectedColor);

            paint.setColor(Color.parseColor(selectedColor));
            canvas.drawRoundRect(indicatorRect, dpToPx(context, 10), dpToPx(context, 10), paint);
        }

        // The area right of the swatch is split into 7 equal columns, and margin is one column
        // minus a dot diameter. At 1080 px wide and density 3, (1080 − 216) / 7 = 123.4, and 123.4
        // − 90 gives 33.4 px.
        float margin = (width-dpToPx(context, itemSize))/7 - dpToPx(context, dotSize);
        float startMargin = dpToPx(context, itemSize);

        // The loop runs only when colors is non-empty; index 0 is the delete button and index i
        // draws colors[i−1].
        for(int i=0; i<colors.length+1&&colors.length>0;i++){
            // 第一个位置是删除按钮
            if(i == 0){
                int textColor = SkinCompatResources.getColor(context, R.color.theme_text_color);

                paint.setColor(textColor);
                paint.setStrokeWidth(dpToPx(context, 1));
                paint.setStyle(Paint.Style.STROKE);
                // For the delete button i is 0, so the dotSize·i terms add nothing and the button
                // sits in column 0 of the top row. The drawn line is a horizontal stroke half a
                // dot wide through the circle's center.
                float top = startMargin +(i+1)*margin;
                float left = top + dpToPx(context, i*dotSize)+dpToPx(context, dotSize/2f);

                canvas.drawCircle(left, dpToPx(context, dotSize/2f), dpToPx(context, dotSize/2f-1), paint);
                canvas.drawLine(top + dpToPx(context, i*dotSize)+dpToPx(context, dotSize/2f)- dpToPx(context, dotSize/4f), dpToPx(context, dotSize/2f), top+ dpToPx(context, i*dotSize)+dpToPx(context, dotSize/2f)+ dpToPx(context, dotSize/4f), dpToPx(context, dotSize/2f), paint);

                // Resets the stroke to hairline width; the color branches below set their own
                // style before drawing.
                paint.setStrokeWidth(0);
            }

            // The top row holds colors[0] to colors[5] in columns 1 to 6. Here left is the
            // horizontal center and right is the vertical center, at dotSize/2.
            if(i!=0&&i<7){
                paint.setColor(Color.parseColor(colors[i-1]));

                float top = startMargin +(i+1)*margin;
                float left = top + dpToPx(context, dotSize)*i+dpToPx(context, dotSize/2f);
                float right = dpToPx(context, dotSize/2f);

                // An unselected color is a solid dot; the selected one is a 2 dp ring with a
                // smaller filled dot of radius dotSize/2 − 4 dp inside it.
                if(!colors[i-1].equals(selectedColor)){
                    paint.setStyle(Paint.Style.FILL);

                    canvas.drawCircle(left, right, dpToPx(context, dotSize/2f), paint);
                }else{
                    paint.setStrokeWidth(dpToPx(context, 2));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(left, right, dpToPx(context, dotSize/2f-1), paint);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(left, right, dpToPx(context, dotSize/2f-4), paint);
                }
            }
            // 第二行
            if(i >=7){
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(colors[i-1]));

                // i%7 restarts the column count, so i = 7 (colors[6]) lands under the delete
                // button. The second row's vertical center is itemSize − dotSize/2, which places
                // the dots against the bottom edge.
                float top = startMargin +(i%7+1)*margin;
                float left = top + dpToPx(context, dotSize)*(i%7)+dpToPx(context, dotSize/2f);
                float right = dpToPx(context, itemSize) -dpToPx(context, dotSize/2f);

                if(!colors[i-1].equals(selectedColor)){
                    canvas.drawCircle(left, right, dpToPx(context, dotSize/2f), paint);
                }else{
                    paint.setStrokeWidth(dpToPx(context, 2));
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(left, right, dpToPx(context, dotSize/2f-1), paint);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(left, right, dpToPx(context, dotSize/2f-4), paint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        // The height is fixed at itemSize dp whatever the height spec asks; only the width comes
        // from measurement.
        this.height = dpToPx(context, itemSize);

        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN events right of the swatch count. The column is the x offset divided by
        // a seventh of the remaining width: with 1080 px, itemSize 216 px and x = 500, 284 / 123.4
        // gives column 2, which selects colors[1].
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(event.getX() > dpToPx(context, itemSize)){
                // The top half is the first row: column 0 deletes the selection, and column k
                // selects colors[k−1] when it exists.
                if(event.getY() < height/2){
                    int flatX = (int) ((event.getX() - dpToPx(context, itemSize) ) / ((width - dpToPx(context, itemSize))/7));

                    if(flatX == 0){
                        removeSelectedFromHistory();
                    }else if(flatX<colors.length+1){
                        selectedColor = colors[flatX-1];
                    }
                }else {
                    // 第二行的第一个位置显示 colors[6]
                    int flatX = (int) ((event.getX() - dpToPx(context, itemSize) ) / ((width - dpToPx(context, itemSize))/7)) +6;

                    // Columns past the end of colors are ignored.
                    if(flatX<colors.length){
                        selectedColor = colors[flatX];
                    }
                }
                // Redraws after any tap right of the swatch, even when nothing changed.
                invalidate();

            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Replaces colors without redrawing, and any later getHistory call overwrites it from storage.
     */
    public void setColorString(String[] colors) {
        this.colors = colors;
    }

    /**
     * The swatch shows any color given here, but the ring highlight only appears when the color
     * exactly equals an entry in colors.
     */
    public void setIndexColor(String color) {
        selectedColor = color;
        invalidate();
    }

    public interface HistorySelectCallBack {

    }
}
