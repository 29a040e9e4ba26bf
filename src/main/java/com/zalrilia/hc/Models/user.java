/*
 * The signed-in user, read by Gson from the JSON string that login_response.getUser() returns.
 * Each field stays null when that JSON lacks it.
 */
package com.zalrilia.hc.Models;

public class user {
    private String Id;
    private String HfmisCode;
    private String RoleName;
    private String HFName;

    public String getId() {
        return Id;
    }

    public String getHfmisCode() {
        return HfmisCode;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getHFName() {
        return HFName;
    }
}
