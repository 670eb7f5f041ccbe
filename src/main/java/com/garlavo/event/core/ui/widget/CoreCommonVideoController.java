/*
 * Video controller that routes back actions and player lifecycle events to a ControllerListener,
 * and switches between a close panel and a top toolbar as playback is prepared. After inflation,
 * init finds the panels, sends both the close button and the toolbar navigation to onBackClicked,
 * and disables the top bar. Each lifecycle override runs the inherited handling first and then
 * calls the matching listener method, so the listener sees state the base class has already
 * updated.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.bt.btsport.boxoffice.R;
import com.garlavo.android.chromecast.nlplayer.NLCastCommonVideoController;
import com.garlavo.android.tracking.core.player.MediaAnalytics;
import com.garlavo.media.control.PlayerInfo;
import com.garlavo.media.control.listener.FullScreenChangedListener;
import com.garlavo.media.control.impl.CommonControlBar;

public class CoreCommonVideoController extends NLCastCommonVideoController {
  /**
   * Callbacks fired after the controller's own handling; onRelease2 passes on the clear flag given
   * to onRelease.
   */
  public interface ControllerListener {
    void onBackClicked();
    void onPreparing2(PlayerInfo playerInfo);
    void onPrepared2();
    void onCompletion2();
    void onRelease2(boolean clear);
  }

  private ControllerListener mListener;
  private View mClosePanel;
  private View mFullscreenBtn;
  private CommonControlBar mTopPanel;
  private MediaAnalytics mMediaAnalytics;

  public CoreCommonVideoController(Context context) {
    super(context);
  }

  public CoreCommonVideoController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CoreCommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Child views exist only after inflation, so the lookups wait until here.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    init();
  }

  private void init() {
    mClosePanel = findViewById(R.id.m_close_panel);
    findViewById(R.id.m_close_btn).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (mListener != null) {
          mListener.onBackClicked();
        }
      }
    });
    // mFullscreenBtn and mClosePanel are used without null checks by the visibility setters, so
    // the layout must hold these ids.
    mFullscreenBtn = findViewById(R.id.m_full_screen);
    mTopPanel = findViewById(R.id.m_controller_top_bar);
    // The top bar is optional; when it is absent, the close button is the only back control wired
    // here.
    if (mTopPanel != null) {
      Toolbar toolbar = mTopPanel.findViewById(R.id.m_controller_toolbar);
      toolbar.setTitleTextColor(getResources().getColor(R.color.white));
      toolbar.setNavigationIcon(R.drawable.icon_toolbar_back_selector);
      toolbar.setNavigationOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (mListener != null) {
            mListener.onBackClicked();
          }
        }
      });
      // The top bar starts unsupported and is enabled again in onPrepared or, while casting, in
      // onPreparing.
      mTopPanel.setSupported(false);
    }
  }

  /**
   * Call only after inflation; before that mClosePanel is null.
   */
  public void setCloseButtonVisible(boolean b) {
    if (b) {
      mClosePanel.setVisibility(VISIBLE);
    } else {
      mClosePanel.setVisibility(GONE);
    }
  }

  public void setFullScreenButtonVisible(boolean b) {
    if (b) {
      mFullscreenBtn.setVisibility(VISIBLE);
    } else {
      mFullscreenBtn.setVisibility(GONE);
    }
  }

  public void setMediaAnalytics(MediaAnalytics analytics) {
    mMediaAnalytics = analytics;
  }

  public void setControllerListener(ControllerListener l) {
    mListener = l;
  }

  @Override
  public void setOnFullScreenChangedListener(FullScreenChangedListener listener) {
    super.setOnFullScreenChangedListener(listener);
  }

  /**
   * While preparing, the close panel is the way back. Once prepared it is hidden and the top bar,
   * with its back navigation, takes over. Media sent to the cast device is never prepared here, so
   * while casting the top bar, with its back and cast buttons, stays up in place of the close panel.
   */
  @Override protected void onPreparing(PlayerInfo info) {
    super.onPreparing(info);
    // Both settings come from one check: true hides the close panel and enables the top bar, false
    // does the reverse.
    setCloseButtonVisible(!isMediaConnectionEnabled());
    if (mTopPanel != null) {
      mTopPanel.setSupported(isMediaConnectionEnabled());
      if (mShowingControlBar && isMediaConnectionEnabled()) {
        mTopPanel.show(false);
      }
    }
    if (mListener != null) {
      mListener.onPreparing2(info);
    }
  }

  @Override protected void onPrepared() {
    super.onPrepared();
    // The close panel hides and the top bar is enabled whether or not casting is active.
    setCloseButtonVisible(false);
    if (mTopPanel != null) {
      mTopPanel.setSupported(true);
    }
    if (mListener != null) {
      mListener.onPrepared2();
    }
  }

  @Override protected void onCompletion() {
    super.onCompletion();
    if (mListener != null) {
      mListener.onCompletion2();
    }
  }

  @Override protected void onRelease(boolean clear) {
    super.onRelease(clear);
    if (mListener != null) {
      mListener.onRelease2(clear);
    }
  }
}
