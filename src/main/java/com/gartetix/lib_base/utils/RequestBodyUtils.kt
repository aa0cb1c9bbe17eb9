package com.gartetix.lib_base.utils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 上传参数: multipart parts for the uploader endpoint.
 */
object RequestBodyUtils {

    /** A text part, e.g. the upload "type". */
    fun convertToRequestBody(param: String): RequestBody =
        RequestBody.create(MediaType.parse("text/plain"), param)

    /** An image file part named key, sent under the file's own name. */
    fun filesImageToMultipartBodyPart(key: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(key, file.name, RequestBody.create(MediaType.parse("image/*"), file))
}
