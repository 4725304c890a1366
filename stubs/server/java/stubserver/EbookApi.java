/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting. This area: e-book categories, a category's books, a book's chapters,
 * over news-ebook.json. Covers are files under files/ipad/default.aspx/books/ (the app appends the cover
 * path to the portal page's address), chapter texts files under files/ebook/<BookNameID>/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class EbookApi {
    static void register(StubServer s) {
        s.portal.put("getbooksort", r -> {
            JsonArray a = new JsonArray();
            NewsApi.list(s, "news-ebook", "sorts", o -> true, null).forEach(a::add);
            JsonObject o = new JsonObject();
            o.add("Data", a);
            return o.toString();
        });
        s.portal.put("getbookinfolist", r -> {
            List<JsonObject> rows = NewsApi.list(s, "news-ebook", "books", b -> b.get("BookTypeID").getAsString().equals(r.param("BookTypeID")), null);
            rows.replaceAll(b -> {
                JsonObject c = b.deepCopy();
                c.remove("chapters");
                return c;
            });
            return NewsApi.page(rows, NewsApi.num(r, "PageCount"), NewsApi.num(r, "Page"), "bookInfoList");
        });
        s.portal.put("getbookchapterinfolist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : NewsApi.list(s, "news-ebook", "books", b -> b.get("BookNameID").getAsString().equals(r.param("BookNameID")), null)) {
                b.getAsJsonArray("chapters").forEach(e -> {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("DownloadUrl", "ebook/" + b.get("BookNameID").getAsInt() + "/" + c.get("BookTitleID").getAsInt() + ".txt");
                    rows.add(c);
                });
            }
            return NewsApi.page(rows, NewsApi.num(r, "PageCount"), NewsApi.num(r, "Page"), "chapterInfoList");
        });
    }
}
