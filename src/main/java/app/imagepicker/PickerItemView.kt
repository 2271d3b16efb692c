/*
 * Custom grid cell for an image picker library that shows a thumbnail, a numbered selection badge
 * and a mask for disabled items. The library calls initItem to bind an item and store its select
 * config, then calls enableItem or disableItem to set the badge and mask for the current
 * selection. Views are found lazily from the custom layout the first time they are used, and the
 * click area also serves as the picker's checkbox.
 */
package app.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.presenter.IPickerPresenter

class PickerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.ypx.imagepicker.views.base.PickerItemView(context, attrs, defStyleAttr) {

    override val layoutId: Int
        get() = R.layout.picker_item_custom

    private val clickPickerCustom: View by lazy { findViewById<View>(R.id.click_picker_custom)!! }

    /**
     * 圖片自定大小
     */
    private val bgPickerCustomRect: View by lazy { findViewById<View>(R.id.bg_picker_custom_rect)!! }

    private val bgPickerCustomMaskDisable: View by lazy { findViewById<View>(R.id.bg_picker_custom_mask_disable)!! }

    private val ivPickerCustomImage: ImageView by lazy { findViewById<ImageView>(R.id.iv_picker_custom_image)!! }

    private val tvPickerCustomIndex: TextView by lazy { findViewById<TextView>(R.id.tv_picker_custom_index)!! }

    private lateinit var selectConfig: BaseSelectConfig

    /**
     * Taps on the custom click area are reported to the picker as checkbox toggles.
     */
    override val checkBoxView: View
        get() = clickPickerCustom

    protected override fun c(view: View) {
        // No extra click handling for this item
    }

    @SuppressLint("InflateParams")
    override fun getCameraView(selectConfig: BaseSelectConfig?, presenter: IPickerPresenter?): View {
        // Inflating with a null parent yields a detached view whose layout params are not yet set,
        // which is why the InflateParams lint warning is suppressed.
        var bindView = LayoutInflater.from(context).inflate(R.layout.picker_item_camera, null, false)
        return bindView
    }

    override fun initItem(imageItem: ImageItem, presenter: IPickerPresenter, selectConfig: BaseSelectConfig) {
        // enableItem reads selectConfig, so initItem must run before enableItem or the lateinit access throws.
        this.selectConfig = selectConfig
        // The width is read at bind time, so it is 0 if the view has not yet been laid out.
        presenter.displayImage(
            ivPickerCustomImage,
            imageItem,
            ivPickerCustomImage.width,
            true
        )

        // The aspect ratio is applied only when both width and height are nonzero, for example 1080 and
        // 1920 give "1080:1920". Otherwise the rect is INVISIBLE, so it still keeps its place in
        // the layout.
        if (imageItem.width != 0 && imageItem.height != 0) {
            bgPickerCustomRect.visibility = View.VISIBLE

            (bgPickerCustomRect.layoutParams as ConstraintLayout.LayoutParams).run {
                this.dimensionRatio = "${imageItem.width}:${imageItem.height}"
                // Reassigning the params makes the layout apply the new ratio.
                bgPickerCustomRect.layoutParams = this
            }
        } else {
            bgPickerCustomRect.visibility = View.INVISIBLE
        }

    }

    override fun enableItem(imageItem: ImageItem, isSelected: Boolean, position: Int) {
        bgPickerCustomMaskDisable.visibility = View.GONE
        // When single-pick auto-complete is on and at most one item can be chosen, the badge is
        // hidden.
        if (selectConfig.isSinglePickAutoComplete()) {
            if (selectConfig.maxCount <= 1) {
                tvPickerCustomIndex.visibility = View.GONE
                return
            }
        }
        tvPickerCustomIndex.visibility = View.VISIBLE
        // A negative position means the item is not in the selection, and isSelected is true only
        // for that case.
        tvPickerCustomIndex.isSelected = position < 0
        // Positions are zero-based, so position 0 shows "1" on the badge, and a negative position
        // shows an empty badge.
        tvPickerCustomIndex.text = (if (position < 0) null else (position + 1).toString()) ?: ""
    }

    override fun disableItem(imageItem: ImageItem?, position: Int) {
        if (position == 2) return
        // The index badge is hidden and the mask is shown together, so a disabled cell shows no
        // selection number.
        tvPickerCustomIndex.visibility = View.GONE
        bgPickerCustomMaskDisable.visibility = View.VISIBLE
    }


}
