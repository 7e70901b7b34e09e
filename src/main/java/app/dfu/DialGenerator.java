/*
 * Builds custom dial files with the SDK's dial utilities. updateState picks a shape from
 * shapeIndex and the preview engine. The render methods fill a two-slot bitmap array for that
 * shape. generateDial passes the array and a source file to a DialWriter on an io thread, then
 * reports the output path through DialCallback on the main thread. updateState must run before
 * either render method, since both read shape.
 */
package app.dfu;

import android.graphics.Bitmap;
import android.util.Log;

import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape;
import com.pritezo.fitcloud.sdk.v2.utils.dial.DialWriter;

import app.ble2.BleManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

public class DialGenerator {
    /**
     * Once set by engine 0, this is never reset, so each later updateState also picks index 7.
     */
    public boolean forceDial = false;
    public Disposable disposable;
    public FcShape shape;
    public int dialMaxSize;
    /**
     * Read at the start of updateState and then overwritten, so each call first builds a shape
     * from the previous call's index.
     */
    public volatile int shapeIndex = 1;


    /**
     * Matches renderBitmaps except that it calls shape.j(corner) first. Slot 0 is built from
     * dialBg and slot 1 from loop and preview, and the same array is returned.
     */
    public Bitmap[] renderCenterCrop(Bitmap[] bitmaps,Bitmap dialBg, Bitmap loop, Bitmap preview, int corner, int xOffset, int yOffset) {

        shape.j(corner);
        bitmaps[0] = com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.d(dialBg, shape, com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.b_2.CENTER_CROP);
        bitmaps[1] = com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.e(loop, preview, shape, com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.b_2.CENTER_CROP,
                com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.a_3.TOP, shape.f() * 2, xOffset, yOffset);
        return bitmaps;
    }

    public Bitmap[] renderBitmaps(Bitmap[] bitmaps, Bitmap dialBg, Bitmap loop, Bitmap preview, int xOffset, int yOffset) {
        bitmaps[0] = com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.d(dialBg, shape, com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.b_2.CENTER_CROP);
        bitmaps[1] = com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.e(loop, preview, shape, com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.b_2.CENTER_CROP,
                com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.a_3.TOP, shape.f() * 2, xOffset, yOffset);



        return bitmaps;
    }

    public void updateState(int deviceDialMaxSize, int previewEngine) {
        shape = FcShape.f.b(shapeIndex);
        if (previewEngine == 0) {
            forceDial=true;
            shape.j(3);
        }
        dialMaxSize = deviceDialMaxSize;
        // Example: with forceDial still false, engine 2 gives index 1 and engine 1 gives index 0.
        if (forceDial) {
            shapeIndex = 7;
        } else if (previewEngine == 2) {
            shapeIndex = 1;
        }else{
            shapeIndex = 0;
        }
        // The shape is rebuilt from the new index, so the caller's shape matches shapeIndex when
        // the method returns.
        shape = FcShape.f.b(shapeIndex);
    }


    public void generateDial(String rawPath,String outPath,Bitmap[] bitmaps, DialCallback callback) {
        // Zipping two just values only wraps the work in a Single, so the file writing runs lazily
        // on the io scheduler when subscribed.
        disposable = Single.zip(Single.just(rawPath),Single.just(bitmaps), new BiFunction<String, Bitmap[],DialWriter>() {
            @Override
            public @NonNull DialWriter apply(@NonNull String s, Bitmap[] bitmaps) throws Throwable {
                File input = new File(s);
                // isBusy is read on the io thread at the moment the writer is built, not when
                // generateDial is called.
                DialWriter writer = new DialWriter(input,bitmaps[0],bitmaps[1], com.pritezo.fitcloud.sdk.v2.utils.dial.a_2.a_3.TOP, BleManager.getInstance().isBusy());
                File temp = new File(outPath);
                writer.l(temp);
                Log.v("DEV_TEST","temp = " + temp.getAbsolutePath()+" temp.size()= "+temp.length());
                writer.k(true);
                writer.j(true);
                writer.k(true);
                return writer;
            }
        }).map(new Function<DialWriter, File>() {
            @Override
            public @NonNull File apply(@NonNull DialWriter dialWriter) throws Throwable {
                // The File returned here is what onCreated reports as the created dial.
                return dialWriter.i(disposable);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {

                    }
                })
                .subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Throwable {
                Log.d("tag1", "accept: ");
                callback.onCreated(file.getAbsolutePath());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Log.w("CreateDial Failed", throwable);
                // The throwable is only logged, and the callback gets no details.
                callback.error();
            }
        });
    }
}
