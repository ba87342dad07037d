/*
 * Streams a file as an OkHttp request body and reports upload progress to an optional listener on
 * the main thread. writeTo copies the file to the sink in 2048-byte chunks. For each chunk it
 * posts a ProgressUpdater that holds the byte count sent before that chunk. The content type comes
 * from RetrofitUtils.getMimeType and the length from the file size, so the file must be non-null.
 */
package com.dranorex.fitness.coach.data.retrofit

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody(private var mFile: File?, private var mListener: UploadCallbacks?) :
    RequestBody() {
    override fun contentType(): MediaType? {
        var type: MediaType? = null

        try {
            // Any exception while finding the type is printed and leaves the type null.
            type = MediaType.parse(RetrofitUtils.getMimeType(mFile))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return type
    }

    @Throws(IOException::class)
    override fun contentLength(): Long {
        return mFile!!.length()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile!!.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val fileInputStream = FileInputStream(mFile)
        var uploaded: Long = 0

        try {
            val handler = Handler(Looper.getMainLooper())
            while (true) {
                val read = fileInputStream.read(buffer)
                if (read == -1) {
                    break
                }

                // Progress is posted before the count grows, so a 5000-byte file posts 0, 40 and
                // 81, and never 100. An empty file posts nothing, so the update never divides by
                // zero.
                handler.post(ProgressUpdater(uploaded, fileLength, mListener))
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        } finally {
            fileInputStream.close()
        }
    }

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
    }

    private class ProgressUpdater internal constructor(
        private var mUploaded: Long,
        private var mTotal: Long,
        callback: UploadCallbacks?
    ) : Runnable {
        private var mListener: UploadCallbacks? = null

        override fun run() {
            if (mListener != null) {
                val HUNDRED = 100
                // Multiplying before dividing keeps integer precision: 2048 × 100 / 5000 gives 40.
                mListener!!.onProgressUpdate((mUploaded * HUNDRED / mTotal).toInt())
            }
        }

        init {
            mListener = callback
        }
    }

    private val DEFAULT_BUFFER_SIZE: Int = 2048
}
