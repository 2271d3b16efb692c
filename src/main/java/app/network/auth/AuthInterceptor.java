/*
 * OkHttp interceptor, added to a client by AuthInterceptorKt. Both the app name and the MMKV store
 * are resolved lazily on first use and then cached for the interceptor's lifetime. On each request
 * it reads accessToken and deviceId from MMKV again. A change to either value therefore reaches
 * the next call.
 */
package app.network.auth;

import com.tencent.mmkv.MMKV;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.core.Koin;
import org.koin.core.scope.Scope;
import org.koin.mp.KoinPlatformTools;

/**
 * Adds the client headers and, when stored, the access token and device id
 * as both header and query parameter.
 */
public final class AuthInterceptor implements Interceptor {
    public static final Companion Companion = new Companion();
    private final Lazy<String> appName;
    private final Lazy<Object> mmkv;

    public AuthInterceptor(Koin koin) {
        // Kotlin's default lazy is synchronized, so the string resource is read only once, even
        // across threads.
        appName = LazyKt.lazy(AppNameSupplier.INSTANCE);
        LazyThreadSafetyMode mode = KoinPlatformTools.INSTANCE.defaultLazyMode();
        Scope rootScope = koin.getScopeRegistry().getRootScope();
        // MMKV comes from the Koin root scope with no qualifier or parameters, using Koin's
        // default lazy mode.
        mmkv = LazyKt.lazy(mode, new MmkvSupplier(rootScope, null, null));
    }

    private String getAppName() {
        return appName.getValue();
    }

    private MMKV getMmkv() {
        return (MMKV) mmkv.getValue();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        requestBuilder.addHeader("User-Agent", "Android");
        // addUnsafeNonAscii allows non-ASCII characters in the app name header value. The header
        // set is rebuilt from an intermediate request and replaces the builder's headers.
        requestBuilder.headers(requestBuilder.build().headers().newBuilder().addUnsafeNonAscii("appName", getAppName()).build());

        HttpUrl.Builder newHttpUrl = originalRequest.url().newBuilder();

        String accessToken = getMmkv().decodeString("accessToken");
        // A blank value counts as absent. For example, a stored "  " adds neither header nor query
        // parameter.
        if (accessToken == null || StringsKt.isBlank(accessToken)) {
            accessToken = null;
        }
        if (accessToken != null) {
            // addQueryParameter appends, so a request that already has an accessToken parameter
            // ends up carrying two.
            newHttpUrl.addQueryParameter("accessToken", accessToken);
            requestBuilder.addHeader("accessToken", accessToken);
        }

        String deviceId = getMmkv().decodeString("deviceId");
        if (deviceId == null || StringsKt.isBlank(deviceId)) {
            deviceId = null;
        }
        if (deviceId != null) {
            newHttpUrl.addQueryParameter("deviceId", deviceId);
            requestBuilder.addHeader("deviceId", deviceId);
        }

        // The rebuilt URL carries the added query parameters.
        return chain.proceed(requestBuilder.url(newHttpUrl.build()).build());
    }

    /**
     * Empty companion with a private constructor.
     */
    public static final class Companion {
        private Companion() {}
    }
}
