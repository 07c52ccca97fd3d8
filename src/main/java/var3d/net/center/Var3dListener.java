/*
 * Callback interface through which the game reaches platform-side services. Its methods cover
 * score, coin and level submission, achievements and leaderboards, toasts and wait dialogs, gold
 * changes, payments, ads and banners, sharing, rating, and level start/finish/fail events. They
 * also cover iOS pause and resume, and queries for country, device id, locale and whether to hide
 * the remove-ads button. Only declarations live here; each platform supplies the implementation.
 */
package var3d.net.center;

import java.util.Locale;

public interface Var3dListener {
    public void onsubmitcoin(int coin);
    public void onsubmitscore(int score);
    public void onsubmitlevel(int level);
    public void onsubmitachivebyscore(int score);
    public void onsubmitachivebycount(boolean used_iap);
    public void onsubmitachivebycoin(int coin);
    public void onsubmitachivebylevel(int level);
    public void onsubmitppe(int adCount, int iapCount, int video);



    public void esc();

    public void giveLove();

    public void closeWaitDiaolog();

    public void showWaitDiaolog();

    public void startAchievement();

    public void startCoinRank();

    public void startLevelRank();

    public void startScoreRank();

    public void getTopList();

    public void Tost(String content);

    public void signUp(String username, String password);

    public void loginGoogle();

    public void log(String message);


    public void onAddgold(int value);

    public void onSubgold(int value);

    public void rate();

    public void removeAds();

    public void showBanner();

    public void hideBanner();

    /**
     * The price is a whole number of cents, so 1.99 is passed as 199.
     */
    public void pay(String name,int cents);

    public void share();

    public void goToShare(String fileDir);

    public void openAppShop(String appName);

    public void showOffers();

    public void initGold();

    public void openFullAd();

    public void getAdDialog();

    public void closeAd();

    public void openAd();

    public void startLevel(String level);

    public void finishLevel(String level);

    public void failLevel(String level);

    public void sayGood();

    public void chapin();

    public void openVar3dNet();

    public void onIOSResume();

    public void onIOSPause();

    public String getCountry();

    public String getDeviceId_2();

    public Locale getLocale();

    public boolean isHideRemoveadsBtn();
}
