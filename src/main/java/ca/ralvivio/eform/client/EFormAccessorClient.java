/*
 * Reads and writes eForm definitions through the eform REST resource. list and get send GET
 * requests, while create, update and delete send POST, PUT and DELETE with JSON, each on a
 * resource signed by newResource. Every call passes the decoded Response through processResponse
 * before it reads the struct, so a server-reported error surfaces as a RuntimeException. A
 * process-wide instance can be stored with setInstance and read back with getInstance.
 */
package ca.ralvivio.eform.client;

import ca.ralvivio.util1.JoinList;
import ca.ralvivio.util1.file.FileUtil;
import ca.ralvivio.util1.http.HttpUtils;

import com.sun.jersey.api.client.MyWebResource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

public class EFormAccessorClient extends AbstractEFormAccessorClient {

    private static EFormAccessorClient instance;

    private static final String path = "/ca.ralvivio.eform/jaxrs/eform";

    /**
     * Throws until setInstance has stored a non-null client. Calling setInstance(null) returns it
     * to that state.
     */
    public static EFormAccessorClient getInstance() {
        if (instance == null)
            throw new IllegalStateException("no EFormAccessorClient instance has been configured");
        return instance;
    }

    public static void setInstance(EFormAccessorClient i) {
        instance = i;
    }

    public EFormAccessorClient(URL secureAddress) {
        super(secureAddress);
    }

    /**
     * Field names go out as one comma-joined f parameter, so fields "id" and "name" send
     * f=id,name. filterByClient is sent only when true, so false and an absent parameter look the
     * same to the server.
     */
    public List<EForm> list(String application, String codeClient, boolean filterByClient, String... fields) {
        MyWebResource r = newResource(getSecureURI(path), application, codeClient);
        r.accept("application/json");
        if (fields != null && fields.length > 0) {
            r.queryParam("f", new JoinList(",", fields).toString());
        }
        if (filterByClient) {
            r.queryParam("filterByClient", String.valueOf(filterByClient));
        }
        Response<List<EForm>> response = r.get(new ResponseType<List<EForm>>(EForm.class));
        processResponse(response);
        return response.struct;
    }

    public EForm get(String application, String codeClient, int id, String... fields) {
        MyWebResource r = newResource(getSecureURI(path + "/" + id), application, codeClient);
        r.accept("application/json");
        if (fields != null && fields.length > 0) {
            r.queryParam("f", new JoinList(",", fields).toString());
        }

        Response<EForm> response = r.get(new ResponseType<EForm>(EForm.class));
        processResponse(response);
        return response.struct;
    }

    /**
     * The new id arrives as a JSON primitive, which ResponseReader turns into a String.
     * Integer.parseInt then throws NumberFormatException if that struct is null or not a number.
     * processResponse runs first, so a server-reported error is raised before any parse failure.
     */
    public int create(EForm form, String application, String codeClient) {
        Response<String> response = newResource(getSecureURI(path), application, codeClient)
                .accept("application/json")
                .type("application/json")
                .post(new ResponseType<>(), form);
        processResponse(response);
        return Integer.parseInt(response.struct);
    }

    /**
     * Returns the id reported in struct, parsed the same way as in create.
     */
    public int update(int id, EForm form, String application, String codeClient) {
        Response<String> response = newResource(getSecureURI(path + "/" + id), application, codeClient)
                .accept("application/json")
                .type("application/json")
                .put(new ResponseType<>(), form);
        processResponse(response);
        return Integer.parseInt(response.struct);
    }

    public int delete(int id, String application, String codeClient) {
        Response<String> response = newResource(getSecureURI(path + "/" + id), application, codeClient)
                .accept("application/json")
                .type("application/json")
                .delete(new ResponseType<>());
        processResponse(response);
        return Integer.parseInt(response.struct);
    }

    /**
     * Manual run. It reads HTML from the file named by the eform.html property, wraps it in a
     * French-language form, and creates that form on the eform.host server, port 8181, under
     * application ofys and client demo.
     */
    public static void main(String[] args) throws IOException {
        HttpUtils.trustAllHttpsServerCertificate();
        URL secureUrl = new URL("https", System.getProperty("eform.host", "203.0.113.10"), 8181, "");
        EFormAccessorClient client = new EFormAccessorClient(secureUrl);
        String html = FileUtil.readFileAsString(new File(System.getProperty("eform.html", "C:/Users/jdoe/Desktop/DepressionGeriatrique.html")));
        EForm form = new EForm();
        form.setAuthor("Marie Dupont");
        form.setComments("");
        form.setHtml(html);
        form.setLanguage("fr");
        form.setName("Échelle de dépression gériatrique");
        int idForm = client.create(form, "ofys", "demo");
        System.out.println("created " + idForm);
    }
}
