/*
 * Static helpers that join strings and numbers into text, forward that text to logging or
 * reporting objects, fill maps and shared preferences, and do small arithmetic steps. The class
 * holds no fields, so calls share no state and can come in any order. Many helpers append to a
 * StringBuilder the caller passes in, which mutates that builder; some then return its toString,
 * others return nothing and leave the caller to read the builder. Preference writers open an
 * editor, put one value and apply it.
 */
package app.strings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adcolony.sdk.e0;
import com.applovin.exoplayer2.l.q;
import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.w;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.adapters.LineMediationAdapter;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.internal.j_2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzcgt;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.inmobi.media.gj;
import com.inmobi.media.hk;
import com.ironsource.mediationsdk.adunit.a.d;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.sdk.utils.Logger;
import com.galrafen.calvenex.app.db.LocalDatabase;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.exception.ErrorResult;
import com.smaato.sdk.video.vast.parser.ParseError;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Each method is static and reads or writes only its arguments and the objects they reach.
 */
public class StringHelper {

    /**
     * The prefix becomes the message of a new Exception that wraps cause, and ParseError.buildFrom
     * turns it with source into an entry; errors must be a mutable list or add throws.
     */
    public static void addParseError(String prefix, Exception cause, String source, List errors) {
        errors.add(ParseError.buildFrom(source, new Exception(prefix, cause)));
    }

    public static String concatInt(String s, int i) { return s + i; }

    /**
     * Subtracts, then divides, then adds; for a=10, b=4, c=2, d=1 the result is 6/2+1 = 4.0. Float
     * division by zero throws nothing and gives Infinity, or NaN when a equals b.
     */
    public static float divideLerp(float a, float b, float c, float d) { return (a - b) / c + d; }

    /**
     * The zzh.zzh call runs first with the command's name, index and list; the item is then read
     * at i rather than index, and get throws IndexOutOfBoundsException when i is out of range.
     */
    public static Object getListItem(zzbl command, int index, List asList, int i) {
        zzh.zzh(command.name(), index, asList);
        return asList.get(i);
    }

    public static String concat2(String tag, String msg){ return tag+msg; }

    /**
     * CollectionsKt.last throws NoSuchElementException on an empty values list, and checkNotNull
     * then throws if the last element is null; name is only the label for the check on names.
     */
    public static Object unwrapList(ArrayList names, String name, ArrayList values) {
        Intrinsics.checkNotNullParameter(names, name);
        Object item = CollectionsKt.last(values);
        Intrinsics.checkNotNull(item);
        return item;
    }


    /**
     * The tag comes last in the argument list but is passed first to Logger.i; the message is
     * first, second and third joined in that order.
     */
    public static void logInfo(String first, String second, String third, String tag) {
        Logger.i(tag, new StringBuilder(first).append(second).append(third).toString());
    }

    public static long nowMillis() { return new Date().getTime(); }

    public static String concat3Builder(String a, String b, String c) { return new StringBuilder(a).append(b).append(c).toString(); }

    /**
     * Capacity only sizes the initial buffer; the builder still grows past it.
     */
    public static StringBuilder newBuilderWithCapacity(int capacity, String first) { return new StringBuilder(capacity).append(first); }

    /**
     * Values go in argument order, so (16, "a", 1, "b", 2) gives a builder holding "a1b2".
     */
    public static StringBuilder newBuilderWithValues(int capacity, String s, int i, String timestamp, int period) {
        return new StringBuilder(capacity).append(s).append(i).append(timestamp).append(period);
    }

    public static StringBuilder newBuilder(String a) { return new StringBuilder().append(a); }

    public static StringBuilder newBuilderChar(String a, char b) { return new StringBuilder().append(a).append(b); }

    public static StringBuilder newBuilderIntString(String s, int i, String timestamp) {
        return new StringBuilder().append(s).append(i).append(timestamp);
    }

    public static StringBuilder newBuilderLongString(String s, long period, String timestamp) {
        return new StringBuilder().append(s).append(period).append(timestamp);
    }

    /**
     * The message and error are handed to zzcgt.zzg, and a new RemoteException with neither
     * message nor cause is returned, not thrown.
     */
    public static RemoteException remoteException(String msg, Throwable error) {
        zzcgt.zzg(msg, error);
        return new RemoteException();
    }

