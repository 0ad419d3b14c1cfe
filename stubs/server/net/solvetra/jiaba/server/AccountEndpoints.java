/*
 * Stand-in for the app's back end (see StubServer): accounts, i.e. SMS codes, registering, logging
 * in, a new password, completing the profile and the verification video.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /sms/sms_register (signed, see signedProperty) and /sms/sms_find_password "send" a code;
 * /public/register, /public/login and /public/find_password; /user/reg_user_info stores the six
 * profile fields and the avatar; /user/up_video stores the video, which then waits for review.
 */
public class AccountEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/sms/sms_register", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String phone = request.required("phone");
                String expected = "sign_key=" + state.signKey + "&country_code=" + request.string("country_code")
                        + "&phone=" + phone + "&conv_time=" + request.string("conv_time") + "&ifa=" + request.string("ifa");
                if (!expected.equals(signedProperty(request.string("sign"), state.encryptKey))) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "请求签名错误");
                }
                if (state.userByPhone(phone) != null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "该手机号已注册，请直接登录");
                }
                state.newSmsCode(phone);
                return Reply.ok(null, "验证码已发送");
            }
        });

        server.route("/sms/sms_find_password", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String phone = request.required("phone");
                if (state.userByPhone(phone) == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "该手机号尚未注册");
                }
                state.newSmsCode(phone);
                return Reply.ok(null, "验证码已发送");
            }
        });

        server.route("/public/register", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String phone = request.required("phone");
                if (state.userByPhone(phone) != null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "该手机号已注册，请直接登录");
                }
                useSmsCode(state, phone, request.string("code"));
                User u = state.addUser(phone, request.required("password"), request.integer("gender", 0));
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("token", u.token);
                items.put("md5_uid", u.md5Uid);
                items.put("basic", u.basic());
                return Reply.ok(items, "注册成功");
            }
        });

        server.route("/public/login", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User u = state.userByPhone(request.required("phone"));
                if (u == null || !u.password.equals(request.string("password"))) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "手机号或密码错误");
                }
                return Reply.ok(PublicEndpoints.loginItems(state, u), "登录成功");
            }
        });

        server.route("/public/find_password", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                String phone = request.required("phone");
                User u = state.userByPhone(phone);
                if (u == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "该手机号尚未注册");
                }
                useSmsCode(state, phone, request.string("code"));
                u.password = request.required("password");
                return Reply.ok(new LinkedHashMap<String, Object>(), "密码已重置，请重新登录");
            }
        });

        server.route("/user/reg_user_info", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User u = state.requireUser(request.string("token"));
                JsonObject avatar = request.json().getAsJsonObject("avatar");
                if (avatar == null || !avatar.has("url")) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "缺少参数: avatar");
                }
                u.nickname = request.required("nickname");
                u.high = request.required("high");
                u.abode = request.required("abode");
                u.nativePlace = request.required("native_place");
                u.birthday = request.required("birthday");
                u.job = request.required("job");
                u.avatar = new User.Photo(state.newPhotoId(), avatar.get("url").getAsString(),
                        avatar.has("tone") ? avatar.get("tone").getAsString() : "");
                return Reply.ok(u.basic(), "资料提交成功");
            }
        });

        server.route("/user/up_video", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User u = state.requireUser(request.string("token"));
                JsonObject video = request.json().getAsJsonObject("video");
                JsonObject pic = request.json().getAsJsonObject("video_pic");
                if (video == null || !video.has("pic") || pic == null || !pic.has("pic")) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "缺少参数: video");
                }
                u.videoUrl = video.get("pic").getAsString();
                u.videoPicUrl = pic.get("pic").getAsString();
                u.videoStatus = "2";
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("video", u.videoUrl);
                v.put("video_pic", u.videoPicUrl);
                v.put("param", u.uid);
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("video", v);
                return Reply.ok(items, "视频上传成功，等待审核");
            }
        });
    }

    /** The last code sent to phone must be the one given; it is used up. */
    private static void useSmsCode(ServerState state, String phone, String code) throws ApiError {
        if (code == null || !code.equals(state.smsCodes.get(phone))) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "验证码错误");
        }
        state.smsCodes.remove(phone);
    }

    /**
     * Undoes the app's SMS request sign: base64, then XOR with the encrypt key handed out by
     * /public/system_switch, gives "PROPERTY&sign=MD5"; answers PROPERTY when MD5 is the MD5 of
     * PROPERTY, else null.
     */
    static String signedProperty(String sign, String encryptKey) {
        if (sign == null) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(sign);
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] key = encryptKey.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        String text = new String(data, StandardCharsets.UTF_8);
        int at = text.lastIndexOf("&sign=");
        if (at < 0 || !User.md5(text.substring(0, at)).equals(text.substring(at + "&sign=".length()))) {
            return null;
        }
        return text.substring(0, at);
    }
}
