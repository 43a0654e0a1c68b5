// Stand-in for firebase-iid's InstanceIdResult (not served by the registries here).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
