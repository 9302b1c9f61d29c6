// Stand-in for Unity's UnityPlayer (engine not rebuilt): an empty view where the game would draw,
// and UnitySendMessage, which records and prints each message instead of delivering it to a scene.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /**
     * Every message sent to the game, oldest first, each as {gameObject, method, message}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Records the message and prints it as "UnitySendMessage obj.method: msg".
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[]{obj, method, msg});
        System.out.println("UnitySendMessage " + obj + "." + method + ": " + msg);
    }
}
