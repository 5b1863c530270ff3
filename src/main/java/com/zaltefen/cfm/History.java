/*
 * Shows up to 100 transactions and holds the two helpers the other lists share. isiTabel builds
 * the rows for Topup, ppob and this screen. muatUlang is called by trx.simpan after each answer
 * and reloads whichever list is active. aktif is bound to onStart and onStop. lnlist is static so
 * that loadTabel can be called without an instance.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * All transactions, newest first.
 */
public class History extends Activity {
	public static Boolean aktif = false;
	static LinearLayout lnlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llist);
		((TextView) findViewById(R.id.tvListJudul)).setText("History Transaksi");
		lnlist = (LinearLayout) findViewById(R.id.lnList);
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		trx.con = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up status changes made while dialogs were on top.
		loadTabel();
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		// The timer is renewed only while less than setting.bataswaktu milliseconds have passed
		// since the last renewal. Once that time has gone by, further taps no longer push it
		// forward.
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu))
			setting.tmLogout = System.currentTimeMillis();
	}

	public static void loadTabel() {
		isiTabel(lnlist, "1=1");
	}

	/** Reloads whichever transaction list is open: ppob, Topup or History. */
	static void muatUlang() {
		// Checked in this order, and only the first active list is reloaded.
		if (ppob.aktif) {
			ppob.loadTabel();
		} else if (Topup.aktif) {
			Topup.loadTabel();
		} else if (History.aktif) {
			History.loadTabel();
		}
	}

	/**
	 * The row list of Topup, ppob and History: the transactions matching where, newest first; a
	 * tap opens dialogDetail.
	 */
	static void isiTabel(LinearLayout ln, String where) {
		ln.removeAllViews();
		final Context c = ln.getContext();
		DatabaseHandler dh = new DatabaseHandler(c);
		SQLiteDatabase db = dh.getReadableDatabase();
		// where is pasted into the SQL unchanged. Rows come in descending id order and are capped
		// at 100; History passes "1=1" to match every row.
		Cursor cursor = db.rawQuery("select id,waktu,jenis,nomor,denom,status from transaksi where " + where + " order by id desc limit 100", null);
		while (cursor.moveToNext()) {
			// Captured per row, so each row's listener opens its own transaction.
			final String id = cursor.getString(0);
			TextView tv = new TextView(c);
			tv.setText(cursor.getString(1) + "\n" + cursor.getString(2) + " " + cursor.getString(3) + " "
					+ cursor.getString(4) + " : " + cursor.getString(5));
			tv.setBackgroundResource(R.drawable.stabel);
			tv.setPadding(8, 8, 8, 8);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dialogDetail receives the row's id in the extra "sid".
					Intent i = new Intent(c, dialogDetail.class);
					i.putExtra("sid", id);
					c.startActivity(i);
				}
			});
			ln.addView(tv);
		}
		cursor.close();
		db.close();
	}
}
