/*
 * Holds one current account in a static field and reports it through Collector. setAccount
 * replaces the account, and the first time an id is seen it records the id in shared preferences
 * and sends a register event. After that, setAccount and every setter send the whole account as an
 * info event. setLevel also times levels, counting from construction or from the last rise.
 */
package com.tendcloud.tenddata;

import android.content.SharedPreferences;

import com.tendcloud.tenddata.game.AccountInfoEvent;
import com.tendcloud.tenddata.game.AccountRegisterEvent;
import com.tendcloud.tenddata.game.Collector;
import com.tendcloud.tenddata.game.LevelCompleteEvent;

/**
 * The player's account in the game analytics. An account first seen on this device is reported as
 * registered; each change of the account goes out as its info, and a higher level as a level
 * completed.
 */
public class TDGAAccount {

    public enum AccountType {
        /**
         * The indexes jump from 5 to 11; TYPE1 to TYPE10 take 11 to 20.
         */
        ANONYMOUS(0), REGISTERED(1), SINA_WEIBO(2), QQ(3), QQ_WEIBO(4), ND91(5), TYPE1(11), TYPE2(12), TYPE3(13),
        TYPE4(14), TYPE5(15), TYPE6(16), TYPE7(17), TYPE8(18), TYPE9(19), TYPE10(20);

        private final int index;

        AccountType(int index) {
            this.index = index;
        }

        public int index() {
            return index;
        }
    }

    public enum Gender {
        UNKNOW(0), MALE(1), FEMALE(2);

        private final int index;

        Gender(int index) {
            this.index = index;
        }

        public int index() {
            return index;
        }
    }

    /** The current account. */
    public static TDGAAccount account;

    /**
     * Final: changing the account means a new object through setAccount.
     */
    private final String accountId;
    private String accountName;
    private int level;
    private Gender gender = Gender.UNKNOW;
    private AccountType accountType = AccountType.ANONYMOUS;
    private int age;
    private String gameServer;
    /**
     * When the current level began; reset on each rise.
     */
    private long levelTime = System.currentTimeMillis();

    TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static synchronized TDGAAccount setAccount(String accountId) {
        // The same non-null id keeps the object and sends nothing, while a null id always makes a
        // new account.
        if (account != null && accountId != null && accountId.equals(account.accountId)) {
            return account;
        }
        account = new TDGAAccount(accountId);
        SharedPreferences prefs = TalkingDataGA.context.getSharedPreferences("TalkingData_Accounts", 0);
        // A null id is stored under the key "null".
        String key = String.valueOf(accountId);
        if (!prefs.getBoolean(key, false)) {
            // Marked before sending, so a later setAccount with this id sends no second register
            // event.
            prefs.edit().putBoolean(key, true).apply();
            Collector.send(new AccountRegisterEvent(TalkingDataGA.sessionId(), account));
        }
        account.changed();
        return account;
    }

    private void changed() {
        // Whole seconds since the session began; for example, 90,500 ms gives 90.
        int interval = (int) ((System.currentTimeMillis() - TalkingDataGA.sessionStart()) / 1000);
        Collector.send(new AccountInfoEvent(TalkingDataGA.sessionId(), this, interval));
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
        changed();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        int preLevel = this.level;
        this.level = level;
        // Only a rise counts as a completed level. For example, going from 3 to 4 with levelTime
        // at 10,000 and now at 70,000 reports level 3 done in 60,000 ms. A drop or a repeat only
        // updates the level.
        if (level > preLevel) {
            long now = System.currentTimeMillis();
            Collector.send(new LevelCompleteEvent(TalkingDataGA.sessionId(), this, TDGAMission.current(), preLevel, now - levelTime));
            levelTime = now;
        }
        changed();
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        changed();
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
        changed();
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
        changed();
    }

    public String getGameServer() {
        return gameServer;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
        changed();
    }
}
