// Stand-in for DesEncrypter of the maker's utility library ca.ralvivio.util1, which can't be had here.
// The DES key is fixed in this stand-in; the real library's key is not known.
package ca.ralvivio.util1.encryption;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesEncrypter {
    private static final byte[] KEY = {0x45, 0x66, 0x6f, 0x72, 0x6d, 0x4b, 0x65, 0x79};

    public static String encryptMe(String text) throws EncryptionException {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
            return new String(Base64.encodeBase64Chunked(cipher.doFinal(text.getBytes("UTF-8"))), "US-ASCII");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new EncryptionException(e);
        }
    }
}
