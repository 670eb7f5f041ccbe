/*
 * Video view that, in every constructor, marks its surface secure or not from the "secureVideo"
 * app config parameter, with true passed to SecureFlagUtil as the fallback.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.common.util.SecureFlagUtil;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.media.control.impl.CommonVideoView;

public class CoreCommonVideoView extends CommonVideoView {
  public CoreCommonVideoView(Context context) {
    super(context);
    init();
  }

  public CoreCommonVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CoreCommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Runs after the base constructor, so the surface setting is applied once the inherited setup is
   * done.
   */
  private void init() {
    setSurfaceViewSecure(SecureFlagUtil.toBoolean(AppConfig.INSTANCE.getParam("secureVideo"), true));
  }
}
