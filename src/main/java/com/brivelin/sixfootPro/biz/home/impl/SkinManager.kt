/*
 * Keeps an app skin in a "skin" folder under the cache directory and keeps SkinResourceLiveData in
 * step with it. refreshSkin applies the cached theme.json, then sends its resource_ver to
 * checkResource, and SkinResourceCallback passes any returned path to downloadSkin. downloadSkin
 * fetches the archive on a background thread, checks it, unpacks it into a staging folder and
 * swaps that folder in, then publishes the parsed theme on the UI thread.
 */
package com.brivelin.sixfootPro.biz.home.impl

import android.text.TextUtils

import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.home.beans.SkinResourceBean
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.utils.Decompress
import com.brivelin.sixfootPro.utils.FileLogUtils
import com.brivelin.v2.ApiService

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.zip.ZipFile

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object SkinManager {

    /**
     * Resolved once, on first use of the object, so SixfootApp must already have an instance by
     * then.
     */
    private val skinDir = File(SixfootApp.getInstance().cacheDir, "skin")

    fun getSkinDir(): File {
        return skinDir
    }

    // Applies the cached skin, then asks the server for a resource newer than its version
    fun refreshSkin() {
        // Stays empty when no skin is cached or theme.json is empty, and it is still sent to the
        // server in that case.
        var resourceVer = ""
        if (skinDir.exists()) {
            val json = FileLogUtils.getFileString(File(skinDir, "theme.json"))
            if (!TextUtils.isEmpty(json)) {
                try {
                    val skinRes = GsonSingleton.getGson().fromJson(json, SkinResourceBean::class.java)
                    resourceVer = skinRes.resource_ver
                    SkinResourceLiveData.updateSkin(skinRes)
                } catch (e: Exception) {
                    // A theme.json that cannot be parsed leads to the whole skin folder being
                    // deleted and null being published.
                    e.printStackTrace()
                    FilePathUtils.deleteDirectory(skinDir)
                    SkinResourceLiveData.updateSkin(null)
                }
            }
        }

        ApiService.getService().checkResource(resourceVer).enqueue(SkinResourceCallback())
    }

    // Downloads the skin archive, replaces the skin folder with its contents and applies it
    fun downloadSkin(url: String) {
        doAsync {
            val inputStream = BufferedInputStream(URL(url).openStream(), 1024 * 30)
            val skinFile = File(FilePathUtils.getTempFolder(),"skin.zip")
            val outputStream = BufferedOutputStream(FileOutputStream(skinFile, false), 1024 * 30)
            inputStream.use {
                outputStream.use {
                    org.b.a.b.a.b_2.a(inputStream, outputStream)
                    outputStream.flush()
                }
            }

            // Unpacked beside the skin folder first, so an archive that is rejected or has no
            // theme.json leaves the current skin in place.
            val stagingDir = File(skinDir.parentFile, "skin_new")
            // Any entry resolving outside the staging folder, such as a name like ../x, stops the
            // whole update before anything is unpacked.
            if (!entriesStayInside(skinFile, stagingDir)) {
                return@doAsync
            }

            // Removes leftovers from an earlier staging run so their files cannot mix into the new
            // skin.
            FilePathUtils.deleteDirectory(stagingDir)
            stagingDir.mkdirs()
            Decompress(skinFile.absolutePath, stagingDir.absolutePath + "/").unzip()

            val json = FileLogUtils.getFileString(File(stagingDir, "theme.json"))
            if (!TextUtils.isEmpty(json)) {
                FilePathUtils.deleteDirectory(skinDir)
                stagingDir.renameTo(skinDir)
            }
            // json was read from the staging folder, so after a swap it is the installed theme. If
            // it fails to parse here, the newly installed folder is deleted.
            uiThread {
                if (!TextUtils.isEmpty(json)) {
                    try {
                        SkinResourceLiveData.updateSkin(GsonSingleton.getGson().fromJson(json, SkinResourceBean::class.java))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FilePathUtils.deleteDirectory(skinDir)
                    }
                }
            }
        }
    }

    private fun entriesStayInside(zip: File, dir: File): Boolean {
        val base = dir.canonicalFile
        ZipFile(zip).use { zipFile ->
            return zipFile.entries().asSequence().all {
                val target = File(base, it.name).canonicalFile
                // Adding the separator stops a sibling path such as skin_new2 from passing a bare
                // prefix check.
                target == base || target.path.startsWith(base.path + File.separator)
            }
        }
    }
}
