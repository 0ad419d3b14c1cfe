/*
 * Stand-in for the app's back end (see StubServer): the upload service of ApiUploadService.
 */
package net.solvetra.jiaba.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * POST /upload, multipart/form-data: stores each file part and answers the URLs where the server
 * now serves them, in the parts' order (items: ["url", ...]).
 */
public class UploadEndpoints {

    static void register(final StubServer server) {
        server.route("/upload", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String type = request.header("Content-Type");
                int at = type == null ? -1 : type.indexOf("boundary=");
                if (at < 0) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请上传文件");
                }
                byte[] body = request.body();
                byte[] boundary = ("--" + type.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
                List<String> urls = new ArrayList<>();
                int start = indexOf(body, boundary, 0);
                while (start >= 0) {
                    int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                    int next = indexOf(body, boundary, start + boundary.length);
                    if (headEnd < 0 || next < 0) {
                        break;
                    }
                    String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                    int name = head.indexOf("filename=\"");
                    if (name >= 0) {
                        String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                        byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                        String stored = "upload_" + server.state().newPhotoId() + "_" + fileName;
                        urls.add(server.publish(stored, contentType(fileName, head), data));
                    }
                    start = next;
                }
                if (urls.isEmpty()) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请上传文件");
                }
                return Reply.ok(urls, "上传成功");
            }
        });
    }

    /** By the file's extension; else the part's own Content-Type. */
    private static String contentType(String fileName, String head) {
        String lower = fileName.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        int at = head.toLowerCase().indexOf("content-type:");
        return at < 0 ? "application/octet-stream" : head.substring(at + 13).split("\r\n")[0].trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
