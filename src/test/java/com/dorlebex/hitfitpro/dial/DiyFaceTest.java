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
import com.dorlebex.hitfitpro.game.BandOnAir;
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

    /** A DIY face: a picture from the album, cropped, made into a face on the server's template and pushed to the band. */
    @Test
    public void diyFaceFromAPictureIsMadeAndPushed() throws Exception {
        MainActivity main = DialFragmentTest.dialTab();
        BandOnAir.mainService();
        FcBand band = (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
        // the DIY package the app fetched once connected, unpacked
        File template = new File(HitFitApplication.getInstance().getFilesDir(), "hitfitProDial/normal_280_t_w.bin");
        assertTrue("templates", BandOnAir.until(template::exists));

        main.dialFragment.onCallBacK(5, 0);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        WatchFaceItemActivity diy = Robolectric.buildActivity(WatchFaceItemActivity.class, started).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(diy);

        // the album hands back a picture, the crop screen saves it
        File picture = new File(HitFitApplication.getInstance().getCacheDir(), "beach.png");
        Bitmap beach = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        beach.eraseColor(Color.rgb(30, 144, 255));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            beach.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        diy.refreshImage(160);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CustomCropImgActivity.class.getName(), crop.getComponent().getClassName());
        CustomCropImgActivity cropper = Robolectric.buildActivity(CustomCropImgActivity.class, crop).setup().get();
        cropper.findViewById(R.id.tv_save).performClick();
        assertTrue("cropped", BandOnAir.until(() -> Shadows.shadowOf(cropper).getResultIntent() != null));
        shadow.receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());

        DialFragmentTest.States states = new DialFragmentTest.States();
        EventBus.getDefault().register(states);
        long picked = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - picked > 1600));
        diy.findViewById(R.id.tv_push).performClick();
        assertTrue("dialog", BandOnAir.until(() -> diy.dialog != null && diy.dialog.isShowing()));
        diy.dialog.findViewById(R.id.pb_watch).performClick();
        assertTrue("pushed", BandOnAir.until(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        EventBus.getDefault().unregister(states);
        assertTrue(states.has(TaskState.FINISH));
        // the template, then the picture as the face's background
        byte[] face = band.getInstalledDials().values().iterator().next();
        // (this band's kind takes the module templates: ChildN_ or ChildO_ by its chip)
        assertTrue(new String(face, StandardCharsets.ISO_8859_1).matches("(?s)HFDIY Child[NO]_long_280_t_w\\.bin.*"));
        assertTrue(face.length > 1024 + 240 * 280 * 2);
    }

    /** The AI list asks the server for faces in the photo's colour and lists each with its colour layers. */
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
    }
}
