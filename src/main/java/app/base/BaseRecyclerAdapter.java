/*
 * Generic RecyclerView adapter base that keeps its rows in a public list and reports that list's
 * size as the item count. setItems and delete change the list, then call notifyDataSetChanged so
 * the whole view redraws.
 */
package app.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    public Context context;
    public List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of throwing when the adapter was built without a context.
     */
    public String getString2(int id) {
        if (context != null)
            return context.getString(id);
        return null;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * A null argument keeps the current list but still triggers a full redraw; a non-null list is
     * stored by reference, so later changes the caller makes to it show up here.
     */
    public void setItems(List<T> item0) {
        if (item0 != null)
            items = item0;
        notifyDataSetChanged();
    }

    public void delete(T i) {
        if (items == null)
            items = new ArrayList<>();
        // remove(Object) drops only the first equal element, and the redraw happens only when
        // something matched.
        if (items.contains(i)) {
            items.remove(i);
            notifyDataSetChanged();
        }
    }
}
