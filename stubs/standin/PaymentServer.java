package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the payment server, which commands billers and operators and cannot be had here.
 * It keeps accounts (saldo, points, challenge key), bills, inquiries and reward claims in memory,
 * answers every command the app sends from them, and refuses a wrong sign. Tokens that the real
 * server sends by SMS are printed and kept for token(hp).
 */
public class PaymentServer extends JsonServer {
	/** Opening saldo of an account once its token is entered. */
	public double saldoAwal = 500000;
	public String versiMin = "1.0", versiBaru = "1.0";
	/** Users who may check and settle reward claims. */
	public final Set<String> petugas = new HashSet<String>();

	private static final String[][] KURS = { { "Rp", "Rupiah", "1" }, { "USD", "Dolar Amerika", "15000" },
			{ "SGD", "Dolar Singapura", "11500" } };
	private static final Object[][] HADIAH = { { "PAYUNG", "Payung", 20 }, { "KAOS", "Kaos", 50 } };
	private static final double ADMIN = 2500;

	private static class Akun {
		String zkey, token, password, chalkey;
		double saldo;
		int poin;
	}

	private final Map<String, Akun> akun = new HashMap<String, Akun>();
	private final Map<String, JSONObject> inquiry = new HashMap<String, JSONObject>();
	private final Set<String> lunas = new HashSet<String>();
	/** Reward claims by trx_id: member, kode, poin, status. */
	private final Map<String, JSONObject> klaim = new HashMap<String, JSONObject>();
	private final Random acak = new Random();
	private int nomor = 1000;

	public synchronized String token(String hp) {
		return akun.get(hp).token;
	}

