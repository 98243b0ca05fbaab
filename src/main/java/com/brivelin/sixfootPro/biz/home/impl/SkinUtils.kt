/*
 * Keeps a downloaded UI skin in the app cache's "skin" folder and publishes it through
 * SkinLiveData. loadSkin first parses any cached theme.json so it shows immediately and supplies
 * resource_ver, then requests a version check. A non-empty path in the reply starts a background
 * download. The archive is unzipped into a sibling "skin_new" folder, which replaces the skin
 * folder only if it contains theme.json, and the parsed result is published on the UI thread.
 */
package com.brivelin.sixfootPro.biz.home.impl

import android.text.TextUtils

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.home.beans.SkinResource
import com.brivelin.sixfootPro.biz.home.beans.SkinResourceBean
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.utils.Decompress
import com.brivelin.sixfootPro.utils.FileLogUtils
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService

import org.velrolor.osm.views.util.StreamUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import retrofit2.Call

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

object SkinUtils {
    /**
     * Evaluated when the object is first used, so SixfootApp must already be initialised by then.
     */
    val skinDir=File(SixfootApp.getInstance().cacheDir, "skin")

    fun loadSkin(){
        // version of the locally cached skin, empty when none is usable
        var resourceVersion = ""
        if (skinDir.exists()) {
            val localResourceContent = FileLogUtils.getFileString(File(skinDir, "theme.json"))
            if (!TextUtils.isEmpty(localResourceContent)) {
                try {
                    val skin =
                        GsonSingleton.getGson().fromJson(localResourceContent, SkinResourceBean::class.java)
                    resourceVersion = skin.resource_ver
                    SkinLiveData.instance.setSkinResource(skin)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A corrupt cache is deleted and observers receive null, so the check below
                    // goes out with an empty version.
                    FilePathUtils.deleteDirectory(skinDir)
                    SkinLiveData.instance.setSkinResource(null)
                }
            }
        }

        // Called on every loadSkin, with or without a cache; only a reply carrying a non-empty
        // path leads to a download.
        APIService.create().checkResourceVersion(resourceVersion)
            .enqueue(object : APICallback<ResponseDataT<SkinResource>>() {
                override fun onSuccess(response: ResponseDataT<SkinResource>) {
                    if (!TextUtils.isEmpty(response.data.path)) {
                        downloadResource(response.data.path)
                    }
                }

                // Failure and finish are ignored, leaving whatever skin was published from the
                // cache.
                override fun onFailure(call: Call<ResponseDataT<SkinResource>>, t: Throwable?) {
                }

                override fun onFinish() {
                }
            })
    }

    private fun downloadResource(path: String) {
        doAsync {
            val input: InputStream = BufferedInputStream(URL(path).openStream(), 30 * 1024)
            val downloadResource = File(FilePathUtils.getTempFolder(), "skin.zip")
            val out: OutputStream = BufferedOutputStream(
                FileOutputStream(downloadResource, false) as OutputStream,
                30 * 1024
            )
            // Both streams are closed by use before unzipping, so skin.zip is complete on disk
            // when Decompress reads it.
            input.use { out.use {
                StreamUtils.copy(input,out)
                out.flush()
            } }
            // Unpacking into a separate folder keeps the current skin intact if the archive yields
            // no theme.json.
            val stagingDir = File(skinDir.parentFile, "skin_new")
            FilePathUtils.deleteDirectory(stagingDir)
            stagingDir.mkdirs()
            val decompress = Decompress(downloadResource.absolutePath, stagingDir.absolutePath+"/")
            decompress.unzip()
            val content = FileLogUtils.getFileString(File(stagingDir, "theme.json"))
            if (!TextUtils.isEmpty(content)) {
                FilePathUtils.deleteDirectory(skinDir)
                stagingDir.renameTo(skinDir)
            }
            uiThread {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        val localResource =
                            GsonSingleton.getGson().fromJson(content, SkinResourceBean::class.java)
                        SkinLiveData.instance.setSkinResource(localResource)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A theme.json that fails to parse removes the just-installed folder,
                        // while observers keep their previous value.
                        FilePathUtils.deleteDirectory(skinDir)
                    }
                }
            }
            }
        }
}
