/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting. One request as the handlers see it.
 */
package stubserver;

import com.sun.net.httpserver.Headers;

import java.util.Map;
import java.util.TreeMap;

public class Req {
    public final String method, host, path;
    public final Headers headers;
    /** Query string and urlencoded form merged (query first), names case-insensitive as in ASP.NET. */
    final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Req(String method, String host, String path, Headers headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
    }

    /** The parameter's value, null when absent. */
    public String param(String name) {
        return params.get(name);
    }
}
