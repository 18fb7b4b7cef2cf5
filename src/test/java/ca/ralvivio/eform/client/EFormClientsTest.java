/*
 * Runs the eForm, eForm data and favourite clients and KeyGenerator against an HTTPS server
 * started in-process before each test and stopped after it, so every test begins with no stored
 * forms, data or favourites. Each test chains create, list, get, update and delete calls and
 * checks the ids and fields returned.
 */
package ca.ralvivio.eform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import ca.ralvivio.eform.stub.EFormServer;
import ca.ralvivio.util1.http.HttpUtils;

import com.sun.jersey.api.client.GenericType;
import com.sun.net.httpserver.HttpsServer;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EFormClientsTest {
    private HttpsServer server;
    private URL url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below from the server's address.
        server = EFormServer.start(0);
        HttpUtils.trustAllHttpsServerCertificate();
        url = new URL("https", "localhost", server.getAddress().getPort(), "");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static EForm eForm(String name) {
        EForm form = new EForm();
        form.setName(name);
        form.setAuthor("Marie Dupont");
        form.setLanguage("fr");
        form.setComments("");
        form.setHtml("<p>" + name + "</p>");
        return form;
    }

    /**
     * All rows share client test and form 17; only the data and the author id vary.
     */
    private static EFormData eFormData(String data, int idAuthor) {
        EFormData row = new EFormData();
        row.setClient("test");
        row.setData(data);
        row.setIdForm(17);
        row.setIdAuthor(idAuthor);
        return row;
    }

    @Test
    public void eFormsAreCreatedReadListedUpdatedAndDeleted() {
        EFormAccessorClient client = new EFormAccessorClient(url);
        // The two forms differ only in demo versus other, which the filtered listing below tells
        // apart.
        int first = client.create(eForm("Échelle de dépression"), "ofys", "demo");
        int second = client.create(eForm("Other"), "ofys", "other");

        EForm got = client.get("ofys", "demo", first);
        assertEquals("Échelle de dépression", got.getName());
        assertEquals("<p>Échelle de dépression</p>", got.getHtml());
        assertEquals("fr", got.getLanguage());

        // Only name and language are asked for, so author comes back null.
        List<EForm> all = client.list("ofys", "demo", false, "name", "language");
        assertEquals(2, all.size());
        assertEquals("Other", all.get(1).getName());
        assertEquals("fr", all.get(1).getLanguage());
        assertNull(all.get(1).getAuthor());
        // With true only the first form is kept, the one created with demo rather than other.
        List<EForm> own = client.list("ofys", "demo", true);
        assertEquals(1, own.size());
        assertEquals("Échelle de dépression", own.get(0).getName());

        assertEquals(first, client.update(first, eForm("Renamed"), "ofys", "demo"));
        assertEquals("Renamed", client.get("ofys", "demo", first).getName());
        // Goes below the client's helpers to read the whole response, whose struct field holds the
        // form.
        Response<EForm> response = client.newResource(client.getSecureURI("/ca.ralvivio.eform/jaxrs/eform/" + first), "ofys", "demo")
                .accept("application/json").get(new GenericType<Response<EForm>>() { });
        assertEquals("Renamed", response.struct.getName());

        // Delete returns the removed id; a later get must throw, with the server's not-found
        // message as the exception text.
        assertEquals(second, client.delete(second, "ofys", "demo"));
        try {
            client.get("ofys", "demo", second);
            fail("a deleted eForm was found");
        } catch (RuntimeException e) {
            assertEquals("eform " + second + " not found", e.getMessage());
        }
    }

    @Test
    public void eFormDataIsSentAsBase64AndKeepsVersions() {
        EFormDataAccessorClient client = new EFormDataAccessorClient(url);
        EFormData row = eFormData("données créées", 1);
        // create does not alter the caller's row: its data stays plain text.
        int id = client.create(row, "ofys", "test");
        assertEquals("données créées", row.getData());
        // A listing returns the data in Base64, while get returns it as plain text.
        assertEquals("ZG9ubsOpZXMgY3LDqcOpZXM=", client.list("ofys", "test", null, null, null, null, null, null, null, false).get(0).getData());
        assertEquals("données créées", client.get("ofys", "test", id).getData());

        row.setData("updated data");
        // true keeps the old row as a past version and returns a new id for the updated one.
        int newId = client.update(id, row, true, "ofys", "test");
        assertNotEquals(id, newId);
        assertEquals("updated data", client.get("ofys", "test", newId).getData());
        // The last argument shows past versions: one row without it, both versions with it.
        assertEquals(1, client.list("ofys", "test", null, null, null, null, null, null, null, false).size());
        assertEquals(2, client.list("ofys", "test", null, null, null, null, null, null, null, true).size());

        client.create(eFormData("other author", 2), "ofys", "test");
        // The author-id list narrows the result to the row written by author 2.
        List<EFormData> byAuthor = client.list("ofys", "test", null, Arrays.asList(2), null, null, null, null, null, false);
        assertEquals(1, byAuthor.size());
        assertEquals(Integer.valueOf(2), byAuthor.get(0).getIdAuthor());

        assertEquals(newId, client.delete(newId, "ofys", "test"));
        // After newId goes, the first row is a hidden past version, so only the author 2 row is
        // left.
        assertEquals(1, client.list("ofys", "test", null, null, null, null, null, null, null, false).size());
    }

    @Test
    public void favoritesAreAddedListedAndRemoved() {
        EFormAccessorClient forms = new EFormAccessorClient(url);
        int first = forms.create(eForm("First"), "ofys", "demo");
        int second = forms.create(eForm("Second"), "ofys", "demo");
        EFormFavoriteAccessorClient client = new EFormFavoriteAccessorClient(url);
        client.addAsFavorite(1, first, "ofys", "demo");
        client.addAsFavorite(1, second, "ofys", "demo");
        List<EForm> favorites = client.listEForm(1, "ofys", "demo");
        assertEquals(2, favorites.size());
        assertEquals("First", favorites.get(0).getName());

        client.removeAsFavorite(1, first, "ofys", "demo");
        // The extra argument asks for the name only; after the removal just Second is left.
        favorites = client.listEForm(1, "ofys", "demo", "name");
        assertEquals(1, favorites.size());
        assertEquals("Second", favorites.get(0).getName());
    }

    @Test
    public void keyDependsOnClientAndApplication() {
        KeyGenerator generator = new KeyGenerator();
        String key = generator.generate("ofys", "demo");
        assertFalse(key.endsWith("\n"));
        // Changing either part changes the key, while the same pair gives the same key each time.
        assertNotEquals(key, generator.generate("ofys", "other"));
        assertNotEquals(key, generator.generate("other", "demo"));
        assertEquals(key, generator.generate("ofys", "demo"));
    }
}
