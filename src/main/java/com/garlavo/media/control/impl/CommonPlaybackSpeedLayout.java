/*
 * Builds a vertical stack of four equal-height rows, each with a reverse and a forward speed
 * button, and tracks one signed current speed that decides which button is selected. A click
 * toggles the button and goes through the shared itemClickListener. That listener first tells the
 * outside listener, then stores the speed: negative for reverse, null when deselected. It then
 * re-runs selection on every row, so only a button matching that speed stays selected. A
 * SpeedConfigurator holds a speed list and a callback that rebinds the existing rows to it by
 * index.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.RefreshCallback;
import com.garlavo.media.control.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class CommonPlaybackSpeedLayout extends CommonControlBar {

    private final List<SpeedItemHolder> items = new ArrayList<>();
    /**
     * Reuses the rows built in buildItems, pairing speed i with row i, so the speed list must not
     * hold more entries than there are rows, or items.get throws.
     */
    private final SpeedConfigurator configurator = new SpeedConfigurator(new RefreshCallback() {
        @Override
        public void refresh() {
            removeAllViews();
            List<Pair<Double, Double>> speeds = configurator.speeds;
            for (int i = 0; i < speeds.size(); ++i) {
                SpeedItemHolder holder = items.get(i);
                holder.bind(speeds.get(i), itemClickListener, currentSpeed);
                addView(holder.root);
            }
        }
    });
    private SpeedClickListener speedListener;
    private Double currentSpeed;
    public CommonPlaybackSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildItems(context);
    }


    protected void buildItems(Context context) {
        setClickable(false);
        setOrientation(LinearLayout.VERTICAL);
        // Four rows, each with weight 1 and height 0, so a weight sum of 4 splits the height
        // evenly.
        setWeightSum(4);

        ArrayList<Pair<Double, Double>> speeds = new ArrayList<Pair<Double, Double>>();

        // Each pair is (reverse, forward); a null reverse makes bind hide that row's reverse
        // button, leaving the forward speeds 2, 0.5, 0.25 and 0.125.
        speeds.add(Pair.create(null, 2d));
        speeds.add(Pair.create(null, 1 / 2d));
        speeds.add(Pair.create(null, 1 / 4d));
        speeds.add(Pair.create(null, 1 / 8d));

        LayoutInflater inflater = LayoutInflater.from(context);
        for (Pair<Double, Double> speed : speeds) {
            // Inflated against this layout without attaching, so LinearLayout params are produced
            // and can be changed before addView.
            View view = inflater.inflate(R.layout.m_controller_playback_speed_item, this, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
            SpeedItemHolder holder = new SpeedItemHolder(view, context);
            // Field initializers have already run, so itemClickListener is set; currentSpeed is
            // still null here, so every button starts unselected.
            holder.bind(speed, itemClickListener, currentSpeed);
            items.add(holder);
            addView(view);
        }
    }

    public SpeedConfigurator getPlaybackSpeedLayoutConfigurator() {
        return configurator;
    }

    public void setOnSpeedBtnClickListener(SpeedClickListener listener) {
        this.speedListener = listener;
    }

    private SpeedClickListener itemClickListener = new SpeedClickListener() {

        @Override
        public void onSpeedBtnClick(Double value, boolean isPositive, boolean selected) {
            // The outside listener runs before currentSpeed changes, so getCurrentSpeed called
            // from it still returns the previous speed.
            if (speedListener != null) {
                speedListener.onSpeedBtnClick(value, isPositive, selected);
            }

            if (selected) {
                // Example: selecting forward 0.5 stores 0.5, and selecting a reverse button with
                // value 2 stores -2; deselecting any button stores null, which clears every row.
                currentSpeed = isPositive ? value : -value;
            } else {
                currentSpeed = null;
            }
            refreshSelection();
        }
    };

    public Double getCurrentSpeed() {
        return currentSpeed;
    }

    @SuppressWarnings("unused")
    public void setCurrentSpeed(Double currentSpeed) {
        this.currentSpeed = currentSpeed;
        refreshSelection();
    }

    private void refreshSelection() {
        for (SpeedItemHolder item : items) {
            item.updateSelection(currentSpeed);
        }
    }

    public interface SpeedClickListener {
        void onSpeedBtnClick(Double value, boolean isPositive, boolean selected);
    }

    public static class SpeedItemHolder {

        private final View root;
        private final Context context;
        private final View reverseButton;
        private final TextView reverseText;
        private final View forwardButton;
        private final TextView forwardText;
        private Pair<Double, Double> speedPair;
        private SpeedClickListener listener;

        public SpeedItemHolder(View root, Context context) {
            this.root = root;
            this.context = context;
            reverseButton = root.findViewById(R.id.m_playback_speed_reverse);
            reverseText = root.findViewById(R.id.m_playback_speed_reverse_text);
            forwardButton = root.findViewById(R.id.m_playback_speed_forward);
            forwardText = root.findViewById(R.id.m_playback_speed_forward_text);

            if (reverseButton != null) {
                reverseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button flips its own state before the listener hears about it, so a
                        // second click on a selected button reports selected as false.
                        v.setSelected(!v.isSelected());
                        if (speedPair == null || listener == null) {
                            return;
                        }
                        // The reverse value is reported unsigned, with isPositive false; the
                        // layout's listener applies the minus sign.
                        listener.onSpeedBtnClick(speedPair.first, false, v.isSelected());
                    }
                });
            }

            if (forwardButton != null) {
                forwardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        if (speedPair == null || listener == null) {
                            return;
                        }
                        listener.onSpeedBtnClick(speedPair.second, true, v.isSelected());
                    }
                });
            }
        }

        /**
         * Must run before updateSelection, which reads speedPair without a null check; clicks
         * before binding only toggle the button.
         */
        public void bind(Pair<Double, Double> speed, SpeedClickListener listener, Double currentSpeed) {
            this.speedPair = speed;

            if (reverseText != null) {
                // The suffix is looked up by key and appended to the plain Double text, e.g. 0.5
                // followed by the suffix.
                String text = String.valueOf(speed.first) + ResourceStrings.getString(context, "nl.player.playbackspeedsuffix");
                reverseText.setText(text);
            }

            if (forwardText != null) {
                String text = String.valueOf(speed.second) + ResourceStrings.getString(context, "nl.player.playbackspeedsuffix");
                forwardText.setText(text);
            }

            if (reverseButton != null) {
                reverseButton.setVisibility(speedPair.first == null ? View.GONE : View.VISIBLE);
            }

            if (forwardButton != null) {
                forwardButton.setVisibility(speedPair.second == null ? View.GONE : View.VISIBLE);
            }

            setListener(listener);
            updateSelection(currentSpeed);
        }

        public void setListener(SpeedClickListener listener) {
            this.listener = listener;
        }


        // A negative current speed selects the reverse button.
        public void updateSelection(Double currentSpeed) {
            // Forward is checked first. Example: a current speed of 0.25 selects the forward
            // button of the row whose second value is 0.25, and -2 selects a reverse button whose
            // first value is 2; any other value clears both buttons.
            if (currentSpeed != null && currentSpeed.equals(speedPair.second)) {
                if (forwardButton != null) forwardButton.setSelected(true);
                if (reverseButton != null) reverseButton.setSelected(false);
            } else if (currentSpeed != null && speedPair.first != null && currentSpeed.equals(-speedPair.first)) {
                if (forwardButton != null) forwardButton.setSelected(false);
                if (reverseButton != null) reverseButton.setSelected(true);
            } else {
                if (forwardButton != null) forwardButton.setSelected(false);
                if (reverseButton != null) reverseButton.setSelected(false);
            }
        }
    }

    public static class SpeedConfigurator {

        private final List<Pair<Double, Double>> speeds = new ArrayList<>();
        private final RefreshCallback callback;

        /**
         * Private, so only the enclosing layout can create one, and each layout owns one
         * configurator wired to its rebinding callback.
         */
        private SpeedConfigurator(RefreshCallback callback) {
            this.callback = callback;
        }
    }
}
