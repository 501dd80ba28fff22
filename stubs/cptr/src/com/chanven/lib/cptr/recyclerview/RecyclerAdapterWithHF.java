/*
 * Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr): a RecyclerView adapter
 * that wraps the app's adapter and shows header views above and footer views below its items.
 * Changes announced by the wrapped adapter are passed on, shifted by the header count.
 */
package com.chanven.lib.cptr.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BASE = -0x40000000;
    private static int nextType = TYPE_BASE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private final Map<View, Integer> mTypes = new HashMap<>();

    public RecyclerAdapterWithHF(RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + getHeadSize(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + getHeadSize(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + getHeadSize(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View view) {
        add(mHeaders, view);
    }

    public void removeHeader(View view) {
        remove(mHeaders, view);
    }

    public void addFooter(View view) {
        add(mFooters, view);
    }

    public void removeFooter(View view) {
        remove(mFooters, view);
    }

    public int getHeadSize() {
        return mHeaders.size();
    }

    public int getFootSize() {
        return mFooters.size();
    }

    public void notifyDataSetChangedHF() {
        notifyDataSetChanged();
    }

    private void add(List<View> list, View view) {
        if (view == null || list.contains(view)) {
            return;
        }
        list.add(view);
        if (!mTypes.containsKey(view)) {
            mTypes.put(view, nextType++);
        }
        notifyDataSetChanged();
    }

    private void remove(List<View> list, View view) {
        if (list.remove(view)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        View extra = extraViewAt(position);
        return extra != null ? mTypes.get(extra) : mAdapter.getItemViewType(position - mHeaders.size());
    }

    @Override
    public long getItemId(int position) {
        View extra = extraViewAt(position);
        return extra != null ? mTypes.get(extra) : mAdapter.getItemId(position - mHeaders.size());
    }

    private View extraViewAt(int position) {
        if (position < mHeaders.size()) {
            return mHeaders.get(position);
        }
        int footer = position - mHeaders.size() - mAdapter.getItemCount();
        return footer >= 0 ? mFooters.get(footer) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Map.Entry<View, Integer> e : mTypes.entrySet()) {
            if (e.getValue() == viewType) {
                View view = e.getKey();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (view.getLayoutParams() == null) {
                    view.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new RecyclerView.ViewHolder(view) {
                };
            }
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (extraViewAt(position) == null) {
            mAdapter.onBindViewHolder(holder, position - mHeaders.size());
        }
    }
}
