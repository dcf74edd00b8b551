/*
 * Keeps one current CarInfo in private SharedPreferences by Java-serializing it and storing the
 * bytes as unwrapped Base64. save writes or removes that string, and getCurrentCar reverses the
 * steps. Both must use the same flags, and CarInfo must stay serializable in a compatible form.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.example.ZhongxingLib.entity.CarInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 当前车辆的存储 (SharedPreferences, 对象序列化为Base64)
 */
public class CarInfoUtils {
    private static final String PREFS = "zhongxing_car";
    private static final String KEY = "currentCar";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 设为当前车辆; null 表示没有当前车辆 */
    public static void save(Context context, CarInfo carInfo) {
        if (carInfo == null) {
            prefs(context).edit().remove(KEY).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(carInfo);
            out.close();
            // apply writes to disk in the background, but a getCurrentCar right after it already
            // reads the new value from the in-memory preferences.
            prefs(context).edit().putString(KEY, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 当前车辆; 没有(或无法读出)时返回 null */
    public static CarInfo getCurrentCar(Context context) {
        String text = prefs(context).getString(KEY, null);
        if (text == null) {
            return null;
        }
        try {
            return (CarInfo) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
