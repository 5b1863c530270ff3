package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the church API, which cannot be had here. It keeps members and donations in
 * memory and answers from them; news, agenda, group profiles and bank accounts come from
 * gereja.json beside it, news and agenda dated by their offset in days from now.
 */
public class ChurchServer extends JsonServer {
	private static final long HARI = 24L * 60 * 60 * 1000;
	private final JSONObject data;
	private final List<JSONObject> member = new ArrayList<JSONObject>();
	private final List<JSONObject> donasi = new ArrayList<JSONObject>();

	public ChurchServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/gereja.json")), "UTF-8"));
	}

	@Override
	protected synchronized JSONObject jawab(String path, JSONObject req) throws Exception {
		if (path.endsWith("/register")) {
			if (req.optString("nama").trim().isEmpty() || req.optString("no_hp").trim().isEmpty()) {
				return gagal("Nama dan no hp harus diisi");
			}
			member.add(salin(req, new JSONObject()).put("member_id", member.size() + 1));
			return ok().put("member_id", member.size());
		}
		if (path.endsWith("/berita") || path.endsWith("/agenda")) {
			String jenis = path.endsWith("/berita") ? "berita" : "agenda";
			JSONArray out = new JSONArray(), semua = data.getJSONArray(jenis);
			for (int i = 0; i < semua.length(); i++) {
				JSONObject b = semua.getJSONObject(i);
				if (b.getInt("id") > req.optInt("id")) {
					out.put(new JSONObject().put("id", b.getInt("id")).put("judul", b.getString("judul")).put("isi", b.getString("isi"))
							.put(jenis.equals("berita") ? "waktu" : "tanggal", waktu(new Date().getTime() + b.getInt("hari") * HARI)));
				}
			}
			return ok().put("data", out);
		}
		if (path.endsWith("/profil")) {
			JSONObject p = data.getJSONObject("profil").optJSONObject(req.optString("id"));
			return p == null ? gagal("Profil " + req.optString("id") + " tidak ada") : ok().put("judul", p.getString("judul")).put("isi", p.getString("isi"));
		}
		if (path.endsWith("/donasi/history")) {
			String dari = req.getString("tanggal1"), sampai = req.getString("tanggal2");
			JSONArray out = new JSONArray();
			double total = 0;
			for (JSONObject d : donasi) {
				String tgl = d.getString("waktu").substring(0, 10);
				if (tgl.compareTo(dari) >= 0 && tgl.compareTo(sampai) <= 0) {
					out.put(new JSONObject().put("id", d.getInt("id")).put("waktu", d.getString("waktu")).put("nama_donatur", d.getString("nama_donatur"))
							.put("nominal", d.getLong("nominal")).put("member_id", d.getInt("member_id")));
					total += d.getLong("nominal");
				}
			}
			return ok().put("data", out).put("total", total);
		}
		JSONObject m = req.optInt("member_id") > 0 && req.getInt("member_id") <= member.size() ? member.get(req.getInt("member_id") - 1) : null;
		if (m == null) {
			return gagal("Member tidak terdaftar");
		}
		if (path.endsWith("/profile/set")) {
			salin(req, m);
			return ok();
		}
		if (path.endsWith("/donasi/input")) {
			long nominal = req.getLong("nominal");
			if (nominal <= 0 || nominal % 10000 != 0) {
				return gagal("Nominal harus kelipatan 10.000");
			}
			long now = new Date().getTime();
			JSONObject d = new JSONObject().put("id", donasi.size() + 1).put("member_id", m.getInt("member_id")).put("nominal", nominal)
					.put("nama_donatur", req.optString("nama_donatur")).put("alamat_surat", req.optString("alamat_surat"))
					.put("waktu", waktu(now)).put("expired", waktu(now + HARI));
			donasi.add(d);
			return ok().put("id", d.getInt("id")).put("nominal", nominal).put("expired", d.getString("expired")).put("rekening", data.getJSONArray("rekening"));
		}
		if (path.endsWith("/donasi/waiting")) {
			JSONArray out = new JSONArray();
			String now = waktu(new Date().getTime());
			for (JSONObject d : donasi) {
				if (d.getInt("member_id") == m.getInt("member_id") && d.getString("expired").compareTo(now) > 0) {
					out.put(d);
				}
			}
			return ok().put("data", out).put("rekening", data.getJSONArray("rekening"));
		}
		return gagal("Alamat " + path + " tidak ada");
	}

	private static JSONObject salin(JSONObject dari, JSONObject ke) throws Exception {
		for (Iterator<String> k = dari.keys(); k.hasNext();) {
			String key = k.next();
			if (!key.equals("member_id")) {
				ke.put(key, dari.get(key));
			}
		}
		return ke;
	}

	private static String waktu(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}
}
