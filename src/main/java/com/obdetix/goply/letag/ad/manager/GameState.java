package com.obdetix.goply.letag.ad.manager;

import com.seldebex.UnityCall;

/**
 * The rating prompt: due when evaluate_Delays is set, ready once that many seconds have passed
 * since the game started.
 */
public class GameState {
	private static GameState instance = new GameState();

	public static GameState getInstance() {
		return instance;
	}

	public boolean shouldEvaluate() {
		return UnityCall.evaluate_Delays > 0;
	}

	public boolean isReady() {
		// With evaluate_Delays 30, this is ready 30000 ms after game_startTimeStamp, which is read
		// as milliseconds.
		return System.currentTimeMillis() - UnityCall.game_startTimeStamp >= UnityCall.evaluate_Delays * 1000L;
	}
}