    public static String concat3(String tag, String msg, String msg2){ return tag+msg+msg2; }

    /**
     * The caller's builder keeps s1 and s2 after the call, so reusing it carries that text into
     * later output.
     */
    public static String concat(StringBuilder sb, String s1, String s2) { sb.append(s1); sb.append(s2); return sb.toString(); }

    public static String appendThree(StringBuilder sb, String action, String source, String target) {
        sb.append(action); sb.append(source); sb.append(target); return sb.toString();
    }

    public static String appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a); sb.append(b); sb.append(c); sb.append(d); return sb.toString();
    }

    /**
     * append(boolean) writes "true" or "false", so true with ';' adds "true;" to whatever sb
     * already holds.
     */
    public static String appendBooleanChar(StringBuilder sb, boolean value, char suffix) {
        sb.append(value); sb.append(suffix); return sb.toString();
    }

    /**
     * If the throwable has no localized message, StringBuilder appends the text "null".
     */
    public static String appendLocalizedMessage(Throwable error, StringBuilder sb) {
        sb.append(error.getLocalizedMessage()); return sb.toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription()); sb.append(suffix); return sb.toString();
    }

    /**
     * Arrays.copyOf keeps the first count arguments, pads with nulls when count exceeds the array
     * length, and throws NegativeArraySizeException for a negative count; String.format uses the
     * default locale.
     */
    public static String formatChecked(Object[] args, int count, String format, String name) {
        String result = String.format(format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(result, name);
        return result;
    }

    public static String concat4(String source, String first, String second, String target) {
        return source + first + second + target;
    }

    /**
     * Keys are Class objects and values are byte arrays from getBytes with the platform default
     * charset; a key already present has its value replaced.
     */
    public static void putEncodedPair(String ad, HashMap content, Class<?> keyA, String floorPrice, Class<?> keyB) {
        content.put(keyA, ad.getBytes());
        content.put(keyB, floorPrice.getBytes());
    }

    /**
     * The listener is appended through its toString, then source and the finished text go to
     * reporter.b.
     */
    public static void appendAndReport(StringBuilder sb, MaxAdListener listener, w reporter, String source) {
        sb.append(listener);
        reporter.b(source, sb.toString());
    }
    public static void append4(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a); sb.append(b); sb.append(c); sb.append(d);
    }

    public static String concat5(String s1, String s2, String s3, String s4, String s5) {
        return s1 + s2 + s3 + s4 + s5;
    }

    /**
     * Nothing is returned; for ("file", ':', "12") the caller's builder gains "file:12".
     */
    public static void appendSeparated(StringBuilder sb, String source, char separator, String position) {
        sb.append(source); sb.append(separator); sb.append(position);
    }

    public static String concatType(String a, Type type) { return a + type; }

    public static void appendLongText(StringBuilder sb, String timestamp, long period, String suffix) {
        sb.append(timestamp); sb.append(period); sb.append(suffix);
    }

    public static String appendIntChar(StringBuilder sb, int i, char suffix) {
        sb.append(i); sb.append(suffix); return sb.toString();
    }

    /**
     * The builder keeps timestamp and name, and its whole content, not just these two parts, is
     * logged through tag.verbose.
     */
    public static void appendAndVerbose(StringBuilder sb, String timestamp, String name, IronLog tag) {
        sb.append(timestamp); sb.append(name); tag.verbose(sb.toString());
    }

    public static String appendIntString(StringBuilder sb, int i, String name) {
        sb.append(i); sb.append(name); return sb.toString();
    }

    public static String appendLongString(StringBuilder sb, long value, String suffix) {
        sb.append(value); sb.append(suffix); return sb.toString();
    }

    public static void append3(StringBuilder sb, String timestamp, String s, String s1) {
        sb.append(timestamp); sb.append(s); sb.append(s1);
    }

    /**
     * Int addition wraps on overflow, so Integer.MAX_VALUE plus 1 plus 0 plus 0 gives
     * Integer.MIN_VALUE.
     */
    public static int sumInts(int a, int b, int c, int d) { return a + b + c + d; }

    public static String appendStringChar(StringBuilder sb, String s, char expected) {
        sb.append(s); sb.append(expected); return sb.toString();
    }

    /**
     * The JSONException is wrapped in a new hk and passed to callback.a; reportError2 does the
     * same for any Exception.
     */
    public static void reportError(JSONException e, gj callback) { callback.a(new hk(e)); }

    public static String concat4Mixed(String a, int first, String b, int second) { return a + first + b + second; }

    public static String concat5Mixed(String a, int first, String b, int second, String c) {
        return a + first + b + second + c;
    }

    /**
     * from is only checked for null and then not read; values and a consumer that adds its items
     * to first are handed to onNotNull.
     */
    public static void addAllIfPresent(List from, List first, List values) {
        Objects.requireNonNull(from);
        com.smaato.sdk.core.util.Objects.onNotNull(values, items -> first.addAll(items));
    }

    public static String appendObjectString(StringBuilder sb, Object source, String message) {
        sb.append(source); sb.append(message); return sb.toString();
    }

    public static String concatLong(String a, long timestamp) { return a + timestamp; }

    public static String concatIntString(String a, int value, String b) { return a + value + b; }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) { return prefix + fragment + suffix; }

    /**
     * Integer division truncates before the offset is added: i=7, factor=3, divisor=2, offset=1
     * gives 21/2 = 10, then 11. A zero divisor throws ArithmeticException.
     */
    public static int scaleOffset(int i, int factor, int divisor, int offset) { return (i * factor) / divisor + offset; }

    public static void reportError2(Exception e, gj callback) { callback.a(new hk(e)); }

    /**
     * The tag is the last parameter; the logged text is the message followed by the decimal value.
     */
    public static void logDebugMessage(String message, int value, String tag) { q.c(tag, message + value); }

    public static void reportConcat(String message, String a, w reporter, String source) {
        reporter.b(source, message + a);
    }

    public static void reportConcat3(String first, String second, String third, w reporter, String source) {
        reporter.b(source, first + second + third);
    }

    public static void reportConcat2(String message, String a, String source) {
        q.c(source, message + a);
    }

    public static void logDebug(String message, String suffix, String tag) {
        Log.d(tag, message + suffix);
    }

    /**
     * Math.sin takes radians, so an angle of 0 returns just the offset.
     */
    public static double sinScaled(double angle, double scale, double offset) {
        return (Math.sin(angle) * scale) + offset;
    }

    public static StringBuilder newBuilder2(String first, String second) { return new StringBuilder().append(first).append(second);
    }

    /**
     * The bias is added before the factor applies: x=2, scale=3, bias=1, factor=0.5 gives 3.5.
     */
    public static double scaleAffine(double x, double scale, double bias, double factor) { return (x * scale + bias) * factor;
    }

    public static StringBuilder newBuilder3(String message, String action, String timestamp) { return new StringBuilder().append(message).append(action).append(timestamp);
    }

    /**
     * A null context throws before any resource is read, with name used as the label in that
     * check.
     */
    public static DisplayMetrics displayMetrics(Context context, String name) { Intrinsics.checkNotNullParameter(context, name);
        return context.getResources().getDisplayMetrics();
    }

    public static StringBuilder newBuilder5(String source, String first, String second, String target, String payload) {
        return new StringBuilder().append(source).append(first).append(second).append(target).append(payload);
    }

    /**
     * addRule(int) sets the rule without an anchor view, such as aligning to a parent edge.
     */
    public static RelativeLayout.LayoutParams layoutParams(int width, int height, int rule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(rule);
        return params;
    }

    /**
     * A new mutable HashMap is returned on each call, so callers may add more entries.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap result = new HashMap();
        result.put(key, value);
        return result;
    }

    public static e0.a adRequest(String language) { return new e0.a().a(language);
    }

    /**
     * key "a" has hashCode 97, so number 3 and key2 2 give (97+3)*2 = 200; int overflow wraps.
     */
    public static int hashTimes(String key, int number, int key2) { return(key.hashCode() + number) * key2;
    }

    public static e0.a adRequestWithParam(String language, String id) { return new e0.a().a(language).a(id);
    }

    /**
     * The copy is taken first, so later changes to parameters do not show through the returned
     * view; put or remove on the result throws UnsupportedOperationException.
     */
    public static Map unmodifiableCopy(HashMap parameters) {
        return Collections.unmodifiableMap(new HashMap(parameters));
    }

    public static String appendSimpleName(Class klass, StringBuilder sb, String error) {
        sb.append(klass.getSimpleName()); sb.append(error); return sb.toString();
    }

    /**
     * The simple name is written twice: klass Foo with "/" and "!" adds "Foo/Foo!".
     */
    public static String appendSimpleNamePair(Class klass, StringBuilder sb, String before, String after) {
        sb.append(klass.getSimpleName()); sb.append(before);
        sb.append(klass.getSimpleName()); sb.append(after);
        return sb.toString();
    }

    /**
     * The time is converted to milliseconds before boxing, so 2 SECONDS becomes 2000;
     * TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing.
     */
    public static b toMillisParam(TimeUnit unit, long timestamp, String source) { return b.a(source, Long.valueOf(unit.toMillis(timestamp)));
    }

    /**
     * A fresh empty JSONArray is passed as the default for JsonUtils.getJSONArray.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        return JsonUtils.getJSONArray(json, key, new JSONArray());
    }

    /**
     * The binder must be read before recycle; the parcel goes back to the pool and must not be
     * used by the caller afterwards.
     */
    public static IObjectWrapper readBinder(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * key is passed to the StringBuilder constructor as its capacity and is not appended, so key
     * 16, key2 "x", number 5 logs "x5".
     */
    public static void logWarn(int key, String key2, int number, String tag) { android.util.Log.w(tag, new StringBuilder(key).append(key2).append(number).toString());
    }

    /**
     * t is the throwable logged under id, while the returned ErrorResult wraps result.
     */
    public static ErrorResult logAndWrap(String id, Throwable t, Throwable result) {
        StabilityHelper.logException(id, t);
        return new ErrorResult<>(result);
    }

    /**
     * Integer.toHexString writes negatives in two's complement, so 255 gives "ff" and -1 gives
     * "ffffffff".
     */
    public static void appendHex(int key, StringBuilder sb, String key2) {
        sb.append(Integer.toHexString(key)); sb.append(key2);
    }

    public static Object getBundleValue(Bundle bundle, String type, String mimeType, String errorMessage, String msg) {
        Intrinsics.checkNotNullParameter(bundle, type);
        Intrinsics.checkNotNullParameter(mimeType, errorMessage);
        // The value is looked up by msg; type, mimeType and errorMessage are only passed to Intrinsics.checkNotNullParameter.
        return bundle.get(msg);
    }

    /**
     * Pairs are versionName to versionCode, region to fingerprint, hardware to sdkInt, and key to
     * buildID; if two key strings are equal, the later put overwrites the earlier value.
     */
    public static void putIntValues(int versionCode, HashMap target, String versionName, int fingerprint, String region, int sdkInt, String hardware, int buildID, String key) {
        target.put(versionName, versionCode);
        target.put(region, fingerprint);
        target.put(hardware, sdkInt);
        target.put(key, buildID);
    }

    /**
     * The text is g_2.b of the wrapper, then id, then the Bundle's toString, and it goes with
     * target to source.c.
     */
    public static void appendMediationLabel(com.applovin.impl.mediation.g_2 wrapper, StringBuilder sb, String id, Bundle errorInfo, w source, String target) {
        sb.append(com.applovin.impl.mediation.g_2.b(wrapper));
        sb.append(id);
        sb.append(errorInfo);
        source.c(target, sb.toString());
    }

    /**
     * Offset first, then scale, then shift: x=5, a=1, k=2, b=3 gives 4*2+3 = 11.
     */
    public static float lerpFloat(float x, float a, float k, float b) {
        return (x - a) * k + b;
    }

    public static void appendFormatLabel(MaxAdFormat format, StringBuilder sb, String source) {
        sb.append(format.getLabel());
        sb.append(source);
    }

    public static String buildString(int capacity, String timestamp, int period) {
        return new StringBuilder(capacity).append(timestamp).append(period).toString();
    }

    /**
     * The slot id comes first, then source, and the builder's whole content is sent to
     * adapter.log.
     */
    public static void logSlotId(FiveAdInterface fi, StringBuilder sb, String source, LineMediationAdapter adapter) {
        sb.append(fi.getSlotId());
        sb.append(source);
        adapter.log(sb.toString());
    }

    /**
     * Capacity is not written out; (16, "a", 1, "b", 2) returns "a1b2".
     */
    public static String buildString5(int capacity, String action, int timestamp, String name, int period) {
        return new StringBuilder(capacity).append(action).append(timestamp).append(name).append(period).toString();
    }

    /**
     * target.getClass() throws NullPointerException for a null target before errorCode.b() is
     * evaluated.
     */
    public static void callback(com.five_corp.ad.k_2 target, j_2 errorCode) { target.getClass();
        target.a(errorCode.b());
    }

    /**
     * A leading space separates this text from what sb holds; a missing adapter or layout manager
     * appears as "null" in the concatenation.
     */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    /**
     * "abc" with 2 and 1 gives 3+2+1 = 6.
     */
    public static int lengthSum(String source, int i, int extra) { return source.length() + i + extra; }

    /**
     * The format label, first, the slot id and second are appended in that order, and the
     * builder's full content is returned.
     */
    public static String appendFormatSlot(MaxAdFormat format, StringBuilder sb, String first, FiveAdInterface fi, String second) {
        sb.append(format.getLabel()); sb.append(first);
        sb.append(fi.getSlotId()); sb.append(second);
        return sb.toString();
    }

    /**
     * Each call makes a new inner a tied to owner and replaces any value already stored under key.
     */
    public static void putAdapterEntry(d owner, int positionX, int positionY, Map map, com.ironsource.mediationsdk.adunit.a.b key) {
        map.put(key, owner.new a(positionX, positionY));
    }

    /**
     * The editor is checked non-null under the label edit; apply updates the in-memory preferences
     * at once and writes to disk in the background, with no result reported.
     */
    public static void putIntPref(LocalDatabase tutorialCompletedLevel, String edit, String hasTutorials, int isFirstTutorialAdded) {
        SharedPreferences.Editor editor = tutorialCompletedLevel.getPrefs().edit();
        Intrinsics.checkNotNullExpressionValue(editor, edit);
        editor.putInt(hasTutorials, isFirstTutorialAdded);
        editor.apply();
    }

    /**
     * Same sequence as putIntPref, storing a boolean under the given key.
     */
    public static void putBooleanPref(LocalDatabase isFirstTutorialAdded, String edit, String isAppTrackingAccepted, boolean d) {
        SharedPreferences.Editor editor = isFirstTutorialAdded.getPrefs().edit();
        Intrinsics.checkNotNullExpressionValue(editor, edit);
        editor.putBoolean(isAppTrackingAccepted, d);
        editor.apply();
    }

    /**
     * A null value passed to putString removes the key instead of storing text.
     */
    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Keys of the tracker SDK's throttle and pending queue. Each kind has its own prefix or
    // infix, so a plain event, a valued event and a purchase never share a key.

    public static String intEventKey(String eventName, int value) { return eventName + ".int." + value; }

    /**
     * ("level", "3") gives "level.value.3".
     */
    public static String valueEventKey(String eventName, String value) { return eventName + ".value." + value; }

    /**
     * The price is written by Double's toString, so ("gem", "USD", 2, 1.0) gives
     * "purchase.gem.USD.2.1.0".
     */
    public static String purchaseKey(String productId, String currency, int quantity, double price) {
        return "purchase." + productId + "." + currency + "." + quantity + "." + price;
    }

    /** Differs from purchaseKey, so a purchase with receipt data queues apart from one without. */
    public static String purchaseDataKey(String productId, String currency, int quantity, double price) {
        // The same inputs give "purchaseData.gem.USD.2.1.0".
        return "purchaseData." + productId + "." + currency + "." + quantity + "." + price;
    }

    /** Null parts are written as "null". */
    public static String adImpressionKey(String adNetwork, JSONObject impressionData, String sessionId) {
        // The impression data is written as compact JSON text from JSONObject.toString, so the key
        // can contain braces, quotes and more dots.
        return "adImpression." + adNetwork + "." + impressionData + "." + sessionId;
    }
}
