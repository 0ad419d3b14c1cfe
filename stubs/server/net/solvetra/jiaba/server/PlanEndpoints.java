/*
 * Stand-in for the app's back end (see StubServer): plans (activities) users release.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /user/activity_info {token, to_token}: the plans of the user of to_token (when empty: the
 * sender's own), newest first, as ServerState.planJson. /user/release_activity {token, type,
 * treat_type, people_number, address, start_time (seconds), content, pic [{id, url, tone}]}: a
 * new plan of the sender, answered as planJson. /user/activity_edit: the same fields and the aid
 * of a plan of the sender's; sent photos with an id of the plan's are kept, the others added.
 * Type and treat_type are 0 to 2, people_number 2, 4, 6 or 8, at most three photos, and place and
 * start time are required.
 */
public class PlanEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/user/activity_info", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User viewer = state.requireUser(request.string("token"));
                String toToken = request.string("to_token");
                User owner = toToken == null || toToken.isEmpty() ? viewer : state.userByToken(toToken);
                if (owner == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "用户不存在");
                }
                List<Map<String, Object>> items = new ArrayList<>();
                for (int i = state.plans.size() - 1; i >= 0; i--) {
                    if (state.plans.get(i).ownerUid.equals(owner.uid)) {
                        items.add(state.planJson(state.plans.get(i), viewer));
                    }
                }
                return Reply.ok(items);
            }
        });

        server.route("/user/release_activity", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                List<User.Photo> photos = checkFields(state, new ArrayList<User.Photo>(), request);
                ServerState.Plan plan = state.addPlan(me);
                setFields(plan, photos, request);
                return Reply.ok(state.planJson(plan, me), "发布成功");
            }
        });

        server.route("/user/activity_edit", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                ServerState.Plan plan = state.requirePlan(request.integer("aid", 0));
                if (!plan.ownerUid.equals(me.uid)) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "只能修改自己发布的活动");
                }
                setFields(plan, checkFields(state, plan.photos, request), request);
                return Reply.ok(state.planJson(plan, me), "修改成功");
            }
        });
    }

    /** Checks the sent fields; answers the photos the plan is to have (kept ones of old, or new). */
    private static List<User.Photo> checkFields(ServerState state, List<User.Photo> old, Request request) throws ApiError {
        int type = request.integer("type", -1);
        int treatType = request.integer("treat_type", -1);
        int people = request.integer("people_number", 0);
        if (type < 0 || type > 2 || treatType < 0 || treatType > 2) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "活动类型或费用方式错误");
        }
        if (people < 2 || people > 8 || people % 2 != 0) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "活动人数错误");
        }
        request.required("address");
        try {
            Long.parseLong(request.required("start_time").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(StubServer.ERR_BAD_REQUEST, "活动时间错误");
        }
        List<User.Photo> photos = new ArrayList<>();
        JsonElement pic = request.json().get("pic");
        if (pic != null && pic.isJsonArray()) {
            if (pic.getAsJsonArray().size() > 3) {
                throw new ApiError(StubServer.ERR_BAD_REQUEST, "最多三张照片");
            }
            for (JsonElement e : pic.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String url = o.has("url") && !o.get("url").isJsonNull() ? o.get("url").getAsString() : "";
                if (url.isEmpty()) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "照片地址为空");
                }
                String id = o.has("id") && !o.get("id").isJsonNull() ? o.get("id").getAsString() : null;
                User.Photo kept = null;
                for (User.Photo p : old) {
                    if (p.id.equals(id)) {
                        kept = p;
                    }
                }
                photos.add(kept != null ? kept : new User.Photo(state.newPhotoId(), url, ""));
            }
        }
        return photos;
    }

    private static void setFields(ServerState.Plan plan, List<User.Photo> photos, Request request) throws ApiError {
        plan.type = request.integer("type", 0);
        plan.treatType = request.integer("treat_type", 0);
        plan.peopleNumber = request.integer("people_number", 0);
        plan.address = request.required("address");
        plan.startTime = Long.parseLong(request.required("start_time").trim());
        plan.content = request.string("content");
        plan.photos.clear();
        plan.photos.addAll(photos);
    }
}
