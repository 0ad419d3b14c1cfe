/*
 * Stand-in for the app's back end (see StubServer): the settings screen's paths.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /user/up_usercfg: sets the sender's push switch (msg_notice) and/or SMS switch (sms_notice),
 * each 0 or 1, and answers both. /feedback/feedback: keeps the sender's text ("content", 1 to 600
 * characters) and the URLs of up to six uploaded photos ("pic", each {url}).
 */
public class SettingsEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/up_usercfg", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                int msg = request.integer("msg_notice", -1);
                int sms = request.integer("sms_notice", -1);
                if ((msg == -1 && sms == -1) || msg < -1 || msg > 1 || sms < -1 || sms > 1) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "设置参数错误");
                }
                if (msg != -1) {
                    me.msgNotice = msg;
                }
                if (sms != -1) {
                    me.smsNotice = sms;
                }
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("msg_notice", me.msgNotice);
                items.put("sms_notice", me.smsNotice);
                return Reply.ok(items, "设置成功");
            }
        });

        server.route("/feedback/feedback", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                String content = request.required("content");
                if (content.length() > 600) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "反馈内容不能超过600字");
                }
                List<String> pics = new ArrayList<>();
                JsonElement sent = request.json().get("pic");
                if (sent != null && sent.isJsonArray()) {
                    if (sent.getAsJsonArray().size() > 6) {
                        throw new ApiError(StubServer.ERR_BAD_REQUEST, "最多只能上传6张图片");
                    }
                    for (JsonElement e : sent.getAsJsonArray()) {
                        JsonElement url = e.getAsJsonObject().get("url");
                        if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) {
                            throw new ApiError(StubServer.ERR_BAD_REQUEST, "图片地址为空");
                        }
                        pics.add(url.getAsString());
                    }
                }
                state.feedbacks.add(new ServerState.Feedback(me.uid, content, pics));
                return Reply.ok(null, "提交成功");
            }
        });
    }
}
