/*
 * Builds one Retrofit adapter and its OkHttp client and keeps both in static fields that every
 * caller shares. getAdapter creates them lazily on first use, and reinitAdapter rebuilds both and
 * replaces the held references. cancelAllCalls works on whichever client is held at that moment.
 * Responses are decoded from XML by Simple XML in non-strict mode, and each call times out after
 * ten seconds per phase.
 */
package ba.rdv.android.network;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class NetworkCore {

    /**
     * Retrofit requires a base URL to build, but the absolute URLs in ApiInterface take its place
     * for every request.
     */
    private static final String API_BASE_URL = "https://wwww.google.com";
    /**
     * In seconds, and applied separately to the connect, read and write phases.
     */
    private static final int TIMEOUT = 10;
    private static final String RAW_NETWORK_TAG = "CORE_NETWORK";
    private static final String TAG = NetworkCore.class.getSimpleName();

    private static ApiInterface mAdapter;

    private static OkHttpClient httpClient;

    /**
     * Returns the cached adapter and builds it only while the field is still null.
     */
    static ApiInterface getAdapter() {
        if (mAdapter == null) {
            initializeAdapter();
        }
        return mAdapter;
    }

    public static void reinitAdapter() {
        initializeAdapter();
    }

    private static void initializeAdapter() {

        Log.d(TAG, "Initializing adapter");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(TIMEOUT, TimeUnit.SECONDS);

        attachAuthInterceptor(builder);

        // Non-strict mode makes the parser ignore unknown elements and attributes in the feed
        // instead of failing. AnnotationStrategy turns on converter annotations on the mapped
        // classes.
        Converter.Factory factory = SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy()));

        // Stored so that cancelAllCalls and getHttpClient reach the same client the adapter sends
        // its calls through.
        httpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(API_BASE_URL).addConverterFactory(factory).client(httpClient);

        Retrofit retrofit = retrofitBuilder.build();
        mAdapter = retrofit.create(ApiInterface.class);
    }

    private static void attachAuthInterceptor(OkHttpClient.Builder builder) {
        // Passes each request on unchanged and returns the downstream response.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                return chain.proceed(request);
            }
        });
    }

    /**
     * Before the first adapter build httpClient is null, so this does nothing. After a reinit it
     * cancels only the calls on the newest client.
     */
    public static void cancelAllCalls() {
        if (httpClient != null && httpClient.dispatcher() != null) {
            httpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Null until initializeAdapter has run at least once.
     */
    public static OkHttpClient getHttpClient() {
        return httpClient;
    }
}
