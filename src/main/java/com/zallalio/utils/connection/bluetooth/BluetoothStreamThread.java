package com.zallalio.utils.connection.bluetooth;

import com.zallalio.utils.ObjectSerializer;
import com.zallalio.utils.connection.ServerClient;
import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.BaseResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Thread implementation for handling the bluetooth connection for sending and receiving messages
 * to and from the other side.
 * This thread will leave the streams open and keep waiting for new input data.
 */
final class BluetoothStreamThread extends Thread {
    BluetoothDispatcher dispatcher;

    private volatile boolean stopped;
    private DataInputStream input;
    private DataOutputStream output;
    private boolean running;

    @Override
    public void run() {
        byte type;
        String data;
        running = true;

        while (!stopped) {
            // read type
            try {
                type = input.readByte();
            } catch (Exception ignore) {
                dispatcher.notifyConnectionLost();
                running = false;
                stopped = true;
                continue;
            }

            try {
                // heartbeat
                if (type == 2) {
                    sendHeartbeat();
                    continue;
                } else if (type == 3) {
                    // parse version
                    int version = input.readInt();

                    // notify whether both sides have the same version
                    dispatcher.notifyState(ServerClient.getVersionCode() == version);
                    continue;
                }

                // parse data
                data = input.readUTF();

                // write
                if (type == 0) {
                    BaseRequest request = ObjectSerializer.deserialize(BaseRequest.class, data);
                    // let the server client execute the request
                    BaseResponse response = dispatcher.owner.owner.sendRequest(request);

                    // respond
                    writeResponse(response);
                }
                // read
                else if (type == 1) {
                    // store response to be delivered later
                    ServerClient.cacheResponse(ObjectSerializer.deserialize(BaseResponse.class, data));
                }
            } catch (Exception ignore) {
                // if something bad happens just go on
            }
        }
    }

    /**
     * Writes the version message to the stream.
     */
    private void sendHeartbeat() {
        try {
            output.writeByte(3);
            output.writeInt(ServerClient.getVersionCode());
            output.flush();
        } catch (Exception ignore) {
            // errors affecting the connection will show up when reading
        }
    }

    /**
     * Writes the specified request to the stream.
     *
     * @param request Request data to write to the stream.
     */
    public void writeRequest(BaseRequest request) {
        try {
            // open
            output.writeByte(0);

            // write request
            output.writeUTF(ObjectSerializer.serialize(request));
            output.flush();
        } catch (Exception ignore) {
        }
    }

    /**
     * Writes the specified response to the stream.
     *
     * @param response Response data to write to the stream.
     */
    private void writeResponse(BaseResponse response) {
        try {
            // open
            output.writeByte(1);

            // write response
            output.writeUTF(ObjectSerializer.serialize(response));
            output.flush();
        } catch (Exception ignore) {
        }
    }
}
