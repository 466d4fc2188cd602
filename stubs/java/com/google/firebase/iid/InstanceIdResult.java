// Stand-in (stubs/, named in README): Firebase's instance ID gives a push token only through Google Play services on a phone.
package com.google.firebase.iid;

/** Stand-in for Firebase's instance ID result (see FirebaseInstanceId): the push token. */
public interface InstanceIdResult {

    String getToken();
}
