// Stand-in for the image picker's presenter: the app's hooks and image display.
package c.h.a.o;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import c.h.a.k.b_2;

public interface a {
    boolean A(Activity activity, ArrayList<b_2> items, c.h.a.k.h.a config);

    boolean B(Activity activity, c.h.a.m.a callback);

    c.h.a.p.a g(Context context);

    DialogInterface j(Activity activity, c.h.a.m.k listener);

    /** Shows the item's image in the view. */
    void m(View imageView, b_2 item, int width, boolean preferRGB565);

    void n(Context context, String msg);

    void u(Context context, int maxCount);

    boolean v(Activity activity, b_2 item, ArrayList<b_2> previous, ArrayList<b_2> selected,
            c.h.a.k.h.a config, c.h.a.j.c_2 list, boolean titleBarShown, c.h.a.m.b_2 extras);

    boolean w(Activity activity, ArrayList<b_2> items);
}
