/*
 * Builds and posts the watch's playback notification, whose display intent opens NotiActivity with
 * the current artist, title and playing flag. Song info and the background bitmap sit in static
 * fields, so every instance shares them. getInstance hands out one shared instance bound to the
 * first context passed. setSongInfo and setBackgroundImg only store values, and update posts the
 * notification only once a background and a song key are both stored and the keys match.
 */
package com.alvenor.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationBuilder {
	public static final int NOTIFICATION_ID = 1;

	private static NotificationBuilder instance = null;
	private Context mContext;
	private static String mSongInfoKid, mBackgroundKid, mArtist, mTitle;
	private static Bitmap mBackground;
	private static boolean mIsPlaying;

	public NotificationBuilder(Context context) {
		mContext = context;
	}

	public static synchronized NotificationBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationBuilder(context);
		}
		return instance;
	}

	public Notification buildNotification() {
		Intent notiIntent = new Intent(mContext, NotiActivity.class);
		notiIntent.putExtra("artist", mArtist);
		notiIntent.putExtra("title", mTitle);
		notiIntent.putExtra("isPlaying", mIsPlaying);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so NotiActivity receives the latest artist and title.
		PendingIntent notiPendingIntent =
				PendingIntent.getActivity(mContext, 0 , notiIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.WearableExtender wearableExtender =
				new NotificationCompat.WearableExtender()
						.setCustomSizePreset(NotificationCompat.WearableExtender.SIZE_MEDIUM)
						.setDisplayIntent(notiPendingIntent)
						.setBackground(mBackground);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(mContext)
						.setSmallIcon(R.mipmap.icon)
						.setContentTitle(mTitle)
						.extend(wearableExtender)
                        .addAction(R.drawable.ic_open, "소리바다 열기", PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0));

		return notificationBuilder.build();
	}

	public void update() {
		// A background from another song blocks posting. For example, with song key "b" and
		// background key "a", nothing is shown until an image for "b" arrives. A recycled bitmap
		// also blocks posting.
		if (mBackground != null && mSongInfoKid != null
				&& ( mBackgroundKid == null || mSongInfoKid == null || mBackgroundKid.equals(mSongInfoKid))
				&& ( mBackground == null || !mBackground.isRecycled()) ) {
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);
			Notification notification = buildNotification();
			notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	public void setBackgroundImg(String kid, Bitmap background) {
		// Null keys and null or recycled bitmaps are ignored, so the previous background stays
		// stored.
		if (background != null && kid != null) {
			if( background==null || !background.isRecycled() ) {
				mBackgroundKid    = kid;
				mBackground = background;
			}
		}
	}

	public void setSongInfo(String kid, String artist, String title, boolean isPlaying) {
		// A null key leaves all stored info unchanged.
		if (kid != null) {
			// a new or changed song is shown as playing
			boolean needNotify =
					(mSongInfoKid == null && kid != null) ||
							(mSongInfoKid != null && kid != null && !mSongInfoKid.equals(kid)) ||
							isPlaying;
			mSongInfoKid = kid;
			mArtist = artist;
			mTitle  = title;
			// For example, a first call with key "x" and isPlaying false stores true, and a second
			// call with "x" and false stores false.
			mIsPlaying  = needNotify;
		}
	}

}
