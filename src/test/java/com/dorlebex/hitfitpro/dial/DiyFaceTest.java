package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import app.state.TaskState;
import bandsim.BandLinks;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DiyFaceTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void aiFacesInThePhotosColourComeFromTheServer() {
        BandOnAir.tourist();
        BandOnAir.connectFromScanScreen();
        // the edit screen hands over the photo's main colour (hue 200, saturation 0.5, brightness 0.8)
        Intent intent = new Intent(HitFitApplication.getInstance(), DialAIListActivity.class)
                .putExtra("dataList", "[{\"h\":200,\"s\":0.5,\"b\":0.8}]");
        DialAIListActivity list = Robolectric.buildActivity(DialAIListActivity.class, intent).setup().get();
        assertTrue("faces", BandOnAir.until(() -> list.dialItems.size() == 2));
        java.util.List<app.dial.cache.DialLayerItem> layers = list.dialItems.get(0).getLayers();
        assertEquals(3, layers.size());
        // the first face's first layer: hue 200 + 10
        assertEquals(String.format("%06X", Color.HSVToColor(new float[]{210, 0.5f, 0.8f}) & 0xFFFFFF), layers.get(0).getId());
        // both faces' packages fetched and unpacked (three layers and the face template each), the list shown
        assertTrue("unpacked", BandOnAir.until(() -> !list.loadingDialog.isShowing() && list.dialItems.stream().allMatch(f -> {
            File[] files = new File(f.getLayers().get(0).getPath()).getParentFile().listFiles();
            return files != null && files.length == 4;
        })));
    }
}
