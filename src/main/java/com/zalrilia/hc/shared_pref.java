/*
 * Stores the login session as string values in the private SharedPreferences file "hcaccount": the
 * logged-in flag, token, user name, password, server id, HFMIS code, role and HF name. Each call
 * reopens the file from the stored context, so separate instances on the same context see the same
 * data. Writes use apply, so later reads in the same process see them at once while saving to disk
 * happens in the background.
 */
package com.zalrilia.hc;

import android.content.Context;
import android.content.SharedPreferences;

public class shared_pref {
    private Context _context;
    private shared_pref instance;
    private final String SharedPrefileName = "hcaccount";

    public shared_pref(Context application) {
        _context = application;
    }

    public void SaveKeyValue(String key, String value) {
        SharedPreferences prefs = _context.getSharedPreferences(SharedPrefileName, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public String GetKeyValue(String key) {
        SharedPreferences prefs = _context.getSharedPreferences(SharedPrefileName, Context.MODE_PRIVATE);
        // A missing key gives null.
        return prefs.getString(key, null);
    }

    public void SaveCredentials(String token, String user, String password, String serverID, String hfmisCode, String RoleName, String HFName) {
        SaveKeyValue("isLoggedIn", "true");
        SaveKeyValue("access_token", token);
        SaveKeyValue("userName", user);
        SaveKeyValue("password", password);
        SaveKeyValue("serverID", serverID);
        SaveKeyValue("HfmisCode", hfmisCode);
        SaveKeyValue("RoleName", RoleName);
        SaveKeyValue("HFName", HFName);
    }

    public boolean CheckLoggedIn() {
        String value = GetKeyValue("isLoggedIn");
        // Only the exact string "true" counts as logged in, so a missing or cleared flag returns
        // false.
        return value != null && value.equals("true");
    }

    public String GetLoggedInUser() {
        return GetKeyValue("userName");
    }

    public String GetLoggedInPassword() {
        return GetKeyValue("password");
    }

    public String GetserverID() {
        return GetKeyValue("serverID");
    }

    public String GetLoggedInRole() {
        return GetKeyValue("RoleName");
    }
    public String GetLoggedInfullName() {
        return GetKeyValue("HFName");
    }

    public void Logout() {
        // Putting null into SharedPreferences removes the key, so every stored value is cleared,
        // after which CheckLoggedIn returns false.
        SaveCredentials(null, null, null, null, null, null,null);
        SaveKeyValue("isLoggedIn", null);
    }

    public void LoggedIn(String user, String status) {
        SaveKeyValue("isLoggedIn", status);
        SaveKeyValue("userName", user);
    }

    public String GetToken() {
        // Adds the "bearer " prefix. With no stored token the result is "bearer null".
        return "bearer " + GetKeyValue("access_token");
    }

}
