/*
 * Runs the two-step registration screen. onCreate loads the server address and user into trx's
 * shared fields, then tampil shows either the phone-and-name form or the token form, depending on
 * whether the stored password still equals a fixed text. The single button calls daftar or
 * kirimToken, according to which form is visible. A good DAFTAR answer stores user and zkey and
 * switches to the token form. A good TOKEN answer stores the encrypted password and a check hash,
 * then opens password. kirimToken needs the zkey that daftar saved.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Registration: the phone number and name bring user and zkey, then the token sent to the phone
 * brings the password, stored as DatabaseHandler.getPassword and password.onStart read it.
 */
public class Daftar extends Activity {
	private EditText edhp, ednama, edtoken;
	private TextView tvinfo;
	private Button btdaftar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldaftar);
		// trx.kirim shows its progress dialog and toasts on trx.con, so it must point at this
		// screen before either request.
		trx.con = this;
		edhp = (EditText) findViewById(R.id.edDaftarHp);
		ednama = (EditText) findViewById(R.id.edDaftarNama);
		edtoken = (EditText) findViewById(R.id.edDaftarToken);
		tvinfo = (TextView) findViewById(R.id.tvDaftarInfo);
		btdaftar = (Button) findViewById(R.id.btDaftar);
		DatabaseHandler dh = new DatabaseHandler(this);
		trx.urlServer = dh.getServer();
		trx.user = dh.getUser();
		// The token form appears only while the stored password still equals this text; any other
		// value gives the registration form.
		tampil(dh.getPassword().equals("XTOKEN BELUM MASUKX"));
		dh.close();
		btdaftar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tampil sets this visibility, and it is the only record of which step the screen
				// is on.
				if (edtoken.getVisibility() == View.VISIBLE) {
					kirimToken(edtoken.getText().toString().trim());
				} else {
					daftar(edhp.getText().toString().trim(), ednama.getText().toString().trim());
				}
			}
		});
	}

	private void tampil(boolean token) {
		edhp.setVisibility(token ? View.GONE : View.VISIBLE);
		ednama.setVisibility(token ? View.GONE : View.VISIBLE);
		edtoken.setVisibility(token ? View.VISIBLE : View.GONE);
		btdaftar.setText(token ? "MASUKAN TOKEN" : "DAFTAR");
		tvinfo.setText(token ? "Masukan token yang dikirim ke " + trx.user : "Registrasi");
	}

	private void daftar(final String hp, String nama) {
		if (hp.equals("") || nama.equals("")) {
			Toast.makeText(this, "Nomor HP dan nama masih kosong", Toast.LENGTH_LONG).show();
			return;
		}
		// Set before kirim because kirim puts trx.user in the body and in the sign, and because
		// tampil(true) shows it in its prompt.
		trx.user = hp;
		trx.kirim("DAFTAR", new trx.Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				// On ok false, trx.post has already toasted the message, and the form stays as it
				// was.
				if (jo.getBoolean("ok")) {
					DatabaseHandler dh = new DatabaseHandler(Daftar.this);
					dh.insertSetting("user", hp);
					dh.insertSetting("zkey", jo.getString("zkey"));
					dh.close();
					tampil(true);
				}
			}
		}, "nama", nama, "referensi", setting.defaultReferensi, "partner", setting.partner);
	}

	private void kirimToken(String token) {
		trx.kirim("TOKEN", new trx.Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				if (jo.getBoolean("ok")) {
					String pw = jo.getString("password");
					DatabaseHandler dh = new DatabaseHandler(Daftar.this);
					String zkey = dh.getValueSetting("zkey");
					// The key is user+zkey and the iv is zkey+zkey; Enkrip.aes cuts or zero-pads
					// each to 16 bytes, so only their first 16 bytes count.
					dh.insertSetting("password", Enkrip.encryptAES128(pw, trx.user + zkey, zkey + zkey));
					// The cek setting is the MD5 of this device's Android ID followed by the plain
					// password.
					dh.insertSetting("cek", Enkrip.MD5(Enkrip.getAndroidID() + pw));
					dh.close();
					startActivity(new Intent(Daftar.this, password.class));
					finish();
				}
			}
		}, "token", token);
	}
}
