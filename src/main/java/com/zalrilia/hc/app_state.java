/*
 * Holds one lazily created, process-wide instance carrying an offline flag that callers can read
 * or set.
 */
package com.zalrilia.hc;

public class app_state {

    private static app_state instance = null;

    private app_state() {
    }

    public boolean IsOffline = false;


    public static app_state getInstance() {
        if (instance == null) {
            instance = new app_state();
        }
        return instance;
    }
}
