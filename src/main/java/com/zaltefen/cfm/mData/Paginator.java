/*
 * Loads stored donations into the PullToLoadView's list in pages of 10, limited to the dates typed
 * in Donasi.edwkta and Donasi.edwktb. A refresh clears the list and loads page 0, and a load-more
 * loads the next page. hasLoadedAllItems reports habis, which is set once a page comes back short.
 * Each row becomes a Spaceship with its amount grouped by Enkrip.toCurencystring.
 */
package com.zaltefen.cfm.mData;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.zaltefen.cfm.DatabaseHandler;
import com.zaltefen.cfm.Donasi;
import com.zaltefen.cfm.Enkrip;

import java.util.ArrayList;

/**
 * Pages the stored donations dated from Donasi.edwkta to Donasi.edwktb, newest first, into the
 * PullToLoadView's list.
 */
public class Paginator {
    private static final int PAGE = 10;
    private final Context c;
    private final PullToLoadView pullToLoadView;
    private final MyAdapter adapter;
    /**
     * The last page loaded; onLoadMore asks for the page after it.
     */
    private int page = 0;
    /**
     * Set after each load. A page of 7 rows sets it true and stops further load-more calls; a full
     * page of 10 clears it.
     */
    private boolean habis = false;

    public Paginator(Context c, PullToLoadView pullToLoadView) {
        this.c = c;
        this.pullToLoadView = pullToLoadView;
        this.adapter = new MyAdapter(c, new ArrayList<Spaceship>());
    }

    public void initializePaginator() {
        pullToLoadView.getRecyclerView().setAdapter(adapter);
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                loadData(page + 1);
            }

            @Override
            public void onRefresh() {
                // Cleared before page 0 so that a refresh does not add the same rows twice.
                adapter.clear();
                loadData(0);
            }

            @Override
            public boolean hasLoadedAllItems() {
                return habis;
            }
        });
        // Comes after the adapter and callback are set, since the first load fills that adapter.
        pullToLoadView.initLoad();
    }

    private void loadData(int page) {
        this.page = page;
        DatabaseHandler dh = new DatabaseHandler(c);
        SQLiteDatabase db = dh.getReadableDatabase();
        // The first 10 characters of waktu are compared inclusively with both date fields, which
        // are read again at every load. The offset is page*10, so page 3 returns rows 31 to 40.
        Cursor cursor = db.rawQuery("select nama,nominal,waktu from history_donasi where substr(waktu,1,10) between ? and ? order by waktu desc,id desc limit " + PAGE + " offset " + page * PAGE,
                new String[] { Donasi.edwkta.getText().toString(), Donasi.edwktb.getText().toString() });
        int n = 0;
        while (cursor.moveToNext()) {
            adapter.add(new Spaceship(cursor.getString(0), Enkrip.toCurencystring(cursor.getDouble(1)), cursor.getString(2)));
            n++;
        }
        // When the total is an exact multiple of 10, say 20, page 1 still comes back full. Only
        // the empty page 2 then sets habis.
        habis = n < PAGE;
        cursor.close();
        db.close();
    }
}
