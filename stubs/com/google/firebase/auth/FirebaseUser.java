/*
 * Stand-in for a Firebase Auth user (Firebase can't be reached here): its uid and the profile its
 * provider gave.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String phoneNumber;
    private final Uri photoUrl;

    FirebaseUser(String uid, String email, String displayName, String phoneNumber, Uri photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
