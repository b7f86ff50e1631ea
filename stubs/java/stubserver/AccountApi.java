/*
 * Part of the stand-in for the app's REST server: accounts, logins, profiles and the address book.
 */
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers account, login, profile, address-book and shop routes on StubServer, keeping
 * verification codes in a static in-memory map shared by every request and all other data in
 * StubServer.store.
 */
final class AccountApi {

    /** The keys of the user info the login screens read. */
    private static final String[] USER_INFO = {"id", "user_name", "email", "mobile", "userType", "nick_name", "avatar",
            "sex", "amount", "point", "exp", "reg_time", "reg_ip"};
    /** The keys of the profile the settings screen reads. */
    private static final String[] PROFILE = {"user_name", "nick_name", "sex", "birthday", "email", "mobile", "telphone",
            "area", "address", "qq"};
    /** The keys of an address as the app reads and sends them. */
    private static final String[] ADDRESS = {"Id", "UserId", "UserName", "AcceptName", "Area", "Address", "Mobile",
            "Telphone", "Email", "PostCode", "IsDefault"};
    private static final String[] SHOP = {"ID", "OrgName", "Tel", "ManageType", "ShopDesc", "ShopArea", "DetailAddr",
            "DoorPic", "BusinessName", "ShopNotice", "ServiceTel", "ServiceTime", "ServiceOrg", "LeastOrderMoney",
            "DeliverDeuctWay", "DeductValue", "FreeDeliveryMoney", "PackedMoney", "PackedDepict"};
    /** SMS codes still valid: phone|op -> code and the time it runs out. Stands in for the SMS gateway. */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        Store s = StubServer.store;

        StubServer.route("/api/Login/Loging", req -> {
            Map<String, Object> u = s.find("users", "user_name", req.p("UserName"));
            if (u == null || !Json.str(u.get("password")).equals(req.p("Password"))) {
                return Json.msg(0, "用户名或密码错误");
            }
            return loginReply(u, "登录成功");
        });

