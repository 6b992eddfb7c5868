/*
 * Shows compressed results as item_result rows with a thumbnail, size and resolution, and tracks a
 * multi-select state. In edit mode each row shows a check box whose state is read from
 * selectedPaths. ResultCheckListener updates that same list as boxes are toggled.
 */
package app.gallery;

import lib.utils.common.file.ProgressUpdate;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import photo.compress.video.compressor.videocompress.imagecompress.R;
import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;

// 布局适配器（显示结果图片）
public class ResultAdapter extends BaseQuickAdapter {

    /**
     * When false, check boxes are INVISIBLE and keep their layout space.
     */
    public boolean editMode;

    /**
     * Selection is keyed by path, so two results with the same path share one checked state.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    public ResultAdapter(ArrayList<ResultBean> list) {
        super(R.layout.item_result, list);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        ResultBean bean = (ResultBean) item;
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        Glide.with(iv_pic.getContext()).load(bean.path).into(iv_pic);
        ((TextView) helper.getView(R.id.tv_size)).setText(ProgressUpdate.getSize(bean.path));
        ((TextView) helper.getView(R.id.tv_resolution)).setText(ProgressUpdate.getResolution(bean.path));
        helper.getView(R.id.cb).setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        CheckBox checkBox = helper.getView(R.id.cb);
        // 复用的视图可能还带着上一项的监听
        checkBox.setOnCheckedChangeListener(null);
        // The box takes its state from selectedPaths, not from the reused view, before the new
        // listener is attached.
        checkBox.setChecked(selectedPaths.contains(bean.path));
        checkBox.setOnCheckedChangeListener(new ResultCheckListener(this, bean));
    }

    /**
     * Sets edit mode and redraws all rows; a position other than -1 also adds that row's path to
     * the selection. Turning edit mode off does not clear selectedPaths.
     */
    public void setEditMode(boolean editing, int position) {
        editMode = editing;
        if (position != -1) {
            ResultBean resultBean = (ResultBean) getItem(position);
            if (resultBean != null) {
                selectedPaths.add(resultBean.path);
            }
        }
        notifyDataSetChanged();
    }


}
