/*
 * Each slot is filled by asking libphonenumber's offline geocoder for one sample number, in
 * simplified Chinese. The 省 and 市 are dropped from the answer so the name matches an entry of
 * cnAddress.ChiesesAddress. A name not found there gets the index of 未知位置.
 */
package com.telvoZo;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Build-time tool, not part of the app: writes the assets data/MobileDB0.txt..MobileDB19.txt that
 * PhoneStatReceiver.getAddress reads. File n holds the keys 500n..500n+499 (digits 4 to 7 of a
 * mobile number); after a UTF-8 BOM each key has a record of 25 two-character slots, one per head
 * of cnAddress.HeadRng, each an index into cnAddress.ChiesesAddress as
 * compressEncodeing.UnCompressNumber reads it. The places come from libphonenumber's geocoder.
 */
public class MakeMobileDB {
	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);
		dir.mkdirs();
		PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
		List<String> places = Arrays.asList(cnAddress.ChiesesAddress);
		int unknown = places.indexOf("未知位置");
		PhoneNumber number = new PhoneNumber().setCountryCode(86);
		for (int file = 0; file < 20; file++) {
			try (OutputStream out = new FileOutputStream(new File(dir, "MobileDB" + file + ".txt"))) {
				// The records are written as US-ASCII, one byte per character, so every key takes
				// 25 slots × 2 = 50 bytes after the three-byte BOM; key 1234 in file 2 starts at
				// byte 3 + (1234 − 1000) × 50 = 11703.
				out.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
				StringBuilder records = new StringBuilder();
				for (int key = file * 500; key < file * 500 + 500; key++) {
					for (int head : cnAddress.HeadRng) {
						// The sample is the head, then the four key digits, then 0000: head 139
						// with key 1234 gives 13912340000.
						number.setNationalNumber((head * 10000L + key) * 10000L);
						String place = geocoder.getDescriptionForNumber(number, Locale.SIMPLIFIED_CHINESE)
								.replaceAll("省", "").replaceAll("市", "");
						int idx = places.indexOf(place);
						records.append(CompressNumber(idx < 0 ? unknown : idx));
					}
				}
				out.write(records.toString().getBytes("US-ASCII"));
			}
		}
	}

	/** Two base-64 digits, high first; a high 0 is written as a space, as in cnAddress.AreaCodeIdx. */
	static String CompressNumber(int value) {
		// 70 gives character 1 and then character 6 of Digits; 5 gives a space and then character
		// 5.
		char high = value / 64 == 0 ? ' ' : compressEncodeing.Digits.charAt(value / 64);
		return "" + high + compressEncodeing.Digits.charAt(value % 64);
	}
}
