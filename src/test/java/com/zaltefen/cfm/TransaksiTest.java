/*
 * Robolectric tests of purchases, bill payments, history details, points, staff reward handling,
 * version checks and the idle logout. Every test runs after siapkan, and most run after
 * Bantu.masuk. Screens are driven through buka, klik and lanjut, and answers are awaited with
 * tunggu on row status in transaksi or on statics such as setting.poinReward and Main.tvsaldo. The
 * dialog and beli helpers open dialogTopup straight from an intent, so each transaction kind can
 * be confirmed without its entry screen.
 */
package com.zaltefen.cfm;

import static com.zaltefen.cfm.Bantu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 16 and 18 to 21: transactions, points, rewards, version and idle checks. */
@RunWith(RobolectricTestRunner.class)
public class TransaksiTest {
	@Before
	public void setUp() throws Exception {
		siapkan();
	}

	@Test
	public void topupEndsAsSuksesRowOnItsList() throws Exception {
		Main m = masuk();
		klik(m, R.id.btMainTopup);
		Topup t = lanjut(m, Topup.class);
		isi(t, R.id.edTopupTujuan, "08123456789");
		isi(t, R.id.edTopupDenom, "10");
		// Beli opens dialogTopup, and its OK sends the order.
		klik(t, R.id.btTopupBeli);
		final dialogTopup d = lanjut(t, dialogTopup.class);
		klik(d, R.id.btDialogOK);
		tunggu(() -> d.isFinishing());
		// After the answer, the Topup list must show the row as sukses and the destination field
		// must be cleared for the next order.
		assertTrue(teks(t.findViewById(R.id.lnTopupList)).contains("TOPUP 08123456789 10 : sukses"));
		assertEquals("", teks(t, R.id.edTopupTujuan));
		// Pausing and resuming Main refreshes the saldo; the top-up of 10 must lower 500.000 to
		// 490.000 and give 10 points.
		kontrol.get(m).pause().resume();
		tunggu(() -> Main.tvsaldo.getText().toString().endsWith("490.000") && setting.poinReward == 10);
	}

	@Test
	public void billInquiryPayAndPlnToken() throws Exception {
		Main m = masuk();
		klik(m, R.id.btMainPpob);
		final ppob p = lanjut(m, ppob.class);
		isi(p, R.id.edPpobIdpel, "123456789");
		klik(p, R.id.btPpobCek);
		// The bill check answers asynchronously and then starts ppobBayar, so the test waits until
		// an activity is queued.
		tunggu(() -> shadowOf(p).peekNextStartedActivity() != null);
		ppobBayar b = lanjut(p, ppobBayar.class);
		// The first inquiry must show a TAGIHAN of Rp 95.000, while the PLN token inquiry below
		// must show no TAGIHAN line.
		assertTrue(teks(b, R.id.tvPPOBBayarinfo).contains("TAGIHAN  : Rp 95.000"));
		klik(b, R.id.btPPOBbayarbayar);
		tunggu(() -> q("select status from transaksi order by id desc").equals("sukses"));
		assertTrue(teks(p.findViewById(R.id.lnPpobList)).contains(": sukses"));
		Spinner sp = (Spinner) p.findViewById(R.id.spPpobProduk);
		// Scans the spinner for the PLN Token 20.000 label because its position depends on the
		// product list.
		for (int i = 0; i < sp.getCount(); i++) {
			if (sp.getItemAtPosition(i).equals("PLN Token 20.000")) {
				sp.setSelection(i);
			}
		}
		isi(p, R.id.edPpobIdpel, "5300001234");
		trx.con = p;
		klik(p, R.id.btPpobCek);
		tunggu(() -> shadowOf(p).peekNextStartedActivity() != null);
		b = lanjut(p, ppobBayar.class);
		assertFalse(teks(b, R.id.tvPPOBBayarinfo).contains("TAGIHAN"));
		klik(b, R.id.btPPOBbayarbayar);
		final String sql = "select id from transaksi where jenis='PLN.20' and status='sukses'";
		tunggu(() -> !q(sql).equals(""));
		dialogDetail d = buka(dialogDetail.class, new Intent().putExtra("sid", q(sql)));
		// The stored token must be five groups of four digits joined by hyphens.
		assertTrue(teks(d, R.id.tvDetailToken).matches("(\\d{4}-){4}\\d{4}"));
		// A ppobBayar opened with a response holding only ok must end with its new row, under the
		// next free id, marked gagal.
		b = buka(ppobBayar.class, new Intent().putExtra("respon", "{\"ok\":true}").putExtra("idpel", "5300001234"));
		final String id = new DatabaseHandler(trx.con).getMaxId();
		klik(b, R.id.btPPOBbayarbayar);
		tunggu(() -> status(id).equals("gagal"));
	}

