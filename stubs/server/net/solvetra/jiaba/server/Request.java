/*
 * Stand-in for the app's back end (see StubServer): a received request.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, path (below /App), query parameters, headers and body of a request. The app posts its
 * request objects as JSON bodies; json() and the typed getters read them.
 */
public class Request {

    public final String method;
    public final String path;
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private JsonObject json;

    Request(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    query.put(decode(pair), "");
                }
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A query parameter, or null. */
    public String param(String name) {
        return query.get(name);
    }

    /** The first value of a header (any case), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public byte[] body() {
        return body;
    }

    /** The body as a JSON object; an empty body is an empty object. */
    public JsonObject json() throws ApiError {
        if (json == null) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                json = new JsonObject();
            } else {
                try {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请求格式错误");
                }
            }
        }
        return json;
    }

    /** A body field as text (numbers too), or null when absent or null. */
    public String string(String key) throws ApiError {
        JsonElement e = json().get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A body field as an int (numbers or numeric text), or def when absent, null or empty. */
    public int integer(String key, int def) throws ApiError {
        String s = string(key);
        if (s == null || s.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "参数错误: " + key);
        }
    }

    /** A body field that must be present and not empty. */
    public String required(String key) throws ApiError {
        String s = string(key);
        if (s == null || s.isEmpty()) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "缺少参数: " + key);
        }
        return s;
    }
}
