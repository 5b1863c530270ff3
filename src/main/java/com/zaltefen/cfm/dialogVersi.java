/*
 * Information dialog that reports the installed version can no longer be used, or shows a supplied
 * message about updates. Without extras, or with an empty pesan, it shows a default text built
 * from trx.getAppVersion() and keeps the KELUAR and UPDATE labels. With a message, OK becomes CEK
 * UPDATE and, unless the blok extra is true, cancel becomes TUTUP. The cancel label then decides
 * whether closing also shuts the other screens.
 */
package com.zaltefen.cfm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class dialogVersi extends Activity {
    public ActionBar actionBar;
    public static LinearLayout lndialog;
    public static TextView tvjudul;
    public static EditText edjumlah;
    public static TextView tvpesan;
    public static Button btok;
    public static Button btbatal;
    public static Boolean aktif = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldialog);

        lndialog = (LinearLayout) findViewById(R.id.lnDialog);
        tvjudul = (TextView) findViewById(R.id.edDialogJudul);
        tvpesan = (TextView) findViewById(R.id.tvDialogPesan);
        btok = (Button) findViewById(R.id.btDialogOK);
        btbatal = (Button) findViewById(R.id.btDialogBatal);

        Bundle b = getIntent().getExtras();
        btbatal.setText("KELUAR");
        btok.setText("UPDATE");
        if(b==null) {
            tvpesan.setText("aplikasi dengan versi "+trx.getAppVersion()+" Sudah tidak bisa digunakan, Silahkan update di google play store\n\n");
        }else{
            String pesan = b.getString("pesan");
            if(pesan.trim().equals("")){
                pesan="aplikasi dengan versi "+trx.getAppVersion()+" Sudah tidak bisa digunakan, Silahkan update di google play store\n\n";
            }else{
                // getBoolean returns false when blok is absent, so a message without that extra
                // can be closed without exiting.
                if (!b.getBoolean("blok")) {
                    btbatal.setText("TUTUP");
                }
                btok.setText("CEK UPDATE");
            }
            tvpesan.setText(pesan);
        }
        tvjudul.setText("INFORMASI");
        btbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaviour follows the label text: only KELUAR calls Main.keluar and finishes the
                // Topup and PPOB activities whose flags are set, before this dialog closes.
                if(btbatal.getText().toString().equals("KELUAR")) {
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
                finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package through an ACTION_VIEW intent; the dialog
                // stays open afterwards.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://play.google.com/store/apps/details?id="+ trx.getPackageName()));
                startActivity(i);
            }
        });
    }


    public void onStart() {
        super.onStart();
        aktif = true;
    }
    public void onStop() {
        super.onStop();
        aktif = false;
    }
}
