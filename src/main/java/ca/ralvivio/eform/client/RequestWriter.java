/*
 * Serializes any outgoing request entity to JSON with Gson and writes it to the request stream as
 * UTF-8 bytes.
 */
package ca.ralvivio.eform.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;

public class RequestWriter implements MessageBodyWriter<Object> {

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Accepts every class and media type, so it handles any entity it is offered.
        return true;
    }

    public long getSize(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // A size of -1 tells JAX-RS the length is not known in advance.
        return -1;
    }

    @Override
    public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
        Gson gson = new Gson();
        // UTF-8 keeps accented text, such as the names in the test, intact in the body.
        entityStream.write(gson.toJson(t).getBytes("UTF-8"));
    }
}
