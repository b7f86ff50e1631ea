/*
 * Part of the stand-in for the app's REST server: silver beans, sign-in, bean gifts, discount services, service orders.
 *
 * The silver-bean ledger is table "beans", one row per credit or debit, in the keys the app's SilverBeanResultInfo
 * reads: UseId (the user), UserName, StrPointType ("0" earned, "1" spent on a gift), Title, AddTime
 * ("yyyy-MM-dd HH:mm:ss"); an earned row has SilverBeansValue, a spent row has ConvertPoint, SubTitle (the gift),
 * ImgUrl, ProductId, ShopId, ShopName, Address, ServiceOrg, SellPrice, TakeCode, TakeTime ("" until the gift is taken)
 * and OrderNo. A user's balance is the sum of SilverBeansValue less the sum of ConvertPoint. Other endpoints credit
 * beans by appending an earned row. The amounts per action are the one row of "bean_rules".
 * Bean gifts are rows of "articles" whose fields.ConvertPoint is above 0; discount services are articles with a
 * non-empty DiscountList. Service orders are rows of "orders" with IsService "1" (the shape OrderApi describes).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Registers silver-bean, sign-in, gift-exchange, discount-goods and service-order routes on
 * StubServer, reading and writing StubServer.store; an exchange inserts its order row first and
 * then the debit row that carries that order's OrderNo.
 */
final class BeansApi {

    private static final Random CODES = new Random();

    static void register() {
        Store s = StubServer.store;

        StubServer.route("/api/OtherFnc/GetBeansTotalByUserId", req -> {
            String uid = user(req, req.p("userId"));
            if (uid == null) return Json.msg(0, "登录已失效,请重新登录");
            Map<String, Object> reply = Json.env(1, "");
            reply.put("TotalCount", String.valueOf(balance(uid)));
            return Json.reply(reply);
        });

        StubServer.route("/api/OtherFnc/GetSilverBeansInfo", req -> {
            String uid = user(req, req.p("useid"));
            if (uid == null) return Json.msg(0, "登录已失效,请重新登录");
            String type = "1".equals(req.p("optype")) ? "1" : "0";
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : s.where("beans", "UseId", uid)) {
                if (type.equals(Json.str(b.get("StrPointType")))) rows.add(b);
            }
            rows.sort((x, y) -> Json.str(y.get("AddTime")).compareTo(Json.str(x.get("AddTime"))));
            return Json.ok("Result", Store.page(rows, req.p("pageIndex")));
        });

