// Stand-in for the Unity player (the host program that loads this SDK): it only logs each message
// that the SDK sends to a Unity game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
