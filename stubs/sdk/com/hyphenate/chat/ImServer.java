/*
 * Stand-in for the IM SDK's link to its service: the back-end stand-in's /im/* paths (see
 * ChatEndpoints in stubs/server), found through the system property jiaba.api.server or else
 * APIConstants.apiServer(). Calls block until answered.
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.solvetra.jiaba.constants.APIConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImServer {

    /**
     * Posts body as JSON to path (e.g. "/im/send") and returns the items of the answer; a failed
     * call or a refusal (err not 0) is an IOException.
     */
    static JsonElement post(String path, JsonObject body) throws IOException {
        String base = System.getProperty("jiaba.api.server");
        if (base == null || base.isEmpty()) {
            base = APIConstants.apiServer();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            in.close();
            JsonObject envelope = JsonParser.parseString(answer.toString("UTF-8")).getAsJsonObject();
            if (envelope.get("err").getAsInt() != 0) {
                throw new IOException(envelope.get("msg").getAsString());
            }
            return envelope.get("items");
        } finally {
            connection.disconnect();
        }
    }
}
