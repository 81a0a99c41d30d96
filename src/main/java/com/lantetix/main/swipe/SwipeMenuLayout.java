package com.lantetix.main.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a SwipeMenuListView: the adapter's view, with the row's menu just beyond its right
 * edge. Sliding the row left by up to the menu's width brings the menu into view.
 */
class SwipeMenuLayout extends FrameLayout {

    final SwipeMenu menu;
    final LinearLayout menuView;
    View content;
    int position;
    private float offset;

    SwipeMenuLayout(Context context, SwipeMenu menu, final SwipeMenuListView list) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView itemView = new TextView(context);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            itemView.setBackground(item.background);
            itemView.setText(item.title);
            itemView.setTextColor(item.titleColor);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            itemView.setGravity(Gravity.CENTER);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.menuItemClicked(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(itemView);
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        setOffset(0);
    }

    void setContent(View view) {
        if (view != content) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Slides the row: 0 closed, -menu width fully open. */
    void setOffset(float value) {
        offset = Math.max(-menu.getWidth(), Math.min(0, value));
        if (content != null) {
            content.setTranslationX(offset);
        }
        menuView.setTranslationX(menu.getWidth() + offset);
    }

    float getOffset() {
        return offset;
    }

    boolean isOpen() {
        return offset < 0;
    }

    /** Whether x (in this row) falls on the part of the menu in view. */
    boolean onMenu(float x) {
        return isOpen() && x >= getWidth() + offset;
    }
}
