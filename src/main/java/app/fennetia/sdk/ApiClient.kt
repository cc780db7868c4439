/*
 * Builds one OkHttp client and a Retrofit instance on it that carry a session cookie across calls.
 * After each response, the Set-Cookie headers are cut down to their name=value parts and committed
 * to shared preferences. Before each request, that stored string is read back and sent as a Cookie
 * header. Both interceptors use the same preference file and key, so the cookie outlives this
 * object and is shared by every ApiClient built on the same context. Retrofit decodes response
 * bodies with Gson.
 */
package app.fennetia.sdk

import android.content.Context
import androidx.core.content.edit
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(private val mContext: Context, baseUrl: String, timeoutSeconds: Long = 5) {
    val retrofit: Retrofit
    val httpClient: OkHttpClient

    init {
        val builder = OkHttpClient.Builder().let {
            it.addInterceptor(
                RequestCookieInterceptor()
            )
            it.addInterceptor(
                ResponseCookieInterceptor()
            )
            // The one timeoutSeconds value sets both the connect and the read limit.
            it.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            it.readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            it
        }

        httpClient = builder.build()

        retrofit = Retrofit.Builder().let {

            it.addConverterFactory(GsonConverterFactory.create())

            it.client(httpClient)
            it.baseUrl(baseUrl)
            it.build()
        }
    }

    /**
     * Returns null until a response has set a cookie, and in that case the request interceptor
     * adds no header.
     */
    private fun getCookie() = mContext.getSharedPreferences(
        "FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE",
        Context.MODE_PRIVATE
    )?.getString("COOKIE", null)

    inner class RequestCookieInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            val newRequest = originalRequest.newBuilder().apply {
                val cookie = getCookie()
                if (cookie != null) {
                    addHeader("Cookie", cookie)
                }
            }.build()

            return chain.proceed(newRequest)
        }
    }

    inner class ResponseCookieInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // The request proceeds first, and the cookie is saved only once response headers
            // arrive. For example, "a=1; Path=/" and "b=2; HttpOnly" become "a=1; b=2". With no
            // Set-Cookie header the stored value stays. Any non-empty set replaces the whole
            // string, so cookies missing from this response are dropped.
            val originalResponse = chain.proceed(chain.request())
            originalResponse.headers("Set-Cookie")
                .takeIf { it.isNotEmpty() }
                ?.joinToString(separator = "; ") {
                    it.split(";")[0]
                }?.also { cookieString ->
                    mContext.getSharedPreferences("FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE", Context.MODE_PRIVATE)
                        .edit(commit = true) {
                            putString("COOKIE", cookieString)
                        }
                }

            return originalResponse
        }
    }


}
