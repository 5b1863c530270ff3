/*
 * An Android home screen for the group section. onCreate builds a two-page image slider with a dot
 * indicator, wires buttons that open profile, schedule, news, agenda, donation and other screens,
 * prunes stored news and agenda, then calls Gberita.getberita for both. The widgets, con and
 * trx.con are static and point at this instance, so the static hitung can update the unread badges
 * from outside the activity. onResume refreshes those badges, and aktif is true only between
 * onStart and onStop.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class group extends Activity {

	
	static ViewPager vp;
	/**
	 * Rebuilt from scratch on every page change, so it only ever holds the dots currently shown.
	 */
	private TextView[] mDots;
	 ViewPager.OnPageChangeListener  ocvp=new	ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Redraws every dot so that only the one at the selected position is orange.
			addDotsIndicator(position);
		}
		 
	 };
	static LinearLayout lngroup;
	static Context con;
	public static boolean aktif=false;
	public static ImageButton btprofil,btkeluar,btpulsa,btpatriot,btpriasejati,btwaberkat,btyoungman,btyounggirl,btgirlscamp,btjadwal,btberita,btagenda,btdonasi;
	public static TextView tvcagenda,tvcberita,tvshare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lgroup);
		// Static code such as hitung and the click handlers uses con and trx.con, so both must be
		// set before any of it runs.
		con=this;
		trx.con=this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		btprofil=(ImageButton) findViewById(R.id.btgrupprofil);
		btjadwal=(ImageButton) findViewById(R.id.btgrupjadwal);
		btberita=(ImageButton) findViewById(R.id.btgrupberita);
		btpulsa=(ImageButton) findViewById(R.id.btgruppulsa);
		btkeluar=(ImageButton) findViewById(R.id.btgrupKeluar);
		btpatriot=(ImageButton) findViewById(R.id.btgruppatriot);
		btpriasejati=(ImageButton) findViewById(R.id.btgruppriasejati);
		btwaberkat =(ImageButton) findViewById(R.id.btgrupwamat);
		btyoungman =(ImageButton) findViewById(R.id.btgrupyoungman);
		btyounggirl =(ImageButton) findViewById(R.id.btgrupyounggirl);
		btgirlscamp =(ImageButton) findViewById(R.id.btgrupgirlcamp);
		btagenda =(ImageButton) findViewById(R.id.btgrupAgenda);
		btdonasi=(ImageButton) findViewById(R.id.btgrupDonasi);
		tvcagenda=(TextView) findViewById(R.id.tvgrupCountAgenda);
		tvcberita=(TextView) findViewById(R.id.tvgrupCountBerita);
		tvshare=(TextView) findViewById(R.id.tvgrupshare);
		lngroup=(LinearLayout) findViewById(R.id.lngroupslider);
		vp=(ViewPager) findViewById(R.id.vpimage);
		
		vpAdapter vpadapter=new vpAdapter(con);
		vp.setAdapter(vpadapter);
		// The page listener is attached only on the next line, so page 0 has to be marked here or
		// no dot would start highlighted.
		addDotsIndicator(0);
		vp.setOnPageChangeListener(ocvp);
		
		btprofil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(con,GroupProfil.class);
				startActivity(intent);
			}
		});
		
		tvshare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The shared text is a store link built from this app's package name.
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+con.getPackageName());
				con.startActivity(Intent.createChooser(intent,"Share via"));
			}
		});
		
		btjadwal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    // GroupProfil is told which profile to show through the "id" extra; the profile
			    // button above sends no extra.
			    it.putExtra("id", "jadwal");
			    trx.con.startActivity(it);
			}
		});
		
		btberita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,Gberita.class);
			    // News and agenda open the same Gberita screen; the "jenis" extra chooses between
			    // "berita" and "agenda".
			    it.putExtra("jenis", "berita");
			    trx.con.startActivity(it);
			}
		});
		
		btagenda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,Gberita.class);
			    it.putExtra("jenis", "agenda");
			    trx.con.startActivity(it);
			}
		});
		
		
		btpulsa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(con,password.class);
				startActivity(in);
				// Unlike the other buttons, this one also closes the home screen after opening the
				// next one.
				finish();
			}
		});
		
		btkeluar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btpatriot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    it.putExtra("id", "patriot");
			    trx.con.startActivity(it);
			}
		});
		
		
		btpriasejati.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    it.putExtra("id", "priasejati");
			    trx.con.startActivity(it);
			}
		});
		
		
		btwaberkat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    it.putExtra("id", "waberkat");
			    trx.con.startActivity(it);
			}
		});
		
		
		btyoungman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    it.putExtra("id", "youngman");
			    trx.con.startActivity(it);
			}
		});
		
		
		btyounggirl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    it.putExtra("id", "younggirl");
			    trx.con.startActivity(it);
			}
		});
		
		
		btgirlscamp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
			    it.setClass(trx.con,GroupProfil.class);
			    it.putExtra("id", "girlscamp");
			    trx.con.startActivity(it);
			}
		});
		
		btdonasi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatabaseHandler dbh=new DatabaseHandler(con);
				
				// A blank or whitespace-only "dmember" setting sends the user to DonasiProfil; any
				// other value is handed to DonasiApi.member before Donasi opens.
				String  idm=dbh.getValueSetting("dmember");
				dbh.close();
				if (idm.trim().equals("")){
					Intent intent =new Intent(trx.con,DonasiProfil.class);
					trx.con.startActivity(intent);
				}else{
					DonasiApi.member=idm;
					Intent intent =new Intent(trx.con,Donasi.class);
					trx.con.startActivity(intent);
				}
				
				
			}
		});
		
		
		//hapus berita dan agenda lama, lalu ambil berita dan agenda terbaru
		DatabaseHandler dbh=new DatabaseHandler(trx.con);
		// Cutoffs are taken in local time, so news dated four months or more before now is
		// removed.
		dbh.execQuery("delete from berita where waktu<=datetime('now','localtime','-4 month')");
		dbh.execQuery("delete from agenda where tanggal<=datetime('now','localtime','-4 month')");
		// Agenda items whose date has passed are marked read, which drops them out of the
		// "flag='-'" count in hitung.
		dbh.execQuery("update agenda set flag='read' where tanggal<datetime('now','localtime')");
		dbh.close();
		
		// The fetch runs only after pruning, so newly fetched items are not removed in the same
		// pass.
		Gberita.getberita("berita");
		Gberita.getberita("agenda");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counting again on every resume makes the badges reflect items read on other screens.
		hitung();
	}

	/** Shows the unread counts of news and agenda; Gberita calls it after a fetch. */
	static void hitung() {
		String count="";
		DatabaseHandler dbh=new DatabaseHandler(trx.con);
		// The count comes back as a string; "0" hides the badge, while for example "3" shows "3
		// unread".
		count=dbh.getValueQuery("select count(*) from berita where flag='-'");
		if (count.equals("0")){
			tvcberita.setVisibility(View.INVISIBLE);
		}else{
			tvcberita.setVisibility(View.VISIBLE);
			tvcberita.setText(count+" unread");
		}	
		
		count=dbh.getValueQuery("select count(*) from agenda where flag='-'");
		if (count.equals("0")){
			tvcagenda.setVisibility(View.INVISIBLE);
		}else{
			tvcagenda.setVisibility(View.VISIBLE);
			tvcagenda.setText(count+" unread");
		}
		
		dbh.close();
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		aktif=true;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		aktif=false;
	}
	
	public void addDotsIndicator(int position){
		// The dot count is fixed at two and is not read from the adapter.
		mDots=new TextView[2];
		lngroup.removeAllViews();
		for (int i=0;i<mDots.length;i++){
			// A final copy of the index is needed so each click listener remembers its own page.
			final int idot=i;
			mDots[i]=new TextView(con);
			// The HTML entity is rendered as a bullet character.
			mDots[i].setText(Html.fromHtml("&#8226;"));
			mDots[i].setTextSize(40);
			if (position==i){
				mDots[i].setTextColor(getResources().getColor(R.color.oranye));
			}else{
				mDots[i].setTextColor(Color.WHITE);
			}
			
			mDots[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Smooth-scrolls to the tapped page, which fires onPageSelected and redraws
					// the dots.
					vp.setCurrentItem(idot, true);
				}
			});
			
			lngroup.addView(mDots[i]);
		}
	}

	
}
