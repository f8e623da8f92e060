package com.elmetia.open;

import com.elmetia.leaderboard.LeaderboardApi;

/**
 * Leaderboard
 */
public class KTLeaderboard {

	private static final String TAG = "KTLeaderboar";

	/**
	 * Callback, the current user's friends list
	 */
	public interface OnGetFriendsLeaderboardListener {

		/**
		 * Callback of list obtained on friends leaderboard
		 * 
		 * @param isFetchSuccessful The game success in getting leaderboard information of the current user.
		 * @param leaderboardId The leaderboard ID.
		 * @param paginator  An object of KTLeaderboardPaginator that is included details of leaderboards such as the score of the current user and the rank values.
		 * @param error An error object
		 */
		void onGetFriendsLeaderboardResult(boolean isFetchSuccessful, String leaderboardId, KTLeaderboardPaginator paginator, KTError error);
	}

	/**
	 * Callback, the global leaderboard
	 */
	public interface OnGetLeaderboardListener {

		/**
		 * Callback of getting global leaderboard
		 * 
		 * @param isFetchSuccessful The game success in getting leaderboard information of the current user.
		 * @param leaderboardId The leaderboard ID.
		 * @param paginator  An object of KTLeaderboardPaginator that is included details of leaderboards such as the score of the current user and the rank values.
		 * @param error An error object
		 */
		void onGetLeaderboardResult(boolean isFetchSuccessful, String leaderboardId, KTLeaderboardPaginator paginator, KTError error);
	}

	/**
	 * Callback of game leaderboard
	 */
	public interface OnGetGameLeaderboardListener {

		/**
		 * Callback of getting this user's game leaderboard
		 * 
		 * @param isFetchSuccessful The game success in getting leaderboard information of the current user.
		 * @param leaderboardId The leaderboard ID.
		 * @param paginator  An object of KTLeaderboardPaginator that is included details of leaderboards such as the score of the current user and the rank values.
		 * @param error An error object
		 */
		void onGetGameLeaderboardResult(boolean isFetchSuccessful, String leaderboardId, KTLeaderboardPaginator paginator, KTError error);
	}

	/**
	 * Callback, reporting scores
	 */
	public interface OnReportScoreListener {

		/**
		 * Callback when the current user reported mark
		 * 
		 * @param isReportSuccessful Whether to report mark successfully
		 * @param leaderboardId The reported leaderboard ID
		 * @param score The reported score
		 * @param scoreTag ScoreTag
		 * @param error An error object
		 */
		void onReportScoreResult(boolean isReportSuccessful, String leaderboardId, long score, String scoreTag, KTError error);
	}

	/**
	 * Gets the friends leaderboard
	 */
	public static void friendsLeaderboard(String leaderboardId, int startIndex, int count, OnGetFriendsLeaderboardListener listener) {
		// startIndex and count pass through unchanged, and this layer does no range checks.
		LeaderboardApi.loadFriendsLeaderboard(leaderboardId, startIndex, count, listener);
	}

	/**
	 * Gets the last friends leaderboard
	 */
	public static void lastFriendLeaderboard(String leaderboardId, int startIndex, int count, OnGetFriendsLeaderboardListener listener) {
		// Takes the same parameters as friendsLeaderboard. Only the LeaderboardApi call differs.
		LeaderboardApi.loadLastFriendsLeaderboard(leaderboardId, startIndex, count, listener);
	}

	/**
	 * Gets the global leaderboard
	 */
	public static void globalLeaderboard(String leaderboardId, int startIndex, int count, OnGetLeaderboardListener listener) {
		// Global results arrive through OnGetLeaderboardListener, which is a different interface
		// from the friends variants.
		LeaderboardApi.loadGlobalLeaderboard(leaderboardId, startIndex, count, listener);
	}

	/**
	 * Gets the last global leaderboard
	 */
	public static void lastGlobalLeaderboard(String leaderboardId, int startIndex, int count, OnGetLeaderboardListener listener) {
		// Takes the same parameters as globalLeaderboard. Only the LeaderboardApi call differs.
		LeaderboardApi.loadLastGlobalLeaderboard(leaderboardId, startIndex, count, listener);
	}

	/**
	 * Gets the game leaderboard
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void gameLeaderboard(String leaderboardId, int startIndex, int count, OnGetGameLeaderboardListener listener) {
		// Still forwards to LeaderboardApi. Results come through OnGetGameLeaderboardListener.
		LeaderboardApi.loadGameLeaderboard(leaderboardId, startIndex, count, listener);
	}

	/**
	 * Reports a score
	 * 
	 * @param score The value to be reported
	 * @param leaderboardId Leaderboard ID
	 * @param scoreTag The extra information that associated with the score, NULL can be input as the scoretag.
	 * @param listener A callback when the custom scoring
	 */
	public static void reportScore(long score, String leaderboardId, String scoreTag, OnReportScoreListener listener) {
		// The argument order changes here: the public method takes score first, while
		// LeaderboardApi takes leaderboardId first. Keep both orders in mind when editing either
		// signature.
		LeaderboardApi.reportScore(leaderboardId, score, scoreTag, listener);
	}

}
