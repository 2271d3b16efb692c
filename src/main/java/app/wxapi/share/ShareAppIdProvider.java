/*
 * Singleton supplier that reads the share app id string resource on each invoke; WxShareLauncher
 * wraps it in a lazy so the read happens once per launcher.
 */
package app.wxapi.share;

import com.blankj.utilcode.util.StringUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ShareAppIdProvider extends Lambda<String> implements Function0<String> {

    public static final ShareAppIdProvider INSTANCE = new ShareAppIdProvider();

    ShareAppIdProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        return StringUtils.getString(ShareStrings.wxAppId);
    }
}
