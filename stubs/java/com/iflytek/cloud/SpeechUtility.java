// Stand-in for the iFlytek MSC SDK (not served by any registry): start-up of the SDK; nothing to set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    /**
     * The params, such as the app id the SDK needs, are ignored here.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
