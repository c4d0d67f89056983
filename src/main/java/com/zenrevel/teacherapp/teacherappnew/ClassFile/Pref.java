/*
 * Wraps two SharedPreferences stores behind one object: the app's default preferences, which hold
 * the registration string and the login and first-run flags, and the private TEACHERDATA file,
 * which holds teacher fields by key and Gson-encoded string lists. Each store gets one editor in
 * the constructor, and every setter reuses it, with apply() writing in the background. LogOut
 * clears only the default store, so TEACHERDATA values outlive it. TeacherData opens the same file
 * by name, so values written through either class are visible to the other.
 */
package com.zenrevel.teacherapp.teacherappnew.ClassFile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.teacherapp.teacherappnew.LoginScreen.LoginActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;

public class Pref {
    /**
     * Must match TeacherData.MY_PREFS_NAME for the two classes to share a file; it is a mutable
     * static, so reassigning it changes which file later instances open.
     */
    public static String MY_PREFS_NAME = "TEACHERDATA";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    SharedPreferences.Editor Details_editor;
    private SharedPreferences Details_prefs;
    private ConnectivityManager cm;
    /**
     * Returned by getTData for keys never set, so callers get "-" instead of null.
     */
    String DATA = "-";

    public Pref(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = preferences.edit();
        this.Details_prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        this.Details_editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        this.cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public String getRegisterDetail() {
        return preferences.getString("regInfo", null);
    }

    public void setRegisterDetail(String reg_info) {
        editor.putString("regInfo", reg_info);
        editor.apply();
    }

    public void setLoggedIn(boolean loggedInStatus) {
        editor.putBoolean("login", loggedInStatus);
        editor.apply();
    }

    public void LogOut(Context context, boolean TransferToLogin) {
        this.editor.clear();
        // commit() writes synchronously, so the cleared state is on disk before the login screen
        // starts; afterwards isLoggedIn gives false and isFirstTime gives true again.
        this.editor.commit();
        if (TransferToLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("login", false);
    }

    public boolean isFirstTime() {
        return preferences.getBoolean("first", true);
    }

    public void setFirstTime(boolean firstTime) {
        editor.putBoolean("first", firstTime);
        editor.apply();
    }

    public HashSet<String> getGroupList() {
        try {
            preferences.getString("groupList", null);
        } catch (Exception ignored) {

        }
        return null;
    }

    public boolean isNetworkConnected() {
        return cm.getActiveNetworkInfo() != null;
    }

    public String getTData(String KEY) {
        return Details_prefs.getString(KEY, DATA);
    }

    public void setTData(String KEY, String value) {

        Details_editor.putString(KEY, value);
        Details_editor.apply();
    }

    public void saveArrayList(ArrayList<String> list, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        Details_editor.putString(key, json);
        Details_editor.apply();
    }

    public ArrayList<String> getArrayList(String key) {
        Gson gson = new Gson();
        // A missing key yields a null string, and Gson returns null for null input, so callers get
        // null rather than an empty list.
        String json = Details_prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
