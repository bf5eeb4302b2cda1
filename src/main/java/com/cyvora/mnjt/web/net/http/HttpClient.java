/*
 * Sends parameter requests and gzip uploads through two OkHttp clients built once in the
 * constructor. request applies the chosen encryption scheme, adds sxid, token and ts, and sends a
 * query or form request. It then decrypts the response, hands it to ServerTs and delivers it.
 * postWithGzip compresses a string body and returns the raw response text. Results are posted to
 * the main thread through callbackSuccess and callbackFailure, except the empty-argument checks,
 * which call back directly.
 */
package com.cyvora.mnjt.web.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velnono.HouseJHelper;
import com.velnono.HousePHelper;
import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.UnityBridgingJava;
import com.cyvora.mnjt.biztool.http.ServerTs;
import com.cyvora.mnjt.biztool.netchange.NetworkUtils;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.utils.LG;
import com.vinda.CryptoUtil;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.http.interceptor.GzipInterceptor;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import org.json.JSONObject;

/**
 * okHttp的网络连接
 */
public class HttpClient {
    /**
     * 使用php加密
     */
    public static final String PHP = "php";
    /**
     * 使用java加密，base64加密
     */
    public static final String JAVA_BASE64 = "java_base64";
    /**
     * 使用java加密，bp签名加密
     */
    public static final String JAVA_BP_SIGN = "java_bp_sign";

    /**
     * 默认超时10秒
     */
    public HttpClient() {
        // Default connect timeout of 10 * 1000 = 10000 ms.
        this(10 * 1000);
    }

    /**
     * 构建okHttpClient对象
     */
    public HttpClient(long timeOut) {
        // Only the connect timeout uses timeOut; read and write timeouts stay at OkHttp's
        // defaults. The dispatcher allows 80 concurrent calls and 10 per host, and the pool keeps
        // up to 15 idle connections for one minute.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(80);
        dispatcher.setMaxRequestsPerHost(10);
        mOkHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher)
                .connectionPool(new ConnectionPool(15, 1L, TimeUnit.MINUTES))
                .addInterceptor(new GzipRequestInterceptor())
                .build();

