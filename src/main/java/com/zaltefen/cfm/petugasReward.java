/*
 * Lets staff exchange or cancel a member's reward points. Proses checks that member code and
 * transaction ID were typed, then asks trx.getListpetugasreward to fetch the matching data. The
 * labels on btbatal and bttukar act as a two-step confirm state for cancelling; tvinfo and lnbtn
 * are public static so trx code can show results and the buttons. onStart sends the user to the
 * password screen when the session has been idle too long while a login password is set.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class petugasReward extends Activity {
	static Context					con;
	static LinearLayout				lnlist;
	static AutoCompleteTextView		edmember,
									edtrxid;
	static Button					btkeluar,
									btproses,
									btbatal,
									bttukar;
	/**
	 * Captured when Proses is clicked; Tukar uses these saved values, not the current field text.
	 */
	static String					kdmember,
									trxid;
	static TextView					tv;
	public static Boolean			aktif	= false;
	public static Activity			act;
	public static TextView			tvinfo;
	public static LinearLayout		lnbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lpetugasreward);
		con = this;
		act = this;

		lnbtn = (LinearLayout) findViewById(R.id.lnpetugasbt);
		tvinfo = (TextView) findViewById(R.id.tvpetugasinfo);

		edmember = (AutoCompleteTextView) findViewById(R.id.edpetugasMember);
		edtrxid = (AutoCompleteTextView) findViewById(R.id.edpetugasTrxid);

		btkeluar = (Button) findViewById(R.id.btpetugasKeluar);
		btkeluar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btproses = (Button) findViewById(R.id.btpetugasProses);
		btproses.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				kdmember = edmember.getText().toString().trim();
				trxid = edtrxid.getText().toString().trim();

				if (kdmember.equals("")) {
					Toast.makeText(con, "Kode Member masih Kosong", Toast.LENGTH_LONG)
							.show();
				} else if (trxid.equals("")) {
					Toast.makeText(con, "TRX ID masih Kosong", Toast.LENGTH_LONG)
							.show();
				} else {
					tvinfo.setText("");
					trx.getListpetugasreward(kdmember, trxid);
				}
			}
		});

		btbatal = (Button) findViewById(R.id.btpetugasBatal);
		btbatal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// First tap relabels the buttons to "Tidak"/"Ya" and asks for confirmation;
				// tapping "Tidak" after that closes the screen.
				if (btbatal.getText().toString().equals("Tidak")) {
					finish();
				} else {
					btbatal.setText("Tidak");
					bttukar.setText("Ya");
					tvinfo.setText("Apakah anda ingin membatalkan poin reaward ini ?");
				}
			}
		});
		bttukar = (Button) findViewById(R.id.btpetugasTukar);
		bttukar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvinfo.setText("");
				lnbtn.setVisibility(View.INVISIBLE);
				// The label decides the action: "Ya" means the cancel was confirmed, so the reward
				// is cancelled; otherwise the points are exchanged. The button row is hidden first
				// to stop double submission.
				if (bttukar.getText().toString().equals("Ya")) {
					trx.petugasbatalkanreward(kdmember, trxid);
				} else {
					trx.petugastukarpoin(kdmember, trxid);
				}
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		trx.con = this;
		// Idle longer than bataswaktu while masuk is true forces the user to log in again.
		if (((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu)
				&& (setting.masuk)) {
			startActivity(new Intent(trx.con, password.class));
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		// Extends the session only while it has not expired yet.
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu))
			setting.tmLogout = System.currentTimeMillis();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored in trx.loadertrx, starting hidden, for trx to toggle during requests.
		trx.loadertrx = menu.add("loader");
		trx.loadertrx.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ImageView view = new ImageView(trx.con);
		view.setImageResource(R.drawable.loader);
		view.setClickable(true);
		trx.loadertrx.setActionView(view);
		trx.loadertrx.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
