/*
 * Base for the accessor clients: it builds one Jersey client whose registered reader and writer
 * handle request and response bodies, and gives subclasses signed resources, HTTPS URIs on the
 * configured host and a shared error check. Subclasses call getSecureURI, then newResource to
 * attach the client, application and key headers, then processResponse on the decoded Response
 * before they use its struct.
 */
package ca.ralvivio.eform.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.MyClient;
import com.sun.jersey.api.client.MyWebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.URLConnectionClientHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractEFormAccessorClient {
    private MyClient client;
    private KeyGenerator keyGenerator;
    private final URL secureAddress;

    public AbstractEFormAccessorClient(URL secureAddress) {
        this.secureAddress = secureAddress;
        // There is one KeyGenerator per accessor, so all requests made through this object share
        // its cached key.
        this.keyGenerator = new KeyGenerator();
        ClientConfig cc = new DefaultClientConfig();
        // ResponseReader accepts every type, so every response body comes back as a Response
        // envelope.
        cc.getClasses().add(ResponseReader.class);
        cc.getClasses().add(RequestWriter.class);
        client = new MyClient(new URLConnectionClientHandler(), cc);
    }

    protected void processResponse(Response<?> response) {
        // ResponseReader always sets errorIndicator. The server's error message becomes the
        // exception text.
        if (response.errorIndicator) {
            throw new RuntimeException(response.errorMessage);
        }
    }

    protected MyWebResource newResource(URI uri, String application, String codeClient) {
        MyWebResource r = client.myResource(uri);
        String key = keyGenerator.generate(application, codeClient);
        r.header("client", codeClient);
        r.header("application", application);
        r.header("key", key);
        return r;
    }

    protected Client getClient() {
        return this.client;
    }

    public void dispose() {
        client.destroy();
    }

    protected URI getSecureURI(String path) {
        try {
            // Only the protocol, host and port of secureAddress are kept, and its own path is
            // replaced. A URL without a port gives -1, which this constructor leaves out of the
            // URI.
            return new URI(secureAddress.getProtocol(), null, secureAddress.getHost(), secureAddress.getPort(), path,
                    null, null);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    protected Map<String, Object> asMap(Object... objects) {
        // A null array gives null and an empty one an immutable empty map. Otherwise the entries
        // are read as key and value pairs. For example, asMap("a", 1, "b", 2) gives {a=1, b=2}. A
        // repeated key keeps its last value, and a non-String key fails the cast.
        if (objects == null)
            return null;
        if (objects.length == 0)
            return Collections.emptyMap();
        if (objects.length % 2 != 0)
            throw new IllegalArgumentException("array must contains values by pair String, Object");
        Map<String, Object> map = new HashMap<String, Object>(objects.length / 2);
        for (int i = 0; i < objects.length; ) {
            String key = (String) objects[i++];
            if (key == null) {
                throw new IllegalArgumentException("key cant be null");
            }
            Object value = objects[i++];
            map.put(key, value);
        }
        return map;
    }
}
