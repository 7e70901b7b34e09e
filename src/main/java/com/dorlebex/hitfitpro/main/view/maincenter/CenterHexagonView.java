/*
 * Draws a hexagon outline and fills it from the bottom up in proportion to percent, over a square
 * view. onDraw moves the origin to the hexagon centre, then calls drawHexagon, drawProgress and
 * drawHexagon again. drawHexagon rebuilds the shared points list that drawProgress reads by index,
 * so it must run first. drawProgress picks one of four shapes: a bottom triangle, a band with a
 * flat top, the hexagon less a top triangle, or the whole hexagon. setColors rebuilds both paints
 * from the two colours and invalidates.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;

import geometry.VertexPoint;

import java.util.ArrayList;
import java.util.List;

public class CenterHexagonView extends BaseView {

    public Paint outlinePaint;
    public Paint fillPaint;
    public int viewWidth;
    public int viewHeight;
    public int offsetX;
    public int offsetY;

    public int sides = 6;
    public float angleStep;
    public float percent = 0.88f;

    public final double TWO_PI = Math.PI * 2;
    /**
     * This list is cleared and refilled with six vertices on every drawHexagon call. drawProgress
     * reads indices 0 to 5 from it.
     */
    public List<VertexPoint> points = new ArrayList<>();
    /**
     * Both colours are 0, which is transparent, until setColors supplies real ones.
     */
    public int fillColor = 0;
    public int outlineColor = 0;

    public CenterHexagonView(Context context) {
        super(context);
        initOutlinePaint();
        initFillPaint();
    }

    public CenterHexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutlinePaint();
        initFillPaint();
    }

    public CenterHexagonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOutlinePaint();
        initFillPaint();
    }

    private void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        // Calling setAlpha after setColor replaces the colour's own alpha with 125 of 255, so the
        // fill is about half transparent.
        fillPaint.setAlpha(125);
    }

    public final void drawHexagon(Canvas canvas) {
        points.clear();
        Path path = new Path();
        // With six sides the step is 2π / 6, which is 60 degrees per vertex.
        this.angleStep = (float) ((TWO_PI) / sides);
        path.reset();
        for (int i = 1; i <= 6; i++) {
            // Cosine goes to y and sine to x, and y grows downward, so i = 6 gives the bottom
            // vertex (0, r + 7) and i = 3 the top vertex (0, −r + 7). Indices 0, 1, 3 and 4 are
            // the lower right, upper right, upper left and lower left vertices. The radius r is
            // offsetX, and every vertex is shifted down 7 px.
            float pos1 = (float) (Math.cos(angleStep * i) * offsetX) + 7;
            float pos2 = (float) (Math.sin(angleStep * i) * offsetX);

            VertexPoint point = new VertexPoint(pos2, pos1);
            points.add(point);

            if (i == 1) {
                path.moveTo(pos2, pos1);
            } else {
                path.lineTo(pos2, pos1);
            }
        }
        path.close();
        canvas.drawPath(path, outlinePaint);

    }

    public final void drawProgress(Canvas canvas) {
        Path progressPath = new Path();
        VertexPoint point;
        VertexPoint point1;
        VertexPoint point2;
        // For a percent in (0, 0.25], a triangle rises from the bottom vertex. Its height is h =
        // viewWidth × percent and its half width is √(4h² − h²) = √3·h, which follows the
        // hexagon's lower sides. With viewWidth 200 and percent 0.1, h is 20 and the half width is
        // about 34.6.
        if (percent <= 0.25f && percent > 0) {
            point = points.get(sides - 1);
            float bottomHalfLength = viewWidth * 1.0f * percent;
            float bottomHalfArrow = (float) Math.sqrt(4 * bottomHalfLength * bottomHalfLength - bottomHalfLength * bottomHalfLength);

            progressPath.moveTo(point.getX(), point.getY());
            progressPath.lineTo(point.getX() - bottomHalfArrow, point.getY() - bottomHalfLength);
            progressPath.lineTo(point.getX() + bottomHalfArrow, point.getY() - bottomHalfLength);
            progressPath.close();
            canvas.drawPath(progressPath, fillPaint);
        } else if (percent > 0.25f && percent <= 0.75f) {
            point = points.get(sides - 1);
            point1 = points.get(sides - 2);
            point2 = points.get(0);
            // This is the height of the fill level above the bottom vertex. With viewWidth 200 and
            // percent 0.5 it is 100, which is about the centre, since the hexagon is about
            // viewWidth tall.
            float halfWidth = viewWidth * 1.0f * percent;
            progressPath.moveTo(point.getX(), point.getY());
            progressPath.lineTo(point1.getX(), point1.getY());
            // The band's upper corners share the x values of the lower left and lower right
            // vertices, so its sides run up the hexagon's vertical edges.
            progressPath.lineTo(point1.getX(), point.getY() - halfWidth);
            progressPath.lineTo(point2.getX(), point.getY() - halfWidth);
            progressPath.lineTo(point2.getX(), point2.getY());
            progressPath.close();
            canvas.drawPath(progressPath, fillPaint);
        } else if (percent > 0.75f && percent < 1.0f) {
            point = points.get(sides - 1);
            progressPath.moveTo(point.getX(), point.getY());
            progressPath.lineTo(points.get(0).getX(), points.get(0).getY());
            progressPath.lineTo(points.get(1).getX(), points.get(1).getY());
            // The empty part is a triangle under the top vertex, with height viewWidth × (1 −
            // percent). With viewWidth 200 and percent 0.9, it is 20 px tall and about 34.6 px
            // wide on each side.
            float bottomHalfLength = viewWidth - viewWidth * 1.0f * percent;
            float bottomHalfArrow = (float) Math.sqrt(4 * bottomHalfLength * bottomHalfLength - bottomHalfLength * bottomHalfLength);
            progressPath.lineTo(points.get(2).getX() + bottomHalfArrow, points.get(2).getY() + bottomHalfLength);
            progressPath.lineTo(points.get(2).getX() - bottomHalfArrow, points.get(2).getY() + bottomHalfLength);
            progressPath.lineTo(points.get(3).getX(), points.get(3).getY());
            progressPath.lineTo(points.get(4).getX(), points.get(4).getY());
            progressPath.close();
            canvas.drawPath(progressPath, fillPaint);
        } else if (percent >= 1.0f) {
            for (int i = 0; i < sides; i++) {
                if (i == 0) {
                    progressPath.moveTo(points.get(i).getX(), points.get(i).getY());
                } else {
                    progressPath.lineTo(points.get(i).getX(), points.get(i).getY());
                }
            }
            progressPath.close();
            canvas.drawPath(progressPath, fillPaint);
        }

    }

    public final void initOutlinePaint() {
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(dpToPx(2));
        outlinePaint.setColor(outlineColor);
    }

    /**
     * startColor becomes the outline and endColor the fill. The paints are rebuilt because each
     * copies its colour only at construction.
     */
    public void setColors(int startColor, int endColor) {
        this.fillColor = endColor;
        this.outlineColor = startColor;
        initFillPaint();
        initOutlinePaint();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin moves to (offsetX, offsetY), so the vertices computed around (0, 0) land
        // centred in the view.
        canvas.translate(offsetX, offsetY);
        drawHexagon(canvas);
        drawProgress(canvas);
        // The outline is drawn a second time so it sits on top of the half-transparent fill.
        drawHexagon(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The height shrinks by 8 dp and the width by 6 dp. offsetX, half the reduced width, is
        // both the horizontal centre and the hexagon radius.
        viewHeight = getMeasuredHeight() - dpToPx(8);
        viewWidth = getMeasuredWidth() - dpToPx(6);
        offsetX = viewWidth / 2;
        offsetY = viewHeight / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is replaced by the measured width, so the view is square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setPercent(float percent) {
        // The new value is used from the next onDraw onward.
        this.percent = percent;
    }
}
