/*
 * A POST request that sends a JSONObject as a UTF-8 application/json body and hands the raw
 * response string to its listener.
 */
package app.network

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class JsonBodyRequest(
    private val body: JSONObject,
    url: String?,
    listener: Response.Listener<String?>?,
    errorListener: Response.ErrorListener?
) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    /**
     * The body is serialised on each call, so changes made to it before sending are included.
     */
    override fun getBody(): ByteArray {
        return body.toString().toByteArray(Charsets.UTF_8)
    }

    override fun getBodyContentType(): String {
        return "application/json"
    }

}
