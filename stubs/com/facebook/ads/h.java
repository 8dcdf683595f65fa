/* Stand-in for Facebook Audience Network's ad error (an ad service that can't be had here); b() is the message. */
package com.facebook.ads;

public class h {
    private final String message;

    public h(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
