/*
 * Turns every response body into a Response, since isReadable accepts any type. It reads the whole
 * body as UTF-8 text, parses it with Gson, copies the html and error fields, and converts struct
 * according to its JSON shape.
 */
package ca.ralvivio.eform.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;

public class ResponseReader implements MessageBodyReader<Object> {

    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return true;
    }

    @Override
    public Response readFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // The body must be a JSON object with html, error and struct members, and the error object
        // must hold ind and message. Each member may be JSON null but must be present.
        String s = readAsString(entityStream);
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(s);
        JsonObject object = element.getAsJsonObject();
        Response response = new Response();
        JsonElement htmlElement = object.get("html");

        if (!htmlElement.isJsonNull()) {
            response.html = htmlElement.getAsString();
        }

        JsonObject error = object.getAsJsonObject("error");
        JsonElement indElement = error.get("ind");

        if (indElement.isJsonNull()) {
            // A null ind counts as no error, so errorIndicator is never left null.
            response.errorIndicator = false;
        } else {
            response.errorIndicator = indElement.getAsBoolean();
        }

        JsonElement messageElement = error.get("message");

        if (!messageElement.isJsonNull()) {
            response.errorMessage = messageElement.getAsString();
        }

        Gson gson = new Gson();

        JsonElement structElement = object.get("struct");

        // An array becomes a raw List whose elements are each parsed as type, the class that
        // ResponseType was given, such as EForm.class for a list of forms.
        if (structElement.isJsonArray()) {
            List list = new ArrayList();
            JsonArray jsonArray = structElement.getAsJsonArray();

            for (JsonElement jsonElement : jsonArray) {
                list.add(gson.fromJson(jsonElement, type));
            }

            response.struct = list;
            return response;
        }

        if (structElement.isJsonObject()) {
            // When type is Response itself and genericType is parameterized, as with the
            // no-argument ResponseType, the first type argument is used instead.
            response.struct = gson.fromJson(structElement, Response.class.equals(type) && genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments()[0] : type);
        } else if (structElement.isJsonNull()) {
            response.struct = null;
        } else if (structElement.isJsonPrimitive()) {
            // Numbers, strings and booleans all become text, so 42 becomes "42". This is why
            // create, update and delete parse the id with Integer.parseInt.
            response.struct = structElement.getAsString();
        }

        return response;
    }

    private static String readAsString(InputStream entityStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(entityStream, "UTF-8"));
        String inputLine;
        StringBuilder b = new StringBuilder();

        // readLine drops line breaks. JSON requires line breaks inside strings to be escaped, so
        // parsing is unaffected.
        while ((inputLine = in.readLine()) != null) {
            b.append(inputLine);
        }

        return b.toString();
    }
}
