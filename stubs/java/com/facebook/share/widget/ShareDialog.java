// Stand-in for com.facebook.share.widget.ShareDialog (the Facebook SDK, a social sign-in service that
// can't be had here): hands a link to the system's share chooser (ACTION_SEND, plain text: the title
// and the link), started from the activity or fragment the dialog belongs to.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private final Activity activity;
    private final Fragment fragment;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ShareDialog(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** The chooser can share links. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareContent content) {
        Intent chooser = chooser(content);
        if (fragment != null) {
            fragment.startActivity(chooser);
        } else {
            activity.startActivity(chooser);
        }
    }

    static Intent chooser(ShareContent content) {
        String title = content instanceof ShareLinkContent ? ((ShareLinkContent) content).getContentTitle() : null;
        String link = content.getContentUrl() == null ? "" : content.getContentUrl().toString();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, title == null || title.isEmpty() ? link : title + " " + link);
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        return Intent.createChooser(send, null);
    }
}
