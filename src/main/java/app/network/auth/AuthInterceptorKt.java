/*
 * Helper that adds a new AuthInterceptor for the given Koin instance to an OkHttpClient builder.
 * It returns the same builder, so calls can be chained.
 */
package app.network.auth;

import okhttp3.OkHttpClient;

import org.koin.core.Koin;

public final class AuthInterceptorKt {
    public static final OkHttpClient.Builder addAuthInterceptor(OkHttpClient.Builder builder, Koin koin) {
        return builder.addInterceptor(new AuthInterceptor(koin));
    }
}
