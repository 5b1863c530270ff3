/*
 * Robolectric tests of the church screens and DonasiApi against the church server started by
 * siapkan before each test. They open group, GroupProfil, Gberita, DonasiProfil, Donasi and Info
 * through Bantu.buka, wait with tunggu for answers, and check views, toasts, dialogs and rows in
 * the setting and berita tables. daftarDonatur registers a donor and donasi submits one donation
 * through the dialog of DonasiApi.getDonasi; several tests reuse both.
 */
package com.zaltefen.cfm;

import static com.zaltefen.cfm.Bantu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 7: the church part against the church stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChurchTest {
	@Before
	public void setUp() throws Exception {
		siapkan();
	}

	@Test
	public void groupHomeSliderCountsCleanupShare() throws Exception {
		// A stale berita row with id 0 is seeded so the test can check it is removed after group
		// refreshes its lists.
		new DatabaseHandler(trx.con).insertberita("0", "2001-01-01 00:00:00", "lama", "-");
		final group g = buka(group.class, null);
		ViewPager vp = (ViewPager) g.findViewById(R.id.vpimage);
		LinearLayout dots = (LinearLayout) g.findViewById(R.id.lngroupslider);
		// Two slider pages give two dot views; after moving to page 1, dot 0 must be white and dot
		// 1 must be oranye, so the dot of the current page is highlighted.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		vp.setCurrentItem(1);
		assertEquals(Color.WHITE, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
		assertEquals(g.getResources().getColor(R.color.oranye), ((TextView) dots.getChildAt(1)).getCurrentTextColor());
		tunggu(() -> teks(g, R.id.tvgrupCountAgenda).equals("2 unread") && teks(g, R.id.tvgrupCountBerita).equals("2 unread"));
		assertEquals("0", q("select count(*) from berita where id=0"));
		// Each unread count must share a parent view with its button.
		assertSame(g.findViewById(R.id.btgrupberita).getParent(), g.findViewById(R.id.tvgrupCountBerita).getParent());
		assertSame(g.findViewById(R.id.btgrupAgenda).getParent(), g.findViewById(R.id.tvgrupCountAgenda).getParent());
		klik(g, R.id.tvgrupshare);
		// The share click starts a chooser whose EXTRA_INTENT carries the text; that text must end
		// with the app's package id.
		Intent share = shadowOf(g).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zaltefen.cfm"));
	}

	@Test
	public void groupProfilesForChurchAndGroup() throws Exception {
		// Without an id extra GroupProfil must show the church profile, and with patriot the group
		// profile; each case waits for exactly one list row.
		for (String[] p : new String[][] { { null, "Profil Gereja" }, { "patriot", "Patriot" } }) {
			final GroupProfil gp = buka(GroupProfil.class, new Intent().putExtra("id", p[0]));
			tunggu(() -> ((LinearLayout) gp.findViewById(R.id.lnList)).getChildCount() == 1);
			assertEquals(p[1], ((TextView) gp.findViewById(R.id.tvListJudul)).getText().toString());
		}
	}

	@Test
	public void newsListMarksReadAndCountsDrop() throws Exception {
		// Built directly instead of through buka, so the test keeps the controller and can pause,
		// stop and restart group itself.
		ActivityController<group> c = Robolectric.buildActivity(group.class).setup();
		final group g = c.get();
		tunggu(() -> teks(g, R.id.tvgrupCountBerita).equals("2 unread"));
		c.pause().stop();
		Gberita b = buka(Gberita.class, new Intent().putExtra("jenis", "berita"));
		assertEquals(2, ((LinearLayout) b.findViewById(R.id.lnList)).getChildCount());
		assertTrue(teks(b.findViewById(R.id.lnList)).contains("Baksos"));
		// Restarting group after Gberita listed the news must hide only the news count, while the
		// agenda count stays at 2, so opening a list marks only that kind as read.
		c.restart().resume();
		assertEquals(View.INVISIBLE, g.findViewById(R.id.tvgrupCountBerita).getVisibility());
		assertEquals("2 unread", teks(g, R.id.tvgrupCountAgenda));
	}

	/** Registers a donor through DonasiProfil; returns its member id. */
	static String daftarDonatur() throws Exception {
		DonasiProfil p = buka(DonasiProfil.class, null);
		// Each field gets a value built from its resource id before the name is overwritten, so no
		// field is left empty.
		int[] id = { R.id.edDpNama, R.id.edDpNohp, R.id.edDpAlamat, R.id.edDpKelurahan, R.id.edDpKecamatan, R.id.edDpKota, R.id.edDpProvinsi, R.id.edDpKodepos };
		for (int i : id) {
			isi(p, i, "x" + i);
		}
		isi(p, R.id.edDpNama, "Ani");
		klik(p, R.id.btDpSimpan);
		// Done once dmember is stored; the method then returns the static DonasiApi.member, which
		// the same answer must have set.
		tunggu(() -> !q("select isi from setting where nama='dmember'").equals(""));
		return DonasiApi.member;
	}

	@Test
	public void donorRegistersThenEdits() throws Exception {
		String member = daftarDonatur();
		DonasiProfil p = buka(DonasiProfil.class, null);
		assertEquals("Ani", ((EditText) p.findViewById(R.id.edDpNama)).getText().toString());
		isi(p, R.id.edDpNama, "Ani's");
		isi(p, R.id.edDpKota, "Semarang");
		klik(p, R.id.btDpSimpan);
		tunggu(() -> q("select isi from setting where nama='dnama'").equals("Ani's"));
		assertEquals("Semarang", q("select isi from setting where nama='dkota'"));
		// Editing must keep the member id from registration, so a save updates the same donor
		// rather than creating a new one.
		assertEquals(member, q("select isi from setting where nama='dmember'"));
	}

	/** A donation through DonasiApi.getDonasi's dialog; returns the dialog that answers. */
	static AlertDialog donasi(String nominal) throws Exception {
		DonasiApi.getDonasi();
		final AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(3)).setText(nominal);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An empty nominal opens no new dialog, so the wait is skipped and the same dialog is
		// returned; otherwise the wait lasts until another AlertDialog replaces it.
		if (!nominal.equals("")) {
			tunggu(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
		}
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void donationsInRangeListedWithTotal() throws Exception {
		daftarDonatur();
		final Donasi d = buka(Donasi.class, null);
		tunggu(() -> Donasi.tvtotal.getText().length() > 0);
		final int n = Donasi.pullToLoadView.getRecyclerView().getAdapter().getItemCount();
		// Strips every non-digit, so a formatted total such as Rp 1.250.000 parses as 1250000.
		long total = Long.parseLong(Donasi.tvtotal.getText().toString().replaceAll("\\D", ""));
		donasi("10000");
		donasi("20000");
		klik(d, R.id.btdonasicari);
		tunggu(() -> Donasi.pullToLoadView.getRecyclerView().getAdapter().getItemCount() == n + 2);
		// Donations of 10000 and 20000 must add two rows and raise the total by 30000, formatted
		// with Enkrip.toCurencystring.
		assertEquals("Rp " + Enkrip.toCurencystring(total + 30000.0), Donasi.tvtotal.getText().toString());
		// A date range holding no donations must give Rp 0 and an empty list.
		Donasi.edwkta.setText("2001-01-01");
		Donasi.edwktb.setText("2001-01-31");
		klik(d, R.id.btdonasicari);
		tunggu(() -> Donasi.tvtotal.getText().toString().equals("Rp 0"));
		assertEquals(0, Donasi.pullToLoadView.getRecyclerView().getAdapter().getItemCount());
	}

	@Test
	public void waitingDonationsOpenInfo() throws Exception {
		daftarDonatur();
		// trx.con becomes a Material-themed wrapper around an open Info activity, so anything
		// built on trx.con gets an activity window with that theme.
		trx.con = new ContextThemeWrapper(buka(Info.class, new Intent().putExtra("pesan", new CharSequence[0])), android.R.style.Theme_Material_Light);
		donasi("50000");
		final Donasi d = buka(Donasi.class, null);
		klik(d, R.id.btdonasitambah);
		// The next activity is started asynchronously, so the test waits until one is queued
		// before lanjut checks that it is Info.
		tunggu(() -> shadowOf(d).peekNextStartedActivity() != null);
		Info info = lanjut(d, Info.class);
		assertEquals(1, Info.lninfo.getChildCount());
		// Only the 50000 donation is listed, with its nominal formatted with dots.
		assertTrue(teks(Info.lninfo).contains("Nominal: 50.000"));
		assertTrue(Info.tvbank.getText().toString().contains("BCA 1234567890 (Yayasan Gereja)"));
	}

	@Test
	public void newDonationRefusesEmptyNominalAndLandsOnInfo() throws Exception {
		daftarDonatur();
		// Info is opened first so that its static lninfo and tvbank exist for the checks after the
		// donation.
		buka(Info.class, new Intent().putExtra("judul", "History Donasi").putExtra("pesan", new CharSequence[0]).putExtra("bank", ""));
		donasi("");
		tunggu(() -> "Anda Tidak mengisi Nominal".equals(ShadowToast.getTextOfLatestToast()));
		// After an empty nominal, the toast must appear and the dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A nominal typed with a comma, 70,000, must be read as 70000 and shown as Rp 70.000 in
		// the transfer dialog.
		AlertDialog bank = donasi("70,000");
		assertTrue(teks(shadowOf(bank).getView()).startsWith("Silahkan tranfer Rp 70.000 ke:\nBCA 1234567890"));
		assertTrue(teks(Info.lninfo).startsWith("[Baru | "));
		assertTrue(Info.tvbank.getText().toString().contains("Mandiri 9876543210"));
	}
}
