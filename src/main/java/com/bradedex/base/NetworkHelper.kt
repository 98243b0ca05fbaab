package com.bradedex.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.os.PowerManager
import com.bradedex.utils.Logger
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.Locale
import java.util.zip.GZIPInputStream

class NetworkHelper {
    companion object {
        private val TAG = NetworkHelper::class.java.simpleName

        /**
         * Checks if connection to network is available. This asks ConnectivityManager, which responds basing on previously
         * obtained info from the operating system. No network connection is made.
         * From API level 23 on, a device in doze mode is considered the same
         * as a device not connected to a network.
         *
         * @param context valid, non-null `Application` or `Activity` context
         * @return `true` if the device is connected to network and not in doze mode. Returns `false` if the device is in doze mode
         * or if the device is not connected to network. If an exception happens, the connection state found so far is returned.
         * @see .isDeviceIdle
         */
        fun isNetworkAvailable(context: Context): Boolean {
            var isNetworkConnected = false
            try {
                val connectivityManager: ConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
                    isNetworkConnected = activeNetwork != null && activeNetwork.isConnected
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        // Doze mode does not exist below API level 23
                        return isNetworkConnected
                    }
                    // From API level 23 on
                    // check if connected, then check if in idle mode; if connected and not in idle mode return true, otherwise return false
                    return if (!isNetworkConnected) false else !isDeviceIdle()
                } else {
                    // if API level >= 29, then
                    // check if the active network has internet access, then check if in idle mode; if the network has internet access and the device is not in idle mode return true, otherwise return false
                    val network: Network? = connectivityManager.activeNetwork
                    val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
                    // NET_CAPABILITY_INTERNET says the network is meant to reach the internet, not
                    // that it has been validated. Null capabilities, such as with no active
                    // network, count as not connected.
                    isNetworkConnected = networkCapabilities !=
                            null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    return if (!isNetworkConnected) false else !isDeviceIdle()
                }
            } catch (e: Exception) {
                Logger.error(TAG, "SDK encountered unexpected error in checking network availability; ", e)
                // Holds whatever was last assigned before the failure, which is false if the
                // failure came before any check finished.
                return isNetworkConnected
            }
        }

        /**
         * Determines if the device is in doze mode.
         *
         * @return `true` if the device is in Doze|App Idle mode, `false` otherwise, if no application context
         * is available or if an exception happens
         */
        private fun isDeviceIdle(): Boolean {
            // Idle state is read through the SDK-wide application context, not the caller's; with
            // no such context the device counts as not idle, so a connected network reports as
            // available.
            val context: Context = SdkGlobals.appContext ?: return false
            try {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (powerManager.isDeviceIdleMode) {
                    return true
                }
            } catch (e: Exception) {
                Logger.error(
                    TAG,
                    "SDK encountered unexpected error in checking idle mode; ",
                    e
                )
            }
            return false
        }

        /**
         * Creates a query string from the provided `Map`.
         *
         *
         * The [Map] should have key of type[String] and value of type [String].
         * Each key, value pair in the created query string map will be added in the form of &lt;URLEncoded(key&gt;)=&lt;URLEncoded(value)&gt;.
         * where each pair will be separated by the delimiter provided by user.
         *
         * @param map [Map] containing the parameters to be added to query string
         * @param delimiter  [String] containing the delimiter which will separate different key-value pairs.
         * @return `String` containing URLEncoded( key ) "=" URLEncoded( value ) pairs separated by the provided delimiter.
         */
        fun buildQueryString(map: Map<String, String>, delimiter: String): String {
            val queryStringBuilder = StringBuilder()
            val entries: Set<Map.Entry<String, String>> = map.entries
            // Pairs follow the map's iteration order. For example, {"a b": "x&y", "k": "v"} with
            // "&" gives "a+b=x%26y&k=v". An empty map gives "".
            for (param: Map.Entry<String, String> in entries) {
                //If not the first entry, then append the delimiter
                if (queryStringBuilder.length > 0) {
                    queryStringBuilder.append(delimiter)
                }
                //URL encode the key and value put it in query string format
                queryStringBuilder.append(String.format(Locale.US, "%s=%s", encodeValue(param.key), encodeValue(param.value)))
            }
            return queryStringBuilder.toString()
        }

        /**
         * Performs URL encoding of the passed in string
         *
         * @param value A [String] which needs to be encoded so that it is safe to be used over http
         * @return A [String] which is encoded, or an empty [String] if encoding fails
         */
        private fun encodeValue(value: String): String {
            try {
                return URLEncoder.encode(value, "UTF-8")
            } catch (ex: UnsupportedEncodingException) {
                Logger.error(TAG, "Exception in encoding the url ", ex)
            }

            // On failure the pair still appears, as "key=" or "=value".
            return ""
        }

        /**
         * Trims keys and values of the map in place, dropping entries whose trimmed key or value is empty.
         */
        fun trimMap(map: MutableMap<String, String>?) {
            // A null map is left alone and nothing is reported.
            if (map != null) {
                // Results go into a separate map because changing keys while iterating would throw
                // ConcurrentModificationException. Trimmed keys can collide: with " a " -> "1" and
                // "a" -> "2", whichever comes later in iteration wins.
                val filteredMap: MutableMap<String, String> = mutableMapOf()

                for ((key, value) in map.entries) {
                    val trimmedValue: String = value.trim()
                    if (trimmedValue.isNotEmpty()) {
                        val trimmedKey: String = key.trim()
                        if (trimmedKey.isNotEmpty()) {
                            filteredMap[trimmedKey] = trimmedValue
                        }
                    }
                }

                map.clear()
                map.putAll(filteredMap)
            }
        }

        @Throws(IOException::class)
        fun readAllBytes(inputStream: InputStream): ByteArray {
            val outputStream = ByteArrayOutputStream()
            val buf = ByteArray(4096)
            // use closes only the output buffer; the input stream stays open and belongs to the
            // caller.
            return outputStream.use {
                var n: Int
                // Reads continue until read returns -1, and each chunk of up to 4096 bytes is
                // copied with its actual length n.
                while (-1 != inputStream.read(buf).also { n = it }) {
                    outputStream.write(buf, 0, n)
                }

                outputStream.toByteArray()
            }
        }

        fun closeConnection(connection: HttpURLConnection) {
            try {
                // Getting inputStream can itself throw IOException, for example on an HTTP error
                // status, so the getter sits inside the try as well.
                closeQuietly(connection.inputStream)
            } catch (e: IOException) {
                Logger.error(TAG, "Failed to close connection", e)
                closeQuietly(connection.errorStream)
                connection.disconnect()
            }

        }

        /**
         * Call [Closeable.close] and log failures without throwing.
         *
         * @param closeable the [Closeable] instance to be closed quitely.
         */
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    Logger.error(TAG, "closeSilently  Failed to close closable")
                }
            }
        }

        /**
         * This decompresses the given byte array. Byte array is expected to be a compressed gzip byte array.
         *
         * @param compressed the compressed byte array
         * @return returns the decompressed byte array
         */
        fun decompress(compressed: ByteArray?): ByteArray? {
            var bytesRead: ByteArray? = null
            if (compressed == null) {
                return null
            }
            val bais: ByteArrayInputStream = ByteArrayInputStream(compressed)
            var gzipis: GZIPInputStream? = null

            try {
                // The GZIPInputStream constructor already reads the gzip header, so input that is
                // not gzip fails here and leaves gzipis null; closeQuietly accepts that null.
                gzipis = GZIPInputStream(bais)
                bytesRead = readAllBytes(gzipis)
            } catch (ex: IOException) {
                Logger.error(TAG, "Failed to decompress response ", ex)
            } finally {
                // Close the streams.
                closeQuietly(bais)
                // Closing gzipis also closes bais; closing a ByteArrayInputStream twice has no
                // effect.
                closeQuietly(gzipis)
            }

            // Null when any IOException occurred, including a truncated or corrupt stream, so
            // callers cannot tell bad input from empty input.
            return bytesRead
        }
    }
}
