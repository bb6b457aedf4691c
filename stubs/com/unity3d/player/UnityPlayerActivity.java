package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the activity the Unity player runs in: it only makes itself the player's
 * current activity, as the engine does before any plug-in is created.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates no player view, unlike Unity.
        UnityPlayer.currentActivity = this;
    }
}