	@Override
	protected synchronized JSONObject jawab(String path, JSONObject req) throws Exception {
		String cmd = req.getString("command");
		String user = req.optString("user");
		Akun a = akun.get(user);
		if (cmd.equals("DAFTAR")) {
			if (!user.matches("\\d{9,15}") || req.optString("nama").trim().isEmpty()) {
				return gagal("Nomor HP atau nama tidak valid");
			}
			if (a != null && a.password != null) {
				return gagal("Nomor " + user + " sudah terdaftar");
			}
			a = new Akun();
			a.zkey = acak(8, "abcdefghijkmnpqrstuvwxyz23456789");
			a.token = acak(6, "0123456789");
			a.chalkey = acak(16, "0123456789abcdef");
			akun.put(user, a);
			System.out.println("SMS ke " + user + ": token " + a.token);
			return ok().put("zkey", a.zkey).put("message", "Token dikirim ke " + user);
		}
		if (cmd.equals("TOKEN")) {
			if (a == null || a.token == null || !a.token.equals(req.optString("token"))) {
				return gagal("Token salah");
			}
			a.token = null;
			a.password = acak(10, "abcdefghijkmnpqrstuvwxyz23456789");
			a.saldo = saldoAwal;
			return ok().put("password", a.password);
		}
		if (cmd.equals("VERSI")) {
			String versi = req.optString("versi");
			if (lebihLama(versi, versiMin)) {
				return ok().put("pesan", "Versi " + versi + " sudah tidak bisa digunakan, update ke " + versiBaru).put("blok", true);
			}
			return ok().put("pesan", lebihLama(versi, versiBaru) ? "Versi " + versiBaru + " sudah tersedia" : "").put("blok", false);
		}
		if (a == null || a.password == null) {
			return gagal("User " + user + " tidak terdaftar");
		}
		String ck = cmd.equals("CHALKEY") ? "" : a.chalkey;
		if (!req.optString("sign").equals(md5(ck + " " + user + " " + a.password + " "))) {
			return gagal("Sign salah");
		}
		if (cmd.equals("CHALKEY")) {
			a.chalkey = acak(16, "0123456789abcdef");
			return ok().put("chalkey", a.chalkey);
		}
		if (cmd.equals("SALDO")) {
			JSONArray produk = new JSONArray();
			for (Object[] h : HADIAH) {
				produk.put(new JSONObject().put("kode", h[0]).put("nama", h[1]).put("poin", h[2]));
			}
			return ok().put("saldo", a.saldo).put("poin", a.poin).put("petugas", petugas.contains(user))
					.put("listpoin", new JSONObject().put("produk", produk));
		}
		if (cmd.equals("KURS")) {
			JSONArray list = new JSONArray();
			for (String[] k : KURS) {
				list.put(new JSONObject().put("mata_uang", k[0]).put("keterangan", k[1]).put("nilai_tukar", k[2]));
			}
			return ok().put("list", list);
		}
		if (cmd.equals("TOPUP") || cmd.equals("GAME") || cmd.equals("MKIOS")) {
			String tujuan = req.getString("tujuan");
			if (!tujuan.matches("[0-9]{4,20}")) {
				return gagal("Nomor tujuan " + tujuan + " salah");
			}
			JSONObject res = beli(a, nominal(req.getString("denom")));
			res.put("tujuan", tujuan).put("denom", req.getString("denom"));
			if (cmd.equals("GAME") && res.getBoolean("ok")) {
				res.put("voucher", acak(16, "0123456789ABCDEF"));
			}
			return res;
		}
		if (cmd.equals("FISIK")) {
			int jumlah = Integer.parseInt(req.getString("jumlah"));
			JSONObject res = beli(a, nominal(req.getString("kode")) * jumlah);
			if (res.getBoolean("ok")) {
				JSONArray sn = new JSONArray();
				for (int i = 0; i < jumlah; i++) {
					sn.put(new JSONObject().put("sn", acak(12, "0123456789")).put("pin", acak(14, "0123456789")));
				}
				res.put("kode", req.getString("kode")).put("voucher", sn);
			}
			return res;
		}
		if (cmd.equals("TRANSFER")) {
			Akun b = akun.get(req.getString("tujuan"));
			double n = Double.parseDouble(req.getString("denom"));
			if (b == null || b == a) {
				return gagal("Tujuan " + req.getString("tujuan") + " tidak terdaftar");
			}
			if (n <= 0 || a.saldo < n) {
				return gagal("Saldo tidak cukup");
			}
			a.saldo -= n;
			b.saldo += n;
			return ok().put("trx_id", "TRX" + (++nomor)).put("tujuan", req.getString("tujuan")).put("nominal", n).put("saldo", a.saldo);
		}
		if (cmd.equals("INQUIRY")) {
			String produk = req.getString("produk"), idpel = req.getString("idpel");
			if (!idpel.matches("[0-9]{6,20}")) {
				return gagal("ID pelanggan " + idpel + " tidak ditemukan");
			}
			JSONObject res = ok().put("trx_id", "TRX" + (++nomor)).put("produk", produk).put("idpel", idpel)
					.put("nama", "PELANGGAN " + idpel.substring(idpel.length() - 4));
			if (produk.startsWith("PLN.")) {
				res.put("nominal", nominal(produk)).put("admin", ADMIN);
			} else {
				String bill = produk + "-" + idpel;
				if (lunas.contains(bill)) {
					return gagal("Tagihan " + idpel + " sudah lunas");
				}
				int digit = 0;
				for (char ch : idpel.toCharArray()) {
					digit += ch - '0';
				}
				double tagihan = 50000 + digit * 1000;
				res.put("bill_id", bill).put("tagihan", tagihan).put("admin", ADMIN).put("harga", tagihan + ADMIN);
			}
			inquiry.put(res.getString("trx_id"), new JSONObject(res.toString()).put("user", user));
			return res;
		}
		if (cmd.equals("BAYAR")) {
			JSONObject inq = inquiry.get(req.optString("trx_id"));
			if (inq == null || !inq.getString("user").equals(user) || !inq.optString("bill_id").equals(req.optString("bill_id"))) {
				return gagal("Inquiry tidak ditemukan, ulangi inquiry");
			}
			JSONObject res = beli(a, inq.getDouble("harga"));
			if (res.getBoolean("ok")) {
				inquiry.remove(req.getString("trx_id"));
				lunas.add(inq.getString("bill_id"));
				res.put("trx_id", req.getString("trx_id")).put("bill_id", inq.getString("bill_id")).put("produk", inq.getString("produk"))
						.put("idpel", inq.getString("idpel")).put("nama", inq.getString("nama")).put("admin", ADMIN).put("total", inq.getDouble("harga"));
			}
			return res;
		}
		if (cmd.equals("PLN")) {
			String produk = req.getString("produk");
			JSONObject res = beli(a, nominal(produk) + ADMIN);
			if (res.getBoolean("ok")) {
				String t = acak(20, "0123456789");
				res.put("produk", produk).put("idpel", req.getString("idpel"))
						.put("token", t.replaceAll("(\\d{4})(?!$)", "$1-"));
			}
			return res;
		}
		if (cmd.equals("TUKARPOIN")) {
			for (Object[] h : HADIAH) {
				if (h[0].equals(req.optString("kode"))) {
					int harga = (Integer) h[2];
					if (a.poin < harga) {
						return gagal("Poin tidak cukup");
					}
					a.poin -= harga;
					String id = "TRX" + (++nomor);
					klaim.put(id, new JSONObject().put("member", user).put("kode", h[0]).put("poin", harga).put("status", "menunggu"));
					return ok().put("trx_id", id).put("kode", h[0]).put("poin", a.poin);
				}
			}
			return gagal("Hadiah " + req.optString("kode") + " tidak ada");
		}
		if (cmd.endsWith("REWARD")) {
			if (!petugas.contains(user)) {
				return gagal("Anda bukan petugas reward");
			}
			JSONObject k = klaim.get(req.optString("trx_id"));
			if (k == null || !k.getString("member").equals(req.optString("member"))) {
				return gagal("Reward tidak ditemukan");
			}
			boolean menunggu = k.getString("status").equals("menunggu");
			if (!cmd.equals("CEKREWARD") && !menunggu) {
				return gagal("Reward sudah " + k.getString("status"));
			}
			if (cmd.equals("TUKARREWARD")) {
				k.put("status", "ditukar");
			} else if (cmd.equals("BATALREWARD")) {
				k.put("status", "batal");
				akun.get(k.getString("member")).poin += k.getInt("poin");
			}
			return ok().put("bisa", cmd.equals("CEKREWARD") && menunggu).put("message", "Member : " + k.getString("member")
					+ "\nHadiah : " + k.getString("kode") + "\nStatus : " + k.getString("status"));
		}
		return gagal("Perintah " + cmd + " tidak dikenal");
	}

	/** Debits harga; a purchase earns a point for each 1000. */
	private JSONObject beli(Akun a, double harga) throws Exception {
		if (a.saldo < harga) {
			return gagal("Saldo tidak cukup");
		}
		a.saldo -= harga;
		a.poin += (int) (harga / 1000);
		return ok().put("trx_id", "TRX" + (++nomor)).put("harga", harga).put("saldo", a.saldo);
	}

	/** The amount a denomination names: "10", "V10", "PLN.10" and "10000" all mean 10000. */
	static double nominal(String denom) {
		String d = denom.replaceAll("[^0-9]", "");
		if (d.isEmpty()) {
			throw new IllegalArgumentException("Denom " + denom + " tidak valid");
		}
		double n = Double.parseDouble(d);
		return n < 1000 ? n * 1000 : n;
	}

	static boolean lebihLama(String versi, String acuan) {
		String[] a = versi.split("\\."), b = acuan.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private String acak(int n, String huruf) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(huruf.charAt(acak.nextInt(huruf.length())));
		}
		return s.toString();
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
