// Stand-in for com.facebook.share.model.ShareContent (the Facebook SDK, a social sign-in service that
// can't be had here): something to share, with the link it points to.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {

    private final Uri contentUrl;

    ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
