/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting. This area: article channels, articles by channel or keyword, notices
 * and a notice's body, over news.json. Article pages and images are files under files/news/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class NewsApi {
    private final StubServer s;

    private NewsApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        NewsApi a = new NewsApi(s);
        s.portal.put("getarticlechannelinfolist", r -> page(list(s, "news", "channels", o -> true, null), 1000, 1, "ChannelInfoList"));
        s.portal.put("getarticleinfolist", a::articles);
        s.portal.put("getnoticeinfolist", a::notices);
        s.portal.put("getnoticeinfocontent", a::notice);
        EbookApi.register(s);
    }

    /** By channel_id and/or keyword (in the title), newest first; the page's rows carry the page address as content. */
    private String articles(Req r) {
        String channel = r.param("channel_id"), keyword = r.param("keyword");
        List<JsonObject> rows = list(s, "news", "articles", o -> (channel == null || channel.isEmpty() || o.get("Articlechannel").getAsString().equals(channel))
                && (keyword == null || o.get("Articletitle").getAsString().contains(keyword)), "Articlecreatedate");
        rows.replaceAll(o -> {
            JsonObject c = o.deepCopy();
            c.addProperty("articleContent", "http://www.training.example/news/article/" + o.get("Articleid").getAsInt() + ".html");
            return c;
        });
        return page(rows, num(r, "PageCount"), num(r, "Page"), "articleInfoList");
    }

    /** A page of notices, newest first; the rows carry the body's text without tags. */
    private String notices(Req r) {
        List<JsonObject> rows = list(s, "news", "notices", o -> true, "Noticecreatedate");
        rows.replaceAll(o -> {
            JsonObject c = o.deepCopy();
            c.addProperty("NoticeContent", o.get("NoticeContent").getAsString().replaceAll("<[^>]*>", ""));
            return c;
        });
        return page(rows, num(r, "PageCount"), num(r, "Page"), "NoticeInfoList");
    }

    /** The bare notice with its HTML body entity-encoded, as the page sends it. */
    private String notice(Req r) {
        for (JsonObject o : list(s, "news", "notices", n -> n.get("Noticeid").getAsString().equals(r.param("Noticeid")), null)) {
            JsonObject c = o.deepCopy();
            c.addProperty("NoticeContent", o.get("NoticeContent").getAsString().replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;"));
            return c.toString();
        }
        return "";
    }

    /** The rows of list key in seed file that pass, newest first by the date field when given. */
    static List<JsonObject> list(StubServer s, String file, String key, Predicate<JsonObject> keep, String date) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.data(file).getAsJsonObject().getAsJsonArray(key)) {
            if (keep.test(e.getAsJsonObject())) {
                rows.add(e.getAsJsonObject());
            }
        }
        if (date != null) {
            rows.sort(Comparator.comparing((JsonObject o) -> o.get(date).getAsString()).reversed());
        }
        return rows;
    }

    /** {totalCount, key:[rows of page (1-based) of size count]}; totalCount 0 past the last page. */
    static String page(List<JsonObject> rows, int count, int page, String key) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * count); i < Math.min(rows.size(), page * count); i++) {
            a.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", a.size() == 0 ? 0 : rows.size());
        o.add(key, a);
        return o.toString();
    }

    static int num(Req r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
