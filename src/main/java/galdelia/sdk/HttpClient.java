/*
 * Sends form-encoded POSTs and query-string GETs over HttpURLConnection, turning every exception
 * into false or null. Both methods share encode for the parameters, readBody for the answer and
 * timeoutMillis for each connection, and they always disconnect in finally.
 */
package galdelia.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the tracker requests: form-encoded POSTs that count as sent on a 2xx answer, and GETs
 * with the parameters in the query that return the body of a 2xx answer, else null.
 */
public class HttpClient {
    /**
     * Applied to connecting and to each read separately, so a slow answer can take longer than 10
     * s overall.
     */
    public int timeoutMillis = 10 * 1000;

    public boolean post(String url, Map<String, String> params, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            // Parameters are encoded before connecting, so an encoding failure opens no
            // connection.
            byte[] body = encode(params).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            // The body is read and dropped, and only the status decides the result: 204 gives
            // true, while 404 reads the error stream and gives false.
            readBody(code, connection);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String get(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            // Example: a url ending in ?a=1 with b = "x y" becomes ...?a=1&b=x+y; with no kept
            // parameters the url is used as is, with no trailing ?.
            String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(full).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            String body = readBody(code, connection);
            // A non-2xx answer gives null even when it has a body.
            return code >= 200 && code < 300 ? body : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Null params give an empty string, which post sends as an empty body and get leaves off
        // the url.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are skipped, and & goes only between kept entries,
            // in the map's iteration order.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String readBody(int code, HttpURLConnection connection) throws Exception {
        // Codes from 400 up read the error stream, which may be null, and then the body is empty.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the answer declares.
        return buffer.toString("UTF-8");
    }
}
