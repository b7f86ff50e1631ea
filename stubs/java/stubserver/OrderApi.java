/*
 * Part of the stand-in for the app's REST server: goods orders, refunds, comments, uploads.
 *
 * One row of table "orders" is one order, goods or service, in the shape GetMemberPhaseOrder lists and the order detail
 * reads: Id, OrderNo (and OrderNO), UserId, IsService ("1" service order, else goods), IsAgency ("1" placed by someone
 * else for this user), IsDelete ("1" deleted), AcceptName, PaymentId, PaymentTitle, OrderAmount, OrderStatus (text),
 * Status ("1" new, "2" confirmed, "3" completed, "4" cancelled), PayMentStatus ("1" unpaid, "2" paid, "0" pay on
 * delivery), TotalStateOrder ("批量订单" for batch orders), ReserveDate (a batch order's dates, comma-joined),
 * MaxOrderDate, ConfirmDate, the detail keys (OrderExpress, OrderPayment, Address, Mobile, Message, IsInvoice,
 * InvoiceTitle, TaxPagerNum, ExpressFee, OrderDate, HopeDeliveryTime, CourierName, CourierTel, FullReductionInfo,
 * ExceedGive, CancelTime, CancelDesc), LsOrderStatus [{StatusName, ProcessTime}] and OrderGoodList [lines]; a line has
 * Id, ArticleId, GoodsTitle, ImgUrl, GoodsPrice, RealPrice, Quantity, ShopName, ShopId, IsRefund ("0" none, "1" may be
 * asked, "2" asked), IsComment ("0"/"1"). Refund requests are rows of "refunds" (OrderGoodsId = the line's Id),
 * comments rows of "comments" in SaveGoodComment's keys.
 */
