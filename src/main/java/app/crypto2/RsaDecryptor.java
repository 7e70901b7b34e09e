/*
 * Decrypts one Base64 RSA block with a Base64 PKCS#8 private key and returns the plaintext as
 * UTF-8 text, or null on any failure.
 */
package app.crypto2;

import java.security.PrivateKey;

import javax.crypto.Cipher;

public abstract class RsaDecryptor {
    public static String transformation = "RSA/ECB/PKCS1Padding";

    public static String decrypt(String key, String encrypted) {
        String decoded = null;
        try {
            PrivateKey privateKey = PrivateKeyLoader.loadPrivateKey(key);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] encryptedBytes = Base64Decoder.decode(encrypted);
            // One doFinal handles a single block. With a 2048-bit key the input must be 256 bytes,
            // and PKCS#1 padding limits the plaintext to 245 bytes.
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            decoded = new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decoded;
    }
}
