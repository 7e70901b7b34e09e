/*
 * Walks the app's start path under Robolectric and prints the view tree of each screen it reaches.
 * launch runs the walk twice from the launch intent: it builds each activity, lets settle run the
 * main looper until that activity starts another, and on screens that wait for the user it answers
 * permission requests and clicks through with userStep. The last intent aimed at this package then
 * becomes the next screen. The static field answered lasts across calls and runs, so each
 * permission request gets one answer.
 */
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
        LocalStandIns.startShown("fc");
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // the user grants what the app asks for
        android.content.pm.PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS);
        // With every permission in the manifest granted, checkSelfPermission later reports them
        // granted, and answerPermissions hands exactly those results back to the activity.
        Shadows.shadowOf((android.app.Application) app).grantPermissions(pkg.requestedPermissions);
        // a fresh install, then a second start with the stored user
        for (int run = 1; run <= 2; run++) {
            System.out.println("-- start " + run);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // At most eight screens a run, so screens that keep sending each other on can't hold
            // the test forever; a null intent ends the walk once a screen starts nothing of this
            // app.
            for (int screen = 0; intent != null && screen < 8; screen++) {
                System.out.println("intent: " + intent);
                // resolveActivity gives null when nothing in the manifest matches; the class is
                // then taken from the intent's own component.
                android.content.pm.ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
                // a launcher alias names its activity as targetActivity
                String name = resolved == null ? intent.getComponent().getClassName()
                        : resolved.activityInfo.targetActivity != null ? resolved.activityInfo.targetActivity : resolved.activityInfo.name;
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                // setup runs the activity through create, start and resume and makes it visible,
                // the way a launch would.
                Activity a = Robolectric.buildActivity(cls, intent).setup().get();
                // the splash routes after a delay; answers from the stand-ins come on other threads
                settle(a);
                System.out.println("== " + cls.getName());
                print(a.getWindow().getDecorView(), "  ");
                // a screen that waits for the user: click as the user would until it moves on
                for (int i = 0; i < 6 && (answerPermissions(a) || Shadows.shadowOf(a).peekNextStartedActivity() == null && userStep(a)); i++) {
                    settle(a);
                }
                intent = null;
                // Every started intent is drained so none is left over for the next screen, and of
                // those in this package the last one wins.
                for (Intent next; (next = Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
                    // the next screen of this app; other intents (system screens) are passed over
                    if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                        intent = next;
                    }
                }
            }
        }
    }

    private static void settle(Activity a) {
        LocalStandIns.waitFor(() -> {
            // idleFor moves the looper clock on 100 ms each round, so delayed posts such as the
            // splash's routing get to run. settle ignores whether waitFor succeeded, so a screen
            // that starts nothing is still printed.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return Shadows.shadowOf(a).peekNextStartedActivity() != null;
        });
    }

    /**
     * Holds the last request answered; because the check is by identity, a request still returned
     * by getLastRequestedPermission is not answered a second time.
     */
    private static Object answered;

    /** The system's permission dialog: the user allows, and the app hears what the system grants. */
    public static boolean answerPermissions(Activity a) {
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(a);
        Intent asked = shadow.peekNextStartedActivity();
        // The system's permission dialog appears as a started intent with no component and an
        // action ending in REQUEST_PERMISSIONS. It is taken off the queue so that the walk doesn't
        // stop on it or treat it as the next screen.
        if (asked != null && asked.getComponent() == null && String.valueOf(asked.getAction()).endsWith("REQUEST_PERMISSIONS")) {
            shadow.getNextStartedActivity();
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        // Each result comes from checkSelfPermission, so it reflects the grants made at the start
        // of launch.
        for (int i = 0; i < results.length; i++) results[i] = a.checkSelfPermission(request.requestedPermissions[i]);
        System.out.println("permissions asked: " + String.join(",", request.requestedPermissions));
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle(a);
        return true;
    }

    /** What a user does on the start path: next on the guide, tourist, a name and proceed, skip the scan. */
    private static boolean userStep(Activity a) {
        String screen = a.getClass().getSimpleName();
        // Screens are matched by simple class name; any other screen gets 0 and no click.
        int id = screen.equals("GuideStartPageActivity") ? R.id.iv_next
                : screen.equals("LoginChoiceActivity") ? R.id.tv_signUp
                : screen.equals("LoginSetUserInfoActivity") ? R.id.tv_proceed
                : screen.equals("ScanActivity") ? R.id.tv_skip : 0;
        if (id == 0) return false;
        TextView userName = a.findViewById(R.id.tv_name_value);
        // A blank name field is given "Runner" before the click; screens without that field return
        // null here and are left alone.
        if (userName != null && userName.getText().toString().trim().isEmpty()) userName.setText("Runner");
        System.out.println("click: " + a.getResources().getResourceEntryName(id));
        // Returns whether a click listener ran, and that decides whether the caller tries another
        // round.
        return a.findViewById(id).performClick();
    }

    private static void print(View v, String indent) {
        // A view that isn't visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
