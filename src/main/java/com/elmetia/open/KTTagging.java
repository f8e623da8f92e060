package com.elmetia.open;

import com.elmetia.analytics.EventSender;
import com.elmetia.core.AppContext;

/**
 * The Tag service provided to the developer
 */
public class KTTagging {

    /**
     * Records payment requests
     * 
     * @param orderId order number
     * @param currencyType currency type
     * @param currencyAmount currency amount
     * @param productId product ID
     * @param productAmount product amount
     * @param paymentChannel paymentChannel
     */
    public static boolean onChargeRequest(String orderId, String currencyType, double currencyAmount, String productId, long productAmount, String paymentChannel) {
        // Every method here passes the context held by AppContext and returns EventSender's result
        // unchanged.
        return EventSender.onChargeRequest(AppContext.getContext(), orderId, currencyType, currencyAmount, productId, productAmount, paymentChannel);
    }

    /**
     * Records a successful payment of a request made with onChargeRequest.
     * 
     * @param orderId the order number passed to onChargeRequest
     */
    public static boolean onChargeSuccess(String orderId) {
        return EventSender.onChargeSuccess(AppContext.getContext(), orderId);
    }

    /**
     * record the player start task
     * 
     * @param stage The mission to pass
     */
    public static boolean onStageStart(int stage) {
        return EventSender.onStageStart(AppContext.getContext(), stage);
    }

    /**
     * The mission is successful and submitted to the server.
     * 
     * @param stage Pass the task
     * @param duration passed the time at the task
     */
    public static boolean onStagePass(int stage, long duration) {
        // Pass and failure share EventSender.onStageEnd. Its third argument is 1 for a pass and 0
        // for a failure.
        return EventSender.onStageEnd(AppContext.getContext(), stage, 1, duration);
    }

    /**
     * failure to complete the task and submitted to the server.
     * 
     * @param stage To complete the task
     * @param duration time spent on the mission
     */
    public static boolean onStageFailed(int stage, long duration) {
        // Same call as onStagePass, with 0 marking failure.
        return EventSender.onStageEnd(AppContext.getContext(), stage, 0, duration);
    }

    /**
     * record player levels
     * 
     * @param newLevel The player has reached the level
     * @param duration time spent to achieve this level
     */
    public static boolean onLevelUp(int newLevel, long duration) {
        return EventSender.onLevelUp(AppContext.getContext(), newLevel, duration);
    }

    /**
     * Used to set data players
     * 
     * @param username The player's name
     * @param age Players of age
     * @param gender Gender
     */
    public static boolean setUserProfile(String username, int age, int gender) {
        return EventSender.setUserProfile(AppContext.getContext(), username, age, gender);
    }

    /**
     * Custom user data (Value Pair)
     * 
     * @param key key
     * @param value value
     */
    public static boolean setValue(String key, String value) {
        return EventSender.setValue(AppContext.getContext(), key, value);
    }

    /**
     * Custom user data (Value Pair)
     * 
     * @param key key
     * @param value value
     */
    public static boolean setNumericalValue(String key, long value) {
        // Numeric counterpart of setValue. The value is sent as a long rather than a string.
        return EventSender.setNumericalValue(AppContext.getContext(), key, value);
    }

}
