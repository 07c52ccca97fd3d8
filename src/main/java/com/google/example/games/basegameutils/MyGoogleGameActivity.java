/*
 * Adds Google Play Games leaderboard and achievement actions to BaseGameActivity and keeps the
 * best score, coin and level values in RuiyouPre so they can be sent later. Each action first
 * checks isSignedIn(). When signed out, it stores a pending operation code in OperationNum and
 * calls beginUserInitiatedSignIn(); onSignInSucceeded() then runs that operation and resets the
 * code to 0. The submit methods work in two modes: a local mode that only raises the stored best,
 * and a submit mode that reads the stored value into gameScore and sends it. gameScore carries
 * that value across the sign-in round trip.
 */
package com.google.example.games.basegameutils;

import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.dalnobex.ad.util.ManagetUtil;
import com.dalnobex.ad.util.RuiyouPre;

public class MyGoogleGameActivity extends BaseGameActivity {

    /**
     * Leaderboard ids used by every submit and display call; this class never assigns them, and
     * being static they are shared by all instances.
     */
    public static String leaderboard_score;
    public static String leaderboard_coin;
    public static String leaderboard_level;

    /**
     * Operation to run once sign-in succeeds.
     */
    private int OperationNum = 0;

    /**
     * Value handed from a submit method to onSignInSucceeded(); only one is held, so a second
     * submit call made while signed out replaces the first value.
     */
    private long gameScore = 0;


    /**
     * Pending-operation codes kept in OperationNum; 0 means nothing is pending, and each code
     * matches one case in onSignInSucceeded().
     */
    private final int SUBMIE_SCORE = 1;

    private final int OPEN_LEADERBOARDS_SCORE = 2;

    private final int SUBMIE_COIN = 3;

    private final int OPEN_LEADERBOARDS_COIN = 4;

    private final int SUBMIE_LEVEL = 5;

    private final int OPEN_LEADERBOARDS_LEVEL = 6;

    private final int OPEN_ACHIEV = 7;


    /**
     * Only shows a toast; OperationNum is left unchanged, so the pending operation still runs if a
     * later sign-in succeeds.
     */
    @Override
    public void onSignInFailed() {
        Toast.makeText(this, "Can not connected service", Toast.LENGTH_SHORT).show();
    }

