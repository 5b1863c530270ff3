package com.zaltefen.cfm.mData;

/**
 * A row of three strings shown by MyAdapter. The fields are set only in the constructor and cannot
 * change after it.
 */
public class Spaceship {

    //mendeklarasikan / membuat panel / variave (bisa diubah)
    private String nama;
    private String jumlah;
    private String waktu;

    //constructor (fungsi yang dipanggil diawal, diikuti inisialisasi variable)
    public Spaceship(String nama,String jumlah,String waktu){
        this.nama=nama;
        this.jumlah=jumlah;
        this.waktu=waktu;
    }
    //menyimpan atau sekedar memanggil data (get) ,bukan constructor
    public String getNama() {
        return nama;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getWaktu() {
        return waktu;
    }
}
