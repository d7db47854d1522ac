// Stand-in for the outside base library com.viterbi.common (served by no registry): a RecyclerView
// adapter over a list of items, with row and button taps and a selection.
package com.viterbi.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecylerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<T> mDatas;
    private final int layoutId;
    private final List<T> selected = new ArrayList<>();
    private a_2<T> buttonListener;
    private b_2<T> itemListener;

    /** Tap on a button of a row, bound by the subclass through bindButton. */
    public interface a_2<T> {
        void a(View v, int position, T item);
    }

    /** Tap on a row. */
    public interface b_2<T> {
        void onItemClick(View view, int position, T item);
    }

    public BaseRecylerAdapter(Context context, List<T> mDatas, int layoutId) {
        this.context = context;
        this.mDatas = new ArrayList<>(mDatas);
        this.layoutId = layoutId;
    }

    /** Fills the row of item; a selected item's row is in the selected state. */
    protected abstract void onBindItem(View row, int position, T item);

    protected void bindButton(View button, int position, T item) {
        button.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.a(v, position, item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = mDatas.get(position);
        holder.itemView.setSelected(selected.contains(item));
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(v, position, item);
            }
        });
        onBindItem(holder.itemView, position, item);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Replaces the whole list; the new list starts with nothing selected. */
    public void addAllAndClear(List<T> list) {
        mDatas.clear();
        mDatas.addAll(list);
        selected.clear();
        notifyDataSetChanged();
    }

    /** Puts item in the selection, or takes it out when it is already in. */
    public void addSelected(T item) {
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyItemChanged(mDatas.indexOf(item));
    }

    public List<T> getSelectedData() {
        return new ArrayList<>(selected);
    }

    public void setButtonClickListener(a_2<T> listener) {
        buttonListener = listener;
    }

    public void setOnItemClickLitener(b_2<T> listener) {
        itemListener = listener;
    }
}
