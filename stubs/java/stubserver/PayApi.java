/*
 * Stand-in for the payment service (the real one, a wallet app with its merchant server, can't be had). It takes
 * payment requests and answers that they are unpaid: nothing here pays. Only a test's own call of
 * /api/Pay/TestPayNotify (the app never calls it; it plays the service's "paid" notice) marks a payment and its order
 * paid.
 */
package stubserver;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.List;

final class PayApi {

    static void register() {
        Store s = StubServer.store;

        // a payment request for an unpaid order of the token's user: answers its number, unpaid
        StubServer.route("/api/Pay/UnifiedOrder", req -> {
            String uid = s.userId(req);
            Map<String, Object> o = s.find("orders", "OrderNo", req.p("orderNo"));
            if (uid == null || o == null || !uid.equals(Json.str(o.get("UserId")))) return Json.msg(0, "订单不存在");
            if ("4".equals(Json.str(o.get("Status")))) return Json.msg(0, "订单已取消");
            if (!"1".equals(Json.str(o.get("PayMentStatus")))) return Json.msg(0, "订单无需支付");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("PayNo", "P" + System.currentTimeMillis() + s.rows("payments").size());
            pay.put("OrderNo", Json.str(o.get("OrderNo")));
            pay.put("UserId", uid);
            pay.put("Amount", Json.str(o.get("OrderAmount")));
            pay.put("PayState", "0");
            pay.put("AddTime", OrderApi.now());
            s.insert("payments", "Id", pay);
            Map<String, Object> reply = Json.env(1, "");
            reply.put("PayNo", pay.get("PayNo"));
            reply.put("PayState", "0");
            return Json.reply(reply);
        });

        // the state of a payment: paid only after a test's notice
        StubServer.route("/api/Pay/QueryPay", req -> {
            Map<String, Object> pay = s.find("payments", "PayNo", req.p("payNo"));
            if (pay == null || !Json.str(pay.get("UserId")).equals(s.userId(req))) return Json.msg(0, "支付单不存在");
            return "1".equals(Json.str(pay.get("PayState"))) ? Json.msg(1, "支付成功") : Json.msg(0, "订单尚未支付,请完成支付");
        });

        // tests only: the service's notice that the last payment asked for this order was paid
        StubServer.route("/api/Pay/TestPayNotify", req -> {
            List<Map<String, Object>> pays = s.where("payments", "OrderNo", req.p("orderNo"));
            Map<String, Object> o = s.find("orders", "OrderNo", req.p("orderNo"));
            if (pays.isEmpty() || o == null) return Json.msg(0, "支付单不存在");
            pays.get(pays.size() - 1).put("PayState", "1");
            o.put("PayMentStatus", "2");
            if ("1".equals(Json.str(o.get("Status")))) o.put("OrderStatus", "待确认");
            for (Map<String, Object> g : OrderApi.lines(o)) {
                if ("0".equals(Json.str(g.get("IsRefund")))) g.put("IsRefund", "1");
            }
            OrderApi.step(o, "支付成功");
            return Json.msg(1, "支付成功");
        });
    }
}
