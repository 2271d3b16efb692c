package app.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import c.h.a.j.c_2;
import c.h.a.k.b_2;
import c.h.a.o.a;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public final class PickerConfigImpl implements a {
    @Override
    public boolean A(Activity activity, ArrayList<b_2> items, c.h.a.k.h.a listener) {
        return false;
    }

    @Override
    public boolean B(Activity activity, c.h.a.m.a callback) {
        return false;
    }

    @Override
    public c.h.a.p.a g(Context context) {
        c.h.a.p.a uiConfig = new c.h.a.p.a();
        uiConfig.t(true);
        uiConfig.u(-1);
        uiConfig.r(-1);
        uiConfig.p(1);
        uiConfig.q(0);
        uiConfig.s(new CustomTitleBarStyle());
        return uiConfig;
    }

    @Override
    public DialogInterface j(Activity activity, c.h.a.m.k cameraPanelListener) {
        return null;
    }

    @Override
    public void m(View imageView, b_2 imageItem, int width, boolean preferRGB565) {
        RequestManager requestManager = Glide.with(imageView);
        Object uri = imageItem.p();
        RequestBuilder<Drawable> requestBuilder = requestManager.load(uri == null ? imageItem.n : uri);
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        if (!preferRGB565) {
            format = null;
        }
        requestBuilder.apply(options.format(format == null ? DecodeFormat.PREFER_ARGB_8888 : format))
                .into((ImageView) imageView);
    }

    @Override
    public void n(Context activity, String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void u(Context activity, int maxNum) {
        ToastUtils.showShort("最多可选" + maxNum + "个");
    }

    @Override
    public boolean v(Activity activity, b_2 item, ArrayList<b_2> previousSelectedItems, ArrayList<b_2> selectedItems,
            c.h.a.k.h.a listener, c_2 pickerList, boolean titleBarIsShown, c.h.a.m.b_2 extras) {
        return false;
    }

    @Override
    public boolean w(Activity activity, ArrayList<b_2> items) {
        return false;
    }
}
