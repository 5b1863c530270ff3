/*
 * Robolectric tests of login, registration, Main, kurs and the sign check against the payment
 * server set up by siapkan. Most tests start from Bantu.daftar or masuk, which register a new
 * number and log in. They then drive screens through buka, klik and lanjut, checking toasts,
 * static fields of setting and password, and rows in the setting table.
 */
package com.zaltefen.cfm;

import static com.zaltefen.cfm.Bantu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 14 and 18 to 21: the payment part against the payment stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	@Before
	public void setUp() throws Exception {
		siapkan();
	}

	@Test
	public void passwordStatesPinAndKeluar() throws Exception {
		password p = buka(password.class, null);
		// The button text follows the stored state: REGISTRASI with no account, MASUKAN TOKEN with
		// user and zkey but no finished registration, MASUK after daftar, and SIMPAN while
		// setting.gantiPassword is set.
		assertEquals("REGISTRASI", teks(p, R.id.btMasukLogin));
		klik(p, R.id.btMasukLogin);
		lanjut(p, Daftar.class);
		DatabaseHandler dh = new DatabaseHandler(trx.con);
		dh.insertSetting("user", "0812");
		dh.insertSetting("zkey", "k");
		assertEquals("MASUKAN TOKEN", teks(buka(password.class, null), R.id.btMasukLogin));
		dh.execQuery("delete from setting where nama in ('user','zkey')");
		assertEquals("MASUK", teks(daftar(), R.id.btMasukLogin));
		// The login PIN is stored as the MD5 of 1234, so typing 1234 logs in and sets
		// setting.masuk.
		dh.insertSetting("passwordmasuk", Enkrip.MD5("1234"));
		p = buka(password.class, null);
		isi(p, R.id.edPasswordLogin, "1234");
		klik(p, R.id.btMasukLogin);
		assertTrue(setting.masuk);
		Main m = lanjut(p, Main.class);
		setting.gantiPassword = true;
		p = buka(password.class, null);
		assertEquals("SIMPAN", teks(p, R.id.btMasukLogin));
		isi(p, R.id.edPasswordLogin, "1234");
		isi(p, R.id.edPasswordbaru, "5678");
		isi(p, R.id.edPasswordconfirm, "5678");
		klik(p, R.id.btMasukLogin);
		// The saved value must differ from the plain MD5 of the new PIN, yet 5678 logs in later,
		// so the change is stored in some other form.
		assertNotEquals(Enkrip.MD5("5678"), dh.getPasswordMasuk());
		selesai(p);
		// The change screen must close without starting another screen.
		assertNull(shadowOf(p).getNextStartedActivity());
		p = buka(password.class, null);
		assertEquals("MASUK", teks(p, R.id.btMasukLogin));
		klik(p, R.id.btMasukKeluar);
		// Keluar must finish the Main opened earlier and start group.
		assertTrue(m.isFinishing());
		lanjut(p, group.class);
		p = buka(password.class, null);
		isi(p, R.id.edPasswordLogin, "5678");
		klik(p, R.id.btMasukLogin);
		assertTrue(p.isFinishing());
		p = buka(password.class, null);
		// isalahpasswd drops by one per wrong PIN: from 4, three wrong tries leave 1 with the
		// wrong-password toast, and the next try opens the Reset Akun dialog instead.
		password.isalahpasswd = 4;
		isi(p, R.id.edPasswordLogin, "0000");
		for (int i = 0; i < 3; i++) {
			klik(p, R.id.btMasukLogin);
		}
		assertEquals(1, (int) password.isalahpasswd);
		assertEquals("password yang anda masukan salah", ShadowToast.getTextOfLatestToast());
		klik(p, R.id.btMasukLogin);
		AlertDialog reset = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset Akun", shadowOf(reset).getTitle().toString());
		reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the reset must empty the setting table.
		tunggu(() -> q("select count(*) from setting").equals("0"));
	}

	@Test
	public void daftarRegistersThenTokenGivesMasuk() throws Exception {
		assertEquals("MASUK", teks(daftar(), R.id.btMasukLogin));
		DatabaseHandler dh = new DatabaseHandler(trx.con);
		// After registration, the stored check value must be the MD5 of the Android id followed by
		// the plain password, and the encrypted password must differ from the plain one.
		assertEquals(dh.getCekMD5(), Enkrip.MD5(Enkrip.getAndroidID() + dh.getPassword()));
		assertNotEquals(dh.getPassword(), dh.getPasswordEnkrip());
	}

	@Test
	public void mainShowsSaldoMenuAndKeluar() throws Exception {
		Main m = masuk();
		assertEquals("Saldo : Rp 500.000", Main.tvsaldo.getText().toString());
		assertTrue(setting.mainAktif);
		klik(m, R.id.btMainHistory);
		lanjut(m, History.class);
		// The petugas button stays hidden for a number that is not in bayar.petugas.
		assertEquals(View.GONE, m.findViewById(R.id.btMainPetugas).getVisibility());
		klik(m, R.id.btMainKeluar);
		lanjut(m, group.class);
		assertTrue(m.isFinishing());
	}

	@Test
	public void kursListChooseSaveRedrawsSaldo() throws Exception {
		final Main m = masuk();
		klik(m, R.id.btMainKurs);
		tunggu(() -> shadowOf(m).peekNextStartedActivity() != null);
		kurs k = lanjut(m, kurs.class);
		klik(k, R.id.btkursSimpan);
		// Saving before choosing from the list must be refused, keeping the Rp symbol and the
		// screen open.
		assertEquals("Pilih mata uang dari daftar", ShadowToast.getTextOfLatestToast());
		assertEquals("Rp ", setting.simbolkurs);
		assertFalse(k.isFinishing());
		// Focus plus a click on the symbol field opens a PopupWindow list, and its item 1 is the
		// USD entry.
		shadowOf(k).setCurrentFocus(k.findViewById(R.id.edkurssimbol));
		klik(k, R.id.edkurssimbol);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) pop.getContentView()).performItemClick(null, 1, 1);
		klik(k, R.id.btkursSimpan);
		assertTrue(k.isFinishing());
		assertEquals("USD ", new DatabaseHandler(trx.con).getSimbolkurs());
		Robolectric.buildActivity(Main.class).setup();
		// With USD saved, a new Main shows the 500000 saldo converted and printed with a decimal
		// comma and two decimals.
		tunggu(() -> Main.tvsaldo.getText().toString().equals("Saldo : USD 33,33"));
	}

	@Test
	public void wrongSignRefused() throws Exception {
		masuk();
		// With trx.password replaced after login, the kurs request must be answered with the Sign
		// salah toast.
		trx.password = "salah";
		kurs.getListKurs();
		tunggu(() -> "Sign salah".equals(ShadowToast.getTextOfLatestToast()));
	}
}
