/*
 * Posts a status-bar notification with the launcher icon, a title, text and ticker; it clears
 * itself when tapped and, if an intent is given, opens that activity.
 */
package com.sybevik.miliexamination.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.sybevik.miliexamination.R;

import org.xutils.x;

public class Notifier {
	/**
	 * Shared id counter: each call uses the current value, starting at 10000, then increments it,
	 * so notifications posted during one process run don't replace each other.
	 */
	private static int startNotifyId = 10000;

	public static void notify(Intent intent, String title, String content, String ticker) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(x.app()).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(content).setTicker(ticker);

		mBuilder.setAutoCancel(true);

		if (intent != null) {
			// The notification id is the request code, so each notification keeps its own extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(x.app(), startNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}

		NotificationManager mNotifyMgr = (NotificationManager) x.app().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(startNotifyId++, mBuilder.build());
	}
}
