/*
 * Copies the bundled JSON assets into the app's files directory, then decrypts the copied ble.json
 * into a string. load runs copyAssets before loadBleConfig because the loader reads the
 * files-directory copy, not the asset. Any failure is printed and swallowed, leaving bleConfig
 * null. loadBaseLayout repeats the same steps for BaseLayout.json, but load does not call it. Each
 * loaded string is cached in its field, so later calls return without touching disk.
 */
package app.web.config;

import app.util.FileDecryptor;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ConfigFileLoader {
    /**
     * Order matters: loadBaseLayout reads index 1 and loadBleConfig reads index 2, while app.json
     * is copied here but not read.
     */
    public String[] fileNames = new String[]{
            "app.json",
            "BaseLayout.json",
            "ble.json",
    };
    public String baseLayout;
    public String bleConfig;

    public String getBleConfig() {
        return bleConfig;
    }
    public void load(Context context) {
        try {
            copyAssets(context);
            loadBleConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        // One try wraps the whole loop, so an IOException on any file stops copying of the files
        // after it.
        try {
            for (String fileName : fileNames) {
                InputStream inputStream = assetManager.open(fileName);
                File outFile = new File(context.getFilesDir(), fileName);
                // A copy that exists with non-zero length is kept, so a changed asset does not
                // replace an earlier copy; only a missing or empty file is written.
                if (outFile.exists() && outFile.length() != 0) {
                    // 文件已存在，跳过复制
                    continue;
                }

                FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadBaseLayout(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (TextUtils.isEmpty(baseLayout)) {
            StringBuilder stringBuilder = new StringBuilder();
            File inFile = new File(context.getFilesDir(), fileNames[1]);
            File tempFile = new File(context.getFilesDir(), "tempData/" + fileNames[1]);
            File decryFile = FileDecryptor.getInstance().decryptFile(context, tempFile.getAbsolutePath(), inFile.getAbsolutePath());
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(decryFile.getAbsolutePath())));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            baseLayout = stringBuilder.toString();
            br.close();
            decryFile.delete();
        }
    }


    public void loadBleConfig(Context context) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The null-or-empty check makes this a one-time load; a failed load leaves bleConfig null,
        // so the next call tries again.
        if (TextUtils.isEmpty(bleConfig)) {
            StringBuilder stringBuilder = new StringBuilder();
            File inFile = new File(context.getFilesDir(), fileNames[2]);
            File tempFile = new File(context.getFilesDir(), "tempData/" + fileNames[2]);
            // Passes the tempData path and the copied ble.json path to FileDecryptor, then reads
            // the File it returns and deletes that file once read.
            File decryFile = FileDecryptor.getInstance().decryptFile(context, tempFile.getAbsolutePath(), inFile.getAbsolutePath());
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(decryFile.getAbsolutePath())));
            String line;
            // readLine drops line breaks, so lines are joined with no separator, which JSON text
            // tolerates.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            bleConfig = stringBuilder.toString();
            br.close();
            decryFile.delete();
        }
    }

}
