/*
 * Shows an exported GPX track file and lets the user share it or save a copy through the system
 * document picker. The trip_export_file extra sets mFilePath and the suggested fileName before any
 * button can act. Saving is a round trip: createDocument launches ACTION_CREATE_DOCUMENT with
 * REQUEST_CREATE_FILE, and onActivityResult passes the chosen URI to copyFileToUri, which copies
 * the bytes. Sharing wraps the file in a FileProvider URI and offers it through a chooser.
 */
package com.brivelin.sixfootPro.biz.trip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils
import com.umeng.socialize.utils.DeviceConfigInternal

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class TripExportShowActivity : BaseToolbarActivity() {

    private lateinit var  mFilePath: String
    private var  fileName= ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "轨迹导出"
        showBack()
        // The extra is required: if it is absent, the non-null assertion throws and the screen
        // cannot open.
        mFilePath= intent.getStringExtra("trip_export_file")!!
        // Keeps the text after the last separator, e.g. "/a/b/trip.gpx" gives "trip.gpx"; with no
        // separator, lastIndexOf returns -1, so the whole path is used.
        fileName = mFilePath.substring(mFilePath.lastIndexOf( File.separator) +1 )
         // The button with id mCompleteBtn shares the file, while mShareBtn opens the save picker.
         findViewById<AppCompatButton>(R.id.mCompleteBtn).setOnClickListener {
             shareFile()
         }
         findViewById<AppCompatButton>(R.id.mShareBtn).setOnClickListener {
             exportFile()
         }
         // The save picker opens as soon as the screen is first created, before any button is tapped.
         if (savedInstanceState == null) {
             exportFile()
         }
    }

    private fun shareFile(){
        val intent = Intent(Intent.ACTION_SEND)
        // FileProvider.getUriForFile throws for any path not covered by the provider's configured
        // paths under this authority.
        val  uri = FileProvider.getUriForFile(
            this,
            "com.brivelin.sixfootPro.fileprovider",
            File(mFilePath)
        )
        intent.setType("application/gpx+xml")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(intent, resources.getString(R.string.export_gpx)))
    }

    private fun exportFile() {

        val contentUri =
            FileProvider.getUriForFile(DeviceConfigInternal.context, "com.brivelin.sixfootPro.fileprovider", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS))

        createDocument(contentUri ,fileName)
    }
    private fun createDocument(initialUri: Uri ,fileName: String) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/gpx+xml"
        intent.putExtra(Intent.EXTRA_TITLE, fileName )

        // Optionally, specify a URI for the directory that should be opened in
        // the system file picker before your app creates the document.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
            startActivityForResult(intent, REQUEST_CREATE_FILE)
        }
    }



    override fun setContentViewWithToolbar(): Int {
        return R.layout.activity_trip_export_show
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker gives a result code other than RESULT_OK, so nothing is written.
        if (requestCode == REQUEST_CREATE_FILE && resultCode == Activity.RESULT_OK) {
            data?.also { returnIntent ->
                Trace.log("TripExportShowActivity", "[onActivityResult] create file data:  ${returnIntent.data}")
                val uri = returnIntent.data
                copyFileToUri(uri!!)
            }
        }
    }


    private fun copyFileToUri(uri: Uri ) {

        var inputStream: FileInputStream? = null
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        var outputStream: FileOutputStream? = null
        try {
            val file0 = File(mFilePath)
            inputStream = file0.inputStream()
            // Mode "w" opens the picked document for writing.
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "w")
            val fileDescriptor = parcelFileDescriptor?.fileDescriptor

            outputStream = FileOutputStream(fileDescriptor)

            // Copies in 2048-byte chunks until read returns -1. For example, a 5000-byte file is
            // written as 2048 + 2048 + 904 bytes.
            val buf = ByteArray(2048)

            var len = inputStream.read(buf)

            while (len != -1) {

                outputStream.write(buf, 0, len)
                len = inputStream.read(buf)
            }

            inputStream.close()
            outputStream.flush()
            outputStream.close()
            parcelFileDescriptor?.close()
            // The toast appears only after a full copy. I/O failures are only printed, so the user
            // sees no message when saving fails.
            ToastUtils.s(this,"导出成功")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()

        } finally {
            // Each stream may already have been closed in the try block; runCatching keeps a
            // failing second close from escaping.
            runCatching { inputStream?.close() }
            runCatching { outputStream?.close() }
            runCatching { parcelFileDescriptor?.close() }
        }
    }

    companion object{
        private const val REQUEST_CREATE_FILE =  666
    }

}
