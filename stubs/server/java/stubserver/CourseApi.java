/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting. This area: course channels, the course catalogue, each user's courses and
 * study progress (single-video position, chapter study records), over course.json; media under files/course.
 * A user's courses are those in his study map (added by UpdateUserCourse or by any progress sent).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CourseApi {
    private final StubServer s;

    private CourseApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        CourseApi a = new CourseApi(s);
        s.portal.put("getchannelinfolist", a::channels);
        s.portal.put("getcourseinfolist", a::courseInfoList);
        s.portal.put("getusercourseinfo", a::userCourseInfo);
        s.portal.put("syncuserstudydata", a::syncUserStudyData);
        s.portal.put("uploadtimenode", a::uploadTimeNode);
        s.portal.put("updateusercourse", a::updateUserCourse);
    }

    private JsonObject seed() {
        return s.data("course").getAsJsonObject();
    }

    private String channels(Req r) {
        JsonArray list = seed().getAsJsonArray("channels");
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", list.size());
        o.add("ChannelInfoList", list);
        return o.toString();
    }

    /** channelid ("" = all), Keyword, isChoice (-1 not chosen by the user, 1 chosen, 0 all), PageCount, Page. */
    private String courseInfoList(Req r) {
        String channel = str(r.param("channelid")), key = str(r.param("Keyword")), choice = str(r.param("isChoice"));
        JsonObject study = study(r.param("UserID"), false);
        List<JsonObject> found = new ArrayList<>();
        int selected = 0, unselected = 0;
        for (JsonElement e : seed().getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if ((!channel.isEmpty() && !channel.equals(c.get("ChannelID").getAsString())) || !c.get("Course_Name").getAsString().contains(key)) {
                continue;
            }
            boolean chosen = study != null && study.has(number(c));
            if (chosen) {
                selected++;
            } else {
                unselected++;
            }
            if (choice.equals("1") && !chosen || choice.equals("-1") && chosen) {
                continue;
            }
            JsonObject o = course(c, study);
            o.addProperty("selectIdentifier", chosen ? "已选" : "未选");
            found.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", String.valueOf(found.size()));
        o.addProperty("selectCount", String.valueOf(selected));
        o.addProperty("UnselectedCount", String.valueOf(unselected));
        o.add("courseInfoList", page(found, r));
        return o.toString();
    }

    /** The user's courses, or one of them (Coursenumber); Finish "1" complete, "0" not complete, "" any. */
    private String userCourseInfo(Req r) {
        String only = str(r.param("Coursenumber")), finish = str(r.param("Finish"));
        JsonObject study = study(r.param("UserID"), false);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (study == null || !study.has(number(c)) || !only.isEmpty() && !only.equals(number(c))) {
                continue;
            }
            JsonObject o = course(c, study);
            boolean done = o.get("currentProgress").getAsString().equals("100.00");
            if (finish.equals("1") && !done || finish.equals("0") && done) {
                continue;
            }
            found.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", found.size());
        o.add("UserCourseInfoList", page(found, r));
        return o.toString();
    }

    /** Without Data: the chapter study record. With Data: merges the posted chapters, last chapter and position. */
    private String syncUserStudyData(Req r) {
        JsonObject c = find(r.param("CourseNumber"));
        String data = r.param("Data");
        if (data != null) {
            JsonObject st = c == null ? null : record(r.param("UserID"), number(c));
            if (st == null) {
                return "{\"Result\":\"0\"}";
            }
            JsonObject in = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("UserStudyInfoList").get(0).getAsJsonObject();
            JsonObject nodes = st.has("nodes") ? st.getAsJsonObject("nodes") : new JsonObject();
            st.add("nodes", nodes);
            for (JsonElement e : in.getAsJsonArray("NodeList")) {
                JsonObject n = e.getAsJsonObject();
                String id = str(n, "NodeID");
                if (node(c, id) == null) {
                    continue;
                }
                JsonObject old = nodes.has(id) ? nodes.getAsJsonObject(id) : new JsonObject();
                // a finished chapter stays finished when it is watched again
                if (!str(old, "Status").equals("C") && !str(n, "Status").isEmpty()) {
                    old.addProperty("Status", str(n, "Status"));
                }
                old.addProperty("Time", str(n, "Time"));
                old.addProperty("Date", str(n, "Date"));
                nodes.add(id, old);
            }
            if (node(c, str(in, "LastNodeID")) != null) {
                st.addProperty("LastNodeID", str(in, "LastNodeID"));
                st.addProperty("LastLocation", str(in, "LastLocation"));
            }
            return "{\"Result\":\"1\"}";
        }
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        o.add("UserStudyInfoList", list);
        if (c == null || !c.has("NodeList")) {
            return o.toString();
        }
        JsonObject study = study(r.param("UserID"), false);
        JsonObject st = study == null || !study.has(number(c)) ? new JsonObject() : study.getAsJsonObject(number(c));
        JsonObject info = new JsonObject();
        info.addProperty("CourseNumber", number(c));
        info.addProperty("CurrentProgress", progress(c, st));
        info.addProperty("LastNodeID", str(st, "LastNodeID"));
        info.addProperty("LastLocation", str(st, "LastLocation"));
        info.addProperty("ONLINE_URL", str(course(c, study), "ONLINE_URL"));
        info.add("NodeList", nodes(c, st));
        list.add(info);
        return o.toString();
    }

    /** timenode "HHmmss" or "00" + minutes + "ss": the single-video position; progress is the furthest part reached. */
    private String uploadTimeNode(Req r) {
        JsonObject c = find(r.param("coursenumber"));
        JsonObject st = c == null ? null : record(r.param("userid"), number(c));
        String t = str(r.param("timenode"));
        if (st == null || !t.matches("\\d{5,}")) {
            return "0";
        }
        int n = t.length();
        int sec = Integer.parseInt(t.substring(0, 2)) * 3600 + Integer.parseInt(t.substring(2, n - 2)) * 60 + Integer.parseInt(t.substring(n - 2));
        st.addProperty("LastLocation", String.valueOf(sec));
        st.addProperty("reached", String.valueOf(Math.max(sec, reached(st))));
        return "1";
    }

    private String updateUserCourse(Req r) {
        JsonObject c = find(r.param("CourseNumber"));
        boolean ok = c != null && "add".equals(r.param("AddAndDel")) && record(r.param("UserID"), number(c)) != null;
        return "{\"Result\":\"" + (ok ? 1 : 0) + "\"}";
    }

    /** The user's study map (course number -> record), made when asked to; null for an unknown user. */
    private JsonObject study(String user, boolean make) {
        JsonObject all = seed().getAsJsonObject("study");
        if (!all.has(str(user)) && make && s.user(user) != null) {
            all.add(user, new JsonObject());
        }
        return all.has(str(user)) ? all.getAsJsonObject(user) : null;
    }

    /** The user's record of the course, added to his courses when new. */
    private JsonObject record(String user, String course) {
        JsonObject study = study(user, true);
        if (study == null) {
            return null;
        }
        if (!study.has(course)) {
            study.add(course, new JsonObject());
        }
        return study.getAsJsonObject(course);
    }

    /** The course as the app lists it: defaults, the course, and the user's progress. */
    private JsonObject course(JsonObject c, JsonObject study) {
        JsonObject o = seed().getAsJsonObject("defaults").deepCopy();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        JsonObject st = study != null && study.has(number(c)) ? study.getAsJsonObject(number(c)) : new JsonObject();
        o.addProperty("currentProgress", progress(o, st));
        o.addProperty("LastLocation", str(st, "LastLocation"));
        o.addProperty("LastNodeID", str(st, "LastNodeID"));
        if (c.has("NodeList")) {
            o.add("NodeList", nodes(c, st));
        }
        return o;
    }

    private static JsonArray nodes(JsonObject c, JsonObject st) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("NodeList")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            JsonObject got = st.has("nodes") && st.getAsJsonObject("nodes").has(str(n, "NodeID"))
                    ? st.getAsJsonObject("nodes").getAsJsonObject(str(n, "NodeID")) : new JsonObject();
            for (String k : new String[]{"Status", "Time", "Date"}) {
                n.addProperty(k, str(got, k));
            }
            list.add(n);
        }
        return list;
    }

    /** "NN.NN": finished chapters of all, or the furthest position of the duration (minutes); 0 for H5 courseware. */
    private static String progress(JsonObject c, JsonObject st) {
        double p = 0;
        if (c.has("NodeList")) {
            JsonArray nodes = nodes(c, st);
            int done = 0;
            for (JsonElement n : nodes) {
                done += str(n.getAsJsonObject(), "Status").equals("C") ? 1 : 0;
            }
            p = 100.0 * done / nodes.size();
        } else if (str(c, "CourseType").equals("nstdc")) {
            p = Math.min(100, 100 * reached(st) / (Double.parseDouble(str(c, "Duration")) * 60));
        }
        return String.format(Locale.ROOT, "%.2f", p);
    }

    private static int reached(JsonObject st) {
        int last = str(st, "LastLocation").isEmpty() ? 0 : Integer.parseInt(str(st, "LastLocation"));
        return Math.max(last, str(st, "reached").isEmpty() ? 0 : Integer.parseInt(str(st, "reached")));
    }

    private static JsonArray page(List<JsonObject> all, Req r) {
        int size = Integer.parseInt(r.param("PageCount") == null ? "10" : r.param("PageCount"));
        int page = Integer.parseInt(r.param("Page") == null ? "1" : r.param("Page"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonObject find(String number) {
        for (JsonElement e : seed().getAsJsonArray("courses")) {
            if (number(e.getAsJsonObject()).equals(number)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject node(JsonObject c, String id) {
        if (c.has("NodeList")) {
            for (JsonElement e : c.getAsJsonArray("NodeList")) {
                if (str(e.getAsJsonObject(), "NodeID").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String number(JsonObject c) {
        return c.get("Course_Number").getAsString();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }
}
