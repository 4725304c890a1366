/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting. This area: exams and questionnaires (lists per user, questions,
 * submissions scored and counted per user) from exam.json, and the three rankings (students by hours
 * from users.json, courses by number of learners, units by average hours).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ExamApi {
    private final StubServer s;

    private ExamApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ExamApi a = new ExamApi(s);
        s.portal.put("getexamlist", r -> a.list(r, "exams"));
        s.portal.put("getpolllist", r -> a.list(r, "polls"));
        s.portal.put("getexam", r -> a.questions(a.find("exams", r.param("ExamID"))));
        s.portal.put("getpoll", r -> a.questions(a.find("polls", r.param("PollID"))));
        s.portal.put("updateuserexam", r -> a.submit(r, "exams", r.param("ExamID")));
        s.portal.put("updateuserpoll", r -> a.submit(r, "polls", r.param("PollID")));
        s.portal.put("getrankinfolist", a::rank);
    }

    private JsonObject data() {
        return s.data("exam").getAsJsonObject();
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement e : data().getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("ExamID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean allowed(JsonObject e, String user) {
        return !e.has("Users") || e.getAsJsonArray("Users").toString().contains("\"" + user + "\"");
    }

    /** The user's submissions of this exam or questionnaire. */
    private List<JsonObject> records(String kind, String id, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("records")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("Kind").getAsString().equals(kind) && o.get("ID").getAsString().equals(id) && o.get("UserID").getAsString().equals(user)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Page {@code page} (0-based) of pageCount entries with the user's attempts, best score and membership. */
    private String list(Req r, String kind) {
        String user = r.param("UserID");
        int size = Integer.parseInt(r.param("pageCount")), from = Integer.parseInt(r.param("page")) * size;
        JsonArray all = data().getAsJsonArray(kind), out = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            JsonObject o = all.get(i).getAsJsonObject().deepCopy();
            o.remove("ThemeString");
            o.remove("Users");
            int best = 0;
            List<JsonObject> done = records(kind, o.get("ExamID").getAsString(), user);
            for (JsonObject d : done) {
                best = Math.max(best, d.get("Score").getAsInt());
            }
            o.addProperty("lattemptnumber", done.size());
            o.addProperty("highscore", best);
            o.addProperty("ExamUserYN", allowed(all.get(i).getAsJsonObject(), user) ? "Y" : "N");
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", out.size());
        res.add("ExamInfoList", out);
        return res.toString();
    }

    /** The questions without their answers and marks. */
    private String questions(JsonObject e) {
        JsonArray out = new JsonArray();
        for (JsonElement q : e == null ? new JsonArray() : e.getAsJsonArray("ThemeString")) {
            JsonObject o = q.getAsJsonObject().deepCopy();
            o.remove("Answer");
            o.remove("Score");
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("ThemeString", out);
        return res.toString();
    }

    /**
     * Data: records "RID△flag△text♂"; a choice names an option's flag (text 空), type 3 the first option's
     * flag, other types the ThemeID. A question scores its Score when the chosen flags equal its Answer.
     * -2 unknown exam/user or not a member, -1 attempts used up, -3 kept but some record is malformed.
     */
    private String submit(Req r, String kind, String id) {
        JsonObject e = find(kind, id);
        String user = r.param("UserID"), data = r.param("Data");
        JsonObject res = new JsonObject();
        if (e == null || s.user(user) == null || !allowed(e, user) || data == null) {
            res.addProperty("Result", "-2");
            return res.toString();
        }
        int limit = e.has("ATTEMPT_LIMIT") ? e.get("ATTEMPT_LIMIT").getAsInt() : 0;
        if (limit > 0 && records(kind, id, user).size() >= limit) {
            res.addProperty("Result", "-1");
            return res.toString();
        }
        Map<String, JsonObject> questions = new HashMap<>();
        for (JsonElement q : e.getAsJsonArray("ThemeString")) {
            questions.put(q.getAsJsonObject().get("RID").getAsString(), q.getAsJsonObject());
        }
        Map<String, Set<String>> chosen = new HashMap<>();
        boolean bad = false;
        for (String rec : data.split("\u2642")) {
            String[] f = rec.split("\u25b3", -1);
            JsonObject q = f.length == 3 ? questions.get(f[0]) : null;
            if (rec.isEmpty()) {
                continue;
            } else if (q == null || !validFlags(q).contains(f[1])) {
                bad = true;
            } else {
                chosen.computeIfAbsent(f[0], k -> new HashSet<>()).add(f[1]);
            }
        }
        int score = 0;
        for (Map.Entry<String, JsonObject> q : questions.entrySet()) {
            if (q.getValue().has("Answer") && flags(q.getValue().getAsJsonArray("Answer")).equals(chosen.get(q.getKey()))) {
                score += q.getValue().get("Score").getAsInt();
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("Kind", kind);
        rec.addProperty("ID", id);
        rec.addProperty("UserID", user);
        rec.addProperty("Score", score);
        rec.addProperty("Date", r.param("Date"));
        rec.addProperty("Data", data);
        data().getAsJsonArray("records").add(rec);
        res.addProperty("Result", bad ? "-3" : "1");
        res.addProperty("Score", String.valueOf(score));
        return res.toString();
    }

    /** What a record may name in its second field for this question. */
    private static Set<String> validFlags(JsonObject q) {
        int type = q.get("ThemeType").getAsInt();
        JsonArray items = q.getAsJsonArray("ItemString");
        Set<String> out = new HashSet<>();
        for (int i = 0; i < items.size() && (type <= 2 || i < 1 && type == 3); i++) {
            out.add(items.get(i).getAsJsonObject().get("ThemeItemFlag").getAsString());
        }
        if (type > 3) {
            out.add(q.get("ThemeID").getAsString());
        }
        return out;
    }

    private static Set<String> flags(JsonArray a) {
        Set<String> out = new HashSet<>();
        a.forEach(x -> out.add(x.getAsString()));
        return out;
    }

    /** ranktype 1 students by TotalCredit, 2 courses by learners, 3 units (Usergroup) by average TotalCredit. */
    private String rank(Req r) {
        Map<String, Double> sum = new LinkedHashMap<>();
        Map<String, Integer> count = new HashMap<>();
        String type = r.param("ranktype");
        if ("2".equals(type)) {
            for (JsonElement e : data().getAsJsonArray("studies")) {
                sum.merge(e.getAsJsonObject().get("Course").getAsString(), 1.0, Double::sum);
            }
        } else {
            for (JsonElement e : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                String name = u.get("1".equals(type) ? "Username" : "Usergroup").getAsString();
                if (!name.isEmpty()) {
                    sum.merge(name, u.get("TotalCredit").getAsDouble(), Double::sum);
                    count.merge(name, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Double>> rows = new ArrayList<>(sum.entrySet());
        rows.replaceAll(x -> Map.entry(x.getKey(), "3".equals(type) ? x.getValue() / count.get(x.getKey()) : x.getValue()));
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray out = new JsonArray();
        String limit = r.param("totalCount");
        for (int i = 0; i < rows.size() && (limit == null || i < Integer.parseInt(limit)); i++) {
            JsonObject o = new JsonObject();
            double v = rows.get(i).getValue();
            o.addProperty("Name", rows.get(i).getKey());
            o.addProperty("Value", v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.1f", v));
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalCount", out.size());
        res.add("RankInfoList", out);
        return res.toString();
    }
}
