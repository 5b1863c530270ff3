/*
 * Confirmation screen for a purchase or a setting, with its behaviour chosen by the jenis extra.
 * It reads the transaction details from the launching intent and adapts the title, buttons and
 * extra inputs to that type. On OK it records the transaction in the local transaksi table, then
 * hands it to the matching trx call; cancel just closes the screen. The views and the running
 * instance sit in public static fields, and aktif tracks whether the screen is started, which
 * makes them reachable from other classes.
 */
package com.zaltefen.cfm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class dialogTopup extends Activity {
    public ActionBar actionBar;
    public static LinearLayout lndialog;
    public static TextView tvjudul;
    public static EditText edjumlah;
    public static TextView tvpesan;
    public static Button btok;
    public static Button btbatal;
    /**
     * True only between onStart and onStop; being static, it is shared by every instance of this
     * screen.
     */
    public static Boolean aktif = false;
    private String pesan, tujuan, denom, jenis, idtrx, trxid, info1, info2;
    /**
     * Set to the newest instance in onCreate; a second instance overwrites it, as it does the
     * static views.
     */
    public static Activity act;
    private Context con;
    private static Integer harga, markup;
    private static Spinner cbjumlah;
    /**
     * Unit price from the harga extra, read by the spinner listener to compute totals;
     * Bundle.getDouble yields 0.0 when the extra is missing.
     */
    private static Double dharga;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldialog);
        con = this;
        act = this;
        lndialog = findViewById(R.id.lnDialog);
        tvjudul = findViewById(R.id.edDialogJudul);
        tvpesan = findViewById(R.id.tvDialogPesan);
        btok = findViewById(R.id.btDialogOK);
        btbatal = findViewById(R.id.btDialogBatal);

        // The code below dereferences jenis, so the launcher must supply extras with at least a
        // jenis value.
        Bundle b = getIntent().getExtras();
        pesan = b.getString("pesan");
        tvpesan.setText(pesan);
        tujuan = b.getString("tujuan");
        denom = b.getString("denom");
        idtrx = b.getString("idtrx");
        jenis = b.getString("jenis");
        trxid = b.getString("trxid");
        // FISIX only changes the title here; later it is saved under the FISIK type but gets no
        // quantity spinner, so its denom stays as passed in.
        if (jenis.equals("FISIX")) {
            tvjudul.setText("Konfirmasi beli Voucher Fisik");
        } else {
            tvjudul.setText("Konfirmasi " + jenis);
        }
        info1 = b.getString("info1");
        info2 = b.getString("info2");
        // Null info extras become empty strings so the quote escaping in the insert statements can
        // call replace on them.
        if (info1 == null) {
            info1 = "";
        }
        if (info2 == null) {
            info2 = "";
        }
        // Hybrid-destination mode inserts a numeric field prefilled with tujuan at index 1 of
        // lnDialog and clears the message, so OK saves a setting instead of buying.
        if (jenis.equals("TUJUANHYBRID")) {
            edjumlah = new EditText(con);
            edjumlah.setInputType(InputType.TYPE_CLASS_NUMBER);
            edjumlah.setText(tujuan);
            lndialog.addView(edjumlah, 1);
            btok.setText("SIMPAN");
            tvjudul.setText("Set Nomor Tujuan MKIOS Hybrid ");
            tvpesan.setText("");
        } else if (jenis.equals("FISIK")) {
            // Quantity starts at 1 so denom is usable even before the spinner listener first runs.
            denom = "1";
            tvpesan.setText("Jumlah Pembelian masih kosong");
            final String[] listjml = {"1", "2", "3", "4", "5"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, listjml);
            dharga = b.getDouble("harga");
            cbjumlah = new Spinner(con);
            cbjumlah.setAdapter(adapter);
            cbjumlah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                    Integer jml;
                    try {
                        jml = Integer.parseInt(listjml[position]);
                    } catch (Exception ex) {
                        jml = 1;
                    }
                    String sharga = "UNKNOWN";
                    // With harga 25000 and item 3, ttl is 75000.0 and sharga is that total
                    // formatted by Enkrip; if formatting throws, sharga stays UNKNOWN and that
                    // text reaches both the message and info2.
                    try {
                        Double ttl = dharga * jml;
                        sharga = Enkrip.toCurencyConvertNoSimbol(ttl);
                    } catch (Exception ex) {
                    }
                    // denom carries the chosen quantity and info2 the bracketed total into the row
                    // written when BELI is pressed.
                    denom = String.valueOf(jml);
                    tvpesan.setText(pesan + "\njumlah : " + jml + "\nharga  : " + sharga + "\nApakah Anda ingin Membeli produk ini?");
                    info2 = "[" + sharga + "]";
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            cbjumlah.setSelection(0);
            // Both views go in at index 1, so the label added afterwards ends up above the
            // spinner.
            lndialog.addView(cbjumlah, 1);
            TextView t = new TextView(con);
            t.setTextSize(12);
            t.setText("Pilih Jumlah beli: ");
            lndialog.addView(t, 1);
            btok.setText("BELI");
            DatabaseHandler db = new DatabaseHandler(con);
            SQLiteDatabase dbs = db.getWritableDatabase();
            // same product and destination within the last 15 hours
            String query = "select count(*) from transaksi where jenis=? and nomor=? and waktu>datetime('now','localtime','-15 hour')";

            // Counts rows of the same type and number whose waktu, compared as text with datetime
            // output in YYYY-MM-DD HH:MM:SS form, lies within the last 15 hours of local time; any
            // match prefixes a warning to pesan, which the spinner listener shows when it next
            // writes the message.
            Cursor c = dbs.rawQuery(query, new String[]{String.valueOf(jenis), String.valueOf(tujuan)});
            if (c.moveToFirst()) {
                if (c.getInt(0) > 0) {
                    pesan = "Transaksi dg produk dan tujuan ini sudah pernah dilakukan tadi !!!\n" + pesan;
                }
            }
            c.close();
            dbs.close();
            db.close();
        } else if (jenis.equals("TOPUP") || jenis.equals("Transfer Saldo")) {
            btok.setText("YA");
        } else {
            btok.setText("BELI/BAYAR");
        }
        btbatal.setText("BATAL");
        btbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in and more time than setting.bataswaktu has passed since
                // setting.tmLogout, in System.currentTimeMillis units, the password screen opens
                // and this dialog closes without writing anything.
                if (System.currentTimeMillis() - setting.tmLogout > setting.bataswaktu && setting.masuk) {
                    startActivity(new Intent(trx.con, password.class));
                    finish();
                } else {
                    DatabaseHandler db = new DatabaseHandler(con);
                    // Branch order matters because several tests use contains: MKIOS. and PLN.
                    // match anywhere in jenis, and GAME or VOUCHER is reached only when no earlier
                    // test matched.
                    if (jenis.equals("TUJUANHYBRID")) {
                        try {
                            db.insertSetting("MKIOSHYBRID", edjumlah.getText().toString().trim());
                            Toast.makeText(con, "Simpan Tujuan Sukses", Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Exception ex) {
                            Toast.makeText(con, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else if (jenis.equals("TOPUP")) {
                        // Each insert doubles single quotes to embed text in SQL literals; as
                        // insert or replace, a row conflicting on a unique key is deleted and
                        // replaced, so columns not listed fall back to their defaults.
                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) " +
                                "values (" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                        trx.Topup(tujuan, denom, idtrx);
                    } else if (jenis.contains("MKIOS.")) {
                        // CR is jenis without the MKIOS. text, so MKIOS.ABC gives ABC.
                        String CR = jenis.replace("MKIOS.", "");
                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) " +
                                "values(" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                        trx.beliMKIOSHybrid(tujuan, CR, denom, idtrx);
                    } else if (jenis.equals("FISIK")) {
                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) "
                                + "values(" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                        trx.voucerFisik(tujuan, denom, idtrx);
                        finish();
                    } else if (jenis.equals("FISIX")) {
                        // stored under the FISIK type
                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" + sqlId(idtrx) + ",'FISIK'," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                        trx.voucerFisik(tujuan, denom, idtrx);
                        finish();
                    } else if (jenis.equals("Transfer Saldo")) {
                        // Separators are stripped before storing and sending: 50.000 becomes
                        // 50000, and 1,500.00 becomes 150000.
                        denom = denom.replace(",", "");
                        denom = denom.replace(".", "");
                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                        trx.Transfer(tujuan, denom, idtrx);
                    }else if(jenis.contains("PLN.")){
                        // Payment is sent only when an earlier inquiry left a row with this id and
                        // status inquiry; otherwise the dialog just closes. The lookup uses its
                        // own handler and closes it before db writes the row.
                        Boolean adainq = false;
                        DatabaseHandler dbt = new DatabaseHandler(con);
                        SQLiteDatabase dbs = dbt.getWritableDatabase();
                        Cursor c = dbs.rawQuery("select count(*) from transaksi where id=? and status='inquiry'", new String[]{String.valueOf(idtrx)});
                        if (c.moveToFirst()) {
                            if (c.getInt(0) > 0) {
                                adainq = true;
                            }
                        }
                        c.close();
                        dbs.close();
                        dbt.close();
                        if(adainq) {
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                            trx.PLNTokenBayar(idtrx, tujuan, jenis, denom);
                        }else{
                            finish();
                        }
                    } else if (jenis.contains("GAME") || jenis.contains("VOUCHER")) {
                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                        trx.voucerGame(tujuan, denom, idtrx);
                    } else {
                        Boolean adainq = false;
                        DatabaseHandler dbt = new DatabaseHandler(con);
                        SQLiteDatabase dbs = dbt.getWritableDatabase();
                        Cursor c = dbs.rawQuery("select count(*) from transaksi where id=? and status='inquiry'", new String[]{String.valueOf(idtrx)});
                        if (c.moveToFirst()) {
                            if (c.getInt(0) > 0) {
                                adainq = true;
                            }
                        }
                        c.close();
                        dbs.close();
                        dbt.close();
                        if(adainq) {
                            // Unlike the other branches, this one also stores trxid in trx_id and
                            // passes it to getPPOBBayar.
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,trx_id,info,info1,info2) "
                                + "values(" + sqlId(idtrx) + "," + sqlText(jenis) + "," + sqlText(tujuan) + "," + sqlText(denom) + "," + sqlText(trxid) + ",'" + tvpesan.getText().toString().replace("'", "''") + "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                            trx.getPPOBBayar(idtrx, denom, trxid);
                        }else{
                            finish();
                        }
                    }

                    db.close();
                    // Runs after every branch, including those that called finish, clearing the
                    // PPOB or topup input field when that screen's flag is set.
                    if (setting.ppobAktif) {
                        ppob.edidpel.setText("");
                    }
                    if(setting.topupAktif){
                        Topup.edtujuan.setText("");
                    }
                }
            }
        });
    }


    /**
     * aktif is raised here and lowered in onStop, so it follows visibility rather than the life of
     * the instance.
     */
    public void onStart() {
        super.onStart();
        aktif = true;
    }
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    /**
     * Wraps a value as a SQL string literal with doubled quotes, so it's becomes 'it''s'; a null
     * becomes the quoted text null through String.valueOf.
     */
    private static String sqlText(String s) {
        return "'" + String.valueOf(s).replace("'", "''") + "'";
    }

    /**
     * Only an optional minus sign followed by digits is emitted bare, such as 123 or -7; anything
     * else, including null or 12a, is quoted by sqlText.
     */
    private static String sqlId(String s) {
        return s != null && s.matches("-?\\d+") ? s : sqlText(s);
    }
}
