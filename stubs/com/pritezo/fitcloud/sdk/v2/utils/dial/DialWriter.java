// Stands in for the Pritezo FitCloud SDK class com.pritezo.fitcloud.sdk.v2.utils.dial.DialWriter: writes a custom dial file from a template and two pictures.
package com.pritezo.fitcloud.sdk.v2.utils.dial;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CancellationException;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Output: the template file's bytes, then for each picture kept a block [tag (0xB1 background, 0xB2 preview),
 * width(2), height(2), position, pixels as RGB565, each pixel high byte first unless little-endian is set].
 */
public class DialWriter {

    private final File template;
    private final Bitmap background;
    private final Bitmap preview;
    private final a_2.a_3 position;
    private final boolean littleEndian;
    private File output;
    private boolean withBackground = true;
    private boolean withPreview = true;

    public DialWriter(File template, Bitmap background, Bitmap preview, a_2.a_3 position, boolean littleEndian) {
        this.template = template;
        this.background = background;
        this.preview = preview;
        this.position = position;
        this.littleEndian = littleEndian;
    }

    /** Sets the output file. */
    public void l(File output) {
        this.output = output;
    }

    /** Whether the background picture is written. */
    public void k(boolean enabled) {
        this.withBackground = enabled;
    }

    /** Whether the preview picture is written. */
    public void j(boolean enabled) {
        this.withPreview = enabled;
    }

    /** Writes the dial and returns the output file; stops with CancellationException once the disposable is disposed. */
    public File i(Disposable disposable) throws IOException {
        if (output == null) {
            throw new IllegalStateException("no output file");
        }
        File parent = output.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {
            out.write(Files.readAllBytes(template.toPath()));
            if (withBackground && background != null) {
                writeBitmap(out, 0xB1, background, disposable);
            }
            if (withPreview && preview != null) {
                writeBitmap(out, 0xB2, preview, disposable);
            }
        }
        return output;
    }

    private void writeBitmap(OutputStream out, int tag, Bitmap bitmap, Disposable disposable) throws IOException {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        out.write(new byte[]{(byte) tag, (byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h, (byte) position.ordinal()});
        int[] row = new int[w];
        byte[] bytes = new byte[w * 2];
        for (int y = 0; y < h; y++) {
            if (disposable != null && disposable.isDisposed()) {
                throw new CancellationException("dial writing cancelled");
            }
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int v = ((c >> 19) & 0x1f) << 11 | ((c >> 10) & 0x3f) << 5 | ((c >> 3) & 0x1f);
                bytes[2 * x] = (byte) (littleEndian ? v : v >> 8);
                bytes[2 * x + 1] = (byte) (littleEndian ? v >> 8 : v);
            }
            out.write(bytes);
        }
    }
}
