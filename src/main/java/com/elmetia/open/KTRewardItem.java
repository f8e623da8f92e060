package com.elmetia.open;

/**
 * One item of a reward: what the game gives the player, and how many.
 */
public class KTRewardItem {
    public String id;
    public String name;
    public int count;
}
