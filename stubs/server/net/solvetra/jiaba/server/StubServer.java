/*
 * Stand-in for the app's back end, which cannot be had: a small HTTP server (JDK HttpServer and
 * Gson) answering the paths of ApiService and ApiUploadService under /App with JSON in the shape
 * the app's models read, computed from what it keeps in memory (ServerState). Tests start it
 * in-process on a free port; main() runs it alone.
 */
package net.solvetra.jiaba.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The server: routes, dispatch and the Java API tests use to set up and read state. Every answer
 * of an ApiService path is the envelope {"err": code, "msg": text, "items": payload}; err 0 is
 * success. Endpoint groups (PublicEndpoints, ChannelEndpoints, ...) register their paths in
 * registerEndpoints().
 */
public class StubServer {

    public static final String PREFIX = "/App";

    /** Envelope codes. */
    public static final int ERR_OK = 0;
    public static final int ERR_BAD_REQUEST = 1000;
    public static final int ERR_TOKEN = 1001;

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();
    private final ServerState state;
    private HttpServer http;

    public StubServer() {
        state = new ServerState(readData());
        registerEndpoints();
    }

    private void registerEndpoints() {
        ChannelEndpoints.register(this);
        PublicEndpoints.register(this);
        UserEndpoints.register(this);
        UpdateEndpoints.register(this);
        ChatEndpoints.register(this);
        AlbumEndpoints.register(this);
        OrderEndpoints.register(this);
        PlanEndpoints.register(this);
        AccountEndpoints.register(this);
        UploadEndpoints.register(this);
        SettingsEndpoints.register(this);
        BlacklistEndpoints.register(this);
        HomePageEndpoints.register(this);
        PersonEndpoints.register(this);
        LikesEndpoints.register(this);
        DiscoverEndpoints.register(this);
        VisitorEndpoints.register(this);
        // files published with publish(), e.g. the welcome logo
        routePrefix("/static/", new Handler() {
            @Override
            public Reply handle(Request request) {
                ServerState.StoredFile f = state.files.get(request.path.substring("/static/".length()));
                return f == null ? Reply.notFound(request.path) : Reply.bytes(f.contentType, f.data);
            }
        });
    }

    private static JsonObject readData() {
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers path (below /App, e.g. "/public/login"); a later call for the same path replaces it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers every path starting with prefix that has no route of its own. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free port. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        publish("logo.png", "image/png", Png.heart(360, 640, 0xff584b, 0xffffff));
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The API base, e.g. http://127.0.0.1:8080/App; also the upload base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public ServerState state() {
        return state;
    }

    /** Serves data at baseUrl()/static/name and returns that URL. */
    public String publish(String name, String contentType, byte[] data) {
        synchronized (state) {
            state.files.put(name, new ServerState.StoredFile(contentType, data));
        }
        return baseUrl() + "/static/" + name;
    }

    /** Makes path absolute when it starts with "/" (relative to baseUrl()). */
    public String absolute(String path) {
        return path.startsWith("/") ? baseUrl() + path : path;
    }

    /**
     * Registers an account as /public/register would, without SMS. gender is 1 (man) or 2 (woman).
     */
    public User registerUser(String phone, String password, int gender) {
        synchronized (state) {
            if (state.userByPhone(phone) != null) {
                throw new IllegalStateException("phone already registered: " + phone);
            }
            return state.addUser(phone, password, gender);
        }
    }

    /**
     * Registers an account with the complete profile the app requires before its home page, and
     * an avatar picture the server serves.
     */
    public User registerUser(String phone, String password, int gender, String nickname, String high,
                             String abode, String nativePlace, String birthday, String job) {
        User u = registerUser(phone, password, gender);
        int color = gender == 2 ? 0xf49ac1 : 0x6fa8dc;
        String url = publish("avatar_" + u.uid + ".png", "image/png", Png.heart(200, 200, color, 0xffffff));
        synchronized (state) {
            u.nickname = nickname;
            u.high = high;
            u.abode = abode;
            u.nativePlace = nativePlace;
            u.birthday = birthday;
            u.job = job;
            u.avatar = new User.Photo(state.newPhotoId(), url, String.format("#%06x", color));
        }
        return u;
    }

    /** The last SMS code sent to phone, or null. */
    public String getSmsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** Sets what /update/latest answers, for every channel. */
    public void setLatestVersion(int versionCode, String versionName, String url, String log) {
        synchronized (state) {
            state.latestVersion.put("versionCode", versionCode);
            state.latestVersion.put("versionName", versionName);
            state.latestVersion.put("url", url);
            state.latestVersion.put("log", log);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX + "/")) {
                reply = Reply.notFound(path);
            } else {
                Request request = new Request(ex.getRequestMethod(), path.substring(PREFIX.length()),
                        ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), readAll(ex.getRequestBody()));
                reply = dispatch(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        Handler h = routes.get(request.path);
        if (h == null) {
            String best = null;
            for (String prefix : prefixRoutes.keySet()) {
                if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                return Reply.notFound(request.path);
            }
            h = prefixRoutes.get(best);
        }
        synchronized (state) {
            try {
                return h.handle(request);
            } catch (ApiError e) {
                return Reply.error(e.err, e.getMessage());
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: java net.solvetra.jiaba.server.StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.baseUrl());
    }
}
