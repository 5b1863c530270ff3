/*
 * Lists either news or agenda entries from their local tables. The static jenis is picked from the
 * intent extra, and tampil fills lnlist and then marks unread rows as read. getberita fetches
 * newer entries from the church API and stores them. It then recounts group when that screen is
 * active, and relists here only if this screen is open on the same jenis. The static fields aktif,
 * jenis and lnlist are how getberita reaches the screen.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News (jenis berita) or agenda: fetched from the church API into their tables, listed here and
 * marked read once shown.
 */
public class Gberita extends Activity {
	/**
	 * True only between onStart and onStop; getberita checks it before touching lnlist.
	 */
	static Boolean aktif = false;
	static String jenis;
	static LinearLayout lnlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llist);
		// Any extra other than "agenda", including none, gives "berita", so jenis is always one of
		// the two table names that tampil builds into its SQL.
		jenis = "agenda".equals(getIntent().getStringExtra("jenis")) ? "agenda" : "berita";
		((TextView) findViewById(R.id.tvListJudul)).setText(jenis.toUpperCase());
		lnlist = (LinearLayout) findViewById(R.id.lnList);
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		trx.con = this;
		tampil();
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	private static void tampil() {
		lnlist.removeAllViews();
		// Agenda rows carry tanggal and news rows carry waktu, so the shown and sorted column
		// follows jenis.
		String kolom = jenis.equals("agenda") ? "tanggal" : "waktu";
		DatabaseHandler dh = new DatabaseHandler(lnlist.getContext());
		SQLiteDatabase db = dh.getWritableDatabase();
		Cursor c = db.rawQuery("select judul," + kolom + ",isi from " + jenis + " order by " + kolom + " desc", null);
		while (c.moveToNext()) {
			TextView tv = new TextView(lnlist.getContext());
			tv.setText(c.getString(0) + "\n" + c.getString(1) + "\n" + c.getString(2));
			tv.setBackgroundResource(R.drawable.stabel);
			tv.setPadding(8, 8, 8, 8);
			lnlist.addView(tv);
		}
		c.close();
		// Runs after the list is built, so every row that was '-' and has now been shown becomes
		// 'read'.
		db.execSQL("update " + jenis + " set flag='read' where flag='-'");
		db.close();
	}

	/** Fetches the entries of jenis newer than the last stored id. */
	public static void getberita(final String jenis) {
		try {
			DatabaseHandler dh = new DatabaseHandler(trx.con);
			// News uses getMaxidBerita; agenda takes max(id), which is 0 for an empty table, so
			// every entry is then fetched.
			String last = jenis.equals("berita") ? dh.getMaxidBerita() : dh.getValueQuery("select ifnull(max(id),0) from agenda");
			dh.close();
			trx.post(DonasiApi.baseurl + "/" + jenis, new JSONObject().put("id", last), new trx.Jawab() {
				public void jawab(JSONObject jo) throws Exception {
					if (!jo.getBoolean("ok")) {
						return;
					}
					JSONArray ja = jo.getJSONArray("data");
					DatabaseHandler dh = new DatabaseHandler(trx.con);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						if (jenis.equals("berita")) {
							dh.insertberita(o.getString("id"), o.getString("waktu"), o.getString("judul"), o.getString("isi"));
						} else {
							// insert or replace keyed on id, so an entry fetched again overwrites
							// the stored one.
							dh.getWritableDatabase().execSQL("insert or replace into agenda (id,tanggal,judul,isi) values (?,?,?,?)",
									new Object[] { o.getString("id"), o.getString("tanggal"), o.getString("judul"), o.getString("isi") });
						}
					}
					dh.close();
					if (group.aktif) {
						group.hitung();
					}
					// The parameter shadows the static field, so Gberita.jenis is named to compare
					// against the list actually open.
					if (aktif && jenis.equals(Gberita.jenis)) {
						tampil();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
