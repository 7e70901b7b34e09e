/*
 * Measures drawing size for a given width and height, then paints onto an Android Canvas.
 */
package drawing;

import android.graphics.Canvas;

public interface Painter {
    // 计算绘制尺寸
    PaintLayout.Dimensions measure(int width, int height);

    // 绘制信息到Canvas上
    void paint(Canvas canvas);
}
