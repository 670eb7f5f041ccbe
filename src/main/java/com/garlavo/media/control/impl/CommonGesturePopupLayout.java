/*
 * Fills this layout with a level or a seek time and shows it in a PopupWindow, made on first use
 * and centred over the anchor's window. A GestureStrategy shared by several popups dismisses
 * whichever showed last before another one shows.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlavo.media.R;

/**
 * Content of the popup a gesture shows over the player: a level in percent, or a seek target with
 * the current position.
 */
public class CommonGesturePopupLayout extends LinearLayout {

    private PopupWindow popupWindow;
    private GestureStrategy strategy;

    public CommonGesturePopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureStrategy(GestureStrategy strategy) {
        this.strategy = strategy;
    }

    public void showLevel(View anchor, float level) {
        // A level of 0.456 becomes round(45.6) = 46, shown as "46%"; the progress bar is optional
        // in the layout.
        int percent = Math.round(level * 100);
        TextView text = findViewById(R.id.m_gesture_popup_text);
        text.setText(percent + "%");
        ProgressBar bar = findViewById(R.id.m_gesture_popup_level);
        if (bar != null) {
            bar.setProgress(percent);
        }
        show(anchor);
    }

    public void showSeek(View anchor, long target, long now, boolean live) {
        TimeFormat format = new DefaultTimeFormat(getContext());
        TextView text = findViewById(R.id.m_gesture_popup_text);
        // A target of 65000 and a now of 125000 show "01:05 / 02:05".
        text.setText(format.format(target, live) + " / " + format.format(now, live));
        show(anchor);
    }

    private void show(View anchor) {
        if (strategy != null) {
            // The strategy dismisses another showing popup before this one appears.
            strategy.onShow(this);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // An anchor that is not attached to a window has no token, so nothing is shown; a popup
        // that is already showing keeps its place while its text changes, since this layout is its
        // content.
        if (!popupWindow.isShowing() && anchor.getWindowToken() != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shared by popups that must not show at the same time.
     */
    public static class GestureStrategy {

        /**
         * The popup shown last; it stays set after that popup is dismissed, and dismissing it
         * again does nothing since dismiss checks isShowing.
         */
        private CommonGesturePopupLayout showing;

        void onShow(CommonGesturePopupLayout popup) {
            if (showing != null && showing != popup) {
                showing.dismiss();
            }
            showing = popup;
        }
    }
}
