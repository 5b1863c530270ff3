/*
 * The home screen of the payment part. onCreate loads user, challenge key, rate and currency
 * symbol into static fields and wires the menu buttons. onResume calls getSaldo only when
 * trx.bsaldo is set. getSaldo first makes sure a challenge key exists: if it is empty,
 * trx.getChalkey fetches one and calls getSaldo again while mainAktif is true. A good SALDO answer
 * fills the saldo text, the points, the point list and the staff flag.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Home of the payment part: saldo in the chosen currency and the menu.
 */
public class Main extends Activity {
	/**
	 * Lets static getSaldo and keluar reach this activity.
	 */
	static Activity act;
	static TextView tvsaldo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmain);
		act = this;
		trx.con = this;
		// True from onCreate until onDestroy; trx.getChalkey checks it before calling getSaldo
		// back.
		setting.mainAktif = true;
		DatabaseHandler dh = new DatabaseHandler(this);
		trx.user = dh.getUser();
		trx.chalkey = dh.getChalkey();
		// Loaded before any saldo is shown, because toCurencyConvert divides by kurs.
		setting.kurs = dh.getkurs();
		setting.simbolkurs = dh.getSimbolkurs();
		dh.close();
		tvsaldo = (TextView) findViewById(R.id.tvMainSaldo);
		buka(R.id.btMainTopup, Topup.class);
		buka(R.id.btMainPpob, ppob.class);
		buka(R.id.btMainHistory, History.class);
		buka(R.id.btMainPoin, poin.class);
		buka(R.id.btMainPetugas, petugasReward.class);
		// Hidden until the staff flag is true; getSaldo sets it again from each good answer.
		findViewById(R.id.btMainPetugas).setVisibility(setting.petugasReward ? View.VISIBLE : View.GONE);
		findViewById(R.id.btMainKurs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kurs.getListKurs();
			}
		});
		findViewById(R.id.btMainPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setting.gantiPassword = true;
				startActivity(new Intent(act, password.class));
			}
		});
		findViewById(R.id.btMainKeluar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(act, group.class));
				// group is started first, and then this screen finishes.
				keluar();
			}
		});
	}

	private void buka(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(act, screen));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		trx.con = this;
		// getSaldo clears bsaldo only on a good answer, so after a failed request the next resume
		// tries again.
		if (trx.bsaldo) {
			getSaldo();
		}
	}

	@Override
	public void onUserInteraction() {
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu))
			setting.tmLogout = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setting.mainAktif = false;
	}

	public static void keluar() {
		act.finish();
	}

	/** Fetches the saldo, points, reward list and staff flag; a missing challenge key is fetched first. */
	static void getSaldo() {
		// The CHALKEY answer stores the key and calls getSaldo again, so the saldo still arrives
		// in two round trips.
		if (trx.chalkey.equals("")) {
			trx.getChalkey();
			return;
		}
		trx.kirim("SALDO", new trx.Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				if (jo.getBoolean("ok")) {
					trx.bsaldo = false;
					// Example: with kurs 15000, a saldo of 30000 gives 30000/15000 = 2, shown as
					// "Saldo : " followed by the symbol and "2".
					tvsaldo.setText("Saldo : " + Enkrip.toCurencyConvert(jo.getDouble("saldo")));
					setting.poinReward = jo.getInt("poin");
					setting.listpoin = jo.getString("listpoin");
					setting.petugasReward = jo.getBoolean("petugas");
					act.findViewById(R.id.btMainPetugas).setVisibility(setting.petugasReward ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
}
