/*
 * Holds one decoded server envelope: the payload in struct, optional html text, and the error flag
 * and message.
 */
package ca.ralvivio.eform.client;

public class Response<T> {
   public T struct;
   public String html;
   public Boolean errorIndicator;
   public String errorMessage;
    @Override
    public String toString() {
        return String.format("Response [struct=%s, html=%s, errorIndicator=%s, errorMessage=%s]", struct, html, errorIndicator, errorMessage);
    }
}
