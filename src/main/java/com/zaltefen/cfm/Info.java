/*
 * Shows a title, one bold row for each message in the pesan extra, and the bank text. Its button
 * calls DonasiApi.getDonasi. aktif and the static views let other code see and update the open
 * screen.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Waiting donations (extra pesan) under the title judul, with the bank accounts to transfer to.
 */
public class Info extends Activity {
	public static Boolean aktif = false;
	public static LinearLayout lninfo;
	public static TextView tvbank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linfo);
		// Needs the extras judul, pesan and bank from the caller's intent.
		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.tvInfoJudul)).setText(b.getString("judul"));
		lninfo = (LinearLayout) findViewById(R.id.lnInfo);
		tvbank = (TextView) findViewById(R.id.tvInfoBank);
		// Each entry becomes its own bold 16-sp row with the table background.
		for (CharSequence pesan : b.getCharSequenceArray("pesan")) {
			TextView tv = new TextView(this);
			tv.setText(pesan);
			tv.setBackgroundResource(R.drawable.stabel);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(16);
			lninfo.addView(tv);
		}
		tvbank.setText("Rekening Tujuan : \n" + b.getString("bank"));
		findViewById(R.id.btInfoDonasi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DonasiApi.getDonasi();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		// Sets trx.con so that requests started from the button report on this screen.
		trx.con = this;
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}
}
