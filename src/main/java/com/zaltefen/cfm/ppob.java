/*
 * Runs the bill-payment screen. The spinner lists product names from produk, and perintah holds
 * each product's command at the same position. The check button needs a customer id. It then takes
 * an id, writes a transaksi row with status 'inquiry', remembers the customer and phone, and sends
 * the inquiry through trx.getPPOBinquiry, whose good answer opens ppobBayar. The list shows rows
 * whose jenis is a product command or starts with "PLN.".
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Bills: a product from the produk table and a customer id start an inquiry; the list shows bill
 * payments.
 */
public class ppob extends Activity {
	public static Activity act;
	public static Boolean aktif = false;
	public static EditText edidpel;
	static EditText edhppel;
	static Spinner spproduk;
	static LinearLayout lnlist;
	/**
	 * Index i here matches spinner item i, because both are filled from the same cursor in the
	 * same order.
	 */
	private final List<String> perintah = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lppob);
		act = this;
		setting.ppobAktif = true;
		edidpel = (EditText) findViewById(R.id.edPpobIdpel);
		edhppel = (EditText) findViewById(R.id.edPpobHppel);
		spproduk = (Spinner) findViewById(R.id.spPpobProduk);
		lnlist = (LinearLayout) findViewById(R.id.lnPpobList);
		List<String> nama = new ArrayList<String>();
		DatabaseHandler dh = new DatabaseHandler(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		// Sorting by jenis and then nama fixes the spinner order and, with it, the perintah
		// positions.
		Cursor c = db.rawQuery("select nama,perintah from produk order by jenis,nama", null);
		while (c.moveToNext()) {
			nama.add(c.getString(0));
			perintah.add(c.getString(1));
		}
		c.close();
		db.close();
		spproduk.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nama));
		findViewById(R.id.btPpobCek).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String idpel = edidpel.getText().toString().trim();
				String hppel = edhppel.getText().toString().trim();
				// Only the customer id is required; the customer's phone may stay empty.
				if (idpel.equals("")) {
					Toast.makeText(act, "ID Pelanggan masih kosong", Toast.LENGTH_LONG).show();
					return;
				}
				String jenis = perintah.get(spproduk.getSelectedItemPosition());
				DatabaseHandler dh = new DatabaseHandler(act);
				String id = dh.getMaxId();
				// The row exists with status 'inquiry' and an empty denom before the request is
				// sent. trx.simpan later sets the status and, for a bill, puts the bill_id in
				// denom.
				dh.getWritableDatabase().execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,'','inquiry',?)",
						new Object[] { id, jenis, idpel, hppel });
				dh.setPelanggan(jenis, idpel);
				// The phone is saved only when one was typed, so an empty field leaves the stored
				// value as it was.
				if (!hppel.equals("")) {
					dh.setHppel(hppel);
				}
				dh.close();
				trx.getPPOBinquiry(jenis, idpel, hppel, id);
				// Reloaded right away so the new inquiry row shows before the server answers.
				loadTabel();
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
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu))
			setting.tmLogout = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setting.ppobAktif = false;
	}

	public static void loadTabel() {
		// Also matches rows whose jenis starts with "PLN.", even when that text is not a produk
		// command.
		History.isiTabel(lnlist, "jenis in (select perintah from produk) or jenis like 'PLN.%'");
	}
}
