/*
 * Robolectric tests for the promotion SDK against a local PromoServer, which serves one JSON
 * config listing two promos plus a 20000-byte apk. They check that the launcher's start fetches
 * the promos and starts the download and notify services, and that the banner, the back-key exit
 * dialog, the more-games list, the floating view and the drawer each show or open a promo. They
 * also check that the apk is downloaded to Const.DOWNLOAD_PATH and handed to the installer, that
 * the notification is posted inside its time window, and that the install receiver records a
 * package. One server serves the whole class, and each test first waits for the promos to arrive.
 */
package com.brisazo.mysticjewelstour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static var3d.net.candy.GameTestBase.field;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnobex.ad.edndialog.AdListActivity;
import com.dalnobex.ad.edndialog.BannerView;
import com.dalnobex.ad.edndialog.DrawerLayoutMain;
import com.dalnobex.ad.edndialog.EndialogNoDrawerActivity;
import com.dalnobex.ad.edndialog.EndialogNoDrawerLibgdxActivity;
import com.dalnobex.ad.edndialog.FloatView;
import com.dalnobex.ad.edndialog.FullScreenExitDialog;
import com.dalnobex.ad.service.DownloadService;
import com.dalnobex.ad.service.NotifyService;
import com.dalnobex.ad.service.OnRunDownloadService;
import com.dalnobex.ad.service.RuiyouRecever;
import com.dalnobex.ad.util.Const;
import com.dalnobex.ad.util.RuiyouPre;
import com.dalnobex.server.PromoServer;

public class PromoSdkTest extends LauncherTestBase {
	/**
	 * Shared by every test; the config's file URLs point at its port 8765.
	 */
	private static PromoServer server;

