package com.zaltefen.cfm;

import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing, the login password's salted hash, the stored password's AES-128 and the amount formats.
 */
public class Enkrip {

	public static String MD5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The login password as "salt:hash": PBKDF2 over a random 16-byte salt, both in Base64. */
	public static String hashPassword(String s) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + pbkdf2(s, salt);
	}

	/** Whether s is the stored login password: a hashPassword value, or an older MD5 one. */
	public static boolean cekPassword(String s, String simpan) {
		int i = simpan.indexOf(':');
		if (i < 0)
			return simpan.equals(MD5(s));
		return simpan.substring(i + 1).equals(pbkdf2(s, Base64.decode(simpan.substring(0, i), Base64.DEFAULT)));
	}

	private static String pbkdf2(String s, byte[] salt) {
		try {
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(s.toCharArray(), salt, 10000, 256)).getEncoded(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * AES-128 CBC with PKCS5 padding; key and iv are cut or zero-padded to 16 bytes.
	 */
	private static Cipher aes(int mode, String key, String iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"),
				new IvParameterSpec(Arrays.copyOf(iv.getBytes("UTF-8"), 16)));
		return c;
	}

	public static String encryptAES128(String data, String key, String iv) throws Exception {
		return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptAES128(String data, String key, String iv) throws Exception {
		return new String(aes(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}

	/** 1234567.5 gives "1.234.568": dots group the thousands, no symbol. */
	public static String toCurencystring(Double d) {
		return format("#,##0", d);
	}

	/** Amount in rupiah shown in the chosen currency: setting.simbolkurs + d / setting.kurs. */
	public static String toCurencyConvert(Double d) {
		return setting.simbolkurs + toCurencyConvertNoSimbol(d);
	}

	public static String toCurencyConvertNoSimbol(Double d) {
		return format("#,##0.##", d / setting.kurs);
	}

	private static String format(String pattern, Double d) {
		DecimalFormatSymbols sym = new DecimalFormatSymbols();
		sym.setGroupingSeparator('.');
		sym.setDecimalSeparator(',');
		return new DecimalFormat(pattern, sym).format(d);
	}

	public static String getAndroidID() {
		return Settings.Secure.getString(trx.con.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
