/*
 * Stand-in for the app's servers, reached through the proxy setting. This area: training periods, the
 * classes of each plan, their sessions, the sign-up form's lists, sign-ups, attendance by QR code and
 * location, and the portal's class list (getTrainningClass), over training.json. Signatures are not checked.
 *
 * A session's QR text (seed "qr", posted at the venue) is "kq,<session id>,<class id>". CheckCard takes only a
 * text some session has, from a user signed up for that class, at most RANGE metres from the class's place;
 * each scan completes the session's next attendance step (1 first check-in, 2 first check-out, 3 and 4 the
 * second pair for two-part sessions; 0 when all are done).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Answers the training endpoints from the training seed object d and changes it in place: sign-ups
 * are added, edited or removed in its signups array, and attendance records are appended to its
 * attendance array, so later calls see them until the next reset. List endpoints build every row,
 * then page() cuts one page of the seed's pageSize and reports the full count; portalClasses pages
 * by PageCount itself. signup() matches user_id and tc_id, and a match sets statu 1, traintype 60
 * or state 60. checkCard matches the session by its QR text and requires a sign-up and a haversine
 * distance within RANGE of the posted map point (lon,lat). It then stamps step()'s next step with
 * the current time.
 */
class TrainingApi {
    static final double RANGE = 1000;
    private static final String[] STEPS = {"FirstCheckIn", "FirstCheckOut", "SecondCheckIn", "SecondCheckOut"};
    private final StubServer s;
    private final JsonObject d;

    private TrainingApi(StubServer s) {
        this.s = s;
        this.d = s.data("training").getAsJsonObject();
    }

    static void register(StubServer s) {
        TrainingApi a = new TrainingApi(s);
        s.api.put("gettoken", a::getToken);
        s.api.put("gettrainperiod", r -> a.page(a.d.getAsJsonArray("periods"), r));
        s.api.put("getplantrainlist", r -> a.trainings(r, Integer.parseInt(r.param("tpid"))));
        s.api.put("getnoplantrainlist", r -> a.trainings(r, 0));
        s.api.put("gettrainlist", a::trainList);
        s.api.put("gettrainclasslist", a::sessions);
        s.api.put("getsignupinfo", r -> "{\"data\":" + a.signup(r.param("UserId"), r.param("tc_id")) + "}");
        s.api.put("getpostlist", r -> a.d.get("posts").toString());
        s.api.put("getnationlist", r -> a.d.get("nations").toString());
        s.api.put("geteducationlist", r -> a.d.get("educations").toString());
        s.api.put("signupconfirm", a::signUp);
        s.api.put("cancelsignup", a::cancel);
        s.api.put("getcourseattendanceinfo", a::attendance);
        s.api.put("checkcard", a::checkCard);
        s.portal.put("gettrainningclass", a::portalClasses);
    }

    private String getToken(Req r) {
        if (s.user(r.param("UserId")) == null) {
            return "{\"Data\":\"\"}";
        }
        JsonObject data = new JsonObject();
        data.addProperty("SignToken", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = new JsonObject();
        o.add("Data", data);
        return o.toString();
    }

    /** {total, data}: page {@code page} (from 1) of pageSize rows. */
    private String page(JsonArray all, Req r) {
        int size = d.get("pageSize").getAsInt(), from = (Integer.parseInt(r.param("page")) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            rows.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("data", rows);
        return o.toString();
    }

    /** The classes of plan tpid (0: classes outside any plan) as {statu, dt_train}. */
    private String trainings(Req r, int tpid) {
        JsonArray all = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("classes")) {
            if (c.getAsJsonObject().get("tpid").getAsInt() == tpid) {
                JsonObject t = new JsonObject();
                t.addProperty("statu", signup(r.param("userId"), id(c)) != null ? 1 : 0);
                t.add("dt_train", dt(c));
                all.add(t);
            }
        }
        return page(all, r);
    }

    /** Every class in both shapes GetTrainList is read as; traintype 60 = the user signed up. */
    private String trainList(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("classes")) {
            boolean signed = signup(r.param("userId"), id(c)) != null;
            JsonObject t = info(c, "state", c.getAsJsonObject().get("state").getAsInt());
            t.addProperty("traintype", signed ? 60 : c.getAsJsonObject().get("type").getAsInt());
            t.addProperty("statu", signed ? 1 : 0);
            t.add("dt_train", dt(c));
            all.add(t);
        }
        return page(all, r);
    }

