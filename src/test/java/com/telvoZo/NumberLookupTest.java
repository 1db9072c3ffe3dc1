/*
 * Checks the number-to-place lookups against fixed numbers. Mobiles map to province, city and
 * carrier, a +86 prefix changes nothing, fixed lines map through their area code and service
 * numbers to a named service. Foreign numbers map to an unknown place, and numbers that fit no
 * rule give the empty string.
 */
package com.telvoZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberLookupTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getNOaddressFindsEachKindOfNumber() {
		assertEquals("江苏常州 移动用户", PhoneStatReceiver.getNOaddress("13912345678", context));
		assertEquals("江苏常州 移动用户", PhoneStatReceiver.getNOaddress("+8613912345678", context));
		assertEquals("上海 固话用户", PhoneStatReceiver.getNOaddress("02112345678", context));
		assertEquals("广东深圳 固话用户", PhoneStatReceiver.getNOaddress("075512345678", context));
		assertEquals("移动客服 专属号码", PhoneStatReceiver.getNOaddress("10086", context));
		assertEquals("国外号码 未知位置", PhoneStatReceiver.getNOaddress("+447911123456", context));
		assertEquals("", PhoneStatReceiver.getNOaddress("12345", context));
	}

	@Test
	public void getMobile4noCutsAreaCodesAndMobileKeys() {
		// The key starts with a letter for the kind of number: B and the area code for fixed lines
		// (010 keeps three digits, 0755 four), A and digits 4 to 7 for mobiles (13912345678 gives
		// 1234), C and the whole number otherwise.
		assertEquals("B010", PhoneStatReceiver.getMobile4no("01051234567"));
		assertEquals("B0755", PhoneStatReceiver.getMobile4no("07551234567"));
		assertEquals("A1234", PhoneStatReceiver.getMobile4no("13912345678"));
		assertEquals("C10086", PhoneStatReceiver.getMobile4no("10086"));
	}

	@Test
	public void FormatNoDropsChinasCodeOnly() {
		assertEquals("13912345678", PhoneStatReceiver.FormatNo("+8613912345678"));
		assertEquals("02112345678", PhoneStatReceiver.FormatNo("02112345678"));
		// A foreign number gives null, not the number with its prefix kept.
		assertNull(PhoneStatReceiver.FormatNo("+447911123456"));
	}

	@Test
	public void getMobileYYSNamesTheThreeCarriers() {
		assertEquals("移动用户", PhoneStatReceiver.getMobileYYS(139));
		assertEquals("联通用户", PhoneStatReceiver.getMobileYYS(130));
		assertEquals("电信用户", PhoneStatReceiver.getMobileYYS(133));
		assertEquals("", PhoneStatReceiver.getMobileYYS(100));
	}

	@Test
	public void getTELWritesPlaceBeforeTheNumber() {
		assertEquals("江苏常州|13912345678", UpdateContacts.getTEL("13912345678", context));
		assertEquals("上海|02112345678", UpdateContacts.getTEL("02112345678", context));
		// Input that already holds a place comes back unchanged, so a second pass over the call
		// log adds no second prefix.
		assertEquals("江苏常州|13912345678", UpdateContacts.getTEL("江苏常州|13912345678", context));
		assertEquals("未知位置|12345", UpdateContacts.getTEL("12345", context));
		// A null number gives a fixed text instead of throwing.
		assertEquals("空号码", UpdateContacts.getTEL(null, context));
	}
}
