/*
 * Reads and writes teacher and student strings in the private TEACHERDATA preferences file,
 * reopening it from the stored Context on every call instead of caching a handle. The student and
 * current-student getters and setters behave identically and differ only in name. String lists go
 * to the default preferences instead, so LogOut here leaves them in place while Pref.LogOut
 * removes them.
 */
package com.zenrevel.teacherapp.teacherappnew.ClassFile;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TeacherData {
    public static String MY_PREFS_NAME = "TEACHERDATA";
    Context context;
    /**
     * Returned for keys never set, so a stored value of "-" cannot be told apart from an absent
     * one.
     */
    String DATA = "-";

    public TeacherData(Context context) {
        this.context = context;
    }

    public String getStudentData(String KEY) {
        SharedPreferences prefs;

        prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY, DATA);
    }

    public void setStudentData(String KEY, String value) {
        SharedPreferences.Editor preference_editor;
        SharedPreferences prefs;

        prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        preference_editor = prefs.edit();
        preference_editor.putString(KEY, value);
        preference_editor.apply();
    }

    public void LogOut() {
        SharedPreferences.Editor preference_editor;
        SharedPreferences prefs;

        prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        preference_editor = prefs.edit();
        preference_editor.clear();
        // commit() blocks until the file is written, so a read right after logout sees the empty
        // state; this also empties what Pref reads through getTData.
        preference_editor.commit();
    }

    public String getCurrentStudent(String KEY) {
        SharedPreferences prefs;

        prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY, DATA);
    }

    public void setCurrentStudent(String KEY, String value) {
        SharedPreferences.Editor preference_editor;
        SharedPreferences prefs;

        prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        preference_editor = prefs.edit();
        preference_editor.putString(KEY, value);
        preference_editor.apply();
    }

    public void saveArrayList(ArrayList<String> list, String key) {
        SharedPreferences.Editor preference_editor;
        SharedPreferences prefs;

        // Default preferences rather than TEACHERDATA, so Pref.getArrayList with the same key
        // reads a different store and does not see this list.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        preference_editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        preference_editor.putString(key, json);
        preference_editor.apply();
    }

    public ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
