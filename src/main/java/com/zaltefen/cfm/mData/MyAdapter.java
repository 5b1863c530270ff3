package com.zaltefen.cfm.mData;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltefen.cfm.R;

import java.util.ArrayList;

/**
 * Shows Spaceship rows. The list passed to the constructor is kept by reference, so add and clear
 * change the caller's list too.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{

    Context c;
    ArrayList<Spaceship> spaceships;

    public MyAdapter(Context c, ArrayList<Spaceship> spaceships) {
        this.c = c;
        this.spaceships = spaceships;
    }

    @Override
    //membuat wadah untuk menyimpan  widget pada ldonasiitem.xml
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       //menghubungkan dengan layout yang akan di jadikan desain listview
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ldonasiitem, parent, false);
        return new MyHolder(v);
    }

    @Override
    //getting data and set to holder
    public void onBindViewHolder(MyHolder myHolder, int position) {
      //setting data dari spaceship ke dalam holder saat setiap viewholder diciptakan
        myHolder.tvnama.setText(spaceships.get(position).getNama());
        // The getters return String, so the text overload of setText is used, not the resource-id
        // one.
        myHolder.tvjumlah.setText(spaceships.get(position).getJumlah());
        myHolder.tvwaktu.setText(spaceships.get(position).getWaktu());

    }

    @Override
    public int getItemCount() {
        return spaceships.size();
    }

    public void add(Spaceship spaceship){
        spaceships.add(spaceship);
        // Each call redraws every visible row, not just the new one.
        notifyDataSetChanged();
    }
    public void clear(){
        spaceships.clear();
        notifyDataSetChanged();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class MyHolder extends RecyclerView.ViewHolder
    {
        //menujuk ke  id widget di ldonasiitem.xml
        TextView tvnama;
        TextView tvjumlah;
        TextView tvwaktu;

        public MyHolder(View v)
        {
            super(v);
            tvnama = (TextView)v.findViewById(R.id.tvidnama);
            tvjumlah = (TextView)v.findViewById(R.id.tvidjumlah);
            tvwaktu = (TextView)v.findViewById(R.id.tvidtanggal);
        }
    }

}
