/*
 * Talks to a donation server for registering and editing a donor profile, submitting a donation
 * from an input dialog, listing pending donations and pulling donation history into the local
 * database. Each network call first opens a progress dialog through trx, then posts a hand-built
 * JSON body with AsyncHttpClient on a 90-second timeout. The dialog is closed in the success
 * callback, in the failure callback, or in the outer catch when the request cannot be built. The
 * static member field links the methods: register fills it from the server reply, and all three
 * donation methods open the DonasiProfil screen instead while it is blank. Successful replies are
 * copied into the setting and history_donasi tables through DatabaseHandler, and into the Info or
 * Donasi screens when their aktif flag is set.
 */
package com.zaltefen.cfm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so one base address and one member id are shared by all callers in the
 * process.
 */
public class DonasiApi {

    /**
     * Each endpoint path is appended to this, for example baseurl + "/register".
     */
    public static String baseurl = "https://203.0.113.10/donasi/api";
    /**
     * Member id returned by a successful register; the donation methods treat a blank value (after
     * trim) as not yet registered.
     */
    public static String member = "";

    /**
     * Modulo whose result always lies in 0..m-1 for positive m, even when x is negative: mod(-1,
     * 400) computes -1 % 400 = -1 and then returns -1 + 400 = 399, where plain % would give -1. A
     * zero m throws ArithmeticException from the % step.
     */
    public static int mod(int x, int m) {
        int r = x % m;
        return r < 0 ? r + m : r;
    }

    /**
     * Parses value as a BigDecimal only to check it is numeric, discarding the result and
     * returning the original string so it can be placed unquoted in SQL. Text such as "12a" throws
     * NumberFormatException, and null throws NullPointerException.
     */
    private static String numericLiteral(String value) {
        new BigDecimal(value);
        return value;
    }

