/*
 * Confirms a PPOB payment before sending it. The server response JSON, hppel and idpel arrive as
 * intent extras; the response is turned into readable text in tvinfo. Bayar writes a transaksi row
 * under a new id, then hands it to trx.PLNTokenBayar for PLN products or trx.getPPOBBayar for the
 * rest. The parsed values live in static fields that onCreate resets. The idle timeout is checked
 * both in onStart and again when Bayar is clicked.
 */
package com.zaltefen.cfm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ppobBayar extends Activity {
	static Context			con;
	static LinearLayout		lninfo;
	/**
	 * Static values parsed from the response, kept between onCreate and the Bayar click.
	 */
	private static String	respon	= null,
							idpel,
							trxid,
							billid,
							tagihan,
							harga	= "",
							hppel	= "",
							jenis;
	public static TextView	tvinfo;
	public static Button	btbayar,
							btbatal;
	public static Boolean	aktif	= false;
	private static ActionBar actionbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lppobbayar);
		con = this;

		Bundle b = getIntent().getExtras();
        respon= b.getString("respon");
        hppel=b.getString("hppel");
        idpel=b.getString("idpel");

        actionbar=getActionBar();
		
		lninfo = (LinearLayout) findViewById(R.id.lnPPOBbayarinfo);
		tvinfo = (TextView) findViewById(R.id.tvPPOBBayarinfo);

		// Reset on each creation so values from an earlier payment do not carry over when a key is
		// missing.
		tagihan = trxid = billid = jenis = null;
		harga = "";
		if (respon != null) {
			JSONObject jo;
			try {
				jo = new JSONObject(respon);
				String data = "";
				// trx_id and bill_id are kept but not shown. tagihan and harga are formatted as
				// currency when numeric, otherwise kept as text. produk sets the title, for
				// example "PPOB PLN.X", and is put first. ok and status are skipped, and any other
				// key is appended as "KEY  : value".
				for (int i = 0; i < jo.length(); i++) {
					String key = jo.names().getString(i);

					if (key.equals("trx_id")) {
						trxid = jo.getString("trx_id");
					} else if (key.equals("bill_id")) {
						billid = jo.getString("bill_id");
					} else if (key.equals("tagihan")) {
						try {
							tagihan = Enkrip.toCurencyConvert(jo.
									getDouble("tagihan"));
						} catch (Exception e) {
							tagihan = jo.
									getString("tagihan");
						}
					} else if (key.equals("harga")) {
						try {
							harga = Enkrip.toCurencyConvert(jo.
									getDouble("harga"));
						} catch (Exception e) {
							harga = jo.
									getString("harga");
						}
					} else if (key.equals("produk")) {
						jenis = jo.getString("produk");
						actionbar.setTitle("PPOB "+jenis);
						data = key.
								toUpperCase()
								+ "  : " + jenis + "\n"
								+ data;
					} else if (key.equals("ok") || key.equals("status")) {
						// these keys are not shown
					} else {
						data = data
								+ key.toUpperCase() + "  : "
								+ jo.getString(key) + "\n";
					}

				}
				// The price and bill lines are added only when the response had tagihan; harga
				// stays "" if it was missing.
				if (tagihan != null) {
					data = data
							+ "HARGA  : " + harga + "\n"
							+ "TAGIHAN  : " + tagihan;
				}

				tvinfo.setText(data);
			} catch (Exception e) {
				// On a parse failure the raw response is shown instead.
				Toast.makeText(con, "gagal parsing : " + e.getMessage(), Toast.LENGTH_LONG)
						.show();
				tvinfo.setText(respon);
			}
		}
		btbayar = (Button) findViewById(R.id.btPPOBbayarbayar);
		btbayar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rechecked at click time because the screen may have sat idle since onStart.
				if (((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu)
						&& (setting.masuk)) {
					startActivity(new Intent(trx.con, password.class));
					finish();
				} else {
					DatabaseHandler handler=new DatabaseHandler(con);
					// The first handler only fetches the new id; a fresh handler then supplies the
					// writable database.
					String id=handler.getMaxId();
					handler.close();
					handler=new DatabaseHandler(con);
					SQLiteDatabase db=handler.getWritableDatabase();
					String strinfo= escapeSql(respon);
					// String.valueOf turns a null jenis into "null", which sends it to the non-PLN
					// branch.
					if(  String.valueOf(jenis).contains("PLN.")){
						// PLN rows store hppel in denom and an empty info. Other rows store billid
						// in denom, trxid in trx_id and the whole response in info.
						db.execSQL(
								  "insert or replace into transaksi(id,jenis,nomor,denom,info)"
								+ " values("
								+ id+",'"
								+ escapeSql(jenis)+"','"
								+ escapeSql(idpel)+"','"
								+ escapeSql(hppel)+"',''"
								+ ")");
						trx.PLNTokenBayar(id, idpel,jenis,hppel);
					}else{
						db.execSQL(
								  "insert or replace into transaksi(id,jenis,nomor,denom,trx_id,info)"
								+ " values("
								+ id+",'"
								+ escapeSql(jenis)+"','"
								+ escapeSql(idpel)+"','"
								+ escapeSql(billid)+"','"
								+ escapeSql(trxid)+"','"
								+ strinfo+"'"
								+ ")");
						trx.getPPOBBayar(id, billid, trxid);
					}
					db.close();
					handler.close();
					}
				// The screen closes in both cases, whether the payment was sent or a login is
				// required.
				finish();
			}
		});

		btbatal = (Button) findViewById(R.id.btPPOBbayarkeluar);
		btbatal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	// escapes a value for use inside a single-quoted SQL literal
	private static String escapeSql(String value) {
		// A null value becomes the text "null"; quotes are doubled, so it's becomes it''s.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		trx.con = this;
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
		// Uses trx.loader here, the same item the password screen sets, not trx.loadertrx.
		trx.loader = menu.add("loader");
		trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ImageView view = new ImageView(trx.con);
		view.setImageResource(R.drawable.loader);
		view.setClickable(true);
		trx.loader.setActionView(view);
		trx.loader.setVisible(false);
		return true;
	}
}
