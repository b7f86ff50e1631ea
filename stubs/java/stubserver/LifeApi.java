/*
 * Part of the stand-in for the app's REST server: the life tab, shops, shop lists, search (tab 生活服务).
 * Shops are rows of table "shops" keyed "ID", each in a service category ("CategoryId") of table "shop_categories";
 * a shop's ManageType is the category whose children hold its goods. Goods and services are rows of "articles"
 * (channel 7) with the shop in fields.shopID and their category in category_id.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LifeApi {

    private static final List<String> SHOP_ITEM = Arrays.asList("Id", "OrgName", "Tel", "ManageType", "ShopDesc",
            "ShopArea", "DetailAddr", "DoorPic", "BusinessName", "ClassList", "ShopNotice", "Logo", "ServiceTime",
            "ServiceTel", "ServiceOrg");
    private static final List<String> SHOP_LIST_ITEM = Arrays.asList("LeastOrderMoney", "DeliverDeuctWay",
            "DeductValue", "FreeDeliveryMoney", "PackedMoney", "PackedDepict", "shopSource", "Url");
    /** Shop-list slide codes of MyShopListMainActivity. */
    private static final Map<String, String> SLIDE_CODES = new LinkedHashMap<>();

    static {
        SLIDE_CODES.put("A", "110");
        SLIDE_CODES.put("B", "108");
        SLIDE_CODES.put("C", "94");
        SLIDE_CODES.put("D", "95");
        SLIDE_CODES.put("E", "111");
        SLIDE_CODES.put("F", "109");
    }

    static void register() {
        Store s = StubServer.store;

        StubServer.route("/api/Guide/GetShowShop", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : s.rows("life_show_shops")) {
                if ("1".equals(Json.str(r.get("IsEnable"))) && !"1".equals(Json.str(r.get("IsDel")))) out.add(r);
            }
            out.sort((a, b) -> Integer.compare(num(a.get("sOrder")), num(b.get("sOrder"))));
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Guide/GetZSRes", req -> Json.ok("Result", functionKeys("ZS")));

        StubServer.route("/api/Guide/GetSHRes", req -> Json.ok("Result", functionKeys("SH")));

        StubServer.route("/api/Guide/GetSHSecondResNew", req -> {
            List<Map<String, Object>> out = functionKeys("SH2");
            for (Map<String, Object> r : out) {
                String shopId = Json.str(r.get("Shopid"));
                r.put("Shopid", shopId);
                // 0 = the shop can be opened; a delisted or unknown shop is reported as not shown
                r.put("ShopIsShow", shopId.isEmpty() || visible(s.find("shops", "ID", shopId)) ? "0" : "1");
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Shop/GetExistsOnlyOne", req -> {
            List<Map<String, Object>> found = shopsIn(path(req.p("articleId")));
            if (found.size() == 1) {
                Map<String, Object> m = Json.env(1, "一条记录");
                m.put("Result", shopItem(found.get(0), false));
                return Json.reply(m);
            }
            return Json.msg(0, found.isEmpty() ? "无记录" : "多条记录");
        });

        StubServer.route("/api/Guide/GetLifeServiceChildSlide", req -> {
            String catId = SLIDE_CODES.get(req.p("code"));
            if (catId == null) return Json.msg(0, "无推荐商家");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> shop : shopsIn(path(catId))) {
                if (!"1".equals(Json.str(shop.get("IsRecommend")))) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("Id", Json.str(shop.get("ID")));
                for (String k : Arrays.asList("OrgName", "ShopDesc", "Logo", "ShopNotice", "ManageType", "DoorPic")) {
                    o.put(k, Json.str(shop.get(k)));
                }
                o.put("ParentId", catId);
                out.add(o);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Shop/GetShopArticleCategory", req -> {
            String id = req.p("articleId");
            Map<String, Object> root = s.find("shop_categories", "Id", id);
            if (root == null) return Json.msg(0, "无商品类型");
            List<Map<String, Object>> out = new ArrayList<>();
            out.add(category(id, "全 部"));
            for (Map<String, Object> c : s.where("shop_categories", "ParentId", id)) {
                out.add(category(Json.str(c.get("Id")), Json.str(c.get("Title"))));
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Shop/GetShopByClassList", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> shop : shopsIn(req.p("classlist"))) out.add(shopItem(shop, true));
            return Json.ok("Result", Store.page(out, req.p("pageIndex")));
        });

        StubServer.route("/api/Shop/GetShopArticleGoodsByClassList", req -> {
            String classList = req.p("classList");
            List<Map<String, Object>> out = new ArrayList<>();
            if (!classList.isEmpty()) {
                for (Map<String, Object> a : goods()) {
                    if (field(a, "shopID").equals(req.p("shopId"))
                            && path(Json.str(a.get("category_id"))).startsWith(classList)) {
                        out.add(goodsItem(a));
                    }
                }
            }
            return Json.ok("Result", Store.page(out, req.p("pageIndex")));
        });

        StubServer.route("/api/OtherFnc/GetSearch", req -> {
            String key = req.p("skey");
            if ("null".equals(key)) key = "";
            String shopId = req.p("shopId");
            String type = req.p("opeartype");
            String typePath = s.find("shop_categories", "Id", type) == null ? null : path(type);
            boolean inShop = s.find("shops", "ID", shopId) != null;
            List<Map<String, Object>> hits = new ArrayList<>();
            if (!inShop && typePath == null) {
                for (Map<String, Object> a : s.rows("articles")) {
                    if ("6".equals(str(a, "channel_id", "ChannelId")) && str(a, "title", "Title").contains(key)) {
                        hits.add(hit(str(a, "id", "Id"), str(a, "title", "Title"), "6", ""));
                    }
                }
            }
            for (Map<String, Object> a : goods()) {
                Map<String, Object> shop = s.find("shops", "ID", field(a, "shopID"));
                boolean wanted = inShop ? field(a, "shopID").equals(shopId)
                        : visible(shop) && (typePath == null || path(Json.str(shop.get("CategoryId"))).startsWith(typePath));
                if (wanted && Json.str(a.get("title")).contains(key)) {
                    hits.add(hit(Json.str(a.get("id")), Json.str(a.get("title")), "7", ""));
                }
            }
            if (!inShop) {
                for (Map<String, Object> shop : typePath == null ? visibleShops() : shopsIn(typePath)) {
                    if (Json.str(shop.get("OrgName")).contains(key)) {
                        hits.add(hit(Json.str(shop.get("ID")), Json.str(shop.get("OrgName")), "99",
                                Json.str(shop.get("ManageType"))));
                    }
                }
            }
            Map<String, Object> m = Json.env(1, "");
            m.put("RecordCount", String.valueOf(hits.size()));
            m.put("Result", Store.page(hits, req.p("pageIndex")));
            return Json.reply(m);
        });
    }

    /** The category path ",root,…,id," ("" for an unknown id). */
    static String path(String id) {
        StringBuilder p = new StringBuilder();
        Map<String, Object> c = StubServer.store.find("shop_categories", "Id", id);
        for (int depth = 0; c != null && depth < 10; depth++) {
            p.insert(0, "," + Json.str(c.get("Id")));
            c = StubServer.store.find("shop_categories", "Id", Json.str(c.get("ParentId")));
        }
        return p.length() == 0 ? "" : p + ",";
    }

    private static Map<String, Object> category(String id, String title) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Id", id);
        o.put("Title", title);
        o.put("ClassList", path(id));
        return o;
    }

    private static boolean visible(Map<String, Object> shop) {
        return shop != null && !"0".equals(Json.str(shop.get("IsShow")));
    }

    private static List<Map<String, Object>> visibleShops() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : StubServer.store.rows("shops")) if (visible(shop)) out.add(shop);
        return out;
    }

    /** The visible shops whose category lies under the path classList. */
    private static List<Map<String, Object>> shopsIn(String classList) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (classList.isEmpty()) return out;
        for (Map<String, Object> shop : visibleShops()) {
            if (path(Json.str(shop.get("CategoryId"))).startsWith(classList)) out.add(shop);
        }
        return out;
    }

    /** A shop as ShopItemInfo (list=false) or ScreenShopItemResultInfo (list=true) reads it. */
    private static Map<String, Object> shopItem(Map<String, Object> shop, boolean list) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : SHOP_ITEM) o.put(k, Json.str(shop.get(k.equals("Id") ? "ID" : k)));
        if (list) for (String k : SHOP_LIST_ITEM) o.put(k, Json.str(shop.get(k)));
        if (o.get("ServiceOrg").equals("")) o.put("ServiceOrg", "0");
        return o;
    }

    private static List<Map<String, Object>> goods() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : StubServer.store.rows("articles")) {
            if ("7".equals(Json.str(a.get("channel_id"))) && !field(a, "shopID").isEmpty()) out.add(a);
        }
        return out;
    }

    /** A goods article as ShopGoodsItemResultInfo reads it. */
    private static Map<String, Object> goodsItem(Map<String, Object> a) {
        Map<String, Object> o = new LinkedHashMap<>();
        Map<String, Object> cat = StubServer.store.find("shop_categories", "Id", Json.str(a.get("category_id")));
        Map<String, Object> parent = cat == null ? null
                : StubServer.store.find("shop_categories", "Id", Json.str(cat.get("ParentId")));
        o.put("Id", Json.str(a.get("id")));
        o.put("ChannelId", Json.str(a.get("channel_id")));
        o.put("CategoryPName", parent == null ? "" : Json.str(parent.get("Title")));
        o.put("CategoryId", Json.str(a.get("category_id")));
        o.put("Title", Json.str(a.get("title")));
        o.put("ImgUrl", Json.str(a.get("img_url")));
        o.put("AddTime", Json.str(a.get("add_time")));
        o.put("GoodNo", field(a, "goods_no"));
        o.put("StockQuantity", orZero(field(a, "stock_quantity")));
        o.put("MarkPrice", orZero(field(a, "market_price")));
        o.put("SellPrice", orZero(field(a, "sell_price")));
        o.put("IsBuy", "1");
        o.put("OrderBeginTime", field(a, "OrderBeginTime"));
        o.put("EndOrderTime", field(a, "endOrderTime"));
        o.put("OrderEndTime", field(a, "OrderEndTime"));
        o.put("OrderWeek", field(a, "OrderWeek"));
        o.put("IsSpec", "0");
        o.put("IsDiscount", empty(a.get("DiscountList")) ? "0" : "1");
        o.put("IsGive", empty(a.get("GiveList")) ? "0" : "1");
        o.put("IsRed", "1".equals(Json.str(a.get("is_red"))) ? "1" : "0");
        o.put("IsMultOrder", "1".equals(field(a, "is_multOrder")) ? "1" : "0");
        o.put("SubTitle", field(a, "sub_title"));
        o.put("FeeWay", orZero(field(a, "FeeWay")));
        o.put("ConvertPoint", orZero(field(a, "ConvertPoint")));
        o.put("GoodUnit", field(a, "good_unit"));
        return o;
    }

    private static Map<String, Object> hit(String id, String title, String channel, String manageType) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("Id", id);
        o.put("Title", title);
        o.put("channel_id", channel);
        o.put("ManageType", manageType);
        return o;
    }

    private static List<Map<String, Object>> functionKeys(String group) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : StubServer.store.where("function_keys", "Group", group)) {
            Map<String, Object> o = new LinkedHashMap<>(r);
            o.remove("Group");
            out.add(o);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static String field(Map<String, Object> a, String key) {
        Object f = a.get("fields");
        return f instanceof Map ? Json.str(((Map<String, Object>) f).get(key)) : "";
    }

    /** The first of the keys the row holds (display and goods articles spell some keys differently). */
    private static String str(Map<String, Object> r, String key, String other) {
        return Json.str(r.containsKey(key) ? r.get(key) : r.get(other));
    }

    private static boolean empty(Object list) {
        return !(list instanceof List) || ((List<?>) list).isEmpty();
    }

    private static String orZero(String v) {
        return v.isEmpty() ? "0" : v;
    }

    private static int num(Object v) {
        try {
            return Integer.parseInt(Json.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
