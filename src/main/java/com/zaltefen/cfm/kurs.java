/*
 * Lets the user choose a display currency and its exchange rate. The static getListKurs sends a
 * signed KURS request to trx.urlServer, fills four index-aligned static lists from the JSON reply,
 * and opens this screen if it is not already active and at least one entry came back. Tapping the
 * symbol field shows those entries in a drop-down popup; picking one stores its rate in nilaiKurs,
 * and the save button writes the symbol and rate to setting and to the database before closing.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class kurs extends Activity {
	static Context con;
	private PopupWindow popUp;
	/**
	 * getListKurs reads this flag so it does not start a second copy of the screen while one is
	 * visible.
	 */
	public static Boolean aktif=false;
	public static EditText edSimbol;
	public static TextView edhead,tvinfo;
	/**
	 * These four lists share indices: popup row i uses entry i of listsimbol, listket, listkurs
	 * and spinnerArray.
	 */
	static ArrayList<String> listkurs=new ArrayList<String>();
	static ArrayList<String> listsimbol=new ArrayList<String>();
	static ArrayList<String> listket=new ArrayList<String>();
	static ArrayList<Map<String, String>> spinnerArray = new ArrayList<Map<String, String>>(); 
	private CharSequence[] pesan;
	public static Button btcancel,btok;
	/**
	 * Null until a row is picked; being static, it keeps the last pick across instances of this
	 * screen.
	 */
	private static String nilaiKurs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lkurs);
		trx.con=this;
		con=this;
		getActionBar().setDisplayHomeAsUpEnabled(true);
		tvinfo=(TextView) findViewById(R.id.tvkursinfo);
		edSimbol=(EditText)findViewById(R.id.edkurssimbol);
		btok=(Button)findViewById(R.id.btkursSimpan);
		btcancel=(Button)findViewById(R.id.btkursCancel);
		
		edSimbol.setText(setting.simbolkurs);
		tvinfo.setText("Mata Uang  : "+setting.simbolkurs);
		// A click on the symbol field opens the currency list.
		edSimbol.setOnClickListener(showPopupWindow());
		
		btcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (nilaiKurs==null){
					Toast.makeText(trx.con, "Pilih mata uang dari daftar", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// The symbol is stored with a trailing space, both in memory and in the
					// database.
					setting.simbolkurs=edSimbol.getText().toString()+" ";
					// A rate that fails to parse throws before any database write and is reported
					// by the catch below, though setting.simbolkurs has already been changed.
					setting.kurs=Double.parseDouble(nilaiKurs);
					DatabaseHandler dbh=new DatabaseHandler(trx.con);
					dbh.insertSetting("simbolkurs", edSimbol.getText().toString()+" ");
					dbh.insertSetting("kurs", nilaiKurs);
					dbh.close();
					trx.bsaldo=true;
					finish();
					
				}catch(Exception e){
					Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		this.aktif=true;
	}
	@Override
	public void onStop() {
		super.onStop();
		this.aktif=false;
	}
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	     // The "loader" item starts hidden; its action view is an image, and it is kept in
	     // trx.loader so other code can show it.
	     trx.loader = menu.add("loader");
	     trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	     ImageView iv = new ImageView(trx.con);
	     iv.setImageResource(R.drawable.loader);
	     iv.setClickable(true);
	     trx.loader.setActionView(iv);

	     trx.loader.setVisible(false);
	     return true;
	 }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar's up arrow just closes the screen.
        if(itemId==android.R.id.home){
        	finish();
        	return true;
        }else{
        	return super.onOptionsItemSelected(item);
        }
    }


	private View.OnClickListener showPopupWindow() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		     // The keyboard is hidden first so it does not cover the drop-down.
    		     imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				// initialize a pop up window type
				popUp = popupWindowsort();
				
				// A new popup is built on every click and anchored directly under the tapped
				// field.
				popUp.showAsDropDown(v, 0, 0);
			}
		};
	}

	private PopupWindow popupWindowsort() {
		
		// initialize a pop up window type
		PopupWindow popup = new PopupWindow(this);

		// Each row shows "mata_uang" on the first line and "keterangan" on the second.
		SimpleAdapter adapter = new SimpleAdapter(this, spinnerArray, android.R.layout.two_line_list_item,
				                    new String[] {"mata_uang", "keterangan"}, new int[] {android.R.id.text1, android.R.id.text2});
		final ListView listViewSort = new ListView(this);
		listViewSort.setAdapter(adapter);

		// set on item selected
		listViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String s=listsimbol.get(position);
				// The row position indexes the parallel lists directly, so the rate always belongs
				// to the symbol shown.
				nilaiKurs=listkurs.get(position);
				edSimbol.setText(s);
				tvinfo.setText("Mata Uang  : "+s+"\n"+listket.get(position));
				popUp.dismiss();
			}
		});

		// some other visual settings
		popup.setFocusable(true);
		// The popup width is read from the field at click time, so it matches the field's laid-out
		// width.
		popup.setWidth(edSimbol.getWidth());
		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.sedittextnoborder));
		popup.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// set the listview as popup content
		popup.setContentView(listViewSort);

		return popup;
	}
	
	
	
	public static void getListKurs(){
		// With no challenge key, this call only requests one and sends no list request.
		if (trx.chalkey.equals("")){
			trx.getChalkey();
		}else{
			trx.startDialogProses("Tunggu Respon Server");
			// Clearing before the request keeps repeated calls from duplicating entries.
			listkurs.clear();
			listsimbol.clear();
			listket.clear();
			spinnerArray.clear();
			try {
				// The signature is the MD5 of challenge key, user, password and second challenge
				// key joined by single spaces, so for a, b, c, d the input is "a b c d".
				String sign=Enkrip.MD5(trx.chalkey+" "+trx.user+" "+trx.password+" "+trx.rchalkey);
	        	String s="{\"command\":\"KURS\",\"user\":\""+trx.user+"\",\"sign\":\""+sign+"\"}";
				StringEntity entity=new StringEntity(s);
				AsyncHttpClient client=new AsyncHttpClient();
				// The timeout is in milliseconds: 1000*90 gives 90 seconds.
				client.setTimeout(1000*90);
				client.post(trx.con, trx.urlServer,entity, "application/json",new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject obj= new JSONObject(response);
							// A successful reply has "ok" true and a "list" of objects with
							// mata_uang, keterangan and nilai_tukar; otherwise "message" is shown.
							if (obj.getBoolean("ok")) {
								
								JSONArray jsonArray=obj.getJSONArray("list");
								for (int i=0;i<jsonArray.length();i++){
									JSONObject jokurs= jsonArray.getJSONObject(i);
									listsimbol.add(jokurs.getString("mata_uang"));
									listket.add(jokurs.getString("keterangan"));
									listkurs.add(jokurs.getString("nilai_tukar"));
									Map<String, String> datum = new HashMap<String, String>(2);
									datum.put("mata_uang", jokurs.getString("mata_uang"));
						    		datum.put("keterangan", jokurs.getString("keterangan"));
						    		spinnerArray.add(datum);
								}
								// If the screen is already open, the lists are refreshed in place;
								// otherwise it opens only when at least one rate arrived.
								if (!kurs.aktif){
									if (listkurs.size()>0){
										Intent intent=new Intent(trx.con,kurs.class);
										trx.con.startActivity(intent);
									}else{
										Toast.makeText(trx.con, "Set Mata Uang Tidak tersedia", Toast.LENGTH_LONG).show();
									}
								}
								
								
							}else{
								Toast.makeText(trx.con, obj.getString("message"), Toast.LENGTH_LONG).show();
							}
							
						}catch(Exception e){
							Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
						}
						// The dialog is closed both after a handled reply and after a parsing
						// error.
						trx.stopDialogProses();
					}
					
					@Override
					public void onFailure(Throwable te) {
						Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
						trx.stopDialogProses();
					}
				});
				
			} catch (Exception e) {
				// Errors while building the request still close the progress dialog, so it does
				// not stay on screen.
				e.printStackTrace();
				trx.stopDialogProses();
			}
		      
			
		}
	}
	

}
