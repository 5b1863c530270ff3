package com.zaltefen.cfm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's shared state and its client of the payment server at urlServer.
 */
public class trx {
	public static Context con;
	public static String user = "", password = "", chalkey = "", rchalkey = "", urlServer = "";
	public static Boolean bsaldo = false;
	public static MenuItem loader, loadertrx;
	private static ProgressDialog proses;
	/** AsyncHttpClient holds a handler only weakly until its answer reaches the main thread. */
	private static final Set<AsyncHttpResponseHandler> menunggu = new HashSet<AsyncHttpResponseHandler>();

	/** What a caller does with a server's answer. */
	interface Jawab {
		void jawab(JSONObject jo) throws Exception;
	}

	/**
	 * Posts a JSON body to url and hands the parsed answer to jawab; an answer with ok false shows
	 * its message first.
	 */
	static void post(String url, JSONObject body, final Jawab jawab) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(1000 * 90);
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jo = new JSONObject(response);
						if (!jo.getBoolean("ok")) {
							Toast.makeText(con, jo.optString("message"), Toast.LENGTH_LONG).show();
						}
						jawab.jawab(jo);
					} catch (Exception e) {
						Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
					}
					stopDialogProses();
				}

				@Override
				public void onFailure(Throwable te) {
					Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
					stopDialogProses();
				}

				@Override
				public void onFinish() {
					menunggu.remove(this);
				}
			};
			menunggu.add(handler);
			client.post(con, url, new StringEntity(body.toString()), "application/json", handler);
		} catch (Exception e) {
			e.printStackTrace();
			stopDialogProses();
		}
	}

	/** One payment-server command, signed as kurs.getListKurs signs it; fields are name, value pairs. */
	static void kirim(String command, Jawab jawab, String... fields) {
		startDialogProses("Tunggu Respon Server");
		try {
			JSONObject jo = new JSONObject();
			jo.put("command", command);
			jo.put("user", user);
			jo.put("sign", Enkrip.MD5(chalkey + " " + user + " " + password + " " + rchalkey));
			for (int i = 0; i < fields.length; i += 2) {
				jo.put(fields[i], fields[i + 1]);
			}
			post(urlServer, jo, jawab);
		} catch (Exception e) {
			stopDialogProses();
		}
	}

	/** A transaction command: its answer settles transaksi row id, then lanjut (if any) runs. */
	private static void transaksi(final String id, final Jawab lanjut, String command, String... fields) {
		kirim(command, new Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				simpan(id, jo.getBoolean("ok") ? "sukses" : "gagal", jo);
				if (jo.getBoolean("ok")) {
					bsaldo = true;
				}
				if (dialogTopup.act != null) {
					dialogTopup.act.finish();
				}
				if (lanjut != null) {
					lanjut.jawab(jo);
				}
			}
		}, fields);
	}

	/**
	 * Writes the answer into transaksi row id, with a bill's bill_id as its denom as ppobBayar
	 * stores it, and reloads the open list.
	 */
	private static void simpan(String id, String status, JSONObject jo) {
		DatabaseHandler dh = new DatabaseHandler(con);
		SQLiteDatabase db = dh.getWritableDatabase();
		db.execSQL("update transaksi set status=?,trx_id=?,info=?,denom=ifnull(?,denom) where id=?",
				new Object[] { status, jo.optString("trx_id"), jo.toString(), jo.optString("bill_id", null), id });
		db.close();
		History.muatUlang();
	}

	public static void Topup(String tujuan, String denom, String id) {
		transaksi(id, null, "TOPUP", "tujuan", tujuan, "denom", denom);
	}

	public static void Transfer(String tujuan, String denom, String id) {
		transaksi(id, null, "TRANSFER", "tujuan", tujuan, "denom", denom);
	}

	public static void voucerFisik(String kode, String jumlah, String id) {
		transaksi(id, null, "FISIK", "kode", kode, "jumlah", jumlah);
	}

	public static void voucerGame(String tujuan, String denom, String id) {
		transaksi(id, null, "GAME", "tujuan", tujuan, "denom", denom);
	}

	public static void beliMKIOSHybrid(String tujuan, String cr, String denom, String id) {
		transaksi(id, null, "MKIOS", "tujuan", tujuan, "cr", cr, "denom", denom);
	}

	public static void getPPOBBayar(String id, String billid, String trxid) {
		transaksi(id, null, "BAYAR", "bill_id", billid, "trx_id", trxid);
	}

	public static void PLNTokenBayar(String id, String idpel, String jenis, String denom) {
		transaksi(id, null, "PLN", "produk", jenis, "idpel", idpel, "denom", denom);
	}

	/** Asks for the bill of idpel; its answer marks row id 'inquiry' and opens ppobBayar. */
	public static void getPPOBinquiry(String jenis, final String idpel, final String hppel, final String id) {
		kirim("INQUIRY", new Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				if (!jo.getBoolean("ok")) {
					simpan(id, "gagal", jo);
					return;
				}
				simpan(id, "inquiry", jo);
				Intent it = new Intent(con, ppobBayar.class);
				it.putExtra("respon", jo.toString());
				it.putExtra("hppel", hppel);
				it.putExtra("idpel", idpel);
				con.startActivity(it);
			}
		}, "produk", jenis, "idpel", idpel, "hppel", hppel);
	}

	public static void TukarPoin(String kode, String id) {
		transaksi(id, new Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				if (jo.getBoolean("ok")) {
					setting.poinReward = jo.getInt("poin");
					if (poin.aktif) {
						poin.tvpoin.setText("POIN ANDA\n" + setting.poinReward);
					}
				}
			}
		}, "TUKARPOIN", "kode", kode);
	}

	/** Staff-reward answers go to petugasReward; lnbtn shows when the reward can still change. */
	private static final Jawab reward = new Jawab() {
		public void jawab(JSONObject jo) throws Exception {
			petugasReward.tvinfo.setText(jo.getString("message"));
			if (jo.optBoolean("bisa")) {
				petugasReward.lnbtn.setVisibility(View.VISIBLE);
				petugasReward.bttukar.setText("Tukar");
				petugasReward.btbatal.setText("Batalkan");
			}
		}
	};

	public static void getListpetugasreward(String member, String trxid) {
		kirim("CEKREWARD", reward, "member", member, "trx_id", trxid);
	}

	public static void petugastukarpoin(String member, String trxid) {
		kirim("TUKARREWARD", reward, "member", member, "trx_id", trxid);
	}

	public static void petugasbatalkanreward(String member, String trxid) {
		kirim("BATALREWARD", reward, "member", member, "trx_id", trxid);
	}

	/** Fetches a new challenge key, keeps it in the chalkey setting and shows the saldo again. */
	public static void getChalkey() {
		kirim("CHALKEY", new Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				if (jo.getBoolean("ok")) {
					chalkey = jo.getString("chalkey");
					DatabaseHandler dh = new DatabaseHandler(con);
					dh.insertSetting("chalkey", chalkey);
					dh.close();
					if (setting.mainAktif) {
						Main.getSaldo();
					}
				}
			}
		});
	}

	/** Opens dialogVersi when the server says this version needs an update. */
	public static void cekminversi() {
		kirim("VERSI", new Jawab() {
			public void jawab(JSONObject jo) throws Exception {
				if (jo.optBoolean("blok") || !jo.optString("pesan").equals("")) {
					Intent it = new Intent(con, dialogVersi.class);
					it.putExtra("pesan", jo.optString("pesan"));
					it.putExtra("blok", jo.optBoolean("blok"));
					con.startActivity(it);
				}
			}
		}, "versi", getAppVersion());
	}

	public static void startDialogProses(String msg) {
		stopDialogProses();
		try {
			proses = ProgressDialog.show(con, "", msg, true);
		} catch (Exception e) {
			proses = null;
		}
	}

	public static void stopDialogProses() {
		try {
			if (proses != null) {
				proses.dismiss();
			}
		} catch (Exception e) {
		}
		proses = null;
	}

	public static String getAppVersion() {
		try {
			return con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName() {
		return con.getPackageName();
	}
}
