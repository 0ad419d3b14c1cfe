/*
 * Stand-in for the app's back end (see StubServer): album photos.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /user/user_photo: one page (1-based "page" of "count") of the album of the user whose token is
 * sent (the viewer's own or the viewed user's), newest first, with the album's totalCount.
 * /user/up_photo: adds the sent photos (uploaded urls) to the sender's album, newest first, and
 * answers them with their new ids. /user/delete_photo: removes the photos of the comma separated
 * "ids" from the sender's album; an id not in it refuses the whole request.
 */
public class AlbumEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/user_photo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User owner = state.requireUser(request.string("token"));
                int page = request.integer("page", 1);
                int count = request.integer("count", 20);
                if (page < 1 || count < 1) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "分页参数错误");
                }
                List<Map<String, Object>> photos = new ArrayList<>();
                int end = Math.min(owner.photos.size(), page * count);
                for (int i = (page - 1) * count; i < end; i++) {
                    photos.add(owner.photos.get(i).json());
                }
                Map<String, Object> items = new LinkedHashMap<>();
                items.put("photos", photos);
                items.put("totalCount", owner.photos.size());
                return Reply.ok(items);
            }
        });

        server.route("/user/up_photo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                JsonElement sent = request.json().get("photo");
                if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "没有要保存的照片");
                }
                List<User.Photo> added = new ArrayList<>();
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonElement url = e.getAsJsonObject().get("url");
                    if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) {
                        throw new ApiError(StubServer.ERR_BAD_REQUEST, "照片地址为空");
                    }
                    added.add(new User.Photo(state.newPhotoId(), url.getAsString(), ""));
                }
                me.photos.addAll(0, added);
                List<Map<String, Object>> items = new ArrayList<>();
                for (User.Photo p : added) {
                    items.add(p.json());
                }
                return Reply.ok(items, "上传成功");
            }
        });

        server.route("/user/delete_photo", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                List<User.Photo> gone = new ArrayList<>();
                for (String id : request.required("ids").split(",")) {
                    User.Photo found = null;
                    for (User.Photo p : me.photos) {
                        if (p.id.equals(id.trim())) {
                            found = p;
                        }
                    }
                    if (found == null) {
                        throw new ApiError(StubServer.ERR_BAD_REQUEST, "照片不存在");
                    }
                    gone.add(found);
                }
                me.photos.removeAll(gone);
                return Reply.ok(null, "删除成功");
            }
        });
    }
}
