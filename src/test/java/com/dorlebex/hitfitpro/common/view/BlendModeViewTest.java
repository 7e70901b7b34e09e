/*
 * Draws a BlendModeView with blue text on a red pill into a 200×60 bitmap with Robolectric's
 * native graphics, then counts pixels of the label colour across the middle of the pill.
 */
package com.dorlebex.hitfitpro.common.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The highlighted pill: its label shows on the pill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendModeViewTest {

    @Test
    public void theLabelIsDrawnOverThePill() {
        BlendModeView pill = new BlendModeView(RuntimeEnvironment.getApplication());
        pill.setText("HHHH");
        pill.setTextSize(30);
        pill.setTextColor(Color.BLUE);
        pill.setColor(Color.RED);
        pill.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        pill.layout(0, 0, 200, 60);
        Bitmap shot = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        pill.draw(new Canvas(shot));
        // A pixel counts as label when blue is above 200 and red below 60, which the red fill
        // never meets; more than 50 such pixels means text was drawn over the pill.
        int label = 0;
        for (int x = 30; x < 170; x++) {   // inside the round ends
            for (int y = 0; y < 60; y++) {
                int p = shot.getPixel(x, y);
                if (Color.blue(p) > 200 && Color.red(p) < 60) label++;
            }
        }
        assertTrue("label pixels: " + label, label > 50);
    }
}
