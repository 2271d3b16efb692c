package app.imagepicker

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import c.h.a.k.b_2
import c.h.a.k.h.a
import c.h.a.p.c.d_2

class PickerItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : d_2(context, attrs, defStyleAttr) {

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

    private lateinit var selectConfig: a

    override val checkBoxView: View
        get() = clickPickerCustom

    protected override fun c(view: View) {
        // No extra click handling for this item
    }

    @SuppressLint("InflateParams")
    override fun g(selectConfig: a?, presenter: c.h.a.o.a?): View {
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        var bindView = LayoutInflater.from(context).inflate(R.layout.picker_item_camera, null, false)
        return bindView
    }

    override fun h(imageItem: b_2, presenter: c.h.a.o.a, selectConfig: a) {
        // f reads selectConfig, so h must run before f or the lateinit access throws.
        this.selectConfig = selectConfig
        presenter.m(
            ivPickerCustomImage,
            imageItem,
            ivPickerCustomImage.width,
            true
        )

        // The aspect ratio is applied only when both b and c_4 are nonzero, for example 1080 and
        // 1920 give "1080:1920". Otherwise the rect is INVISIBLE, so it still keeps its place in
        // the layout.
        if (imageItem.b != 0 && imageItem.c_4 != 0) {
            bgPickerCustomRect.visibility = View.VISIBLE

            (bgPickerCustomRect.layoutParams as ConstraintLayout.LayoutParams).run {
                this.dimensionRatio = "${imageItem.b}:${imageItem.c_4}"
                // Assigning layoutParams back requests a new layout, so the changed ratio takes
                // effect.
                bgPickerCustomRect.layoutParams = this
            }
        } else {
            bgPickerCustomRect.visibility = View.INVISIBLE
        }

    }

    override fun f(imageItem: b_2, isSelected: Boolean, position: Int) {
        // The mask is hidden first so it is reset even when the index is hidden and the method
        // returns early.
        bgPickerCustomMaskDisable.visibility = View.GONE
        if (selectConfig.s()) {
            if (selectConfig.b() <= 1) {
                tvPickerCustomIndex.visibility = View.GONE
                return
            }
        }
        tvPickerCustomIndex.visibility = View.VISIBLE
        // A negative position marks the index as selected and shows empty text. Position 0 shows
        // "1".
        tvPickerCustomIndex.isSelected = position < 0
        tvPickerCustomIndex.text = (if (position < 0) null else (position + 1).toString()) ?: ""
    }

    override fun e(imageItem: b_2?, position: Int) {
        // Position 2 leaves both the index and the mask as they were.
        if (position == 2) return
        tvPickerCustomIndex.visibility = View.GONE
        bgPickerCustomMaskDisable.visibility = View.VISIBLE
    }


}
