/*
 * Shows a donation list filtered by a date range, with the stored donation total and buttons for
 * history, profile and search. onCreate binds the views to static fields, fills the two date
 * fields with the first of the current month and today in yyyy-MM-dd form, reads the total from
 * the local settings database, sets up paging on the pull-to-load view and then asks DonasiApi for
 * the list. Search sends the edited dates again, and tapping a date field opens a picker that
 * rewrites that field in the same format. The static flag aktif is true only between onStart and
 * onStop.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltefen.cfm.mData.Paginator;
import com.srx.widget.PullToLoadView;

import java.util.Calendar;

public class Donasi extends Activity {
    private Context con;
    static TextView tvjudul, tvback, tvtotal;
    static Button btcari, btdonasi, btkeluar, btinfo, btprofil;
    public static EditText edwkta, edwktb;
    public static PullToLoadView pullToLoadView;

    /**
     * Set true in onStart and false in onStop, so it reads true only while this screen is started.
     */
    static Boolean aktif = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The date pickers below are built on trx.con, so it must point at this activity before
        // any field is tapped.
        trx.con=this;
        con=this;
        setContentView(R.layout.ldonasi);

        //Inisialisasi
        tvjudul=findViewById(R.id.tvdonasijudul);
        tvback=findViewById(R.id.tvdonasiback);
        btdonasi=findViewById(R.id.btdonasitambah);
        btkeluar=findViewById(R.id.btdonasikeluar);
        btinfo=findViewById(R.id.btdonasiinfo);
        btprofil=findViewById(R.id.btdonasiprofil);
        btcari=findViewById(R.id.btdonasicari);
        tvtotal=findViewById(R.id.tvdonasitotal);
        edwkta=findViewById(R.id.eddonasiwkta);
        edwktb=findViewById(R.id.eddonasiwktb);
        pullToLoadView=findViewById(R.id.pullToLoadView);

        //Inisialisasi dropdown waktu
        String nowaktu;
        final Calendar waktu = Calendar.getInstance();
        final int tahun = waktu.get(Calendar.YEAR);
        final int bulan = waktu.get(Calendar.MONTH);
        final int hari = waktu.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, so one is added. Indexes below 9 (January to September)
        // get a leading zero, so index 2 becomes "03" and index 10 becomes "11".
        nowaktu=String.valueOf(tahun)+"-";
        if (bulan<9) {nowaktu+="0"+String.valueOf(bulan+1)+"-";}else{nowaktu+=String.valueOf(bulan+1)+"-";}
        // nowaktu holds only "year-month-" here, so the start field gets day 01. The end field
        // gets today's day appended next from the same string.
        edwkta.setText(nowaktu+"01");
        // Days 1 to 9 are padded, so day 5 becomes "05" and day 12 stays "12".
        if(hari<=9) {nowaktu+="0"+String.valueOf(hari);}else{nowaktu+=String.valueOf(hari);}
        edwktb.setText(nowaktu);

        //Inisialisasi total donasi
        DatabaseHandler db=new DatabaseHandler(con);
        // The total shown is the stored "totaldonasi" setting, read once when the screen is
        // created.
        tvtotal.setText(db.getValueSetting("totaldonasi"));
        db.close();

        //Inisialisasi paging
        Paginator paginator = new Paginator(this, pullToLoadView);
        paginator.initializePaginator();

        //Buka list donasi
        DonasiApi.getListDonasi(edwkta.getText().toString(),edwktb.getText().toString());

        //Pilihan button
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Donasi.this.finish();
            }
        });
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Donasi.this.finish();
            }
        });
        btdonasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DonasiApi.getHistoryDonasi();
            }
        });
        btprofil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DonasiProfil.getProfildonasi();
            }
        });
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is fetched again with whatever the two fields now hold, and only then
                // is the pull-to-load view told to load again.
                DonasiApi.getListDonasi(edwkta.getText().toString(),edwktb.getText().toString());
                pullToLoadView.initLoad();
            }
        });
        edwkta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date already in the field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog= new DatePickerDialog(trx.con,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String nowaktu=String.valueOf(year)+"-";
                                // monthOfYear counts from 0, so it uses the same +1 and padding
                                // rules as the start-up defaults.
                                if (monthOfYear<9) {nowaktu+="0"+String.valueOf(monthOfYear+1)+"-";}else{nowaktu+=String.valueOf(monthOfYear+1)+"-";}
                                if(dayOfMonth<=9) {nowaktu+="0"+String.valueOf(dayOfMonth);}else{nowaktu+=String.valueOf(dayOfMonth);}
                                edwkta.setText(nowaktu);
                            }
                        },mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        edwktb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog= new DatePickerDialog(trx.con,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String nowaktu=String.valueOf(year)+"-";
                                if (monthOfYear<9) {nowaktu+="0"+String.valueOf(monthOfYear+1)+"-";}else{nowaktu+=String.valueOf(monthOfYear+1)+"-";}
                                if(dayOfMonth<=9) {nowaktu+="0"+String.valueOf(dayOfMonth);}else{nowaktu+=String.valueOf(dayOfMonth);}
                                edwktb.setText(nowaktu);
                            }
                        },mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        aktif=true;
        // This runs on every start, not just the first, so trx.con points back to this activity
        // after returning from another screen.
        trx.con = this;
    }
    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }
}//EoF
