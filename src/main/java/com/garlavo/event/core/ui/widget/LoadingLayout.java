/*
 * Frame that inflates its own loading layout and switches between a progress area and a message
 * with an icon and optional retry text. Taps on the content panel call the RetryListener unless
 * setRetryEnabled(false) has disabled the panel.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.btsport.boxoffice.R;

public class LoadingLayout extends FrameLayout implements View.OnClickListener {

  private View loadingTop;
  private ImageView iconView;
  private TextView messageView;
  private TextView retryMessageView;
  private View contentPanel;

  private RetryListener retryListener;

  public LoadingLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflated with attachToRoot true, so the inflated views become children of this frame.
    LayoutInflater.from(getContext()).inflate(R.layout.comp_loading_layout, this, true);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    loadingTop = findViewById(R.id.loading_top);
    // The icon id comes from the support library's resources, not from this module's.
    iconView = findViewById(android.support.v4.R.id.icon);
    messageView = findViewById(R.id.message);
    retryMessageView = findViewById(R.id.retry_message);
    contentPanel = findViewById(R.id.content_panel);
    // contentPanel must exist in the layout, since it is dereferenced here.
    contentPanel.setOnClickListener(this);
  }

  public void setRetryEnabled(boolean enabled) {
    if (enabled) {
      contentPanel.setEnabled(true);
    } else {
      contentPanel.setEnabled(false);
    }
  }

  @Override
  public void onClick(View v) {
    if (retryListener != null) {
      retryListener.onRetry();
    }
  }

  /**
   * Only visibility changes here; the texts and icon from an earlier showMessage are kept for the
   * next one.
   */
  public void showLoading() {
    setViewVisible(loadingTop, true);
    setViewVisible(iconView, false);
    setViewVisible(messageView, false);
    setViewVisible(retryMessageView, false);
  }

  public void showMessage(int iconRes, String message, CharSequence retryMessage) {
    setViewVisible(loadingTop, false);
    setViewVisible(iconView, true);
    // Empty or null text hides its view and leaves its old text in place.
    setViewVisible(messageView, !TextUtils.isEmpty(message));
    setViewVisible(retryMessageView, !TextUtils.isEmpty(retryMessage));
    if (!TextUtils.isEmpty(message)) {
      messageView.setText(message);
    }
    if (!TextUtils.isEmpty(retryMessage)) {
      retryMessageView.setText(retryMessage);
    }
    // Passing -1 keeps the icon already set.
    if (iconRes != -1) {
      iconView.setImageResource(iconRes);
    }
  }

  public void setOnRetryListener(RetryListener l) {
    retryListener = l;
  }

  /**
   * Views missing from the layout are skipped.
   */
  private static void setViewVisible(View v, boolean visible) {
    if (v != null) {
      v.setVisibility(visible ? VISIBLE : GONE);
    }
  }

  public interface RetryListener {
    void onRetry();
  }
}
