/*
 * Decrypts Base64 text sealed with AES in CBC mode: decrypt turns the salt string into key bytes
 * and the text into raw bytes, then hands both to aesCbcDecrypt, which splits off the leading IV
 * and runs the cipher. getKey returns the string that KeyParts assembles.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {
    /**
     * 解密密文
     *
     * @param encodedCiphertext
     * @return 明文
     */
    public static String decrypt(final String salt, final String encodedCiphertext) {
        // Null or empty input is returned as given, so a null input looks the same to the caller
        // as a failed decryption.
        if (TextUtils.isEmpty(encodedCiphertext)) return encodedCiphertext;
        try {
            byte[] ciphertext = Base64.decode(encodedCiphertext, Base64.NO_WRAP);
            Log.d("TAG", "decrypt: " + ciphertext.length);
            // The salt's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or
            // 32 bytes long; any other length fails in cipher init and ends in the catch below.
            byte[] keyBytes = salt.getBytes(StandardCharsets.UTF_8);
            Log.d("TAG", "decrypt: " + keyBytes.length);
            final byte[] plaintext = aesCbcDecrypt(keyBytes, ciphertext);
            Log.d("TAG", "decrypt: " + plaintext.length);
            return new String(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 前 16 字节为 IV，其余为密文
    public static byte[] aesCbcDecrypt(byte[] key, byte[] ciphertext1)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] iv = new byte[16];
        // Example: a 48-byte input gives a 16-byte IV and 32 bytes of ciphertext; input shorter
        // than 16 bytes makes this length negative and throws before any decryption.
        byte[] ciphertext = new byte[ciphertext1.length - 16];
        System.arraycopy(ciphertext1, 0, iv, 0, iv.length);
        System.arraycopy(ciphertext1, iv.length, ciphertext, 0, ciphertext.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        final IvParameterSpec ivParams = new IvParameterSpec(iv);
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
        return cipher.doFinal(ciphertext);
    }

    public static String getKey() {
        KeyParts keyParts = new KeyParts();
        return keyParts.getKey();
    }
}
