// Stand-in for the eForm REST server (/ca.ralvivio.eform/jaxrs/), which can't be had here. It keeps eForms,
// eForm data and favourites in memory, checks each request's key, and answers every call with HTTP 200 and
// the JSON envelope that ResponseReader reads. The eForm data filters on fields that EFormData doesn't carry
// (patients, encounters, types, idAnchor, datetimeFrom, datetimeTo) are not applied.
package ca.ralvivio.eform.stub;

import ca.ralvivio.util1.encryption.DesEncrypter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EFormServer implements HttpHandler {

    private static final String ROOT = "/ca.ralvivio.eform/jaxrs/";
    private final Map<Integer, JsonObject> eforms = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> data = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, String> owners = new HashMap<Integer, String>();
    private final Set<Integer> pastVersions = new HashSet<Integer>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<Integer, Set<Integer>>();
    private int nextId = 1;

    public static HttpsServer start(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/eform.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(ROOT, new EFormServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(8181);
        System.out.println("eForm stand-in server listening on https://localhost:8181" + ROOT);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject error = new JsonObject();
        JsonElement struct;
        try {
            struct = answer(exchange);
            error.addProperty("ind", false);
            error.add("message", JsonNull.INSTANCE);
        } catch (Exception e) {
            struct = JsonNull.INSTANCE;
            error.addProperty("ind", true);
            error.addProperty("message", String.valueOf(e.getMessage()));
        }
        JsonObject envelope = new JsonObject();
        envelope.add("struct", struct);
        envelope.add("html", JsonNull.INSTANCE);
        envelope.add("error", error);
        byte[] body = envelope.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JsonElement answer(HttpExchange exchange) throws Exception {
        String client = exchange.getRequestHeaders().getFirst("client");
        String application = exchange.getRequestHeaders().getFirst("application");
        if (!DesEncrypter.encryptMe(client + ";" + application).trim().equals(exchange.getRequestHeaders().getFirst("key"))) {
            throw new IllegalArgumentException("invalid key");
        }
        Map<String, String> query = new HashMap<String, String>();
        if (exchange.getRequestURI().getRawQuery() != null) {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String method = exchange.getRequestMethod();
        String[] p = exchange.getRequestURI().getPath().substring(ROOT.length()).split("/");
        Integer id = p.length > 1 ? Integer.valueOf(p[1]) : null;
        if (p[0].equals("eformfavorite")) {
            if (method.equals("GET")) {
                JsonArray list = new JsonArray();
                for (Integer idForm : favoritesOf(Integer.valueOf(query.get("idUser")))) {
                    if (eforms.containsKey(idForm)) {
                        list.add(eforms.get(idForm));
                    }
                }
                return only(list, query.get("f"));
            } else if (method.equals("POST")) {
                favoritesOf(id).add(Integer.valueOf(p[2]));
            } else {
                favoritesOf(id).remove(Integer.valueOf(p[2]));
            }
            return JsonNull.INSTANCE;
        }
        Map<Integer, JsonObject> rows = p[0].equals("eform") ? eforms : data;
        if (method.equals("POST")) {
            id = nextId++;
            rows.put(id, read(exchange));
            owners.put(id, client);
            return new JsonPrimitive(id);
        } else if (id == null) {
            String authors = query.get("authors");
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, JsonObject> row : rows.entrySet()) {
                boolean keep = rows == eforms
                        ? !"true".equals(query.get("filterByClient")) || client.equals(owners.get(row.getKey()))
                        : ("true".equals(query.get("allVersions")) || !pastVersions.contains(row.getKey()))
                        && (authors == null || Arrays.asList(authors.split(",")).contains(String.valueOf(row.getValue().get("idAuthor"))));
                if (keep) {
                    list.add(row.getValue());
                }
            }
            return only(list, query.get("f"));
        } else if (!rows.containsKey(id)) {
            throw new IllegalArgumentException(p[0] + " " + id + " not found");
        } else if (method.equals("GET")) {
            return only(rows.get(id), query.get("f"));
        } else if (method.equals("DELETE")) {
            rows.remove(id);
            return new JsonPrimitive(id);
        }
        if ("true".equals(query.get("historise"))) {
            pastVersions.add(id);
            id = nextId++;
        }
        rows.put(id, read(exchange));
        return new JsonPrimitive(id);
    }

    private Set<Integer> favoritesOf(Integer idUser) {
        if (!favorites.containsKey(idUser)) {
            favorites.put(idUser, new LinkedHashSet<Integer>());
        }
        return favorites.get(idUser);
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).getAsJsonObject();
    }

    private static JsonElement only(JsonElement element, String fields) {
        if (fields == null) {
            return element;
        } else if (element.isJsonArray()) {
            JsonArray list = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(only(item, fields));
            }
            return list;
        }
        JsonObject kept = new JsonObject();
        for (String field : fields.split(",")) {
            if (element.getAsJsonObject().has(field)) {
                kept.add(field, element.getAsJsonObject().get(field));
            }
        }
        return kept;
    }
}
