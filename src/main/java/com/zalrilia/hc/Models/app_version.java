/*
 * Holds the version string that Gson reads from the answer to api/version.
 */
package com.zalrilia.hc.Models;

public class app_version {
    private String Version;

    public String getVersion() {
        return Version;
    }
}
