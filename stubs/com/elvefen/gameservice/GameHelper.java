package com.elvefen.gameservice;

/**
 * Stand-in for the Google Play games sign-in helper (the sign-in service is not rebuilt): the
 * listener the plug-in implements, and a games client with no player signed in.
 */
public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class GamesClient {
        /** No player is signed in to the games service here. */
        public String getCurrentPlayerId() {
            return null;
        }
    }

    public GamesClient getGamesClient() {
        return new GamesClient();
    }
}