	@Test
	public void detailReceiptDeletePendingBeliLagiFavorit() throws Exception {
		DatabaseHandler dh = new DatabaseHandler(trx.con);
		dh.execQuery("insert into transaksi(id,jenis,nomor,denom,status,info,info1) values(1,'TOPUP','0812','10','sukses','{\"ok\":true,\"trx_id\":\"T1\",\"harga\":10000}','promo')");
		// One finished top-up with trx_id, price and info1, plus two pending ones, give History
		// three rows.
		dh.execQuery("insert into transaksi(id,jenis,nomor,denom,status) values(2,'TOPUP','0813','5','pending'),(3,'TOPUP','0814','5','pending')");
		History h = buka(History.class, null);
		assertEquals(3, ((LinearLayout) h.findViewById(R.id.lnList)).getChildCount());
		((LinearLayout) h.findViewById(R.id.lnList)).getChildAt(2).performClick();
		dialogDetail d = lanjut(h, dialogDetail.class);
		Intent sid1 = new Intent().putExtra("sid", "1");
		String t = teks(d, R.id.tvDetailPesan);
		assertTrue(t, t.contains("TRX_ID     : T1\n") && t.contains("HARGA      : Rp 10.000\n") && t.contains("INFO       : promo"));
		((LinearLayout) d.findViewById(R.id.lnDetailButton1)).getChildAt(2).performClick();
		assertEquals("1", q("select count(*) from favorit where idpel='0812' and denom='10'"));
		d = buka(dialogDetail.class, sid1);
		((LinearLayout) d.findViewById(R.id.lnDetailButton1)).getChildAt(0).performClick();
		assertEquals("TOPUP", shadowOf(d).getNextStartedActivity().getStringExtra("jenis"));
		d = buka(dialogDetail.class, sid1);
		// Batal asks for confirmation, and OK in that confirmation deletes the row.
		klik(d, R.id.btDetailBatal);
		klik(d, R.id.btDialogOK);
		assertEquals("0", q("select count(*) from transaksi where id=1"));
		d = buka(dialogDetail.class, new Intent().putExtra("sid", "2"));
		// On pending row 2 the OK button reads SUKSES and marks the row sukses; print on pending
		// row 3 marks it gagal.
		assertEquals("SUKSES", teks(d, R.id.btDetailOK));
		klik(d, R.id.btDetailOK);
		d = buka(dialogDetail.class, new Intent().putExtra("sid", "3"));
		klik(d, R.id.btDetailPrint);
		assertEquals("sukses|gagal", q("select group_concat(status,'|') from transaksi where id in (2,3) order by id"));
		masuk();
		final ppob p = buka(ppob.class, null);
		isi(p, R.id.edPpobIdpel, "223456789");
		klik(p, R.id.btPpobCek);
		tunggu(() -> shadowOf(p).peekNextStartedActivity() != null);
		// The bill is checked and its payment screen closed without paying, which leaves a row at
		// the largest id.
		klik(lanjut(p, ppobBayar.class), R.id.btPPOBbayarkeluar);
		final String id = q("select max(id) from transaksi");
		h = buka(History.class, null);
		((LinearLayout) h.findViewById(R.id.lnList)).getChildAt(0).performClick();
		klik(lanjut(h, dialogDetail.class), R.id.btDetailPrint);
		tunggu(() -> status(id).equals("sukses"));
	}

	/**
	 * Builds dialogTopup from extras with message p and price 10000.0; idtrx is the row id the
	 * confirmation writes to.
	 */
	private static dialogTopup dialog(String jenis, String tujuan, String denom, String id, String trxid) {
		Intent i = new Intent().putExtra("jenis", jenis).putExtra("tujuan", tujuan).putExtra("denom", denom)
				.putExtra("idtrx", id).putExtra("trxid", trxid).putExtra("pesan", "p").putExtra("harga", 10000.0);
		return buka(dialogTopup.class, i);
	}

	/** Confirms jenis in dialogTopup under a new id; returns that id once its row is settled. */
	private static String beli(String jenis, String tujuan, String denom) throws Exception {
		final String id = new DatabaseHandler(trx.con).getMaxId();
		klik(dialog(jenis, tujuan, denom, id, ""), R.id.btDialogOK);
		// Settled means only no longer pending, so the row may end as sukses or gagal, and callers
		// check which.
		tunggu(() -> !status(id).equals("pending"));
		return id;
	}

