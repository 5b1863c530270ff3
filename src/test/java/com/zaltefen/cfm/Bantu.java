/*
 * Static helpers shared by the Robolectric tests. siapkan starts both local servers once per JVM,
 * points DonasiApi and the stored server setting at them, and clears the static flags of trx,
 * setting and the screens. buka builds activities and records their controllers in kontrol, which
 * selesai and lanjut later use to drive lifecycles. tunggu pumps the main looper until a condition
 * holds, and daftar and masuk chain these helpers to register a number and reach Main.
 */
package com.zaltefen.cfm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.ChurchServer;
import standin.PaymentServer;

/** Shared test helper: both stand-ins up and the app pointed at them, waiting, a logged-in account. */
class Bantu {
	/**
	 * Servers and URLs are static and created only on the first siapkan call, so later tests in
	 * the same JVM reuse the same server objects and any state kept in them.
	 */
	static PaymentServer bayar;
	static ChurchServer gereja;
	static String urlBayar, urlGereja;
	/**
	 * Suffix for registered numbers, incremented by every daftar call, so numbers 0812000100,
	 * 0812000101 and so on never repeat within a JVM.
	 */
	private static int hp = 100;

	static void siapkan() throws Exception {
		if (bayar == null) {
			bayar = new PaymentServer();
			urlBayar = bayar.start() + "/h2h/";
			gereja = new ChurchServer();
			urlGereja = gereja.start() + "/donasi/api";
		}
		// Reset on every call because these statics outlive a test; clearing member keeps a donor
		// id from an earlier test from being carried over.
		DonasiApi.baseurl = urlGereja;
		DonasiApi.member = "";
		trx.con = RuntimeEnvironment.getApplication();
		trx.user = trx.password = trx.chalkey = "";
		setting.masuk = setting.gantiPassword = setting.mainAktif = setting.topupAktif = setting.ppobAktif = false;
		group.aktif = ppob.aktif = Topup.aktif = History.aktif = poin.aktif = kurs.aktif = Info.aktif = Donasi.aktif = false;
		setting.kurs = 1.0;
		setting.simbolkurs = "Rp ";
		// Setting tmLogout to now keeps the idle check from sending a freshly opened screen to
		// password.
		setting.tmLogout = System.currentTimeMillis();
		DatabaseHandler dh = new DatabaseHandler(trx.con);
		// The payment URL goes into the setting table under server, unlike urlGereja, which is
		// held in a static.
		dh.insertSetting("server", urlBayar);
		dh.close();
	}

	static void tunggu(Callable<Boolean> kondisi) throws Exception {
		// Polls up to 10000 times, idling the main looper so posted callbacks run and sleeping 1
		// ms so background threads progress. That is at least ten seconds before the final assert
		// fails with no answer in time.
		for (int i = 0; i < 10000 && !kondisi.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1);
		}
		assertTrue("no answer in time", kondisi.call());
	}

	/**
	 * Maps each activity opened by buka to its controller; selesai removes the entry, so a screen
	 * is torn down at most once.
	 */
	static final Map<Activity, ActivityController<?>> kontrol = new HashMap<Activity, ActivityController<?>>();

	static <T extends Activity> T buka(Class<T> c, Intent i) {
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		kontrol.put(ac.get(), ac);
		return ac.get();
	}

	/** Runs onPause, onStop and onDestroy of a finished screen, as Android would. */
	static void selesai(Activity a) {
		// An unfinished or untracked screen is left alone, and removal from kontrol makes a
		// repeated call do nothing.
		if (a.isFinishing() && kontrol.containsKey(a)) {
			kontrol.remove(a).pause().stop().destroy();
		}
	}

	/** Opens the activity that a started, as Android would. */
	static <T extends Activity> T lanjut(Activity a, Class<T> c) {
		selesai(a);
		// a is finished first, then its next started intent must name class c; that same intent
		// builds the new screen, so its extras arrive.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("started " + i, i != null && i.getComponent().getClassName().equals(c.getName()));
		return buka(c, i);
	}

	static void klik(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void isi(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String teks(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Collects visible text depth first: a hidden view and all its children give "", a TextView
	 * gives its text plus a newline, and a group joins its children in order. For example, a
	 * layout holding visible TextViews A and B gives "A\nB\n".
	 */
	static String teks(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(teks(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/**
	 * Each call opens a new DatabaseHandler on trx.con; callers compare the result with "" when no
	 * row matches.
	 */
	static String q(String sql) {
		return new DatabaseHandler(trx.con).getValueQuery(sql);
	}

	static String status(String id) {
		return q("select status from transaksi where id=" + id);
	}

	/** A top-up through trx, for its points; waits for its answer. */
	static void belanja(String denom) throws Exception {
		DatabaseHandler dh = new DatabaseHandler(trx.con);
		final String id = dh.getMaxId();
		// The row is inserted under getMaxId's next id before trx.Topup runs, so the answer has a
		// row to update and status can be polled.
		dh.execQuery("insert into transaksi(id,jenis,nomor,denom) values(" + id + ",'TOPUP','08123456789','" + denom + "')");
		trx.Topup("08123456789", denom, id);
		tunggu(() -> status(id).equals("sukses"));
	}

	/** Registers a new phone number through Daftar and its token; returns Daftar's next screen. */
	static password daftar() throws Exception {
		final Daftar d = buka(Daftar.class, null);
		final String nomor = "0812000" + (hp++);
		isi(d, R.id.edDaftarHp, nomor);
		isi(d, R.id.edDaftarNama, "Budi");
		klik(d, R.id.btDaftar);
		// The first click sends the number; the token field becomes visible only after the answer,
		// and bayar.token supplies the token for that same number.
		tunggu(() -> d.findViewById(R.id.edDaftarToken).getVisibility() == View.VISIBLE);
		isi(d, R.id.edDaftarToken, bayar.token(nomor));
		klik(d, R.id.btDaftar);
		tunggu(() -> d.isFinishing());
		return lanjut(d, password.class);
	}

	/** A new account logged in: Main with its saldo shown. */
	static Main masuk() throws Exception {
		password p = daftar();
		klik(p, R.id.btMasukLogin);
		final Main m = lanjut(p, Main.class);
		// Main.tvsaldo is static, so the wait reads the label of the newest Main.
		tunggu(() -> Main.tvsaldo.getText().toString().startsWith("Saldo"));
		return m;
	}
}
