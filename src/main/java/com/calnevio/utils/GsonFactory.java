package com.calnevio.utils;

import com.google.gson.Gson;

/** One shared Gson with default naming: JSON keys are the bean field names. */
public class GsonFactory {
    private static final Gson gson = new Gson();

    public static Gson getGsonInstance() {
        return gson;
    }
}
