package app.imagepicker;

import android.content.Context;
import android.graphics.Color;

import c.h.a.p.b_2;
import c.h.a.p.c.d_2;
import c.h.a.p.c.e_2;
import c.h.a.p.d.f_2;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;

public final class CustomTitleBarStyle extends b_2 {
    CustomTitleBarStyle() {}

    @Override
    public c.h.a.p.c.b_2 a(Context context) {
        return null;
    }

    @Override
    public d_2 c(Context context) {
        return new PickerItemView(context);
    }

    @Override
    public e_2 d(Context context) {
        return null;
    }

    @Override
    public c.h.a.p.c.b_2 f(Context context) {
        c.h.a.p.c.b_2 titleBar = super.f(context);
        if (titleBar instanceof f_2) {
            f_2 wxTitleBar = (f_2) titleBar;
            wxTitleBar.setCompleteText(StringUtils.getString(R.string.string_common_determine));
            wxTitleBar.j(null, null);
            wxTitleBar.k(ColorUtils.string2Int("#333333"), ColorUtils.string2Int("#999999"));
            titleBar.setBackgroundColor(Color.WHITE);
            f_2 centeredTitleBar = (f_2) titleBar;
            centeredTitleBar.i();
            centeredTitleBar.setShowArrow(true);
            centeredTitleBar.setCanToggleFolderList(true);
        }
        return titleBar;
    }
}
