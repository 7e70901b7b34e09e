/*
 * Walks two face-making paths against an FcBand and checks the installed bytes. The DIY path goes
 * from the dial tab through the album result and the crop screen to the push, then finds the face
 * in my faces. The AI path goes from a photo on the edit screen to the server's face list, where
 * one face is picked and pushed. Results from other screens are handed back by hand through
 * Robolectric shadows. Each check waits with BandOnAir.until, because fetching, cropping and
 * pushing finish off the test thread. picture() writes the single-colour PNG that each path starts
 * from.
 */
package com.dorlebex.hitfitpro.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

    /** A DIY face: a picture from the album, cropped, made into a face on the server's template, pushed to the band and listed in my faces. */
    @Test
    public void diyFaceFromAPictureIsMadeAndPushedAndListedInMyFaces() throws Exception {
        // Returns the main screen, already on the dial tab with a band bound.
        MainActivity main = DialFragmentTest.dialTabAfterBind();
        FcBand band = (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
        // the DIY package the app fetched once connected, unpacked
        File template = new File(HitFitApplication.getInstance().getFilesDir(), "hitfitProDial/normal_280_t_w.bin");
        // The template only exists once the app has fetched and unpacked the DIY package, so the
        // test waits for it before opening the DIY screen.
        assertTrue("templates", BandOnAir.until(template::exists));

        main.dialFragment.onCallBacK(5, 0);
        // DialFragmentTest.started takes the intent the main screen started for this class, and
        // the DIY screen is built from it.
        WatchFaceItemActivity diy = Robolectric.buildActivity(WatchFaceItemActivity.class, DialFragmentTest.started(main, WatchFaceItemActivity.class)).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(diy);
        // the album hands back a picture, the crop screen saves it
        diy.refreshImage(160);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // The album's answer is a single-colour PNG made by picture().
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("beach.png", Color.rgb(30, 144, 255)))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CustomCropImgActivity.class.getName(), crop.getComponent().getClassName());
        CustomCropImgActivity cropper = Robolectric.buildActivity(CustomCropImgActivity.class, crop).setup().get();
        cropper.findViewById(R.id.tv_save).performClick();
        // The crop is saved asynchronously, so the test polls until the crop screen sets its
        // result. Its CROP_PATH is kept so it can be matched against the my-faces entry later.
        assertTrue("cropped", BandOnAir.until(() -> Shadows.shadowOf(cropper).getResultIntent() != null));
        String cropped = Shadows.shadowOf(cropper).getResultIntent().getStringExtra("CROP_PATH");
        // The crop result is passed back to the DIY screen by hand, in the way it would arrive
        // from the crop screen.
        shadow.receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());

        long picked = System.currentTimeMillis();
        // More than 1.6 s of wall time must pass after the pick before the push tap.
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - picked > 1600));
        DialFragmentTest.pushConfirmed(diy, R.id.tv_push);
        // the template (this band's kind takes the module templates, ChildN_ or ChildO_ by its chip), then the picture
        byte[] face = band.getInstalledDials().values().iterator().next();
        // ISO-8859-1 maps each byte to exactly one char, so the file's leading text can be
        // matched. (?s) lets .* run across any newline bytes in the binary tail.
        assertTrue(new String(face, StandardCharsets.ISO_8859_1).matches("(?s)HFDIY Child[NO]_long_280_t_w\\.bin.*"));
        // The face must be longer than 1024 + 240 × 280 × 2 = 135,424 bytes.
        assertTrue(face.length > 1024 + 240 * 280 * 2);

        // my faces, opened from the dial tab, list it: the cropped picture as a DIY face
        main.dialFragment.shareButton.performClick();
        NewMyWatchFaceActivity mine = Robolectric.buildActivity(NewMyWatchFaceActivity.class, DialFragmentTest.started(main, NewMyWatchFaceActivity.class)).setup().get();
        // Matches on the saved crop path, so an entry made from another picture fails. isDiy()
        // rules out non-DIY entries.
        assertTrue("my faces", BandOnAir.until(() -> mine.historyList.stream().anyMatch(d -> d.isDiy() && cropped.equals(d.getPicUrl()))));
    }

    /** An AI face: a photo's colours sent to the server, its faces' packages fetched, one picked, built from its layers and pushed. */
    @Test
    public void aiFaceFromAPhotoIsBuiltAndPushed() throws Exception {
        DialFragmentTest.justBound();
        FcBand band = (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
        // the photo as the camera screen hands it to the edit screen
        android.os.Bundle photo = new android.os.Bundle();
        // The photo path goes under "filePath" in a Bundle, which is passed as the "data" extra.
        photo.putString("filePath", picture("sunset.png", Color.rgb(255, 140, 0)).getAbsolutePath());
        DiyAiEditActivity edit = Robolectric.buildActivity(DiyAiEditActivity.class,
                new Intent(HitFitApplication.getInstance(), DiyAiEditActivity.class).putExtra("data", photo)).setup().get();
        edit.findViewById(R.id.tv_generate).performClick();
        DialAIListActivity list = Robolectric.buildActivity(DialAIListActivity.class, DialFragmentTest.started(edit, DialAIListActivity.class)).setup().get();
        // The server returns two faces for this photo.
        assertTrue("faces", BandOnAir.until(() -> list.dialItems.size() == 2));
        unpacked(list);
        // the second face picked, then made and pushed
        DialFragmentTest.tap(list.recyclerView, 1, 0);
        DialFragmentTest.pushConfirmed(list, R.id.tv_generate);
        // the picked face's template (the server's face 2), then its layers drawn in the photo's colours
        byte[] face = band.getInstalledDials().values().iterator().next();
        // Read as ISO-8859-1 text, one char per byte, so the file's start can be checked as a
        // string.
        assertTrue(new String(face, StandardCharsets.ISO_8859_1).startsWith("HFAI2"));
        assertTrue(face.length > 1024 + 240 * 280 * 2);
    }

    /** Both faces' packages downloaded and unpacked (three layers and the face template each), the list shown. */
    private static void unpacked(DialAIListActivity list) {
        // Done when the loading dialog is gone and each face's folder holds exactly four files.
        // The folder is the parent of the face's first layer. listFiles() is null for a missing
        // folder, which counts as not yet unpacked.
        assertTrue("unpacked", BandOnAir.until(() -> !list.loadingDialog.isShowing() && list.dialItems.stream().allMatch(f -> {
            File[] files = new File(f.getLayers().get(0).getPath()).getParentFile().listFiles();
            return files != null && files.length == 4;
        })));
    }

    /** A picture of one colour in the app's cache, as the album or camera hands it over. */
    static File picture(String name, int colour) throws java.io.IOException {
        // The same name overwrites any earlier file with that name.
        File picture = new File(HitFitApplication.getInstance().getCacheDir(), name);
        // 400 × 400 pixels, every one set to the given colour.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    @Test
    public void aiFacesInThePhotosColourComeFromTheServer() {
        // Signs in as a tourist and connects from the scan screen. No main screen is built; the
        // list screen is started directly with a colour.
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
        unpacked(list);
    }
}