    /**
     * Posts the profile fields to /register. On an ok reply it stores the returned member_id in
     * member and writes the profile plus that id into the setting table under d-prefixed keys,
     * which getDonasi later reads back.
     */
    public static void register(final String fnama, final String fnohp ,
                                final String fperumahan ,final String fkel,
                                final String fkec, final String fkota,
                                final String fprov,final String fkodepos){

        // This dialog must be closed on every path below, so each callback and the catch end with
        // stopDialogProses.
        trx.startDialogProses("Tunggu Respon Server");
        try {
            // JSONObject.quote wraps each value in double quotes and escapes quotes, backslashes
            // and control characters, so a name typed as a"b still yields a valid JSON string.
            String jsontxt=" {\"nama\":" + JSONObject.quote(fnama) + "," +
                    "\"no_hp\":" + JSONObject.quote(fnohp) + "," +
                    "\"alamat\":" + JSONObject.quote(fperumahan) + "," +
                    "\"kelurahan\":" + JSONObject.quote(fkel) + "," +
                    "\"kecamatan\":" + JSONObject.quote(fkec) + "," +
                    "\"kota\":" + JSONObject.quote(fkota) + "," +
                    "\"provinsi\":" + JSONObject.quote(fprov) + "," +
                    "\"kodepos\":" + JSONObject.quote(fkodepos) + "}";
            StringEntity entity = new StringEntity(jsontxt);
            AsyncHttpClient client = new AsyncHttpClient();
            // 90000 ms gives the server 90 seconds before onFailure is called.
            client.setTimeout(90000);
            // The handler's callbacks are delivered on the thread that created it, which is what
            // allows the Toasts below to run when register is called from the main thread.
            client.post(trx.con, baseurl+"/register", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // The whole reply is logged at error level under this tag, whether or not it
                    // reports success.
                    Log.e("register donasi",content);
                    try {
                        JSONObject jo = new JSONObject(content);
                        // getBoolean throws JSONException when "ok" is missing or not a boolean.
                        // The catch below then shows that exception's message instead of "Gagal
                        // Register".
                        if (jo.getBoolean("ok")){
                            // member is assigned before the database write, so it stays set even
                            // if the insert that follows throws.
                            member = jo.getString("member_id");
                            DatabaseHandler db = new DatabaseHandler(trx.con);
                            // A single statement writes all nine keys: each SELECT yields one
                            // (nama, isi) row and UNION joins them, while INSERT OR REPLACE
                            // replaces any row that conflicts on a unique key. Single quotes are
                            // doubled to stay inside the SQL string literals, so a'b is stored
                            // from 'a''b'.
                            db.execQuery("insert or replace into setting (nama,isi) select 'dnama','" +
                                    fnama.replace("'","''") + "' union " +
                                    "select 'dalamat','" + fperumahan.replace("'","''") + "' union " +
                                    "select 'dkelurahan','" + fkel.replace("'","''") + "' union " +
                                    "select 'dkecamatan','" + fkec.replace("'","''") + "' union " +
                                    "select 'dmember','" + member.replace("'","''") + "' union " +
                                    "select 'dnohp','" + fnohp.replace("'","''") + "' union " +
                                    "select 'dkota','" + fkota.replace("'","''") + "' union " +
                                    "select 'dprovinsi','" + fprov.replace("'","''") + "' union " +
                                    "select 'dkodepos','" + fkodepos.replace("'","''") + "'");
                            db.close();
                            Toast.makeText(trx.con, "Register " + member + " sukses" , Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(trx.con, "Gagal Register", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        // Parse and database errors are shown by their message; the catch does not
                        // return, so the dialog is still stopped on the next line.
                        Toast.makeText(trx.con, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Runs after the ok branch, the failure branch and the catch alike.
                    trx.stopDialogProses();
                }
                @Override
                public void onFailure(Throwable error) {
                    // Reached on connection errors, timeouts and error statuses; the reply body is
                    // not examined here.
                    Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                    trx.stopDialogProses();
                }
            });
        } catch (Exception e) {
            // Reached when building the entity or starting the post throws; no callback will run
            // then, so the dialog has to be stopped here.
            e.printStackTrace();
            trx.stopDialogProses();
        }
    }

    /**
     * Same flow as register but posts to /profile/set with a caller-supplied member id. Only "ok"
     * is read from the reply, fmember (not the member field) is written under 'dmember', and
     * member itself is left unchanged.
     */
    public static void editprofildonasi(final String fmember,final String fnama, String fnohp ,
                                        String fperumahan ,String fkel, String fkec,
                                        String fkota, String fprov,String fkodepos){

        trx.startDialogProses("Tunggu Respon Server");
        try {
            // fmember is placed without quotes, so it goes out as a JSON number and must be
            // numeric text for the body to parse.
            final String jsontxt=" {\"member_id\":" + fmember + "," +
                    "\"nama\":" + JSONObject.quote(fnama) + "," +
                    "\"no_hp\":" + JSONObject.quote(fnohp) + "," +
                    "\"alamat\":" + JSONObject.quote(fperumahan) + "," +
                    "\"kelurahan\":" + JSONObject.quote(fkel) + "," +
                    "\"kecamatan\":" + JSONObject.quote(fkec) + "," +
                    "\"kota\":" + JSONObject.quote(fkota) + "," +
                    "\"provinsi\":" + JSONObject.quote(fprov) + "," +
                    "\"kodepos\":" + JSONObject.quote(fkodepos) + "}";
            StringEntity entity = new StringEntity(jsontxt);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90000);
            client.post(trx.con, baseurl + "/profile/set", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    // Uses the same log tag as register, so entries from both calls appear
                    // together.
                    Log.e("register donasi", content);
                    try {
                        JSONObject jo = new JSONObject(content);
                        if (jo.getBoolean("ok")) {
                            DatabaseHandler db = new DatabaseHandler(trx.con);
                            // Same nine-row upsert as in register, with single quotes doubled in
                            // every value.
                            db.execQuery("insert or replace into setting (nama,isi) select 'dnama','" +
                                    fnama.replace("'", "''") + "' union " +
                                    "select 'dalamat','" + fperumahan.replace("'", "''") + "' union " +
                                    "select 'dkelurahan','" + fkel.replace("'", "''") + "' union " +
                                    "select 'dkecamatan','" + fkec.replace("'", "''") + "' union " +
                                    "select 'dmember','" + fmember.replace("'", "''") + "' union " +
                                    "select 'dnohp','" + fnohp.replace("'", "''") + "' union " +
                                    "select 'dkota','" + fkota.replace("'", "''") + "' union " +
                                    "select 'dprovinsi','" + fprov.replace("'", "''") + "' union " +
                                    "select 'dkodepos','" + fkodepos.replace("'", "''") + "'");
                            db.close();
                            Toast.makeText(trx.con, "Edit Profil " + fmember + " sukses", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(trx.con, "Gagal Edit Profil", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(trx.con, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Closes the dialog after either branch or a caught exception.
                    trx.stopDialogProses();
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                    trx.stopDialogProses();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            trx.stopDialogProses();
        }
    }

    /**
     * Opens the profile screen when no member id is known. Otherwise it builds a form in code with
     * a name field, an amount field and an address field, each with suggestions from stored
     * settings, and on OK posts the donation to /donasi/input. A successful reply lists the bank
     * accounts, formatted amount and expiry in a second dialog whose text copies to the clipboard
     * on tap. That reply is also saved in setting 'bank' and prepended to the Info screen when
     * Info is active.
     */
    public static void getDonasi(){
        if (member.trim().equals("")){
            trx.con.startActivity(new Intent(trx.con,DonasiProfil.class));
        }else {
            // dnama and dalamat are the keys register and editprofildonasi write, so the
            // suggestions match the saved profile.
            DatabaseHandler db = new DatabaseHandler(trx.con);
            String dnama = db.getValueSetting("dnama");
            String dperumahan = db.getValueSetting("dalamat");
            db.close();

            LinearLayout laymain = new LinearLayout(trx.con);
            laymain.setOrientation(LinearLayout.VERTICAL);
            laymain.setPadding(18,18,18,18);

            LinearLayout laynama = new LinearLayout(trx.con);
            laynama.setOrientation(LinearLayout.HORIZONTAL);
            laynama.setGravity(Gravity.CENTER);
            LinearLayout lay = new LinearLayout(trx.con);
            lay.setOrientation(LinearLayout.HORIZONTAL);
            lay.setGravity(Gravity.CENTER);

            // A width of 0 with weight 1 makes each text field take whatever row width the
            // dropdown icon leaves. The same params object is given to both autocomplete fields.
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);
            TextView tvhead1 = new TextView(trx.con);
            tvhead1.setTextSize(12);
            tvhead1.setText("nama :");
            laymain.addView(tvhead1);

            final AutoCompleteTextView ednama = new AutoCompleteTextView(trx.con);

            ednama.setTextSize(18);
            ednama.setGravity(Gravity.CENTER);
            ednama.setLayoutParams(lparam);
            // The name suggestions are the fixed choice "NONAME" and the stored profile name.
            ArrayAdapter<String> adapternama = new ArrayAdapter<String>(trx.con,
                    android.R.layout.simple_dropdown_item_1line,
                    new String[]{"NONAME",
                            dnama});
            ednama.setAdapter(adapternama);
            laynama.addView(ednama);

            final ImageView imgdrop = new ImageView(trx.con);
            imgdrop.setImageResource(R.drawable.dropdown);
            // An AutoCompleteTextView lists suggestions only once typing begins, so tapping the
            // icon opens the full list directly.
            imgdrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ednama.showDropDown();
                }
            });
            laynama.addView(imgdrop);
            laymain.addView(laynama);

            final EditText ednominal = new EditText(trx.con);
            TextView tvhead2 = new TextView(trx.con);
            tvhead2.setTextSize(12);
            tvhead2.setText("nominal :");
            laymain.addView(tvhead2);
            // Limits the keyboard to digits, while SparateThousands watches the field's text as it
            // changes; the body builder later strips commas from this text.
            ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
            ednominal.addTextChangedListener(new SparateThousands(ednominal));
            ednominal.setTextSize(18);
            ednominal.setGravity(Gravity.CENTER);
            // The multiple-of-10,000 rule appears only as a hint. The amount is sent without that
            // check, and a rejection would come back as the reply's message.
            ednominal.setHint("kelipatan 10.000");
            laymain.addView(ednominal);


            TextView tvhead3 = new TextView(trx.con);
            tvhead3.setTextSize(12);
            tvhead3.setText("Alamat Surat : ");
            laymain.addView(tvhead3);
            final AutoCompleteTextView edalamat = new AutoCompleteTextView(trx.con);
            edalamat.setTextSize(18);
            edalamat.setGravity(Gravity.CENTER);
            edalamat.setLayoutParams(lparam);
            ArrayAdapter<String> adapteralamat = new ArrayAdapter<String>(trx.con,
                    android.R.layout.simple_dropdown_item_1line,
                    new String[]{dperumahan});
            edalamat.setAdapter(adapteralamat);
            lay.addView(edalamat);
            final ImageView imgdropx = new ImageView(trx.con);
            imgdropx.setImageResource(R.drawable.dropdown);
            // Opens the single stored address as a choice without any typing.
            imgdropx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edalamat.showDropDown();
                }
            });
            lay.addView(imgdropx);
            laymain.addView(lay);
            AlertDialog.Builder alert = new AlertDialog.Builder(trx.con);
            alert.setView(laymain)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The progress dialog opens before validation, so the empty-amount
                            // branch below must stop it before returning.
                            trx.startDialogProses("Tunggu Respon Server");
                            try {
                                // Only a blank amount is rejected locally; any other text is sent
                                // on.
                                if (ednominal.getText().toString().trim().equals("")){
                                    Toast.makeText(trx.con, "Anda Tidak mengisi Nominal" , Toast.LENGTH_LONG).show();
                                    trx.stopDialogProses();
                                    return;
                                }
                                // member and the amount are written bare as JSON numbers, with
                                // commas removed, so a field showing 50,000 is sent as 50000. Name
                                // and address are quoted as in register.
                                String jsontxt="{\"member_id\":"+ member + ", " +
                                        "\"nominal\":" +ednominal.getText().toString().replace(",","")  + ", " +
                                        "\"nama_donatur\":" + JSONObject.quote(ednama.getText().toString()) + ", " +
                                        "\"alamat_surat\":" + JSONObject.quote(edalamat.getText().toString()) + "}";

                                StringEntity entity = new StringEntity(jsontxt);
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.setTimeout(90000);
                                client.post(trx.con, baseurl + "/donasi/input", entity,"application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        try{
                                            JSONObject jo = new JSONObject(content);
                                            if (jo.getBoolean("ok")){
                                                // Builds one line per account in the form "bank
                                                // norek (nama)\n". norek is read with get(), so it
                                                // may arrive as a number or a string.
                                                String rekbank = "";

                                                JSONArray jarrek = jo.getJSONArray("rekening");
                                                for (int r=0;r<jarrek.length();r++){
                                                    JSONObject jorek = jarrek.getJSONObject(r);
                                                    rekbank += jorek.getString("bank") + " " +
                                                            jorek.get("norek")  + " (" + jorek.getString("nama") + ")\n";
                                                }
                                                // The displayed amount comes from the server's
                                                // reply, not from the field, and is formatted by
                                                // Enkrip.toCurencystring.
                                                String nominal = Enkrip.toCurencystring(jo.getDouble("nominal"));
                                                String expired = jo.getString("expired");
                                                String iddonasi = jo.getString("id");
                                                DatabaseHandler db = new DatabaseHandler(trx.con);
                                                // Stored with the trailing newline trimmed and
                                                // single quotes doubled. getHistoryDonasi reads it
                                                // back through getBankRek when a reply has no
                                                // accounts.
                                                db.insertSetting("bank",rekbank.trim().replace("'","''"));
                                                db.close();

                                                // When the Info screen is active, the new entry is
                                                // inserted at index 0 so it appears above older
                                                // entries, and Info's account text is refreshed.
                                                if (Info.aktif){
                                                    TextView tvrmb = new TextView(trx.con);
                                                    tvrmb.setText("[Baru | " + iddonasi + "][Expired: " + expired + "]\n" +
                                                            "Nama: " + ednama.getText().toString() + "\n" +
                                                            "Nominal: " + nominal + "\n" +
                                                            "Alamat: " +  edalamat.getText().toString());
                                                    tvrmb.setBackgroundResource(R.drawable.stabel);
                                                    tvrmb.setTypeface(null, Typeface.BOLD);
                                                    tvrmb.setTextSize(16);
                                                    Info.lninfo.addView(tvrmb,0);
                                                    Info.tvbank.setText("Rekening Tujuan : \n" + rekbank.trim());
                                                }

                                                // Declared final so the click listener can read its
                                                // own text when copying.
                                                final TextView tvbank = new TextView(trx.con);
                                                tvbank.setText("Silahkan tranfer Rp " + nominal + " ke:\n" + rekbank + "Expired " + expired);
                                                tvbank.setTextSize(18);
                                                tvbank.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // Copies the whole message, including the amount,
                                                            // accounts and expiry, and not only the account
                                                            // numbers.
                                                            ClipboardManager clipboard =
                                                                    (ClipboardManager) trx.con.getSystemService(Context.CLIPBOARD_SERVICE);
                                                            clipboard.setText(tvbank.getText());
                                                            Toast.makeText(trx.con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
                                                        }catch (Exception ex){
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });
                                                AlertDialog.Builder alert = new AlertDialog.Builder(trx.con);
                                                // A null listener makes "Tutup" simply dismiss the
                                                // dialog.
                                                alert.setView(tvbank).setPositiveButton("Tutup",null).show();
                                            }else{
                                                // If the not-ok reply has no "message" key,
                                                // getString throws and the catch shows that
                                                // exception's text instead.
                                                Toast.makeText(trx.con, jo.getString("message") , Toast.LENGTH_LONG).show();
                                            }
                                        }catch (Exception ex){
                                            Toast.makeText(trx.con, ex.getMessage() , Toast.LENGTH_LONG).show();
                                        }
                                        trx.stopDialogProses();
                                    }
                                    @Override
                                    public void onFailure(Throwable error) {
                                        Toast.makeText(trx.con, "Koneksi ke server gagal " , Toast.LENGTH_LONG).show();
                                        trx.stopDialogProses();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                trx.stopDialogProses();
                            }
                        }
                    }).setNegativeButton("Batal",null);
            // show() creates the dialog's views, so the title divider and title text can only be
            // looked up after this call.
            AlertDialog alet = alert.show();
            // Framework ids are resolved by name at run time; when a name is missing,
            // getIdentifier returns 0 and findViewById returns null, which is why both lookups are
            // null-checked.
            int dividerId = alet.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alet.findViewById(dividerId);
            if (divider != null) divider.setBackgroundColor(trx.con.getResources().getColor(R.color.oranye)); //oren
            int textViewId = alet.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = (TextView) alet.findViewById(textViewId);
            if (tv != null) tv.setTextColor(trx.con.getResources().getColor(R.color.oranye));
        }
    }

    /**
     * Posts the member id to /donasi/waiting and opens the Info screen with one text block per
     * pending donation, plus bank account text taken from the reply or from storage. When the
     * reply is not ok, it shows the server's message and then opens the new-donation dialog from
     * getDonasi.
     */
    public static void getHistoryDonasi(){
        if (member.trim().equals("")){
            trx.con.startActivity(new Intent(trx.con,DonasiProfil.class));
        }else {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // member goes out as a bare JSON number, so it must hold numeric text.
                String jsontxt = "{\"member_id\":" + member + "}";
                StringEntity entity = new StringEntity(jsontxt);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(trx.con, baseurl+"/donasi/waiting", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            List<String> listdetil = new ArrayList<>();
                            Log.d("Response History Donasi", content);
                            JSONObject jo = new JSONObject(content);
                            if (jo.getBoolean("ok")) {

                                JSONArray ja = jo.getJSONArray("data");
                                if (ja.length() > 0) {
                                    // Walks the array from the end, so three items at indices 0, 1
                                    // and 2 are listed in the order 2, 1, 0.
                                    for (int i = ja.length()-1; i >=0; i--) {
                                        JSONObject c = ja.getJSONObject(i);
                                        String expired = "";
                                        // Expiry is optional. The object's serialized text is
                                        // searched for the key, and when it is absent the second
                                        // bracket stays empty, giving for example "[12][]".
                                        if (c.toString().contains("\"expired\":")){
                                            expired = "Expired: " + c.getString("expired");
                                        }
                                        String detil = "[" + c.getString("id") + "][" +expired + "]\n" +
                                                "Nama: " + c.getString("nama_donatur") + "\n" +
                                                "Nominal: " +
                                                Enkrip.toCurencystring(c.getDouble("nominal")) + "\n" +
                                                "Alamat: " +
                                                c.getString("alamat_surat");
                                        listdetil.add(detil);
                                    }
                                }
                                // Converted to an array for the Intent extra; empty data gives a
                                // zero-length array, and Info still opens.
                                CharSequence[] text = listdetil.toArray(new CharSequence[listdetil.size()]);
                                String rekbank = "";
                                // Accounts are read only when the raw reply contains the quoted
                                // key "rekening". If none are found, rekbank stays empty and the
                                // stored list from getBankRek is used.
                                if (content.contains("\"rekening\"")){
                                    JSONArray jarrek = jo.getJSONArray("rekening");
                                    for (int r=0;r<jarrek.length();r++){
                                        JSONObject jorek = jarrek.getJSONObject(r);
                                        rekbank += jorek.getString("bank") + " " +
                                                jorek.get("norek") + " (" + jorek.getString("nama") + ")\n";
                                    }
                                }
                                if (rekbank.equals("")){
                                    DatabaseHandler db = new DatabaseHandler(trx.con);
                                    rekbank = db.getBankRek();
                                    db.close();
                                }
                                // Info reads the extras judul, pesan and bank.
                                Intent in = new Intent();
                                in.setClass(trx.con,Info.class);
                                in.putExtra("judul","History Donasi");
                                in.putExtra("pesan",text);
                                in.putExtra("bank",rekbank);
                                trx.con.startActivity(in);
                            } else {
                                Toast.makeText(trx.con, jo.getString("message"), Toast.LENGTH_LONG).show();
                                // After the server's message, the new-donation form opens; the
                                // progress dialog is still stopped afterwards.
                                DonasiApi.getDonasi();
                            }

                        } catch (Exception ex) {
                            Toast.makeText(trx.con, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }

    /**
     * Posts a date range to /donasi/history. It stores any returned total in setting
     * 'totaldonasi', updates the Donasi screen's total when that screen is active, and upserts
     * each returned row into history_donasi using batched INSERT statements. The member id is only
     * checked for being non-blank and is not sent in the request.
     */
    public static void getListDonasi(final String fdari, final String fsampai){
        if (member.trim().equals("")){
            trx.con.startActivity(new Intent(trx.con,DonasiProfil.class));
        }else {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // The dates are placed between quotes without escaping, so they must not contain a
                // quote or a backslash.
                String jsontxt = "{\"tanggal1\":\"" + fdari + "\", \"tanggal2\":\"" + fsampai + "\"}";
                Log.d("kirim json donasi", jsontxt);
                StringEntity entity = new StringEntity(jsontxt);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(trx.con, baseurl+"/donasi/history", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            Log.d("Response List Donasi", content);
                            JSONObject jo = new JSONObject(content);
                            if (jo.getBoolean("ok")) {

                                DatabaseHandler mydb = new DatabaseHandler(trx.con);
                                // The total is optional. It is first read as a number and
                                // formatted by Enkrip.toCurencyConvert; if getDouble throws, the
                                // raw string is stored and shown instead.
                                if (content.contains("\"total\"")) {
                                    String total = "";
                                    try {
                                        total = Enkrip.toCurencyConvert(jo.getDouble("total"));
                                    }catch (Exception ex){
                                        total = jo.getString("total");
                                    }
                                    mydb.insertSetting("totaldonasi",total);
                                    if (Donasi.aktif){
                                        Donasi.tvtotal.setText(total);
                                    }
                                }
                                JSONArray ja = jo.getJSONArray("data");
                                if (ja.length() > 0) {
                                    // true means the next row starts a new INSERT statement,
                                    // either the first one or the one after a flush.
                                    Boolean first = true;
                                    String insquery = "";
                                    for (int i = ja.length()-1; i >=0; i--) {
                                        JSONObject c = ja.getJSONObject(i);
                                        if (first) {
                                            insquery = "insert or replace into history_donasi (id,waktu,nama,nominal,memberid) ";
                                            first = false;
                                        } else {
                                            insquery = insquery + " UNION ";
                                        }
                                        // id and nominal go in as bare numeric literals after
                                        // numericLiteral checks them, and text columns have single
                                        // quotes doubled. A non-numeric value throws and stops the
                                        // loop, while rows from batches already flushed stay
                                        // written. UNION also drops rows that are exact duplicates
                                        // within a batch.
                                        insquery = insquery + "select " + numericLiteral(c.getString("id")) + ",'" +
                                                c.getString("waktu").replace("'", "''") + "','" +
                                                c.getString("nama_donatur").replace("'", "''") + "'," +
                                                numericLiteral(c.getString("nominal")) + ",'" +
                                                c.getString("member_id").replace("'", "''") + "'";

                                        // flush the batched insert every 400 rows
                                        if (DonasiApi.mod(i, 400) == (400 - 1)) {
                                            // A flush follows each row whose index leaves
                                            // remainder 399, which keeps each compound SELECT
                                            // within SQLite's default limit of 500 terms. For 1000
                                            // rows (i from 999 down), the first statement holds i
                                            // 999..799 (201 rows), the next 798..399 (400 rows),
                                            // and the check after the loop sends 398..0 (399
                                            // rows).
                                            first = true;
                                            mydb.execQuery(insquery);
                                        }
                                    }
                                    // Rows added since the last flush are still unsent; this is
                                    // also the only execution when fewer rows arrive than the
                                    // first flush point needs.
                                    if (!first) {
                                        mydb.execQuery(insquery);
                                    }
                                    // The Donasi list is reloaded only when rows were returned and
                                    // that screen is active.
                                    if (Donasi.aktif){
                                        Donasi.pullToLoadView.initLoad();
                                    }
                                }
                                mydb.close();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(trx.con, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Reached after the ok branch, after a not-ok reply (which shows nothing),
                        // and after a caught exception.
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }
}
