/*
 * Manages eForm data records through the eformdata REST resource, using the same request pattern
 * as the form accessor: a signed resource, JSON accept and content types, then processResponse on
 * the decoded envelope. The data text travels Base64-encoded over UTF-8. create and update encode
 * it on the passed object for the request and put the plain text back afterwards, and get decodes
 * it on the returned record. list builds its query only from the filters that are given.
 */
package ca.ralvivio.eform.client;

import ca.ralvivio.util1.JoinList;
import ca.ralvivio.util1.http.HttpUtils;

import com.sun.jersey.api.client.MyWebResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class EFormDataAccessorClient extends AbstractEFormAccessorClient {

    private static EFormDataAccessorClient instance;

    private static final String path = "/ca.ralvivio.eform/jaxrs/eformdata";

    public static EFormDataAccessorClient getInstance() {
        if (instance == null)
            throw new IllegalStateException("no EFormDataAccessorClient instance has been configured");
        return instance;
    }

    public static void setInstance(EFormDataAccessorClient i) {
        instance = i;
    }

    public EFormDataAccessorClient(URL secureAddress) {
        super(secureAddress);
    }

    /**
     * Each filter is added only when present: null or empty lists, a null idAnchor and null bounds
     * are left out. allVersions is sent only for Boolean.TRUE, so null and false both omit it. Id
     * lists are comma-joined, so idPatients [3, 7] sends patients=3,7. Unlike get, list returns
     * each record's data field as the server sent it, without Base64 decoding.
     */
    public List<EFormData> list(String application, String codeClient, List<Integer> idPatients, List<Integer> idAuthors, List<Integer> idEncounters, List<Integer> types, Integer idAnchor, Long datetimeFrom, Long datetimeTo, Boolean allVersions, String... fields) {
        MyWebResource r = newResource(getSecureURI(path), application, codeClient);
        if (idPatients != null && idPatients.size() > 0) {
            r = r.queryParam("patients", new JoinList(",", idPatients).toString());
        }
        if (idAuthors != null && idAuthors.size() > 0) {
            r = r.queryParam("authors", new JoinList(",", idAuthors).toString());
        }
        if (idEncounters != null && idEncounters.size() > 0) {
            r = r.queryParam("encounters", new JoinList(",", idEncounters).toString());
        }
        if (types != null && types.size() > 0) {
            r = r.queryParam("types", new JoinList(",", types).toString());
        }

        if (idAnchor != null) {
            r = r.queryParam("idAnchor", String.valueOf(idAnchor));
        }
        if (Boolean.TRUE.equals(allVersions)) {
            r = r.queryParam("allVersions", "true");
        }
        if (fields != null && fields.length > 0) {
            r.queryParam("f", new JoinList(",", fields).toString());
        }
        if (datetimeFrom != null) {
            // The bounds are sent as the decimal text of the Long, without conversion.
            r.queryParam("datetimeFrom", datetimeFrom.toString());
        }
        if (datetimeTo != null) {
            r.queryParam("datetimeTo", datetimeTo.toString());
        }
        r.accept("application/json");
        Response<List<EFormData>> response = r.get(new ResponseType<List<EFormData>>(EFormData.class));
        processResponse(response);
        return response.struct;
    }

    public EFormData get(String application, String codeClient, int id, String... fields) {
        MyWebResource r = newResource(getSecureURI(path + "/" + id), application, codeClient);
        if (fields != null && fields.length > 0) {
            r.queryParam("f", new JoinList(",", fields).toString());
        }
        r.accept("application/json");
        Response<EFormData> response = r.get(new ResponseType<EFormData>(EFormData.class));
        processResponse(response);
        // Only a non-empty data string is decoded, and the bytes are read as UTF-8. For example,
        // "w6k=" decodes to the bytes C3 A9 and then to "é".
        if (response.struct != null) {
            String s = response.struct.getData();
            if (s != null && s.length() > 0) {
                Base64 b = new Base64();
                String u8 = new String(b.decode(s), StandardCharsets.UTF_8);
                response.struct.setData(u8);
            }
        }
        return response.struct;
    }

    public int create(EFormData form, String application, String codeClient) {
        // getData() must not be null, because its bytes are taken for encoding. The plain text is
        // kept so it can be put back after the request. If processResponse throws, the form is
        // left holding the Base64 text.
        String prevData = form.getData();
        Base64 b = new Base64();
        String base64 = b.encodeAsString(form.getData().getBytes(StandardCharsets.UTF_8));
        form.setData(base64);
        Response<String> response = newResource(getSecureURI(path), application, codeClient)
                .accept("application/json")
                .type("application/json")
                .post(new ResponseType<>(), form);
        processResponse(response);
        form.setData(prevData);
        return Integer.parseInt(response.struct);
    }

    public int update(int id, EFormData form, boolean historise, String application, String codeClient) {
        MyWebResource r = newResource(getSecureURI(path + "/" + id), application, codeClient);
        // historise is always sent, as "true" or "false".
        r.queryParam("historise", String.valueOf(historise));
        String prevData = form.getData();
        Base64 b = new Base64();
        String base64 = b.encodeAsString(form.getData().getBytes(StandardCharsets.UTF_8));
        form.setData(base64);
        Response<String> response = r.accept("application/json")
                .type("application/json")
                .put(new ResponseType<>(), form);
        processResponse(response);
        // Puts back the caller's text. The returned id is the one the server reports, which main
        // then passes to delete.
        form.setData(prevData);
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
     * Manual run against a server on port 8181. It creates a record for form 17, updates it,
     * deletes the id that update returned, then lists the records for client test.
     */
    public static void main(String[] args) throws MalformedURLException {
        HttpUtils.trustAllHttpsServerCertificate();
        URL secureUrl = new URL("https", "localhost", 8181, "");
        EFormDataAccessorClient client = new EFormDataAccessorClient(secureUrl);
        EFormData data = new EFormData();
        data.setClient("test");
        data.setData("created data");
        data.setIdForm(17);
        data.setIdAuthor(1);
        int id = client.create(data, "ofys", "test");
        System.out.println("created " + id);
        data.setData("updated data");
        id = client.update(id, data, false, "ofys", "test");
        id = client.delete(id, "ofys", "test");
        System.out.println("last version id " + id);
        List<EFormData> list = client.list("ofys", "test", null, null, null, null, null, null, null, false);
        for (EFormData eFormData : list) {
            System.out.println(eFormData);
        }
    }
}
