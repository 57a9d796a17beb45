/*
 * Sends serialized requests to a remote server, or, in other connection modes, to a local echo
 * handler or a Bluetooth manager, and checks the server's published app version. The public
 * profile, tournament and purchase methods build a BaseRequest; most hand it to dispatchRequest,
 * which checks the license credentials and a per-method five-second throttle before starting a
 * background RequestTask, while the rest block on sendRequest. sendRequest gzips the request body
 * into a POST to "/btm" on the live or test base URL and maps HTTP status codes to a BaseResponse.
 * cacheResponse stores the useful part of a response under an elapsed-time key and broadcasts that
 * key. Static state (credentials, activity, caches) is shared by all callers, and getInstance must
 * run with a non-null activity before anything that reads it.
 */
package com.zallalio.utils.connection;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;

import com.zallalio.utils.ToastUtils;
import com.zallalio.utils.CommonUtils;
import com.zallalio.utils.ObjectSerializer;
import com.zallalio.utils.preferences.Preferences;
import com.zallalio.utils.connection.bluetooth.BluetoothManager;
import com.zallalio.utils.connection.responder.EchoResponder;
import com.zallalio.utils.connection.responder.RequestHandler;
import com.zallalio.utils.connection.beans.BaseRequest;
import com.zallalio.utils.connection.beans.BaseResponse;
import com.zallalio.utils.connection.beans.CodeResponse;
import com.zallalio.utils.connection.beans.Profile;
import com.zallalio.utils.connection.beans.PublicTournament;
import com.zallalio.utils.connection.beans.Purchase;
import com.zallalio.utils.connection.beans.PurchaseResponse;
import com.zallalio.utils.connection.beans.Sku;
import com.zallalio.utils.connection.beans.Version;
import com.zallalio.utils.connection.beans.enums.Codes;
import com.zallalio.utils.connection.beans.enums.Methods;
import com.zallalio.utils.crash.CrashReporter;
import com.zallalio.vbtm.R;
import com.zallalio.vbtm.activities.BaseActivity;
import com.zallalio.vending.model.Product;
import com.zallalio.vending.verification.PurchaseListener;
import com.zallalio.vending.billing.ServiceCallback;
import com.zallalio.vending.expansion.ExpansionUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Acts as the billing ServiceCallback, so license check results come back through onLicenseResult
 * and go on to validateLicense or to the attached listener.
 */
public class ServerClient implements ServiceCallback {

    /**
     * Read by buildUrl on every call, so a change applies to URLs built afterwards; the
     * crash-report URL is built once, in the constructor, and keeps the mode in force at that
     * time.
     */
    private static boolean testMode = false;
    /**
     * REMOTE sends over HTTP; in dispatchRequest it also marks methods not named in its switch for
     * immediate processing, and in sendRequest any other value routes to the echo handler or to
     * Bluetooth.
     */
    static ConnectionType mode = ConnectionType.REMOTE;
    static BluetoothManager bluetoothHandler = null;
    private static int versionCode;
    private final static String[] liveUrls = {"https://server.example"};
    public final static String[] testUrls = {"https://test.server.example"};

    /**
     * Keyed by SystemClock.elapsedRealtime() at caching time; the same key goes out as the
     * "response" extra of the display broadcast so receivers can fetch the object. Two responses
     * cached in the same millisecond share a key and the later one replaces the earlier.
     */
    public final static Map<Long, Serializable> responseCache = new HashMap<>();
    /**
     * Shared CodeResponse filled once in the constructor with Codes.ERROR and the "server
     * unavailable" text; sendRequest hands it out on a 401 status and cacheResponse caches it for
     * failed SERVER_VERSION replies.
     */
    private final static CodeResponse errorResponse = new CodeResponse();
    /**
     * Starts with update and updateNeeded set (constructor); the 403 and 503 branches of
     * sendRequest flip manualRequest and reachable on this one shared object, which cacheResponse
     * caches for SERVER_VERSION replies that carry no code response.
     */
    private final static Version cachedVersion = new Version();
    /**
     * Indexed by Methods ordinal; a null entry means no recent request of that method, and
     * cacheResponse resets the entry to null so the next request of that kind passes the throttle
     * in dispatchRequest.
     */
    final static SparseArrayCompat<Long> lastRequestTimes = new SparseArrayCompat<>();

