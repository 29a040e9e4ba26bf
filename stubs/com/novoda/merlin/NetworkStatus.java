/* Stand-in for the Merlin connectivity library (com.novoda.merlin), which no registry here serves: only the members that the app calls. */
package com.novoda.merlin;

public class NetworkStatus {
    private final boolean available;

    NetworkStatus(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
