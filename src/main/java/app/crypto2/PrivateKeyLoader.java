/*
 * Turns a Base64 string holding a PKCS#8-encoded private key into an RSA PrivateKey. Malformed key
 * bytes raise InvalidKeySpecException to the caller.
 */
package app.crypto2;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public abstract class PrivateKeyLoader {

    public static PrivateKey loadPrivateKey(String inPrivKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PrivateKey key = null;
        byte[] keyBytes = Base64Decoder.decode(inPrivKeyStr);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
        // Only RSA keys parse here, so a PKCS#8 blob for another algorithm fails.
        KeyFactory fact = KeyFactory.getInstance("RSA");
        key = fact.generatePrivate(spec);
        return key;
    }
}