        // The gzip-upload client has its own default dispatcher and connection pool, so the cancel
        // and evict done on a timeout in request do not touch it.
        mOkHttpClientWithGzip = new OkHttpClient
                .Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipInterceptor())
                .build();
    }

    /**
     * 异步请求
     *
     * @param paramBean    请求参数Bean
     * @param callback     请求回调
     */
    public void request(XMRequestParams paramBean, String signEncrypt,final XMRequestCallback callback) {

        try {
            String url = paramBean.getUrl();
            String method = paramBean.getMethod();
            Map<String, String> params = paramBean.getParamMap();
            paramBean.getRetryCount();

            // A null parameter map is replaced by an empty one so the sxid, token and ts puts
            // below still work.
            if (params == null) {
                params = new HashMap<>();
            }

            if (TextUtils.isEmpty(url)) {
                if (null != callback) {
                    // This early failure is called directly on the calling thread rather than
                    // posted to the main thread, and needRetry is false.
                    callback.onFailure("接口地址不能为空", false);
                }
                return;
            }

            //加密部分
            if (PHP.equals(signEncrypt)) {
                //使用php加密
                String encryptStr = HousePHelper.epp(params);
                // The PHP scheme hands the full map to HousePHelper.epp first, then replaces every
                // entry with a single params entry holding the result.
                params.clear();
                params.put("params", encryptStr);
            } else if (JAVA_BASE64.equals(signEncrypt)) {
                //使用java本地加密
                params = CryptoUtil.encryptParams(params);
            } else if (JAVA_BP_SIGN.equals(signEncrypt)) {
                //使用java本地bp签名加密
                params = HouseJHelper.epj(params);
            }

            //获得token、sxid
            params.put("sxid", UnityBridgingJava.getSxid());
            // sxid, token and ts are put after the scheme has run, so they are never passed to the
            // encryption helpers and they overwrite any same-named keys the scheme returned. An
            // unknown or null signEncrypt skips encryption entirely.
            params.put("token", AccountManager.getInstance().getToken());
            //时间戳
            params.put("ts", System.currentTimeMillis() + "");

            //添加请求参数
            Request.Builder build = null;
            //URL地址加上参数
            if ("get".equals(method)) {
                // Only the exact string get builds a query URL; any other method, including GET or
                // null, sends a POST form. A URL that HttpUrl.parse cannot read yields null, so
                // newBuilder throws and the outer catch reports a non-retryable failure.
                HttpUrl httpUrl = HttpUrl.parse(url);
                HttpUrl.Builder builder = httpUrl.newBuilder();
                //添加URl参数
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    // Null values are sent as empty strings and entries with null keys are
                    // skipped; the same rule holds for the form body and the headers below.
                    String value = (entry.getValue() == null) ? "" : (entry.getValue());
                    if (key != null) {
                        builder.addQueryParameter(key, value);
                    }
                }
                build = new Request.Builder();
                build.url(builder.build()).get();
            } else {
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = (entry.getValue() == null) ? "" : (entry.getValue());
                    if (key != null) {
                        builder.add(key, value);
                    }
                }
                RequestBody body = builder.build();
                build = new Request.Builder();
                build.url(url).post(body);
            }

            //添加请求头部
            Map<String, String> headerMap = paramBean.getHeaderMap();
            if (headerMap != null && !headerMap.isEmpty()) {
                //添加请求头部
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = (entry.getValue() == null) ? "" : (entry.getValue());
                    if (key != null) {
                        build.addHeader(key, value);
                    }
                }
            }
            final Request request = build.build();
            // enqueue runs the call on OkHttp's dispatcher threads; both callbacks below hand
            // their result back to the main thread through callbackSuccess or callbackFailure.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e == null) {
                        return;
                    }
                    LG.d(e.getMessage());
                    String message = e.getMessage();
                    try {
                        //判断超时异常
                        if (e instanceof SocketTimeoutException) {//判断超时异常
                            // A timeout cancels every queued and running call on this client and
                            // closes its pooled connections. HttpClientManager shares this client
                            // among all requests with the same timeout, and those cancelled calls
                            // then fail through this same onFailure.
                            mOkHttpClient.dispatcher().cancelAll();// 清除掉所有任务
                            mOkHttpClient.connectionPool().evictAll();// 清除掉所有连接
                        }
                        // The message becomes 网络异常 only when NetworkUtils also reports no network;
                        // when a network is present, the exception's own message is kept.
                        if ((e instanceof UnknownHostException || e instanceof ConnectException)) {
                            Context context = UnionApplication.getContext();
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                message = "网络异常";
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // Placed in finally so the retryable failure is still posted even if the
                        // timeout or network checks throw.
                        callbackFailure(callback, message, true);
                    }

                }


                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // OkHttp calls onResponse for any HTTP status, so an error status that has a
                    // body is treated as success text. Only a missing body gives the non-retryable
                    // 服务器异常 failure.
                    if (response != null && response.body() != null) {

                        String result;
                        try {
                            // string() reads the whole body and closes it; a read error here is
                            // reported as retryable.
                            result = response.body().string();
                        } catch (IOException e) {
                            callbackFailure(callback, e.getMessage(), true);
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(result);
                            // A non-empty rOSwHu value becomes the only field, RQXGIr, of a new
                            // object, and that object's text is decrypted; otherwise the whole
                            // body goes to CryptoUtil.decrypt.
                            String rOSwHu = object.optString("rOSwHu");
                            if (!TextUtils.isEmpty(rOSwHu)) {
                                JSONObject jo1 = new JSONObject();
                                jo1.put("RQXGIr", rOSwHu);
                                result = CryptoUtil.decrypt(jo1.toString());
                            } else {
                                //使用java本地解密
                                result = CryptoUtil.decrypt(result);
                            }

                        } catch (Exception e) {
                            // If the body is not JSON or decryption throws, result keeps the raw
                            // body text and is still delivered as success.
                            e.printStackTrace();
                        }


                        //静默时间戳同步
                        final String finalResult = result;
                        // ServerTs receives the processed text; callbackSuccess below runs once
                        // getServerTS returns, whatever tsCall does.
                        ServerTs.getINSTANCE().getServerTS(finalResult, new ServerTs.TsCallback() {
                            @Override
                            public void tsCall() {
                                if (null != mOkHttpClient) {
                                    // When tsCall fires, the same Request is sent again on this
                                    // client, and its outcome is never reported to the caller.
                                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            response.close();
                                        }
                                    });
                                }

                            }
                        });

                        //返回成功回调
                        callbackSuccess(callback, result);
                    } else {
                        callbackFailure(callback, "服务器异常", false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions while building the request, such as from an encryption helper or a bad
            // URL, are reported as non-retryable.
            callbackFailure(callback, e.getMessage(), false);
        }
    }

    /**
     * 异步上传gzip文件
     *
     * @param url      接口地址
     * @param content  上传源数据
     */
    public void postWithGzip(String url, final String content, final XMRequestCallback callback) {
        postWithGzip(url, content, (Map<String, String>) null, callback);
    }

    /**
     * 异步上传gzip文件
     *
     * @param url      接口地址
     * @param content  上传源数据
     * @param headerMap 请求头
     */
    public void postWithGzip(String url, final String content, final Map<String, String> headerMap, final XMRequestCallback callback) {

        try {
            // An empty url or content fails at once on the calling thread, without the main-thread
            // post, and is not retryable.
            if (TextUtils.isEmpty(url)) {
                if (null != callback) {
                    callback.onFailure("接口地址不能为空", false);
                }
                return;
            }

            if (TextUtils.isEmpty(content)) {
                if (null != callback) {
                    callback.onFailure("content不能为空", false);
                }
                return;
            }

            //过滤gzip上传
            RequestBody requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {
                    DataOutputStream dataOutputStream = new DataOutputStream(bufferedSink.outputStream());
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(dataOutputStream);
                    // content.getBytes() uses the platform default charset, and the compressed
                    // bytes are written straight into the request sink.
                    gzipOutputStream.write(content.getBytes());
                    gzipOutputStream.flush();
                    // Closing the gzip stream writes its trailer; without that step the uploaded
                    // body would be truncated gzip data.
                    gzipOutputStream.close();
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }
            };

            Request.Builder build = new Request.Builder();
            build.url(url).post(requestBody);

            //添加请求头部
            if (headerMap != null && !headerMap.isEmpty()) {
                //添加请求头部
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    String key = entry.getKey();
                    String value = (entry.getValue() == null) ? "" : (entry.getValue());
                    if (key != null) {
                        build.addHeader(key, value);
                    }
                }
            }
            Request request = build.build();
            // This path has no signing, no sxid, token or ts fields and no response decryption.
            // The raw response text is returned, and every failure here is non-retryable.
            mOkHttpClientWithGzip.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callbackFailure(callback, e.getMessage(), false);

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response != null && response.body() != null) {
                        String result;
                        try {
                            result = response.body().string();
                        } catch (IOException e) {
                            callbackFailure(callback, e.getMessage(), false);
                            return;
                        }
                        callbackSuccess(callback, result);
                    } else {
                        callbackFailure(callback, "服务器异常", false);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callbackFailure(callback, e.getMessage(), false);
        }
    }

    /**
     * A null callback is skipped; otherwise onSuccess runs later on the main thread, so callers
     * may touch UI but get no synchronous result.
     */
    private void callbackSuccess(final XMRequestCallback callback, final String result) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /**
     * needRetry is passed through unchanged for callers such as MopHttp, which retries only when
     * it is true.
     */
    private void callbackFailure(final XMRequestCallback callback, final String errMsg, final boolean needRetry) {
        if (null != callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errMsg, needRetry);
                }
            });
        }
    }


    /**
     * Initialized with the main looper before the constructor body runs, so an HttpClient can be
     * built on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient mOkHttpClient;
    private OkHttpClient mOkHttpClientWithGzip;
}
