/*
 * Keeps the app's local SQLite data: a key/value setting table plus tables for transactions,
 * customers, phone numbers, products, complaints, favourites, vouchers, news, agenda and donation
 * history. onCreate builds the current schema and seeds it, while onUpgrade walks an older file
 * forward with cumulative version steps. Most accessors open the database, run one query or
 * statement, and close it again. Setting getters share one pattern: read the first cell, swallow
 * any exception, and replace a missing or NULL value with a per-key default. getPassword and
 * getprofil instead read several setting rows and rely on the alphabetical order of their names.
 */
package com.zaltefen.cfm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes Android call onUpgrade for existing files, so each raise needs a
	 * matching `oldVersion <= previous` block there.
	 */
	private static final int DATABASE_VERSION = 8;
	private static final String DATABASE_NAME = "milanoapp";
	/**
	 * Path of a MILANOAPP folder at the root of external storage, built once when the class loads.
	 */
	private static final String dbPath = Environment
			.getExternalStorageDirectory().toString()
			+ File.separator
			+ "MILANOAPP";

	public DatabaseHandler(Context context) {

		// A null cursor factory makes queries return the default SQLite cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// createTables
		db.execSQL("CREATE TABLE setting ([nama] varchar(50) primary key,[isi] varchar(250))");
		// New transactions start with status 'pending', empty text in the info columns, and a
		// local-time stamp, so inserts need only jenis, nomor and denom.
		db.execSQL("CREATE TABLE transaksi([id] integer primary key, [jenis] varchar(50), [nomor] varchar(100),[denom] varchar(200),[status] varchar(100) default 'pending',[info] varchar(3000) default '',[trx_id] varchar(100) default '',[info1] varchar(3000) default '',[info2] varchar(3000) default '',[hppel] varchar(500) default '',[waktu] timestamp default (datetime('now','localtime')))");
		db.execSQL("CREATE INDEX if not exists [idxtrx_jenis] ON [transaksi]([jenis])");
		db.execSQL("CREATE INDEX if not exists [idxtrx_nomor] ON [transaksi]([nomor],[denom],[status],[trx_id])");
		db.execSQL("CREATE TABLE pin ([nama] TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE pelanggan ([jenis] varchar(20),[idpel] varchar(50),[waktu] timestamp default (datetime('now','localtime')), PRIMARY KEY (jenis,idpel))");
		db.execSQL("CREATE TABLE hppel ([nomor] varchar(50) PRIMARY KEY,[waktu] timestamp default (datetime('now','localtime')))");
		// deposit is keyed by its default timestamp, which has one-second resolution, so two
		// default inserts within the same second collide on the key.
		db.execSQL("CREATE TABLE deposit ([waktu] timestamp primary key default(datetime('now','localtime')),[nominal] varchar(50),[expired] timestamp,[trx_id] varchar(20),[info] varchar(30))");
		db.execSQL("CREATE TABLE produk (nama varchar(500) PRIMARY KEY,perintah TEXT,jenis TEXT,jml INTEGER default 0)");
		db.execSQL("CREATE TABLE komplain (trx_id varchar(200) PRIMARY KEY,[pesan] varchar(500),[balasan] varchar(500),[waktu] timestamp default (datetime('now','localtime')))");
		// Favourites are unique per (jenis, idpel, denom); because denom defaults to '', one entry
		// without a denomination is allowed per customer and type.
		db.execSQL("CREATE TABLE favorit ([nama] varchar(100),[jenis] varchar(500), [idpel] varchar(100), [denom] varchar(100) default '', [hppel] varchar(100) default '081', PRIMARY KEY (jenis,idpel,denom))");
		db.execSQL("CREATE TABLE voucher ([jenis] varchar (50),[sn] varchar(500),[vcr] varchar(500),[trx_id] varchar(200),[status] varchar(50) default '-',[waktu] timestamp  default (datetime('now','localtime')),[info] varchar(500), PRIMARY KEY (jenis,vcr))");
		db.execSQL("CREATE TABLE berita([id] integer PRIMARY KEY ,[waktu] timestamp, [judul] varchar(1000),[isi] TEXT,[flag] varchar(10) DEFAULT '-')");
		db.execSQL("CREATE INDEX if not exists [idxberita] ON [berita]([waktu])");
		db.execSQL("CREATE INDEX if not exists [idxberitaflag] ON [berita]([flag])");
		// The trigger only moves 'lastberita' upward: with '5' stored, inserting id 3 leaves it at
		// '5', while inserting id 9 sets it to '9'.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS [aiberita] AFTER INSERT ON [berita] FOR EACH ROW BEGIN update setting set isi= cast(NEW.id as text) where nama='lastberita' and CAST(isi as integer)<=NEW.id; END; ");

		db.execSQL("CREATE TABLE agenda([id] integer PRIMARY KEY ,[tanggal] timestamp, [judul] varchar(1000),[isi] TEXT,[flag] varchar(10) DEFAULT '-')");
		db.execSQL("CREATE TABLE history_donasi([id] integer PRIMARY KEY ,[waktu] timestamp, [nama] varchar(200),[nominal] numeric,[memberid] varchar(50))");

		// The trigger above updates the 'lastberita' row but does not create it, so the row is
		// seeded here with '0'.
		db.execSQL("insert or replace into setting (nama,isi) values ('lastberita','0')");
		
		// tambah data produk default
		db.execSQL("insert or replace into produk (perintah,nama,jenis)  select 'PLN','PLN Tagihan','pln'  UNION ALL "+		"select 'TELKOM','TELKOM','pulsa pascabayar'  UNION ALL "+
				
		"select 'HALO','TELKOMSEL HALO','pulsa pascabayar'  UNION ALL "+
				
				"select 'XPLOR','XL XPLOR','pulsa pascabayar'  UNION ALL "+

		"select 'BAF','Bussan Auto Finance','multifinance'  UNION ALL "+

		"select 'WOM','Wahana Ottomitra Multiartha(WOM)','multifinance'  UNION ALL "+

		"select 'MCF','Mega Central Finance','multifinance'  UNION ALL "+

		"select 'MAF','Mega Auto Finance','multifinance'  UNION ALL "+

		"select 'ADIRAF','Adira Finance','multifinance'  UNION ALL "+

		"select 'FIF','FIF','multifinance'  UNION ALL "+
		"select 'INDOVISION','Indovision','tv kabel' UNION ALL "+
		"select 'TELKOM','TELKOMVISION','tv kabel' UNION ALL "+
		"select 'TELKOM','Yes TV','tv kabel' UNION ALL "+
		"select 'AORATV','Aora TV','tv kabel' UNION ALL "+
		"select 'OKEVISION','OKEVISION','tv kabel' UNION ALL "+
		"select 'TOPTV','TOPTV','tv kabel' UNION ALL "+
		"select 'NEXMEDIA','NEXMEDIA TV','tv kabel' UNION ALL "+
		"select 'BIGTV','BIG TV','tv kabel' UNION ALL "+
		"select 'INNOVATE','INNOVATE','tv kabel' UNION ALL "+
		
		"select 'PDAMPLJ','PDAM Jakarta Palyja','pdam' UNION ALL "+
		"select 'PDAMATR','PDAM Jakarta Aetra','pdam' UNION ALL "+
		"select 'PDAMBDG','PDAM Bandung','pdam' UNION ALL "+
		"select 'PDAMKBDG','PDAM Kab Bandung','pdam' UNION ALL "+
		"select 'PDAMMLG','PDAM Malang','pdam' UNION ALL "+
		"select 'PDAMKMLG','PDAM Kab. Malang','pdam' UNION ALL "+
		"select 'PDAMPLB','PDAM Palembang','pdam' UNION ALL "+
		"select 'PDAMJMB','PDAM Jambi','pdam' UNION ALL "+
		"select 'PDAMBDL','PDAM Lampung','pdam' UNION ALL "+
		"select 'PDAMBLP','PDAM Balikpapan','pdam' UNION ALL "+
		"select 'PDAMBYL','PDAM Boyolali','pdam' UNION ALL "+
		"select 'PDAMGRBK','PDAM Grobogan','pdam' UNION ALL "+
		"select 'PDAMKBRY','PDAM Kubu Raya','pdam' UNION ALL "+
		"select 'PDAMMND','PDAM Manado','pdam' UNION ALL "+
		"select 'PDAMPSM','PDAM Makassar','pdam' UNION ALL "+
		"select 'PDAMSMR','PDAM Semarang','pdam' UNION ALL "+
		"select 'PDAMKSMR','PDAM Kab. Semarang','pdam' UNION ALL "+
		"select 'PDAMCLP','PDAM Cilacap','pdam' UNION ALL "+
		"select 'PDAMMJK','PDAM Mojokerto','pdam' UNION ALL "+
		"select 'PDAMBNK','PDAM Bangkalan','pdam' UNION ALL "+
		"select 'PDAMKBN','PDAM Kebumen','pdam' UNION ALL "+
		"select 'PDAMPKL','PDAM Pekalongan','pdam' UNION ALL "+
		"select 'PDAMKGR','PDAM Karanganyar','pdam' UNION ALL "+
		"select 'PDAMSRG','PDAM Sragen','pdam' UNION ALL "+
		"select 'PDAMBJS','PDAM Banjarmasin','pdam' UNION ALL "+
		"select 'PDAMKDL','PDAM Kendal','pdam' UNION ALL "+
		"select 'PDAMMDN','PDAM Madiun','pdam' UNION ALL "+
		"select 'PDAMPRG','PDAM Purbalingga','pdam' UNION ALL "+
		"select 'PDAMBBS','PDAM Brebes','pdam' UNION ALL "+
		"select 'PDAMBLL','PDAM Buleleng','pdam' UNION ALL "+
		"select 'PDAMMTM','PDAM Giri Menang Mataram','pdam' UNION ALL "+
		"select 'PDAMPWJ','PDAM Purworejo','pdam' UNION ALL "+
		"select 'PDAMWGI','PDAM Wonogiri','pdam' UNION ALL "+
		"select 'PDAMLTG','PDAM Lombok Tengah','pdam' UNION ALL "+
		"select 'PDAMKSLM','PDAM Sleman','pdam' UNION ALL "+
		"select 'PDAMIBJ','PDAM Intan Banjar','pdam' UNION ALL "+
		"select 'PDAMBJR','PDAM Banjar','pdam' UNION ALL "+
		"select 'PDAMSTB','PDAM Situbondo','pdam' UNION ALL "+
		"select 'PDAMTMG','PDAM Temanggung','pdam' UNION ALL "+
		"select 'PDAMBRB','PDAM Barabai','pdam' UNION ALL "+
		"select 'PDAMKJBR','PDAM Jember','pdam' UNION ALL "+
		"select 'PDAMWSB','PDAM Wonosobo','pdam' UNION ALL "+
		"select 'PDAMSLT','PDAM Salatiga','pdam' UNION ALL "+
		"select 'PDAMRBG','PDAM Rembang','pdam' UNION ALL "+
		"select 'PDAMSRK','PDAM Surakarta','pdam' UNION ALL "+
		"select 'PDAMPBG','PDAM Probolinggo','pdam' UNION ALL "+
		"select 'PDAMKBDW','PDAM Kab. Bondowoso','pdam' UNION ALL "+
		
		"select 'PGN','GAS NEGARA','bpjsgas'  UNION ALL "+

		"select 'BPJSTK','BPJS Tenaga Kerja','bpjsgas'  UNION ALL "+

		"select 'BPJS','BPJS Kesehatan','bpjsgas'");
		// produk is keyed by nama, so one perintah such as 'TELKOM' can back several named
		// products. The shared token helper gives fresh installs the same token rows as the
		// version-7 upgrade.
		tokenPLN(db);
	}

	/** PLN token products: perintah PLN.x, named by their amount. */
	private static void tokenPLN(SQLiteDatabase db) {
		// Example: "50" becomes perintah "PLN.50" and nama "PLN Token 50.000". Because the insert
		// replaces rows with the same nama, running this again resets those rows, including jml,
		// to their seeded values.
		for (String n : new String[] { "20", "50", "100" }) {
			db.execSQL("insert or replace into produk (perintah,nama,jenis) values (?,?,'pln')",
					new Object[] { "PLN." + n, "PLN Token " + n + ".000" });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are cumulative: upgrading from 5 runs the <=5, <=6 and <=7 blocks in order. Only a
		// version-1 file loses its komplain rows, because the table is dropped and recreated.
		if (oldVersion == 1 && newVersion != 1) {
			db.execSQL("drop table if exists komplain"); 
			db.execSQL("CREATE TABLE komplain (trx_id varchar(200) PRIMARY KEY,[pesan] varchar(500),[balasan] varchar(500),[waktu] timestamp default (datetime('now','localtime')))");
		}
		if (oldVersion <= 2) {
			// Adds an index on transaksi.jenis under the name idx_jenis for files from version 2
			// or earlier.
			db.execSQL("CREATE INDEX if not exists [idx_jenis] ON [transaksi]([jenis])"); 
		}
		if (oldVersion <= 3) {
			// Rewrites every setting value that contains the old host prefix into the same host
			// with a port added. Values that do not match the LIKE pattern are left as they are.
			db.execSQL("UPDATE setting set isi= replace(isi,'http://203.0.113.10/','http://203.0.113.10:99/') where isi like '%http://203.0.113.10/%'"); 
			db.execSQL("CREATE TABLE favorit ([nama] varchar(100),[jenis] varchar(500), [idpel] varchar(100), [denom] varchar(100) default '', [hppel] varchar(100) default '081', PRIMARY KEY (jenis,idpel,denom))");
		}
		if (oldVersion <= 4) {
			// Unlike onCreate, these added columns have no default, so existing and later rows in
			// upgraded files hold NULL instead of '' unless a value is written.
			db.execSQL("alter table transaksi add column [info1] varchar(3000)");
			db.execSQL("alter table transaksi add column [info2] varchar(3000)");
			db.execSQL("alter table transaksi add column [hppel] varchar(500)");
			db.execSQL("CREATE INDEX if not exists [idxtrx_nomor] ON [transaksi]([nomor],[denom],[status],[trx_id])");
		}
		if (oldVersion <= 5) {
			db.execSQL("CREATE TABLE voucher ([jenis] varchar (50),[sn] varchar(500),[vcr] varchar(500),[trx_id] varchar(200),[status] varchar(50) default '-',[waktu] timestamp default (datetime('now','localtime')),[info] varchar(500), PRIMARY KEY (jenis,vcr))"); 
		}
		if (oldVersion <= 6) {
			db.execSQL("CREATE TABLE berita([id] integer PRIMARY KEY ,[waktu] timestamp, [judul] varchar(1000),[isi] TEXT,[flag] varchar(10) DEFAULT '-')");
			db.execSQL("CREATE INDEX if not exists [idxberita] ON [berita]([waktu])");
			db.execSQL("CREATE INDEX if not exists [idxberitaflag] ON [berita]([flag])");
			// Trigger and seed row are the same as in onCreate, so news tracking works the same
			// after an upgrade as on a new install.
			db.execSQL("CREATE TRIGGER IF NOT EXISTS [aiberita] AFTER INSERT ON [berita] FOR EACH ROW BEGIN update setting set isi= cast(NEW.id as text) where nama='lastberita' and CAST(isi as integer)<=NEW.id; END; ");
			db.execSQL("insert or replace into setting (nama,isi) values ('lastberita','0')");
		}
		if (oldVersion <= 7) {
			db.execSQL("CREATE TABLE agenda([id] integer PRIMARY KEY ,[tanggal] timestamp, [judul] varchar(1000),[isi] TEXT,[flag] varchar(10) DEFAULT '-')");
			db.execSQL("CREATE TABLE history_donasi([id] integer PRIMARY KEY ,[waktu] timestamp, [nama] varchar(200),[nominal] numeric,[memberid] varchar(50))");
			// Adds the three token products to files created before version 8.
			tokenPLN(db);
		}
	}

	public void execQuery(String sql) {
		// Runs any statement without bind arguments. SQL errors are not caught here and reach the
		// caller.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * First cell of the first row as text; '' when there is no row, the cell is NULL or the read
	 * fails.
	 */
	public String getValueQuery(String sql) {
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		// getString yields null for a NULL cell, which is turned into '' here.
		if (isi == null)
			isi = "";
		return isi;
	}

	public void insertSetting(String nama, String isi) {
		SQLiteDatabase db = this.getWritableDatabase();
		// isi must not be null because replace is called on it directly, while a null nama is
		// stored under the key "null". Single quotes are doubled so that a value like a'b becomes
		// the literal 'a''b'.
		isi = isi.replace("'", "''");
		db.execSQL("insert or replace into setting (nama,isi) values ('" + String.valueOf(nama).replace("'", "''")
				+ "','" + isi + "')");
		db.close();
	}
	public void insertberita(String id,String waktu,String judul,String isi) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Values are bound rather than spliced into the SQL. id is trimmed, so " 12 " stores row
		// 12 and replaces any earlier row with that id. Each insert also fires the lastberita
		// trigger.
		db.execSQL("insert or replace into berita (id,judul,waktu,isi) values (?,?,?,?)",
				new Object[] { id.trim(), judul, waktu, isi });
		db.close();
	}

	public String getTujuanMkiosHybrid() {
		// Same lookup pattern as getValueSetting, fixed to the 'MKIOSHYBRID' key, with '' when the
		// key is missing.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='MKIOSHYBRID'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
public String getPasswordMasuk() {
		// Reads the 'passwordmasuk' setting; the result is '' when it is missing, NULL or
		// unreadable.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='passwordmasuk'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
	public String getPrinter() {
		// Reads the 'printer' setting, with '' as the fallback.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='printer'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
	public String getPassword() {
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// rows come sorted by name: password, user, zkey
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama in ('password','user','zkey') order by nama asc",
							null);
			// i counts the rows found among the three keys. Names sort as password, user, zkey, so
			// with all three present temp[0], temp[1] and temp[2] hold them in that order.
			int i=0;
			String[] temp=new String[3];
			if (cursor.moveToFirst()){
				do{temp[i]= cursor.getString(0);
				i++;
				}while(cursor.moveToNext());
			}
			cursor.close();
			db.close();
			// Two rows, or three rows with an empty zkey, give the marker string. Zero or one row,
			// or a failing decrypt, leave the result ''.
			if(i==2)
				isi="XTOKEN BELUM MASUKX";
			else if(i==3){
				if(temp[2]==null || temp[2].equals(""))
					isi="XTOKEN BELUM MASUKX";
				else
				isi=Enkrip .decryptAES128(temp[0],
						temp[1] + "" + temp[2], temp[2] + "" + temp[2]);
			}
			
		} catch (Exception ex) {
		}
		return isi;
	}
	/**
	 * Fills the static Profil fields only when all seven profile keys exist with non-empty values;
	 * otherwise it returns false and leaves Profil unchanged.
	 */
	public Boolean getprofil() {
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama in ('alamatprof','kecamatanprof','kelurahanprof','kodeposprof','kotaprof','namaprof','provinsiprof') and isi!='' order by nama asc",
							null);
			
			String[] temp=new String[7];
			// nama is the primary key, so at most seven rows can match, and ">= 7" means all seven
			// are present.
			if(cursor.getCount()>=7){
			if (cursor.moveToFirst()){
				int i=0;
				do{temp[i]= cursor.getString(0);
				i++;
				}while(cursor.moveToNext());
			}
			// Alphabetical order of the key names (alamatprof, kecamatanprof, kelurahanprof,
			// kodeposprof, kotaprof, namaprof, provinsiprof) fixes which temp slot feeds which
			// Profil field.
			Profil.alamat=temp[0];
			Profil.kec=temp[1];
			Profil.kel=temp[2];
			Profil.kodepos=temp[3];
			Profil.kota=temp[4];
			Profil.nama=temp[5];
			Profil.provinsi=temp[6];
			cursor.close();
			db.close();
			return true;
			}else{
				cursor.close();
				db.close();
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
		
	}	public String getCsum() {
		// Reads the 'csum' setting, with '' as the fallback.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='csum'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}

	public String getCekMD5() {
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The stored key is 'cek'; the result is '' when it is missing.
			Cursor cursor = db.rawQuery("select isi from setting where nama='cek'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
	public String getServer() {
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select isi from setting where nama='server'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		// An empty stored value counts as missing here, unlike the other getters, and falls back
		// to a fixed built-in server address.
		if (isi == null || isi.equals(""))
			isi = "http://203.0.113.10/h2h/?partner=SEMARANG";
		return isi;
	}
	public String getValueSetting(String nama) {
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Generic form of the single-key getters; nama is quote-escaped before being spliced
			// into the SQL, and a null nama ends in the catch, giving ''.
			Cursor cursor = db.rawQuery("select isi from setting where nama='"
					+ nama.replace("'", "''") + "'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
	public String getUser() {
		// Reads the 'user' setting, which is one of the three parts that getPassword combines.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select isi from setting where nama='user'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
	public String getMaxidBerita() {
		// A missing row or failed read gives "0", while a row whose value is NULL gives
		// "99999999".
		String isi = "0";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select isi from setting where nama='lastberita'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "99999999";
		return isi;
	}

	public String getPasswordEnkrip() {
		// Returns the stored 'password' value as it is, without the decryption that getPassword
		// applies.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select isi from setting where nama='password'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}

	public String getBankRek() {
		// Reads the 'bank' setting, with '' as the fallback.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select isi from setting where nama='bank'", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}
	public String getChalkey() {
		// Reads 'chalkey', which cekChalkey deletes when its timestamp has expired.
		String isi = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='chalkey'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "";
		return isi;
	}

	public Boolean cekChalkey() {
		Boolean isi = false;
		try {
			// Opened writable because an expired timestamp triggers writes below.
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='wchalkey' and datetime(isi,'1 day')>(datetime('now','localtime')) ",
							null);
			// No row means 'wchalkey' is missing or over a day old. For example, a stamp from 25
			// hours ago plus one day is an hour in the past, so 'chalkey' is cleared, the stamp is
			// set to now, and true is returned.
			if (!cursor.moveToFirst()) {
				db.execSQL("delete from setting where nama='chalkey'");
				db.execSQL("insert or replace into setting (nama,isi) values ('wchalkey',datetime('now','localtime'))");
				isi =true;
			}
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
	
		return isi;
	}

	public String getMaxId() {
		String isi = "1";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery("select max(id)+1 from transaksi", null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "1";
		return isi;
	}

	public String getMaxInquiry() {
		// "0" is used both when the key is missing and when its value is NULL.
		String isi = "0";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='maxinquiry'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "0";
		return isi;
	}

	public String getSimbolkurs() {
		// The default "Rp " includes a trailing space, and a stored value replaces it as it is.
		String isi = "Rp ";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select isi from setting where nama='simbolkurs'",
							null);
			if (cursor.moveToFirst())
				isi = cursor.getString(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = "Rp ";
		return isi;
	}

	public Double getkurs() {
		// Defaults to 1.0 when the 'kurs' row is missing or the read fails.
		Double isi = 1.0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select isi from setting where nama='kurs'",
					null);
			if (cursor.moveToFirst())
				isi = cursor.getDouble(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = 1.0;
		return isi;
	}

	public Integer getdcount() {
		// Defaults to 0 when the 'dcount' row is missing or the read fails.
		Integer isi = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select isi from setting where nama='dcount'",
					null);
			if (cursor.moveToFirst())
				isi = cursor.getInt(0);
			cursor.close();
			db.close();
		} catch (Exception ex) {
		}
		if (isi == null)
			isi = 0;
		return isi;
	}
	public void setPelanggan(String jenis,String idpel){
		SQLiteDatabase db = this.getWritableDatabase();
		// String.valueOf turns null into the text "null" before quoting.
		jenis=String.valueOf(jenis).replace("'", "''");
		idpel=String.valueOf(idpel).replace("'", "''");
		// Replacing an existing (jenis, idpel) row deletes and reinserts it, so waktu is reset to
		// the current local time.
		db.execSQL("insert or replace into pelanggan (jenis,idpel) values ('"+jenis+"','"+idpel+"')");
		db.close();
	}
	public void setHppel(String nomor){
		SQLiteDatabase db = this.getWritableDatabase();
		// Re-saving a known number replaces its row and refreshes waktu, as in setPelanggan.
		db.execSQL("insert or replace into hppel (nomor) values ('"+String.valueOf(nomor).replace("'", "''")+"')");
		db.close();
	}
	public List<String> getPelanggan(String jenis) {
		List<String> r=new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Unlike the setting getters, errors here are not caught. Ids sort as text, so "10" comes
		// before "9"; no match gives an empty list.
		Cursor cursor = db.rawQuery("select idpel from pelanggan where jenis='"+String.valueOf(jenis).replace("'", "''")+"' order by idpel", null);
			if (cursor.moveToFirst()) {
				do{
					r.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			 cursor.close();
		db.close();
		return r;
	}
	public List<String> getHppel() {
		List<String> r=new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Returns every stored number in text order, or an empty list when the table is empty.
		Cursor cursor = db.rawQuery("select nomor from hppel order by nomor", null);
			if (cursor.moveToFirst()) {
				do{
					r.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
			 cursor.close();
		db.close();
		return r;
	}

 
}
