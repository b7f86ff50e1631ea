/*
 * Part of the stand-in for the app's REST server: welfare fund, opinions, bath booking, service hall, hot items (tab 公益服务).
 * Fund entries are rows of "welfare_entries" (sType 0 = donation, 1 = relief), grouped for display by GroupName.
 * The bath house is a row of "bath_houses" naming its shop (table "shops"), its slots and the bookings per slot.
 */
package stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PublicApi {

    /** The public-service tab's functions, in display order. */
    private static final String[][] FUNCTIONS = {
            {"GY_ZYFW", "志愿服务", "/upload/icon/gy_zyfw.png"},
            {"GY_QTFW", "亲情服务", "/upload/icon/gy_qtfw.png"},
            {"GY_XWFW", "洗浴服务", "/upload/icon/gy_xwfw.png"},
            {"GY_ZLGYJ", "助老公益金", "/upload/icon/gy_zlgyj.png"},
            {"GY_DGNFWT", "多功能服务厅", "/upload/icon/gy_dgnfwt.png"}};
    private static final List<String> ENTRY = Arrays.asList("Id", "DtTime", "UnitName", "Amount", "DetailAddr",
            "CategoryName");
    private static final List<String> BATH_SHOP = Arrays.asList("OrgName", "Tel", "ManageType", "ShopDesc", "ShopArea",
            "DetailAddr", "DoorPic", "BusinessName", "ClassList", "Logo", "ServiceTel", "ServiceTime");
    private static final List<String> BATH_ORDER = Arrays.asList("Id", "CardID", "State", "OrderDate", "OrderTime");

    static void register() {
        Store s = StubServer.store;

        StubServer.route("/api/Guide/GetGYRes", req -> {
            List<Object> out = new ArrayList<>();
            for (String[] f : FUNCTIONS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Code", f[0]);
                m.put("Title", f[1]);
                m.put("Url", f[2]);
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        // Read by the app without an envelope: the totals are top-level keys.
        StubServer.route("/api/OtherFnc/getGYJStatic", req -> {
            BigDecimal in = total(entries("0")), out = total(entries("1"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ID", "1");
            m.put("Title", "助老公益金");
            m.put("TotalMoney", money(in));
            m.put("HelpMOney", money(out));
            m.put("CMoney", money(in.subtract(out)));
            m.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            m.put("AddUserID", "");
            m.put("sType", "0");
            return Json.reply(m);
        });

        StubServer.route("/api/Shop/GetHelpProceeds", req -> {
            StringBuilder association = new StringBuilder();
            for (String callIndex : new String[]{"gyj_jj", "gyj_zc"}) {
                Map<String, Object> a = s.find("articles", "call_index", callIndex);
                if (a != null) association.append("<h3>").append(Json.str(a.get("title"))).append("</h3>")
                        .append(Json.str(a.get("content")));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("Association", association.toString());
            result.put("ContributionModel", latest(groups("0", "ListContribution"), "捐款公示", "ListContribution"));
            result.put("RescueModel", latest(groups("1", "ListRescue"), "救助公示", "ListRescue"));
            Map<String, Object> m = Json.env(1, "");
            m.put("Result", result);
            return htmlReply(m);
        });

        StubServer.route("/api/Shop/GetHelpProceedsDetail", req -> {
            String type = req.p("stype");
            if (!type.equals("0") && !type.equals("1")) return Json.msg(0, "公示类型错误");
            return Json.ok("Result", Store.page(groups(type, type.equals("0") ? "ListContribution" : "ListRescue"),
                    req.p("pageIndex")));
        });

        StubServer.route("/api/Article/GetArticleByCallIndex", req -> {
            Map<String, Object> a = s.find("articles", "call_index", req.p("callindex"));
            if (a == null) return Json.msg(0, "没有找到该文章");
            a.put("click", String.valueOf(num(a.get("click")) + 1));
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"id", "title", "add_time", "click"}) m.put(k, Json.str(a.get(k)));
            return Json.ok("Result", m);
        });

        StubServer.route("/api/OtherFnc/GetFeedsuggestList", req -> {
            List<Map<String, Object>> rows = req.p("optype").equals("1")
                    ? s.where("feedsuggests", "UserId", req.p("userid")) : new ArrayList<>(s.rows("feedsuggests"));
            rows.sort((a, b) -> Json.str(b.get("AddTime")).compareTo(Json.str(a.get("AddTime"))));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : Store.page(rows, req.p("pageIndex"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"Avatar", "UserName", "AddTime", "Content", "ReplyContent", "ReplyTime"}) {
                    m.put(k, Json.str(r.get(k)));
                }
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        // The app posts the text under the key Context; the list gives it back as Content.
        StubServer.route("/api/OtherFnc/AddFeedsuggest", req -> {
            String user = s.userId(req);
            if (user == null) return Json.msg(0, "登录已失效,请重新登录!");
            String text = req.p("Context").trim();
            if (text.isEmpty()) return Json.msg(0, "反馈意见不能为空!");
            Map<String, Object> u = s.find("users", "id", user);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("UserId", user);
            row.put("UserName", req.p("UserName"));
            row.put("Avatar", u == null ? "" : Json.str(u.get("avatar")));
            row.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("Content", text);
            row.put("ReplyContent", "");
            row.put("ReplyTime", "");
            s.insert("feedsuggests", "Id", row);
            return Json.msg(1, "提交成功");
        });

        StubServer.route("/api/Shop/GetPublicWelfare", req -> {
            Map<String, Object> house = s.find("bath_houses", "CategoryId", req.p("categoryId"));
            Map<String, Object> shop = house == null ? null : s.find("shops", "ID", Json.str(house.get("ShopId")));
            if (shop == null) return Json.msg(0, "没有找到浴室信息");
            Map<String, Object> article = new LinkedHashMap<>();
            article.put("Id", Json.str(shop.get("ID")));
            for (String k : BATH_SHOP) article.put(k, Json.str(shop.get(k)));
            article.put("ShopNotice", Json.str(house.get("ShopNotice")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("ShopArticle", article);
            Map<String, Object> m = Json.env(1, "");
            m.put("Result", result);
            return htmlReply(m);
        });

        StubServer.route("/api/Bath/BathOrderFrequency", req -> {
            String date = req.p("orderDate"), time = req.p("orderTime");
            String refused = slotRefused(date, time);
            if (refused != null) return Json.msg(0, refused);
            List<Map<String, Object>> booked = booked(date, time);
            boolean mine = false;
            for (Map<String, Object> o : booked) mine |= !req.p("uid").isEmpty() && Json.str(o.get("OrderUser")).equals(req.p("uid"));
            int left = capacity() - booked.size();
            return Json.msg(1, "该时段已预约" + booked.size() + "人，剩余" + left + "个名额" + (mine ? "，您已预约该时段" : ""));
        });

        StubServer.route("/api/Bath/BathOrder", req -> {
            String user = s.userId(req);
            if (user == null) return Json.msg(0, "登录已失效,请重新登录!");
            String date = req.p("OrderDate"), time = req.p("OrderTime");
            String refused = slotRefused(date, time);
            if (refused != null) return Json.msg(0, refused);
            for (Map<String, Object> o : booked(date, time)) {
                if (Json.str(o.get("OrderUser")).equals(user)) return Json.msg(0, "您已预约该时段");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("State", "已预约");
            row.put("OrderDate", date);
            row.put("OrderTime", time);
            row.put("OrderUser", user);
            row = s.insert("bath_orders", "Id", row);
            row.put("CardID", "XY" + date.replace("-", "") + row.get("Id"));
            return Json.msg(1, "预约成功");
        });

        StubServer.route("/api/Bath/GetBathList", req -> {
            String user = s.userId(req);
            if (user == null) return Json.msg(0, "登录已失效,请重新登录!");
            List<Map<String, Object>> rows = s.where("bath_orders", "OrderUser", user);
            rows.sort((a, b) -> (Json.str(b.get("OrderDate")) + Json.str(b.get("OrderTime")))
                    .compareTo(Json.str(a.get("OrderDate")) + Json.str(a.get("OrderTime"))));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : Store.page(rows, req.p("pageIndex"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : BATH_ORDER) m.put(k, Json.str(r.get(k)));
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Bath/GetSelfBathInfo", req -> {
            String user = s.userId(req);
            if (user == null) return Json.msg(0, "登录已失效,请重新登录!");
            return Json.msg(1, "您共预约洗浴" + s.where("bath_orders", "OrderUser", user).size() + "次");
        });

        // Deletes only the token user's own bookings among the comma-separated ids.
        StubServer.route("/api/Bath/DelBathById", req -> {
            String user = s.userId(req);
            if (user == null) return Json.msg(0, "登录已失效,请重新登录!");
            Set<String> ids = new HashSet<>(Arrays.asList(req.p("ids").split(",")));
            boolean removed = s.rows("bath_orders").removeIf(o -> ids.contains(Json.str(o.get("Id")))
                    && Json.str(o.get("OrderUser")).equals(user));
            return removed ? Json.msg(1, "删除成功") : Json.msg(0, "没有找到该预约");
        });

        StubServer.route("/api/Guide/GetHotGoods", req -> {
            List<Map<String, Object>> hot = new ArrayList<>(s.rows("hot_goods"));
            hot.sort((a, b) -> Integer.compare(num(a.get("SortId")), num(b.get("SortId"))));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> h : hot) {
                Map<String, Object> a = s.find("articles", "id", Json.str(h.get("ArticleId")));
                if (a == null) continue;
                Map<?, ?> f = a.get("fields") instanceof Map ? (Map<?, ?>) a.get("fields") : new LinkedHashMap<>();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", Json.str(a.get("id")));
                m.put("Title", Json.str(a.get("title")));
                m.put("SubTitle", Json.str(f.get("sub_title")));
                m.put("ImgUrl", Json.str(a.get("img_url")));
                m.put("SellPrice", Json.str(f.get("sell_price")));
                m.put("MarkPrice", Json.str(f.get("market_price")));
                m.put("ShopId", Json.str(f.get("shopID")));
                out.add(m);
            }
            return Json.ok("Result", out);
        });
    }

    /**
     * The inner JSON written as one JSON string with its own escapes kept, so a quote inside an HTML value reaches the
     * app escaped twice, which the app turns into its &quot marker and back into a quote (GetHelpProceeds,
     * GetPublicWelfare). Other values hold no quote.
     */
    private static String htmlReply(Object inner) {
        return Json.GSON.toJson(Json.GSON.toJson(inner));
    }

    private static List<Map<String, Object>> entries(String type) {
        return StubServer.store.where("welfare_entries", "sType", type);
    }

    /** The groups of one kind, newest first, each with its total and its entries under listKey. */
    private static List<Map<String, Object>> groups(String type, String listKey) {
        Map<String, List<Map<String, Object>>> byName = new LinkedHashMap<>();
        for (Map<String, Object> e : entries(type)) {
            byName.computeIfAbsent(Json.str(e.get("GroupName")), k -> new ArrayList<>()).add(e);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : byName.entrySet()) {
            List<Map<String, Object>> list = g.getValue();
            list.sort((a, b) -> Json.str(b.get("DtTime")).compareTo(Json.str(a.get("DtTime"))));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> e : list) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : ENTRY) m.put(k, Json.str(e.get(k)));
                rows.add(m);
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("Id", Json.str(list.get(0).get("Id")));
            group.put("DtTime", Json.str(list.get(0).get("DtTime")));
            group.put("UnitName", g.getKey());
            group.put("Amount", money(total(list)));
            group.put("DetailAddr", "");
            group.put("CategoryName", "");
            group.put(listKey, rows);
            out.add(group);
        }
        out.sort((a, b) -> Json.str(b.get("DtTime")).compareTo(Json.str(a.get("DtTime"))));
        return out;
    }

    /** The newest group, or an empty one named title when there is none. */
    private static Map<String, Object> latest(List<Map<String, Object>> groups, String title, String listKey) {
        if (!groups.isEmpty()) return groups.get(0);
        Map<String, Object> empty = new LinkedHashMap<>();
        empty.put("UnitName", title);
        empty.put("Amount", "0");
        empty.put(listKey, new ArrayList<>());
        return empty;
    }

    private static BigDecimal total(List<Map<String, Object>> rows) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : rows) sum = sum.add(new BigDecimal(Json.str(r.get("Amount"))));
        return sum;
    }

    private static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> bathHouse() {
        List<Map<String, Object>> houses = StubServer.store.rows("bath_houses");
        return houses.isEmpty() ? null : houses.get(0);
    }

    private static int capacity() {
        return num(bathHouse().get("Capacity"));
    }

    /** Why the slot cannot be booked (no bath house, unknown slot, full), or null. */
    private static String slotRefused(String date, String time) {
        Map<String, Object> house = bathHouse();
        if (house == null) return "没有找到浴室信息";
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) return "请选择日期!";
        if (!(house.get("Slots") instanceof List) || !((List<?>) house.get("Slots")).contains(time)) return "该时段不开放";
        if (booked(date, time).size() >= capacity()) return "该时段已约满,请选择其他时段";
        return null;
    }

    /** The bookings of a date and slot that still hold a place. */
    private static List<Map<String, Object>> booked(String date, String time) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : StubServer.store.where("bath_orders", "OrderDate", date)) {
            if (Json.str(o.get("OrderTime")).equals(time) && !Json.str(o.get("State")).equals("已取消")) out.add(o);
        }
        return out;
    }

    private static int num(Object v) {
        try {
            return Integer.parseInt(Json.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
