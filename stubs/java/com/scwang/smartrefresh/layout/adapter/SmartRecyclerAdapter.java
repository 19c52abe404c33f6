// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a RecyclerView adapter over its own copy
// of a list, inflating one layout per row, with item click and long-click listeners.
package com.scwang.smartrefresh.layout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SmartRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int mLayoutId;
    protected final List<T> mList = new ArrayList<>();
    private SmartViewHolder.OnItemClickListener mClickListener;
    private SmartViewHolder.OnItemLongClickListener mLongClickListener;

    public SmartRecyclerAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    public SmartRecyclerAdapter(Collection<T> data, int layoutId) {
        mLayoutId = layoutId;
        mList.addAll(data);
    }

    protected abstract void onBindViewHolder(@NonNull SmartViewHolder holder, T model, int position);

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        SmartViewHolder holder = new SmartViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mClickListener != null && position != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mLongClickListener != null && position != RecyclerView.NO_POSITION) {
                mLongClickListener.onItemLongClick(v, position);
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public SmartRecyclerAdapter<T> setOnItemClickListener(SmartViewHolder.OnItemClickListener listener) {
        mClickListener = listener;
        return this;
    }

    public SmartRecyclerAdapter<T> setOnItemLongClickListener(SmartViewHolder.OnItemLongClickListener listener) {
        mLongClickListener = listener;
        return this;
    }

    /** Replaces the rows with a copy of the given data. */
    public SmartRecyclerAdapter<T> refresh(Collection<T> data) {
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    /** Appends the given data. */
    public SmartRecyclerAdapter<T> loadMore(Collection<T> data) {
        int start = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(start, data.size());
        return this;
    }
}
