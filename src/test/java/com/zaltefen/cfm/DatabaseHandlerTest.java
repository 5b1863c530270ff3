/*
 * Tests of DatabaseHandler on the Robolectric application context. They cover quoting in setting
 * rows, the lastberita value, each outcome of getPassword, the chalkey time window, getMaxId, and
 * upgrades from databases that lama writes by hand at versions 1 and 7.
 */
package com.zaltefen.cfm;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: DatabaseHandler's public calls, onCreate and onUpgrade. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final DatabaseHandler dh = new DatabaseHandler(c);

	@Test
	public void settingsQuotingAndLastberitaTrigger() {
		// Keys and values containing single quotes must round-trip, and a missing key must read as
		// "".
		dh.insertSetting("a'b", "it's");
		assertEquals("it's", dh.getValueSetting("a'b"));
		assertEquals("", dh.getValueSetting("none"));
		assertEquals("0", dh.getMaxidBerita());
		dh.insertberita("12", "2026-01-01", "j", "i");
		// lastberita must follow the numeric maximum: after 12 and " 9" it stays 12, and after 15
		// it becomes 15.
		dh.insertberita(" 9", "2026-01-01", "j", "i");
		assertEquals("12", dh.getMaxidBerita());
		dh.insertberita("15", "2026-01-01", "j", "i");
		assertEquals("15", dh.getMaxidBerita());
		// Each of the three inserted rows must be stored with flag '-'.
		assertEquals("3", dh.getValueQuery("select count(*) from berita where flag='-'"));
	}

	@Test
	public void getPasswordCountsRows() throws Exception {
		trx.con = c;
		// getPassword gives "" while user or zkey is missing, and the fixed marker while zkey is
		// set but empty or no password row exists. It returns the plain text once password holds
		// an AES value keyed by user followed by zkey, here 0812k.
		assertEquals("", dh.getPassword());
		dh.insertSetting("user", "0812");
		assertEquals("", dh.getPassword());
		dh.insertSetting("zkey", "k");
		assertEquals("XTOKEN BELUM MASUKX", dh.getPassword());
		dh.insertSetting("password", Enkrip.encryptAES128("rahasia", "0812k", "kk"));
		assertEquals("rahasia", dh.getPassword());
		dh.insertSetting("zkey", "");
		assertEquals("XTOKEN BELUM MASUKX", dh.getPassword());
	}

	@Test
	public void cekChalkeyWindowAndMaxId() {
		dh.insertSetting("chalkey", "c");
		// The first chalkey is accepted and cleared, and a different one is refused inside the
		// wchalkey window. At 23 hours it is still refused, and at 25 hours it is accepted and
		// cleared, so the window ends between those two ages.
		assertTrue(dh.cekChalkey());
		assertEquals("", dh.getChalkey());
		dh.insertSetting("chalkey", "d");
		assertFalse(dh.cekChalkey());
		dh.execQuery("update setting set isi=datetime('now','localtime','-23 hours') where nama='wchalkey'");
		assertFalse(dh.cekChalkey());
		dh.execQuery("update setting set isi=datetime('now','localtime','-25 hours') where nama='wchalkey'");
		assertTrue(dh.cekChalkey());
		assertEquals("", dh.getChalkey());
		// getMaxId gives 1 on an empty table and otherwise the largest id plus one, so 41 gives
		// 42.
		assertEquals("1", dh.getMaxId());
		dh.execQuery("insert into transaksi(id,jenis) values(41,'TOPUP')");
		assertEquals("42", dh.getMaxId());
	}

	private SQLiteDatabase lama(int versi) {
		// Builds a milanoapp file holding only setting and produk and stamps it with versi, so the
		// next DatabaseHandler open upgrades from that version.
		c.getDatabasePath("milanoapp").getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("milanoapp"), null);
		db.execSQL("CREATE TABLE setting ([nama] varchar(50) primary key,[isi] varchar(250))");
		db.execSQL("insert into setting values ('server','http://203.0.113.10/h2h/'),('user','0812')");
		db.execSQL("CREATE TABLE produk (nama varchar(500) PRIMARY KEY,perintah TEXT,jenis TEXT,jml INTEGER default 0)");
		db.setVersion(versi);
		return db;
	}

	@Test
	public void upgradesFromVersion1And7KeepRowsAndGainTables() {
		SQLiteDatabase db = lama(1);
		db.execSQL("CREATE TABLE transaksi([id] integer primary key, [jenis] varchar(50), [nomor] varchar(100),[denom] varchar(200),[status] varchar(100) default 'pending',[info] varchar(3000) default '',[trx_id] varchar(100) default '',[waktu] timestamp)");
		db.execSQL("insert into transaksi(id,jenis) values (5,'TOPUP')");
		db.close();
		// Upgrading from version 1 must add port 99 to the stored server, keep transaksi row 5
		// with an empty hppel, set lastberita to 0 and create every listed table empty.
		assertEquals("http://203.0.113.10:99/h2h/", dh.getServer());
		assertEquals("5||0", dh.getValueQuery("select id||'|'||ifnull(hppel,'')||'|'||(select isi from setting where nama='lastberita') from transaksi"));
		for (String t : new String[] { "komplain", "favorit", "voucher", "berita", "agenda", "history_donasi" }) {
			assertEquals(t, "0", dh.getValueQuery("select count(*) from " + t));
		}
		dh.close();
		// The file is deleted so the version 7 case starts from its own old database with a new
		// handler.
		c.deleteDatabase("milanoapp");
		lama(7).close();
		DatabaseHandler baru = new DatabaseHandler(c);
		assertEquals("0812", baru.getUser());
		// Upgrading from version 7 must keep the user row and add three produk rows whose perintah
		// starts with PLN.
		assertEquals("3", baru.getValueQuery("select count(*) from produk where perintah like 'PLN.%'"));
		baru.execQuery("insert into agenda(id,tanggal,judul) values(1,'2026-01-01','a')");
		baru.execQuery("insert into history_donasi(id,waktu,nama,nominal,memberid) values(1,'2026-01-01','a',10000,'1')");
		assertEquals("1|1", baru.getValueQuery("select (select count(*) from agenda)||'|'||(select count(*) from history_donasi)"));
	}
}
