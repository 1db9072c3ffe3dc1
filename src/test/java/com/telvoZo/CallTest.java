/*
 * Drives PhoneStatReceiver through the Phone harness's broadcasts. A ring must show a notification
 * that names the caller's place and opens telvoZo. Hanging up must clear that notification,
 * rewrite the call log as place|number when the link setting is on, and kill the process, even
 * when the log is empty. Dialling must add the IP prefix to long-distance numbers only.
 */
package com.telvoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes the five settings under the preferences name that telvoZo.LoadStatus reads; commit,
	 * unlike apply, finishes the write before the next broadcast reaches the receiver.
	 */
	private void settings(String link, String autoIp) {
		context.getSharedPreferences("ConfigiCallMaster1", Context.MODE_PRIVATE).edit()
				.putString("Link2CallLog", link).putString("AutoIpDial", autoIp).putString("IpDialNo", "17951")
				.putString("UsrAreaSheng", "江苏").putString("UsrAreaDiQu", "南京").commit();
	}

	@Test
	public void ringShowsThePlaceAndTheEndWritesItIntoTheCallLog() throws Exception {
		settings("1", "0");
		Phone.installCallLog();
		Phone.ring(context, "075512345678");
		Notification shown = Phone.shownNotification(context);
		assertEquals("来电:广东深圳 固话用户", shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(telvoZo.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		Phone.addCall(context, "075512345678", null);
		Phone.hangUp(context);
		assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// Only the hang-up rewrites the log; the call was added with the bare number.
		assertEquals(Arrays.asList("广东深圳|075512345678"), Phone.callLog(context));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void endWithAnEmptyCallLogStillEndsTheProcess() throws Exception {
		settings("1", "0");
		Phone.installCallLog();
		Phone.hangUp(context);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void dialPutsTheIpPrefixBeforeLongDistanceNumbersOnly() throws Exception {
		settings("0", "1");
		// Home is 江苏南京 and 1391234 is in 常州, so the mobile is long distance and gets 17951 in
		// front; 025 is 南京's own area code and 10086 a service number, so both go out as dialled.
		assertEquals("1795113912345678", Phone.dial(context, "13912345678"));
		assertEquals("去电:江苏常州 移动用户", Phone.notification(context));
		Phone.hangUp(context);
		assertEquals("02512345678", Phone.dial(context, "02512345678"));
		Phone.hangUp(context);
		assertEquals("10086", Phone.dial(context, "10086"));
		Phone.hangUp(context);
	}
}
