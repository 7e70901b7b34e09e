/*
 * Checks that the linked resources load under Robolectric with fixed ids. It asserts the SDK
 * level, two pinned ids, a non-empty app name, and that AppTheme resolves colorPrimary to the
 * app's colorPrimary color. The plain Application in Config keeps the app's own application class
 * out of this test.
 */
package com.dorlebex.hitfitpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.appcompat.view.ContextThemeWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's resources, linked by aapt, load under Robolectric with the ids the first commit pinned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    @Test
    public void resourcesLoadWithPinnedIds() {
        Context app = RuntimeEnvironment.getApplication();
        // Fails whenever Robolectric runs this test at another SDK level.
        assertEquals(35, Build.VERSION.SDK_INT);
        // R$string.java and R$xml.java of the first commit give these numbers
        assertEquals(0x7f110025, R.string.app_name);
        assertEquals(0x7f130000, R.xml.file_paths);
        assertFalse(app.getString(R.string.app_name).isEmpty());

        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        // The attribute is read through the theme wrapper, because only a themed context resolves
        // theme attributes.
        TypedArray a = themed.obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.colorPrimary});
        assertEquals(app.getColor(R.color.colorPrimary), a.getColor(0, 0));
        // recycle is called after the last read from the array.
        a.recycle();
    }
}
