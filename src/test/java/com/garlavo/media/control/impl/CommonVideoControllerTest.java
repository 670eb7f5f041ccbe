package com.garlavo.media.control.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.control.PlayerInfo;
import com.garlavo.media.control.VCIDFrameLayout;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.VCIDTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonVideoControllerTest {

    private static final String URL = "http://127.0.0.1:8088/media/event.mp4";

    private CommonVideoController controller;
    private CommonSeekGroup seekGroup;
    private TextView position;
    private TextView duration;
    private View playingOnly;
    private TextView title;

    @Before
    public void setUp() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.addView(new VideoView(activity));
        controller = new CommonVideoController(activity);
        seekGroup = new CommonSeekGroup(activity, null);
        SeekBar bar = new SeekBar(activity);
        bar.setMax(1000);
        seekGroup.setSeekBar(bar);
        seekGroup.setPosition(position = new TextView(activity));
        seekGroup.setDuration(duration = new TextView(activity));
        playingOnly = new View(activity);
        playingOnly.setTag("visible=playback && !paused");
        title = new TextView(activity);
        title.setTag("text=${titleText}");
        FrameLayout panel = new FrameLayout(activity);
        panel.addView(seekGroup);
        panel.addView(title);
        controller.addView(panel);
        controller.addView(playingOnly);
        controller.addView(new VCIDFrameLayout(activity, null));
        root.addView(controller);
        activity.setContentView(root);
        controller.refreshComponents();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void opensMediaPlaysItAndShowsPositionOnTheSeekViews() {
        controller.editTexts().setTitleText("Final").commit();
        assertEquals(View.GONE, playingOnly.getVisibility());

        controller.openMedia(new PlayerInfo(URL));
        play(2250);

        assertTrue(controller.isPlaying());
        assertEquals("Final", title.getText().toString());
        assertEquals(View.VISIBLE, playingOnly.getVisibility());
        assertEquals("01:00", duration.getText().toString());
        assertEquals("00:02", position.getText().toString());
        assertEquals(2250 / 60000f, controller.getSeekState().percent, 0.01f);

        controller.togglePauseResume();
        assertFalse(controller.isPlaying());
        assertEquals(View.GONE, playingOnly.getVisibility());

        controller.trackSeekGroupDragging(seekGroup, 0.5f);
        assertEquals("00:30", controller.getSeekState().dragText.toString());
        assertEquals("00:02", position.getText().toString());
        controller.finishSeekGroupDragging(0.5f);
        play(100);
        assertEquals(30000, controller.getCurrentPosition());
        assertEquals("00:30", position.getText().toString());
    }

    @Test
    public void thumbnailsBarBuiltInCodeIsLaidOutAndHasNoSeekPositionBeforeADrag() {
        CommonThumbnailsSeekBar bar = new CommonThumbnailsSeekBar(controller.getContext(), null);
        controller.addView(bar);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bar.getWidth() > 0);
        assertEquals(-1, bar.getSeekPosition());
    }

    @Test
    public void horizontalSwipeSeeksForwardWhenTheSeekGestureIsOn() {
        controller.openMedia(new PlayerInfo(URL));
        play(1000);
        controller.setSupportedGestures(CommonVideoController.GESTURE_SCROLL_HORIZONTAL_SEEK);
        int width = controller.getWidth();
        float start = controller.getSeekState().dragPercent;

        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 10);
        for (int i = 1; i <= 5; i++) {
            touch(down, MotionEvent.ACTION_MOVE, 10 + width * i / 10);
        }
        touch(down, MotionEvent.ACTION_UP, 10 + width / 2);
        play(100);

        // Half the width moves the target by 0.1 * 0.5 of the 60 s duration.
        assertEquals(start * 60000 + 3000 + 100, controller.getCurrentPosition(), 50);
    }

    private void touch(long downTime, int action, float x) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 100, 0);
        controller.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void vcidTagsShowTheUserOverlayAndKillTheSession() {
        final VCIDTag[] killed = new VCIDTag[1];
        controller.setOnVCIDKillSessionListener(new CommonVideoController.OnVCIDKillSessionListener() {
            @Override
            public boolean onKillSession(VCIDTag tag) {
                killed[0] = tag;
                return false;
            }
        });
        controller.setUserOverlayMsg("42:viewer");
        controller.setUserOverlayId("42");
        PlayerInfo info = new PlayerInfo(URL);
        info.setVcidState(1);
        controller.openMedia(info);
        play(500);

        controller.onID3DataStreamUpdate(0, 0, id3("User Name Overlay", "", "start"), 0);
        TextView overlay = findText(controller, "42:viewer");
        assertEquals(View.VISIBLE, overlay.getVisibility());

        controller.onID3DataStreamUpdate(0, 0, id3("Kill User Session", "41", "start"), 0);
        assertNull(killed[0]);
        assertTrue(controller.isPrepared());

        controller.onID3DataStreamUpdate(0, 0, id3("Kill User Session", "42", "start"), 0);
        assertEquals("42", killed[0].data);
        assertFalse(controller.isPrepared());
        assertEquals(1, controller.getControllerState());
    }

    private static byte[] id3(String name, String data, String status) {
        String xml = "ID3\u0004PRIV<vcid><name>" + name + "</name><type>t</type><data>" + data
                + "</data><status>" + status + "</status></vcid>";
        return xml.getBytes(StandardCharsets.UTF_8);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
