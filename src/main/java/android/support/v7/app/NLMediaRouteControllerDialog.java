/*
 * Customizes the media route controller dialog by adjusting its title area after the base class
 * does its work. onCreate lets the base dialog build its layout, then finds the title and subtitle
 * views, puts a localized label on the stop button and reapplies the stored controls flag. Each
 * update pass lets the base class refresh first, then sets how the title wraps. It also replaces
 * the title with a localized message when the route is mirroring a screen, when there is no
 * playback state, or when the metadata has neither a title nor a subtitle. setControlsEnabled
 * works before or after onCreate because the flag is kept in a field.
 */
package android.support.v7.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.chromecast.CastLocalizer;
import com.garlavo.android.chromecast.CastResourceIds;

public class NLMediaRouteControllerDialog extends MediaRouteControllerDialog {
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Defaults to true, so the controls show unless they were hidden before the dialog was built.
     */
    private boolean controlsEnabled = true;

    public NLMediaRouteControllerDialog(Context context) {
        super(context);
    }

    public NLMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups come after super.onCreate because the base dialog sets up its content view
        // there.
        titleView = findViewById(CastResourceIds.CastIds.mr_control_title);
        subtitleView = findViewById(CastResourceIds.CastIds.mr_control_subtitle);
        TextView stopCastBtn = findViewById(android.R.id.button1);
        // The null check keeps a layout without button1 from failing here.
        if (stopCastBtn != null) {
            stopCastBtn.setText(CastLocalizer.getInstance().getString(getContext(), CastResourceIds.CastStrings.nl_cast_stopcasting));
        }
        // Reapplies a choice made before onCreate, when setControlsEnabled could only record the
        // flag because the layout did not exist yet.
        setControlsEnabled(controlsEnabled);
    }

    /**
     * Shows or hides the playback controls; kept for onCreate when the dialog is not built yet.
     */
    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        // Before onCreate the layout is null, so only the field changes and onCreate applies it
        // later.
        if (mDefaultControlLayout != null) {
            mDefaultControlLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void updateArtIconIfNeeded() {
        super.updateArtIconIfNeeded();
    }

    @Deprecated
    protected int getContentViewHeight() {
        return getDefaultControlLayoutHeight();
    }

    protected int getDefaultControlLayoutHeight() {
        if (mDefaultControlLayout != null) {
            // Returns the height from the layout params, not the measured height, so it can be a
            // fixed pixel size or a negative constant such as MATCH_PARENT (-1) or WRAP_CONTENT
            // (-2); it returns 0 before the layout exists.
            return mDefaultControlLayout.getLayoutParams().height;
        }
        return 0;
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void update(boolean metadataChanged) {
        super.update(metadataChanged);

        // If either view was not found, the title is left exactly as the base class set it.
        if (titleView == null || subtitleView == null) return;

        // Let the title wrap to two lines when there is no subtitle
        if (!TextUtils.isEmpty(titleView.getText()) && TextUtils.isEmpty(subtitleView.getText())) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        } else {
            titleView.setSingleLine(true);
        }

        // The wrap decision above reads the texts the base update just set, before any replacement
        // title below is applied.
        CharSequence metaTitle = mDescription == null ? null : mDescription.getTitle();
        boolean hasMetaTitle = !TextUtils.isEmpty(metaTitle);
        CharSequence metaSubtitle = mDescription == null ? null : mDescription.getSubtitle();
        boolean hasMetaSubtitle = !TextUtils.isEmpty(metaSubtitle);
        // A route reports -1 when it has no presentation display, so any other id means the screen
        // is being mirrored.
        boolean isMirroring = mRoute.getPresentationDisplayId() != -1;

        // Order of precedence: mirroring first, then a missing or STATE_NONE state, then empty
        // metadata; in any other case the title set by the base class stays.
        if (isMirroring) {
            titleView.setText(CastLocalizer.getInstance().getString(getContext(), CastResourceIds.CastStrings.nl_cast_controller_castingscreen));
        } else if (mState == null || mState.getState() == PlaybackStateCompat.STATE_NONE) {
            titleView.setText(CastLocalizer.getInstance().getString(getContext(), CastResourceIds.CastStrings.nl_cast_controller_nomediaselected));
        } else {
            if (!hasMetaTitle && !hasMetaSubtitle) {
                titleView.setText(CastLocalizer.getInstance().getString(getContext(), CastResourceIds.CastStrings.nl_cast_controller_noinfoavailable));
            }
        }
    }

    @Override
    protected void updateLayoutHeightInternal(boolean animate) {
        super.updateLayoutHeightInternal(animate);
    }

    @Override
    protected int getDesiredArtHeight(int originalWidth, int originalHeight) {
        return super.getDesiredArtHeight(originalWidth, originalHeight);
    }
}
