/*
 * Stand-in for the Facebook platform (stubs/): sign-in, the social graph (friends), app requests
 * and link shares. The person signed in on the device is a setting of this stand-in; every answer
 * is computed from it and from the calls made.
 */
package com.dravorio.stubs;

import java.util.ArrayList;
import java.util.List;

public class FacebookPlatform {

    /** One Facebook user: id, name, email. */
    public static final class Person {
        public final String id;
        public final String name;
        public final String email;

        public Person(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }

        /** Profile picture URL at the given size. */
        public String avatar(int width, int height) {
            return "https://graph.facebook.example/" + id + "/picture?width=" + width + "&height=" + height;
        }
    }

    private static Person deviceAccount = new Person("fb-10001", "Alice Player", "alice@mail.example");
    private static final Person[] graph = {
            new Person("fb-10001", "Alice Player", "alice@mail.example"),
            new Person("fb-10002", "Bob Builder", "bob@mail.example"),
            new Person("fb-10003", "Carol Tiles", "carol@mail.example"),
            new Person("fb-10004", "Dave Merge", "dave@mail.example"),
    };
    private static Person signedIn;
    private static int nextId = 1;

    /** Who signs in on this device from now on (a test's call). */
    public static synchronized void setDeviceAccount(Person person) {
        deviceAccount = person;
    }

    /** Signs the device's person in; returns them, with an access token. */
    public static synchronized Person logIn() {
        signedIn = deviceAccount;
        return signedIn;
    }

    public static synchronized String accessToken() {
        return signedIn == null ? null : "fbtoken-" + signedIn.id;
    }

    public static synchronized void logOut() {
        signedIn = null;
    }

    public static synchronized boolean isSignedIn() {
        return signedIn != null;
    }

    /** The signed-in person's friends: everyone else in the graph; empty when nobody is signed in. */
    public static synchronized List<Person> friends() {
        List<Person> friends = new ArrayList<>();
        for (Person person : graph) {
            if (signedIn != null && !person.id.equals(signedIn.id)) {
                friends.add(person);
            }
        }
        return friends;
    }

    /** Sends an app request; returns its id, or null when nobody is signed in or it has no message. */
    public static synchronized String appRequest(String title, String message) {
        if (signedIn == null || message == null || message.isEmpty()) {
            return null;
        }
        return "request-" + (nextId++);
    }

    /** Shares a link; returns the post id, or null when nobody is signed in or the link is empty. */
    public static synchronized String shareLink(String link, String quote) {
        if (signedIn == null || link == null || link.isEmpty()) {
            return null;
        }
        return signedIn.id + "_post-" + (nextId++);
    }
}
