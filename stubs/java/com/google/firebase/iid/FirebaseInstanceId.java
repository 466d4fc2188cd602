// Stand-in (stubs/, named in README): Firebase's instance ID gives a push token only through Google Play services on a phone.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stand-in for Firebase's instance ID, which gets a token only from Google Play services on a
 * phone. The token is made on this device: random, kept for the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = new BigInteger(130, new SecureRandom()).toString(32);

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
