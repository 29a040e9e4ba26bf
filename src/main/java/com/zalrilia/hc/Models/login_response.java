package com.zalrilia.hc.Models;

public class login_response {
    private String access_token;
    /** The signed-in user as a JSON string, read into {@link user} with Gson. */
    private String user;

    public String getAccessToken() {
        return access_token;
    }

    public String getUser() {
        return user;
    }
}
