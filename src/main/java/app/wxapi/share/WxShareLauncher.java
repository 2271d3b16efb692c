/*
 * Shares a web page link to WeChat as a chat message or a timeline post. shareWebpage checks that
 * WeChat is installed, registers an API under the app id read once from resources through a lazy,
 * downloads the thumbnail synchronously with Glide, then sends a SendMessageToWX request holding
 * the link, title, description and thumbnail bytes. Because the download blocks on get(),
 * shareWebpage must not run on the main thread.
 */
package app.wxapi.share;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WxShareLauncher {
    public WxShareLauncher() {
        this.appIdLazy = LazyKt.lazy(ShareAppIdProvider.INSTANCE);
    }

    private final String getAppId() {
        return (String)appIdLazy.getValue();
    }

    // Loads the image synchronously at 120x150 and returns its bytes for the share thumbnail
    private byte[] loadThumbnailBytes(String imageUrl) {
        try {
            // Skips the memory cache and blocks until a 120x150 target is loaded; any failure,
            // including interruption, is rethrown unchecked through sneakyThrow.
            Bitmap bitmap = Glide.with(Utils.getApp()).asBitmap().skipMemoryCache(true).load(imageUrl).submit(120, 150).get();
            byte[] bytes = ImageUtils.bitmap2Bytes(bitmap);
            // The bitmap is recycled only after its bytes have been encoded out, so the returned
            // array stays usable.
            if (!bitmap.isRecycled()) bitmap.recycle();
            return bytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void shareWebpage(final String link, final String name, final String imageUrl, final String description, final boolean timeline) {
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showShort(ShareStrings.notInstalled);
            return;
        }

        final IWXAPI wxApi = WXAPIFactory.createWXAPI(Utils.getApp(), getAppId(), false);
        if (!wxApi.registerApp(getAppId())) {
            ToastUtils.showShort(ShareStrings.failed);
            return;
        }
        // The thumbnail loads after registration, so a load failure throws out of shareWebpage
        // instead of showing a toast.
        final byte[] thumbData = loadThumbnailBytes(imageUrl);
        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = link;

        final WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = name;
        mediaMessage.description = description;
        mediaMessage.thumbData = thumbData;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = mediaMessage;
        // A true timeline posts to the timeline scene; false sends to a chat session.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked Throwable escapes without a throws
        // clause; the RuntimeException return type lets callers write throw sneakyThrow(...) so
        // the compiler sees the branch end.
        throw (T) thrown;
    }

    // Empty companion object holder
    private final static class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final static ConstructorMarker constructorMarker = new ConstructorMarker(null);
    private final Lazy appIdLazy;
}
