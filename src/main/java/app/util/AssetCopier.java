/*
 * Copies a tree from the APK's assets into the file system, recursing through directories and
 * streaming each file. Assets are read through the Context given at construction.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {

    public Context context;

    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * Copies an asset file or, recursively, an asset directory to the target path.
     */
    public boolean copyAssets(String assetPath, String targetPath) throws IOException {
        int i = 0;
        // list returns the children of an asset directory. A file, or a path with no entries,
        // yields an empty array and goes to the file branch below.
        String[] assetsPlan = this.context.getAssets().list(assetPath);
        if (assetsPlan.length > 0) {
            // The target directory is made before its children are copied into it.
            new File(targetPath).mkdirs();
            int length = assetsPlan.length;
            while (i < length) {
                String fileName = assetsPlan[i];
                if (assetPath == "") {
                    copyAssets(fileName, targetPath + "/" + fileName);
                } else {
                    copyAssets(assetPath + "/" + fileName, targetPath + "/" + fileName);
                }
                i++;
            }
            return true;
        }
        // Any existing file at targetPath is overwritten, copied 1 KB at a time until read returns
        // -1.
        InputStream open = this.context.getAssets().open(assetPath);
        FileOutputStream fileOutputStream = new FileOutputStream(new File(targetPath));
        byte[] bArr = new byte[1024];
        while (true) {
            int read = open.read(bArr);
            if (read == -1) {
                fileOutputStream.flush();
                open.close();
                fileOutputStream.close();
                return true;
            }
            fileOutputStream.write(bArr, 0, read);
        }
    }
}
