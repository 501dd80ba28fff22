/*
 * RecyclerView adapter that shows a list of text labels, one per row, and reports a tap by row
 * position to the OnItemOpClickListener given at construction. setData swaps the list and redraws
 * every row.
 */
package com.ch.smp.ui.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ch.smp.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.PreviewViewHolder> {
    /**
     * Can become null through the constructor or setData; getItemCount then reports zero rows.
     */
    private List<String> mLabels = new ArrayList<>();
    private OnItemOpClickListener mListener;

    public ImagePreviewAdapter(List<String> labels, OnItemOpClickListener listener) {
        mLabels = labels;
        mListener = listener;
    }

    public void setData(List<String> labels){
        mLabels = labels;
        notifyDataSetChanged();
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_preview_op, parent, false);
        return new PreviewViewHolder(v);
    }

    /**
     * Sets a new click handler on each bind, so a recycled holder reports its current position and
     * not the one it showed before.
     */
    @Override
    public void onBindViewHolder(PreviewViewHolder holder, final int position) {
        holder.mLabel.setText(mLabels.get(position));
        holder.mLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time; setData's full refresh rebinds every
                // row, which keeps it current.
                mListener.operate(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLabels == null ? 0 : mLabels.size();
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder {
        private TextView mLabel;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            mLabel = (TextView) itemView.findViewById(R.id.tv_preview_op_label);
        }
    }

    /**
     * Receives the index into the labels list of the tapped row.
     */
    public interface OnItemOpClickListener {
        void operate(int position);
    }
}
