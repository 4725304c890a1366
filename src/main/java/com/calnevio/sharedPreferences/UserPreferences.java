package com.calnevio.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnevio.application.MyApplication;
import com.calnevio.bean.User;
import com.calnevio.bean.UserInfo;

/**
 * The remembered user, kept in SharedPreferences "UserInfo" (SetPwdAcitivity writes "password"
 * there too). It is the only place MyApplication.myUser is filled.
 */
public class UserPreferences {
    private static final String FILE = "UserInfo";

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** After a login: keeps the typed id and password with what the server says about the user. */
    public void setUserPreferences(Context context, UserInfo info, String userid, String password) {
        String mobile = info.getUserMobile() != null ? info.getUserMobile() : info.getPhoneNo();
        sp(context).edit()
                .putString("userid", userid)
                .putString("password", password)
                .putString("username", info.getUsername())
                .putString("usergroup", info.getUsergroup())
                .putString("mobile", mobile)
                .apply();
        getUser(context);
    }

    /** "1" remember the password, "0" not. */
    public void setIsPWSave(Context context, String isPWSave) {
        sp(context).edit().putString("IsPWSave", isPWSave).apply();
        if (MyApplication.myUser != null) {
            MyApplication.myUser.setIsPWSave(isPWSave);
        }
    }

    /** Fills MyApplication.myUser from the stored user, if one is stored. */
    public User getUser(Context context) {
        SharedPreferences sp = sp(context);
        String userid = sp.getString("userid", null);
        if (userid != null) {
            User user = new User();
            user.setUserID(userid);
            user.setPassword(sp.getString("password", ""));
            user.setUsername(sp.getString("username", null));
            user.setUsergroup(sp.getString("usergroup", null));
            user.setMobileNUM(sp.getString("mobile", null));
            user.setIsPWSave(sp.getString("IsPWSave", "0"));
            MyApplication.myUser = user;
        }
        return MyApplication.myUser;
    }

    public void notSavePwd(Context context) {
        sp(context).edit().remove("password").apply();
    }

    /** Logout: forgets the stored user and the one in memory. */
    public void clearPreferences(Context context) {
        sp(context).edit().clear().apply();
        MyApplication.myUser = null;
    }
}
