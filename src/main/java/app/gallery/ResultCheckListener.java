/*
 * Keeps ResultAdapter.selectedPaths in step with one row's check box: it adds the row's path when
 * checked and removes it when unchecked.
 */
package app.gallery;

import android.widget.CompoundButton;

import photo.compress.video.compressor.videocompress.imagecompress.entities.ResultBean;

public class ResultCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ResultAdapter adapter;
    public final ResultBean bean;

    public ResultCheckListener(ResultAdapter adapter, ResultBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            // The contains check stops a path from being listed twice.
            if (!adapter.selectedPaths.contains(bean.path)){
                adapter.selectedPaths.add(bean.path);
            }
        } else {
            // remove(Object) drops only the first matching entry.
            adapter.selectedPaths.remove(bean.path);
        }
    }
}
