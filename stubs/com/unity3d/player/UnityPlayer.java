package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt). It holds the
 * activity the player runs in and prints each message a plug-in sends to a game object,
 * keeping it in a list that tests may read.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent, as "gameObject.method(message)". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unlike Unity, delivers nothing; only records and prints.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
