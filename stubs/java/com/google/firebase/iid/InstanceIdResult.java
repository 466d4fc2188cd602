package com.google.firebase.iid;

/** Stand-in for Firebase's instance ID result (see FirebaseInstanceId): the push token. */
public interface InstanceIdResult {

    String getToken();
}
