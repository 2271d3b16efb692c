// Stand-in for the image picker's title bar base.
package c.h.a.p.c;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class b_2 extends LinearLayout {
    public b_2(Context context) {
        super(context);
    }
}
