/*
 * Round-trips objects through one private preferences file. saveObject serializes with
 * ObjectOutputStream, Base64-encodes the bytes without line breaks and stores the string under the
 * key. readObject reverses those steps with the same NO_WRAP flag. Both catch every failure and
 * print the stack trace.
 */
package com.belmelia.universe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stores a Serializable object (the signed-in SQUser, a remembered GroupBean) in
 * SharedPreferences as Base64 of its Java serialization.
 */
public class SPObject {
    private static final String FILE_NAME = "universe_object";

    public static void saveObject(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // A null object deletes the key, so a later readObject returns null.
        if (object == null) {
            editor.remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // The cast throws ClassCastException for a non-Serializable object. That exception is
            // caught below, so any previous value under the key stays in place.
            oos.writeObject((Serializable) object);
            oos.close();
            editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(Context context, String key) {
        String s = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, null);
        // A missing or empty string means nothing was stored.
        if (s == null || s.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)));
            Object o = ois.readObject();
            ois.close();
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