	@Test
	public void dialogTopupEveryJenisAndInquiryChecks() throws Exception {
		masuk();
		// TUJUANHYBRID buys nothing; its OK stores the destination that getTujuanMkiosHybrid
		// returns.
		klik(dialog("TUJUANHYBRID", "0812", "", "0", ""), R.id.btDialogOK);
		assertEquals("0812", new DatabaseHandler(trx.con).getTujuanMkiosHybrid());
		for (String[] j : new String[][] { { "TOPUP", "10" }, { "MKIOS.CR1", "10" }, { "GAME", "10" }, { "VOUCHER", "5" } }) {
			assertEquals(j[0], "sukses", status(beli(j[0], "08123456789", j[1])));
		}
		String sql = "select jenis||'|'||denom||'|'||status from transaksi where id=";
		// FISIK with an empty denom is stored with denom 1, and FISIX with denom 3 is stored as
		// FISIK with 3.
		assertEquals("FISIK|1|sukses", q(sql + beli("FISIK", "V10", "")));
		assertEquals("FISIK|3|sukses", q(sql + beli("FISIX", "V10", "3")));
		// Transfer Saldo drops the thousands dot, so 10.000 is stored as 10000, and this transfer
		// ends gagal.
		assertEquals("Transfer Saldo|10000|gagal", q(sql + beli("Transfer Saldo", "0899", "10.000")));
		for (String jenis : new String[] { "PLN.20", "TELKOM" }) {
			String id = new DatabaseHandler(trx.con).getMaxId();
			dialogTopup d = dialog(jenis, "987654321", "20000", id, "");
			// For PLN.20 and TELKOM, OK without a trx id just closes the dialog and writes no row,
			// so status reads "".
			klik(d, R.id.btDialogOK);
			assertTrue(d.isFinishing());
			assertEquals("", status(id));
			// The inquiry row is inserted by hand before getPPOBinquiry, whose answer fills info
			// with JSON that includes trx_id.
			new DatabaseHandler(trx.con).execQuery("insert into transaksi(id,jenis,nomor,status) values(" + id + ",'" + jenis + "','987654321','inquiry')");
			trx.getPPOBinquiry(jenis, "987654321", "", id);
			final String idx = id;
			tunggu(() -> q("select info from transaksi where id=" + idx).contains("trx_id"));
			JSONObject inq = new JSONObject(q("select info from transaksi where id=" + id));
			// The payment reuses the inquiry's trx_id and bill_id, falling back to 20000 when
			// bill_id is absent.
			klik(dialog(jenis, "987654321", inq.optString("bill_id", "20000"), id, inq.getString("trx_id")), R.id.btDialogOK);
			tunggu(() -> status(idx).equals("sukses"));
		}
	}

	@Test
	public void pointsListAndExchange() throws Exception {
		Main m = masuk();
		// belanja of 20 must earn 20 points, which become visible in setting.poinReward after
		// getSaldo.
		belanja("20");
		Main.getSaldo();
		tunggu(() -> setting.poinReward == 20);
		klik(m, R.id.btMainPoin);
		poin p = lanjut(m, poin.class);
		LinearLayout ln = (LinearLayout) p.findViewById(R.id.lnpoinlist);
		// Two rewards are listed; exchanging the first must take all 20 points and record a TUKAR
		// POIN row for PAYUNG as sukses.
		assertEquals(2, ln.getChildCount());
		ln.getChildAt(0).findViewById(R.id.btdenomharga).performClick();
		tunggu(() -> setting.poinReward == 0);
		assertEquals("POIN ANDA\n0", teks(p, R.id.tvpoinreward));
		assertEquals("PAYUNG|sukses", q("select denom||'|'||status from transaksi where jenis='TUKAR POIN'"));
	}

