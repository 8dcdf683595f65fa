/*
 * Stand-in for Facebook Audience Network's native ad, under the obfuscated name the code calls (an
 * ad service that can't be had here). e() is the icon, g() the title, a(view, views) registers the
 * clickable views, a(listener) sets the event listener, w() unregisters.
 */
package com.facebook.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class y {
    private final String title;
    private final String body;
    private final String callToAction;
    private final a_2 icon;
    private d listener;
    private final List<View> registered = new ArrayList<>();

    public enum b_2 {
        e
    }

    /** The ad's icon; a() is its url. */
    public static class a_2 {
        private final String url;

        a_2(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }

    public y(String title, String body, String iconUrl, String callToAction) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = new a_2(iconUrl);
    }

    public a_2 e() {
        return icon;
    }

    public String g() {
        return title;
    }

    public String h() {
        return body;
    }

    public String k() {
        return callToAction;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(View view, List<View> clickable) {
        w();
        for (View v : clickable) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) {
                        listener.onAdClicked(y.this);
                    }
                }
            });
            registered.add(v);
        }
    }

    public void w() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }
}
