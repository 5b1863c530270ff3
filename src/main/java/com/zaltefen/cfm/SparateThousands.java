/*
 * A watcher that, after each edit of its field, keeps only the digits, regroups them with commas
 * and moves the cursor to the end.
 */
package com.zaltefen.cfm;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Groups the digits typed into an amount field with commas: 1234567 shows as 1,234,567.
 */
public class SparateThousands implements TextWatcher {
	private final EditText ed;

	public SparateThousands(EditText ed) {
		this.ed = ed;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("[^0-9]", "");
		// BigInteger takes digit strings of any length without overflow, and Locale.US makes the
		// separator a comma. For example, "12a345" gives "12,345".
		String grouped = digits.isEmpty() ? "" : String.format(Locale.US, "%,d", new BigInteger(digits));
		// The rewrite happens only when the text differs, and setText runs with the watcher
		// detached so it does not call afterTextChanged again.
		if (!grouped.equals(s.toString())) {
			ed.removeTextChangedListener(this);
			ed.setText(grouped);
			ed.setSelection(grouped.length());
			ed.addTextChangedListener(this);
		}
	}
}