    /**
     * Answers requests when mode is LOCAL or Bluetooth is connected; sendRequest gives it a copy
     * of the request rather than the caller's object.
     */
    private final static RequestHandler localHandler = new EchoResponder();
    private static ServerClient instance = null;
    /**
     * Replaced on every getInstance call, so static helpers, toasts and resource lookups use the
     * activity passed most recently.
     */
    static BaseActivity activity;

    private static boolean checkEnabled = true;
    private static String sessionToken = null;
    private static String packageName = null;
    /**
     * License credentials; the client counts as licensed only when both are non-empty, and then
     * both are sent as request headers.
     */
    private static String signedData = null, signature = null;
    /**
     * Captured once when the class loads; fetchServerVersion uses it to choose a
     * "language=message" line.
     */
    private static String language = Locale.getDefault().getLanguage();
    long timestamp;
    PurchaseListener listener;

    /**
     * Installs a process-wide default CookieManager so HttpURLConnection keeps server cookies
     * across requests. Reads the static activity, so it fails unless getInstance set a non-null
     * activity first.
     */
    private ServerClient() {
        CookieHandler.setDefault(new CookieManager());
        CrashReporter.register(activity, buildUrl("/logcat"));
        errorResponse.setCodes(Codes.ERROR);
        errorResponse.setText(activity.getString(R.string.webserver_unavailable));

        packageName = activity.getPackageName();
        versionCode = activity.getCustomApplication().getVersionCode();
        cachedVersion.setUpdate(true);
        cachedVersion.setUpdateNeeded(true);
    }

    /**
     * Lazy singleton: the first call constructs the client; every call, including later ones,
     * replaces the shared activity.
     */
    public static ServerClient getInstance(final BaseActivity parent) {
        activity = parent;
        if (instance == null) {
            instance = new ServerClient();
        }
        return instance;
    }

    /**
     * Setting the value it already holds returns early, so the result is the same as a plain
     * assignment.
     */
    public static void setTestMode(boolean checkMode) {
        if (testMode == checkMode) {
            return;
        }

        testMode = checkMode;
    }

    public static void setCheckEnabled(boolean checkMode) {
        if (checkEnabled == checkMode) {
            return;
        }

        checkEnabled = checkMode;
    }

    public static boolean isLicensed() {
        return checkLicense(false);
    }

