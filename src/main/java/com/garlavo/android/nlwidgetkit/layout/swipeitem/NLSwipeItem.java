/*
 * Builds a swipeable row from two layouts named in XML attributes: an options layout pinned to the
 * right edge and, stacked above it, an OverlayContentView holding the content. Both are created in
 * the constructor. The options are added first, so the content draws on top and covers them. On
 * each layout pass the options are placed at the right edge, and their measured width is passed to
 * the content view as its scroll threshold. The content can then slide left by exactly that width
 * to reveal them.
 */
package com.garlavo.android.nlwidgetkit.layout.swipeitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavo.android.nlwidgetkit.R;

public class NLSwipeItem extends FrameLayout {

    /**
     * Wraps the content layout so it can be dragged; stays null when contentResId is absent or
     * resolves to 0.
     */
    private OverlayContentView contentView;
    private View optionsView;

    public NLSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NLSwipeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NLSwipeItem);
        // Each attribute is optional; a missing or zero resource id leaves that view null, and
        // init then skips adding it.
        if (typedArray.hasValue(R.styleable.NLSwipeItem_contentResId)) {
            int contentResId = typedArray.getResourceId(R.styleable.NLSwipeItem_contentResId, 0);
            if (contentResId != 0) {
                contentView = new OverlayContentView(getContext());
                contentView.inflateContent(contentResId);
            }
        }

        if (typedArray.hasValue(R.styleable.NLSwipeItem_optionsResId)) {
            int optionsResId = typedArray.getResourceId(R.styleable.NLSwipeItem_optionsResId, 0);
            if (optionsResId != 0) {
                // Inflating with this as parent but without attaching gives the view FrameLayout
                // layout params; init adds it afterwards.
                optionsView = LayoutInflater.from(getContext()).inflate(optionsResId, this, false);
            }
        }

        typedArray.recycle();
    }

    /**
     * Adding order sets drawing order: options first, underneath, and content last, on top.
     */
    private void init(AttributeSet attrs) {
        initAttributes(attrs);
        if (optionsView != null) {
            addView(optionsView);
        }
        if (contentView != null) {
            addView(contentView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onAfterInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (optionsView != null) {
            // The options span their measured width against the right edge and the full height;
            // for a width of 400 and options of 120 they occupy x 280 to 400.
            optionsView.layout(r - l - optionsView.getMeasuredWidth(), 0, r - l, b - t);
        }

        if (contentView != null && optionsView != null) {
            // Both views must exist; with no options the threshold stays 0, and the content cannot
            // slide at all.
            contentView.setScrollThreshold(optionsView.getMeasuredWidth());
        }
    }

    /**
     * Does nothing when no content layout was given, so the callback is silently dropped.
     */
    public void setOnItemDraggedCallback(OverlayContentView.OnItemDraggedCallback callback) {
        if (contentView != null) {
            contentView.setOnItemDraggedCallback(callback);
        }
    }

    /**
     * Hook for subclasses; it runs after super.onFinishInflate, so children declared in XML are
     * already added.
     */
    protected void onAfterInflate() {
    }
}
