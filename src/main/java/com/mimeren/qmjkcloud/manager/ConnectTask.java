/*
 * Runs the blocking RFCOMM connect on the AsyncTask background thread and hands the outcome to
 * BleManager on the UI thread. A connected socket is stored and reported as status 2; a failure
 * stores null and is reported as a connect failure with -1.
 */
package com.mimeren.qmjkcloud.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import com.mimeren.qmjkcloud.keys.AppLog;

import java.io.IOException;
import java.util.UUID;

/** Connects over an RFCOMM socket (connection type 2) instead of GATT. */
class ConnectTask extends AsyncTask<BluetoothDevice, Void, BluetoothSocket> {
    // 串口服务 (SPP)
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    final BleManager manager;

    ConnectTask(BleManager sdkManager) {
        this.manager = sdkManager;
    }

    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
        try {
            // Only devices[0] is used, so execute must be given at least one device.
            BluetoothSocket socket = devices[0].createRfcommSocketToServiceRecord(SPP_UUID);
            // connect blocks until it links up or throws, which is why it runs in the background.
            socket.connect();
            return socket;
        } catch (IOException e) {
            AppLog.log("socket连接失败");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        // Stored even when null, so a failed attempt replaces any earlier socket reference.
        manager.socket = socket;
        // With no listener the socket is still kept; only the report is skipped.
        if (manager.stateListener == null) {
            return;
        }
        if (socket != null) {
            manager.stateListener.onConnectionStatus(2);
        } else {
            manager.stateListener.onConnectFailed(-1);
        }
    }
}
