// Stand-in for the ELva (AIHelp) customer-service chat SDK: only remembers the host activity.
package com.ljoy.chatbot.sdk;

import android.app.Activity;

public class ELvaChatServiceSdk {
    private static Activity hostActivity;

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }
}
