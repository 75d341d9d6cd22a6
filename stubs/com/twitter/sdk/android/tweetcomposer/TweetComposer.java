/*
 * Stand-in for Twitter Kit's tweet composer (Twitter can't be reached here): it opens Twitter's
 * web page for a new tweet with the text and link filled in.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.Twitter;

import java.net.URL;

public class TweetComposer {
    public static class Builder {
        private final Context context;
        private String text = "";
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public void show() {
            if (!Twitter.isInitialized()) {
                throw new IllegalStateException("Twitter is not initialized");
            }
            // Always opens Twitter's web page; the real composer opens the Twitter app when it is
            // installed and falls back to this page only otherwise.
            String page = "https://twitter.com/intent/tweet?text=" + Uri.encode(text)
                    + (url == null ? "" : "&url=" + Uri.encode(url.toString()));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
