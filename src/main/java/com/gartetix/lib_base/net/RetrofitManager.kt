/*
 * Gives the app one Retrofit ApiService on an OkHttp client that adds a shared set of signed
 * fields to each request. The service is created once, lazily and under a lock, and that first
 * creation reads retrofit, which builds the client. In the client the parameter interceptor runs
 * before the body logger, so every logged line already holds the token and passes through
 * maskToken first. Form and multipart POST bodies get the fields in the body, and any non-POST
 * request gets them on the query string.
 */
package com.gartetix.lib_base.net

import cc.shinichi.library.tool.text.MD5Util

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.SPUtils

import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    // Models call both RetrofitManager.service and RetrofitManager.getService().
    fun getService(): ApiService = service

    //线程安全的延迟初始化
    @get:JvmName("serviceValue")
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Runs only on the first access; later calls to service or getService() return this same
        // instance, so the retrofit and client getters are not run again for it.
        retrofit.create<ApiService>(ApiService::class.java)
    }

    /**
     * 构建retrofit
     */
    val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(UrlConstant.BASE_URL)
            .client(okHttpClient)
            //添加 Rxjava2 适配器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            //返回的数据使用Gson进行解析
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * 设置okHttpClient
     */
    private val okHttpClient: OkHttpClient
        get() {
            //日志拦截器
            val logging =
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
                    HttpLoggingInterceptor.Logger.DEFAULT.log(maskToken(message))
                })
            // BODY logs headers and full bodies, which now carry the token as a field or query
            // parameter, so each line goes through maskToken first.
            logging.level = HttpLoggingInterceptor.Level.BODY

            //缓存50M
            val httpCacheDirectory = File(App.context.cacheDir, "cache")
            // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, kept in a "cache" folder inside
            // the app cache directory.
            val cache = Cache(httpCacheDirectory, 50 * 1024 * 1024)
            //获取okHttpClient对
            return OkHttpClient.Builder()
                //添加公共参数拦截器
                .addInterceptor(addQueryParameterInterceptor())
                //添加日志拦截器
                .addInterceptor(logging)
                //Cache with OkHttp
                .cache(cache)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        }

    /**
     * Read and written through the SPUtils delegate under the key "userId"; when nothing is
     * stored, an empty string is sent and signed.
     */
    private var userId: String by SPUtils("userId", "")

    /**
     * Covers both the raw token and its URLEncoder form, so it is hidden whether a logged line
     * holds it plain or encoded; with no token the message is logged unchanged.
     */
    private fun maskToken(message: String): String {
        val token = Common.token
        if (token.isNullOrEmpty()) return message
        return message.replace(token, "****")
            .replace(URLEncoder.encode(token, "UTF-8"), "****")
    }

    /**
     * 处理传递参数
     */
    private fun addParamsToFormBody(body: FormBody): FormBody {
        //重新构建请求Builder
        val formBuilder = FormBody.Builder()

        //取出之前内容
        for (i in 0 until body.size()) {
            // addEncoded keeps the already encoded names and values as they are, so they are not
            // encoded a second time.
            formBuilder.addEncoded(body.encodedName(i), body.encodedValue(i))
        }
        val stringBuffer = StringBuffer()
        val timeMillis = System.currentTimeMillis()
        // The sign is the MD5 of userId, token and timestamp joined with no separator: user "42",
        // token "abc" and time 1700000000000 hash "42abc1700000000000". The timestamp field sends
        // this same timeMillis.
        stringBuffer.append(userId).append(Common.token).append(timeMillis)
        val md5Encode = MD5Util.md5Encode(stringBuffer.toString())

        // Every state other than mobile data, including no connection at all, is reported as
        // "wifi".
        val device_net = if (NetworkUtils.isMobileData()) "cellular" else "wifi"

        // These fields are appended after the caller's own, so a caller field with the same name
        // stays in the body twice.
        formBuilder.add("user_id", userId)
        formBuilder.add("token", Common.token)
        formBuilder.add("sign", md5Encode)
        formBuilder.add("timestamp", "" + timeMillis)
        formBuilder.add("carrier", PhoneUtils.getSimOperatorByMnc())
        formBuilder.add("device_ip", NetworkUtils.getIPAddress(true))
        formBuilder.add("device_net", device_net)

        // Keys from Common.commonHashMap that match a fixed name above are added again, not
        // replaced.
        for ((key, value) in Common.commonHashMap) {
            formBuilder.add(key, value)
        }
        return formBuilder.build()
    }

    /**
     * 处理传递参数(image/)
     */
    private fun addParamsToMultipartBody(body: MultipartBody): MultipartBody {
        val stringBuffer = StringBuffer()
        val timeMillis = System.currentTimeMillis()
        stringBuffer.append(userId).append(Common.token).append(timeMillis)
        val md5Encode = MD5Util.md5Encode(stringBuffer.toString())
        val device_net = if (NetworkUtils.isMobileData()) "cellular" else "wifi"
        // The rebuilt body is always multipart/form-data, whatever type the original had; the
        // original parts are copied unchanged before the new fields.
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (i in 0 until body.size()) {//取出之前内容
            multipartBuilder.addPart(body.part(i))
        }
        multipartBuilder.addFormDataPart("user_id", userId)
        multipartBuilder.addFormDataPart("token", Common.token)
        multipartBuilder.addFormDataPart("sign", md5Encode)
        multipartBuilder.addFormDataPart("timestamp", "" + timeMillis)
        multipartBuilder.addFormDataPart("carrier", PhoneUtils.getSimOperatorByMnc())
        multipartBuilder.addFormDataPart("device_ip", NetworkUtils.getIPAddress(true))
        multipartBuilder.addFormDataPart("device_net", device_net)
        for ((key, value) in Common.commonHashMap) {
            multipartBuilder.addFormDataPart(key,value)
        }
        return multipartBuilder.build()
    }

    /**
     * 添加请求头拦截器
     */
    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val orginalRequest = chain.request()
            val request = orginalRequest
                .newBuilder()
                .header("token", Common.token)//所需要添加的头信息。
                //以下代码是在请求时需要的基本代码
                .method(orginalRequest.method(), orginalRequest.body())
                .build()
            chain.proceed(request)
        }
    }

    /**
     * 公共参数拦截器
     */
    private fun addQueryParameterInterceptor(): Interceptor {
        // Only a POST with a FormBody or MultipartBody gets the fields in its body; a POST with
        // any other body is sent on untouched and without the fields.
        return Interceptor { chain ->
            val originalRequest = chain.request()
            val request: Request
            if ("POST" == originalRequest.method()) {
                val body = originalRequest.body()
                var newBody: RequestBody? = body
                if (body is FormBody) {
                    newBody = addParamsToFormBody(body) //处理公共参数
                } else if (body is MultipartBody) {  //图片上传是MultipartBody
                    newBody = addParamsToMultipartBody(body)
                }
                request = originalRequest.newBuilder()
                    .url(originalRequest.url())
                    .method(originalRequest.method(), newBody)
                    .build()
            } else {
                // Every non-POST method, even one with a body, gets the fields as query
                // parameters, signed the same way as body requests.
                val stringBuffer = StringBuffer()
                val timeMillis = System.currentTimeMillis()
                stringBuffer.append(userId).append(Common.token).append(timeMillis)
                val md5Encode = MD5Util.md5Encode(stringBuffer.toString())
                val device_net = if (NetworkUtils.isMobileData()) "cellular" else "wifi"
                //get 请求加参数
                val modifiedUrl = originalRequest.url().newBuilder()
                    .scheme(originalRequest.url().scheme())
                    .host(originalRequest.url().host())
                    .addQueryParameter("user_id", userId)
                    .addQueryParameter("token", Common.token)
                    .addQueryParameter("sign", md5Encode)
                    .addQueryParameter("timestamp", "" + timeMillis)
                    .addQueryParameter("carrier", PhoneUtils.getSimOperatorByMnc())
                    .addQueryParameter("device_ip", NetworkUtils.getIPAddress(true))
                    .addQueryParameter("device_net", device_net)
                // addQueryParameter appends, so a key already in the URL or repeated in the map
                // appears twice.
                for ((key, value) in Common.commonHashMap) {
                    modifiedUrl.addQueryParameter(key, value)
                }
                val newUrl = modifiedUrl.build()

                request = originalRequest
                    .newBuilder()
                    .method(originalRequest.method(), originalRequest.body())
                    .url(newUrl)
                    .build()
            }
            // proceed hands the rebuilt request to the logging interceptor next.
            chain.proceed(request)
        }
    }

}
