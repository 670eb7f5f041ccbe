/*
 * Text view that registers with the LocalizationManager registry while it is attached to a window,
 * except in the layout editor. setLocalizationText keeps the given key and shows the text the
 * configured localizer returns for it.
 */
package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.engine.application.manager.AppConfig;

public class NLTextView extends AppCompatTextView implements LocalizedView{
    protected String localization;

    public NLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registry is skipped in the layout editor preview, where isInEditMode returns true.
        if (!isInEditMode()) {
            LocalizationManager.getInstance().getRegistry().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detaches, the reverse of the attach order.
        if (!isInEditMode()) {
            LocalizationManager.getInstance().getRegistry().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private String localizationKey;
    public void setLocalizationText(String text) {
        localizationKey = text;
        // A null or empty key clears the text instead of being passed to the localizer.
        setText(TextUtils.isEmpty(text) ? "" : AppConfig.settings.localizer.localize(text));
    }
}
