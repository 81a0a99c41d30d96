// Stand-in for com.facebook.share.widget.ShareButton (the Facebook SDK, a social sign-in service that
// can't be had here): a Button for layouts. A click runs the app's own click listener first (which
// may set the content), then shares the current content, if any, through the system's share chooser.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

public class ShareButton extends Button {

    private OnClickListener appListener;
    private ShareContent shareContent;

    public ShareButton(Context context) {
        this(context, null);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appListener != null) {
                    appListener.onClick(view);
                }
                if (shareContent != null) {
                    getContext().startActivity(ShareDialog.chooser(shareContent));
                }
            }
        });
    }

    /** The app's listener, run before the button shares (android:onClick comes here too). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        appListener = listener;
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }
}
