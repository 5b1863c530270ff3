/*
 * Keeps app-wide flags and parameters as public static fields that other classes read and write
 * directly, with no synchronization. Each starts at the default shown here when the class loads.
 */
package com.zaltefen.cfm;

public class setting {

    public static Boolean gantiPassword = false;
    public static Boolean mainAktif = false;
    public static Boolean topupAktif = false;
    public static Boolean ppobAktif = false;
    /**
     * Starts at the class-load time in milliseconds since the epoch.
     */
    public static long tmLogout = System.currentTimeMillis();
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, that is, five minutes.
     */
    public static long bataswaktu = 5 * 60 * 1000;
    public static Boolean masuk = false;
    public static Boolean daftarmember = false;
    public static Boolean transfermember = false;
    public static Boolean groupowner = false;
    public static String barcode = "";
    public static String listpoin = "";
    public static Double kurs = 1.0;
    /**
     * Includes a trailing space so a number can be appended directly after the symbol.
     */
    public static String simbolkurs = "Rp ";
    public static Boolean bkodepos = false;
    public static Boolean petugasReward = false;
    public static Integer poinReward = 0;
    public static Boolean tampilHarga = false;

    public static Double minSaldo = 1001.0; //Minimal saldo tarik tunai
    public static Integer maxInquiryMinSaldo = 10; //Maximum inquiry tarik tunai jika saldo <= parameter minSaldo

    public static Boolean tampilMkiosHybrid = false;
    public static Boolean tampilsignup = true;
    public static Boolean tampilListServer = false;
    public static String partner = "CFM";
    public static String defaultReferensi = "CFM";
}
