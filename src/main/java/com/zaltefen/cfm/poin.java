/*
 * Shows the user's point balance and the rewards listed in the setting.listpoin JSON. loadreward
 * builds one row per reward; tapping a row's price writes a TUKAR POIN row into transaksi under a
 * new id and passes that id to trx.TukarPoin. loadreward is static and uses the static con and
 * lnpoin, so it relies on onCreate having run. onStart calls it each time the screen becomes
 * visible, unless the idle timeout redirects to the password screen.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class poin extends Activity {
	static Context				con;
	static TextView				tv,
								tvpoin;
	public static Activity		act;
	public static Boolean		aktif	= false;
	static LinearLayout			lnpoin;
	static Button				btkeluar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lpoinreward);
		con = this;
		act = this;

		lnpoin = (LinearLayout) findViewById(R.id.lnpoinlist);

		tvpoin = (TextView) findViewById(R.id.tvpoinreward);
		// The balance is read only here, at creation, and is not refreshed in onStart.
		tvpoin.setText("POIN ANDA\n" + setting.poinReward);

		btkeluar = (Button) findViewById(R.id.btpoinKeluar);
		btkeluar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		trx.con = this;
		// When the session has expired the list is not loaded; the user goes to the password
		// screen instead.
		if (((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu)
				&& (setting.masuk))
		{
			startActivity(new Intent(trx.con, password.class));
			finish();
		}
		else
			loadreward();

	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu))
			setting.tmLogout = System.currentTimeMillis();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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

	public static void loadreward() {
		// Clearing first keeps repeated onStart calls from duplicating rows.
		lnpoin.removeAllViews();
		JSONObject jo = null;
		try {
			// Expected shape is {"produk":[{"kode","nama","poin"},...]}. A parse error or missing
			// key shows a toast, and rows added before the error stay on screen.
			jo = new JSONObject(setting.listpoin);
			JSONArray ja = jo.getJSONArray("produk");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject item = ja.getJSONObject(i);
				View view = LayoutInflater.
						from(con).
						inflate(R.layout.ldenom, null);
				lnpoin.addView(view);
				TextView tvKode = (TextView) view.findViewById(R.id.tvdenomkode);
				final String kode = item.getString("kode");
				final String nama = item.getString("nama");
				final String harga = item.getString("poin");

				tvKode.setText(kode);
				((TextView) view.findViewById(R.id.tvdenominfo)).setText(nama);
				((TextView) view.findViewById(R.id.tvdenomharga)).setText("Tukar Poin:");

				TextView btharga = (TextView) view.findViewById(R.id.btdenomharga);
				btharga.setText(harga);
				btharga.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DatabaseHandler db = new DatabaseHandler(con);
						// The same id becomes the row key and the argument to trx.TukarPoin.
						String id = db.getMaxId();
						// Single quotes are doubled for the SQL literal. The point price goes into
						// info2 in brackets, so 100 is stored as "[100]".
						db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) "
								+ "values ("
								+ id + ",'TUKAR POIN','"
								+ trx.user.replace("'", "''")
								+ "','"
								+ kode.replace("'", "''")
								+ "','','"
								+ nama.replace("'", "''") + "','[" + harga.replace("'", "''")
								+ "]'"
								+ ")");
						db.close();

						trx.TukarPoin(kode, id);
					}
				});

			}
		} catch (Exception e) {
			Toast.makeText(con, "Daftar poin gagal dimuat", Toast.LENGTH_LONG).show();
		}
	}
}
