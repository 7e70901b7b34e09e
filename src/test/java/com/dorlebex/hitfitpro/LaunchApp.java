package com.dorlebex.hitfitpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the program as a launcher would, with the server and band stand-ins on this machine: the launcher activity of the manifest, under Robolectric, then every
 * activity it starts in turn, printing what each screen shows. Not a test of its own (no *Test name): run it by
 * name, see README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @org.junit.BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // the user grants what the app asks for
        android.content.pm.PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS);
        Shadows.shadowOf((android.app.Application) app).grantPermissions(pkg.requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; intent != null && screen < 8; screen++) {
            System.out.println("intent: " + intent);
            android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            // a launcher alias names its activity as targetActivity
            String name = resolved == null ? intent.getComponent().getClassName()
                    : resolved.activityInfo.targetActivity != null ? resolved.activityInfo.targetActivity : resolved.activityInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // the splash routes after a delay; answers from the stand-ins come on other threads
            LocalStandIns.waitFor(() -> false);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            System.out.println("== " + cls.getName());
            print(a.getWindow().getDecorView(), "  ");
            intent = null;
            for (Intent next; (next = Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
                // the next screen of this app; other intents (system screens) are passed over
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    intent = next;
                }
            }
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
