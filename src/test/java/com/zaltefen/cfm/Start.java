package com.zaltefen.cfm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher from the manifest with both stand-ins up and prints what its screen shows.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Bantu.siapkan();
		System.out.println("payment stand-in " + Bantu.urlBayar + ", church stand-in " + Bantu.urlGereja);
		final group g = Bantu.buka(group.class, null);
		Bantu.tunggu(() -> g.findViewById(R.id.tvgrupCountAgenda).getVisibility() == android.view.View.VISIBLE);
		System.out.println("=== group ===\n" + Bantu.teks(g.getWindow().getDecorView()));
	}
}
