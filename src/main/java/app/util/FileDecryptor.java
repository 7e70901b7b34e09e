/*
 * Decrypts a file with AES-CBC through CryptoUtil and writes the plaintext to a new file, either
 * synchronously to a given path or on a new thread into the cache or files directory. Every path
 * deletes any old target, creates its parent directories, reads the whole encrypted file into
 * memory, decrypts it in one call and writes the result. The asynchronous forms report through
 * OnDecryptCallBack: code 1 with the output path, or 0 with the exception message.
 */
package app.util;

import android.content.Context;

import com.dorlebex.http.lockutil.OnDecryptCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.crypto.CryptoUtil;

public class FileDecryptor {
    public static FileDecryptor instance;
    /**
     * Lazily creates one shared instance on the first call.
     */
    public static FileDecryptor getInstance() {
        if (instance == null) {
            instance =  new FileDecryptor();
        }
        return instance;
    }
    public File decryptFile(Context context, String targetFilePath, String encryptFilePath)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        File newFile = new File(targetFilePath);
        if (newFile.exists()) {
            newFile.delete();
        }
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }
        File encryptFile = new File(encryptFilePath);
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(encryptFilePath));
        OutputStream mOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));
        // The buffer is sized to the encrypted file's length for a single read, so the whole
        // ciphertext and its plaintext are held in memory at once.
        byte [] readBuffer = new byte[(int) encryptFile.length()];
        inputStream.read(readBuffer);
        // The key string from CryptoUtil is turned into UTF-8 bytes before use. Decryption errors
        // such as bad padding propagate to the caller.
        byte[] decryptedText = CryptoUtil.aesCbcDecrypt(CryptoUtil.getKey().getBytes("UTF-8"), readBuffer);
        mOutputStream.write(decryptedText);
        inputStream.close();
        mOutputStream.close();
        return newFile;
    }

    /**
     * 异步解密文件到缓存目录
     */
    public void decryptCacheAsync(Context context, String encryptFilePath, OnDecryptCallBack callback) {
        // Each call starts a new thread, so the callback runs on that worker thread and not on the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Because the name in the cache directory is fixed, each call replaces the
                    // previous call's output.
                    File newFile = new File(context.getCacheDir(), "temp.bin");
                    if (newFile.exists()) {
                        newFile.delete();//先删除旧文件
                    }
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();//创建新目录
                    }
                    File encryptFile = new File(encryptFilePath);
                    //解密
                    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(encryptFilePath));
                    OutputStream mOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));
                    byte[] readBuffer = new byte[(int) encryptFile.length()];
                    // The timing covers read, decrypt and write, and is printed only after the
                    // callback returns.
                    long beforTime = System.currentTimeMillis();
                    inputStream.read(readBuffer);
                    byte[] decryptedText = CryptoUtil.aesCbcDecrypt(CryptoUtil.getKey().getBytes("UTF-8"), readBuffer);
                    mOutputStream.write(decryptedText);
                    long afterTime = System.currentTimeMillis();
                    inputStream.close();
                    mOutputStream.close();
                    // Success is signalled with the absolute path of the plaintext file.
                    callback.onCallBack(1,newFile.getAbsolutePath());
                    System.out.println("解密用时：" + (afterTime - beforTime) + "ms");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallBack(0,e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 异步解密文件到应用文件目录
     */
    public void decryptFilesAsync(Context context, String targetRelativePath, String encryptFilePath, OnDecryptCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The target is resolved under the app's files directory, so
                    // targetRelativePath may include subfolders, which are created below.
                    File newFile = new File(context.getFilesDir(), targetRelativePath);
                    if (newFile.exists()) {
                        newFile.delete();//先删除旧文件
                    }
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();//创建新目录
                    }
                    File encryptFile = new File(encryptFilePath);
                    //解密
                    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(encryptFilePath));
                    OutputStream mOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));
                    byte[] readBuffer = new byte[(int) encryptFile.length()];
                    long beforTime = System.currentTimeMillis();
                    inputStream.read(readBuffer);
                    byte[] decryptedText = CryptoUtil.aesCbcDecrypt(CryptoUtil.getKey().getBytes("UTF-8"), readBuffer);
                    mOutputStream.write(decryptedText);
                    long afterTime = System.currentTimeMillis();
                    inputStream.close();
                    mOutputStream.close();
                    // Same contract as decryptCacheAsync: 1 and the output path on success.
                    callback.onCallBack(1,newFile.getAbsolutePath());
                    System.out.println("解密用时：" + (afterTime - beforTime) + "ms");
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallBack(0,e.getMessage());
                }
            }
        }).start();
    }
}
