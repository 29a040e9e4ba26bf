/* Stand-in for the Merlin connectivity library (com.novoda.merlin), which no registry here serves: only the members that the app calls. */
package com.novoda.merlin;

public interface Bindable {
    void onBind(NetworkStatus networkStatus);
}
