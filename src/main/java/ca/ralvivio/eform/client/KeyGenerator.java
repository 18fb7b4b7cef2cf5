/*
 * Produces the key header value by passing "client;application" to DesEncrypter.encryptMe. It
 * caches the result for the last pair, so repeated calls with the same pair skip that call.
 */
package ca.ralvivio.eform.client;

import ca.ralvivio.util1.encryption.DesEncrypter;
import ca.ralvivio.util1.encryption.EncryptionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyGenerator {

    private static final Logger logger = Logger.getLogger(KeyGenerator.class.getName());
    private String key, client, application;

    public String generate(String application, String client) {
        // Recomputes only when there is no key yet or when either argument differs from the cached
        // pair. For example, generate("ofys", "demo") followed by generate("ofys", "test")
        // computes twice, while a repeated pair computes once.
        if (key == null || !areEquals(application, this.application) || !areEquals(client, this.client)) {
            this.application = application;
            this.client = client;
            String raw = client + ";" + application;
            try {
                key = DesEncrypter.encryptMe(raw);
                // Strip a trailing CRLF if present
                byte[] bytes = key.getBytes();
                if (bytes[bytes.length - 1] == 0x0a && bytes[bytes.length - 2] == 0x0d) {
                    byte[] bytes2 = new byte[bytes.length - 2];
                    System.arraycopy(bytes, 0, bytes2, 0, bytes2.length);
                    key = new String(bytes2);
                }
            } catch (EncryptionException e) {
                logger.log(Level.SEVERE, "Failed to generate key for application " + application + " and client " + client, e);
                throw new RuntimeException(e);
            }
        }
        return key;
    }

    /**
     * Null-aware equality: two nulls match, and a single null does not.
     */
    private static boolean areEquals(Object o1, Object o2) {
        if (o1 == null && o2 == null) {
            return true;
        } else if (o1 == null || o2 == null) {
            return false;
        } else {
            return o1.equals(o2);
        }
    }

}
