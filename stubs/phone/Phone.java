/*
 * Each state change or outgoing call is a single broadcast, run to its end on the main looper
 * before the method returns; a real phone sends them from the system on its own schedule.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ToggleButton;
import com.telvoZo.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The start, not a test: Robolectric is the phone, and this class does the phone's part and no
 * more. start() registers the call-log stand-in, starts telvoZo as the launcher does, prints the
 * main screen's toggles, then delivers each call of -Dcalls ("ring N", "dial N") to the
 * manifest-registered PhoneStatReceiver and prints what the user sees. The tests use its static
 * methods as their phone.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		installCallLog();
		Activity main = launch(context);
		System.out.println("主界面: " + ((ToggleButton) main.findViewById(R.id.Link2CallLog)).getText()
				+ " / " + ((ToggleButton) main.findViewById(R.id.AutoIPCall)).getText());
		String[] calls = System.getProperty("calls", "").trim().split("\\s+");
		for (int i = 0; i + 1 < calls.length; i += 2) {
			String number = calls[i + 1];
			if (calls[i].equals("dial")) {
				number = dial(context, number);
				System.out.println("拨出: " + number);
			} else {
				ring(context, number);
			}
			System.out.println("通知: " + notification(context));
			addCall(context, number, null);
			hangUp(context);
			System.out.println("通话记录: " + callLog(context));
		}
	}

	/** Starts the activity that the manifest names as the launcher's, as the launcher does. */
	public static Activity launch(Context context) throws ClassNotFoundException {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	public static void installCallLog() {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	/**
	 * Stores only the number and the name, while the system call log also records each call's
	 * type, date and duration.
	 */
	public static void addCall(Context context, String number, String name) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** The numbers of the call log, oldest first. */
	public static List<String> callLog(Context context) {
		List<String> numbers = new ArrayList<>();
		try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				numbers.add(cursor.getString(cursor.getColumnIndexOrThrow("number")));
			}
		}
		return numbers;
	}

	public static void ring(Context context, String number) {
		callState(context, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	public static void hangUp(Context context) {
		callState(context, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	private static void callState(Context context, int state, String stateName, String number) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, stateName);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ordered NEW_OUTGOING_CALL; returns the number that the phone goes on to dial. */
	public static String dial(Context context, String number) {
		final String[] dialed = new String[1];
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Only records the final result data; a real phone goes on to dial that number,
				// and places no call if a receiver set the data to null.
				dialed[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		return dialed[0];
	}

	/** The shown notification, waiting up to two seconds for it; null when none shows. */
	public static Notification shownNotification(Context context) throws InterruptedException {
		ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		for (int i = 0; i < 20 && manager.size() == 0; i++) {
			Thread.sleep(100);
		}
		return manager.size() == 0 ? null : manager.getAllNotifications().get(0);
	}

	public static CharSequence notification(Context context) throws InterruptedException {
		Notification shown = shownNotification(context);
		return shown == null ? "" : shown.extras.getCharSequence(Notification.EXTRA_TEXT);
	}
}
