/*
 * Keeps one User in a private preferences file as Base64 of its Java serialization. saveUser
 * writes it, getUser reads it back, clear removes it, and all three go through the application
 * context.
 */
package com.calrolix.ffb.desnnetlib.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.calrolix.ffb.desnnetlib.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 当前登录用户的存储 (SharedPreferences, 对象序列化为Base64)
 */
public class UserStore {
    private static final String PREFS = "desnnetlib_user";
    private static final String KEY = "user";

    private static SharedPreferences prefs(Context context) {
        // Whatever Context a caller passes, the application context makes every call reach the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 没有保存的用户(或无法读出)时返回 null */
    public static User getUser(Context context) {
        String text = prefs(context).getString(KEY, null);
        if (text == null) {
            return null;
        }
        try {
            // NO_WRAP matches the encoding in saveUser; any decode, stream or cast failure lands
            // in the catch and reads as no user.
            return (User) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveUser(Context context, User user) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            // Closing flushes the object stream so toByteArray holds every byte.
            out.close();
            // apply writes to disk in the background; a getUser right after still sees the new
            // value in memory.
            prefs(context).edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // Serialization failures reach the caller as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }
}
