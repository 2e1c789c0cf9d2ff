/*
 * Sends Google Analytics screen views, events and custom dimensions through one Tracker held by a
 * shared instance. The static getXForCustomValue helpers turn a position into the label sent as a
 * custom-dimension value. The GENDER, AGE and TARGET constants double as the dimension index and
 * as the index into setCustomValue's log-name table. Every send method first calls getTracker,
 * which builds the tracker on first use and returns the same one afterwards; when it is still
 * null, the send is skipped.
 */
package com.alvenor.android.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsManager {
	/**
	 * Created eagerly at class load, so getInstance's null branch only runs if this field is
	 * cleared.
	 */
	private static GoogleAnalyticsManager instance = new GoogleAnalyticsManager();

	private Context context = null;
	private Tracker tracker = null;
	private GoogleAnalytics analytics = null;

	public static final String GA = "ga";

	public static final int GENDER = 1;
	public static final int AGE = 2;
	public static final int TARGET = 3;
	
	/**
	 * Index 0 is ETC and 1 and 2 are the two genders; pos 1 returns the second label, while pos -1
	 * or 3 returns the fallback label.
	 */
	public static String getGenderForCustomValue(int pos) {
		String[] values = {"ETC", "남성", "여성"};
		if (pos >= 0 && pos < values.length) {
			return values[pos];
		}
		return "로그인전";
	}
	public static String getAgeForCustomValue(int pos) {
		// Positions 1 to 13 are age bands in order, so pos 13 returns the last band and pos 14
		// falls through to the fallback.
		String[] values = {"ETC", "10세이하", "11-13세", "14-16세", "17-19세", "20-24세", "25-29세", "30-34세", "35-39세", "40-44세", "45-49세", "50-54세", "55-59세", "60세이상"};
		if (pos >= 0 && pos < values.length) {
			return values[pos];
		}
		return "로그인전";
	}
	
	public static String getTargetForCustomValue(int pos) {
		// Position 8 is the not-logged-in label, distinct from the fallback returned for positions
		// outside 0 to 8.
		String[] values = {
				"ETC",
				"유료_자동",
				"유료_기간_사용",
				"유료_기간_보관",
				"무료_기간_무료쿠폰_구매경험유",
				"무료_기간_무료쿠폰_구매경험무",
				"무료_이용권무_구매경험유",
				"무료_이용권무_구매경험무",
				"비로그인"
		};
		if (pos >= 0 && pos < values.length) {
			return values[pos];
		}
		return "로그인전";
	}

	/**
	 * Lets a screen supply its page name and current filter for logging.
	 */
	public interface IGALogger {
		public String getPageName();
		public String getSelectedFilter();
	}
	
	public GoogleAnalyticsManager() {
	}
	
	public static synchronized GoogleAnalyticsManager getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsManager();
		}

		return instance;
	}

	/**
	 * The tracker is created only once, so only the first caller's context is used; later contexts
	 * are ignored. A null context creates none, so the caller sends nothing.
	 */
	public Tracker getTracker(Context context) {
		// The analytics instance and tracker are assigned together, so both stay null until a
		// non-null context arrives.
		if (tracker == null && context != null) {
			analytics = GoogleAnalytics.getInstance(context);
			tracker = this.analytics.newTracker("UA-00000000-0");
		}
		
		return tracker;
	}

	public void setCampaign(String url) {
		// Reads the context field, so a campaign hit is only sent once some earlier call has
		// already created the tracker.
		tracker = this.getTracker(this.context);
		
		if (tracker != null) {
			tracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(url).build());
		}
	}
	
	public void sendView(Context context, String pageName) {
		Logger.d("galog", String.format("sendView(%s)", pageName));
		
		tracker = this.getTracker(context);
		
		if (tracker != null) {
			tracker.setScreenName(pageName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
	
	public void sendEventAction(Context context, String action, String text) {
		Logger.d("galog", String.format("sendEventAction(%s, %s)", action, text));
		tracker = this.getTracker(context);
		
		if (tracker != null) {
			// Same event shape as sendEventLinkAction; only the category differs, Action here
			// versus LinkAction there.
			tracker.send(new HitBuilders.EventBuilder()
          		.setCategory("Action")
          		.setAction(action)
          		.setLabel(text)
          		.build());
		}   
	}
	
	public void sendEventLinkAction(Context context, String action, String text) {
		Logger.d("galog", String.format("sendEventLinkAction(%s, %s)", action, text));
		tracker = this.getTracker(context);
		
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder()
          		.setCategory("LinkAction")  
          		.setAction(action)  
          		.setLabel(text)
          		.build());
		}
	}
	
	public void setCustomValue(Context context, int key, String value) {
		// The key is used directly as an index here, so any key outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException before anything is sent.
		final String keyname[] = {"", "성별", "연령대", "타겟"};
		
		Logger.d("galog", String.format("setCustomValue(key[%s], value[%s])", keyname[key], value));
		tracker = this.getTracker(context);
		
		if (tracker != null) {
			// The same key is the custom-dimension index, for example GENDER sends the value as
			// dimension 1 on a screen-view hit.
			tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(key, value).build());
		}
	}
}
