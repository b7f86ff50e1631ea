/*
 * Part of the stand-in for the app's REST server: goods detail, cart, order confirmation, comments, footprints.
 */
package stubserver;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CartApi {

    private static final String[] CART_LINE = {"Id", "ArticleId", "GoodsId", "ChannelId", "Quantity", "Title", "ImgUrl",
            "SellPrice", "ShopId", "ShopName", "AddUserID", "Addtime", "SpecText", "IsIncrease", "IsExpress",
            "EndOrderTime", "TID", "SpecTID", "FreeTID", "SelMultDate", "LsDiscount", "LsGive", "MultOrderMaxDay"};

    static void register() {
        Store s = StubServer.store;

        // ---- goods detail and footprints ----

        StubServer.route("/api/Article/GetArticleById", req -> {
            Map<String, Object> a = article(req.p("id"));
            if (a == null) return Json.msg(0, "查询失败");
            String uid = s.userId(req);
            if (uid != null && !shopId(a).isEmpty()) visit(uid, a);
            Map<String, Object> reply = Json.env(1, "");
            reply.put("Result", a);
            reply.put("DiscountList", list(a.get("DiscountList")));
            reply.put("GiveList", list(a.get("GiveList")));
            return Json.reply(reply);
        });

        StubServer.route("/api/OtherFnc/GetVisitHistoryInfo", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "请先登录");
            List<Map<String, Object>> visits = new ArrayList<>(s.where("visits", "UserId", uid));
            visits.sort((x, y) -> Long.compare(num(y.get("Stamp")).longValue(), num(x.get("Stamp")).longValue()));
            List<Map<String, Object>> out = new ArrayList<>();
            int row = 0;
            for (Map<String, Object> v : visits) {
                Map<String, Object> a = article(Json.str(v.get("ArticleId")));
                if (a == null) continue;
                Map<String, Object> shop = shop(shopId(a));
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("id", id(a));
                o.put("title", title(a));
                o.put("sub_title", field(a, "sub_title"));
                o.put("img_url", img(a));
                o.put("img_urlEx", "");
                o.put("sell_price", price(a));
                o.put("IsShow", field(a, "IsShow").isEmpty() ? "1" : field(a, "IsShow"));
                o.put("FeeWay", field(a, "FeeWay").isEmpty() ? "0" : field(a, "FeeWay"));
                o.put("ServiceOrg", shop == null ? "0" : Json.str(shop.get("ServiceOrg")));
                o.put("row_number", String.valueOf(++row));
                o.put("UserId", uid);
                o.put("AddTime", Json.str(v.get("AddTime")));
                o.put("DataSource", "1");
                o.put("IsDel", "0");
                out.add(o);
            }
            return Json.ok("Result", Store.page(out, req.p("pageIndex")));
        });

        // ---- cart ----

        StubServer.route("/api/Order/AddShopCart", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "请先登录");
            Map<String, Object> a = article(req.p("ArticleId"));
            if (a == null) return Json.msg(0, "商品不存在");
            int qty = integer(req.p("Quantity"), 1);
            if (qty < 1) return Json.msg(0, "商品最少购买数量!");
            String goodsId = req.p("GoodsId").isEmpty() ? "0" : req.p("GoodsId");
            String dates = req.p("SelMultDate");
            Map<String, Object> line = null;
            if ("1".equals(req.p("IsIncrease"))) {
                for (Map<String, Object> l : cart(uid)) {
                    if (Json.str(l.get("ArticleId")).equals(id(a)) && Json.str(l.get("GoodsId")).equals(goodsId)
                            && Json.str(l.get("SelMultDate")).equals(dates)) line = l;
                }
            }
            int total = qty + (line == null ? 0 : integer(Json.str(line.get("Quantity")), 0));
            if (total > stock(a)) return Json.msg(0, "购买数量超出库存数量!");
            if (line != null) {
                line.put("Quantity", String.valueOf(total));
                return Json.msg(1, "添加成功");
            }
            Map<String, Object> shop = shop(shopId(a));
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("ArticleId", id(a));
            l.put("GoodsId", goodsId);
            l.put("ChannelId", req.p("ChannelId").isEmpty() ? Json.str(a.get("channel_id")) : req.p("ChannelId"));
            l.put("Quantity", String.valueOf(qty));
            l.put("Title", title(a));
            l.put("ImgUrl", img(a));
            l.put("SellPrice", price(a));
            l.put("ShopId", shopId(a));
            l.put("ShopName", shop == null ? "" : Json.str(shop.get("OrgName")));
            l.put("AddUserID", uid);
            l.put("Addtime", now("yyyy-MM-dd HH:mm:ss"));
            l.put("SpecText", "");
            l.put("IsIncrease", req.p("IsIncrease"));
            l.put("IsExpress", "1");
            l.put("EndOrderTime", req.p("EndOrderTime"));
            l.put("TID", "0");
            l.put("SpecTID", "0");
            l.put("FreeTID", "0");
            l.put("SelMultDate", dates);
            l.put("LsDiscount", "");
            l.put("LsGive", "");
            l.put("MultOrderMaxDay", field(a, "MultOrderMaxDay"));
            s.insert("cart", "Id", l);
            return Json.msg(1, "添加成功");
        });

        StubServer.route("/api/Order/GetTotalShopCart", req -> {
            String uid = s.userId(req);
            int count = 0;
            double money = 0;
            if (uid != null) {
                for (Map<String, Object> l : cart(uid)) {
                    int q = integer(Json.str(l.get("Quantity")), 0);
                    count += q;
                    money += q * dec(l.get("SellPrice"));
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("tcount", String.valueOf(count));
            r.put("tmoney", money(money));
            return Json.ok("Result", r);
        });

        StubServer.route("/api/Order/GetAllShopCart", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "请先登录");
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> l : cart(uid)) {
                Map<String, Object> g = null;
                for (Map<String, Object> x : groups) if (x.get("shopId").equals(Json.str(l.get("ShopId")))) g = x;
                if (g == null) {
                    Map<String, Object> shop = shop(Json.str(l.get("ShopId")));
                    g = new LinkedHashMap<>();
                    g.put("shopId", Json.str(l.get("ShopId")));
                    g.put("shopName", Json.str(l.get("ShopName")));
                    g.put("LeastOrderMoney", shop == null ? "0" : Json.str(shop.get("LeastOrderMoney")));
                    g.put("ShoppingCartList", new ArrayList<Map<String, Object>>());
                    groups.add(g);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                for (String k : CART_LINE) out.put(k, Json.str(l.get(k)));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> lines = (List<Map<String, Object>>) g.get("ShoppingCartList");
                lines.add(out);
            }
            return Json.ok("Result", groups);
        });

        StubServer.route("/api/Order/ModiyfGoodNum", req -> {
            Map<String, Object> l = ownLine(req, req.p("id"));
            if (l == null) return Json.msg(0, "购物车无此商品");
            int num = integer(req.p("num"), 0);
            if (num < 1) return Json.msg(0, "商品最少购买数量!");
            Map<String, Object> a = article(Json.str(l.get("ArticleId")));
            if (a == null || num > stock(a)) return Json.msg(0, "购买数量超出库存数量!");
            l.put("Quantity", String.valueOf(num));
            return Json.msg(1, "修改成功");
        });

        StubServer.route("/api/Order/DeletShopCart", req -> {
            Map<String, Object> l = ownLine(req, req.p("id"));
            if (l == null) return Json.msg(0, "购物车无此商品");
            s.rows("cart").remove(l);
            return Json.msg(1, "删除成功");
        });

        StubServer.route("/api/Order/GetSubmitValidate", req -> {
            List<String> ids = ids(req.p("shopCartGoodId"));
            if (ids.isEmpty()) return Json.msg(0, "请选择要结算的商品");
            for (String id : ids) {
                Map<String, Object> l = ownLine(req, id);
                if (l == null) return Json.msg(0, "购物车商品已失效,请刷新购物车");
                Map<String, Object> a = article(Json.str(l.get("ArticleId")));
                if (a == null || "0".equals(field(a, "IsShow"))) return Json.msg(0, l.get("Title") + "已下架");
                if (integer(Json.str(l.get("Quantity")), 0) > stock(a)) return Json.msg(0, l.get("Title") + "库存不足");
            }
            return Json.msg(1, "验证通过");
        });

        StubServer.route("/api/Order/SatisfySubmit", req -> {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (String id : ids(req.p("paramIds"))) {
                Map<String, Object> l = ownLine(req, id);
                if (l == null) return Json.msg(0, "购物车商品已失效,请刷新购物车");
                lines.add(l);
            }
            if (lines.isEmpty()) return Json.msg(0, "请选择要结算的商品");
            String low = belowLeast(byShop(lines));
            return low == null ? Json.msg(1, "") : Json.msg(0, low);
        });

        // ---- order confirmation (paths chosen here: GetOrderGoodsInfo, GetExpressList, GetPaymentList) ----

        StubServer.route("/api/Order/GetOrderGoodsInfo", req -> {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (String id : ids(req.p("shopCartGoodId"))) {
                Map<String, Object> l = ownLine(req, id);
                if (l == null) return Json.msg(0, "购物车商品已失效,请刷新购物车");
                lines.add(l);
            }
            if (lines.isEmpty()) return Json.msg(0, "请选择要结算的商品");
            Map<String, Object> express = s.find("express_types", "Id", req.p("expressId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byShop(lines).entrySet()) {
                Map<String, Object> shop = shop(e.getKey());
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("shopId", e.getKey());
                g.put("shopName", Json.str(e.getValue().get(0).get("ShopName")));
                g.put("LeastOrderMoney", shop == null ? "0" : Json.str(shop.get("LeastOrderMoney")));
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Map<String, Object> l : e.getValue()) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    for (String k : CART_LINE) o.put(k, Json.str(l.get(k)));
                    Map<String, Object> a = article(Json.str(l.get("ArticleId")));
                    o.put("LsDiscount", titles(a == null ? null : a.get("DiscountList")));
                    o.put("LsGive", titles(a == null ? null : a.get("GiveList")));
                    goods.add(o);
                }
                g.put("ShoppingCartList", goods);
                double[] m = money(shop, e.getValue(), express);
                Map<String, Object> pay = new LinkedHashMap<>();
                pay.put("ShopId", e.getKey());
                pay.put("ExpressFee", money(m[1]));
                pay.put("OrderTotal", money(m[0]));
                pay.put("ConRate", money(m[2]));
                g.put("payMoney", pay);
                out.add(g);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Order/GetExpressList", req -> Json.ok("Result", ds("express_types")));

        StubServer.route("/api/Order/GetPaymentList", req -> Json.ok("Result", ds("payment_types")));

        StubServer.route("/api/OtherFnc/GetAddrBookByDefault", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "请先登录");
            for (Map<String, Object> a : s.where("addresses", "UserId", uid)) {
                if ("1".equals(Json.str(a.get("IsDefault")))) return Json.ok("Result", a);
            }
            return Json.msg(0, "请先设置默认收货地址");
        });

        StubServer.route("/api/Order/SaveOrder", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "请先登录");
            Map<String, Object> book = s.find("addresses", "Id", req.p("BookId"));
            if (book != null && !uid.equals(Json.str(book.get("UserId")))) book = null;
            List<String> ids = ids(req.p("ShopCartGoodIds"));
            ids.remove("0");
            Map<String, Object> reply;
            if (!ids.isEmpty()) {
                reply = cartOrder(req, uid, book, ids);
            } else {
                reply = serviceOrder(req, uid, book);
            }
            return Json.reply(reply);
        });

        // ---- comments ----

        StubServer.route("/api/OtherFnc/GetGoodCommentInfo", req -> {
            List<Map<String, Object>> all = comments(req.p("articleId"), integer(req.p("optype"), 0));
            Map<String, Object> reply = Json.env(1, "");
            reply.put("RecordCount", String.valueOf(all.size()));
            reply.put("Result", Store.page(all, req.p("pageIndex")));
            return Json.reply(reply);
        });

        StubServer.route("/api/OtherFnc/GetGoodCommentTop", req -> {
            List<Map<String, Object>> all = comments(req.p("articleId"), 0);
            Map<String, Object> reply = Json.env(1, "");
            reply.put("RecordCount", String.valueOf(comments(req.p("articleId"), 1).size()));
            reply.put("Result", new ArrayList<>(all.subList(0, Math.min(3, all.size()))));
            return Json.reply(reply);
        });

        StubServer.route("/api/OtherFnc/GetCommentCount", req -> {
            String[] keys = {"all", "praise", "incomments", "bad", "amap"};
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                Map<String, Object> kv = new LinkedHashMap<>();
                kv.put("KeyField", keys[i]);
                kv.put("KeyValue", String.valueOf(comments(req.p("articleId"), i).size()));
                out.add(kv);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/OtherFnc/SaveGoodCommentPraise", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "请先登录");
            Map<String, Object> c = comment(req.p("commentId"));
            if (c == null) return Json.msg(0, "评论不存在");
            for (Map<String, Object> p : s.where("praises", "CommentId", commentId(c))) {
                if (uid.equals(Json.str(p.get("UserId")))) return Json.msg(0, "您已经鼓励过啦");
            }
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("UserId", uid);
            p.put("CommentId", commentId(c));
            s.insert("praises", "Id", p);
            c.put("PraiseCount", String.valueOf(integer(Json.str(c.get("PraiseCount")), 0) + 1));
            return Json.msg(1, "点赞成功");
        });
    }

    // ---- orders ----

    /** One order per shop from the user's cart lines; the lines leave the cart. */
    private static Map<String, Object> cartOrder(Req req, String uid, Map<String, Object> book, List<String> ids) {
        Store s = StubServer.store;
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> l = ownLine(req, id);
            if (l == null) return Json.env(0, "购物车商品已失效,请刷新购物车");
            lines.add(l);
        }
        if (book == null) return Json.env(0, "请选择收货地址");
        Map<String, Object> express = s.find("express_types", "Id", req.p("ExpressId"));
        if (express == null) return Json.env(0, "请选择配送方式");
        Map<String, Object> payment = s.find("payment_types", "Id", req.p("PaymentId"));
        if (payment == null) return Json.env(0, "请选择支付方式");
        Map<String, List<Map<String, Object>>> shops = byShop(lines);
        String low = belowLeast(shops);
        if (low != null) return Json.env(0, low);
        for (Map<String, Object> l : lines) {
            Map<String, Object> a = article(Json.str(l.get("ArticleId")));
            if (a == null || integer(Json.str(l.get("Quantity")), 0) > stock(a)) {
                return Json.env(0, l.get("Title") + "库存不足");
            }
        }
        List<String> orderIds = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : shops.entrySet()) {
            Map<String, Object> shop = shop(e.getKey());
            double[] m = money(shop, e.getValue(), express);
            boolean online = "1".equals(Json.str(payment.get("Online")));
            Map<String, Object> o = order(uid, book, req, shop, e.getValue().get(0).get("ShopName"));
            o.put("PaymentId", Json.str(payment.get("Id")));
            o.put("PaymentTitle", Json.str(payment.get("Title")));
            o.put("OrderPayment", Json.str(payment.get("Title")));
            o.put("ExpressId", Json.str(express.get("Id")));
            o.put("OrderExpress", Json.str(express.get("Title")));
            o.put("ExpressFee", money(m[1]));
            o.put("FullReductionInfo", m[2] > 0 ? "优惠" + money(m[2]) + "元" : "");
            o.put("OrderAmount", money(m[0] + m[1] - m[2]));
            o.put("RealAmount", money(m[0] + m[1] - m[2]));
            o.put("OrderStatus", online ? "待付款" : "待确认");
            o.put("PayMentStatus", online ? "1" : "0");
            String dates = "";
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> l : e.getValue()) {
                Map<String, Object> a = article(Json.str(l.get("ArticleId")));
                fields(a).put("stock_quantity", String.valueOf(stock(a) - integer(Json.str(l.get("Quantity")), 0)));
                goods.add(orderLine(Json.str(l.get("ArticleId")), Json.str(l.get("Title")), Json.str(l.get("ImgUrl")),
                        Json.str(l.get("SellPrice")), Json.str(l.get("Quantity")), e.getKey(), Json.str(l.get("ShopName"))));
                if (!Json.str(l.get("SelMultDate")).isEmpty()) dates = Json.str(l.get("SelMultDate"));
                s.rows("cart").remove(l);
            }
            o.put("ReserveDate", dates);
            o.put("TotalStateOrder", dates.isEmpty() ? "" : "批量订单");
            o.put("MaxOrderDate", dates.isEmpty() ? "" : last(dates));
            o.put("OrderGoodList", goods);
            orderIds.add(Json.str(s.insert("orders", "Id", o).get("Id")));
        }
        Map<String, Object> reply = Json.env(1, "订单提交成功");
        reply.put("Id", String.join(",", orderIds));
        return reply;
    }

    /** A service booked for a date and time: one order waiting for the shop to confirm. */
    private static Map<String, Object> serviceOrder(Req req, String uid, Map<String, Object> book) {
        Map<String, Object> a = article(req.p("ArticleId"));
        Map<String, Object> fail = Json.env(0, "");
        fail.put("Id", "");
        if (a == null) {
            fail.put("msg", "服务不存在");
            return fail;
        }
        if (req.p("ReserveDate").isEmpty()) {
            fail.put("msg", "请确定预约时间!");
            return fail;
        }
        if (book == null) {
            fail.put("msg", "请选择收货地址");
            return fail;
        }
        Map<String, Object> shop = shop(shopId(a));
        String shopName = shop == null ? "" : Json.str(shop.get("OrgName"));
        Map<String, Object> o = order(uid, book, req, shop, shopName);
        o.put("PaymentId", "0");
        o.put("PaymentTitle", "");
        o.put("OrderPayment", "");
        o.put("ExpressId", "0");
        o.put("OrderExpress", "上门服务");
        o.put("ExpressFee", "0.00");
        o.put("FullReductionInfo", "");
        o.put("OrderAmount", money(dec(price(a))));
        o.put("RealAmount", money(dec(price(a))));
        o.put("OrderStatus", "待确认");
        o.put("PayMentStatus", "0");
        o.put("ReserveDate", req.p("ReserveDate"));
        o.put("TotalStateOrder", "");
        o.put("MaxOrderDate", "");
        o.put("IsService", "1");
        o.put("CompleteState", "");
        o.put("CompleteInfo", "");
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("OrgName", shopName);
        point.put("Tel", shop == null ? "" : Json.str(shop.get("ServiceTel")));
        point.put("DetailAddr", shop == null ? "" : Json.str(shop.get("DetailAddr")));
        point.put("PrepareGoodsTime", req.p("ReserveDate"));
        o.put("ServiceShopOrder", point);
        o.put("OrderGoodList", new ArrayList<>(Collections.singletonList(
                orderLine(id(a), title(a), img(a), price(a), "1", shopId(a), shopName))));
        Map<String, Object> reply = Json.env(1, "预约成功");
        reply.put("Id", Json.str(StubServer.store.insert("orders", "Id", o).get("Id")));
        return reply;
    }

    /** The keys every new order shares (the row shape OrderApi reads for GetMemberPhaseOrder and the order detail). */
    private static Map<String, Object> order(String uid, Map<String, Object> book, Req req, Map<String, Object> shop,
            Object shopName) {
        Map<String, Object> o = new LinkedHashMap<>();
        String no = now("yyyyMMddHHmmss") + (StubServer.store.rows("orders").size() + 1);
        o.put("OrderNo", no);
        o.put("OrderNO", no);
        o.put("UserId", uid);
        o.put("IsService", "0");
        o.put("IsAgency", "0");
        o.put("IsDelete", "0");
        o.put("BookId", Json.str(book.get("Id")));
        o.put("AcceptName", Json.str(book.get("AcceptName")));
        o.put("Address", Json.str(book.get("Area")).replace(",", "") + Json.str(book.get("Address")));
        o.put("Mobile", Json.str(book.get("Mobile")));
        o.put("Message", req.p("Message"));
        o.put("IsInvoice", "1".equals(req.p("IsInvoice")) ? "是" : "否");
        o.put("InvoiceTitle", req.p("InvoiceTitle"));
        o.put("TaxPagerNum", "");
        o.put("InvoiceTaxes", "0.00");
        o.put("PaymentFee", "0.00");
        o.put("Point", "0");
        o.put("Status", "1");
        o.put("ConfirmDate", "");
        o.put("OrderDate", now("yyyy-MM-dd HH:mm:ss"));
        o.put("CancelTime", "");
        o.put("CancelDesc", "");
        o.put("ConfirmMsg", "");
        o.put("HopeDeliveryTime", "0001-01-01T00:00:00");
        o.put("ExceedGive", "");
        o.put("CourierName", "");
        o.put("CourierTel", "");
        o.put("ShopId", shop == null ? "" : Json.str(shop.get("ID")));
        o.put("ShopName", Json.str(shopName));
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("StatusName", "提交订单");
        step.put("ProcessTime", now("yyyy-MM-dd HH:mm:ss"));
        o.put("LsOrderStatus", new ArrayList<>(Collections.singletonList(step)));
        return o;
    }

    private static Map<String, Object> orderLine(String articleId, String title, String img, String price, String qty,
            String shopId, String shopName) {
        long max = 0;
        for (Map<String, Object> o : StubServer.store.rows("orders")) {
            for (Map<String, Object> g : list(o.get("OrderGoodList"))) max = Math.max(max, integer(Json.str(g.get("Id")), 0));
        }
        Map<String, Object> g = new LinkedHashMap<>();
        lastLineId = Math.max(lastLineId, max) + 1;
        g.put("Id", String.valueOf(lastLineId));
        g.put("ArticleId", articleId);
        g.put("GoodsId", "0");
        g.put("GoodsNo", "");
        g.put("GoodsTitle", title);
        g.put("ImgUrl", img);
        g.put("SpecText", "");
        g.put("GoodsPrice", price);
        g.put("RealPrice", price);
        g.put("Quantity", qty);
        g.put("Point", "0");
        g.put("IsRefund", "0");
        g.put("ShopName", shopName);
        g.put("ShopId", shopId);
        g.put("IsComment", "0");
        return g;
    }

    /** The last order-goods line id given out (lines of an order being built are not stored yet). */
    private static long lastLineId = 0;

    /** Goods total, delivery fee and discount of one shop's lines: {total, fee, discount}. */
    private static double[] money(Map<String, Object> shop, List<Map<String, Object>> lines, Map<String, Object> express) {
        double total = 0;
        double discount = 0;
        for (Map<String, Object> l : lines) {
            double sum = integer(Json.str(l.get("Quantity")), 0) * dec(l.get("SellPrice"));
            total += sum;
            Map<String, Object> a = article(Json.str(l.get("ArticleId")));
            double best = 0;
            for (Map<String, Object> d : list(a == null ? null : a.get("DiscountList"))) {
                if (sum >= dec(d.get("Full"))) best = Math.max(best, dec(d.get("Reduce")));
            }
            discount += best;
        }
        double fee = 0;
        if (shop != null && express != null && "1".equals(Json.str(express.get("ShopFee")))) {
            double free = dec(shop.get("FreeDeliveryMoney"));
            fee = free > 0 && total >= free ? 0 : dec(shop.get("DeductValue"));
        }
        return new double[] {total, fee, discount};
    }

    /** The first shop whose lines stay below its minimum order amount, as a message; null when all reach it. */
    private static String belowLeast(Map<String, List<Map<String, Object>>> shops) {
        for (Map.Entry<String, List<Map<String, Object>>> e : shops.entrySet()) {
            Map<String, Object> shop = shop(e.getKey());
            double least = shop == null ? 0 : dec(shop.get("LeastOrderMoney"));
            double total = money(shop, e.getValue(), null)[0];
            if (total < least) {
                return Json.str(e.getValue().get(0).get("ShopName")) + "未达到起送价¥" + Json.str(shop.get("LeastOrderMoney"));
            }
        }
        return null;
    }

    private static Map<String, List<Map<String, Object>>> byShop(List<Map<String, Object>> lines) {
        Map<String, List<Map<String, Object>>> shops = new LinkedHashMap<>();
        for (Map<String, Object> l : lines) shops.computeIfAbsent(Json.str(l.get("ShopId")), k -> new ArrayList<>()).add(l);
        return shops;
    }

    private static Map<String, Object> ds(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : StubServer.store.rows(table)) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Id", Json.str(r.get("Id")));
            o.put("Title", Json.str(r.get("Title")));
            out.add(o);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("ds", out);
        return result;
    }

    // ---- comments ----

    /** The comments of a goods item, newest first: optype 0 all, 1 good (4-5 stars), 2 middle (3), 3 bad (below 3), 4 with pictures. */
    private static List<Map<String, Object>> comments(String articleId, int optype) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : StubServer.store.where("comments", "ArticleId", articleId)) {
            Map<String, Object> o = comment(c);
            double star = dec(o.get("StarNum"));
            boolean pics = !list(o.get("GoodComentAlbumsLs")).isEmpty();
            if (optype == 1 && star < 4 || optype == 2 && (star < 3 || star >= 4) || optype == 3 && star >= 3
                    || optype == 4 && !pics) continue;
            out.add(o);
        }
        out.sort((x, y) -> Json.str(y.get("AddTime")).compareTo(Json.str(x.get("AddTime"))));
        return out;
    }

    /** A stored comment as the app reads it (comments written by SaveGoodComment carry Conent and ImgUrl). */
    private static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> o = new LinkedHashMap<>();
        String id = commentId(c);
        o.put("ID", id);
        o.put("UserName", Json.str(c.get("UserName")).isEmpty() ? "匿名用户" : Json.str(c.get("UserName")));
        o.put("StarNum", Json.str(c.get("StarNum")).isEmpty() ? "5" : Json.str(c.get("StarNum")));
        o.put("Content", c.containsKey("Content") ? Json.str(c.get("Content")) : Json.str(c.get("Conent")));
        o.put("ArticleId", Json.str(c.get("ArticleId")));
        o.put("OrderID", c.containsKey("OrderID") ? Json.str(c.get("OrderID")) : Json.str(c.get("OrderId")));
        o.put("OrderGoodID", c.containsKey("OrderGoodID") ? Json.str(c.get("OrderGoodID")) : Json.str(c.get("OrderGoodsId")));
        o.put("IsAnnoy", Json.str(c.get("IsAnnoy")));
        o.put("AddTime", Json.str(c.get("AddTime")));
        o.put("ParentId", "0");
        o.put("Avatar", Json.str(c.get("Avatar")));
        o.put("PraiseCount", Json.str(c.get("PraiseCount")).isEmpty() ? "0" : Json.str(c.get("PraiseCount")));
        o.put("ReplyCount", Json.str(c.get("ReplyContent")).isEmpty() ? "0" : "1");
        List<Map<String, Object>> pics = new ArrayList<>();
        if (c.get("GoodComentAlbumsLs") != null) {
            pics.addAll(list(c.get("GoodComentAlbumsLs")));
        } else {
            for (String path : ids(Json.str(c.get("ImgUrl")))) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("CommentID", id);
                p.put("ThumbPath", path);
                p.put("OriginalPath", path);
                pics.add(p);
            }
        }
        o.put("IsAlbum", pics.isEmpty() ? "0" : "1");
        o.put("GoodComentAlbumsLs", pics);
        o.put("ReplyContent", Json.str(c.get("ReplyContent")));
        o.put("ReplyTime", Json.str(c.get("ReplyTime")));
        return o;
    }

    private static Map<String, Object> comment(String id) {
        for (Map<String, Object> c : StubServer.store.rows("comments")) if (commentId(c).equals(id)) return c;
        return null;
    }

    private static String commentId(Map<String, Object> c) {
        return c.containsKey("ID") ? Json.str(c.get("ID")) : Json.str(c.get("Id"));
    }

    // ---- stored rows ----

    private static List<Map<String, Object>> cart(String uid) {
        return StubServer.store.where("cart", "AddUserID", uid);
    }

    /** The cart line with this id, when it belongs to the user of the request's token; else null. */
    private static Map<String, Object> ownLine(Req req, String id) {
        Map<String, Object> l = StubServer.store.find("cart", "Id", id);
        String uid = StubServer.store.userId(req);
        return l == null || uid == null || !uid.equals(Json.str(l.get("AddUserID"))) ? null : l;
    }

    /** One footprint per user, goods and day; a later visit moves it to the top. */
    private static void visit(String uid, Map<String, Object> a) {
        String day = now("yyyy-MM-dd");
        for (Map<String, Object> v : StubServer.store.where("visits", "UserId", uid)) {
            if (Json.str(v.get("ArticleId")).equals(id(a)) && Json.str(v.get("AddTime")).equals(day)) {
                v.put("Stamp", stamp());
                return;
            }
        }
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("UserId", uid);
        v.put("ArticleId", id(a));
        v.put("AddTime", day);
        v.put("Stamp", stamp());
        StubServer.store.insert("visits", "Id", v);
    }

    private static long lastStamp = 0;

    /** The time of a visit, later than every visit before. */
    private static long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static Map<String, Object> article(String id) {
        if (id.isEmpty()) return null;
        Map<String, Object> a = StubServer.store.find("articles", "id", id);
        return a != null ? a : StubServer.store.find("articles", "Id", id);
    }

    private static Map<String, Object> shop(String id) {
        return id.isEmpty() ? null : StubServer.store.find("shops", "ID", id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Map<String, Object> a) {
        Object f = a.get("fields");
        if (!(f instanceof Map)) {
            f = new LinkedHashMap<String, Object>();
            a.put("fields", f);
        }
        return (Map<String, Object>) f;
    }

    private static String field(Map<String, Object> a, String key) {
        Object f = a.get("fields");
        return f instanceof Map ? Json.str(((Map<?, ?>) f).get(key)) : "";
    }

    private static String id(Map<String, Object> a) {
        return a.containsKey("id") ? Json.str(a.get("id")) : Json.str(a.get("Id"));
    }

    private static String title(Map<String, Object> a) {
        return a.containsKey("title") ? Json.str(a.get("title")) : Json.str(a.get("Title"));
    }

    private static String img(Map<String, Object> a) {
        return a.containsKey("img_url") ? Json.str(a.get("img_url")) : Json.str(a.get("ImgUrl"));
    }

    private static String price(Map<String, Object> a) {
        String p = field(a, "sell_price");
        return p.isEmpty() ? Json.str(a.get("SellPrice")) : p;
    }

    private static String shopId(Map<String, Object> a) {
        String id = field(a, "shopID");
        return id.isEmpty() ? Json.str(a.get("ShopId")) : id;
    }

    private static int stock(Map<String, Object> a) {
        String q = field(a, "stock_quantity");
        return integer(q.isEmpty() ? Json.str(a.get("StockQuantity")) : q, 0);
    }

    // ---- values ----

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    private static List<Map<String, Object>> titles(Object v) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : list(v)) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("Title", Json.str(d.get("Title")));
            out.add(t);
        }
        return out;
    }

    private static List<String> ids(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    private static String last(String dates) {
        List<String> l = new ArrayList<>(Arrays.asList(dates.split(",")));
        Collections.sort(l);
        return l.get(l.size() - 1);
    }

    private static int integer(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double dec(Object v) {
        try {
            return Double.parseDouble(Json.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Number num(Object v) {
        return v instanceof Number ? (Number) v : (Number) dec(v);
    }

    private static String money(double v) {
        return new DecimalFormat("0.00").format(v);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
