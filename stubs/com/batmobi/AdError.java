/* Stand-in for a Batmobi load error (an ad service that can't be had here). */
package com.batmobi;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMsg() {
        return message;
    }
}
