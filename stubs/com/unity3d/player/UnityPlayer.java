// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (unity-classes.jar, served by no
// registry). There is no game engine here: each message for the game is printed and kept in SENT, in
// order, so that tests and the start command can read what the game would have received.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** The activity that shows the game; UnityPlayerActivity sets it in onCreate. */
    public static Activity currentActivity;

    /** One message sent to a game object. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String payload;

        Message(String gameObject, String method, String payload) {
            this.gameObject = gameObject;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + payload + ")";
        }
    }

    /** Every message sent so far, oldest first. Callers come from several threads; readers iterate over a copy. */
    public static final List<Message> SENT = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        Message message = new Message(gameObject, method, payload);
        SENT.add(message);
        System.out.println("UnitySendMessage " + message);
    }
}