        StubServer.route("/api/OtherFnc/GetPoinLogConfig", req -> {
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"SignPoint", "EvaluatePoint", "VotePoint", "AnswerPoint"}) r.put(k, rule(k));
            return Json.ok("Result", r);
        });

        StubServer.route("/api/OtherFnc/SignUser", req -> {
            String uid = user(req, req.p("userid"));
            if (uid == null) return Json.msg(2, "账号异常、请重新登录!");
            String today = format(new Date(), "yyyy-MM-dd");
            for (Map<String, Object> b : s.where("beans", "UseId", uid)) {
                if (SIGN_TITLE.equals(Json.str(b.get("Title"))) && Json.str(b.get("AddTime")).startsWith(today)) {
                    return Json.msg(0, "您今天已签到");
                }
            }
            String points = String.valueOf(rule("SignPoint"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("UseId", uid);
            bean.put("UserName", req.p("username"));
            bean.put("StrPointType", "0");
            bean.put("Title", SIGN_TITLE);
            bean.put("SilverBeansValue", points);
            bean.put("AddTime", now());
            s.insert("beans", "Id", bean);
            Map<String, Object> reply = Json.env(1, "签到成功");
            reply.put("YDValue", points);
            return Json.reply(reply);
        });

        StubServer.route("/api/OtherFnc/GetConvertPointGoodList", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : gifts()) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("Id", Json.str(a.get("id")));
                o.put("Title", Json.str(a.get("title")));
                o.put("SubTitle", field(a, "sub_title"));
                o.put("ImgUrl", Json.str(a.get("img_url")));
                o.put("ConvertPoint", field(a, "ConvertPoint"));
                out.add(o);
            }
            return Json.ok("Result", Store.page(out, req.p("pageIndex")));
        });

        StubServer.route("/api/OtherFnc/GetCovertPointGoodTop", req -> {
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> a : gifts()) if (field(a, "shopID").equals(req.p("sid"))) top.add(a);
            top.sort((x, y) -> Integer.compare(exchanges(Json.str(y.get("id"))), exchanges(Json.str(x.get("id")))));
            Map<String, Object> shop = s.find("shops", "ID", req.p("sid"));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : top.subList(0, Math.min(5, top.size()))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("ProductId", Json.str(a.get("id")));
                o.put("Title", Json.str(a.get("title")));
                o.put("SubTitle", field(a, "sub_title"));
                o.put("ImgUrl", Json.str(a.get("img_url")));
                o.put("ConvertPoint", field(a, "ConvertPoint"));
                o.put("ShopId", req.p("sid"));
                o.put("ShopName", shop == null ? "" : Json.str(shop.get("OrgName")));
                out.add(o);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Order/SaveConvertPointOrder", req -> {
            String uid = user(req, req.p("UserId"));
            if (uid == null) return Json.msg(0, "登录已失效,请重新登录");
            Map<String, Object> a = s.find("articles", "id", req.p("ArticleId"));
            int cost = a == null ? 0 : integer(field(a, "ConvertPoint"));
            if (cost <= 0) return Json.msg(0, "该商品不能兑换");
            if (balance(uid) < cost) return Json.msg(0, "银豆不足,无法兑换");
            Map<String, Object> shop = s.find("shops", "ID", field(a, "shopID"));
            Map<String, Object> user = s.find("users", "id", uid);
            if (shop == null || user == null) return Json.msg(0, "兑换失败");
            String reserve = req.p("ReserveDate");
            boolean service = !"0".equals(Json.str(shop.get("ServiceOrg")));
            Map<String, Object> order = exchangeOrder(uid, user, shop, a, reserve, service);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("UseId", uid);
            bean.put("UserName", Json.str(user.get("user_name")));
            bean.put("StrPointType", "1");
            bean.put("Title", Json.str(shop.get("OrgName")));
            bean.put("Address", Json.str(shop.get("DetailAddr")));
            bean.put("ShopName", Json.str(shop.get("OrgName")));
            bean.put("ShopId", Json.str(shop.get("ID")));
            bean.put("ServiceOrg", Json.str(shop.get("ServiceOrg")));
            bean.put("ProductId", Json.str(a.get("id")));
            bean.put("SubTitle", Json.str(a.get("title")));
            bean.put("ImgUrl", Json.str(a.get("img_url")));
            bean.put("ConvertPoint", String.valueOf(cost));
            bean.put("SellPrice", field(a, "sell_price"));
            bean.put("TakeCode", String.format(Locale.ROOT, "%06d", CODES.nextInt(1000000)));
            bean.put("TakeTime", "");
            bean.put("OrderNo", Json.str(order.get("OrderNo")));
            bean.put("AddTime", now());
            s.insert("beans", "Id", bean);
            return Json.msg(1, "兑换成功");
        });

        StubServer.route("/api/Guide/GetDiscountGoods", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.rows("articles")) {
                if (!(a.get("DiscountList") instanceof List) || ((List<?>) a.get("DiscountList")).isEmpty()) continue;
                if ("0".equals(field(a, "IsShow"))) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", Json.str(a.get("id")));
                m.put("Title", Json.str(a.get("title")));
                m.put("SubTitle", field(a, "sub_title"));
                m.put("ImgUrl", Json.str(a.get("img_url")));
                m.put("SellPrice", field(a, "sell_price"));
                m.put("MarkPrice", field(a, "market_price"));
                m.put("ShopId", field(a, "shopID"));
                out.add(m);
            }
            return Json.ok("Result", Store.page(out, req.p("pageIndex")));
        });

        StubServer.route("/api/Order/GetMemberPhaseServiceOrder", req -> {
            String uid = user(req, req.p("userId"));
            if (uid == null) return Json.msg(0, "登录已失效,请重新登录");
            List<Map<String, Object>> tab = new ArrayList<>();
            for (Map<String, Object> o : s.where("orders", "UserId", uid)) {
                if (is(o, "IsService") && !is(o, "IsDelete") && inTab(o, req.p("ordercode"))) tab.add(o);
            }
            tab.sort((x, y) -> Json.str(y.get("OrderDate")).compareTo(Json.str(x.get("OrderDate"))));
            return Json.ok("Result", Store.page(tab, req.p("pageIndex")));
        });

        StubServer.route("/api/Order/GetServiceOrderByNo", req -> {
            Map<String, Object> o = s.find("orders", "OrderNo", req.p("orderno"));
            String uid = s.userId(req);
            if (o == null || !is(o, "IsService") || is(o, "IsDelete") || uid == null || !uid.equals(Json.str(o.get("UserId")))) {
                return Json.msg(0, "查询失败");
            }
            Map<String, Object> d = new LinkedHashMap<>(o);
            d.put("OrderNO", Json.str(o.get("OrderNo")));
            d.put("order_goods", o.get("OrderGoodList"));
            Map<String, Object> shop = s.find("shops", "ID", Json.str(o.get("ShopId")));
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("OrgName", shop == null ? Json.str(o.get("ShopName")) : Json.str(shop.get("OrgName")));
            point.put("Tel", shop == null ? "" : Json.str(shop.get("ServiceTel")));
            point.put("DetailAddr", shop == null ? "" : Json.str(shop.get("DetailAddr")));
            point.put("PrepareGoodsTime", Json.str(o.get("ReserveDate")));
            d.put("ServiceShopOrder", point);
            return Json.ok("Result", d);
        });
    }

    private static final String SIGN_TITLE = "每日签到";

    /** The order an exchange makes: paid with beans, waiting for the shop to confirm. */
    private static Map<String, Object> exchangeOrder(String uid, Map<String, Object> user, Map<String, Object> shop,
            Map<String, Object> a, String reserve, boolean service) {
        Map<String, Object> addr = null;
        for (Map<String, Object> ad : StubServer.store.where("addresses", "UserId", uid)) {
            if (addr == null || is(ad, "IsDefault")) addr = ad;
        }
        String now = now();
        String[] days = reserve.split(",");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("OrderNo", "");
        o.put("UserId", uid);
        o.put("IsService", service ? "1" : "0");
        o.put("IsAgency", "0");
        o.put("IsDelete", "0");
        o.put("AcceptName", addr == null ? Json.str(user.get("nick_name")) : Json.str(addr.get("AcceptName")));
        o.put("PaymentId", "0");
        o.put("PaymentTitle", "银豆兑换");
        o.put("OrderAmount", "0.00");
        o.put("RealAmount", "0.00");
        o.put("OrderStatus", "待确认");
        o.put("Status", "1");
        o.put("PayMentStatus", "2");
        o.put("TotalStateOrder", days.length > 1 ? "批量订单" : "");
        o.put("ReserveDate", reserve);
        o.put("MaxOrderDate", days.length > 1 ? days[days.length - 1] : "");
        o.put("ConfirmDate", "");
        o.put("OrderExpress", service ? "上门服务" : "到店领取");
        o.put("OrderPayment", "银豆兑换");
        o.put("Address", addr == null ? "" : Json.str(addr.get("Address")));
        o.put("Mobile", addr == null ? Json.str(user.get("mobile")) : Json.str(addr.get("Mobile")));
        o.put("Message", "");
        o.put("IsInvoice", "否");
        o.put("InvoiceTaxes", "0.00");
        o.put("InvoiceTitle", "");
        o.put("TaxPagerNum", "");
        o.put("ExpressFee", "0.00");
        o.put("PaymentFee", "0.00");
        o.put("Point", field(a, "ConvertPoint"));
        o.put("OrderDate", now);
        o.put("CancelTime", "");
        o.put("CancelDesc", "");
        o.put("ConfirmMsg", "");
        o.put("CompleteState", "");
        o.put("CompleteInfo", "");
        o.put("HopeDeliveryTime", "");
        o.put("ExceedGive", "");
        o.put("FullReductionInfo", "");
        o.put("CourierName", "");
        o.put("CourierTel", "");
        o.put("ShopId", Json.str(shop.get("ID")));
        o.put("ShopName", Json.str(shop.get("OrgName")));
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("StatusName", "银豆兑换");
        step.put("ProcessTime", now);
        o.put("LsOrderStatus", new ArrayList<>(Arrays.asList(step)));
        o = StubServer.store.insert("orders", "Id", o);
        String id = Json.str(o.get("Id"));
        String no = (service ? "S" : "G") + format(new Date(), "yyyyMMdd") + id;
        o.put("OrderNo", no);
        o.put("OrderNO", no);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("Id", id + "01");
        line.put("ArticleId", Json.str(a.get("id")));
        line.put("GoodsId", "0");
        line.put("GoodsNo", field(a, "goods_no"));
        line.put("GoodsTitle", Json.str(a.get("title")));
        line.put("ImgUrl", Json.str(a.get("img_url")));
        line.put("SpecText", "");
        line.put("GoodsPrice", "0.00");
        line.put("RealPrice", "0.00");
        line.put("Quantity", "1");
        line.put("Point", field(a, "ConvertPoint"));
        line.put("IsRefund", "0");
        line.put("ShopName", Json.str(shop.get("OrgName")));
        line.put("ShopId", Json.str(shop.get("ID")));
        line.put("IsComment", "0");
        o.put("OrderGoodList", new ArrayList<>(Arrays.asList(line)));
        return o;
    }

    /** Whether a service order shows in the tab of this ordercode. */
    private static boolean inTab(Map<String, Object> o, String code) {
        String status = Json.str(o.get("Status"));
        boolean agency = is(o, "IsAgency");
        switch (code) {
            case "list":
                return !agency;
            case "confirm":
                return !agency && "1".equals(status);
            case "send":
                return !agency && ("2".equals(status) || "3".equals(status));
            case "close":
                return !agency && "4".equals(status);
            case "agency":
                return agency;
            default:
                return false;
        }
    }

    /** The user of the request's token, when it is the user the request names; else null. */
    private static String user(Req req, String named) {
        String uid = StubServer.store.userId(req);
        return uid != null && uid.equals(named) ? uid : null;
    }

    /** Beans earned less beans spent. */
    static int balance(String uid) {
        int total = 0;
        for (Map<String, Object> b : StubServer.store.where("beans", "UseId", uid)) {
            if ("1".equals(Json.str(b.get("StrPointType")))) total -= integer(Json.str(b.get("ConvertPoint")));
            else total += integer(Json.str(b.get("SilverBeansValue")));
        }
        return total;
    }

    /** Beans an action earns (a key of the "bean_rules" row). */
    private static int rule(String key) {
        List<Map<String, Object>> rules = StubServer.store.rows("bean_rules");
        return rules.isEmpty() ? 0 : integer(Json.str(rules.get(0).get(key)));
    }

    /** Goods that can be had for beans, in id order. */
    private static List<Map<String, Object>> gifts() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : StubServer.store.rows("articles")) {
            if (integer(field(a, "ConvertPoint")) > 0 && !"0".equals(field(a, "IsShow"))) out.add(a);
        }
        out.sort((x, y) -> Long.compare(number(x.get("id")), number(y.get("id"))));
        return out;
    }

    /** How many times a gift has been exchanged. */
    private static int exchanges(String articleId) {
        int n = 0;
        for (Map<String, Object> b : StubServer.store.where("beans", "ProductId", articleId)) {
            if ("1".equals(Json.str(b.get("StrPointType")))) n++;
        }
        return n;
    }

    private static String field(Map<String, Object> a, String key) {
        Object f = a.get("fields");
        return f instanceof Map ? Json.str(((Map<?, ?>) f).get(key)) : "";
    }

    private static boolean is(Map<String, Object> row, String key) {
        return "1".equals(Json.str(row.get(key)));
    }

    private static int integer(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long number(Object v) {
        try {
            return Long.parseLong(Json.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
