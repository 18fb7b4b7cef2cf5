/*
 * Gathers query parameters and headers for one URI and, on each get, post, put or delete, builds a
 * fresh Jersey request from them through the wrapped client. Setters return this so calls chain,
 * and the gathered state stays, so every later request from the same object carries it again.
 */
package com.sun.jersey.api.client;

import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

public class MyWebResource {
    private final Client client;
    private final URI uri;
    private final MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();
    private final Map<String, Object> headers = new LinkedHashMap<String, Object>();

    public MyWebResource(Client client, URI uri) {
        this.client = client;
        this.uri = uri;
    }

    public MyWebResource header(String name, Object value) {
        // Headers are keyed by name, so setting one twice keeps only the last value; accept and
        // type go through here.
        headers.put(name, value);
        return this;
    }

    public MyWebResource accept(String mediaType) {
        return header("Accept", mediaType);
    }

    public MyWebResource type(String mediaType) {
        return header("Content-Type", mediaType);
    }

    public MyWebResource queryParam(String name, String value) {
        // Query values add up: the same name given twice sends both values.
        queryParams.add(name, value);
        return this;
    }

    public <T> T get(GenericType<T> gt) {
        return builder().get(gt);
    }

    public <T> T post(GenericType<T> gt) {
        return builder().post(gt);
    }

    public <T> T post(GenericType<T> gt, Object entity) {
        return builder().post(gt, entity);
    }

    public <T> T put(GenericType<T> gt, Object entity) {
        return builder().put(gt, entity);
    }

    public <T> T delete(GenericType<T> gt) {
        return builder().delete(gt);
    }

    private WebResource.Builder builder() {
        WebResource.Builder b = client.resource(uri).queryParams(queryParams).getRequestBuilder();
        for (Map.Entry<String, Object> h : headers.entrySet()) {
            b = b.header(h.getKey(), h.getValue());
        }
        return b;
    }
}
