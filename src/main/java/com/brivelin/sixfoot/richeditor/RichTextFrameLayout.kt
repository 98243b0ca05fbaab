/*
 * Hosts a rich-text editor with undo, redo, bold and insert-image buttons, and lets the host set
 * or read its HTML. Inserting an image is a chain of steps: a click opens a content picker, the
 * picked image is cropped into a timestamped JPEG, and the crop result starts a background upload.
 * The upload downscales the file, fetches an upload token from the backend, and puts the file to
 * Qiniu. Back on the UI thread, the resulting URL is inserted into the editor, or a toast is
 * shown. The wait dialog is dismissed in both cases.
 */
package com.brivelin.sixfoot.richeditor

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.qiniu.android.storage.UploadManager
import com.soundcloud.android.crop.Crop
import com.brivelin.sixfoot.lib.R
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.utils.LibImageUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.trip.ProUploadFootprintTaskQINIU
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class RichTextFrameLayout : BaseFragment(), View.OnClickListener{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.sixfoot_rich_text, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mEditor = view.findViewById<RichEditor>(R.id.richEditor)
        mEditor.setPadding(20,20,20,20)

        // The fragment itself is the listener for all four buttons, so onClick has to tell them
        // apart by comparing the clicked view with each button.
        view.findViewById<ImageButton>(R.id.action_undo).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.action_redo).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.action_bold).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.action_insert_image).setOnClickListener(this)
    }

    /**
     * Both accessors find the editor through view!!, so they can only be called while the
     * fragment's view exists.
     */
    fun setEditorHtml(content: String?) {
        val mEditor = view!!.findViewById<RichEditor>(R.id.richEditor)
        mEditor.html = content
    }

    fun getEditorContent():String {
        val mEditor = view!!.findViewById<RichEditor>(R.id.richEditor)
        return mEditor.html
    }

    override fun onClick(view: View?) {
        // The clicked view is compared against the buttons inside this fragment's own view
        val rootView = this.view
        val mEditor = rootView?.findViewById<RichEditor>(R.id.richEditor)

        if(view == rootView?.findViewById<ImageButton>(R.id.action_undo)) {
            mEditor!!.undo()
        } else if (view == rootView?.findViewById<ImageButton>(R.id.action_redo)){
            mEditor!!.redo()
        } else if (view == rootView?.findViewById<ImageButton>(R.id.action_bold)){
            mEditor!!.setBold()
        } else if (view == rootView?.findViewById<ImageButton>(R.id.action_insert_image)){
            // The result arrives in onActivityResult, and that request code is passed along with
            // it.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Crop.REQUEST_PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)

        // Each branch needs RESULT_OK, so a cancelled pick or crop does nothing. The first branch
        // sends the picked content into a crop capped at 2048×2048. The second branch reads the
        // crop's output file.
        if(requestCode == 9162 && resultCode == RESULT_OK) {
            val destination = Uri.fromFile(File(activity?.filesDir, System.currentTimeMillis().toString() + ".jpg"))
            startActivityForResult(Crop.of(result?.data, destination).withMaxSize(2048,2048).getIntent(requireContext()), Crop.REQUEST_CROP)
        } else if (requestCode == 6709 && resultCode == RESULT_OK) {
            val imageUri = Crop.getOutput(result)
            showWaitDialog("提示", "正在上传图片，请稍等")
            // The upload makes blocking network calls, so it runs off the main thread. Only the
            // editor update, toast and dialog dismissal go back to uiThread.
            doAsync {
                val imgUrl = uploadLocalImage(imageUri.path!!)
                uiThread {

                    if(!TextUtils.isEmpty(imgUrl)) {
                        view!!.findViewById<RichEditor>(R.id.richEditor).insertImage(imgUrl!!, "img")
                    } else {
                        ToastGlobal.showToast("上传图片失败")
                    }
                    dismissWaitDialog()
                }
            }
        }
    }

    /**
     * Blocks until the upload finishes. It returns the public image URL on success and null on any
     * failure.
     */
    private fun uploadLocalImage(localImg: String): String? {
        val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(SixfootRetrofit.CacheInterceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .build()
        val uploadManager = UploadManager()

        val compressFile = File(activity?.cacheDir, System.currentTimeMillis().toString() + ".jpg")
        // The image is decoded within 2048×2048 bounds and re-saved into cacheDir, so the uploaded
        // file is a separate copy from the crop output.
        val compressBitmap = LibImageUtils.decodeFile(localImg, 2048, 2048)
        LibImageUtils.saveBitmapToFile(compressBitmap, compressFile.absolutePath, 1024)

        // The key is "tripdescription/" plus a date-and-time path plus "_" and the first five UUID
        // characters in upper case. The UUID suffix separates uploads made within the same second.
        val render_id = SimpleDateFormat("yyyy/MM/dd/HHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        val uuid = UUID.randomUUID().toString().substring(0, 5).uppercase()
        val imgFileName = String.format(Locale.getDefault(), "tripdescription/%s_%s.jpg", render_id, uuid)
        val success = uploadToQiniu(okHttpClient, uploadManager, compressFile, imgFileName, "image-sixfoot")

        if (success) {
            return "http://image.photo-host.example/$imgFileName-.gallery"
        }
        return null
    }

    /**
     * Works in two steps. First it posts the bucket and key to the backend's token endpoint and
     * reads data.token when "ret" is true. Then it hands the file and that token to putFile, whose
     * result is returned.
     */
    private fun uploadToQiniu(okHttpClient: OkHttpClient, uploadManager: UploadManager, localFile: File, fileName: String, bucketName: String): Boolean {
        var token: String? = null
        val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("bucket_name", bucketName)
                .addFormDataPart("key", fileName)
                .build()

        val request = Request.Builder()
                .url(SixfootRetrofit.domain + "api/v3/qiniu/token/")
                .post(requestBody)
                .build()

        try {
            val responseBytes = okHttpClient.newCall(request).execute().body

            // An empty or missing body becomes "", which JSONObject rejects with a JSONException,
            // so the method falls through and returns false.
            val jsonObject = JSONObject(responseBytes?.string() ?: "")
            if (jsonObject.getBoolean("ret")) {
                token = jsonObject.getJSONObject("data").getString("token")
            }

            // If "ret" was false, token stays null and is still passed to putFile.
            return ProUploadFootprintTaskQINIU.putFile(okHttpClient, uploadManager, localFile, fileName, token)
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return false
    }
}
