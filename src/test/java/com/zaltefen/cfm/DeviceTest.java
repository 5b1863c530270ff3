/*
 * Tests the date picker fragment dialogWaktu and receipt printing from dialogDetail through
 * Robolectric's Bluetooth shadows. The printing test walks three cases in order: no bonded device,
 * a bonded device whose name matches the printer setting, and no Bluetooth support. It checks
 * setprint's static fields, the toast and the bytes written to the device's socket.
 */
package com.zaltefen.cfm;

import static com.zaltefen.cfm.Bantu.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/** Job 8 (dialogWaktu) and job 17 (receipt printing through Robolectric's Bluetooth shadows). */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Test
	public void datePickerLogsChosenDate() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		dialogWaktu w = new dialogWaktu();
		w.show(a.getFragmentManager(), "waktu");
		// Commits the show transaction at once so that getDialog returns the picker.
		a.getFragmentManager().executePendingTransactions();
		DatePickerDialog dp = (DatePickerDialog) w.getDialog();
		dp.updateDate(2026, 0, 5);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tunggu(() -> !ShadowLog.getLogsForTag("waktu").isEmpty());
		// The month is logged zero-based, as the picker reports it, so the first month appears as
		// 0.
		assertEquals("2026-0-5", ShadowLog.getLogsForTag("waktu").get(0).msg);
	}

	private static dialogDetail cetak() {
		// The sid extra selects transaction 1, and the print button sends its receipt.
		dialogDetail d = buka(dialogDetail.class, new Intent().putExtra("sid", "1"));
		klik(d, R.id.btDetailPrint);
		return d;
	}

	@Test
	public void receiptPrintsToBondedPrinterNamedInSetting() throws Exception {
		siapkan();
		// BLUETOOTH_CONNECT is granted so the printing path is not stopped by a permission check.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		DatabaseHandler dh = new DatabaseHandler(trx.con);
		dh.insertSetting("printer", "PRN");
		// The info JSON supplies the fields the receipt must print, including a rincian array
		// whose entries are numbered by index.
		dh.execQuery("insert into transaksi(id,jenis,nomor,denom,status,info) values(1,'TELKOM','0812','B1','sukses','{\"ok\":true,\"nama\":\"ANI\",\"nomor_meteran\":\"M1\",\"rincian\":[{\"periode_tagihan\":\"2026-11\"}],\"total\":52500}')");
		BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
		shadowOf(ad).setEnabled(true);
		shadowOf(ad).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		// With no bonded device, printing must fail: printerOn stays false and the failure toast
		// appears.
		cetak();
		assertFalse(setprint.printerOn);
		assertEquals("Gagal Buka Printer Bluetooth", ShadowToast.getTextOfLatestToast());
		BluetoothDevice prn = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(prn).setName("PRN");
		shadowOf(ad).setBondedDevices(Collections.singleton(prn));
		// getOutputStreamSink reads back the bytes the app writes to this device's socket.
		InputStream sink = shadowOf(prn.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		cetak();
		assertEquals("PRN", setprint.namaPrinter);
		byte[] b = new byte[sink.available()];
		sink.read(b);
		String struk = new String(b);
		// Short keys are padded to a fixed width, longer ones such as NOMOR_METERAN are not, and
		// rincian fields get their index appended, as in PERIODE_TAGIHAN0.
		assertTrue(struk, struk.contains("STRUK PEMBAYARAN TELKOM") && struk.contains("NAMA       : ANI\n") && struk.contains("NOMOR_METERAN: M1\nPERIODE_TAGIHAN0: 2026-11\n") && struk.contains("TOTAL      : Rp 52.500"));
		// The supported flag is set through a static method, so it is set back to true after the
		// check.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		cetak();
		assertFalse(setprint.printerOn);
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
	}
}
