/*
 * Stand-in for Firebase's instance id, whose service cannot be had here: it hands out one token,
 * generated on this device, through a completed Google Play services Task.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseInstanceId();
        }

        return instance;
    }

    public Task<InstanceIdResult> getInstanceId()
    {
        return Tasks.forResult(new InstanceIdResult()
        {
            @Override
            public String getToken()
            {
                return token;
            }
        });
    }
}