    /**
     * Reloads from Preferences only when asked to and when both fields are empty. Example:
     * signedData set but signature empty with reReadCredentials true skips the reload (the first
     * field is not empty) and returns false.
     */
    public static boolean checkLicense(boolean reReadCredentials) {
        if (reReadCredentials && CommonUtils.isEmptyString(signedData) && CommonUtils.isEmptyString(signature)) {
            loadCredentials();
        }
        return !CommonUtils.isEmptyString(signedData) && !CommonUtils.isEmptyString(signature);
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static void setSessionToken(String value) {
        sessionToken = value;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void notifyDisplayMessage(String message, long requestId) {
        broadcastDisplayMessage(activity, message, requestId, false);
    }

    /**
     * The action is the package name plus ".DISPLAY_MESSAGE". An ordered broadcast with no
     * permission goes to receivers one at a time in priority order, and any of them may abort it.
     */
    public static void broadcastDisplayMessage(final Context context, final String message, final long requestId, final boolean service) {
        final Intent messageIntent = new Intent(context.getPackageName() + ".DISPLAY_MESSAGE");
        messageIntent.putExtra("message", message);
        messageIntent.putExtra("response", requestId);
        messageIntent.putExtra("service", service);
        context.sendOrderedBroadcast(messageIntent, null);
    }

    /**
     * Does nothing when the response or its method is null, so sendRequest's fallback response
     * only gets here if it carries a method.
     */
    public static void cacheResponse(BaseResponse response) {
        if (response != null && response.getMethod() != null) {
            long requestId = SystemClock.elapsedRealtime();
            Methods method = response.getMethod();
            // Clearing the throttle entry lets the next request of this method be sent at once.
            lastRequestTimes.put(method.ordinal(), null);
            // Methods not listed store nothing, but the display broadcast below still goes out
            // with the new key.
            switch (method) {
                case PROFILE_FIND:
                case PROFILE_INSERT:
                case PROFILE_RESET_PASSWORD:
                case PROFILE_UPDATE:
                case PROFILE_UPDATE_GCM:
                    responseCache.put(requestId, response.getCodeResponse());
                    break;
                case PROFILE_VERIFY:
                    responseCache.put(requestId, response.getProfileResponse());
                    break;
                // Any code response counts as failure and caches the shared error; otherwise the
                // shared cachedVersion is cached, whatever else the response holds.
                case SERVER_VERSION:
                    if (response.getCodeResponse() != null) {
                        responseCache.put(requestId, errorResponse);
                    } else {
                        responseCache.put(requestId, cachedVersion);
                    }
                    break;
                case PURCHASE_ALL_SKUS:
                case PURCHASE_CONSUME:
                case PURCHASE_PAYLOAD:
                case PURCHASE_VERIFY:
                    responseCache.put(requestId, response.getPurchaseResponse());
                    break;
                case TOURNAMENTS_DATA:
                case TOURNAMENTS_RETRIEVE:
                case TOURNAMENTS_UPDATE:
                case TOURNAMENTS_UPDATE_PERMISSIONS:
                    responseCache.put(requestId, response.getPublicTournamentResponse());
                    break;
            }

            // The method name is the message and the cache key is the "response" extra, so a
            // receiver can tell the reply type and look up its payload.
            notifyDisplayMessage(method.name(), requestId);
        }
    }

    /**
     * The body is inflated only when the server says it is gzip-encoded (checked
     * case-insensitively), since asking for gzip does not guarantee the server sends it.
     */
    InputStream openResponseStream(final HttpURLConnection connection) throws IOException {
        if ("gzip".equalsIgnoreCase(connection.getHeaderField("content-encoding")))
            return new BufferedInputStream(new GZIPInputStream(connection.getInputStream()));
        else
            return new BufferedInputStream(connection.getInputStream());
    }

    /**
     * Connect timeout 5 s, read timeout 15 s. sendRequest sets the fixed length when it writes a
     * body. License headers are added only when both credentials are present.
     */
    HttpURLConnection openConnection2(final String strUrl) throws IOException {
        final URL url = new URL(strUrl);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        // POST is the default here; fetchServerVersion switches the same connection to GET before
        // it connects.
        connection.setRequestMethod("POST");
        connection.setRequestProperty("accept-encoding", "gzip");
        connection.setRequestProperty("accept", "text/plain");
        connection.setRequestProperty("content-type", "text/plain; charset=UTF-8");
        connection.setRequestProperty("package-name", packageName);
        connection.setRequestProperty("version-code", String.valueOf(versionCode));

        // isLicensed does not reload from Preferences, so the headers reflect whatever is already
        // in memory.
        if (isLicensed()) {
            connection.setRequestProperty("signed-data", signedData);
            connection.setRequestProperty("signature", signature);
        }

        return connection;
    }

    /**
     * Collects raw bytes in 8 KB chunks until end of stream and decodes them as UTF-8 only once at
     * the end, so a multi-byte character split between two reads still decodes correctly.
     */
    String readStream(final InputStream iStream) throws IOException {
        final ByteArrayOutputStream builder = new ByteArrayOutputStream();
        final byte[] readBuffer = new byte[8192];
        int read = 0;
        while ((read = iStream.read(readBuffer, 0, readBuffer.length)) != -1) {
            builder.write(readBuffer, 0, read);
        }
        return builder.toString("UTF-8");
    }

    static String buildUrl(String path) {
        if (CommonUtils.isEmptyString(path)) {
            path = "";
        }

        String result = testMode ? testUrls[0] : liveUrls[0];
        return result + path;
    }

    /**
     * True only when an active network exists and reports connected; no server is contacted.
     */
    public boolean isNetworkAvailable() {
        final ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * With refresh, credentials are reloaded from Preferences; if both exist they are validated on
     * the server, otherwise, and whenever refresh is false, a task with checkLicense true and no
     * credentials starts.
     */
    public void attachListener(final PurchaseListener purchaseListener, final boolean refresh) {
        this.listener = purchaseListener;
        if (refresh) {
            loadCredentials();
            if (isLicensed()) {
                validateLicense(signedData, signature);

            } else {
                runRequestTask(true, null, null, 0);
            }
        } else {
            runRequestTask(true, null, null, 0);
        }
    }

    public void validateLicense(String signedData, String signature) {
        runRequestTask(false, signedData, signature, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void runRequestTask(boolean checkLicense, String signedData, String signature, int count) {
        final LicenseCheckTask requestTask = new LicenseCheckTask(this, checkLicense, signedData, signature);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, count);
        } else {
            requestTask.execute(count);
        }
    }

    public BaseResponse sendRequest(final BaseRequest request) {
        return sendRequest(request, false, 0);
    }

    BaseResponse sendRequest(final BaseRequest request, final boolean validating) {
        return sendRequest(request, validating, 0);
    }

    /**
     * Goes over HTTP when validating is true, whatever the mode, or when the mode is REMOTE. count
     * is the number of failed attempts so far. The result is never null.
     */
    private BaseResponse sendRequest(final BaseRequest request, final boolean validating, final int count) {
        HttpURLConnection connection = null;
        BaseResponse response = null;

        try {
            if (validating || mode == ConnectionType.REMOTE) {
                connection = openConnection2(buildUrl("/btm"));
                if (request != null) {
                    // The body is the serialized request as UTF-8 bytes, gzip-compressed in memory
                    // so its exact length is known before anything is sent.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("content-encoding", "gzip");
                    ByteArrayOutputStream baos = null;
                    GZIPOutputStream gzip = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        gzip = new GZIPOutputStream(baos);
                        String serialized = ObjectSerializer.serialize(request);
                        byte[] uncompressed = serialized.getBytes("UTF-8");
                        gzip.write(uncompressed);
                    } catch (Exception ignore) {
                    } finally {
                        try {
                            // Closing the gzip stream writes its trailer; reading the buffer
                            // before this would send a truncated body the server cannot inflate.
                            gzip.close();
                        } catch (Exception ignore) {
                        }
                        try {
                            baos.close();
                        } catch (Exception ignore) {
                        }
                    }

                    final byte[] compressed = baos.toByteArray();
                    // The fixed length is the compressed size; it has to be set before the
                    // output stream is opened.
                    connection.setFixedLengthStreamingMode(compressed.length);
                    connection.getOutputStream().write(compressed);
                }

                // Status codes not handled here, and 204 replies whose header is not 401 or 403,
                // leave response null and produce the empty fallback below.
                switch (connection.getResponseCode()) {
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        // The actual status is carried in a custom header
                        switch (connection.getHeaderFieldInt("status-code", 0)) {
                            case 401:
                                // A 401 becomes a SERVER_VERSION reply carrying the shared error,
                                // so cacheResponse caches errorResponse for it.
                                response = new BaseResponse();
                                response.setMethod(Methods.SERVER_VERSION);
                                response.setCodeResponse(errorResponse);
                                break;
                            case 403:
                                // A 403 leaves the code response empty, so cacheResponse caches
                                // cachedVersion, now flagged reachable and needing a manual
                                // request.
                                response = new BaseResponse();
                                response.setMethod(Methods.SERVER_VERSION);
                                cachedVersion.setManualRequest(true);
                                cachedVersion.setReachable(true);
                                break;
                        }
                        break;
                    case HttpURLConnection.HTTP_OK:
                        final String result = readStream(openResponseStream(connection));
                        response = ObjectSerializer.deserialize(BaseResponse.class, result);
                        break;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        // 503 marks the shared version unreachable but still routes through
                        // SERVER_VERSION, so listeners receive cachedVersion.
                        response = new BaseResponse();
                        response.setMethod(Methods.SERVER_VERSION);
                        cachedVersion.setManualRequest(true);
                        cachedVersion.setReachable(false);
                        break;
                }
            } else if (mode == ConnectionType.LOCAL || bluetoothHandler.isConnected()) {
                response = localHandler.respond(request.copy());
            } else if (mode == ConnectionType.BLUETOOTH) {
                bluetoothHandler.send(request);
            }

        } catch (InterruptedIOException iioE) {

            final int newCount = count + 1;
            if (newCount < 5) {
                response = sendRequest(request, validating, newCount);

            }

        } catch (EOFException eofE) {

            final int newCount = count + 1;
            if (newCount < 5) {
                response = sendRequest(request, validating, newCount);

            }

        } catch (Exception e) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (response == null) {
            response = new BaseResponse();
        }

        // Copying the request's method lets cacheResponse route even an empty reply; for example,
        // a failed PURCHASE_VERIFY caches a null purchase response and still broadcasts
        // "PURCHASE_VERIFY".
        if (response.getMethod() == null && request != null) {
            response.setMethod(request.getMethod());
        }
        return response;
    }

    @TargetApi(11)
    private boolean dispatchRequest(final BaseRequest request) {
        boolean result = false;
        boolean processNow = mode == ConnectionType.REMOTE;
        boolean retry = true;

        switch (request.getMethod()) {
            // Falls through on purpose: the GCM update reloads credentials first and then, like
            // PROFILE_VERIFY, is processed immediately without the retry toast.
            case PROFILE_UPDATE_GCM:
                loadCredentials();
            case PROFILE_VERIFY:
                processNow = true;
                retry = false;
                break;
            // Every method listed is processed immediately whatever the mode; methods not named
            // anywhere in this switch get processNow only in REMOTE mode.
            case PROFILE_FIND:
            case PROFILE_INSERT:
            case PROFILE_RESET_PASSWORD:
            case PROFILE_UPDATE:
            case PURCHASE_ALL_SKUS:
            case PURCHASE_CONSUME:
            case PURCHASE_PAYLOAD:
            case PURCHASE_VERIFY:
            case TOURNAMENTS_DATA:
            case TOURNAMENTS_RETRIEVE:
            case TOURNAMENTS_UPDATE:
            case TOURNAMENTS_UPDATE_PERMISSIONS:
                processNow = true;
                break;
        }

        // Credentials are required only for immediate processing; a request with processNow false
        // passes without them.
        if (!processNow || (!CommonUtils.isEmptyString(signedData) && !CommonUtils.isEmptyString(signature))) {
            // Skip requests of the same kind sent within the last five seconds
            if (lastRequestTimes.get(request.getMethod().ordinal()) == null || SystemClock.elapsedRealtime() - lastRequestTimes.get(request.getMethod().ordinal()) > 5000) {
                // processNow is passed on so the task knows whether to handle the request
                // immediately.
                final RequestTask requestTask = new RequestTask(this, request, processNow);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    requestTask.execute();
                }
            }
            result = true;
        } else {
            if (retry) {
                ToastUtils.showToast(activity, R.string.unlicensed_dialog_retry);
            }
        }

        return result;
    }

    /**
     * Like every dispatchRequest wrapper here, true means the request was started or throttled,
     * not that the server succeeded.
     */
    public boolean findProfile(final Profile profile) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_FIND, sessionToken);
        request.setProfile(profile);
        return dispatchRequest(request);
    }


    /* User Profile Services */

    public boolean insertProfile(final Profile profile) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_INSERT, sessionToken);
        request.setProfile(profile);
        return dispatchRequest(request);
    }

    public boolean resetPassword(final Profile profile) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_RESET_PASSWORD, sessionToken);
        request.setProfile(profile);
        return dispatchRequest(request);
    }

    public boolean updateProfile(final Profile profile) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_UPDATE, sessionToken);
        request.setProfile(profile);
        return dispatchRequest(request);
    }

    /**
     * Blocks on the network and always uses HTTP, because validating is true; it sends
     * preserveToken instead of the stored session token and returns null when the reply has no
     * code response.
     */
    public CodeResponse updateGcm(final Profile profile, final String preserveToken) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_UPDATE_GCM, preserveToken);
        request.setProfile(profile);
        CodeResponse response = sendRequest(request, true).getCodeResponse();
        return response;
    }

    /**
     * Unlike updateGcm, this path reloads credentials from Preferences before checking them, and
     * the caller gets no toast when they are missing.
     */
    public boolean updateGcmAsync(final Profile profile, final String preserveToken) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_UPDATE_GCM, preserveToken);
        request.setProfile(profile);
        return dispatchRequest(request);
    }

    public boolean verifyProfile(final Profile profile) {
        final BaseRequest request = new BaseRequest(Methods.PROFILE_VERIFY, sessionToken);
        request.setProfile(profile);
        return dispatchRequest(request);
    }

    /* Product Services */

    public List<Product> getAllSkus() {
        final List<Product> products = new ArrayList<Product>();
        final PurchaseResponse purchaseResponse = sendRequest(new BaseRequest(Methods.PURCHASE_ALL_SKUS, sessionToken), true).getPurchaseResponse();
        if (purchaseResponse != null && purchaseResponse.getCodes() == Codes.SUCCESS) {
            for (final Sku sku : purchaseResponse.getSkus()) {
                final Product product = new Product();
                product.setProductId(sku.getSku());
                product.setType(sku.getItemType());
                product.setTitle(sku.getTitle());
                product.setDescription(sku.getDescription());
                product.setPrice(sku.getPrice());
                products.add(product);
            }
        }
        return products;
    }


    /* Finance Services */

    public boolean consumePurchase(final Profile profile, final String signedData, final String signature) {
        final Purchase purchase = new Purchase();
        purchase.setSignature(signature);
        purchase.setSignedData(signedData);
        final BaseRequest request = new BaseRequest(Methods.PURCHASE_CONSUME, sessionToken);
        request.setProfile(profile);
        request.setPurchases(new ArrayList<Purchase>());
        request.getPurchases().add(purchase);
        final PurchaseResponse response = sendRequest(request, true).getPurchaseResponse();
        return (response != null && response.getCodes() == Codes.SUCCESS && response.getPurchases().isEmpty());
    }

    /**
     * Sends the whole list in one asynchronous request; the return value follows dispatchRequest,
     * not the server.
     */
    public boolean consumePurchases(final Profile profile, final List<Purchase> purchases) {
        final BaseRequest request = new BaseRequest(Methods.PURCHASE_CONSUME, sessionToken);
        request.setProfile(profile);
        request.setPurchases(purchases);
        return dispatchRequest(request);
    }

    /**
     * Returns the developer payload of the first returned purchase on SUCCESS, otherwise null.
     */
    public String getPurchasePayload(final String sku) {
        final Purchase purchase = new Purchase();
        purchase.setProductId(sku);
        final BaseRequest request = new BaseRequest(Methods.PURCHASE_PAYLOAD, sessionToken);
        request.setPurchases(new ArrayList<Purchase>());
        request.getPurchases().add(purchase);
        final PurchaseResponse response = sendRequest(request, true).getPurchaseResponse();
        return (response != null && response.getCodes() == Codes.SUCCESS) ? response.getPurchases().get(0).getDeveloperPayload() : null;
    }

    /**
     * True only for a SUCCESS code with at least one purchase in the reply.
     */
    public boolean verifyPurchase(final Profile profile, final String signedData, final String signature) {
        final Purchase purchase = new Purchase();
        purchase.setSignature(signature);
        purchase.setSignedData(signedData);
        final BaseRequest request = new BaseRequest(Methods.PURCHASE_VERIFY, sessionToken);
        request.setProfile(profile);
        request.setPurchases(new ArrayList<Purchase>());
        request.getPurchases().add(purchase);
        final PurchaseResponse response = sendRequest(request, true).getPurchaseResponse();
        return (response != null && response.getCodes() == Codes.SUCCESS) ? !response.getPurchases().isEmpty() : false;
    }

    /* Tournament Services */

    public boolean getTournamentsData(final PublicTournament publicTournament) {
        final BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_DATA, sessionToken);
        request.setPublicTournament(publicTournament);
        return dispatchRequest(request);
    }

    public boolean retrieveTournament(final PublicTournament publicTournament) {
        final BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_RETRIEVE, sessionToken);
        request.setPublicTournament(publicTournament);
        return dispatchRequest(request);
    }

    public boolean updateTournament(final PublicTournament publicTournament) {
        final BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_UPDATE, sessionToken);
        request.setPublicTournament(publicTournament);
        return dispatchRequest(request);
    }

    public boolean updateTournamentPermissions(final PublicTournament publicTournament) {
        final BaseRequest request = new BaseRequest(Methods.TOURNAMENTS_UPDATE_PERMISSIONS, sessionToken);
        request.setPublicTournament(publicTournament);
        return dispatchRequest(request);
    }

    /**
     * Overwrites both in-memory fields, so values kept only in memory are replaced by the stored
     * ones.
     */
    private static void loadCredentials() {
        signature = Preferences.getLicenseSignature();
        signedData = Preferences.getLicenseSignedData();
    }

    /**
     * Keeps memory and Preferences in step and also stores the expansion-file data parsed from the
     * signed data.
     */
    public static void saveCredentials(String data, String sig) {
        signature = sig;
        signedData = data;
        Preferences.setLicenseSignature(signature);
        Preferences.setLicenseSignedData(signedData);
        Preferences.setLicenseXapkFiles(ExpansionUtils.parseXapkFiles(signedData));
    }

    public Version getServerVersion() {
        return fetchServerVersion(0);
    }

    /**
     * Only a 200 reply is parsed; other status codes return a fresh Version with its default
     * fields. Retries follow the same five-attempt rule as sendRequest.
     */
    private Version fetchServerVersion(int count) {
        final Version serverVersion = new Version();
        HttpURLConnection connection = null;

        try {
            connection = openConnection2(buildUrl("/btm"));
            // Overrides the POST set in openConnection2; it must come before getResponseCode
            // connects.
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    serverVersion.setReachable(true);
                    final String result = readStream(openResponseStream(connection));

                    // First line: latest version code, suffixed with "N" when the update is mandatory;
                    // second line: default message; following lines: "language=message" entries
                    final String[] infos = result.split("\r?\n");
                    // Example: body "57N\nHello\nit=Ciao" with version code 55 and language "it":
                    // updateNeeded and manualRequest become true, 55 < 57 adds the new-version
                    // text, and the message becomes that text, " - ", then "Ciao".
                    if (infos != null && infos.length > 0) {

                        if (infos[0] != null) {
                            serverVersion.setUpdateNeeded(infos[0].endsWith("N"));
                            if (serverVersion.isUpdateNeeded()) {
                                serverVersion.setManualRequest(true);
                            }
                            // Removes every "N", not only the suffix; a first line that still does
                            // not parse as an integer throws into the generic catch, which keeps
                            // the flags set so far.
                            infos[0] = infos[0].replace("N", "");
                            boolean needSoftUpdate = getVersionCode() < Integer.parseInt(infos[0]);
                            if (needSoftUpdate) {
                                serverVersion.setUpdate(true);
                                serverVersion.getMessage().append(activity.getString(R.string.new_version));
                            }
                        }
                        if (infos.length > 1 && infos[1] != null) {
                            String serverMessage = infos[1];
                            if (infos.length > 2) {
                                for (int i = 2; i < infos.length; i++) {
                                    // The first line starting with the language and "=" wins; its
                                    // text after the first "=" replaces the default message.
                                    if (infos[i].startsWith(language + "=")) {
                                        serverMessage = infos[i].substring(infos[i].indexOf("=") + 1);
                                        break;
                                    }
                                }
                            }

                            if (!CommonUtils.isEmptyString(serverMessage)) {
                                // The separator is added only when the new-version text is already
                                // present.
                                if (!CommonUtils.isEmptyString(serverVersion.getMessage().toString())) {
                                    serverVersion.getMessage().append(" - ");
                                }
                                serverVersion.getMessage().append(serverMessage);
                            }
                        }
                    }
                    break;
            }
        } catch (InterruptedIOException iioE) {

            // After the fifth failed attempt this returns the current attempt's Version, which was
            // never filled in.
            final int newCount = count + 1;
            if (newCount < 5) {
                return fetchServerVersion(newCount);

            } else {
                return serverVersion;
            }

        } catch (EOFException eofE) {

            final int newCount = count + 1;
            if (newCount < 5) {
                return fetchServerVersion(newCount);

            } else {
                return serverVersion;
            }

        } catch (Exception e) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return serverVersion;
    }

    @Override
    public PurchaseListener getPurchaseListener() {
        return listener;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void onLicenseResult(int responseCode, String signedData, String signature) {
        if (responseCode == 0) validateLicense(signedData, signature);
        else listener.onVerificationFailed(responseCode);
    }
}
