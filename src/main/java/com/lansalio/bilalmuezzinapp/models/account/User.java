package com.lansalio.bilalmuezzinapp.models.account;

/**
 * A user's profile as stored in the Firestore "users" collection, under the user's uid.
 */
public class User {

    private String uid;
    private String username;
    private String email;
    private String country;

    public User(String uid, String username, String email, String country) {
        this.uid = uid;
        this.username = username;
        this.email = email;
        this.country = country;
    }
}
