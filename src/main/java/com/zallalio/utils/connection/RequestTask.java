package com.zallalio.utils.connection;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.BaseResponse;

/**
 * AsyncTask implementation for sending a request through the server client.
 * Upon completion, the response is cached, unless bluetooth mode is active and the bluetooth
 * connection is closed.
 */
final class RequestTask extends AsyncTask<Void, Integer, BaseResponse> {
    final ServerClient owner;

    /**
     * Request data to fetch.
     */
    private BaseRequest request;

    /**
     * Flag passed to the server client along with the request.
     */
    private boolean forceRefresh;

    /**
     * Creates a new task for requesting the specified data.
     * @param request Request data to fetch.
     * @param forceRefresh Flag passed to the server client along with the request.
     */
    public RequestTask(ServerClient owner,
                       BaseRequest request,
                       boolean forceRefresh) {
        this.owner = owner;
        this.request = request;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        // update timestamp
        ServerClient.lastRequestTimes.put(request.getMethod().ordinal(), SystemClock.elapsedRealtime());

        return owner.sendRequest(request, forceRefresh);
    }

    @Override
    protected void onPostExecute(BaseResponse response) {
        // clear timestamp
        ServerClient.lastRequestTimes.put(request.getMethod().ordinal(), null);

        // store in cache
        // in bluetooth mode, only while the connection is open
        if (ServerClient.mode != ConnectionType.BLUETOOTH ||
                ServerClient.bluetoothHandler.isConnected()) {
            ServerClient.cacheResponse(response);
        }
    }
}
