package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseBackup {
    /**
     * Built once at class load from the application's package name, so the application instance
     * must exist before this class is first used.
     */
    public static final String databasePath = "/data/data/"
            + HitFitApplication.getInstance().getPackageName() + "/databases/";
    public final static String sharedPrefsPath = "/data/data/" +
            HitFitApplication.getInstance().getPackageName() +"/shared_prefs/";
    public Context context;
    private boolean copyFailed;
    public DatabaseBackup(Context context) {
        this.context = context;
    }

    public void backupDatabase() {
        backupdatabase();
    }

    //备份数据库
    public void backupdatabase() {
        // Copies dorlebex.db from the app's database folder to a fixed folder on shared storage.
        // The toast reports whether copyFile completed without an error.
        // Both folders are asked of the system (on a phone /data/data/<package>/databases and
        // /storage/emulated/0), so the copy reads the database DataManager opened.
        String DBFILENAME = "dorlebex.db";
        File oldFile = context.getDatabasePath(DBFILENAME);
        Log.v("CopyDataBaseFile", "context.getCacheDir() = " + context.getCacheDir());
        File newFile = new File(Environment.getExternalStorageDirectory(), "hitfitPro/" + DBFILENAME);

        if (!newFile.getParentFile().exists()) {
            Log.v("CopyDataBaseFile", "backupDataBase isExists!");
            newFile.getParentFile().mkdirs();
        }
        copyFile(oldFile, newFile);
        Toast.makeText(context, copyFailed ? "copy db failed" : "copy db success", Toast.LENGTH_SHORT).show();
    }

    /**
     * Overwrites newFile with oldFile in 8 KB chunks. IOExceptions are printed, not thrown; a
     * failure is recorded in copyFailed for this class to check.
     */
    public void copyFile(File oldFile, File newFile){
        copyFailed = false;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try{
            File dir = newFile.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            newFile.createNewFile();
            outputStream = new FileOutputStream(newFile);
            inputStream = new FileInputStream(oldFile);

            int len;
            byte[] buffer = new byte[1024 * 8];

            // read never returns 0 for a non-empty buffer, so "> 0" stops only at end of stream.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            }
            inputStream.close();
            outputStream.close();
            // Nulling after the normal close keeps the finally block from closing the streams
            // again.
            inputStream = null;
            outputStream = null;

        }catch (IOException e){
            copyFailed = true;
            e.printStackTrace();
        }finally {
            try{
                if(inputStream != null){
                    inputStream.close();
                    inputStream = null;
                }
                if(outputStream != null){
                    outputStream.close();
                    outputStream = null;
                }

            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