	/** Two promos, the first pinned with a banner, the second to be downloaded from the server. */
	@BeforeClass
	public static void startServer() throws Exception {
		File files = Files.createTempDirectory("promo").toFile();
		// 20000 zero bytes; only the downloaded size is checked.
		Files.write(new File(files, "stardrop.apk").toPath(), new byte[20000]);
		long now = System.currentTimeMillis();
		// pushTime is a window from the current minute to the next, e.g. "14:05,14:06" for a start
		// at 14:05:30, so the notification is due while the tests run.
		SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
		// Files are served under /files/ from the temporary directory.
		String url = "http://127.0.0.1:8765/files/";
		server = new PromoServer(8765, "{\"pushSwitch\":1,\"pushTime\":\"" + minute.format(new Date(now)) + ","
				+ minute.format(new Date(now + 60000)) + "\",\"pushTitle\":\"New games for you\",\"pushInterval\":0,\"apps\":["
				+ "{\"name\":\"Gem Quest\",\"icon\":\"" + url + "gem.png\",\"banner\":\"" + url + "gembanner.png\","
				+ "\"market\":\"market://details?id=com.example.gemquest\",\"package\":\"com.example.gemquest\",\"top\":true},"
				+ "{\"name\":\"Star Drop\",\"icon\":\"" + url + "star.png\",\"download\":\"" + url + "stardrop.apk\","
				+ "\"package\":\"com.example.stardrop\"}]}", files);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Waits for the launcher's start to fetch the promos and hand them to its banner. */
	@Before
	public void fetched() throws InterruptedException {
		// The launcher fetches in the background, so this polls up to 100 times at 50 ms, about 5
		// s, and then runs the main looper for the work it posted.
		for (int i = 0; i < 100 && launcher.getbannerView().pushModelList.isEmpty(); i++)
			Thread.sleep(50);
		idle();
	}

	private static String opened() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Activities opened by URI, such as a market link or the installer's file, are reported by
		// their URI; the rest by class name.
		return intent.getData() == null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void theStartFetchesThePromosStartsTheServicesAndTheBannerOpensOne() {
		assertEquals(2, RuiyouPre.getInstance(launcher).getPushModelList().size());
		List<String> services = new ArrayList<String>();
		// Drains every service the application started.
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			services.add(service.getComponent().getClassName());
		assertTrue(services.containsAll(Arrays.asList(OnRunDownloadService.class.getName(),
				NotifyService.class.getName(), DownloadService.class.getName())));
		BannerView banner = launcher.getbannerView();
		// The banner stays hidden until showBanner.
		launcher.showBanner();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		// The click opens the market link of the first, pinned promo.
		assertEquals("market://details?id=com.example.gemquest", opened());
	}

	@Test
	public void backOpensTheExitDialogWithThePromos() throws Exception {
		FullScreenExitDialog exit = field(launcher, EndialogNoDrawerLibgdxActivity.class, "fullScreenExitDialog");
		launcher.onBackPressed();
		assertTrue(exit.isShowing());
		// The top slot shows the pinned promo.
		assertEquals("Gem Quest", ((TextView) exit.getContentView().findViewById(R.id.top_l_tv)).getText().toString());
		exit.getContentView().findViewById(R.id.more).performClick();
		assertFalse(exit.isShowing());
		assertEquals(AdListActivity.class.getName(), opened());

		launcher.onBackPressed();
		exit.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(launcher.isFinishing());

		// On the PlainGame shell, the exit dialog's yes finishes the activity.
		GoogleGamesTest.PlainGame game = Robolectric.buildActivity(GoogleGamesTest.PlainGame.class).setup().get();
		game.onBackPressed();
		FullScreenExitDialog gameExit = field(game, EndialogNoDrawerActivity.class, "fullScreenExitDialog");
		gameExit.getContentView().findViewById(R.id.yes).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void withoutPromosBackLeaves() {
		// Clears the stored promos and points the promo server URL at a port where this test runs
		// no server, so the new launcher has nothing to show and back leaves at once.
		RuiyouPre.getInstance(launcher).savePushMsg("");
		launcher.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit() // no promo server
				.putString("getenpath", "http://127.0.0.1:9/").commit();
		AndroidLauncher second = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		second.onBackPressed();
		idle();
		assertTrue(second.isFinishing());
	}

	@Test
	public void moreGamesListsThePromosAndDownloadsOneFromTheServer() throws Exception {
		// With storage mounted, the download is saved under Const.DOWNLOAD_PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has an SD card
		// The download service has to exist before the list item is clicked.
		Robolectric.buildService(DownloadService.class).create();
		Activity list = Robolectric.buildActivity(AdListActivity.class).setup().get();
		ListView view = (ListView) list.findViewById(R.id.wallpaperlistview);
		assertEquals(2, view.getAdapter().getCount());
		// Position 1 is Star Drop, which has a download URL and no market link.
		view.performItemClick(null, 1, 1); // no Play Store here: the server has the apk
		File apk = new File(Const.DOWNLOAD_PATH, "com.example.stardrop.apk");
		// Polls up to 5 s while running the main looper, so the download's main-thread callbacks
		// can run.
		for (int i = 0; i < 100 && !apk.exists(); i++) {
			Thread.sleep(50);
			idle();
		}
		// The whole 20000-byte file arrived.
		assertEquals(20000, apk.length());
		assertEquals("file://" + apk.getPath(), opened()); // the installer
	}

	@Test
	public void theNotificationIsPostedAtItsTime() throws Exception {
		Robolectric.buildService(NotifyService.class).create();
		NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls up to 40 times at 50 ms, about 2 s, for the service to post inside the pushTime
		// window.
		for (int i = 0; i < 40 && shadowOf(notifications).size() == 0; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void theReceiverRecordsAnInstalledPackage() {
		new RuiyouRecever().onReceive(launcher,
				new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.example.stardrop")));
		assertTrue(RuiyouPre.getInstance(launcher).getInstalledList().contains("com.example.stardrop"));
	}

	@Test
	public void theFloatViewAndTheDrawerShowThePromosAndOpenOne() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FloatView floating = new FloatView(host, null);
		host.setContentView(floating);
		// Animation time is driven by hand: the first call starts the slide and the call 2 s later
		// finishes it, so the image is in place before it is clicked.
		long start = AnimationUtils.currentAnimationTimeMillis(); // the slide in from the right
		floating.getAnimation().getTransformation(start, new Transformation());
		floating.getAnimation().getTransformation(start + 2000, new Transformation());
		idle();
		floating.image.performClick();
		assertEquals("market://details?id=com.example.gemquest", opened());

		DrawerLayoutMain drawer = new DrawerLayoutMain(host, null, 0);
		host.setContentView(drawer.setContentView(host, R.layout.market_activity));
		ViewPager pages = (ViewPager) host.findViewById(R.id.viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals("Gem Quest", ((TextView) host.findViewById(R.id.ad_name)).getText().toString());
		// Shows the tab as a PopupWindow held in leftMenuPop.
		drawer.showLeftMenuBtn(); // the tab at the left edge opens the drawer
		PopupWindow tab = field(drawer, DrawerLayoutMain.class, "leftMenuPop");
		assertTrue(tab.isShowing());
		tab.getContentView().performClick();
		assertTrue(drawer.drawer_layout.isDrawerOpen(Gravity.LEFT));

		host.finish(); // the pages stop turning with their activity
		((TimerTask) field(drawer, DrawerLayoutMain.class, "mTimerTask")).run();
		Timer pageTurns = field(drawer, DrawerLayoutMain.class, "mTimer");
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
		// that running the task after finish() cancelled mTimer.
		assertThrows(IllegalStateException.class, () -> pageTurns.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}
}
