// Stand-in for the image picker's item view base: inflates layoutId and exposes checkBoxView.
package c.h.a.p.c

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import c.h.a.k.b_2
import c.h.a.k.h.a

abstract class d_2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract val layoutId: Int

    abstract val checkBoxView: View

    init {
        View.inflate(context, layoutId, this)
    }

    protected abstract fun c(view: View)

    /** The camera cell. */
    abstract fun g(selectConfig: a?, presenter: c.h.a.o.a?): View

    /** Binds the image. */
    abstract fun h(imageItem: b_2, presenter: c.h.a.o.a, selectConfig: a)

    /** Shows the selection state; position is the index among the selected, -1 when not selected. */
    abstract fun f(imageItem: b_2, isSelected: Boolean, position: Int)

    /** Shows the item as not selectable. */
    abstract fun e(imageItem: b_2?, position: Int)
}
