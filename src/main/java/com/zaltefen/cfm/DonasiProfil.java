/*
 * Edits the donor profile. Eight fields are filled from the settings named in NAMA. The save
 * button reads them back trimmed and calls DonasiApi.register when no dmember setting is stored,
 * or editprofildonasi with that member otherwise. getProfildonasi opens the screen from whichever
 * activity trx.con holds.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * The donor's profile, kept in the d* settings: registers a new member or edits the stored one.
 */
public class DonasiProfil extends Activity {
	/**
	 * ID and NAMA are parallel: index i pairs a field with its setting key. That same order is the
	 * argument order given to both DonasiApi calls.
	 */
	private static final int[] ID = { R.id.edDpNama, R.id.edDpNohp, R.id.edDpAlamat, R.id.edDpKelurahan,
			R.id.edDpKecamatan, R.id.edDpKota, R.id.edDpProvinsi, R.id.edDpKodepos };
	private static final String[] NAMA = { "dnama", "dnohp", "dalamat", "dkelurahan", "dkecamatan", "dkota",
			"dprovinsi", "dkodepos" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldonasiprofil);
		trx.con = this;
		final EditText[] ed = new EditText[ID.length];
		DatabaseHandler dh = new DatabaseHandler(this);
		for (int i = 0; i < ID.length; i++) {
			ed[i] = (EditText) findViewById(ID[i]);
			ed[i].setText(dh.getValueSetting(NAMA[i]));
		}
		dh.close();
		findViewById(R.id.btDpSimpan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] s = new String[ed.length];
				for (int i = 0; i < ed.length; i++) {
					s[i] = ed[i].getText().toString().trim();
				}
				DatabaseHandler dh = new DatabaseHandler(DonasiProfil.this);
				String member = dh.getValueSetting("dmember");
				dh.close();
				// An empty dmember means the donor has no member id yet, so this is a first
				// registration.
				if (member.equals("")) {
					DonasiApi.register(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]);
				} else {
					DonasiApi.editprofildonasi(member, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Other screens overwrite trx.con, so it is restored each time this screen becomes visible
		// again.
		trx.con = this;
	}

	/**
	 * trx.con must be a live activity, since it both starts the intent and serves as its context.
	 */
	public static void getProfildonasi() {
		trx.con.startActivity(new Intent(trx.con, DonasiProfil.class));
	}
}