    /**
     * SUBMIE_* cases send the value the submit method already put in gameScore; OPEN_* cases first
     * resend the stored best through submitX(0, true) and then open the leaderboard screen.
     */
    @Override
    public void onSignInSucceeded() {
        switch (this.OperationNum) {
            case SUBMIE_SCORE:
                Games.Leaderboards.submitScore(getApiClient(), leaderboard_score, getGameScore());
                break;
            case OPEN_LEADERBOARDS_SCORE:
                submitScore(0, true);
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboard_score), 10);
                break;
            case SUBMIE_COIN:
                Games.Leaderboards.submitScore(getApiClient(), leaderboard_coin, getGameScore());
                break;
            case OPEN_LEADERBOARDS_COIN:
                submitCoin(0, true);
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboard_coin), 10);
                break;
            case SUBMIE_LEVEL:
                Games.Leaderboards.submitScore(getApiClient(), leaderboard_level, getGameScore());
                break;
            case OPEN_LEADERBOARDS_LEVEL:
                submitLevel(0, true);
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboard_level), 10);
                break;
            case OPEN_ACHIEV:
                startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 101);
                break;
            default:
                break;
        }
        // Clearing the code keeps a later successful sign-in from repeating the same submit or
        // screen.
        setOperaTionNum(0);

    }

    /**
     * With isSubmit false, saves socre under "onsubmitscore" only if it beats the stored best (0
     * when absent): stored 120 and socre 150 saves 150, while socre 100 changes nothing. With
     * isSubmit true, and only when ManagetUtil.checkNetWorkInfo returns nonzero, the stored best
     * is read and sent, and socre is only the fallback when nothing is stored.
     */
    protected void submitScore(int socre, boolean isSubmit) {
        RuiyouPre ruiyouPre = RuiyouPre.getInstance(this);
        if (ruiyouPre != null) {
            if (ruiyouPre.getInt("onsubmitscore", 0) < socre && !isSubmit) {
                ruiyouPre.saveInt("onsubmitscore", socre);
            } else if (isSubmit && ManagetUtil.checkNetWorkInfo(this) != 0) {

                // Callers here pass 0, so with nothing stored t is 0 and the next check returns
                // without sending.
                int t = ruiyouPre.getInt("onsubmitscore", socre);
                System.out.println("hel:onsubmitscore:" + t);
                // Values of 0 or below are never submitted.
                if (t <= 0)
                    return;

                // Kept in the field so onSignInSucceeded() can send the same value if sign-in has
                // to happen first.
                setGameScore(t);
                if (isSignedIn()) {
                    Games.Leaderboards.submitScore(getApiClient(), leaderboard_score, getGameScore());
                } else {
                    // The code must be set before sign-in starts, because onSignInSucceeded()
                    // reads it to decide what to run.
                    setOperaTionNum(SUBMIE_SCORE);
                    beginUserInitiatedSignIn();
                }
            }
        }
    }

    /**
     * Submit Coin.
     *
     * @param coin
     * @param isSubmit
     */
    protected void submitCoin(int coin, boolean isSubmit) {
        // Same two modes as submitScore, using the "onsubmitcoin" key and leaderboard_coin.
        RuiyouPre ruiyouPre = RuiyouPre.getInstance(this);
        if (ruiyouPre != null) {
            if (ruiyouPre.getInt("onsubmitcoin", 0) < coin && !isSubmit) {
                ruiyouPre.saveInt("onsubmitcoin", coin);
            } else if (isSubmit && ManagetUtil.checkNetWorkInfo(this) != 0) {

                int t = ruiyouPre.getInt("onsubmitcoin", coin);
                System.out.println("hel:onsubmitcoin:" + t);
                if (t <= 0)
                    return;

                setGameScore(t);
                if (isSignedIn()) {
                    Games.Leaderboards.submitScore(getApiClient(), leaderboard_coin, getGameScore());
                } else {
                    setOperaTionNum(SUBMIE_COIN);
                    beginUserInitiatedSignIn();
                }
            }
        }
    }

    /**
     * Submit Level.
     *
     * @param level
     * @param isSubmit
     */
    protected void submitLevel(int level, boolean isSubmit) {
        // Same two modes as submitScore, using the "onsubmitlevel" key and leaderboard_level.
        RuiyouPre ruiyouPre = RuiyouPre.getInstance(this);
        if (ruiyouPre != null) {
            if (ruiyouPre.getInt("onsubmitlevel", 0) < level && !isSubmit) {
                ruiyouPre.saveInt("onsubmitlevel", level);
            } else if (isSubmit && ManagetUtil.checkNetWorkInfo(this) != 0) {

                int t = ruiyouPre.getInt("onsubmitlevel", level);
                System.out.println("hel:onsubmitlevel:" + t);
                if (t <= 0)
                    return;

                setGameScore(t);
                if (isSignedIn()) {
                    Games.Leaderboards.submitScore(getApiClient(), leaderboard_level, getGameScore());
                } else {
                    setOperaTionNum(SUBMIE_LEVEL);
                    beginUserInitiatedSignIn();
                }
            }
        }
    }

    /**
     * Sends the stored best score, then opens the score leaderboard; when signed out, both steps
     * wait for onSignInSucceeded() through OPEN_LEADERBOARDS_SCORE.
     */
    protected void startLBScore() {

        if (isSignedIn()) {
            submitScore(0, true);
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboard_score), 10);
        } else {
            setOperaTionNum(OPEN_LEADERBOARDS_SCORE);
            beginUserInitiatedSignIn();
        }
    }

    /**
     * Coin version of startLBScore, deferred through OPEN_LEADERBOARDS_COIN.
     */
    protected void startLBCoin() {
        if (isSignedIn()) {
            submitCoin(0, true);
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboard_coin), 10);
        } else {
            setOperaTionNum(OPEN_LEADERBOARDS_COIN);
            beginUserInitiatedSignIn();
        }
    }

    /**
     * Level version of startLBScore, deferred through OPEN_LEADERBOARDS_LEVEL.
     */
    protected void startLBLevel() {
        if (isSignedIn()) {
            submitLevel(0, true);
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboard_level), 10);
        } else {
            setOperaTionNum(OPEN_LEADERBOARDS_LEVEL);
            beginUserInitiatedSignIn();
        }
    }

    /**
     * Opens the achievements screen now, or after sign-in through OPEN_ACHIEV.
     */
    protected void showAchievments() {
        if (isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),
                    101);
        } else {
            setOperaTionNum(OPEN_ACHIEV);
            beginUserInitiatedSignIn();
        }
    }

    /**
     * 给成就解锁
     *
     * @param achievementId
     */
    public void unlockAchievementGPGS(String achievementId) {
        // Checks the client connection instead of isSignedIn(); when not connected, the unlock is
        // dropped with no retry and no sign-in attempt.
        if (getApiClient().isConnected()) {
            Games.Achievements.unlock(getApiClient(), achievementId);
        }

    }

    /**
     * 递增成就
     *
     * @param achievementId
     */
    public void unlockAchievementGPGSIncrement(String achievementId, int increment) {
        // As with unlocking, increments made while the client is not connected are lost.
        if (getApiClient().isConnected()) {
            Games.Achievements.increment(getApiClient(), achievementId, increment);
        }
    }

    /**
     * set operating type num.
     *
     * @param num
     */
    private void setOperaTionNum(int num) {
        this.OperationNum = num;
    }

    /**
     * Gets game score.
     *
     * @return
     */
    protected long getGameScore() {
        return gameScore;
    }

    /**
     * Sets game score.
     *
     * @param gameScore
     */
    protected void setGameScore(long gameScore) {
        this.gameScore = gameScore;
    }
}