    /** Portal list; typeid 0 = every class type; state 60 = the user signed up. */
    private String portalClasses(Req r) {
        int type = Integer.parseInt(r.param("typeid")), size = Integer.parseInt(r.param("PageCount"));
        int from = (Integer.parseInt(r.param("page")) - 1) * size;
        JsonArray all = new JsonArray();
        for (JsonElement c : d.getAsJsonArray("classes")) {
            if (type == 0 || c.getAsJsonObject().get("type").getAsInt() == type) {
                boolean signed = signup(r.param("UserID"), id(c)) != null;
                all.add(info(c, "state", signed ? 60 : c.getAsJsonObject().get("state").getAsInt()));
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
            rows.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", all.size());
        o.add("TrainClassInfoList", rows);
        return o.toString();
    }

    private String sessions(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("sessions")) {
            if (id(e.getAsJsonObject().get("tc_id")).equals(r.param("tc_id"))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("qr");
                all.add(o);
            }
        }
        return page(all, r);
    }

    /**
     * POST with trainsign (the form: id "" = new, else the change of that sign-up) or GET with UserID and
     * tc_id only (a sign-up from the user's profile). New sign-ups only while the class takes them (state 1
     * no review, 15 enrolling) and once per user.
     */
    private String signUp(Req r) {
        String user = r.param("UserId"), tc = r.param("tc_id"), form = r.param("trainsign");
        JsonObject c = cls(tc), u = s.user(user), old = signup(user, tc);
        JsonObject in = form == null ? new JsonObject() : JsonParser.parseString(form).getAsJsonObject();
        String id = in.has("id") ? in.get("id").getAsString() : "";
        if (c == null || u == null) {
            return answer("报名信息有误", false);
        }
        if (!id.isEmpty()) {
            if (old == null || !id.equals(old.get("id").getAsString())) {
                return answer("没有找到您的报名信息", false);
            }
            copy(in, old);
            return answer("修改信息成功", true);
        }
        if (old != null) {
            return answer("您已报名该培训班，请勿重复报名", false);
        }
        int state = c.get("state").getAsInt();
        if (state != 1 && state != 15) {
            return answer("该培训班当前不接受报名", false);
        }
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"education", "post_grades", "nation_code"}) {
            rec.addProperty(k, "");
        }
        rec.addProperty("account", u.get("Username").getAsString());
        rec.addProperty("user_name", u.get("Username").getAsString());
        rec.addProperty("companyname", u.get("Usergroup").getAsString());
        rec.addProperty("phone", u.get("UserMobile").getAsString());
        copy(in, rec);
        JsonArray all = d.getAsJsonArray("signups");
        int next = 1;
        for (JsonElement e : all) {
            next = Math.max(next, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        rec.addProperty("id", String.valueOf(next));
        rec.addProperty("user_id", user);
        rec.addProperty("tc_id", tc);
        rec.addProperty("statu", "1");
        all.add(rec);
        return answer("报名成功", true);
    }

    private String cancel(Req r) {
        JsonObject old = signup(r.param("UserId"), r.param("tc_id"));
        if (old == null) {
            return answer("您未报名该培训班", false);
        }
        d.getAsJsonArray("signups").remove(old);
        return answer("取消报名成功", true);
    }

    /** One row per session of each class the user signed up for. */
    private String attendance(Req r) {
        String user = r.param("userAccount");
        JsonObject u = s.user(user);
        JsonArray all = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("sessions")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject c = cls(id(n.get("tc_id")));
            if (u == null || signup(user, id(c)) == null) {
                continue;
            }
            JsonObject a = new JsonObject();
            a.addProperty("User_Name", u.get("Username").getAsString());
            a.addProperty("User_Account", user);
            a.addProperty("Total_Hours", c.get("hours").getAsString());
            a.addProperty("Train_Id", c.get("id").getAsInt());
            a.addProperty("Train_Name", c.get("name").getAsString());
            a.addProperty("Train_BeginTime", c.get("realbegin_time").getAsString());
            a.addProperty("Train_EndTime", c.get("realend_time").getAsString());
            a.addProperty("Train_CourseId", n.get("id").getAsInt());
            a.addProperty("Train_CourseName", n.get("name").getAsString());
            a.addProperty("Train_CourseLecturer", n.get("lecturer").getAsString());
            a.addProperty("Train_CourseBeginTime", n.get("start_date").getAsString() + " " + n.get("begin_time").getAsString());
            a.addProperty("Train_CourseEndTime", n.get("start_date").getAsString() + " " + n.get("end_time").getAsString());
            a.addProperty("Train_CourseFirstSigninType", 1);
            a.addProperty("Train_CourseSecondSigninType", n.get("second").getAsBoolean() ? 1 : 0);
            JsonObject done = record(user, n, false);
            for (String step : STEPS) {
                boolean has = done != null && done.has(step);
                a.addProperty("UserAttendance_" + step + "Time", has ? done.get(step).getAsString() : "");
                a.addProperty("UserAttendance_" + step + "State", has ? 1 : 0);
            }
            a.addProperty("Train_CourseAttendanceType", step(n, done));
            all.add(a);
        }
        return page(all, r);
    }

