/*
 * Tests startLoadingAds for the main screen on both ad networks, and the event-name helpers. Each
 * load shows a please-wait dialog that stays up until the main looper runs the ad callbacks, which
 * AdLoader posts rather than runs inside loadAd; the layout starts with a placeholder child so a
 * test can tell whether a banner replaced it.
 */
package com.weltevan.tap.screen.onandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	/**
	 * The static ad unit ids are saved when the test object is built, before any test changes
	 * them, so tearDown can put them back.
	 */
	private final String banner = SharedPrefsClass.AD_Banner;
	private final String interstitial = SharedPrefsClass.AD_Intestirial;
	private Activity activity;
	private RelativeLayout layout;
	private View placeholder;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new RelativeLayout(activity);
		placeholder = new View(activity);
		layout.addView(placeholder);
	}

	@After
	public void tearDown() {
		SharedPrefsClass.AD_TYPE = "admob";
		SharedPrefsClass.AD_Banner = banner;
		SharedPrefsClass.AD_Intestirial = interstitial;
	}

	private List<String> loadAds() {
		AppUtils.startLoadingAds(SharedPrefsClass.MAIN_SCRREN, activity, layout, new StartAppAd(activity));
		assertTrue(AppUtils.pleaseWaitDialog.isShowing());
		ShadowLooper.idleMainLooper();
		assertFalse(AppUtils.pleaseWaitDialog.isShowing());
		return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void adMobPutsTheBannerInTheLayoutAndLogsEachOutcome() {
		List<String> events = loadAds();
		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertEquals(1, layout.getChildCount());
		assertTrue(events.containsAll(List.of("banner_total_showed", "banner_home_main",
				"intestrial_total_showed", "intestrial_home_main")));
	}

	@Test
	public void adMobWithoutAdUnitIdsLogsFailuresAndKeepsTheLayout() {
		// With blank ids AdLoader answers onAdFailedToLoad, so both ads take their failure path
		// and the placeholder stays.
		SharedPrefsClass.AD_Banner = "";
		SharedPrefsClass.AD_Intestirial = "";
		List<String> events = loadAds();
		assertSame(placeholder, layout.getChildAt(0));
		assertTrue(events.containsAll(List.of("banner_total_fail", "banner_home_main_fail",
				"intestrial_total_fail", "intestrial_home_main_fail")));
	}

	@Test
	public void startAppReplacesTheLayoutWithItsBannerAndFailsWithoutAnAppId() {
		// Mixed case still selects the StartApp path, as the helpers below also compare network
		// names ignoring case.
		SharedPrefsClass.AD_TYPE = "StartApp";
		List<String> events = loadAds();
		assertEquals(1, layout.getChildCount());
		assertEquals(View.VISIBLE, ((BannerStandard) layout.getChildAt(0)).getVisibility());
		assertTrue(events.containsAll(List.of("startapp_banner_total_showed", "startapp_banner_home_main",
				"startapp_intestrial_total_fail", "startapp_intestrial_home_main_fail")));
	}

	@Test
	public void eventNamesFollowScreenOutcomeAndNetwork() {
		// Screen and network names match ignoring case: main_scrren plus success plus admob gives
		// banner_home_main, and a screen neither main nor permissions, such as SETTINGS, gives
		// ads_unknown whatever the outcome.
		assertEquals("banner_home_main", AppUtils.contextBasedFirebaseBannerKeys("main_scrren", true, "admob"));
		assertEquals("startapp_banner_permisssions_fail", AppUtils.contextBasedFirebaseBannerKeys("PERMISSONS", false, "startapp"));
		assertEquals("ads_unknown", AppUtils.contextBasedFirebaseBannerKeys("SETTINGS", true, "admob"));
		// StartApp interstitial names drop the intestrial prefix, giving startapp_home_main, while
		// AdMob ones keep it, as in intestrial_permisssions_fail.
		assertEquals("startapp_home_main", AppUtils.contextBasedFirebaseIntestrialKeys("MAIN_SCRREN", true, "startapp"));
		assertEquals("intestrial_permisssions_fail", AppUtils.contextBasedFirebaseIntestrialKeys("Permissons", false, "ADMOB"));
		assertEquals("ads_unknown", AppUtils.contextBasedFirebaseIntestrialKeys("SETTINGS", false, "startapp"));
	}
}
