/*
 * Builds a text fingerprint of the app's signing certificates by SHA-1 hashing each one and
 * Base64-encoding the result. Several certificates give "h1:h2"; no certificates, an unknown
 * package or a missing SHA-1 algorithm give "".
 */
package com.facebook.internal.f0

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object a {
    @JvmStatic
    fun a(ctx: Context): String {
        val appSignatureHashBuilder = StringBuilder()
        try {
            val pkgInfo = ctx.packageManager.getPackageInfo(
                ctx.packageName,
                PackageManager.GET_SIGNATURES
            )
            val signatures = pkgInfo.signatures
            val messageDigest = MessageDigest.getInstance("SHA1")
            val len = signatures.size
            for (i in 0 until len) {
                messageDigest.update(signatures[i].toByteArray())
                // digest() also resets the MessageDigest, so each certificate is hashed on its own
                // rather than chained onto the previous ones.
                val digest = messageDigest.digest()
                appSignatureHashBuilder.append(Base64.encodeToString(digest, Base64.DEFAULT))
                appSignatureHashBuilder.append(":")
            }
            if (appSignatureHashBuilder.isNotEmpty()) {
                // Drops the trailing ":" added after the last hash. The guard keeps an empty
                // builder from getting a negative length.
                appSignatureHashBuilder.setLength(appSignatureHashBuilder.length - 1)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
        return appSignatureHashBuilder.toString()
    }
}