    private String checkCard(Req r) {
        String user = r.param("userId"), text = r.param("text");
        JsonObject n = null;
        for (JsonElement e : d.getAsJsonArray("sessions")) {
            if (e.getAsJsonObject().get("qr").getAsString().equals(text)) {
                n = e.getAsJsonObject();
            }
        }
        if (n == null) {
            return answer("无效的签到二维码", false);
        }
        JsonObject c = cls(id(n.get("tc_id")));
        if (signup(user, id(c)) == null) {
            return answer("您未报名该培训班，不能签到", false);
        }
        double lon, lat;
        try {
            String[] map = r.param("map").split(",");
            lon = Double.parseDouble(map[0]);
            lat = Double.parseDouble(map[1]);
        } catch (RuntimeException e) {
            return answer("定位信息有误", false);
        }
        if (distance(lat, lon, c.get("lat").getAsDouble(), c.get("lng").getAsDouble()) > RANGE) {
            return answer("不在培训地点，签到失败", false);
        }
        JsonObject done = record(user, n, true);
        int step = step(n, done);
        if (step == 0) {
            return answer(n.get("name").getAsString() + "：考勤已全部完成", false);
        }
        done.addProperty(STEPS[step - 1], new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return answer(n.get("name").getAsString() + (step % 2 == 1 ? "：签到成功" : "：签退成功"), true);
    }

    /** The session's next attendance step for this record, 0 when all are done. */
    private static int step(JsonObject session, JsonObject done) {
        int steps = session.get("second").getAsBoolean() ? 4 : 2;
        for (int i = 0; i < steps; i++) {
            if (done == null || !done.has(STEPS[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    private JsonObject record(String user, JsonObject session, boolean create) {
        for (JsonElement e : d.getAsJsonArray("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("user").getAsString().equals(user) && a.get("course").getAsInt() == session.get("id").getAsInt()) {
                return a;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject a = new JsonObject();
        a.addProperty("user", user);
        a.addProperty("course", session.get("id").getAsInt());
        d.getAsJsonArray("attendance").add(a);
        return a;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private JsonObject signup(String user, String tc) {
        for (JsonElement e : d.getAsJsonArray("signups")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(user) && o.get("tc_id").getAsString().equals(tc)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject cls(String tc) {
        for (JsonElement c : d.getAsJsonArray("classes")) {
            if (id(c).equals(tc)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** The class record as the app reads it (dt_train), with its current number of sign-ups. */
    private JsonObject dt(JsonElement c) {
        JsonObject o = c.getAsJsonObject().deepCopy();
        int n = 0;
        for (JsonElement e : d.getAsJsonArray("signups")) {
            n += e.getAsJsonObject().get("tc_id").getAsString().equals(id(c)) ? 1 : 0;
        }
        o.addProperty("real_numbers", String.valueOf(n));
        return o;
    }

    private static JsonObject info(JsonElement c, String stateKey, int state) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "begin_time", "end_time"}) {
            o.add(k, c.getAsJsonObject().get(k));
        }
        o.addProperty(stateKey, state);
        return o;
    }

    /** Copies the form's fields; never stores a JSON null (the form compares post_grades, nation_code, education). */
    private static void copy(JsonObject from, JsonObject to) {
        for (String k : from.keySet()) {
            if (!k.equals("id") && !k.equals("user_id") && !k.equals("tc_id") && !k.equals("statu")) {
                to.addProperty(k, from.get(k).isJsonNull() ? "" : from.get(k).getAsString());
            }
        }
    }

    private static String id(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
    }

    private static String answer(String data, boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("data", data);
        o.addProperty("msg", ok);
        return o.toString();
    }
}
