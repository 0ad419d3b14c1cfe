/*
 * Stand-in for the app's back end (see StubServer): the recharge catalogue and orders.
 */
package net.solvetra.jiaba.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /order/goods_info: the catalogue of data.json ("goods"). /order/create_order: an order for a
 * listed good ("id") and a payment channel ("pay_channel": alipay or wx), answered as the charge
 * object the payment SDK is handed (amount in fen); an unknown good or channel is refused. The
 * order stays unpaid: no payment service reports back here.
 */
public class OrderEndpoints {

    static void register(final StubServer server) {
        final ServerState state = server.state();

        server.route("/order/goods_info", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                state.requireUser(request.string("token"));
                return Reply.ok(state.data.get("goods"));
            }
        });

        server.route("/order/create_order", new Handler() {
            @Override
            public Reply handle(Request request) throws ApiError {
                User me = state.requireUser(request.string("token"));
                String id = request.required("id");
                String channel = request.required("pay_channel");
                JsonObject good = null;
                for (JsonElement e : state.data.getAsJsonArray("goods")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        good = e.getAsJsonObject();
                    }
                }
                if (good == null) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "商品不存在");
                }
                if (!channel.equals("alipay") && !channel.equals("wx")) {
                    throw new ApiError(StubServer.ERR_BAD_REQUEST, "不支持的支付方式");
                }
                Map<String, Object> charge = new LinkedHashMap<>();
                charge.put("id", "ch_" + state.randomText(24));
                charge.put("object", "charge");
                charge.put("order_no", String.valueOf(ServerState.now()) + (state.orders.size() + 1));
                charge.put("channel", channel);
                charge.put("amount", new BigDecimal(good.get("price").getAsString()).movePointRight(2).intValue());
                charge.put("currency", "cny");
                charge.put("subject", good.get("number").getAsString() + "把钥匙");
                charge.put("paid", false);
                charge.put("uid", me.uid);
                charge.put("goods_id", id);
                state.orders.add(charge);
                return Reply.ok(charge, "下单成功");
            }
        });
    }
}
