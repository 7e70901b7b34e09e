/*
 * Extracts zip archives to a directory, either entry by entry with java.util.zip and a containment
 * check, or in one call through zip4j. unzip walks the entries in order, creating directories and
 * writing files. It stops at the first entry whose resolved path is outside the target directory,
 * and entries extracted before that one stay on disk.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public abstract class ZipUtils {
    public static void unzip(String filePath, String dirs) throws IOException {
        ZipEntry entry;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath));
        while ((entry = zis.getNextEntry()) != null) {
            String fileName = entry.getName();
            if (entry.isDirectory()) {
                // Directory entries end with '/', which is stripped here, so "img/" becomes "img".
                fileName = fileName.substring(0, fileName.length() - 1);
                File fileDir = new File(dirs + File.separator + fileName);
                // Stop on entries that would land outside the target directory
                if (!isInsideDir(new File(dirs), fileDir)) {
                    return;
                }
                fileDir.mkdirs();
            } else {
                Log.e("ZIP",dirs+File.separator+fileName);
                File file = new File(dirs, fileName);
                // Stop on entries that would land outside the target directory
                if (!isInsideDir(new File(dirs), file)){
                    return;
                }
                // Parent directories are created because a file entry can come before its
                // directory entry, or have none.
                if (!file.exists()) {
                    Log.e("ZIP","Create the file:" + dirs+File.separator+fileName);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // Reading from zis returns -1 at the end of the current entry, not the end of the
                // archive, so this loop copies exactly one entry.
                while ((len = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        zis.close();
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/outx" from counting as inside
        // "/data/out". A path like "/data/out/../etc" canonicalizes to "/data/etc" and also fails
        // the check.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public static void extractZipAll(String zip_dir, String extract_dir) throws ZipException {
        ZipFile zip = new ZipFile(zip_dir);
        // zip4j extracts every entry into extract_dir and reports failures as ZipException.
        zip.extractAll(extract_dir);
    }
}
