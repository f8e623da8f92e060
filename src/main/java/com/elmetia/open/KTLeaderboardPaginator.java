/*
 * Holds one page of a leaderboard: its users, the board's name, icon and ID, and the current
 * user's rank and score. It also keeps string cursors that serve the BasePaginator paging
 * overrides. It only stores values through getters and setters; filling and reading happen in
 * other classes.
 */
package com.elmetia.open;

import com.elmetia.core.BasePaginator;

import java.util.ArrayList;

/**
 * regarding the leaderboard object. You can get the leaderboard ID, the leaderboard name and the current score and rank of the current user.
 */
public class KTLeaderboardPaginator extends BasePaginator {
    /**
     * KTLeaderboard the users
     */
    private ArrayList<KTUser> users;
    /**
     * The list length of KTLeaderboard.
     */
    private int               total;
    /**
     * KTLeaderboard Name
     */
    private String            leaderboardName;
    /**
     * KTLeaderboard Icon
     */
    private String            leaderboardIcon;
    /**
     * KTLeaderboard ID
     */
    private String            leaderboardId;
    /**
     * Current total rank in this leaderboard of the user
     */
    private int               myRank;
    /**
     * The current score of the user in this leaderboard
     */
    private String               myScore;
    /**
     * Paging cursors are kept as strings and returned unchanged through the BasePaginator
     * overrides.
     */
    private String                   previousCursor;

    private String                   nextCursor;

    private String                   periodicalSummaryId;

    /**
     * itemCount is stored separately from total and is not derived from users. The caller keeps
     * them consistent.
     */
    private int                      itemCount;

    /**
     * Public, yet also reachable through getMyScoreTag and setMyScoreTag, so both paths read and
     * write the same field.
     */
    public String              myScoreTag;

    /**
     * Numeric form of the user's score, kept alongside the text form held in myScore.
     */
    public long                myOriginScore;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public String getMyScore() {
        return myScore;
    }

    /**
     * Stores the score as text. The numeric value goes through setMyOriginScore instead.
     */
    public void setMyScore(String score) {
        this.myScore = score;
    }

    public String getMyScoreTag() {
        return myScoreTag;
    }

    public void setMyScoreTag(String myScoreTag) {
        this.myScoreTag = myScoreTag;
    }

    public long getMyOriginScore() {
        return myOriginScore;
    }

    public void setMyOriginScore(long myOriginScore) {
        this.myOriginScore = myOriginScore;
    }

    @Override
    public String getNextCursor() {
        return nextCursor;
    }

    @Override
    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    @Override
    public String getPreviousCursor() {
        return previousCursor;
    }

    @Override
    public void setPreviousCursor(String previousCursor) {
        this.previousCursor = previousCursor;
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show in this paginator.
     */
    public ArrayList<KTUser> getUsers() {
        return this.users;
    }

    /**
     * Keeps the given reference without copying, and null is accepted.
     */
    public void setUsers(ArrayList<KTUser> users) {
        this.users = users;
    }

    public String getLeaderboardName() {
        return this.leaderboardName;
    }

    public void setLeaderboardName(String leaderboardName) {
        this.leaderboardName = leaderboardName;
    }

    public String getLeaderboardIcon() {
        return leaderboardIcon;
    }

    public void setLeaderboardIcon(String leaderboardIcon) {
        this.leaderboardIcon = leaderboardIcon;
    }

    public String getLeaderboardId() {
        return this.leaderboardId;
    }

    public void setLeaderboardId(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public void setPeriodicalSummaryId(String id) {
        this.periodicalSummaryId = id;
    }

    public String getPeriodicalSummaryId() {
        return periodicalSummaryId;
    }

}
