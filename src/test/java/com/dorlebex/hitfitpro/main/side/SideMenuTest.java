package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;

import hitfitserver.HitFitServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The side menu opens each of its screens; the personal screen's edits reach the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SideMenuTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void entriesOpenTheirScreensAndProfileEditsReachTheServer() {
        SetUp.signUp("side@menu.test", "secret1");
        SideAppActivity side = Robolectric.buildActivity(SideAppActivity.class).setup().get();
        while (shadowOf(side).getNextStartedActivity() != null) { }   // drop what sign-up started
        RecyclerView apps = side.findViewById(R.id.recycler_view_app);
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        apps.layout(0, 0, 1080, apps.getMeasuredHeight());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
            apps.findViewHolderForAdapterPosition(i).itemView.performClick();
            opened.add(next(side));
        }
        for (int id : new int[]{R.id.tv_personal_name, R.id.iv_faq, R.id.iv_notice, R.id.layout_device}) {
            side.findViewById(id).performClick();
            opened.add(next(side));
        }
        assertTrue(opened.toString(), opened.containsAll(List.of("DailyLeaderBoardActivity",
                "FamilyActivity", "AboutUsActivity", "SideReportActivity", "FeedBackActivity", "PermissionSettingActivity",
                "PersonalInfoActivity", "NewFaqActivity", "NoticeActivity", "ScanActivity")));

        ActivityController<PersonalInfoActivity> personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        ((EditText) personal.get().findViewById(R.id.tv_name_value)).setText("Sid");
        personal.get().findViewById(R.id.iv_back).performClick();
        personal.pause().stop().destroy();
        assertTrue(LocalStandIns.waitFor(() -> "Sid".equals(server.store().account("side@menu.test").get("lastName").getAsString())));
    }

    private static String next(SideAppActivity side) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the menu's double-tap guard
        Intent i = shadowOf(side).getNextStartedActivity();
        return i == null ? "none" : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
