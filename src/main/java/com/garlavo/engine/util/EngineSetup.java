/*
 * Re-initializes the network layer with the device user agent and a certificate flag that
 * SecureFlagUtil resolves from the trustAllCertificates setting, with false as its second
 * argument.
 */
package com.garlavo.engine.util;

import android.content.Context;

import com.garlavo.common.network.NetworkConfig;
import com.garlavo.common.util.DeviceUtils;
import com.garlavo.common.util.SecureFlagUtil;
import com.garlavo.engine.application.manager.AppConfig;

/**
 * Applies the engine-wide settings of the current configuration again.
 */
public class EngineSetup {

    public static void apply(Context context) {
        NetworkConfig.initialize(context, DeviceUtils.getUserAgent(context),
                SecureFlagUtil.resolve(AppConfig.settings.getBoolean("trustAllCertificates"), false));
    }
}
