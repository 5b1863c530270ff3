/*
 * Shows a title and text fetched from the church API's profil path. It asks for the id extra, or
 * "gereja" when none is given. The answer's judul becomes the title and isi becomes one row in the
 * list.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The profile of the church (no extra) or of the group in extra id, from the church API.
 */
public class GroupProfil extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llist);
		// Set so that post's toasts and its answer run against this screen.
		trx.con = this;
		final TextView tvjudul = (TextView) findViewById(R.id.tvListJudul);
		final LinearLayout ln = (LinearLayout) findViewById(R.id.lnList);
		String id = getIntent().getStringExtra("id");
		try {
			trx.post(DonasiApi.baseurl + "/profil", new JSONObject().put("id", id == null ? "gereja" : id), new trx.Jawab() {
				public void jawab(JSONObject jo) throws Exception {
					// On ok false, post has already toasted the message and the list stays empty.
					if (jo.getBoolean("ok")) {
						tvjudul.setText(jo.getString("judul"));
						TextView tv = new TextView(GroupProfil.this);
						tv.setText(jo.getString("isi"));
						ln.addView(tv);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