package stubserver;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class OrderApi {

    static void register() {
        Store s = StubServer.store;
        PayApi.register();

        StubServer.route("/api/Order/GetMemberPhaseOrder", req -> {
            String uid = s.userId(req);
            if (uid == null) return Json.msg(0, "登录已失效,请重新登录");
            List<Map<String, Object>> tab = new ArrayList<>();
            for (Map<String, Object> o : s.where("orders", "UserId", uid)) {
                if (!is(o, "IsService") && !is(o, "IsDelete") && inTab(o, req.p("ordercode"))) tab.add(o);
            }
            tab.sort((x, y) -> Json.str(y.get("OrderDate")).compareTo(Json.str(x.get("OrderDate"))));
            return Json.ok("Result", Store.page(tab, req.p("pageIndex")));
        });

        StubServer.route("/api/Order/GetOrderCancel", req -> {
            Map<String, Object> o = own(req, req.p("orderNo"));
            if (o == null || !Json.str(o.get("UserId")).equals(req.p("uid"))) return Json.msg(0, "订单不存在");
            if ("4".equals(Json.str(o.get("Status")))) return Json.msg(0, "订单已取消");
            if (!Json.str(o.get("ConfirmDate")).isEmpty()) return Json.msg(0, "订单已确认,不能取消");
            if (req.p("CancelDesc").trim().isEmpty()) return Json.msg(0, "请填写订单取消原因");
            o.put("Status", "4");
            o.put("OrderStatus", "已取消");
            o.put("CancelTime", now());
            o.put("CancelDesc", req.p("CancelDesc"));
            for (Map<String, Object> g : lines(o)) g.put("IsRefund", "0");
            step(o, "取消订单");
            return Json.msg(1, "订单已取消");
        });

        StubServer.route("/api/Order/DeleteOrder", req -> {
            Map<String, Object> o = own(req, req.p("orderno"));
            if (o == null) return Json.msg(0, "订单不存在");
            if (integer(o.get("Status")) < 3) return Json.msg(0, "订单未完成,不能删除");
            o.put("IsDelete", "1");
            return Json.msg(1, "订单已删除");
        });

        StubServer.route("/api/Order/OrderFetureDelay", req -> {
            Map<String, Object> o = own(req, req.p("orderNo"));
            if (o == null || Json.str(o.get("ReserveDate")).isEmpty()) return Json.msg(0, "订单不存在");
            if ("4".equals(Json.str(o.get("Status")))) return Json.msg(0, "订单已取消");
            Date to = day(req.p("orderDate"));
            if (to == null) return Json.msg(0, "延期日期有误");
            // the next reserved day moves to the asked day (after the last one), which becomes the last
            List<String> dates = new ArrayList<>(Arrays.asList(Json.str(o.get("ReserveDate")).split(",")));
            dates.sort(null);
            Date last = day(dates.get(dates.size() - 1));
            if (!to.after(last)) to = plusDay(last);
            dates.remove(0);
            dates.add(format(to, "yyyy-MM-dd"));
            o.put("ReserveDate", String.join(",", dates));
            o.put("MaxOrderDate", format(plusDay(to), "yyyy-MM-dd"));
            step(o, "订单延期至" + format(to, "yyyy-MM-dd"));
            return Json.msg(1, "订单已延期");
        });

        StubServer.route("/api/Order/GetDelieryOrderByNo", req -> {
            Map<String, Object> o = own(req, req.p("orderno"));
            if (o == null) return Json.msg(0, "查询失败");
            Map<String, Object> d = new LinkedHashMap<>(o);
            d.put("OrderNO", Json.str(o.get("OrderNo")));
            d.put("order_goods", lines(o));
            return Json.ok("Result", d);
        });

        StubServer.route("/api/Order/GetMemberRefund", req -> {
            Map<String, Object> o = ownOrderOfLine(req, req.p("ordergoodId"));
            if (o == null) return Json.msg(0, "查询失败");
            Map<String, Object> r = s.find("refunds", "OrderGoodsId", req.p("ordergoodId"));
            if (r == null) {
                Map<String, Object> g = line(o, req.p("ordergoodId"));
                if (!"1".equals(Json.str(g.get("IsRefund")))) return Json.msg(0, "该商品不能退款");
                r = draft(o, g);
            }
            return Json.ok("Result", r);
        });

        StubServer.route("/api/Order/SaveMenberRefund", req -> {
            Map<String, Object> o = ownOrderOfLine(req, req.p("Id"));
            if (o == null) return Json.msg(0, "订单不存在");
            Map<String, Object> g = line(o, req.p("Id"));
            if (!"1".equals(Json.str(g.get("IsRefund")))) return Json.msg(0, "该商品已申请退款或不能退款");
            if (req.p("ReturnReason").trim().isEmpty()) return Json.msg(0, "请填写退款原因");
            Map<String, Object> r = draft(o, g);
            BigDecimal goods = decimal(req.p("RefundGoodsMoney"));
            BigDecimal fee = decimal(req.p("RefundExpressMoney"));
            if (goods == null || goods.signum() <= 0 || goods.compareTo(decimal(r.get("TotalMoeny"))) > 0) {
                return Json.msg(0, "商品退款金额有误");
            }
            if (fee == null || fee.signum() < 0 || fee.compareTo(decimal(r.get("ExpressFee"))) > 0) {
                return Json.msg(0, "配送费退款金额有误");
            }
            r.put("ReturnType", req.p("ReturnType"));
            r.put("ReturnReason", req.p("ReturnReason"));
            r.put("RefundGoodsMoney", goods.toPlainString());
            r.put("RefundExpressMoney", fee.toPlainString());
            r.put("ReturnMoney", goods.add(fee).toPlainString());
            r.put("ReturnImgs", req.p("ImgPath"));
            r.put("ReturnState", "待审核");
            r.put("LsOrderStatus", new ArrayList<>(Arrays.asList(stepRow("提交申请"))));
            s.insert("refunds", "Id", r);
            g.put("IsRefund", "2");
            step(o, "申请退款:" + Json.str(g.get("GoodsTitle")));
            return Json.msg(1, "退款申请已提交");
        });

        StubServer.route("/api/UpLoad/ImgUpload", req -> {
            if (req.files.size() != 1) return Json.msg(0, "请选择一张图片");
            Map.Entry<String, byte[]> f = req.files.entrySet().iterator().next();
            String name = f.getKey();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
            if (!Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp").contains(ext)) return Json.msg(0, "只能上传图片");
            String path = "/upload/" + format(new Date(), "yyyyMMdd") + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
            File file = new File(UPLOAD_DIR, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), f.getValue());
            Map<String, Object> up = new LinkedHashMap<>();
            up.put("Path", path);
            up.put("Name", name);
            up.put("Size", String.valueOf(f.getValue().length));
            s.insert("uploads", "Id", up);
            Map<String, Object> reply = Json.env(1, "上传成功");
            reply.put("filename", path);
            return Json.reply(reply);
        });

        StubServer.route("/api/OtherFnc/SaveGoodComment", req -> {
            Map<String, Object> o = ownOrderOfLine(req, req.p("OrderGoodsId"));
            if (o == null) return Json.msg(0, "订单不存在");
            Map<String, Object> g = line(o, req.p("OrderGoodsId"));
            if (!"3".equals(Json.str(o.get("Status")))) return Json.msg(0, "交易完成后才能评论");
            if (!"0".equals(Json.str(g.get("IsComment")))) return Json.msg(0, "该商品已评论");
            if (req.p("Conent").trim().isEmpty()) return Json.msg(0, "请对商品进行评价");
            BigDecimal star = decimal(req.p("StarNum"));
            if (star == null || star.signum() <= 0 || star.compareTo(BigDecimal.valueOf(5)) > 0) return Json.msg(0, "请对商品进行评分");
            String uid = Json.str(o.get("UserId"));
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("ArticleId", Json.str(g.get("ArticleId")));
            c.put("OrderGoodsId", Json.str(g.get("Id")));
            c.put("OrderId", Json.str(o.get("Id")));
            c.put("IsAnnoy", "1".equals(req.p("IsAnnoy")) ? "1" : "0");
            c.put("Conent", req.p("Conent").trim());
            c.put("UserId", uid);
            c.put("UserName", req.p("UserName"));
            c.put("StarNum", star.stripTrailingZeros().toPlainString());
            c.put("ImgUrl", req.p("ImgUrl"));
            c.put("AddTime", now());
            c.put("ReplyContent", "");
            s.insert("comments", "Id", c);
            g.put("IsComment", "1");
            // silver beans a comment earns: EvaluatePoint of the bean rules (GetPoinLogConfig)
            List<Map<String, Object>> rules = s.rows("bean_rules");
            String points = rules.isEmpty() ? "0" : String.valueOf(integer(rules.get(0).get("EvaluatePoint")));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("UseId", uid);
            bean.put("UserName", req.p("UserName"));
            bean.put("StrPointType", "0");
            bean.put("Title", "商品评价");
            bean.put("SilverBeansValue", points);
            bean.put("OrderNo", Json.str(o.get("OrderNo")));
            bean.put("AddTime", now());
            s.insert("beans", "Id", bean);
            return Json.msg(1, "评论成功,获得" + points + "个银豆");
        });

        StubServer.route("/api/OtherFnc/GetGoodCommentByUserId", req -> {
            Map<String, Object> c = null;
            for (Map<String, Object> x : s.where("comments", "OrderGoodsId", req.p("orderGoodId"))) {
                if (Json.str(x.get("UserId")).equals(req.p("userId")) && req.p("userId").equals(s.userId(req))) c = x;
            }
            if (c == null) return Json.msg(0, "查询失败");
            Map<String, Object> o = s.find("orders", "Id", Json.str(c.get("OrderId")));
            Map<String, Object> g = o == null ? new LinkedHashMap<>() : line(o, req.p("orderGoodId"));
            Map<String, Object> r = new LinkedHashMap<>();
            for (String k : new String[] {"ArticleId", "OrderGoodsId", "OrderId", "StarNum", "UserId", "UserName", "Conent",
                    "IsAnnoy", "AddTime"}) {
                r.put(k, Json.str(c.get(k)));
            }
            // the screen shows ImgUrl in the goods picture's place; the photos go in the album list
            r.put("ImgUrl", Json.str(g.get("ImgUrl")));
            r.put("Title", Json.str(g.get("GoodsTitle")));
            List<Map<String, Object>> pics = new ArrayList<>();
            for (String p : Json.str(c.get("ImgUrl")).split(",")) {
                if (p.isEmpty()) continue;
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("ThumbPath", p);
                pic.put("OriginalPath", p);
                pic.put("CommentID", Json.str(c.get("Id")));
                pics.add(pic);
            }
            r.put("GoodsComentAlbumsLs", pics);
            return Json.ok("Result", r);
        });
    }

    /** Where uploaded images are kept (their returned path below this folder). */
    static final File UPLOAD_DIR = new File(System.getProperty("java.io.tmpdir"), "stub-upload");

    /** Whether a goods order shows in the tab of this ordercode. */
    private static boolean inTab(Map<String, Object> o, String code) {
        String status = Json.str(o.get("Status"));
        boolean agency = is(o, "IsAgency");
        switch (code) {
            case "list":
                return !agency;
            case "pay":
                return !agency && !"4".equals(status) && "1".equals(Json.str(o.get("PayMentStatus")));
            case "confirm":
                return !agency && "1".equals(status);
            case "refund":
                for (Map<String, Object> g : lines(o)) {
                    String r = Json.str(g.get("IsRefund"));
                    if (!agency && !r.isEmpty() && !"0".equals(r) && !"1".equals(r)) return true;
                }
                return false;
            case "comment":
                for (Map<String, Object> g : lines(o)) {
                    if (!agency && "3".equals(status) && "0".equals(Json.str(g.get("IsComment")))) return true;
                }
                return false;
            case "agency":
                return agency;
            case "future":
                return !agency && "批量订单".equals(Json.str(o.get("TotalStateOrder")));
            default:
                return false;
        }
    }

    /** The order with this number, when it belongs to the user of the request's token; else null. */
    private static Map<String, Object> own(Req req, String orderNo) {
        Map<String, Object> o = StubServer.store.find("orders", "OrderNo", orderNo);
        String uid = StubServer.store.userId(req);
        return o == null || is(o, "IsDelete") || uid == null || !uid.equals(Json.str(o.get("UserId"))) ? null : o;
    }

    /** The order holding the goods line with this id, when it belongs to the user of the request's token; else null. */
    private static Map<String, Object> ownOrderOfLine(Req req, String lineId) {
        String uid = StubServer.store.userId(req);
        for (Map<String, Object> o : StubServer.store.rows("orders")) {
            if (line(o, lineId) != null) return uid == null || !uid.equals(Json.str(o.get("UserId"))) ? null : o;
        }
        return null;
    }

    private static Map<String, Object> line(Map<String, Object> o, String lineId) {
        for (Map<String, Object> g : lines(o)) if (Json.str(g.get("Id")).equals(lineId)) return g;
        return null;
    }

    /** A refund not asked yet: what the goods line allows. */
    private static Map<String, Object> draft(Map<String, Object> o, Map<String, Object> g) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("OrderGoodsId", Json.str(g.get("Id")));
        r.put("OrderNo", Json.str(o.get("OrderNo")));
        r.put("UserId", Json.str(o.get("UserId")));
        r.put("GoodsTitle", Json.str(g.get("GoodsTitle")));
        r.put("ImgUrl", Json.str(g.get("ImgUrl")));
        r.put("RealPrice", Json.str(g.get("RealPrice")));
        r.put("Quantity", Json.str(g.get("Quantity")));
        r.put("SaveMoney", "0.00");
        BigDecimal total = decimal(g.get("RealPrice")).multiply(decimal(g.get("Quantity")));
        r.put("TotalMoeny", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        r.put("ReturnType", "");
        r.put("ReturnTypeName", "退款");
        for (String k : new String[] {"ReturnReason", "RefundGoodsMoney", "RefundExpressMoney", "ReturnMoney", "ReturnImgs",
                "ReturnState", "OrgApproalState", "ReturnOperateTime", "ReturnOperateMsg", "CenterOperateTime",
                "CenterOperateState", "CenterOperMsg", "RefundCourierID", "RefundCourierName"}) {
            r.put(k, "");
        }
        r.put("ExpressFee", Json.str(o.get("ExpressFee")).isEmpty() ? "0.00" : Json.str(o.get("ExpressFee")));
        r.put("LsOrderStatus", new ArrayList<>());
        return r;
    }

    /** Adds a step to the order's progress log. */
    static void step(Map<String, Object> o, String name) {
        List<Map<String, Object>> steps = new ArrayList<>(list(o.get("LsOrderStatus")));
        steps.add(stepRow(name));
        o.put("LsOrderStatus", steps);
    }

    private static Map<String, Object> stepRow(String name) {
        Map<String, Object> st = new LinkedHashMap<>();
        st.put("StatusName", name);
        st.put("ProcessTime", now());
        return st;
    }

    static List<Map<String, Object>> lines(Map<String, Object> o) {
        return list(o.get("OrderGoodList"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    private static boolean is(Map<String, Object> row, String key) {
        return "1".equals(Json.str(row.get(key)));
    }

    private static int integer(Object v) {
        try {
            return Integer.parseInt(Json.str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A money value as typed ("12.", ".5" allowed), or null. */
    private static BigDecimal decimal(Object v) {
        String t = Json.str(v).trim();
        if (t.endsWith(".")) t = t + "0";
        try {
            return new BigDecimal(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date day(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            f.setLenient(false);
            return f.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date plusDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
