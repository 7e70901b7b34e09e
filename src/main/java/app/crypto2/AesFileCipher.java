/*
 * Decrypts an AES-CBC file with PKCS5 padding into another file, reading it in 1024-byte chunks.
 * setKey must succeed first, because decryptFile builds its key from the shared static key field,
 * and getIv supplies the IV.
 */
package app.crypto2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesFileCipher {
    /**
     * Raw key bytes used by every decryptFile call; this stays null until setKey accepts a key.
     */
    public static byte[] key;

    /**
     * Only a hex string that decodes to exactly 32 bytes (64 hex digits, an AES-256 key) is
     * accepted; any other length leaves the previous key in place.
     */
    public static boolean setKey(String key) {
        byte[] bkey = HexUtil.hexToBytes(key);
        if (bkey.length != 32) {
            System.out.println("key length is not 16 byte");
            return false;
        }

        AesFileCipher.key = bkey;

        return true;
    }

    /**
     * CBC needs a 16-byte IV, and this returns the same 16 bytes on every call, so input must have
     * been encrypted with this IV.
     */
    public static byte[] getIv() {
        String iv = "1234567812345678";
        return iv.getBytes();
    }

    // Errors are logged and the result is false.
    public static boolean decryptFile(String inPathName, String outPathName) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            File file = new File(inPathName);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(getIv());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(new File(outPathName));

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                System.out.println("dec tempLen = " + len);
                // update may hold back the final block, so the output can lag the input until
                // doFinal.
                byte[] temp = cipher.update(buf, 0, len);
                outputStream.write(temp, 0, temp.length);
            }
            // doFinal decrypts the held-back block and removes the padding; a wrong key or damaged
            // input usually fails here, leaving a partly written output file and a false result.
            byte[] temp = cipher.doFinal();
            outputStream.write(temp, 0, temp.length);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
