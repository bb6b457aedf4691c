/*
 * Checks CryptUtils against the JDK. RSA output must be lowercase hex that the matching private
 * key decrypts with PKCS#1 v1.5 padding. crypt must be stable for equal input and differ for
 * different input, and encrypt must depend on its key. Its output stays hex, so ';' and '=' never
 * appear in it.
 */
package jp.co.brisarex.android.libs;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CryptUtilsTest {
    @Test
    public void rsaOutputDecryptsWithTheKeyPairsPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit key is made on each run. Its public half goes to encryptRsa as Base64
        // of its X.509 encoding, without line breaks.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String hex = CryptUtils.encryptRsa("uuid-1,12345", publicKey);
        assertTrue(hex, hex.matches("[0-9a-f]+"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Two hex digits make one byte, the inverse of asHex: for example "ff10" becomes {-1, 16}.
        byte[] secret = new byte[hex.length() / 2];
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] plain = cipher.doFinal(secret);
        assertEquals("uuid-1,12345", new String(plain, "UTF-8"));
    }

    @Test
    public void hashAndCipherAreTextWithoutTheKeySeparators() throws Exception {
        assertEquals(CryptUtils.crypt("a,1"), CryptUtils.crypt("a,1"));
        assertNotEquals(CryptUtils.crypt("a,1"), CryptUtils.crypt("a,2"));
        assertNotEquals(CryptUtils.encrypt("a,1", "k1"), CryptUtils.encrypt("a,1", "k2"));
        assertTrue(CryptUtils.encrypt("a;b=c", "k1").matches("[0-9a-f]+"));
        // Bytes are read unsigned, so -1 becomes "ff", and 0 keeps its leading zero as "00".
        assertEquals("00ff10", CryptUtils.asHex(new byte[] {0, -1, 16}));
    }
}
