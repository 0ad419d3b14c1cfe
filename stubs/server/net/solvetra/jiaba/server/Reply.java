/*
 * Stand-in for the app's back end (see StubServer): an answer to send.
 */
package net.solvetra.jiaba.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP status, content type and body. ok() and error() build the envelope the app's
 * BaseResultInfo reads: {"err": 0 or a code, "msg": text, "items": payload}.
 */
public class Reply {

    public static final String JSON = "application/json; charset=UTF-8";

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object items) {
        return ok(items, "操作成功");
    }

    public static Reply ok(Object items, String msg) {
        return envelope(StubServer.ERR_OK, msg, items);
    }

    public static Reply error(int err, String msg) {
        return envelope(err, msg, null);
    }

    private static Reply envelope(int err, String msg, Object items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", err);
        m.put("msg", msg);
        m.put("items", items);
        return json(m);
    }

    /** Any object as a bare JSON body, without the envelope. */
    public static Reply json(Object value) {
        return new Reply(200, JSON, StubServer.GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
    }
}
