/*
 * A Jersey Client that also hands out MyWebResource objects bound to itself and a given URI.
 */
package com.sun.jersey.api.client;

import com.sun.jersey.api.client.config.ClientConfig;

import java.net.URI;

public class MyClient extends Client {

    public MyClient(ClientHandler root, ClientConfig config) {
        super(root, config);
    }

    public MyWebResource myResource(URI uri) {
        return new MyWebResource(this, uri);
    }
}
