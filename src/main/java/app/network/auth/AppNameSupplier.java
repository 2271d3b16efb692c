/*
 * Supplies the app name from the string resource StringResIds.stringResId. AuthInterceptor calls
 * it lazily for the appName header.
 */
package app.network.auth;

import com.blankj.utilcode.util.StringUtils;

import kotlin.jvm.functions.Function0;

final class AppNameSupplier implements Function0<String> {
    public static final AppNameSupplier INSTANCE = new AppNameSupplier();

    AppNameSupplier() {}

    @Override
    public final String invoke() {
        return StringUtils.getString(StringResIds.stringResId);
    }
}
