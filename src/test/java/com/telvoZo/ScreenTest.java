/*
 * Starts telvoZo through the Phone harness with chosen settings and checks what the user can do on
 * its screen. The two toggles are restored from the saved settings. The IP-dial dialog turns auto
 * IP on only after valid province and city input, storing the names without 省 and 市. The about and
 * update menu items also work. The exit item shows a saving dialog, writes the five settings back,
 * rewrites the call log and then ends the process.
 */
package com.telvoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same file that start fills before launch and that the exit tests read back after the app
	 * has rewritten it.
	 */
	private final SharedPreferences settings = context.getSharedPreferences("ConfigiCallMaster1", Context.MODE_PRIVATE);

	private telvoZo start(String link, String autoIp) throws Exception {
		settings.edit().putString("Link2CallLog", link).putString("AutoIpDial", autoIp).putString("IpDialNo", "17951")
				.putString("UsrAreaSheng", "江苏").putString("UsrAreaDiQu", "南京").commit();
		return (telvoZo) Phone.launch(context);
	}

	/**
	 * Runs the main looper after the OK click, so that the toast and the toggle change it posts
	 * have happened before the test asserts.
	 */
	private static void confirm(AlertDialog dialog, String sheng, String diqu) {
		((EditText) dialog.findViewById(R.id.UsrAreaSheng)).setText(sheng);
		((EditText) dialog.findViewById(R.id.UsrAreaDiQu)).setText(diqu);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenRestoresBothToggles() throws Exception {
		telvoZo main = start("1", "0");
		assertTrue(((ToggleButton) main.findViewById(R.id.Link2CallLog)).isChecked());
		assertFalse(((ToggleButton) main.findViewById(R.id.AutoIPCall)).isChecked());
	}

	@Test
	public void ipDialogTurnsAutoIpOnOnlyForValidInput() throws Exception {
		telvoZo main = start("0", "0");
		ToggleButton autoIp = (ToggleButton) main.findViewById(R.id.AutoIPCall);
		autoIp.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The click only opens the dialog, which is filled from the saved settings; the toggle
		// stays off until the input is confirmed.
		assertFalse(autoIp.isChecked());
		assertEquals("17951", ((EditText) dialog.findViewById(R.id.IpInputBox)).getText().toString());
		assertEquals("南京", ((EditText) dialog.findViewById(R.id.UsrAreaDiQu)).getText().toString());
		// The trailing 省 and 市 are dropped: 江苏省 and 常州市 are kept as 江苏 and 常州.
		confirm(dialog, "江苏省", "常州市");
		assertTrue(autoIp.isChecked());
		assertEquals(Arrays.asList("江苏", "常州"), Arrays.asList(main.UsrSheng, main.UsrDiqu));

		// Clicking the checked toggle turns auto IP off directly.
		autoIp.performClick();
		assertFalse(autoIp.isChecked());
		autoIp.performClick();
		// A city of only 市 is rejected: a toast appears and the toggle stays off.
		confirm(dialog, "江苏", "市");
		assertEquals("设置失败,请仔细检查！", ShadowToast.getTextOfLatestToast());
		assertFalse(autoIp.isChecked());

		autoIp.performClick();
		// For 北京 the city box may repeat the province; the province is kept as 北京 and the city is
		// saved empty.
		confirm(dialog, "北京市", "北京");
		assertEquals(Arrays.asList("北京", ""), Arrays.asList(main.UsrSheng, main.UsrDiqu));
	}

	@Test
	public void aboutShowsItsDialog() throws Exception {
		shadowOf(start("0", "0")).clickMenuItem(R.id.abuout);
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertNotNull(about.findViewById(R.id.sdecri));
	}

	@Test
	public void updateOpensTheForum() throws Exception {
		telvoZo main = start("0", "0");
		shadowOf(main).clickMenuItem(R.id.update);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.apkres.com/forum.php?mod=forumdisplay&fid=56", browse.getDataString());
	}

	private void exit(telvoZo main) throws Exception {
		UpdateAllContactsThread.sCount = -1;
		shadowOf(main).clickMenuItem(R.id.exit);
		// Exit ends the process off the test's path, so this polls up to 100 times at 50 ms, which
		// is five seconds, before asserting the kill.
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
			Thread.sleep(50);
		}
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void exitSavesAndWritesThePlacesIntoTheCallLog() throws Exception {
		telvoZo main = start("1", "1");
		Phone.installCallLog();
		Phone.addCall(context, "13912345678", null);
		// A call that has a contact name keeps its bare number in the result below.
		Phone.addCall(context, "02112345678", "张三");
		// An IP call as logged; in the result the 17951 is gone and the place of 13912345678
		// stands before it.
		Phone.addCall(context, "1795113912345678", null);
		// An unknown key; the size check below shows that exit leaves only the five known
		// settings.
		settings.edit().putString("extra", "x").commit();
		exit(main);
		AlertDialog saving = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(saving.isShowing());
		assertNotNull(saving.findViewById(R.id.pbSaving));
		assertEquals(Arrays.asList("江苏常州|13912345678", "02112345678", "江苏常州|13912345678"), Phone.callLog(context));
		assertEquals(5, settings.getAll().size());
		assertEquals(Arrays.asList("1", "1", "17951", "江苏", "南京"), Arrays.asList(telvoZo.LoadStatus(context)));
	}

	@Test
	public void exitWithoutTheLinkGivesTheNumbersBack() throws Exception {
		telvoZo main = start("0", "0");
		Phone.installCallLog();
		// With the link off, exit takes the place prefix off again.
		Phone.addCall(context, "江苏常州|13912345678", null);
		exit(main);
		assertEquals(Arrays.asList("13912345678"), Phone.callLog(context));
	}
}