        StubServer.route("/api/Login/SendVericationCode", req -> {
            String phone = req.p("phone");
            String op = req.p("op");
            boolean known = userByPhone(phone) != null;
            if (op.equals("1") && known) return Json.msg(0, "该手机号码已注册");
            if (!op.equals("1") && !known) return Json.msg(0, "该手机号码未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(phone + "|" + op, new String[] {code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
            // Sends no text message: the code only goes to standard output and, while it is valid,
            // back through GetVerCode.
            System.out.println("[stand-in SMS] to " + phone + " (op " + op + "): verification code " + code);
            return Json.msg(1, "发送成功");
        });

        StubServer.route("/api/Login/GetVerCode", req -> {
            String code = code(req.p("phone"), req.p("op"));
            return code == null ? Json.msg(0, "请先获取验证码") : Json.msg(1, code);
        });

        StubServer.route("/api/Login/AddUser", req -> {
            String name = req.p("user_name");
            if (name.isEmpty() || req.p("password").isEmpty()) return Json.msg(0, "请填写帐号和密码");
            if (s.find("users", "user_name", name) != null) return Json.msg(0, "该用户已存在");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("user_name", name);
            u.put("password", req.p("password"));
            u.put("mobile", req.p("telphone"));
            u.put("email", "");
            u.put("userType", "1");
            u.put("nick_name", req.p("realName"));
            u.put("avatar", "");
            u.put("sex", "");
            u.put("amount", "0");
            u.put("point", "0");
            u.put("exp", "0");
            u.put("reg_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            u.put("reg_ip", "");
            u.put("telphone", req.p("telphone"));
            u.put("birthday", "");
            u.put("area", "");
            u.put("address", "");
            u.put("qq", "");
            u.put("realName", req.p("realName"));
            u.put("idCard", req.p("idCard"));
            u.put("fixedPhone", req.p("fixedPhone"));
            u.put("regisType", req.p("regisType"));
            s.insert("users", "id", u);
            CODES.remove(req.p("telphone") + "|1");
            return Json.msg(1, "注册成功");
        });

        StubServer.route("/api/Login/FastLogin", req -> {
            String phone = req.p("phone");
            String code = code(phone, "2");
            if (code == null || !code.equals(req.p("vercode"))) return Json.msg(0, "验证码错误");
            Map<String, Object> u = userByPhone(phone);
            if (u == null) return Json.msg(0, "该手机号码未注册");
            CODES.remove(phone + "|2");
            return loginReply(u, "登录成功");
        });

        StubServer.route("/api/Login/LoginOut", req -> {
            s.dropToken(req.p("token"));
            return Json.msg(1, "退出成功");
        });

        StubServer.route("/api/Login/GetPeople", req -> {
            Map<String, Object> u = ownUser(req, req.p("id"));
            if (u == null) return Json.msg(0, "请先登录");
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : PROFILE) data.put(k, Json.str(u.get(k)));
            return Json.ok("data", data);
        });

        StubServer.route("/api/Login/ModifyUser", req -> {
            Map<String, Object> u = ownUser(req, req.p("Id"));
            if (u == null) return Json.msg(0, "请先登录");
            String birthday = req.p("Birthday");
            u.put("nick_name", req.p("NickName"));
            u.put("sex", req.p("Sex"));
            u.put("birthday", birthday.isEmpty() || birthday.contains("T") ? birthday : birthday + "T00:00:00");
            u.put("email", req.p("Email"));
            u.put("mobile", req.p("Mobile"));
            u.put("telphone", req.p("Telphone"));
            u.put("area", req.p("Area"));
            u.put("address", req.p("Address"));
            u.put("qq", req.p("QQ"));
            return Json.msg(1, "修改成功");
        });

        StubServer.route("/api/Login/ModifyPwd", req -> {
            Map<String, Object> u = ownUser(req, req.p("pId"));
            if (u == null) return Json.msg(0, "请先登录");
            if (!Json.str(u.get("password")).equals(req.p("oldpwd"))) return Json.msg(0, "原密码错误");
            if (req.p("newpwd").isEmpty() || !req.p("newpwd").equals(req.p("newpwd2"))) return Json.msg(0, "新密码不一致");
            u.put("password", req.p("newpwd"));
            return Json.msg(1, "修改成功");
        });

        StubServer.route("/api/OtherFnc/GetAddrBook", req -> {
            if (ownUser(req, req.p("uid")) == null) return Json.msg(0, "请先登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : s.where("addresses", "UserId", req.p("uid"))) list.add(address(a));
            return Json.ok("Result", list);
        });

        StubServer.route("/api/OtherFnc/AddAddrBook", req -> {
            if (ownUser(req, req.p("UserId")) == null) return Json.msg(0, "请先登录");
            Map<String, Object> a = new LinkedHashMap<>();
            for (String k : ADDRESS) a.put(k, req.p(k));
            a = s.insert("addresses", "Id", a);
            keepOneDefault(a);
            return Json.msg(1, "添加成功");
        });

        StubServer.route("/api/OtherFnc/EditAddrBook", req -> {
            Map<String, Object> a = ownAddress(req, req.p("Id"));
            if (a == null) return Json.msg(0, "该地址不存在");
            for (String k : ADDRESS) if (!k.equals("Id") && !k.equals("UserId")) a.put(k, req.p(k));
            keepOneDefault(a);
            return Json.msg(1, "修改成功");
        });

        StubServer.route("/api/OtherFnc/DelteAddrBook", req -> {
            Map<String, Object> a = ownAddress(req, req.p("Id"));
            if (a == null) return Json.msg(0, "该地址不存在");
            s.rows("addresses").remove(a);
            return Json.msg(1, "删除成功");
        });

        StubServer.route("/api/Article/GetShopById", req -> shopReply(s.find("shops", "ID", req.p("shopId"))));

        StubServer.route("/api/Article/GetShopByPId", req -> {
            Map<String, Object> goods = s.find("articles", "id", req.p("pid"));
            Object fields = goods == null ? null : goods.get("fields");
            String shopId = fields instanceof Map ? Json.str(((Map<?, ?>) fields).get("shopID")) : "";
            return shopReply(shopId.isEmpty() ? null : s.find("shops", "ID", shopId));
        });

        // Used raw by the app: the bare text 1 or 0, from the setting in the data file.
        StubServer.route("/api/OtherFnc/GetIsShowArriveDate", req -> {
            Map<String, Object> setting = s.find("settings", "key", "IsShowArriveDate");
            return setting != null && Json.str(setting.get("value")).equals("1") ? "1" : "0";
        });
    }

    /** The login reply: a new token and the user's info. */
    private static String loginReply(Map<String, Object> u, String msg) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String k : USER_INFO) info.put(k, Json.str(u.get(k)));
        Map<String, Object> reply = Json.env(1, msg);
        reply.put("token", StubServer.store.issueToken(Json.str(u.get("id"))));
        reply.put("userInfo", info);
        return Json.reply(reply);
    }

    /** The user whose mobile or login name is this phone number, or null. */
    private static Map<String, Object> userByPhone(String phone) {
        if (phone.isEmpty()) return null;
        Map<String, Object> u = StubServer.store.find("users", "mobile", phone);
        return u != null ? u : StubServer.store.find("users", "user_name", phone);
    }

    /** The code last sent to phone for op, while it is valid; else null. */
    private static String code(String phone, String op) {
        String[] c = CODES.get(phone + "|" + op);
        return c == null || System.currentTimeMillis() > Long.parseLong(c[1]) ? null : c[0];
    }

    /** The user with this id, when the request's token belongs to that user; else null. */
    private static Map<String, Object> ownUser(Req req, String id) {
        String uid = StubServer.store.userId(req);
        return uid == null || !uid.equals(id) ? null : StubServer.store.find("users", "id", uid);
    }

    /** The address with this id, when it belongs to the user of the request's token; else null. */
    private static Map<String, Object> ownAddress(Req req, String id) {
        Map<String, Object> a = StubServer.store.find("addresses", "Id", id);
        String uid = StubServer.store.userId(req);
        return a == null || uid == null || !uid.equals(Json.str(a.get("UserId"))) ? null : a;
    }

    /** A user has at most one default address: a new default clears the others. */
    private static void keepOneDefault(Map<String, Object> a) {
        if (!"1".equals(Json.str(a.get("IsDefault")))) {
            a.put("IsDefault", "0");
            return;
        }
        for (Map<String, Object> o : StubServer.store.where("addresses", "UserId", Json.str(a.get("UserId")))) {
            if (o != a) o.put("IsDefault", "0");
        }
    }

    private static Map<String, Object> address(Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : ADDRESS) out.put(k, Json.str(a.get(k)));
        return out;
    }

    private static String shopReply(Map<String, Object> shop) {
        if (shop == null) return Json.msg(0, "未找到该商户");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : SHOP) out.put(k, Json.str(shop.get(k)));
        return Json.ok("Result", out);
    }
}
