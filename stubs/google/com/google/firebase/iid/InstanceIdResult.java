package com.google.firebase.iid;

/**
 * Stand-in for the Firebase Instance ID result: the token made on this device.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
