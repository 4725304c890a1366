/*
 * Parses JSON into cls with the shared Gson; callers cast the returned Object.
 */
package com.calnevio.utils;

public class JsonUitl {
    public static Object stringToObject(String json, Class<?> cls) {
        return GsonFactory.getGsonInstance().fromJson(json, cls);
    }
}
