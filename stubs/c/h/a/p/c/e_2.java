// Stand-in for an image picker view type the item style may make.
package c.h.a.p.c;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class e_2 extends FrameLayout {
    public e_2(Context context) {
        super(context);
    }
}
