/*
 * Computes the SHA-1 fingerprint of the running app's signing certificate as colon-separated
 * uppercase hex. getCertificateSHA1Fingerprint reads the package signatures through PackageManager
 * and parses the first one as an X.509 certificate. It hashes the certificate's encoded form and
 * passes the digest bytes to toColonHex for formatting. Each step sits in its own try block that
 * logs failures through Log.error under TAG.
 */
package com.bradedex.utils.devices

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.bradedex.utils.Log
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale

class DevicesUtils {


    companion object {
        private val TAG = "DevicesUtils"


        /**
         * 字节数组 --> 16进制字符串(冒号分割)
         */
        private fun toColonHex(bs: ByteArray): String {
            // Each byte becomes two hex digits, with a colon between bytes. For example, bytes
            // [10, -1] give "0A:FF", and an empty array gives an empty string.
            val sb = StringBuilder(bs.size * 2)
            for (i in bs.indices) {
                // Bytes are sign-extended to Int, so -1 yields "ffffffff" and 10 yields "a". The
                // when below pads single digits and keeps only the last two characters of longer
                // strings.
                var tmp = Integer.toHexString(bs[i].toInt())
                when (tmp.length) {
                    1 -> {
                        tmp = "0$tmp"
                    }
                    2 -> {

                    }
                    else -> {
                        tmp = tmp.substring(tmp.length - 2, tmp.length)
                    }

                }
                tmp = tmp.uppercase(Locale.getDefault())
                sb.append(tmp)
                if (i < bs.size - 1) {
                    sb.append(':')
                }
            }
            return sb.toString()
        }


        /**
         * 获取 SHA1 指纹证书
         */
        fun getCertificateSHA1Fingerprint(context: Context?): String? {
            // A null context returns an empty string. Any exception later leaves hexString null
            // and returns null, so callers can see two different non-fingerprint results.
            if (context == null) return ""
            var hexString: String? = null
            try {
                val pm: PackageManager = context.packageManager
                val packageName: String = context.packageName
                // PackageInfo.signatures is only filled in when GET_SIGNATURES is requested.
                val flags: Int = PackageManager.GET_SIGNATURES
                var packageInfo: PackageInfo? = null
                try {
                    packageInfo = pm.getPackageInfo(packageName, flags)
                } catch (exception: Exception) {
                    Log.error(TAG, "getCertificateSHA1Fingerprint getPackageInfo err", exception)
                }

                //Get all the signature arrays publish   根据包数组大小返回签名数组,因为证书和公钥等放到签名数组中了,
                //正常情况下只有一个签名对,获取0下标内容
                val signatureArray = packageInfo!!.signatures
                // Only index 0 is used, so a package with several signatures yields the
                // fingerprint of the first one alone.
                val signature = signatureArray[0]
                //将Signature转换为InputStream
                val input: InputStream = ByteArrayInputStream(signature.toByteArray())
                //证书工厂类
                var cf: CertificateFactory? = null
                try {
                    cf = CertificateFactory.getInstance("X509")
                } catch (exception: Exception) {
                    Log.error(TAG, "getCertificateSHA1Fingerprint X509 err", exception)
                }

                //X509证书，X.509是一种非常通用的证书格式
                var c: X509Certificate? = null
                try {
                    c = cf?.generateCertificate(input) as X509Certificate
                } catch (exception: Exception) {
                    Log.error(TAG, "getCertificateSHA1Fingerprint X509Certificate err", exception)
                }


                try {
                    val md: MessageDigest = MessageDigest.getInstance("SHA1")
                    // The hash covers the certificate's whole encoded form, not only its public
                    // key.
                    val publicKey = md.digest(c?.encoded)
                    hexString = toColonHex(publicKey)
                    return hexString
                }catch (e: Throwable) {
                    Log.error(TAG, "getCertificateSHA1Fingerprint md.digest err", e)
                }
            } catch (e: Throwable) {
                Log.error(TAG, "getCertificateSHA1Fingerprint err", e)
            }
            return hexString
        }


    }

}
