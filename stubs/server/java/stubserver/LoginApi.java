/*
 * Stand-in for the app's servers (the portal page ipad/default.aspx, the web API, the static file hosts),
 * reached through the proxy setting. This area: log-in, single sign-on by device MAC, password change,
 * the client error log and account creation, over the users of users.json.
 *
 * Account creation (no method of the original is known), for http.GetCreateAccount:
 * method=CreateAccount, UserMobile, UserPwd, SmsCode (query or form). Plain-text answer:
 * empty SmsCode -> a 4-digit code is sent by SMS, "1"; right code -> the mobile number becomes a UserID, "1";
 * "2" number already registered, "3" wrong code, "0" mobile or password missing.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class LoginApi {
    private final StubServer s;
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    private LoginApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        LoginApi a = new LoginApi(s);
        s.portal.put("validateuser", a::validateUser);
        s.portal.put("checkloginstatus", a::checkLoginStatus);
        s.portal.put("updateloginstatus", a::updateLoginStatus);
        s.portal.put("seterrorinfo", a::setErrorInfo);
        s.portal.put("setuserpassword", a::setUserPassword);
        s.portal.put("createaccount", a::createAccount);
    }

    /**
     * Log-in with mac (1 claims the session for this MAC, 6 when another MAC holds it) or the profile
     * fetch without mac (no session change). 2 wrong password, 3 disabled, 4 unknown, 5 not opened.
     */
    private String validateUser(Req r) {
        JsonObject u = s.user(r.param("UserID"));
        if (u == null) {
            return "{\"Result\":4}";
        }
        String mac = r.param("mac"), held = mac(u), status = u.has("Status") ? u.get("Status").getAsString() : "";
        int result = !u.get("Password").getAsString().equals(r.param("password")) ? 2
                : status.equals("disabled") ? 3 : status.equals("unopened") ? 5
                : mac != null && held != null && !held.equals(mac) ? 6 : 1;
        if (result == 1 && mac != null) {
            u.addProperty("Mac", mac);
        }
        JsonObject o = u.deepCopy();
        o.remove("Password");
        o.remove("Status");
        o.remove("Mac");
        o.addProperty("Result", result);
        o.addProperty("ScoreRank", rank(u));
        o.addProperty("UserBatch_offlinecheck", met(u, "OfflineCredit", "NeedOfflineCredit"));
        o.addProperty("UserBatch_networkcheck", met(u, "NetworkCredit", "NeedNetworkCredit"));
        if (result != 1 && result != 6) {
            // same shape, nothing disclosed (the profile screens read these keys without null checks)
            for (String k : new ArrayList<>(o.keySet())) {
                if (!k.equals("Result")) {
                    o.add(k, o.get(k).getAsJsonPrimitive().isNumber() ? new JsonPrimitive(0) : new JsonPrimitive(""));
                }
            }
        }
        return o.toString();
    }

    /** "0" when another MAC holds the user's session. */
    private String checkLoginStatus(Req r) {
        JsonObject u = s.user(r.param("UserID"));
        String held = u == null ? null : mac(u);
        return held != null && !held.equals(r.param("Mac")) ? "0" : "1";
    }

    /** islogin=1 claims the session for Mac, 0 releases it when this Mac holds it. */
    private String updateLoginStatus(Req r) {
        JsonObject u = s.user(r.param("userid"));
        if (u == null) {
            return "0";
        }
        String mac = r.param("Mac");
        if ("1".equals(r.param("islogin"))) {
            u.addProperty("Mac", mac);
        } else if (mac != null && mac.equals(mac(u))) {
            u.remove("Mac");
        }
        return "1";
    }

    private String setErrorInfo(Req r) {
        String e = r.param("errorMethod") + ": " + r.param("error");
        s.data("users").getAsJsonObject().getAsJsonArray("errors").add(e);
        System.err.println("stub client error " + e);
        return "{\"Result\":1}";
    }

    private String setUserPassword(Req r) {
        JsonObject u = s.user(r.param("UserID"));
        String pwd = r.param("newpwd");
        if (u == null || pwd == null || pwd.isEmpty() || !u.get("Password").getAsString().equals(r.param("oldpwd"))) {
            return "{\"Result\":0}";
        }
        u.addProperty("Password", pwd);
        return "{\"Result\":1}";
    }

    private String createAccount(Req r) {
        String mobile = r.param("UserMobile"), pwd = r.param("UserPwd"), code = r.param("SmsCode");
        if (mobile == null || mobile.isEmpty() || pwd == null || pwd.isEmpty()) {
            return "0";
        }
        if (s.user(mobile) != null) {
            return "2";
        }
        if (code == null || code.isEmpty()) {
            codes.put(mobile, String.format("%04d", random.nextInt(10000)));
            s.sendSms(mobile, "注册验证码：" + codes.get(mobile));
            return "1";
        }
        if (!code.equals(codes.get(mobile))) {
            return "3";
        }
        codes.remove(mobile);
        JsonObject users = s.data("users").getAsJsonObject();
        JsonObject u = users.getAsJsonObject("newUser").deepCopy();
        u.addProperty("UserID", mobile);
        u.addProperty("Password", pwd);
        u.addProperty("Username", mobile);
        u.addProperty("UserMobile", mobile);
        users.getAsJsonArray("users").add(u);
        return "1";
    }

    private static String mac(JsonObject u) {
        JsonElement m = u.get("Mac");
        return m == null || m.isJsonNull() ? null : m.getAsString();
    }

    /** "1" when the credit reaches the requirement, else "0". */
    private static String met(JsonObject u, String got, String need) {
        return u.get(got).getAsDouble() >= u.get(need).getAsDouble() ? "1" : "0";
    }

    /** 1 + the number of users with more TotalCredit. */
    private int rank(JsonObject u) {
        int rank = 1;
        for (JsonElement o : s.data("users").getAsJsonObject().getAsJsonArray("users")) {
            if (o.getAsJsonObject().get("TotalCredit").getAsDouble() > u.get("TotalCredit").getAsDouble()) {
                rank++;
            }
        }
        return rank;
    }
}
