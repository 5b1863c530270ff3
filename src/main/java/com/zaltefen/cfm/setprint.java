/*
 * Holds one Bluetooth printer connection in static state shared by the whole app. bukaBT reads the
 * saved printer name through DatabaseHandler and connects to the first bonded device with that
 * name; if none matches, it lists the bonded device names in a dialog, saves the pick under the
 * setting "printer" and connects to it. openBT opens an RFCOMM socket, takes its streams and
 * starts a reader thread; kirimDataPrint writes text to the printer, and tutupBT stops the reader
 * and closes the streams and socket. con and act must be set before bukaBT, and a connection must
 * be open before kirimDataPrint. Most errors are caught, printed and set printerOn back to false
 * instead of reaching the caller.
 */
package com.zaltefen.cfm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class setprint {

    /**
     * Compared with bonded device names by exact, case-sensitive equals; reloaded on each bukaBT
     * call and replaced by the dialog pick.
     */
    public static String namaPrinter = "";
    /**
     * Set to true before openBT runs, so a failed connect, which resets it in openBT's catch,
     * leaves it false again; tutupBT also clears it.
     */
    public static Boolean printerOn = false;

    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * The socket and both streams are created in openBT and closed in tutupBT; they stay null
     * until a connection succeeds.
     */
    private static BluetoothSocket mmSocket;
    private static BluetoothDevice mmDevice;
    private static OutputStream mmOutputStream;
    private static InputStream mmInputStream;
    private static Thread workerThread;
    /**
     * After setup in beginListenForData, readBuffer and readBufferPosition are touched only by the
     * worker thread; the position is the next write index and goes back to 0 at each newline.
     */
    private static byte[] readBuffer;
    private static int readBufferPosition;
    private static int counter;
    private static volatile boolean stopWorker;

    /**
     * con is used for toasts, the database and the dialog, and act to start the enable-Bluetooth
     * request; both must be assigned before bukaBT.
     */
    public static Context con;
    public static Activity act;

    public static void bukaBT() {
        try {
            namaPrinter = new DatabaseHandler(con).getPrinter();
            //FindBT
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(con, "bluetooth adapter Tidak Tersedia", Toast.LENGTH_LONG).show();
            }
            // startActivityForResult returns at once with request code 0, so the scan below runs
            // without waiting for the user's answer.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                act.startActivityForResult(enableBluetooth, 0);
            }

            // Names are collected only until a match breaks the loop, so the list is complete only
            // when no device matched, which is the only case in which it is used.
            List<String> daftarPrinter = new ArrayList<String>();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice mDevice : pairedDevices) {
                    daftarPrinter.add(mDevice.getName());
                    if (mDevice.getName().equals(namaPrinter)) {
                        printerOn = true;
                        mmDevice = mDevice;
                        openBT();
                        break;
                    }
                }
            }

            // The dialog appears only when nothing matched and at least one device is bonded; with
            // no bonded devices nothing is shown and printerOn stays false.
            if (!printerOn) {
                if (daftarPrinter.size() > 0) {
                    // Entries keep the iteration order of the bonded set, so the dialog's which
                    // index points straight at the chosen name.
                    final CharSequence[] pilihanPrinter = daftarPrinter.toArray(new CharSequence[daftarPrinter.size()]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(con);
                    builder.setTitle("Pilih printer")
                            .setItems(pilihanPrinter, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String selected = pilihanPrinter[which].toString();
                                    try {
                                        // The bonded set is read again and matched by name, so if
                                        // two devices share a name the first one in iteration
                                        // order is used.
                                        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                                        if (pairedDevices.size() > 0) {
                                            for (BluetoothDevice device : pairedDevices) {
                                                if (device.getName().equals(selected)) {
                                                    DatabaseHandler dbx = new DatabaseHandler(con);
                                                    dbx.insertSetting("printer", selected);
                                                    dbx.close();
                                                    namaPrinter = selected;
                                                    printerOn = true;
                                                    mmDevice = device;
                                                    openBT();
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        printerOn = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        printerOn = false;
                                    }
                                }
                            });
                    // The title divider and title text are found through platform resource id
                    // names and tinted with R.color.oranye; if either view is missing, the
                    // NullPointerException lands in the catch below and clears printerOn while the
                    // dialog stays open.
                    Dialog dialog = builder.show();
                    int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = dialog.findViewById(titleDividerId);
                    titleDivider.setBackgroundColor(trx.con.getResources().getColor(R.color.oranye));
                    TextView textView = (TextView) dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                    textView.setTextColor(trx.con.getResources().getColor(R.color.oranye));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            printerOn = false;
        } catch (Exception e) {
            e.printStackTrace();
            printerOn = false;
        }
    }

    private static void openBT() throws IOException {
        try {
            //Standard Printer UUID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the link is up or fails. On failure the catch clears
            // printerOn and closes the socket, and no reader thread or streams are set up.
            mmSocket.connect();

            // Streams are taken only after connect returns, so a failed connect leaves them at
            // their earlier values.
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();

            Toast.makeText(con, "Printer bluetooth on", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            printerOn = false;
        } catch (Exception e) {
            e.printStackTrace();
            printerOn = false;
            // If close itself throws, that IOException leaves openBT to its caller, where bukaBT's
            // catch or the dialog listener's catch handles it.
            if (mmSocket != null) mmSocket.close();
        }
    }

    /**
     * Starts a thread that polls the input stream and collects bytes into lines ended by byte 10;
     * a line's bytes past the 1024-byte buffer are dropped. stopWorker is volatile so the thread
     * sees tutupBT's write.
     */
    private static void beginListenForData() {
        try {
            // Reset before the thread starts so a reconnect after tutupBT, which set stopWorker,
            // runs its loop again.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // Polls available() until interrupted, until tutupBT sets stopWorker, or until
                    // an IOException ends the loop.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);

                                // Example: receiving the bytes A, B, 10, C stores A at index 0 and
                                // B at 1, the 10 resets the position to 0, and C then overwrites
                                // index 0.
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // newline ends a line of received data
                                    if (b == 10) {
                                        readBufferPosition = 0;
                                    } else if (readBufferPosition < readBuffer.length) {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // Closing the input stream in tutupBT can make available() or read
                            // throw here, which also stops the thread.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
            printerOn = false;
        } catch (Exception e) {
            e.printStackTrace();
            printerOn = false;
        }
    }

    public static void kirimDataPrint(String msg) throws IOException {
        try {
            // Each call ends with a line feed; getBytes uses the platform default charset.
            msg += "\n";
            mmOutputStream.write(msg.getBytes());
            // The toast shows once write returns, which only means the bytes went into the
            // socket's stream.
            Toast.makeText(con, "Print data", Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            // With no open connection mmOutputStream is null, so the call ends here and printerOn
            // is cleared.
            printerOn = false;
        } catch (Exception e) {
            e.printStackTrace();
            printerOn = false;
        }
    }

    public static void tutupBT() throws IOException {
        try {
            // Set first so the worker loop stops on its next check, even if closing a stream below
            // throws.
            stopWorker = true;
            printerOn = false;
            if (mmOutputStream != null) mmOutputStream.close();
            if (mmInputStream != null) mmInputStream.close();
            // If no socket was ever created this throws NullPointerException, which is caught and
            // printed, and the toast is skipped.
            mmSocket.close();
            Toast.makeText(con, "Printer ditutup", Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
