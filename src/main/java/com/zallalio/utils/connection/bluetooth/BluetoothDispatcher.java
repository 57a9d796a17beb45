package com.zallalio.utils.connection.bluetooth;

import android.os.Bundle;
import android.os.Message;

import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.vbtm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for distributing messages among all stream threads.
 */
class BluetoothDispatcher {
    BluetoothManager owner;

    /**
     * List of streams to be kept listening for incoming messages.
     */
    private List<BluetoothStreamThread> listeners = new ArrayList<>();

    /**
     * Sends the given request to all threads spawned by this dispatcher.
     * @param request Request whose data is to be sent.
     */
    public void dispatch(BaseRequest request) {
        synchronized (this) {
            int count = listeners.size();
            // send data to each listener
            for (int i = 0; i < count; i++) {
                BluetoothStreamThread thread = listeners.get(i);
                if (thread != null) {
                    thread.writeRequest(request);
                }
            }
        }
    }

    /**
     * Notifies the UI thread that the bluetooth connection has been lost.
     */
    final void notifyConnectionLost() {
        // send message to handler to update UI
        Message msg = owner.handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("message", owner.context.getString(R.string.bluetooth_connection_lost));
        msg.setData(bundle);
        owner.handler.sendMessage(msg);
    }

    /**
     * Notifies the UI thread whether both sides have the same version.
     * @param sameVersion Whether both sides have the same version installed, otherwise there's
     *                    a possibility of communication errors.
     */
    void notifyState(boolean sameVersion) {
        // send message to handler to update UI
        Message msg = owner.handler.obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("message", sameVersion);
        msg.setData(bundle);
        owner.handler.sendMessage(msg);
    }
}
