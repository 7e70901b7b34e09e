/*
 * Repeats a source image across a bitmap of a given size, first shrinking the source if it is
 * wider than the target; saveTiledBitmap then writes that result as a PNG into the app cache.
 */
package app.style;

import app.util.ImageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTiler {

    public static BitmapTiler instance;

    public static BitmapTiler getInstance(){
        if (instance == null) {
            instance = new BitmapTiler();
        }

        return instance;
    }

    public Bitmap tileBitmap(int width,int height, Bitmap image){
        int w = image.getWidth();
        int h = image.getHeight();

        // Only an image wider than the target is scaled, and its aspect ratio is kept: 2160×400 at
        // width 1080 becomes 1080×200.
        if (w > width) {
            image = ImageUtils.scaleBitmap(image, width, 1f * width * h / w);
        }

        h = image.getHeight();
        w = image.getWidth();

        // Ceiling division: row counts tiles across and col counts tiles down, so 1080 over 1080
        // gives 1 and 1920 over 200 gives 10; a zero-size image would divide by zero.
        int row = (width + w - 1)/w;
        int col = (height + h - 1)/h;

        Bitmap changeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(changeBitmap);
        for (int rowIndex = 0; rowIndex <= col; rowIndex++)
            for (int columnIndex = 0; columnIndex <= row; columnIndex++)
                canvas.drawBitmap(image, w * columnIndex, h * rowIndex, null);

        return changeBitmap;
    }

    public String saveTiledBitmap(Context context,int width,int height, Bitmap bitmap){
        Bitmap tiledBitmap = tileBitmap(width,height,bitmap);
        return saveBitmap(context, tiledBitmap);
    }

    public String saveBitmap(Context context, Bitmap tiledBitmap) {
        // Files are named by millisecond timestamp under cache/skin; the path is returned even if
        // the write throws, which only prints the stack trace.
        String fileName = System.currentTimeMillis() + "_skin";
        File file = new File(context.getCacheDir() + "/skin/"+fileName +".png");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }

        try{
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            tiledBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }
}
