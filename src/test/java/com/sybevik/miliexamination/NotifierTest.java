/*
 * Posts notifications through Notifier.notify and reads them back from the notification manager.
 * The first test checks that two posts get different ids, that the text is kept and that the
 * content intent opens the given screen, and it also posts one with a null intent. The second
 * posts two intents to the same screen that differ only in an extra, and checks that each
 * notification still carries its own value.
 */
package com.sybevik.miliexamination;

import static com.sybevik.miliexamination.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sybevik.miliexamination.activity.MainActivity;
import com.sybevik.miliexamination.activity.MenuContentActivity;
import com.sybevik.miliexamination.push.Notifier;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
	@Test
	public void eachNotificationIsPostedUnderANewIdAndOpensTheIntent() {
		Intent open = new Intent(app(), MainActivity.class);
		Notifier.notify(open, "新题上线", "法律基础新增试题", "新题");
		Notifier.notify(null, "版本更新", "请更新到新版本", "更新");
		ShadowNotificationManager manager = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		List<Notification> all = manager.getAllNotifications();
		assertEquals(2, all.size());
		// Different ids keep the second post from replacing the first, so both stay active.
		assertNotEquals(manager.getActiveNotifications()[0].getId(), manager.getActiveNotifications()[1].getId());
		// Picks the notification by title, so the test does not depend on the order the manager
		// lists them in.
		Notification first = all.get(0).extras.getString(Notification.EXTRA_TITLE).equals("新题上线") ? all.get(0) : all.get(1);
		assertEquals("法律基础新增试题", first.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(MainActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void anOlderNotificationKeepsItsOwnExtras() {
		Notifier.notify(new Intent(app(), MenuContentActivity.class).putExtra("index", 3), "帮助", "使用说明", "帮助");
		Notifier.notify(new Intent(app(), MenuContentActivity.class).putExtra("index", 5), "关于", "关于我们", "关于");
		ShadowNotificationManager manager = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		// PendingIntents whose intents differ only in extras count as the same one when their
		// request code matches, so a shared code would overwrite the earlier extra with the later
		// one. Each notification must still open with its own index, 3 or 5.
		for (Notification each : manager.getAllNotifications())
			assertEquals(each.extras.getString(Notification.EXTRA_TITLE).equals("帮助") ? 3 : 5,
					shadowOf(each.contentIntent).getSavedIntent().getIntExtra("index", 0));
	}
}
