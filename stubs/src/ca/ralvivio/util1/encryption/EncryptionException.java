// Stand-in for EncryptionException of the maker's utility library ca.ralvivio.util1, which can't be had here.
package ca.ralvivio.util1.encryption;

public class EncryptionException extends Exception {

    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
