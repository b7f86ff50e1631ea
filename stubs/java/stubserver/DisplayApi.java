/*
 * Part of the stand-in for the app's REST server: articles, organisation intros, surveys, videos (tab 展示发布).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DisplayApi {

    static void register() {
        Store s = StubServer.store;

        StubServer.route("/api/Guide/GetDisplayReleaseSlide", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : articles(s, "6", null)) {
                if (!Json.str(a.get("is_slide")).equals("1")) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", Json.str(a.get("id")));
                m.put("title", a.get("title"));
                m.put("img_url", Json.str(a.get("img_url")));
                m.put("category_id", Json.str(a.get("category_id")));
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Guide/GetTopImgByCallIndex", req -> {
            Map<String, Object> row = s.find("top_images", "callindex", req.p("callindex"));
            if (row == null) return Json.msg(0, "没有顶部图片");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appTopImgUrl", Json.str(row.get("appTopImgUrl")));
            return Json.ok("Result", m);
        });

        StubServer.route("/api/Article/GetArticlePhaseList", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : Store.page(articles(s, req.p("channelId"), req.p("categoryId")), req.p("pageIndex"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Id", Json.str(a.get("id")));
                m.put("Title", a.get("title"));
                m.put("ClickCount", Json.str(a.get("click")));
                m.put("Imgurl", Json.str(a.get("img_url")));
                m.put("ImgurlEx", Json.str(a.get("img_url")));
                m.put("AddTime", Json.str(a.get("add_time")).replace('T', ' '));
                m.put("ShowType", "1".equals(fields(a).get("showType")) ? "1" : "0");
                m.put("IsRed", Json.str(a.get("is_red")).equals("1") ? "1" : "0");
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/Article/GetArticleList", req -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : Store.page(articles(s, req.p("channelId"), req.p("categoryId")), req.p("pageIndex"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Json.str(a.get("id")));
                m.put("title", a.get("title"));
                m.put("img_url", Json.str(a.get("img_url")));
                m.put("add_time", Json.str(a.get("add_time")));
                m.put("click", Json.str(a.get("click")));
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        StubServer.route("/api/OtherFnc/GetOnLineSecond", req -> {
            List<Map<String, Object>> all = new ArrayList<>(s.where("surveys", "Type", param(req, "onlinetype")));
            all.sort(Comparator.comparing((Map<String, Object> r) -> Json.str(r.get("AddTime"))).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> v : Store.page(all, param(req, "pageindex"))) out.add(new LinkedHashMap<>(v));
            return Json.ok("Result", out);
        });

        StubServer.route("/api/OtherFnc/GetOnLineItem", req -> {
            String voteId = param(req, "voteId");
            if (s.find("surveys", "Id", voteId) == null) return Json.msg(0, "该调查投票不存在");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> q : s.where("survey_questions", "VoteOnlineID", voteId)) {
                if (!Json.str(q.get("ParentID")).isEmpty()) continue;
                Map<String, Object> m = question(s, q);
                List<Object> children = new ArrayList<>();
                for (Map<String, Object> c : s.where("survey_questions", "ParentID", Json.str(q.get("ID")))) {
                    children.add(question(s, c));
                }
                m.put("childVoteList", children);
                out.add(m);
            }
            return Json.ok("Result", out);
        });

        // The submit path is not in the app's first commit; InvestigationVoteEditActivity posts here.
        StubServer.route("/api/OtherFnc/SaveOnLineVote", req -> {
            String user = s.userId(req);
            if (user == null) return Json.msg(0, "请先登录");
            List<Map<String, Object>> answers = Json.GSON.fromJson(req.body,
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            if (answers == null || answers.isEmpty()) return Json.msg(0, "投票内容为空");
            String voteId = null;
            for (Map<String, Object> a : answers) {
                String online = key(a, "VoteOnlineID");
                String title = key(a, "VoteTitleID");
                String item = key(a, "VoteItemID");
                Map<String, Object> q = s.find("survey_questions", "ID", title);
                if (voteId == null) voteId = online;
                if (!online.equals(voteId) || q == null || !Json.str(q.get("VoteOnlineID")).equals(online)) {
                    return Json.msg(0, "投票项不匹配");
                }
                if (!item.isEmpty()) {
                    Map<String, Object> o = s.find("survey_options", "ID", item);
                    if (o == null || !Json.str(o.get("VoteTitleID")).equals(title)) return Json.msg(0, "投票项不匹配");
                }
            }
            Map<String, Object> survey = s.find("surveys", "Id", voteId);
            if (survey == null) return Json.msg(0, "该调查投票不存在");
            for (Map<String, Object> done : s.where("survey_answers", "UserID", user)) {
                if (Json.str(done.get("VoteOnlineID")).equals(voteId)) return Json.msg(0, "您已参与过此调查投票");
            }
            for (Map<String, Object> a : answers) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("VoteOnlineID", voteId);
                row.put("VoteTitleID", key(a, "VoteTitleID"));
                row.put("VoteItemID", key(a, "VoteItemID"));
                row.put("VoteReason", key(a, "VoteReason"));
                row.put("UserID", user);
                s.insert("survey_answers", "ID", row);
            }
            survey.put("LineCount", String.valueOf(Long.parseLong(Json.str(survey.get("LineCount"))) + 1));
            return Json.msg(1, "投票成功");
        });
    }

    /** The articles of a channel (and category, when given), newest first. */
    private static List<Map<String, Object>> articles(Store s, String channel, String category) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s.where("articles", "channel_id", channel)) {
            if (category == null || Json.str(a.get("category_id")).equals(category)) out.add(a);
        }
        out.sort(Comparator.comparing((Map<String, Object> r) -> Json.str(r.get("add_time"))).reversed());
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Map<String, Object> article) {
        Object f = article.get("fields");
        return f instanceof Map ? (Map<String, Object>) f : new LinkedHashMap<>();
    }

    /** One question as the app reads it, with its options under vItmes and an empty remark. */
    private static Map<String, Object> question(Store s, Map<String, Object> q) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"ID", "VoteOnlineID", "VoteTitleName", "ChoiceType", "IsShowBak", "GroupType"}) {
            m.put(k, Json.str(q.get(k)));
        }
        m.put("EditStr", "");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> o : s.where("survey_options", "VoteTitleID", Json.str(q.get("ID")))) {
            items.add(new LinkedHashMap<>(o));
        }
        m.put("vItmes", items);
        return m;
    }

    /** A query parameter whatever the case of its name (the app sends pageindex and pageIndex). */
    private static String param(Req req, String name) {
        for (Map.Entry<String, String> e : req.query.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return req.p(name);
    }

    /** A value of a submitted answer whatever the case of its key. */
    private static String key(Map<String, Object> m, String name) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return Json.str(e.getValue());
        }
        return "";
    }
}
