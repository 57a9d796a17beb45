package com.zallalio.utils.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.BaseRequest;

import java.util.UUID;

/**
 * Handles communication using bluetooth between this device and another device.
 */
public class BluetoothManager {
    /**
     * Bluetooth service UUID.
     */
    private static final UUID SERVICE_UUID =
            UUID.fromString("4D445352-6973-696B-6F42-545365727670");

    /**
     * Instance representing the Android's BT module.
     */
    private static final BluetoothAdapter bluetoothAdapter =
            BluetoothAdapter.getDefaultAdapter();

    Context context;

    /**
     * Handler used to pass messages to the main thread, for updating UI.
     */
    Handler handler;

    ServerClient owner;

    /**
     * Distributes requests among the stream threads.
     */
    private BluetoothDispatcher dispatcher;

    /**
     * Whether the bluetooth connection is currently open.
     */
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sends the specified request through the bluetooth connection.
     * @param request Request to be remotely executed.
     */
    public void send(BaseRequest request) {
        dispatcher.dispatch(request);
    }
}
