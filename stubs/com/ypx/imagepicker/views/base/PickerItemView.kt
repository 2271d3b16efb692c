// Stand-in for the image picker's item view base: inflates layoutId and exposes checkBoxView.
package com.ypx.imagepicker.views.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.presenter.IPickerPresenter

abstract class PickerItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract val layoutId: Int

    abstract val checkBoxView: View

    init {
        View.inflate(context, layoutId, this)
    }

    protected abstract fun c(view: View)

    /** The camera cell. */
    abstract fun getCameraView(selectConfig: BaseSelectConfig?, presenter: IPickerPresenter?): View

    /** Binds the image. */
    abstract fun initItem(imageItem: ImageItem, presenter: IPickerPresenter, selectConfig: BaseSelectConfig)

    /** Shows the selection state; position is the index among the selected, -1 when not selected. */
    abstract fun enableItem(imageItem: ImageItem, isSelected: Boolean, position: Int)

    /** Shows the item as not selectable. */
    abstract fun disableItem(imageItem: ImageItem?, position: Int)
}
