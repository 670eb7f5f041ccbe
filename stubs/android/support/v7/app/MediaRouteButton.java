// Stand-in for the support mediarouter's MediaRouteButton (not served): draws its remote indicator and, when
// clicked, shows the route chooser, or the route controller while a cast route is selected.
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    private Drawable remoteIndicator;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        remoteIndicator = drawable;
        requestLayout();
        invalidate();
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return showDialog();
    }

    /**
     * The library's button returns false when not attached or when its dialog is already showing.
     * This stub shows a new dialog anyway.
     */
    public boolean showDialog() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // The library's button throws IllegalStateException when no FragmentActivity is found;
        // this stub returns false.
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        if (MediaRouter.getInstance(context).getSelectedRoute().isDefault()) {
            dialogFactory.onCreateChooserDialogFragment().show(fm, "android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        } else {
            dialogFactory.onCreateControllerDialogFragment().show(fm, "android.support.v7.mediarouter:MediaRouteControllerDialogFragment");
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = remoteIndicator == null ? 0 : remoteIndicator.getIntrinsicWidth();
        int h = remoteIndicator == null ? 0 : remoteIndicator.getIntrinsicHeight();
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (remoteIndicator != null) {
            remoteIndicator.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            remoteIndicator.draw(canvas);
        }
    }
}
