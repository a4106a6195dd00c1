// Stand-in for the app's date-sheet server and notification server, for tests and the start:
// it answers the app's calls from stubs/data.json (http on 127.0.0.1:80, https on 127.0.0.1:443).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String[] FORM_FIELDS = {"UserName", "Password", "PackageID", "RegistrationID"};
    private static final List<Map<String, String>> REGISTRATIONS = new ArrayList<Map<String, String>>();
    private static final Gson GSON = new Gson();
    private static boolean started;
    private static HttpServer[] running;
    private static File dir;
    private static volatile JsonObject data;

    public static synchronized void start() {
        if (started) {
            return;
        }
        dir = new File(System.getProperty("stubs.dir", "stubs"));
        final char[] password = "changeit".toCharArray();
        final HttpServer[] servers = new HttpServer[2];
        final Exception[] failure = new Exception[1];
        // Built on a daemon thread: the servers' own threads inherit that, so they never keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                load(new File(dir, "data.json"));
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(new File(dir, "tls/keystore.p12"))) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                java.util.concurrent.Executor executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                servers[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                servers[1] = https;
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer server : servers) {
                    server.createContext("/", StubServer::handle);
                    server.setExecutor(executor);
                    server.start();
                }
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            failure[0] = e;
        }
        if (failure[0] != null) {
            for (HttpServer server : servers) {
                if (server != null) {
                    server.stop(0);
                }
            }
            throw new IllegalStateException("stub server did not start", failure[0]);
        }
        running = servers;
        started = true;
    }

    /** Takes both servers down, as an outage would; start() brings them up again. */
    public static synchronized void stop() {
        for (HttpServer server : running) {
            server.stop(0);
        }
        started = false;
    }

    /** Reads the data file that the answers are computed from; start() reads stubs/data.json. */
    public static void load(File file) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public static List<Map<String, String>> registrations() {
        synchronized (REGISTRATIONS) {
            return new ArrayList<Map<String, String>>(REGISTRATIONS);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
        String type = "application/json; charset=UTF-8";
        byte[] reply = null;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(chunk)) > 0; ) {
                body.write(chunk, 0, n);
            }
            if (method.equals("GET") && path.matches("/images/[A-Za-z0-9_-]+\\.png")) {
                File file = new File(dir, path.substring(1));
                type = "image/png";
                reply = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else if (method.equals("POST") && path.equals("/NotificationService/AddRegistration")) {
                Map<String, String> form = new LinkedHashMap<String, String>();
                for (String pair : body.toString("UTF-8").split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                form.keySet().retainAll(Arrays.asList(FORM_FIELDS));
                if (!form.isEmpty()) {
                    synchronized (REGISTRATIONS) {
                        REGISTRATIONS.add(form);
                    }
                    type = "application/json";
                    reply = GSON.toJson("Registered").getBytes(StandardCharsets.UTF_8);
                }
            } else if (method.equals("POST") && path.startsWith("/DateSheetApp/")) {
                JsonObject answer = answer(path.substring("/DateSheetApp/".length()),
                        JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject());
                reply = answer == null ? null : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            reply = null; // a bad body or bad ids: 404
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        }
        exchange.close();
    }

    /** The answer to one DateSheetApp call, or null when nothing in the data matches. */
    private static JsonObject answer(String call, JsonObject request) {
        JsonObject answer = new JsonObject();
        if (call.equals("CoursesGetAll")) {
            answer.add("adEnabled", data.get("adEnabled"));
            return list(answer, "classes", null);
        } else if (call.equals("ProvincesGetAll")) {
            answer.add("showAd", data.get("showAd"));
            return list(answer, "provinces", id(request, "courseId"));
        } else if (call.equals("BoardUniversityGetByCourse")) {
            answer.add("adEnabled", data.get("adEnabled"));
            return list(answer, "boards", id(request, "courseId") + "-" + id(request, "provinceId"));
        } else if (call.equals("GetDateSheet")) {
            JsonElement sheet = data.getAsJsonObject("dateSheets").get(id(request, "courseId") + "-"
                    + id(request, "provinceId") + "-" + id(request, "boardId"));
            return sheet == null ? null : sheet.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject list(JsonObject answer, String name, String key) {
        JsonElement items = key == null ? data.get(name) : data.getAsJsonObject(name).get(key);
        if (!(items instanceof JsonArray) || items.getAsJsonArray().size() == 0) {
            return null;
        }
        answer.add(name, items);
        return answer;
    }

    /** An id sent as a JSON number or a JSON string ("8" or 8), normalised to its decimal text. */
    private static String id(JsonObject request, String name) {
        return String.valueOf(request.get(name).getAsInt());
    }
}
