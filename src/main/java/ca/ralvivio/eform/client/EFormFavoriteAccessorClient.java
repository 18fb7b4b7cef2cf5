/*
 * Lists and toggles a user's favourite eForms through the eformfavorite REST resource, using the
 * shared signed-resource and processResponse pattern. addAsFavorite and removeAsFavorite put the
 * user and form pair in the path, use POST to add and DELETE to remove, and send no body.
 */
package ca.ralvivio.eform.client;

import ca.ralvivio.util1.JoinList;
import ca.ralvivio.util1.http.HttpUtils;

import com.sun.jersey.api.client.MyWebResource;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class EFormFavoriteAccessorClient extends AbstractEFormAccessorClient {

    private static EFormFavoriteAccessorClient instance;

    private static final String path = "/ca.ralvivio.eform/jaxrs/eformfavorite";

    public static EFormFavoriteAccessorClient getInstance() {
        if (instance == null)
            throw new IllegalStateException("no EFormFavoriteAccessorClient instance has been configured");
        return instance;
    }

    public static void setInstance(EFormFavoriteAccessorClient i) {
        instance = i;
    }

    public EFormFavoriteAccessorClient(URL secureAddress) {
        super(secureAddress);
    }

    /**
     * idUser is sent only when non-null. The fields become one comma-joined f parameter, as in the
     * form accessor.
     */
    public List<EForm> listEForm(Integer idUser, String application, String codeClient, String... fields) {
        MyWebResource r = newResource(getSecureURI(path), application, codeClient);
        if (idUser != null) {
            r.queryParam("idUser", idUser.toString());
        }
        if (fields != null && fields.length > 0) {
            r.queryParam("f", new JoinList(",", fields).toString());
        }
        r.accept("application/json");
        Response<List<EForm>> response = r.get(new ResponseType<List<EForm>>(EForm.class));
        processResponse(response);
        return response.struct;
    }

    public void addAsFavorite(Integer idUser, Integer idForm, String application, String codeClient) {
        // The ids are concatenated into the path, so user 1 and form 15 give /eformfavorite/1/15,
        // and a null id becomes the text null. The struct is not read; only the error check
        // applies.
        Response<Void> response = newResource(getSecureURI(path + "/" + idUser + "/" + idForm), application, codeClient)
                .accept("application/json")
                .type("application/json")
                .post(new ResponseType<>());
        processResponse(response);
    }

    public void removeAsFavorite(Integer idUser, Integer idForm, String application, String codeClient) {
        // Uses the same path as addAsFavorite; only the HTTP method differs.
        Response<Void> response = newResource(getSecureURI(path + "/" + idUser + "/" + idForm), application, codeClient)
                .accept("application/json")
                .type("application/json")
                .delete(new ResponseType<>());
        processResponse(response);
    }

    /**
     * Manual run that marks form 15 as a favourite of user 1 on a server at port 8181.
     */
    public static void main(String[] args) throws IOException {
        HttpUtils.trustAllHttpsServerCertificate();
        URL secureUrl = new URL("https", "localhost", 8181, "");
        EFormFavoriteAccessorClient client = new EFormFavoriteAccessorClient(secureUrl);
        client.addAsFavorite(1, 15, "ofys", "demo");
    }
}
