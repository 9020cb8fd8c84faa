/*
 * Starts the live SDK with the app id and account type from IMConfig, then logs the current user
 * in with the stored signature.
 */
package com.elviro.annetconsultation.tencent;

import android.content.Context;

import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.ilive.ILiveInitializer;
import com.elviro.annetconsultation.tencent.ilive.ILiveLogin;

public class IMInitializer {

    static void initIMSdk(Context context) {

        // parseInt throws NumberFormatException if accountType is not numeric; the default "0"
        // parses to 0.
        ILiveInitializer.initILive(context, IMConfig.sdkAppId, Integer.parseInt(IMConfig.accountType));
        ILiveLogin.login(UserSession.getUserId(), IMConfig.userSig);
    }
}
