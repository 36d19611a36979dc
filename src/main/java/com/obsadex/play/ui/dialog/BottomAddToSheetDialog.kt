/*
 * Shows a bottom sheet that lists the user's sheets from SheetRepository and hands the chosen one
 * to a caller-supplied listener. onCreate wires the list, the create button and the mode-dependent
 * close, back and confirm views, then calls loadSheetData. loadSheetData reads sheets on the IO
 * dispatcher and gives a reversed list to the adapter on the main thread. In sheet-picker mode a
 * row tap only records selectedSheet and moves the check mark, and the confirm view delivers it;
 * otherwise a tap delivers at once.
 */
package com.obsadex.play.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.allen.library.shape.ShapeTextView
import com.obsadex.play.databinding.DialogBottomAddToSheetBinding
import com.obsadex.play.db.table.SheetEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.didichuxing.doraemonkit.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.whct.music.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DialogUtils
import unnamed.LocaleUtil
import unnamed.SheetRepository

class BottomAddToSheetDialog(val activity: FragmentActivity):
    BottomSheetDialog(activity, R.style.CustomBottomSheetDialogTheme) {
    /**
     * The binding is inflated when the dialog is constructed, so its root already exists when
     * onCreate passes it to setContentView.
     */
    private val binding = DialogBottomAddToSheetBinding.inflate(LayoutInflater.from(activity))

    private val sheetAdapter by lazy {
        SheetAdapter()
    }

    /**
     * This stays null until setOnSheetSelectedListener is called, and every invocation uses ?., so
     * a selection made without a listener is dropped without error.
     */
    private var sheetSelectedListener: ((SheetEntity) -> Unit)? = null
    fun setOnSheetSelectedListener(listener: (SheetEntity) -> Unit) {
        this.sheetSelectedListener = listener
    }

    /**
     * This holds the entity of the last tapped row and stays null until a row is tapped, which
     * onSureClick checks before delivering.
     */
    private var selectedSheet:SheetEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.mustRecyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = sheetAdapter
        }

        binding.mustAddAny.setOnClickListener {
            onCreateSheetClick(it)
        }

        sheetAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }


        // The close view gets a click handler only when one of these LocaleUtil modes is on; in
        // any other mode nothing here wires it.
        if (LocaleUtil.isCloseMenuMode() || LocaleUtil.isCloseTitleMode() || LocaleUtil.isCloseIconMode() || LocaleUtil.isCloseTextMode() || LocaleUtil.isEmptyHintMode() || LocaleUtil.isCloseBarMode()){
            binding.root.findViewById<View>(R.id.tv_menu_close).setOnClickListener { onCloseClick(it) }

        }
        if (LocaleUtil.isSheetPickerMode()){
            binding.root.findViewById<ImageView>(R.id.iv_back_fm).setOnClickListener { onBackClick(it) }
            // Because of the ?. here, a layout without tv_sure_mf skips this listener instead of
            // throwing.
            binding.root.findViewById<ShapeTextView>(R.id.tv_sure_mf)?.setOnClickListener { onSureClick(it) }
        }

        loadSheetData()
    }

    private fun onCreateSheetClick(view: View) {
        // The dialog supplies the entered name and a completion callback, and the completion is
        // forwarded to createSheet so that it runs only after a successful create.
        DialogUtils.showCreateSheetDialog(activity) { name, callback ->
            createSheet(name) { callback() }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes the adapter's reversed data, so position 0 is the last sheet that
        // getSheets returned.
        selectedSheet = sheetAdapter.data[position]
        if (LocaleUtil.isSheetPickerMode()){
            sheetAdapter.setSelectedPosition(position)
            // A full refresh is used so that both the previously checked row and the newly checked
            // row rebind their icons.
            sheetAdapter.notifyDataSetChanged()
        }else{
            sheetSelectedListener ?.invoke(selectedSheet!!)
        }

    }
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onBackClick(view: View) {
        dismiss()

    }

    private fun onSureClick(view: View) {
        if (selectedSheet!=null){
            sheetSelectedListener ?.invoke(selectedSheet!!)
        }else{
            ToastUtils.showShort("请选择歌单")
        }
    }


    /**
     * The results -2 and -1 only show a toast and leave both the list and the callback untouched;
     * any other value counts as success, so the list reloads, the callback runs, and then a toast
     * is shown.
     */
    private fun createSheet(name: String, callback: () -> Unit) {
        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                SheetRepository.createSheet(name) {
                    when (it) {
                        -2 -> {
                            ToastUtils.showShort("歌单名称已存在")
                        }

                        -1 -> {
                            ToastUtils.showShort("最多创建15个歌单")
                        }

                        else -> {
                            loadSheetData()
                            callback()
                            ToastUtils.showShort("新建成功")
                        }
                    }
                }
            }
        }
    }

    private fun loadSheetData() {
        // The work runs in the activity's lifecycleScope, so it is tied to the activity's
        // lifecycle rather than to this dialog.
        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val sheetData = SheetRepository.getSheets()
                withContext(Dispatchers.Main) {
                    // newest sheets first
                    val realDataList = mutableListOf<SheetEntity>()
                    sheetData.forEach {
                        // Inserting each item at index 0 reverses the order, so [A, B, C] becomes
                        // [C, B, A].
                        realDataList.add(0, it)
                    }

                    // In empty-hint mode, view_bg is shown only for an empty list and hidden
                    // otherwise.
                    if (LocaleUtil.isEmptyHintMode()){
                        if (realDataList.isNotEmpty()){
                            binding.root.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }else{
                            binding.root.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE

                        }
                    }
                    sheetAdapter.setList(realDataList)
                }
            }
        }
    }

    private class SheetAdapter: BaseQuickAdapter<SheetEntity, BaseViewHolder>(R.layout.item_bottom_add_to_sheet) {
        /**
         * The value -1 means no row is checked, because no layoutPosition is ever -1.
         */
        private var selectedPosition = -1
        override fun convert(holder: BaseViewHolder, item: SheetEntity) {

            val tvTitle = holder.getViewOrNull<TextView>(com.jallenia.base.R.id.tvTitle)
            val tvSize = holder.getViewOrNull<TextView>(R.id.tvSize)



            val ivCheck = holder.getViewOrNull<ImageView>(R.id.iv_check_mf)
            // Outside picker mode the check icon is left exactly as the layout defines it.
            if (LocaleUtil.isSheetPickerMode()){
                // The check icon marks the row at the clicked adapter position.
                if (selectedPosition == holder.layoutPosition  ){
                    ivCheck?.setImageResource(R.drawable.icon_check_select  )
                }else{
                    ivCheck?.setImageResource(R.drawable.icon_check_no  )
                }
            }
            tvTitle?.text = item.name
            tvSize?.text =  item.size +  "首"


        }

        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
        }
    }
}