	@Test
	public void staffRewardCheckExchangeCancel() throws Exception {
		Main m = masuk();
		// Adding the user to bayar.petugas must make Main show the staff button after the next
		// saldo refresh.
		bayar.petugas.add(trx.user);
		belanja("40");
		Main.getSaldo();
		tunggu(() -> setting.poinReward == 40);
		assertEquals(View.VISIBLE, m.findViewById(R.id.btMainPetugas).getVisibility());
		poin p = buka(poin.class, null);
		// Two exchanges of the first reward each take 20 of the 40 points, leaving 20 and then 0,
		// and two TUKAR POIN rows.
		for (int i = 20; i >= 0; i -= 20) {
			((LinearLayout) p.findViewById(R.id.lnpoinlist)).getChildAt(0).findViewById(R.id.btdenomharga).performClick();
			final int sisa = i;
			tunggu(() -> setting.poinReward == sisa);
		}
		// group_concat returns both trx ids in one comma-separated string.
		String[] trxid = q("select group_concat(trx_id) from transaksi where jenis='TUKAR POIN'").split(",");
		klik(m, R.id.btMainPetugas);
		final petugasReward r = lanjut(m, petugasReward.class);
		// Proses checks the member code first and the trx id second, each with its own toast.
		klik(r, R.id.btpetugasProses);
		assertEquals("Kode Member masih Kosong", ShadowToast.getTextOfLatestToast());
		isi(r, R.id.edpetugasMember, trx.user);
		klik(r, R.id.btpetugasProses);
		assertEquals("TRX ID masih Kosong", ShadowToast.getTextOfLatestToast());
		isi(r, R.id.edpetugasTrxid, trxid[0]);
		klik(r, R.id.btpetugasProses);
		tunggu(() -> teks(r, R.id.tvpetugasinfo).endsWith("Status : menunggu"));
		assertEquals(View.VISIBLE, r.findViewById(R.id.lnpetugasbt).getVisibility());
		// Batal and then Tukar must leave the first exchange as batal, while Tukar alone on the
		// second sets ditukar.
		klik(r, R.id.btpetugasBatal);
		klik(r, R.id.btpetugasTukar);
		tunggu(() -> teks(r, R.id.tvpetugasinfo).endsWith("Status : batal"));
		isi(r, R.id.edpetugasTrxid, trxid[1]);
		klik(r, R.id.btpetugasProses);
		tunggu(() -> r.findViewById(R.id.lnpetugasbt).getVisibility() == View.VISIBLE);
		klik(r, R.id.btpetugasTukar);
		tunggu(() -> teks(r, R.id.tvpetugasinfo).endsWith("Status : ditukar"));
		// Cancelling one exchange returns its 20 points, so the refresh shows 20 again.
		Main.getSaldo();
		tunggu(() -> setting.poinReward == 20);
	}

	@Test
	public void versionCheckOptionalThenBlocking() throws Exception {
		final Main m = masuk();
		// A newer versiBaru with versiMin unchanged gives an optional dialog whose cancel button
		// reads TUTUP and leaves Main open.
		bayar.versiBaru = "1.1";
		try {
			trx.cekminversi();
			tunggu(() -> shadowOf(m).peekNextStartedActivity() != null);
			dialogVersi v = lanjut(m, dialogVersi.class);
			assertEquals("TUTUP", teks(v, R.id.btDialogBatal));
			klik(v, R.id.btDialogOK);
			assertEquals("http://play.google.com/store/apps/details?id=com.zaltefen.cfm", shadowOf(v).getNextStartedActivity().getDataString());
			klik(v, R.id.btDialogBatal);
			assertFalse(m.isFinishing());
			// Raising versiMin above 1.0 makes the update blocking, so cancelling the dialog
			// finishes Main.
			bayar.versiMin = "1.1";
			trx.cekminversi();
			tunggu(() -> shadowOf(m).peekNextStartedActivity() != null);
			v = lanjut(m, dialogVersi.class);
			assertTrue(teks(v, R.id.tvDialogPesan).startsWith("Versi 1.0 sudah tidak bisa digunakan"));
			klik(v, R.id.btDialogBatal);
			assertTrue(m.isFinishing());
		} finally {
			// The server object is shared by every test in the JVM, so both versions are restored
			// even when an assertion fails.
			bayar.versiMin = bayar.versiBaru = "1.0";
		}
	}

	@Test
	public void idleLoggedInUserSentToPassword() throws Exception {
		masuk();
		setting.masuk = true;
		assertFalse(buka(poin.class, null).isFinishing());
		// Half of bataswaktu idle is within the limit, and a key press on Topup resets tmLogout to
		// about now.
		setting.tmLogout = System.currentTimeMillis() - setting.bataswaktu / 2;
		buka(Topup.class, null).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertTrue(System.currentTimeMillis() - setting.tmLogout < setting.bataswaktu / 2);
		// One millisecond past bataswaktu, opening a screen while logged in must finish it and
		// start password.
		setting.tmLogout = System.currentTimeMillis() - setting.bataswaktu - 1;
		poin p = buka(poin.class, null);
		assertTrue(p.isFinishing());
		lanjut(p, password.class);
	}
}
