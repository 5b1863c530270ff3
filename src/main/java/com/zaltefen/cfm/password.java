/*
 * Runs the app's login gate, which also serves as the change-password screen. onStart reads the
 * stored account password and signature through DatabaseHandler and puts the screen in one of
 * three modes: token entry, registration or login. It sets the field visibility and the label of
 * btMasuk to match. The btMasuk click follows the same modes: it sends the user to Daftar, saves a
 * new hashed login password, or checks the typed password against paswd and opens Main. State is
 * shared through static fields of trx and setting, mainly con, password, tmLogout and masuk.
 * onCreate also makes sure the database file newpos exists by copying it from the assets.
 */
package com.zaltefen.cfm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class password extends Activity {
	/**
	 * True between onStart and onStop, so other screens can tell this one is showing.
	 */
	public static Boolean	aktif		= false;
	static Button			btkeluar,
							btMasuk;
	/**
	 * Stored login-password hash, loaded in onStart; an empty value means no login password is
	 * set, so the check is skipped.
	 */
	static String			paswd		= "";
	static EditText			edpasword,
							edpasswordBaru,
							edpasswordconfirm;
	static Context			con;
	/**
	 * Wrong attempts left before the reset dialog appears; it is static, so the count carries
	 * across new instances of this screen.
	 */
	public static Integer	isalahpasswd= 4;
	static TextView			tvVersi;
	private ActionBar actionbar; 
	/**
	 * Called when the activity is first created.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lpasword);
		// trx helpers and onCreateOptionsMenu use trx.con as their context, so it must point at
		// this screen before anything else runs.
		trx.con = password.this;
		con = password.this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		edpasword = (EditText) findViewById(R.id.edPasswordLogin);
		edpasswordBaru = (EditText) findViewById(R.id.edPasswordbaru);
		edpasswordconfirm = (EditText) findViewById(R.id.edPasswordconfirm);
		tvVersi = (TextView) findViewById(R.id.tvpasswdversi);

		btMasuk = (Button) findViewById(R.id.btMasukLogin);
		btkeluar = (Button) findViewById(R.id.btMasukKeluar);
		tvVersi.setText("ver " + trx.getAppVersion());
		
		// bkodepos becomes true if the database file exists or the copy succeeds; if the copy
		// fails it keeps its old value. Later it gates Profil.cekProfil.
		if (cekDB()) {
			setting.bkodepos = true;
		} else {
			if (copyDB(con))
				setting.bkodepos = true;
		}

		btkeluar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes Main, Topup and ppob only when their flags say they are running; in
				// change-password mode those screens are left open.
				if (!setting.gantiPassword) {
					if (setting.mainAktif) {
						Main.keluar();
					}
					if (setting.topupAktif) {
						Topup.act.finish();
					}
					if (setting.ppobAktif) {
						ppob.act.finish();
					}
				}
				startActivity(new Intent(con, group.class));
				finish();
			}
		});

		btMasuk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trx.bsaldo = true;
				// onStart sets trx.password to "" in both the token and the registration mode, so
				// in those modes every click lands here.
				if (trx.password.equals("")
						|| trx.password.equals("XTOKEN BELUM MASUKX")) {
					startActivity(new Intent(con, Daftar.class));
					finish();
				} else if (setting.gantiPassword) {

					// The old password must match the stored hash, unless no hash is stored; the
					// empty body simply lets execution continue.
					if (Enkrip.cekPassword(edpasword.getText().toString().trim(), paswd)
							|| paswd.equals("")) {
					} else {
						Toast.makeText(con, "Password Lama Salah", Toast.LENGTH_LONG)
								.show();
						return;
					}
					if (!edpasswordBaru.
							getText().
							toString().
							trim().
							equals(edpasswordconfirm.
									getText().
									toString().
									trim())) {
						Toast.makeText(	con,
										"Password konfirmasi dan password konfirmasi beda ",
										Toast.LENGTH_LONG).show();
						return;
					}

					DatabaseHandler handler = new DatabaseHandler(con);
					String bssubmit = edpasswordBaru.
							getText().
							toString().
							trim();
					// A non-empty new password is stored hashed. An empty one stores "", which
					// removes the login password, and masuk=false stops the idle timeout from
					// forcing this screen.
					if (!bssubmit.equals("")) {
						bssubmit = Enkrip.hashPassword(bssubmit);
					}
					
					else {
						setting.masuk = false;
					}
					handler.insertSetting("passwordmasuk", bssubmit);

					handler.close();
					// Resetting tmLogout starts a fresh inactivity window after the change.
					setting.tmLogout = System.currentTimeMillis();

					// Main is opened only if it is not running; otherwise finishing returns to it.
					if (!setting.mainAktif) {
						startActivity(new Intent(con, Main.class));
						trx.cekminversi();
					}
					finish();
				} else {
					// Each wrong password costs one attempt. Starting from 4, the fourth wrong
					// entry brings the count to 0 and shows the dialog. "YA" there deletes every
					// row of setting and closes the screen.
					if (paswd.equals(""))
						;
					else if (!Enkrip.cekPassword(edpasword.getText().toString().trim(), paswd)) {
						isalahpasswd--;
						Toast.makeText(	con,
										"password yang anda masukan salah", Toast.LENGTH_LONG)
								.show();
						if (isalahpasswd <= 0) {
							new AlertDialog.Builder(con)
									.setTitle("Reset Akun")
									.setMessage(	"Anda ingin Mereset Akun dan Password Anda ?")
									.setPositiveButton(	"YA",
														new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																int whichButton) {
															DatabaseHandler handler = new DatabaseHandler(con);
															handler.execQuery("delete from setting");
															handler.close();
															finish();
														}
													})
									.setNegativeButton("Tidak", null).show();
						}
						return;
					}
					setting.tmLogout = System.currentTimeMillis();
					// masuk is true only when a login password exists; other screens send the user
					// back here only while masuk is true and the idle time exceeds bataswaktu.
					if(paswd.equals("")){
						setting.masuk=false;
					}else{
						setting.masuk=true;
					}
					if (!setting.mainAktif) {
						startActivity(new Intent(con, Main.class));
						trx.cekminversi();
						DatabaseHandler h = new DatabaseHandler(con);
						h.cekChalkey();
						h.close();
						// The profile check runs only when both the server-list option and the
						// database flag from onCreate are set.
						if(setting.tampilListServer && setting.bkodepos){
							Profil.cekProfil();
						}
					}
					finish();
				}
			}
		});
		// Enter on the password field triggers the login button
		edpasword.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN keeps one Enter press from clicking twice;
				// returning true consumes the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							btMasuk.performClick();
							return true;
						default:
							break;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		DatabaseHandler handler = new DatabaseHandler(this);
		try {
			// A null password or a read failure both become "", which leads to the registration
			// branch below.
			trx.password = handler.getPassword();
			if (trx.password == null) {
				trx.password = "";
			}
		} catch (Exception e) {
			trx.password = "";
		}
		String signature = handler.getCekMD5();
		if (trx.password.equals("XTOKEN BELUM MASUKX")) {
			edpasswordBaru.setVisibility(View.INVISIBLE);
			edpasswordconfirm.setVisibility(View.INVISIBLE);
			edpasword.setVisibility(View.INVISIBLE);
			trx.password = "";
			trx.urlServer = handler.getServer();
			btMasuk.setText("MASUKAN TOKEN");
		} else if (trx.password.equals("")
				|| !signature.equals(Enkrip.MD5(Enkrip.getAndroidID() + trx.password))) {
			handler.execQuery("delete from setting where  nama in "
					+ "('password','user','zkey')");
			edpasswordBaru.setVisibility(View.INVISIBLE);
			edpasswordconfirm.setVisibility(View.INVISIBLE);
			edpasword.setVisibility(View.INVISIBLE);
			trx.password = "";
			btMasuk.setText("REGISTRASI");
		} else {
			paswd = handler.getPasswordMasuk();
			// The old-password field is hidden when no login password is stored, and the
			// change-password branch below leaves that choice unchanged.
			if (paswd.equals("")) {
				edpasword.setVisibility(View.INVISIBLE);
			} else {
				edpasword.setVisibility(View.VISIBLE);
			}
			if (setting.gantiPassword) {
				edpasswordBaru.setVisibility(View.VISIBLE);
				edpasswordconfirm.setVisibility(View.VISIBLE);
				edpasword.setText("");
				edpasswordBaru.setText("");
				edpasswordconfirm.setText("");

				if (paswd.equals("")) {
					btMasuk.setText("SIMPAN");
				} else {
					btMasuk.setText("SIMPAN");
				}
			} else {
				trx.urlServer = handler.getServer();
				edpasswordBaru.setVisibility(View.INVISIBLE);
				edpasswordconfirm.setVisibility(View.INVISIBLE);
				btMasuk.setText("MASUK");
			}
		}
		handler.close();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Change-password mode lasts for a single showing of this screen; the next showing is an
		// ordinary login unless a caller sets the flag again.
		setting.gantiPassword = false;
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		// The idle timer is refreshed only while the session is still valid. For example, with
		// bataswaktu 60000 and the last activity 70000 ms ago, touching the screen does not extend
		// it.
		if ((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu) {
			setting.tmLogout = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a hidden loader item and keeps it in trx.loader so trx code can show it during
		// requests.
		trx.loader = menu.add("loader");
		trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ImageView view = new ImageView(trx.con);
		view.setImageResource(R.drawable.loader);
		view.setClickable(true);
		trx.loader.setActionView(view);
		trx.loader.setVisible(false);
		return true;
	}

	// checks whether the app database file already exists
	private boolean cekDB() {
		boolean exists = false;

		// Any exception leaves exists false, so onCreate then tries copyDB.
		try {
			String path = "/data/data/"
					+ con.getApplicationContext().getPackageName()
					+ "/databases/newpos";

			exists = new File(path).exists();

		} catch (Exception e) {
		}

		return exists;
	}

	// copies the bundled database from the assets into the databases folder
	private boolean copyDB(Context con) {
		String outFileName = "/data/data/"
				+ con.getApplicationContext().getPackageName()
				+ "/databases/newpos";
		// Both streams are closed by try-with-resources; the asset is copied in chunks of at most
		// 1024 bytes, and any failure returns false.
		try (InputStream myInput = con.getAssets().open("newpos");
				OutputStream myOutput = new FileOutputStream(outFileName)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
