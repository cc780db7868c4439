/*
 * Collects analytics events, purchases, ad-impression revenue, conversion values and
 * install-attribution lookups, and sends each as a signed HTTP request on its own AsyncTask. The
 * event, purchase and conversion calls pass through throttle, which drops a repeat of the same key
 * within its window. While the connected flag is false, the call is parked in pendingEvents and a
 * ConnectTask is started if none is running. When that connect succeeds, its onPostExecute replays
 * the parked entries in insertion order through the same track methods and then clears the queue;
 * failed event, purchase, conversion and deeplink sends queue themselves again. buildParams and
 * fillParams give every request the provider fields, session, timestamp and HMAC signature, while
 * StartupTask and StartupSignal coordinate with the connect request through startupLock.
 */
package galdelia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.strings.StringHelper;
import galdelia.sdk.config.RemoteConfig;
import galdelia.sdk.config.ValidEvents;
import galdelia.sdk.queue.PendingEvent;
import galdelia.sdk.params.DeviceInfoProvider;
import galdelia.sdk.params.ReferrerInfoProvider;
import galdelia.sdk.params.RequestParams;
import galdelia.sdk.params.providers.ParamProvider;
import galdelia.sdk.storage.PreferenceStore;
import galdelia.sdk.state.SdkState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class GaldeliaSdk {
    /**
     * Static slot for a shared SDK object; nothing in this class assigns it.
     */
    public static GaldeliaSdk instance = null;

    public Context context = null;
    public RemoteConfig config = null;
    /**
     * Startup state read by ConnectTask's log line, DeeplinkTask and the startup runnables. The
     * constructor leaves it null, so it must be assigned before StartupTask runs, because
     * StartupTask dereferences it without a check.
     */
    public SdkState sdkState = null;

    public String apiKey;
    public String signingKey;
    public Integer appSubversion;
    public String sessionId;

    /**
     * Set by the first handleInstallResponse call and never cleared by this class, so each later
     * install response is ignored and its callback is not posted.
     */
    public static final AtomicBoolean installInProgress = new AtomicBoolean(false);
    /**
     * Takes the result of the most recent ConnectTask; the track methods read it to choose between
     * sending at once and queueing.
     */
    public static final AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Monitor shared by ConnectTask, StartupTask and StartupSignal: the connect request is built
     * and posted while holding it, and StartupTask waits on it until the startup state reports
     * connected.
     */
    public final Object startupLock;

    /**
     * fillParams fills these in order on every request, so a later provider overwrites any key an
     * earlier one wrote; here the referrer provider runs after the device provider.
     */
    public final List<ParamProvider> providers;
    public final RequestParams requestParams = new RequestParams();

    /** The tracker's base URL: setting GaldeliaSettings/TrackerUrl, the literal as its default. */
    public String trackerUrl;

    public String deeplinkUrl = null;
    public boolean attributed = false;
    public InstallCallback installCallback;

    /**
     * Throttle window in milliseconds for the "connect" key only; every other key uses
     * eventTimeout.
     */
    public long connectTimeout = 30 * 1000;
    public long eventTimeout = 1 * 1000;
    /**
     * Throttle record mapping each key to the millisecond time it was let through; an entry is
     * removed when its send succeeds, or when a later throttle call finds it expired.
     */
    public Map<String, Long> lastSent = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    /**
     * Parked sends, keyed the same way as the throttle and holding PendingEvent objects. The
     * synchronized blocks lock this wrapper, which is the monitor Collections.synchronizedMap
     * itself uses, so check-then-put sequences stay atomic. Insertion order is the replay order
     * after a connect.
     */
    public Map<String, Object> pendingEvents = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /**
     * handleInstallResponse replaces this map as a whole when a non-empty JSON object arrives, and
     * it is handed to the install callback.
     */
    public Map<String, String> installParams = new HashMap<String, String>();
    /**
     * Non-null only while a connect is in flight; connect() refuses to start another, and
     * ConnectTask.onPostExecute sets it back to null.
     */
    public AsyncTask connectTask = null;

    /**
     * Fixes one random session id for this object's life and reads the tracker URL from
     * preferences. The providers receive the context as passed, while the stored field holds the
     * application context.
     */
    public GaldeliaSdk(Context context, String apiKey, String signingKey, Integer appSubversion) {
        List<ParamProvider> l = new ArrayList<ParamProvider>();
        config = new RemoteConfig();

        l.add(new DeviceInfoProvider(context));
        l.add(new ReferrerInfoProvider(new PreferenceStore(context)));

        this.providers = l;
        this.apiKey = apiKey;

        this.signingKey = signingKey;

        this.appSubversion = appSubversion;

        this.startupLock = new Object();
        // Every request carries this as session_id, and it is part of the signature base.
        this.sessionId = UUID.randomUUID().toString();

        Date now = new Date();
        long secondsSinceEpoch = now.getTime();

        this.context = context.getApplicationContext();
        this.trackerUrl = this.context.getSharedPreferences("GaldeliaSettings", Context.MODE_PRIVATE).getString("TrackerUrl", "https://track.galdelia.com");
    }

    /**
     * Parks a plain event under its bare name. If that name is already queued, it returns false
     * and keeps the first entry; the check and the put share the map's lock, so two threads cannot
     * both add the name.
     */
    public final boolean queueEvent(String eventName) {
        synchronized (pendingEvents) {
            if (pendingEvents.containsKey(eventName)) {
                return false;
            }
            PendingEvent e = new PendingEvent(eventName);
            pendingEvents.put(eventName, e);

            return true;
        }
    }

    /**
     * Follows the queueEvent rule but is keyed by StringHelper.intEventKey, so the same name with
     * a different integer is a separate entry.
     */
    public final boolean queueIntEvent(String eventName, int eventValue) {
        synchronized (pendingEvents) {
            String key = StringHelper.intEventKey(eventName, eventValue);
            if (pendingEvents.containsKey(key)) {
                return false;
            }
            PendingEvent e = new PendingEvent(eventName, eventValue);
            pendingEvents.put(key, e);
            return true;
        }
    }

    /**
     * Parks a deeplink lookup with its callback; while one is already queued under the name, it
     * returns false and the new callback is not stored.
     */
    public final boolean queueDeeplink(String eventName, InstallCallback callback) {
        synchronized (pendingEvents) {
            if (pendingEvents.containsKey(eventName)) {
                return false;
            }
            PendingEvent e = new PendingEvent(eventName, callback);
            pendingEvents.put(eventName, e);
            return true;
        }
    }

    /**
     * Keyed by valueEventKey, so each distinct name/value pair is parked once.
     */
    public final boolean queueEventValue(String eventName, String eventValue) {
        synchronized (pendingEvents) {
            String key = StringHelper.valueEventKey(eventName, eventValue);
            if (pendingEvents.containsKey(key)) {
                return false;
            }
            PendingEvent e = new PendingEvent(eventName, eventValue);
            pendingEvents.put(key, e);
            return true;
        }
    }

    /**
     * Keyed by purchaseKey over product, currency, quantity and price; an identical purchase that
     * is already waiting returns false and is not queued twice.
     */
    public final boolean queueTransaction(String productId, String currencyCode, int quantity, double unitPrice) {
        synchronized (pendingEvents) {
            String key = StringHelper.purchaseKey(productId, currencyCode, quantity, unitPrice);
            if (pendingEvents.containsKey(key)) {
                return false;
            }
            PendingEvent e = new PendingEvent(productId, currencyCode, quantity, unitPrice);
            pendingEvents.put(key, e);
            return true;
        }
    }

    /**
     * The purchaseDataKey call takes no receipt or signature. A second purchase with the same four
     * fields but another receipt is therefore refused, and the first receipt is the one later
     * sent.
     */
    public final boolean queueTransactionData(String productId, String currencyCode, int quantity, double unitPrice, String receipt, String signature) {
        synchronized (pendingEvents) {
            String key = StringHelper.purchaseDataKey(productId, currencyCode, quantity, unitPrice);
            if (pendingEvents.containsKey(key)) {
                return false;
            }
            PendingEvent e = new PendingEvent(productId, currencyCode, quantity, unitPrice, receipt, signature);
            pendingEvents.put(key, e);
            return true;
        }
    }

    /**
     * The base string joins bundle_id, platform, session_id, galdelia_id, sdk_version and sent_at in
     * that fixed order, so reordering or renaming any of them changes the signature. When
     * signingKey is null, no "signature" entry is added at all.
     */
    public final void sign(Map<String, String> masterDict) {
        // Fields are joined with dots, so the base reads value.value.value.value.value.sent_at.
        // sent_at is appended directly, and a missing value would appear as the text null;
        // fillParams always writes it before signing.
        if (this.signingKey != null) {
            String signiture = "";
            StringBuilder base_builder = StringHelper.newBuilder("");
            base_builder = StringHelper.newBuilder(StringHelper.concat(base_builder, masterDict.get("bundle_id"), "."));
            base_builder = StringHelper.newBuilder(StringHelper.concat(base_builder, masterDict.get("platform"), "."));
            base_builder = StringHelper.newBuilder(StringHelper.concat(base_builder, masterDict.get("session_id"), "."));
            base_builder = StringHelper.newBuilder(StringHelper.concat(base_builder, masterDict.get("galdelia_id"), "."));
            base_builder = StringHelper.newBuilder(StringHelper.concat(base_builder, masterDict.get("sdk_version"), "."));
            String base_string = base_builder.append(masterDict.get("sent_at")).toString();

            // The key is the signing key's bytes and the message is the base string's bytes, both
            // in the platform default charset; HMAC-SHA256 yields 32 bytes.
            try {
                Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
                SecretKeySpec secret_key = new SecretKeySpec(this.signingKey.getBytes(), "HmacSHA256");
                sha256_HMAC.init(secret_key);
                byte[] bytes = sha256_HMAC.doFinal(base_string.getBytes());
                // Base64.DEFAULT includes line wrapping, so the 44-character encoding of the 32
                // bytes ends with a newline, and that newline is part of the value sent.
                signiture = Base64.encodeToString(bytes, Base64.DEFAULT);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // If HmacSHA256 is unavailable or the key is rejected, the empty string is stored, so
            // the request still carries a signature entry.
            masterDict.put("signature", signiture);
        }
    }

    /**
     * Starts the connect request on the shared thread pool unless one is already in flight or a
     * connect passed the throttle less than connectTimeout ago. throttle runs first and records
     * the time even when connectTask is set, so a dropped call still opens a window.
     */
    public void connect() {
        Log.d("GaldeliaSDK", "Connecting...");
        if (throttle("connect") || connectTask != null) {
            Log.d("GaldeliaSDK", "Dropping duplicate connect call");
            return;
        }
        // Storing the task here makes the track methods queue rather than start a second connect
        // until onPostExecute clears it.
        connectTask = new ConnectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Sends ad-impression revenue only when remote config holds the Boolean true under the feature
     * flag; a missing or non-Boolean value counts as off. These impressions skip the throttle and
     * the queue, and they go out even while not connected.
     */
    public void trackMopubImpression(JSONObject impressionData) {
        boolean isMopubEnabled = false;
        Object mopubEnabledFlag = this.config.values.get("__tjn_config_mopub_ilrd");
        if (mopubEnabledFlag instanceof Boolean) {
            isMopubEnabled = (boolean) mopubEnabledFlag;
        }

        if (!isMopubEnabled) {
            Log.d("GaldeliaSDK", "Received Mopub ILRD data, but mopub feature is not enabled");
            return;
        }

        new EventTask("mopub", impressionData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Sends a named event now when connected; otherwise it parks the event and starts a connect if
     * none is running. A null or empty name is only logged.
     */
    public void trackEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            // An event that is already parked gets past the throttle, so a replay or a repeat call
            // while waiting is not dropped. A fresh repeat is dropped: with eventTimeout 1000 and
            // the first send still running, calls at 0 ms and 400 ms send once, and a call at 1200
            // ms sends again.
            if (throttle(eventName) && !isQueued(eventName)) {
                return;
            }

            // Both branches queue; only the branch with no connect in flight starts one, so a
            // burst of calls before connecting produces a single ConnectTask.
            if (!connected.get()) {
                if (connectTask != null) {
                    queueEvent(eventName);
                } else {
                    queueEvent(eventName);
                    connect();
                }
            } else {
                new EventTask(eventName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your event was not sent because the eventName was not valid.");
        }
    }

    /**
     * Follows the trackEvent flow, keyed by intEventKey. A value of 0 is accepted here, but
     * EventTask then sends no value field.
     */
    public void trackIntEvent(String eventName, int eventValue) {
        if (!TextUtils.isEmpty(eventName)) {
            String key = StringHelper.intEventKey(eventName, eventValue);

            if (throttle(key) && !isQueued(key)) {
                return;
            }

            if (!connected.get()) {
                if (connectTask != null) {
                    queueIntEvent(eventName, eventValue);
                } else {
                    queueIntEvent(eventName, eventValue);
                    connect();
                }
            } else {
                new EventTask(eventName, eventValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your event was not sent because the eventName or eventValue is not valid.");
        }
    }

    /**
     * Both the name and the value must be non-empty; the pair's valueEventKey serves as the
     * throttle and queue key.
     */
    public void trackEventValue(String eventName, String eventValue) {
        if(!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventValue)) {
            String key = StringHelper.valueEventKey(eventName, eventValue);

            if(throttle(key) && !isQueued(key)) {
                return;
            }

            if(!connected.get()) {
                if(connectTask != null) {
                    queueEventValue(eventName, eventValue);
                } else {
                    queueEventValue(eventName,eventValue);
                    connect();
                }
            } else {
                new EventTask(eventName, eventValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your event was not sent because the eventName or eventValue was not valid.");
        }
    }

    /**
     * Starts from an empty map; fillParams decides the contents and their order.
     */
    public final Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        return fillParams(params);
    }

    /**
     * Fills the given map in place and returns the map to send, which is whatever
     * requestParams.apply returns. Order matters: providers first, then the SDK's own fields
     * overwrite any provider key of the same name, then apply, then sign last so the signature
     * sees the final session_id and sent_at. An exception is printed, and a partly filled map may
     * be returned without a signature.
     */
    public final Map<String, String> fillParams(Map<String, String> params) {
        try {
            for (ParamProvider provider: this.providers) {
                provider.fill(params);
            }

            params.put("session_id", this.sessionId);
            // Millisecond epoch time taken when the map is built, so requests built in different
            // milliseconds sign different bases.
            params.put("sent_at", String.valueOf(new Date().getTime()));

            // Null and zero both mean no subversion, and in that case app_subversion is omitted.
            if (appSubversion != null && appSubversion != 0) {
                params.put("app_subversion", String.valueOf(this.appSubversion));
            }

            // Whenever deeplinkUrl is set, deeplink_url is written; if UTF-8 were unsupported, the
            // value would be the empty string.
            if (deeplinkUrl != null) {
                String decoded_deeplink_url = "";

                try {
                    String a = URLDecoder.decode(deeplinkUrl, "UTF-8");
                    String b = URLDecoder.decode(a, "UTF-8");
                    String c = URLDecoder.decode(b, "UTF-8");
                    if (deeplinkUrl == a) {
                        decoded_deeplink_url = URLEncoder.encode(a, "UTF-8");
                    } else if (a == b) {
                        decoded_deeplink_url = URLEncoder.encode(b, "UTF-8");
                    } else if (b == c) {
                        decoded_deeplink_url = URLEncoder.encode(c, "UTF-8");
                    } else {
                        decoded_deeplink_url = URLEncoder.encode(deeplinkUrl, "UTF-8");
                    }
                } catch (UnsupportedEncodingException uee) {
                }

                params.put("deeplink_url", decoded_deeplink_url);
            }

            // apply may return a different map, and reassigning params makes sign and the return
            // use that map.
            params = this.requestParams.apply(params);
            sign(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Presence check on the queue keys; the track methods use it to let parked items past the
     * throttle.
     */
    public final boolean isQueued(String key) {
        if (pendingEvents.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Clears a throttle record so that the next throttle call for the key lets it through; returns
     * whether a record existed.
     */
    public final boolean removeLastSent(String key) {
        if (lastSent.containsKey(key)) {
            lastSent.remove(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops a parked entry after its send succeeded; returns whether an entry existed.
     */
    public final boolean removeQueued(String key) {
        if (pendingEvents.containsKey(key)) {
            pendingEvents.remove(key);
            return true;
        } else {
            return false;
        }
    }

    // Returns true while the key was already sent within its timeout; otherwise records it and returns false.
    public final boolean throttle(String key) {
        // For "connect" the window is 30000 ms: with a record at 10000 and a call at 25000, delta
        // is 15000 and the call returns true; a call at 41000 gives 31000, so the record is
        // removed and false is returned.
        if (lastSent.containsKey(key)) {
            long now = StringHelper.nowMillis();
            long then = lastSent.get(key);
            long timeout = key.equals("connect") ? connectTimeout : eventTimeout;

            long delta = now - then;
            // An expired record is removed but not replaced, so the next call finds no record,
            // records a fresh time and also passes.
            if (delta >= timeout) {
                removeLastSent(key);
                return false;
            }
            return true;
        }
        // First sighting of the key: its time is recorded here, and the throttle window starts
        // from the first call that passes.
        long now = StringHelper.nowMillis();
        lastSent.put(key, now);
        return false;
    }

    /**
     * Parses the install lookup response into string pairs, works out the attributed flag, and
     * posts the callback with firstLaunch passed through.
     */
    public final void handleInstallResponse(final InstallCallback callback, String response, final boolean firstLaunch) {
        if (installInProgress.get()) {
            return;
        }
        installInProgress.set(true);
        HashMap<String, String> map = new HashMap<String, String>();
        // Each value is read with getString, so numbers and booleans arrive as their text. A parse
        // failure leaves map empty, and both that case and an empty object leave installParams as
        // it was.
        try {
            JSONObject json = new JSONObject(response);
            if (json.length() > 0) {
                JSONArray names = json.names();
                for (int i = 0; i < names.length(); i++) {
                    map.put(names.getString(i), json.getString(names.getString(i)));
                }
                installParams = map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);
        // The default comes from whether a successful connect has confirmed sending the referrer.
        // An ad_network field in the response overrides it: "organic" gives false and any other
        // value gives true.
        attributed = sharedPrefs.getBoolean("galdeliaInstallReferrerSent", false);

        if (map.get("ad_network") != null) {
            if (map.get("ad_network").equals("organic")) {
                attributed = false;
            } else {
                attributed = true;
            }
        }

        // The callback runs on the main thread, although DeeplinkTask calls this method from a
        // background thread; the Runnable reads attributed and installParams when it runs, not
        // when it is posted.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onResponse(attributed, firstLaunch, installParams);
            }
        };
        mainHandler.post(runnable);
    }

    /**
     * Accepts a purchase only with a non-empty product id, a currency code found in
     * ValidEvents.events and a positive quantity; the price is not checked. Unlike the event
     * methods, there is no isQueued bypass, so an identical purchase within eventTimeout is
     * dropped even when one is parked.
     */
    public void trackPurchase(String productId, String currencyCode, int quantity, double unitPrice) {
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(currencyCode) && ValidEvents.events.contains(currencyCode) && (quantity > 0)) {
            if (throttle(StringHelper.purchaseKey(productId, currencyCode, quantity, unitPrice))) {
                return;
            }
            if (!connected.get()) {
                if (connectTask != null) {
                    queueTransaction(productId, currencyCode, quantity, unitPrice);
                } else {
                    queueTransaction(productId, currencyCode, quantity, unitPrice);
                    connect();
                }
            } else {
                new EventTask(productId, currencyCode, quantity, unitPrice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your purchase was not sent because you didn't have valid parameters.");
        }
    }

    /**
     * Receipt and signature are URL-encoded before validation and must be non-null, since
     * URLEncoder.encode does not accept null. If UTF-8 is unsupported, the purchase goes through
     * trackPurchase without them.
     */
    public void trackPurchaseData(String productId, String currencyCode, int quantity, double unitPrice, String receipt, String signature) {
        try {
            receipt = URLEncoder.encode(receipt, "UTF-8");
            signature = URLEncoder.encode(signature, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            trackPurchase(productId, currencyCode, quantity, unitPrice);
            return;
        }
        // The validation and throttle follow trackPurchase, but the key is purchaseDataKey, so the
        // plain and receipt variants of one purchase are throttled separately.
        if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(currencyCode) && ValidEvents.events.contains(currencyCode) && (quantity > 0)) {
            if (throttle(StringHelper.purchaseDataKey(productId, currencyCode, quantity, unitPrice))) {
                return;
            }
            if (!connected.get()) {
                if (connectTask != null) {
                    queueTransactionData(productId, currencyCode, quantity, unitPrice, receipt, signature);
                } else {
                    queueTransactionData(productId, currencyCode, quantity, unitPrice, receipt, signature);
                    connect();
                }
            } else {
                new EventTask(productId, currencyCode, quantity, unitPrice, receipt, signature).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        } else {
            Log.d("GaldeliaSDK", "Galdelia WARNING: Your purchase was not sent because you didn't have valid parameters.");
        }
    }

    /**
     * Sends a conversion value now when connected. Otherwise it parks the value under
     * intEventKey("requestConversionUpdate", value) and starts a connect if none is running. A
     * parked value gets past the throttle, as in trackEvent.
     */
    public void updateConversionValue(int conversionValue) {
        Log.d("GaldeliaSDK", "update conversion value " + conversionValue);
        String eventName = StringHelper.intEventKey("requestConversionUpdate", conversionValue);
        if (throttle(eventName) && !isQueued(eventName)) {
            return;
        }

        if(connected.get()) {
            new ConversionTask(conversionValue).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            // Rechecks under the lock, since the key may have been queued after the throttle test;
            // an existing entry is kept.
            synchronized (pendingEvents) {
                String key = StringHelper.intEventKey("requestConversionUpdate", conversionValue);
                if (!pendingEvents.containsKey(key)) {
                    PendingEvent e = new PendingEvent(key, "requestConversionUpdate", conversionValue);
                    pendingEvents.put(key, e);
                }
            }
            if (connectTask == null) {
                connect();
            }
        }
    }

    /**
     * Sends the first request to the event endpoint with the shared parameters. Its result sets
     * the connected flag and, on success, drives the replay of everything parked.
     */
    public class ConnectTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The exact map that was posted, kept so onPostExecute can see whether it carried a
         * referrer.
         */
        public Map<String, String> sentParams;

        @Override
        public Boolean doInBackground(Void... arg0) {
            Log.d("GaldeliaSDK", "Starting connect task");

            // connect to a server
            boolean success = false;
            try {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(trackerUrl + "/v0/event");

                // build the authorization header
                String encoding = Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                // Basic scheme over the URL-safe, unwrapped Base64 of the API key's bytes alone,
                // with no user:password pair; EventTask and ConversionTask build the same header.
                String auth = "Basic " + encoding;

                // add the authorization header
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                // fill the params
                Log.d("GaldeliaSDK", "Ready to connect - lock available? " + (sdkState == null ? false : sdkState.connected.get()));
                // The params are built and posted inside startupLock, so this request cannot start
                // while StartupTask holds the lock.
                synchronized (startupLock) {
                    Log.d("GaldeliaSDK", "Acquired startup lock, sending connect.");
                    sentParams = buildParams();

                    HttpClient client = new HttpClient();
                    success = client.post(urlBuilder.toString(), sentParams, headers);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An exception while building or posting is printed and leaves success false.
            return success;
        }

        /**
         * Runs on the main thread after the request. The referrer-sent preference is set once,
         * only when the post succeeded and the posted params carried a referrer;
         * handleInstallResponse later uses it as the default for attributed.
         */
        @Override
        public void onPostExecute(Boolean success) {
            if (success && sentParams != null && sentParams.containsKey("referrer")) {
                SharedPreferences sharedPrefs = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);

                if (!sharedPrefs.getBoolean("galdeliaInstallReferrerSent", false)) {
                    Log.d("GaldeliaSDK", "Confirmed referral sent");
                    sharedPrefs.edit().putBoolean("galdeliaInstallReferrerSent", true).apply();
                }
            }

            // connected is written before connectTask is cleared and before the replay, so the
            // replayed track calls below see true and send directly rather than queueing again.
            synchronized (connected) {
                connected.set(success);
            }

            // Cleared even on failure, so a later track call can start a fresh connect; a failed
            // connect keeps every queued item, and the connect throttle still applies for
            // connectTimeout.
            connectTask = null;

            if (!success) {
                return;
            }

            // The whole loop holds the queue lock. Because connected is now true, the replayed
            // calls start tasks rather than change the map being iterated, and each branch clears
            // its throttle record first so the replay is not dropped as a repeat of the call that
            // queued it.
            synchronized (pendingEvents) {
                Iterator<Map.Entry<String, Object>> iterator = pendingEvents.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    PendingEvent event = (PendingEvent) entry.getValue();
                    // Dispatch is by the PendingEvent type string, and these strings match the
                    // EventTask type values, so a new kind of queued send needs both a queue
                    // method and a branch here.
                    if (event.type.equals("eventName")) {
                        removeLastSent(event.eventName);
                        trackEvent(event.eventName);
                    } else if (event.type.equals("eventNameValue")) {
                        String key = StringHelper.valueEventKey(event.eventName, event.eventValue);
                        removeLastSent(key);
                        trackEventValue(event.eventName, event.eventValue);
                    } else if (event.type.equals("eventNameIntValue")) {
                        String key = StringHelper.intEventKey(event.eventName, event.intValue);
                        removeLastSent(key);
                        trackIntEvent(event.eventName, event.intValue);
                    } else if (event.type.equals("eventNameTransaction")) {
                        String key = StringHelper.purchaseKey(event.productId, event.currency, event.quantity, event.price);
                        removeLastSent(key);
                        trackPurchase(event.productId, event.currency, event.quantity, event.price);
                    } else if (event.type.equals("eventNameTransactionData")) {
                        String key = StringHelper.purchaseDataKey(event.productId, event.currency, event.quantity, event.price);
                        removeLastSent(key);
                        // The queued receipt and signature are already encoded, so they are sent as they are.
                        new EventTask(event.productId, event.currency, event.quantity, event.price, event.receipt, event.signature).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    } else if (event.type.equals("eventGetDeeplink")) {
                        // Deeplink entries use this fixed key. After the record is cleared,
                        // throttle records a new time and returns false, so the lookup is sent.
                        String key = "eventGetDeeplink";
                        removeLastSent(key);
                        InstallCallback callback = event.callback;
                        if (!throttle(key)) {
                            if (!connected.get()) {
                                if (connectTask != null) {
                                    queueDeeplink(key, callback);
                                } else {
                                    queueDeeplink(key, callback);
                                    connect();
                                }
                            } else {
                                new DeeplinkTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    } else if (event.type.equals("eventAdImpressionDataMoPub")) {
                        // The replay passes null impression data, so when the feature flag is on,
                        // the request carries only the shared parameters and an empty event field.
                        String key = StringHelper.adImpressionKey(null, null, sessionId);
                        removeLastSent(key);
                        trackMopubImpression(null);
                    } else if (event.type.equals("eventAdImpressionData")) {

                    } else if (event.type.equals("requestConversionUpdate")) {
                        removeLastSent(event.eventName);
                        updateConversionValue(event.intValue);
                    }
                }
                // Every entry is dropped once replay has started. Event, purchase, conversion and
                // deeplink tasks whose send fails put their item back from their own
                // onPostExecute, which runs later on the main thread.
                pendingEvents.clear();
            }
        }
    }

    /**
     * One send of a single event, purchase or ad impression. The chosen constructor sets the type,
     * the key used for queue and throttle cleanup, and the endpoint; doInBackground adds fields by
     * endpoint, and onPostExecute either clears the key or queues the item again by type.
     */
    public class EventTask extends AsyncTask<Void, Void, Boolean> {
        public String eventKey;
        public String eventName;
        public String eventValue;
        public int intValue;
        public String currency;
        public String productId;
        public int quantity;
        public double price;
        public String receipt;
        public String signature;
        public String adNetwork;
        public String type;
        public JSONObject impressionData;

        /**
         * Field initializers run after super() and before the constructor body, so the purchase
         * and impression constructors overwrite this default.
         */
        public String endpoint = trackerUrl + "/v0/event";
        public EventTask(String eventName) {
            super();

            this.type = "eventName";
            this.eventKey = eventName;
            this.eventName = eventName;
            this.intValue = 0;
        }

        public EventTask(String eventName, int intValue) {
            super();

            this.type = "eventNameIntValue";
            this.eventKey = StringHelper.intEventKey(eventName, intValue);
            this.eventName = eventName;
            this.intValue = intValue;
        }

        public EventTask(String eventName, String eventValue) {
            super();

            this.type = "eventNameValue";
            this.eventKey = StringHelper.valueEventKey(eventName, eventValue);
            this.eventName = eventName;
            this.eventValue = eventValue;
        }

        public EventTask(String productId, String currencyCode, int quantity, double unitPrice) {
            super();

            this.type = "eventNameTransaction";
            this.eventKey = StringHelper.purchaseKey(productId, currencyCode, quantity, unitPrice);
            this.endpoint = trackerUrl + "/v0/purchase";
            this.productId = productId;
            this.currency = currencyCode;
            this.quantity = quantity;
            this.price = unitPrice;
        }

        public EventTask(String productId, String currencyCode, int quantity, double unitPrice, String receipt, String signature) {
            super();

            this.type = "eventNameTransactionData";
            this.eventKey = StringHelper.purchaseDataKey(productId, currencyCode, quantity, unitPrice);
            this.endpoint = trackerUrl + "/v0/purchase";
            this.productId = productId;
            this.currency = currencyCode;
            this.quantity = quantity;
            this.price = unitPrice;
            this.receipt = receipt;
            this.signature = signature;
        }

        public EventTask(String adNetwork, JSONObject impressionData) {
            super();

            if (adNetwork.equals("mopub")) {
                this.type = "eventAdImpressionDataMoPub";
            }
            this.type = "eventAdImpressionData";
            this.adNetwork = adNetwork;
            this.eventKey = StringHelper.adImpressionKey(adNetwork, impressionData, sessionId);
            this.endpoint = trackerUrl + "/v0/ad_impression";
            this.impressionData = impressionData;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            boolean success = false;
            try {
                // build the end point
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(endpoint);

                String resolvedEventName = eventName;
                if (eventName == null) {
                    resolvedEventName = "";
                }

                // fill the params
                Map<String, String> params = buildParams();
                // The event field is always present, and it is the empty string for purchases and
                // impressions, which carry no name. Fields added after buildParams fall outside
                // the signature, whose base uses only the six fields listed in sign.
                params.put("event", resolvedEventName);

                // A string value wins; an integer is sent only when it is non-zero and there is no
                // string value, so trackIntEvent with 0 sends no value field.
                if (eventValue == null && intValue != 0) {
                    params.put("value", Integer.toString(intValue));
                }

                if (eventValue != null) {
                    params.put("value", eventValue);
                }

                // Purchase fields are chosen by comparing the endpoint URL, which both purchase
                // constructors set; quantity and price go as Java's string forms, so a price of
                // 2.0 is sent as "2.0".
                if (endpoint.equals(trackerUrl + "/v0/purchase")) {
                    params.put("currency", currency);
                    params.put("product_id", productId);
                    params.put("quantity", String.valueOf(quantity));
                    params.put("price", String.valueOf(price));
                    if (receipt != null) {
                        params.put("receipt", receipt);
                    }
                    if (signature != null) {
                        params.put("signature", signature);
                    }
                }

                // Impression fields are added only when data was given.
                if(endpoint.equals(trackerUrl + "/v0/ad_impression")) {
                    if (impressionData != null) {
                        params.put("ad_revenue_network", adNetwork);
                        try {
                            Double revenue = impressionData.getDouble("publisher_revenue");
                            // Micro units are the revenue times one million; for example 0.5 gives
                            // 500000.0, which the format writes as 500000.
                            Double revenueMicro = revenue * 1e6;
                            // The pattern has no grouping separator and no minimum digits, so
                            // values are written without an exponent, grouping or trailing zeros.
                            // A failure while reading publisher_revenue skips both revenue fields,
                            // but the raw fields below are still copied.
                            DecimalFormat df = new DecimalFormat("################################################.###########################################");
                            String decimalStr = df.format(revenue);
                            if (decimalStr != null) {
                                params.put("mopub[publisher_revenue_decimal]", decimalStr);
                            }
                            String revenueMicroStr = df.format(revenueMicro);
                            if (revenueMicroStr != null) {
                                params.put("mopub[publisher_revenue_micro]", revenueMicroStr);
                            }
                        } catch (Exception e) {
                        }
                        // Every key of the impression JSON is copied as mopub[key], with its value
                        // as text.
                        Iterator<String> i = impressionData.keys();
                        while (i.hasNext()) {
                            String key = i.next();
                            params.put("mopub[" + key + "]", impressionData.getString(key));
                        }
                    }
                }

                // build the authorization header
                String encoding = Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                String auth = "Basic " + encoding;

                // add the authorization header
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                HttpClient client = new HttpClient();
                // Any exception, including one from the post, is swallowed and leaves success
                // false.
                success = client.post(urlBuilder.toString(), params, headers);
            } catch (Exception e) {
                /* connection failed */
            }

            return success;
        }

        /**
         * On success the key is dropped from both the queue and the throttle record, so the same
         * event can be sent again at once. On failure the item is parked again, unless its key is
         * already queued; no connect is started, so it waits for the next ConnectTask replay. Ad
         * impressions are not queued again.
         */
        @Override
        public void onPostExecute(Boolean success) {
            if (success) {
                removeQueued(eventKey);
                removeLastSent(eventKey);
            } else {
                if (TextUtils.equals(type, "eventName")) {
                    queueEvent(eventName);
                } else if (TextUtils.equals(type, "eventNameValue")) {
                    queueEventValue(eventName, eventValue);
                } else if (TextUtils.equals(type, "eventNameIntValue")) {
                    queueIntEvent(eventName, intValue);
                } else if (TextUtils.equals(type, "eventNameTransaction")) {
                    queueTransaction(productId, currency, quantity, price);
                } else if (TextUtils.equals(type, "eventNameTransactionData")) {
                    queueTransactionData(productId, currency, quantity, price, receipt, signature);
                }
            }
        }
    }

    /**
     * Posts one conversion value. conversion_value is put into the map before fillParams, so it is
     * already present in the map that requestParams.apply receives.
     */
    public class ConversionTask extends AsyncTask<Void, Void, Boolean> {
        public String eventKey;
        public Integer conversionValue;
        public Map<String, String> conversionParams;

        public ConversionTask(Integer conversionValue) {
            super();
            this.conversionValue = conversionValue;
            this.eventKey = StringHelper.intEventKey("requestConversionUpdate", conversionValue);
        }
        @Override
        public Boolean doInBackground(Void... voids) {
            Log.d("GaldeliaSDK", "Starting conversion task");

            // fill the params
            boolean success = false;
            try {
                String encoding = Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                String auth = "Basic " + encoding;

                // add the authorization header
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                HashMap<String, String> additionalParams = new HashMap<String, String>();
                additionalParams.put("conversion_value", conversionValue.toString());
                conversionParams = fillParams(additionalParams);

                HttpClient client = new HttpClient();
                success = client.post(trackerUrl + "/v0/conversion-values", conversionParams, headers);
            } catch (Exception e) {
                /* connection failed */
                e.printStackTrace();
            }

            return success;
        }

        /**
         * Success drops the parked entry and leaves the throttle record to expire. Failure parks
         * the value again unless its key is already there, and does not start a connect.
         */
        @Override
        public void onPostExecute(Boolean success) {
            if (success) {
                removeQueued(eventKey);
            } else if (!pendingEvents.containsKey(eventKey)) {
                pendingEvents.put(eventKey, new PendingEvent(eventKey, "requestConversionUpdate", conversionValue));
            }
        }
    }

    /**
     * Fetches install attribution from the user endpoint with a GET and hands the response to
     * handleInstallResponse; the first-launch flag is read before it is cleared, so the callback
     * learns whether this was the first lookup.
     */
    public class DeeplinkTask extends AsyncTask<InstallCallback, Void, String> {
        public final InstallCallback callback;

        public DeeplinkTask(InstallCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(InstallCallback... callback) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("galdeliaInstallPreferences", Context.MODE_PRIVATE);
            // Defaults to true, so the first lookup after install reports a first launch; the flag
            // is cleared with commit, which writes synchronously, before the request is made.
            boolean firstLaunch = sharedPrefs.getBoolean("galdeliaFirstLaunchKey", true);

            // When the startup state is not yet connected, the callback is stored and the task
            // sleeps 5000 ms on its pool thread, then makes the same request without checking the
            // state again.
            boolean isConnected = sdkState == null ? false : sdkState.connected.get();
            String response = null;
            if (isConnected) {
                if (firstLaunch) {
                    sharedPrefs.edit().putBoolean("galdeliaFirstLaunchKey", false).commit();
                }

                Map<String, String> p = buildParams();
                // The API key is added to the request params for this GET, alongside the
                // parameters built for the other requests.
                p.put("api_key", apiKey);
                HttpClient client = new HttpClient();
                response = client.get(trackerUrl + "/v0/user", p);
                if (response != null) {
                    // handleInstallResponse is called on this background thread and posts the
                    // callback to the main thread itself.
                    handleInstallResponse(this.callback, response, firstLaunch);
                }
            } else {
                installCallback = this.callback;
                try {
                    // An interrupt during the sleep skips the request and returns null, which
                    // onPostExecute treats as a failure.
                    Thread.sleep(5000);
                    if (firstLaunch) {
                        sharedPrefs.edit().putBoolean("galdeliaFirstLaunchKey", false).commit();
                    }

                    Map<String, String> p = buildParams();
                    p.put("api_key", apiKey);
                    HttpClient client = new HttpClient();
                    response = client.get(trackerUrl + "/v0/user", p);
                    if (response != null) {
                        handleInstallResponse(this.callback, response, firstLaunch);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        /**
         * Success means a non-empty JSON object. Otherwise the lookup is parked again under
         * eventGetDeeplink with the same callback, to be retried after the next successful
         * connect.
         */
        @Override
        public void onPostExecute(String response) {
            boolean success = false;
            try {
                if (response != null) {
                    JSONObject json = new JSONObject(response);
                    if (json.length() > 0) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                removeQueued("eventGetDeeplink");
            } else {
                queueDeeplink("eventGetDeeplink", callback);
            }
        }
    }

    /**
     * Runs on the SDK thread: starts the startup state while holding the startup lock, and keeps the
     * lock until the state is ready (at most waitMillis), so a connect made meanwhile waits and then
     * sends the referrer.
     */
    public static class StartupTask implements Runnable {
        /**
         * Upper bound in milliseconds on how long StartupTask waits for the startup state; the
         * field is static and mutable, so a change applies to every later run.
         */
        public static long waitMillis = 10 * 1000;

        private final GaldeliaSdk sdk;

        public StartupTask(GaldeliaSdk sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            synchronized (sdk.startupLock) {
                sdk.sdkState.start();
                long deadline = System.currentTimeMillis() + waitMillis;
                long left = waitMillis;
                // The loop handles spurious wakeups by recomputing the time left from a fixed
                // deadline: with waitMillis 10000, a wakeup 3000 ms in leaves 7000 ms, and the
                // wait ends when connected is true or left reaches zero or below.
                while (!sdk.sdkState.connected.get() && left > 0) {
                    try {
                        // wait releases startupLock until it returns, which lets StartupSignal
                        // take the lock to notify.
                        sdk.startupLock.wait(left);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait at once, whatever the state.
                        return;
                    }
                    left = deadline - System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * The startup state's onReady: wakes the StartupTask waiting on the SDK's startup lock.
     */
    public static class StartupSignal implements Runnable {
        private final GaldeliaSdk sdk;

        public StartupSignal(GaldeliaSdk sdk) {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            // notifyAll must be called while holding the monitor; it wakes the waiting
            // StartupTask, which then rechecks connected rather than trusting the wakeup.
            synchronized (sdk.startupLock) {
                sdk.startupLock.notifyAll();
            }
        }
    }
}
