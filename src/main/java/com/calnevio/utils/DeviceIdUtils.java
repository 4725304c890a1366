package com.calnevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnevio.application.MyApplication;

import java.security.SecureRandom;

public class DeviceIdUtils {
    /**
     * The device id the server binds a session to. Android no longer gives apps the real MAC, so a
     * MAC-shaped id ([0-9A-F:]) is generated once and kept for the life of the install.
     */
    public static synchronized String getAdresseMAC() {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String mac = sp.getString("mac", null);
        if (mac == null) {
            byte[] bytes = new byte[6];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            mac = sb.toString();
            sp.edit().putString("mac", mac).apply();
        }
        return mac;
    }
}
