/*
 * Declares two callbacks: refreshGold, taking an int gold value, and connectSuccess.
 */
package com.google.example.games.basegameutils;

public interface OffersCallBack {

    void refreshGold(final int gold);

    void connectSuccess();
}
