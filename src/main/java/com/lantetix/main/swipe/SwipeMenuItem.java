package com.lantetix.main.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One action behind a row: width in px (0 by default, so an unsized item takes no room), an
 * optional background and a centred title.
 */
public class SwipeMenuItem {

    Drawable background;
    int width;
    String title;
    int titleColor = Color.BLACK;
    int titleSize = 14;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
