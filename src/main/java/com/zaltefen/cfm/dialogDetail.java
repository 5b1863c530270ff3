/*
 * Shows one stored transaction, chosen by the "sid" extra, and builds two texts from its row: one
 * for the screen and one for an ESC/POS printer. onCreate reads the shop name and address into a
 * static printer header. It then loads the transaksi row, relabels the three fixed buttons by the
 * row's status, and adds repeat-purchase and favourite buttons for finished rows. When the row's
 * info field looks like a JSON object, it is split into screen lines (pesan) and receipt lines
 * (sprint). Each button handler branches on its current label, so the labels chosen here decide
 * whether a tap changes status, deletes, pays, queries or prints; printing goes through the static
 * setprint helper.
 */
package com.zaltefen.cfm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dialogDetail extends Activity {
	private Button btprint;
	public ActionBar actionBar;

	/**
	 * Static, so other code can reach them; the delete confirmation points them at the views of
	 * the layout it swaps in.
	 */
	public static TextView tvjudul, tvpesan,tvtoken,tvtteks;
	public static Button btok, btbatal;
	public static LinearLayout lnbutton;
	private Context con;
	/**
	 * True from onStart until onStop.
	 */
	public static Boolean aktif = false;
	public static String sid = null;
	private String tujuan;
	private String jenis;
	private String idtrx;
	private String denom;
	private String hppel;
	/**
	 * Static receipt parts. sprint is reset on each onCreate, while header keeps its earlier value
	 * (initially empty) when the profile settings are incomplete.
	 */
	static String sprint = "", sprint1 = "", info1 = "", header = "";
	// ESC/POS: left alignment
	static char[] ratakiri = new char[] { 27, 97, 0 };
	private String status = "";
	/**
	 * Handed to setprint before each print.
	 */
	public static Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ldetail);
		con = this;
		act = this;
		tvjudul = (TextView) findViewById(R.id.edDetailJudul);
		tvpesan = (TextView) findViewById(R.id.tvDetailPesan);
		tvtoken = (TextView) findViewById(R.id.tvDetailToken);
		tvtteks = (TextView) findViewById(R.id.tvDetailtteks);
		btok = (Button) findViewById(R.id.btDetailOK);
		btbatal = (Button) findViewById(R.id.btDetailBatal);
		lnbutton = (LinearLayout) findViewById(R.id.lnDetailButton1);
		btprint = (Button) findViewById(R.id.btDetailPrint);
		btbatal.setText("HAPUS");
		btok.setText("TUTUP");
		// sid picks the transaksi row; the texts built here and every database write below use it.
		sid = getIntent().getExtras().getString("sid");
		btprint.setText("PRINT");
		
		DatabaseHandler dh = new DatabaseHandler(con);
		SQLiteDatabase db = dh.getWritableDatabase();
		// Sorting nama descending puts namaprof before alamatprof, so the header prints the name,
		// then the address. The header is built only when both settings exist.
		Cursor c = db.rawQuery(
				"select isi from setting where nama in ('alamatprof','namaprof') order by nama desc", null);
		if (c.getCount() == 2) {
			// Same three-byte command as ratakiri but with a last value of 1; ratakiri is sent
			// after the header on every print so the body returns to left alignment.
			header = new String(new char[] {27, 97, 1 } );
			
			if (c.moveToFirst()) {
				do {
					header += c.getString(0) + "\n";
				} while (c.moveToNext());
				header += "--------------------------------\n";
			}
		}
		c.close();
		db.close();
		dh.close();

		dh = new DatabaseHandler(con);
		db = dh.getWritableDatabase();
		// Column 6 is the seconds elapsed since the row's waktu, with both sides in local time;
		// for example, a row stored 10 minutes ago gives 600.
		c = db.rawQuery("select info,status,nomor,jenis,denom,trx_id,strftime('%s','now','localtime')-strftime('%s',waktu),info1,hppel from transaksi where id=?", new String[] { sid });
		String pesan = "";
		sprint = "";

		if (c.moveToFirst()) {
			pesan = c.getString(0);
			status = c.getString(1);
			tujuan = c.getString(2);
			jenis = c.getString(3);
			denom = c.getString(4);
			idtrx = c.getString(5);
			int waktu = c.getInt(6);
			info1 = c.getString(7);
			hppel = c.getString(8);
			
			// The click handlers below compare these exact texts, so changing a label here means
			// changing its handler too.
			if (status.equals("pending")) {
				btprint.setText("GAGAL");
				btok.setText("SUKSES");
				btbatal.setText("Batal");
			}
			else if (status.equals("inquiry")){
				// BAYAR is offered only when the inquiry is under 3000 seconds (50 minutes) old
				// and already has a trx_id; for example, 3600 seconds gives INQUIRY.
				if ((waktu< 3000) && (idtrx.length()>=1)){
				btprint.setText("BAYAR");
				}else{
				btprint.setText("INQUIRY");
				}
				
			}else{
			if (jenis.contains(" MEMBER") || jenis.contains(" NOMOR")) {
				// no extra buttons for member/number transactions
			}else if (jenis.equals("Transfer Saldo") || jenis.equals("TOPUP")|| jenis.contains("MKIOS.")  || jenis.contains("GAME")
					|| jenis.contains("VOUCHER")|| jenis.equals("FISIK")) {
				// Catalogue purchases: Beli lagi reopens dialogTopup prefilled from this row, and
				// Simpan Favorit stores the row as a favourite.
				Button btCopy = new Button(con);
				btCopy.setBackgroundColor(Color.parseColor("#00A86B"));
				btCopy.setGravity(Gravity.CENTER);
				btCopy.setTextColor(con.getResources().getColor(R.color.putih));
				btCopy.setTypeface(null,Typeface.BOLD);
				btCopy.setText("Beli lagi");
				btCopy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DatabaseHandler dh = new DatabaseHandler(con); 
						// A fresh id from getMaxId is sent to dialogTopup as idtrx; this local
						// shadows the row's own idtrx field.
						String idtrx=dh.getMaxId();
						dh.close();
						Intent i = new Intent();
						i.setClass(con, dialogTopup.class);
						i.putExtra("trxid",	"");
						i.putExtra("tujuan", tujuan);
						i.putExtra("denom",	denom);
						i.putExtra("idtrx",	idtrx);
						i.putExtra("info1",	info1);
						i.putExtra("info2",	"[-]");
						if (jenis.equals("TOPUP")) {
							i.putExtra("pesan",	"Tujuan  : " + tujuan + "\n" 
								+ "Denom   : " + denom + "\n"
								+ "Apakah Anda ingin topup lagi ?");
							i.putExtra("jenis", "TOPUP");
							i.putExtra("judul", "Konfirmasi Topup");							
							con.startActivity(i);	
						}else if (jenis.equals("Transfer Saldo")) {
							i.putExtra("pesan",	"Tujuan  : " + tujuan + "\n" 
								+ "Nominal : " + denom + "\n"
								+ "Apakah Anda ingin Transfer Saldo lagi ?");
							i.putExtra("jenis", "Transfer Saldo");
							i.putExtra("judul", "Konfirmasi Transfer Saldo");
							con.startActivity(i);	
						}else if (jenis.equals("FISIK")) {
							i.putExtra("pesan",	"Kode  : " + tujuan + "\n" 
								+ "Jumlah : " + denom + "\n"
								+ "Apakah Anda ingin beli Voucher ini lagi ?");
							i.putExtra("jenis", "FISIX");
							i.putExtra("judul", "Konfirmasi Beli Voucher Fisik");
							con.startActivity(i);
						}else if (jenis.contains("MKIOS.")) {
							i.putExtra("pesan",	"Tujuan  : " + tujuan + "\n" 
								+ "Jumlah   : " + denom + "\n"
								+ "Apakah Anda ingin beli " + jenis + " ini lagi ?");
							i.putExtra("jenis", jenis);
							i.putExtra("judul", "Konfirmasi beli MKIOS");
							con.startActivity(i);
						}else if (jenis.contains("GAME") || jenis.contains("VOUCHER")) {
							i.putExtra("pesan",	"Tujuan  : " + tujuan + "\n" 
								+ "Denom   : " + denom + "\n"
								+ "Apakah Anda ingin beli Voucher ini lagi ?");
							i.putExtra("jenis", "VOUCHER");
							i.putExtra("judul", "Konfirmasi beli Voucher"); 
							con.startActivity(i);
						}
						
	                    // Refreshes the first active list among ppob, Topup and History, checked
	                    // in that order, then closes this screen.
	                    if (ppob.aktif) {
	                        ppob.loadTabel();
	                    } else if (Topup.aktif) {
	                    	Topup.loadTabel();
	                    } else if (History.aktif) {
	                    	History.loadTabel();
	                    }
	                    finish();
					}
				});
				lnbutton.addView(btCopy);
				TextView tv = new TextView(con);
				tv.setText(" ");
				lnbutton.addView(tv);
				Button btFavorit = new Button(con);
				btFavorit.setBackgroundColor(Color.parseColor("#C64B8C"));
				btFavorit.setGravity(Gravity.CENTER);
				btFavorit.setTextColor(con.getResources().getColor(R.color.putih));
				btFavorit.setTypeface(null,Typeface.BOLD);
				btFavorit.setText("Simpan Favorit");
				btFavorit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows without hppel are saved with "081".
						if (hppel == null) {
							hppel = "081";
						}
						DatabaseHandler dh = new DatabaseHandler(con);
						// With insert or replace, a row that clashes with a unique key of favorit
						// replaces the old one instead of failing.
						dh.getWritableDatabase().execSQL("insert or replace into favorit (jenis,idpel,denom,hppel) values(?,?,?,?)",
									new Object[] { jenis, tujuan, denom, hppel });
						dh.close();
						Toast.makeText(con, "jenis : " + jenis + "\nidpel : "
										+ tujuan + "\nSudah masuk favorit", Toast.LENGTH_LONG).show();
						finish();
					}
				});
				lnbutton.addView(btFavorit);
			}else {
				// Every other finished type is treated as a bill: Beli lagi starts a new inquiry
				// directly instead of opening a dialog.
				Button btCopy = new Button(con);
				btCopy.setBackgroundColor(Color.parseColor("#00A86B"));
				btCopy.setGravity(Gravity.CENTER);
				btCopy.setTextColor(con.getResources().getColor(R.color.putih));
				btCopy.setTypeface(null,Typeface.BOLD);
				btCopy.setText("Beli lagi");
				btCopy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (hppel == null) {
							hppel = "081";
						}
						DatabaseHandler dh = new DatabaseHandler(con);
						String idtrx = dh.getMaxId();
						// The new row is written first under a fresh id with status inquiry, and
						// that same id is then passed to trx.getPPOBinquiry.
						dh.getWritableDatabase().execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,?,'inquiry',?)",
									new Object[] { idtrx, jenis, tujuan, denom, hppel });
						dh.close();
						trx.getPPOBinquiry(jenis,tujuan,hppel,idtrx);
	                    if (ppob.aktif) {
	                        ppob.loadTabel();
	                    } else if (Topup.aktif) {
	                    	Topup.loadTabel();
	                    } else if (History.aktif) {
	                    	History.loadTabel();
	                    }
	                    finish();
					}
				});
				lnbutton.addView(btCopy);
				TextView tv = new TextView(con);
				tv.setText(" ");
				lnbutton.addView(tv);
				Button btFavorit = new Button(con);
				btFavorit.setBackgroundColor(Color.parseColor("#C64B8C"));
				btFavorit.setGravity(Gravity.CENTER);
				btFavorit.setTextColor(con.getResources().getColor(R.color.putih));
				btFavorit.setTypeface(null,Typeface.BOLD);
				btFavorit.setText("Simpan Favorit");
				btFavorit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hppel == null) {
							hppel = "081";
						}
						DatabaseHandler dh = new DatabaseHandler(con);
						dh.getWritableDatabase().execSQL("insert or replace into favorit (jenis,idpel,denom,hppel) values(?,?,?,?)",
									new Object[] { jenis, tujuan, denom, hppel });
						dh.close();
						Toast.makeText(con, "jenis : " + jenis + "\nidpel : "
										+ tujuan + "\nSudah masuk favorit", Toast.LENGTH_LONG).show();
						finish();
					}
				});
				lnbutton.addView(btFavorit);
			}
			
			}
		}
		
		c.close();
		db.close();
		dh.close();

		tvjudul.setText("Detail Transaksi " + jenis);
		// A pending row's text is replaced by instructions for the three relabelled buttons.
		if (status.equals("pending")) {
			tvjudul.setText("Rubah status " + jenis);
			pesan = "Anda tidak bisa cek transaksi yg tidak ada trx idnya lebih dari 12 jam, Silahkan Hubungi CS \n" +
					"SUKSES : rubah status jd sukses\n" +
					"GAGAL : rubah status jd gagal\n" +
					"Batal : keluar tanpa ganti status";
			
		} else if (pesan.matches("^\\{.*\\}$")) {
			// Only single-line text running from { to } reaches here, since . in the pattern does
			// not match a newline.
			try {
				JSONObject json = null;
				// Info stored with doubled quotes is unescaped first, e.g. {""saldo"":""5000""}
				// becomes {"saldo":"5000"}.
				if (pesan.contains("{\"\"")) {
					json = new JSONObject(pesan.trim().replace("\"\"", "\""));	
				}else{
					json = new JSONObject(pesan.trim());
				}
				// pesan is rebuilt from the parsed fields. If a JSONException is thrown later, the
				// screen shows whatever was appended before it.
				pesan = "";
				// PLN. types get no title here; their title comes with the token block below.
				if (!jenis.contains("PLN.")) {
					if (jenis.contains("GAME")) {
						sprint = "STRUK PEMBELIAN VOUCER GAME"
								+ " \n--------------------------------\n";
					} else if (jenis.contains("GOPAY")) {
						sprint = "STRUK PENGISIAN GOPAY"
								+ " \n--------------------------------\n";
					}else if (jenis.contains("TOPUP")) {
						sprint = "STRUK PEMBELIAN PULSA"
								+ " \n--------------------------------\n";
					} else if (jenis.contains("MKIOS")) {
						sprint = "STRUK DEPOSIT MKIOS"
								+ " \n--------------------------------\n";
					} else if (jenis.contains("Transfer Saldo")) {
						// Transfer receipts list TUJUAN and NOMINAL before the JSON fields, both
						// on screen and on paper.
						sprint = "STRUK " + jenis.toUpperCase() 
								+ " \n--------------------------------\n";
						String label = "TUJUAN";
						// Pads the label to 11 characters before ": ". For example, "TUJUAN" (6)
						// gets 5 spaces. A longer label (a field name below) is left unpadded.
						String labelrata = label + "           ".substring(label.length())
								+ ": ";
						sprint += labelrata + tujuan + "\n";
						pesan += labelrata + tujuan + "\n";
						label = "NOMINAL";
						labelrata = label + "           ".substring(label.length())
								+ ": ";
						String denomr;
						try {
							// Falls back to the raw denom when it is not a number.
							denomr = Enkrip.toCurencystring(Double.parseDouble(denom));
						} catch (Exception e1) {
							denomr = denom;
						}
						sprint += labelrata + denomr + "\n";
						pesan += labelrata + denomr + "\n";
					} else if (jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
						// NOMOR and MEMBER receipts start with an ID line taken from denom.
						sprint = "STRUK " + jenis.toUpperCase() 
								+ " \n--------------------------------\n";
						String label = "ID";
						String labelrata = label + "           ".substring(label.length())
								+ ": ";
						sprint += labelrata + denom + "\n";
						pesan += labelrata + denom + "\n";
					} else {
						// Any other type gets a generic payment title.
						sprint = "STRUK PEMBAYARAN "
								+ jenis.toUpperCase()
								+ " \n--------------------------------\n";
					}
				}
				// Admin and total lines are held back and appended after the loop, so they end the
				// receipt whatever the key order. A later matching key overwrites an earlier one
				// on paper, though all of them appear on screen.
				String token = "",baristotal = "",barisadmin = "";
				for (int x = 0; x < json.length(); x++) {

					String id = json.names().getString(x);
					String label = id.toUpperCase();
					// Math.min keeps substring in range for keys of 11 or more characters.
					String labelrata = label + "           ".substring(Math.min(11, label.length()))
							+ ": ";

					if (!(json.get(id) instanceof JSONArray)) {
						// trx_id is always shown, but printed only for transfer, member, number
						// and top-up types.
						if (id.equals("trx_id")) {
							pesan += labelrata + json.getString(id) + "\n";
							if (jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER") || jenis.contains("TOPUP")) {
								sprint += labelrata + json.getString(id) + "\n";
							}
						} else if (id.equals("bill_id")) {
							// bill_id, saldo, detail and status appear on screen only.
							pesan += labelrata + json.getString(id) + "\n";

						} else if (id.equals("saldo")) {
							String nilai;
							try {
								nilai = Enkrip.toCurencyConvert(json.getDouble(id));
							} catch (Exception e1) {
								nilai = json.getString(id);
							}
							pesan += labelrata + nilai + "\n";

						} else if (id.equals("detail")) {
							pesan += labelrata + json.getString(id) + "\n";

						} else if (id.equals("admin") || id.equals("admbank")) {
							String nilai;
							try {
								nilai = Enkrip.toCurencyConvert(json.getDouble(id));
							} catch (Exception e1) {
								nilai = json.getString(id);
							}
							barisadmin = labelrata + nilai + "\n";
							pesan += barisadmin;

						} else if (id.equals("total") || id.equals("bayar") || id.equals("tagihan")) {
							String nilai;
							try {
								nilai = Enkrip.toCurencyConvert(json.getDouble(id));
							} catch (Exception e1) {
								nilai = json.getString(id);
							}
							baristotal = labelrata + nilai + "\n";
							pesan += baristotal;

						} else if ("tagihan|harga|saldo|bayar".contains(id)) {
							// Matches any key that is a substring of the pipe-joined list; saldo,
							// bayar and tagihan are taken above, so harga is the main case here.
							// The value is printed only for transfer, number and member types.
							String nilai;
							try {
								nilai = Enkrip.toCurencyConvert(json.getDouble(id));
							} catch (Exception e1) {
								nilai = json.getString(id);
							}
							pesan += labelrata + nilai + "\n";
							if (jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
								sprint += labelrata + nilai + "\n";
							}

						} else if (id.equals("token")) {
							// The token is kept out of both texts and shown in its own larger view
							// below.
							token = json.getString(id);

						} else if (id.equals("ok") || id.equals("struk")) {

						} else if (id.equals("status")) {
							pesan += labelrata + json.getString(id) + "\n";
						} else if (id.equals("message")) {
							// The provider message is shown and printed only for rows whose status
							// is gagal.
							if(status.equals("gagal")){
								pesan += labelrata + json.getString(id) + "\n";
								sprint += labelrata + json.getString(id) + "\n";
							}
						} else {
							// Any other key goes to both the screen and the receipt.
							pesan += labelrata + json.getString(id) + "\n";
							sprint += labelrata + json.getString(id) + "\n";
						}
					} else {
						// Array elements must be objects. Each key is labelled with its element
						// index, e.g. key nama in element 0 becomes NAMA0 followed by 6 spaces.
						JSONArray hasil = json.getJSONArray(id);
						for (int y = 0; y < hasil.length(); y++) {
							JSONObject hasil1 = hasil.getJSONObject(y);
							for (int z = 0; z < hasil1.length(); z++) {
								id = hasil1.names().getString(z);
								label = id.toUpperCase();
								labelrata = label + String.valueOf(y)
										+ "           "
												.substring(Math.min(11, (label + String
														.valueOf(y)).length()))
										+ ": ";
								pesan += labelrata + hasil1.getString(id) + "\n";
								sprint += labelrata + hasil1.getString(id) + "\n";
							}
						}
					}
				}

				// An INFO line from the row's info1 is added for TOPUP and FISIK after all JSON
				// fields.
				if (jenis.equals("TOPUP") || jenis.equals("FISIK")) {
					String label = "INFO";
					String labelrata = label+ "           ".substring(label.length())+ ": ";
					pesan += labelrata + info1 + "\n";
					sprint += labelrata + info1 + "\n";
				}
				if (!barisadmin.equals("")) {
					sprint += barisadmin;
				}
				if (!baristotal.equals("")) {
					sprint += baristotal;
				}				
				// A token turns the receipt into a token receipt. A new title and the token,
				// wrapped in two escape sequences that differ only in their final byte, go before
				// the lines built so far.
				if (!token.equals("")) {
					tvtteks.setText("Token :");
					tvtteks.setTextSize(12);
					tvtoken.setText(token);
					tvtoken.setTextSize(20);
					tvtoken.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
                				// Tapping the token copies it with the text-package
                				// ClipboardManager.
                				ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
                				clipboard.setText(tvtoken.getText());
                				Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
               				} catch (Exception e) {
                				e.printStackTrace();
                			}
							
						}
					});
					tvpesan.setTextSize(18);
					sprint = "STRUK PEMBELIAN TOKEN PLN" 
								+ " \n--------------------------------\n"
								+ "Token : "
								+ "\n"+new String(new char[] {27, 'E', 1}) + token +new String(new char[] {27, 'E', 0}) + "\n"+ sprint + "\n";
				}	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// Plain text is centred and printed as it is.
			tvpesan.setGravity(Gravity.CENTER);
			sprint = pesan + "\n";
		}
		tvpesan.setText(pesan);
		
		// Tapping the message copies its current text, which after a print preview is the receipt
		// body.
		tvpesan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
    				ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
    				clipboard.setText(tvpesan.getText());
    				Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
   				} catch (Exception e) {
    				e.printStackTrace();
    			}
				
			}
		});
		btbatal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Batal appears only for pending rows; otherwise the button reads HAPUS and leads
				// to a delete confirmation.
				if (btbatal.getText().toString().equals("Batal")) {
    				finish();
    			} else {
    				// Swaps in the confirmation layout and points the static view fields at its
    				// views. YA deletes the row by sid; TIDAK just closes.
    				setContentView(R.layout.ldialog);
    				tvjudul = (TextView) findViewById(R.id.edDialogJudul);
    				tvpesan = (TextView) findViewById(R.id.tvDialogPesan);
    				btok = (Button) findViewById(R.id.btDialogOK);
    				btbatal = (Button) findViewById(R.id.btDialogBatal);
    				tvjudul.setText("Konfimasi Hapus");
    				tvpesan.setGravity(Gravity.CENTER);
    				tvpesan.setText("Apakah anda ingin menghapus data ini?");
    				btok.setText("YA");
    				btbatal.setText("TIDAK");
    				btbatal.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
		    				finish();
						}
					});
    				btok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DatabaseHandler dh = new DatabaseHandler(con); 
		    				dh.getWritableDatabase().execSQL("delete from transaksi where id=?", new Object[] { sid });
		    				dh.close(); finish();
						}
					});
    				
    			}
			}
		});
		btok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// SUKSES marks a pending row as manually successful; TUTUP just closes.
				if (btok.getText().toString().equals("SUKSES")) {
					DatabaseHandler dh = new DatabaseHandler(con);
    				dh.getWritableDatabase().execSQL("update transaksi set status='sukses',info='Manual Sukses' where id=?", new Object[] { sid });
    				dh.close();
					finish();
				}else {
					finish();
				}	
			}
		});

		btprint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GAGAL marks a pending row as manually failed.
				if (btprint.getText().toString().equals("GAGAL")) {
					DatabaseHandler dh = new DatabaseHandler(con);
    				dh.getWritableDatabase().execSQL("update transaksi set status='gagal',info='Manual Gagal' where id=?", new Object[] { sid });
    				dh.close();
					finish();
				}else if (btprint.getText().toString().equals("INQUIRY")) {
						// Repeats the inquiry under this row's own id with the number "081" and
						// leaves the screen open.
						trx.getPPOBinquiry(jenis,tujuan,"081",sid);
				}else if (btprint.getText().toString().equals("BAYAR")) {
					DatabaseHandler dh = new DatabaseHandler(con); 
				    SQLiteDatabase db = dh.getWritableDatabase();
				    String strSQL = null;
				    // The row is set to pending before the payment call: PLN. types go to
				    // PLNTokenBayar, all others to getPPOBBayar.
				    if (jenis.contains("PLN.")) {
						strSQL = "update transaksi set status='pending' where id=?";
						db.execSQL(strSQL, new Object[] { sid });
						trx.PLNTokenBayar(sid,tujuan,jenis,denom);
				    } else {
						strSQL = "update transaksi set status='pending' where id=?";
						db.execSQL(strSQL, new Object[] { sid });
						trx.getPPOBBayar(sid,denom,idtrx);
				    }
				    db.close();
					dh.close();
					finish();
				} else {
    				// PRINT: the screen previews only the receipt body, while the printer also
    				// gets the header and the left-align command before it.
    				try {
    					setprint.act = act;
    					setprint.con = con;
    					// A printer that is already open is used directly, without asking for a
    					// price.
    					if (setprint.printerOn){
                    		tvpesan.setText(sprint+"--------------------------------\n\n");
    						setprint.kirimDataPrint(header+new String(ratakiri)+ sprint+"--------------------------------\n\n");
    						setprint.tutupBT();
    					} else if (status.equals("sukses") || status.equals("succeed")) {
    						// Successful sales of these types ask for a selling price first, and
    						// getharga does the printing.
    						if (jenis.contains("GAME") || jenis.contains("MKIOS") || jenis.contains("TOPUP") || jenis.contains("GOPAY")) {
    								getharga();
    						}else{
                        		tvpesan.setText(sprint+"--------------------------------\n\n");
                        		// Otherwise the Bluetooth printer is opened, written to and
                        		// closed, with a toast when it cannot be opened.
                        		setprint.bukaBT();
			                    if (setprint.printerOn){
			                    	setprint.kirimDataPrint(header+new String(ratakiri)+ sprint+"--------------------------------\n\n");
			                		setprint.tutupBT();
			                    }else{
			                    	Toast.makeText(con, "Gagal Buka Printer Bluetooth", Toast.LENGTH_LONG).show();			                    	
			                    }
    						}
    					}
                    	else{
                    		tvpesan.setText(sprint+"--------------------------------\n\n");
                    		setprint.bukaBT();
		                    if (setprint.printerOn){
		                    	setprint.kirimDataPrint(header+new String(ratakiri)+ sprint+"--------------------------------\n\n");
		                		setprint.tutupBT();
		                    }else{
		                    	Toast.makeText(con, "Gagal Buka Printer Bluetooth", Toast.LENGTH_LONG).show();
		                    }
                    	}
                    
    				} catch (Exception e) {  
                        // Any exception while printing is logged and reported with a toast.
                        e.printStackTrace();
                        Toast.makeText(con, "cetak printer error", Toast.LENGTH_LONG).show();			                    	
    				  }
    			}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}
	
	/**
	 * Asks for a selling price and appends it as a Harga line padded to the same 11-character
	 * label width, then prints the receipt over Bluetooth. An empty entry only shows a toast and
	 * prints nothing.
	 */
	private void getharga() {   
		final EditText ednominal = new EditText(con);
		ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
		ednominal.addTextChangedListener(new SparateThousands(ednominal));
		ednominal.setTextSize(30);
		ednominal.setGravity(Gravity.CENTER);
		ednominal.setBackgroundResource(R.drawable.sedittextnoborder);
		AlertDialog.Builder alert = new AlertDialog.Builder(con);
		alert.setTitle("Masukan Harga Jual: ")
				.setView(ednominal)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 	    @Override
				    public void onClick(DialogInterface dialog, int which) {
						try {
						if (ednominal.getText().toString().trim().equals("")) {
							Toast.makeText(con, "Harga jual Masih Kosong ", Toast.LENGTH_LONG).show();							
						}else {
			                   String cetak = "Harga      : " + ednominal.getText().toString().trim() + "\n";
			                   String strharga = cetak + "--------------------------------\n\n";
			                   tvpesan.setText(sprint + strharga);
		                    	setprint.bukaBT();
			                    if (setprint.printerOn){
			                    	setprint.kirimDataPrint(header+new String(ratakiri)+sprint+strharga);
			                		setprint.tutupBT();
			                    }else{
			                    	Toast.makeText(con, "Gagal Buka Printer Bluetooth", Toast.LENGTH_LONG).show();			                    	
			                    }
						}
						} catch (IOException e) {
							// An IOException from this block is only logged.
							e.printStackTrace();
						}
						}
			 	    })
				.setNegativeButton("Batal", null);
        final Dialog dialog = alert.show();
        // The title divider and title view ids are looked up by name at runtime and may not exist
        // in the current theme, so both are null-checked before being coloured with
        // R.color.oranye.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) divider.setBackgroundColor(trx.con.getResources().getColor(R.color.oranye));
        int alertTitleId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView alertTitle = (TextView) dialog.findViewById(alertTitleId);
        if (alertTitle != null) alertTitle.setTextColor(trx.con.getResources().getColor(R.color.oranye)); // change title text color

	}

}
