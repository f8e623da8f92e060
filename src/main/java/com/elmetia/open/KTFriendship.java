package com.elmetia.open;

import com.elmetia.friend.FriendsListener;
import com.elmetia.social.StateSync;

import java.util.ArrayList;

/**
 * Friend manager
 */
public class KTFriendship {
    private static final String TAG = "KTFriendship";

    /**
     * The callback used to add a friend results.
     */
    public interface OnAddFriendsListener {
        /**
         * Add a friend, the callback
         * 
         * @param isAddSuccessful The task to add a friend is successful or failed
         * @param userIdsCount The number of users to be added to the UserIDs
         * @param error An error object
         */
        void onAddFriendResult(boolean isAddSuccessful, int userIdsCount, KTError error);
    }

    /**
     * Obtains the callback of the friend list
     */
    public interface OnGetFriendsListener {
        /**
         * Get the friend list, the callback
         * 
         * @param isGetFriendsSuccessful Whether to successfully get friends list
         * @param friendsList Array of friends
         * @param friendsCount length of array, the number of friends
         * @param error An error object
         */
        void onGetFriendsResult(boolean isGetFriendsSuccessful, ArrayList<KTUser> friendsList, int friendsCount, KTError error);
    }

    /**
     * Display the friend's request log view
     */
    public static void showFriendRequestsView() {
        // Opens the request view through StateSync. No result is reported back to the caller.
        StateSync.showFriendRequestsView();
    }

    /**
     * Add a friend request.
     * 
     * @param targetUserIdCount The number of users to be added to the UserIDs
     * @param targetUserIdsArray The array of user IDs to add as friends.
     * @param listener The callback of the add friend implemented by the developer.
     */
    public static void sendFriendRequests(int targetUserIdCount, ArrayList<String> targetUserIdsArray, OnAddFriendsListener listener) {
        // Returns nothing. The outcome arrives only through listener, together with the user ID
        // count and any error.
        FriendsListener.sendFriendRequests(targetUserIdsArray, listener);
    }

    /**
     * Get the current user's friend list.
     * 
     * @param listener The callback of get friends implemented by the developer.
     */
    public static void friendList(OnGetFriendsListener listener) {
        // The friend list is delivered only through listener, with its count and any error.
        FriendsListener.loadFriendList(listener);
    }
}
