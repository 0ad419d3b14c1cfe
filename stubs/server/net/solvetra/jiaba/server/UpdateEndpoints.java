/*
 * Stand-in for the app's back end (see StubServer): the newest app version, asked for by the
 * update SDK stand-in (com.wind.updateapp.UpdateAgent).
 */
package net.solvetra.jiaba.server;

/**
 * GET /update/latest?channel=NAME: {"versionCode": N, "versionName": "x", "url": "...",
 * "log": "..."}, without the envelope; from data.json ("update") or StubServer.setLatestVersion.
 */
public class UpdateEndpoints {

    static void register(final StubServer server) {
        server.route("/update/latest", new Handler() {
            @Override
            public Reply handle(Request request) {
                return Reply.json(server.state().latestVersion);
            }
        });
    }
}
