package com.brivelin.sixfoot

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The start command's photo:FILE step: the phone's gallery holds that picture, as one its camera took. A stand-in
 * for the system's media store (content://media, which Robolectric has not): its files table in SQLite, queried
 * with the asker's own projection, selection, order and limit, and each row's content URI opening the picture's
 * file. The picture library's gallery (the circle cover, footprints) lists what it holds.
 */
class LaunchGallery : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, mime_type TEXT," +
            " media_type INTEGER, width INTEGER, height INTEGER, _size INTEGER, duration INTEGER, bucket_id INTEGER," +
            " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER)")
    }

    companion object {
        private var gallery: LaunchGallery? = null

        /** Copies FILE into the camera's folder (DCIM/Camera) and the camera app adds it to the media store. */
        fun add(context: Context, path: String) {
            if (gallery == null) gallery = Robolectric.setupContentProvider(LaunchGallery::class.java, MediaStore.AUTHORITY)
            val source = File(path)
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            if (bounds.outMimeType == null) error("$path is no picture")
            val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
            val photo = source.copyTo(File(camera, source.name), overwrite = true)
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", photo.path); put("_display_name", photo.name); put("mime_type", bounds.outMimeType)
                put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE); put("width", bounds.outWidth)
                put("height", bounds.outHeight); put("_size", photo.length()); put("duration", 0)
                put("bucket_id", camera.path.lowercase().hashCode()); put("bucket_display_name", camera.name)
                put("date_added", photo.lastModified() / 1000); put("date_modified", photo.lastModified() / 1000)
                put("datetaken", photo.lastModified())
            })
            println("Gallery: $uri ${photo.path} ${bounds.outWidth}x${bounds.outHeight} ${bounds.outMimeType}")
        }
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("files", null, values)).also { context!!.contentResolver.notifyChange(uri, null) }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query("files", projection, selection, selectionArgs, null, null, sortOrder)

    /** The asker's limit ("60 offset 0") goes after its order, as the media store takes it. */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val args = queryArgs ?: Bundle.EMPTY
        val order = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
        val limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)
        return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), if (limit == null) order else "$order limit $limit")
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        db.rawQuery("SELECT _data FROM files WHERE _id = ?", arrayOf(ContentUris.parseId(uri).toString())).use {
            if (!it.moveToFirst()) throw java.io.FileNotFoundException(uri.toString())
            ParcelFileDescriptor.open(File(it.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY)
        }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
