/*
 * Adds a position label to the marker seek bar's drag popup. When popup content is set, a ViewStub
 * inside it is inflated into the position content view, and the text view with the configured id
 * is looked up there. Each seek state update stores the state's position text and writes it to
 * that view before the base refreshes the popup.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.PlayerListener;

public class CommonPositionSeekBar extends CommonMarkerSeekBar
{

    private int popupPositionId;

    private TextView positionText;
    private CharSequence positionLabel;

    private View positionContent;

    public CommonPositionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonPositionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    /**
     * Without a context or attributes the default id is kept. This runs in the constructor, before
     * onFinishInflate attaches popup content, so the id is ready when setPositionContentView looks
     * it up.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            popupPositionId = R.id.m_popup_position;
            return;
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonPositionSeekBar, 0, 0);
        popupPositionId = array.getResourceId(R.styleable.M_CommonPositionSeekBar_m_popupPositionId, R.id.m_popup_position);
        array.recycle();
    }

    @Override
    protected void setPopupView(View view) {
        super.setPopupView(view);
        if (getPopupContent() != null) {
            ViewStub viewStub = getPopupContent().findViewById(R.id.m_popup_position_viewstub);
            // ViewStub.inflate replaces the stub in its parent, so a later setPopupView with the
            // same content finds no stub and keeps the earlier position view.
            if (viewStub != null) {
                setPositionContentView(viewStub.inflate());
            }
        }
    }

    protected void setPositionContentView(View view) {
        if (positionContent == view) {
            return;
        }

        positionText= null;
        positionContent = view;
        if (popupPositionId != 0 && positionContent != null) {
            positionText = positionContent.findViewById(popupPositionId);
            if(positionText != null) {
                // Applies the last stored label, so content attached after earlier updates still
                // shows the current position.
                positionText.setText(positionLabel);
            }
        }
    }

    protected View getPositionContentView() {
        return positionContent;
    }

    @Override
    protected void onSeekStateUpdated(PlayerListener.PlaybackState state) {
        // Stored even while the text is hidden, and written before super so that the popup is
        // measured and placed with the new text.
        this.positionLabel = state.positionText;
        if (positionText != null && positionText.getVisibility() == View.VISIBLE) {
            positionText.setText(positionLabel);
        }
        super.onSeekStateUpdated(state);
    }

}
