package com.zaltefen.cfm;

/**
 * The shop profile printed on receipts, filled by DatabaseHandler.getprofil.
 */
public class Profil {
	public static String alamat, kec, kel, kodepos, kota, nama, provinsi;

	public static Boolean cekProfil() {
		return new DatabaseHandler(trx.con).getprofil();
	}
}
