/*
 * Jersey GenericType for Response<T>, either captured from the class or given as a Type.
 */
package ca.ralvivio.eform.client;

import com.sun.jersey.api.client.GenericType;

import java.lang.reflect.Type;

public class ResponseType<T> extends GenericType<Response<T>> {
    public ResponseType() {
    }

    public ResponseType(Type genericType) {
        super(genericType);
    }
}
