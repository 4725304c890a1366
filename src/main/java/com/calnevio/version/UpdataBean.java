/*
 * Gson bean for the update descriptor. Fields are named exactly as the capitalised JSON keys,
 * because the shared Gson uses default naming, so renaming a field breaks parsing. Every value is
 * a String, IsOnlineUpdate ("true") and Version ("1.1") included, so callers compare text rather
 * than booleans or numbers.
 */
package com.calnevio.version;

/**
 * The update descriptor androidupdate_new.ini, e.g.
 * {"Alert":"0","Msg":"","Results":{"IsOnlineUpdate":"true","Version":"1.1","DownUrl":"…","ReleaseNotes":"…"}}.
 * Alert other than "0" means maintenance, with Msg as the message.
 */
public class UpdataBean {
    private String Alert;
    private String Msg;
    private ResultsBean Results;

    public String getAlert() {
        return Alert;
    }

    public String getMsg() {
        return Msg;
    }

    public ResultsBean getResults() {
        return Results;
    }

    /**
     * Static nested, so Gson can create it without an enclosing UpdataBean instance.
     */
    public static class ResultsBean {
        private String IsOnlineUpdate;
        private String Version;
        private String DownUrl;
        private String ReleaseNotes;

        public String getIsOnlineUpdate() {
            return IsOnlineUpdate;
        }

        public String getVersion() {
            return Version;
        }

        public String getDownUrl() {
            return DownUrl;
        }

        public String getReleaseNotes() {
            return ReleaseNotes;
        }
    }
}
