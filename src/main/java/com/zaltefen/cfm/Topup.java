/*
 * Runs the top-up screen. The buy button checks both fields, takes an id from getMaxId and opens
 * dialogTopup with jenis TOPUP, the destination, the denomination and a confirmation message. The
 * list shows only TOPUP rows, reloaded on resume and by History.muatUlang while aktif. topupAktif
 * stays true from onCreate until onDestroy.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Top-up: destination and denomination go to dialogTopup; the list shows earlier top-ups.
 */
public class Topup extends Activity {
	public static Activity act;
	public static Boolean aktif = false;
	public static EditText edtujuan;
	static EditText eddenom;
	static LinearLayout lnlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ltopup);
		act = this;
		setting.topupAktif = true;
		edtujuan = (EditText) findViewById(R.id.edTopupTujuan);
		eddenom = (EditText) findViewById(R.id.edTopupDenom);
		lnlist = (LinearLayout) findViewById(R.id.lnTopupList);
		findViewById(R.id.btTopupBeli).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tujuan = edtujuan.getText().toString().trim();
				String denom = eddenom.getText().toString().trim();
				// If either field is empty, a toast appears and no dialog opens.
				if (tujuan.equals("") || denom.equals("")) {
					Toast.makeText(act, "Tujuan dan denom masih kosong", Toast.LENGTH_LONG).show();
					return;
				}
				DatabaseHandler dh = new DatabaseHandler(act);
				Intent i = new Intent(act, dialogTopup.class);
				// The value from getMaxId goes along as idtrx; trx.transaksi later writes the
				// answer into the transaksi row with that id.
				i.putExtra("idtrx", dh.getMaxId());
				dh.close();
				i.putExtra("jenis", "TOPUP");
				i.putExtra("tujuan", tujuan);
				i.putExtra("denom", denom);
				// A top-up sends an empty trxid.
				i.putExtra("trxid", "");
				i.putExtra("pesan", "Tujuan  : " + tujuan + "\nDenom   : " + denom + "\nApakah Anda ingin topup ?");
				startActivity(i);
			}
		});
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
		loadTabel();
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		// The same logout rule as History: the timer is renewed only before bataswaktu has passed.
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu))
			setting.tmLogout = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setting.topupAktif = false;
	}

	public static void loadTabel() {
		// Limits the shared row list to rows whose jenis is TOPUP.
		History.isiTabel(lnlist, "jenis='TOPUP'");
	}
}
