package com.zallalio.utils.connection;

import android.os.AsyncTask;

import com.zallalio.vending.licensing.LicenseUpdater;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;

/**
 * AsyncTask implementation used for calling the server for license resolution requests or
 * requesting initial nonce.
 */
final class LicenseCheckTask extends AsyncTask<Integer, Void, Object> {
    final ServerClient owner;

    /**
     * Whether the request is a nonce request or a license resolution request.
     */
    private boolean nonceMode;

    /**
     * Signed license purchase data to submit to server for validation.
     * Only used in license resolution mode.
     */
    private String signedData;

    /**
     * Signed license purchase data signature to submit to server for validation.
     * Only used in license resolution mode.
     */
    private String signature;

    /**
     * Initializes a new task for checking the license through the server.
     * @param nonceMode Whether the request is a nonce request or a license resolution request.
     * @param signedData Signed license purchase data to submit to server for validation.
     * @param signature Signed license purchase data signature to submit to server for validation.
     */
    public LicenseCheckTask(ServerClient owner,
                            final boolean nonceMode,
                            final String signedData,
                            final String signature) {
        this.owner = owner;
        this.nonceMode = nonceMode;
        this.signedData = signedData;
        this.signature = signature;
    }

    @Override
    protected Object doInBackground(Integer... values) {
        Object res = null;

        HttpURLConnection conn = null;
        try {
            // call the server
            conn = owner.openConnection2(ServerClient.buildUrl("/checklicense"));

            // request a nonce
            if (nonceMode)
                conn.setRequestProperty("nonce", "true");
                // request license resolution
            else {
                conn.setRequestProperty("signed-data", signedData);
                conn.setRequestProperty("signature", signature);
            }

            // parse result
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    res = owner.readStream(owner.openResponseStream(conn));
                    break;

                case HttpURLConnection.HTTP_UNAVAILABLE:
                    res = HttpURLConnection.HTTP_UNAVAILABLE;
                    break;
            }
        }
        catch (InterruptedIOException ignore) {
            // if too many retries, just give up
            int tries = values[0] + 1;
            if (tries < 5)
                res = doInBackground(tries);
        }
        catch (EOFException ignore) {
            // if too many retries, just give up
            int tries = values[0] + 1;
            if (tries < 5)
                res = doInBackground(tries);
        }
        catch (Exception ignore) {
            // let it return null and onPostExecute will deal with this
        }
        finally {
            if (conn != null)
                conn.disconnect();
        }

        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // communication error
            if (result == null)
                owner.listener.onVerificationFailed(257);
                // error code returned
            else if (result instanceof Integer)
                owner.listener.onVerificationFailed((Integer)result);
                // request nonce
            else if (nonceMode) {
                // get nonce
                owner.timestamp = Long.parseLong((String)result);

                // execute the task
                new LicenseUpdater(ServerClient.activity).start(owner);
            }
            // license checked through the server
            else {
                String[] split = ((String)result).split("\n", 2);

                // if signed data and signature are the same, return the result to the app
                if (signedData.equals(split[0]) && signature.equals(split[1]))
                    owner.listener.onVerified(signedData, signature);
                    // mismatched response
                else
                    owner.listener.onVerificationFailed(1);
            }
        }
        catch (Exception ignore) {
            // if error parsing
            owner.listener.onVerificationFailed(257);
        }
    }
}
