/*
 * Holds a plain, mutable account with no checks on its setters. Level and age start at -100,
 * gender starts at UNKNOWN, and the id, name and game server are null until they are set.
 */
package com.drateno.android.dmp;

/**
 * The player's account as the game reports it to analytics. -100 means a level or age not known.
 */
public class Yodo1DMPAccount {

    /** Gender values: 0 unknown, 1 male, 2 female. */
    public enum Gender {
        /**
         * getValue gives each gender's int form, and the declaration order matches the values 0, 1
         * and 2.
         */
        UNKNOWN(0), MALE(1), FEMALE(2);

        private final int value;

        Gender(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String accountId;
    private String accountName;
    /**
     * Stays -100 until setLevel is called, and any int is accepted, negatives included.
     */
    private int level = -100;
    private Gender gender = Gender.UNKNOWN;
    /**
     * Uses the same -100 marker for "not known" as level.
     */
    private int age = -100;
    /**
     * Null until set; nothing here requires it.
     */
    private String gameServer;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGameServer() {
        return gameServer;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }
}
