/*
 * Reports an analytics event through MobclickAgent, either as a plain counted event or as one
 * carrying a numeric value.
 */
package com.example.mylibrary.Tool;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

//友盟统计
public class UMStatistic {

    // type 0: counted event; otherwise a calculated event with value.
    public static void postUMEvent(Context context, int type, String eventId, HashMap<String, String> map, int value) {
        // value is ignored when type is 0.
        if (type == 0) {
            MobclickAgent.onEvent(context, eventId, map);
        } else {
            MobclickAgent.onEventValue(context, eventId, map, value);
        }
    }
}
