/*
 * Fills a twelve-cell numeric keypad and reports taps to a callback. onBindViewHolder maps each
 * position to a key code: positions 0 to 8 show digits 1 to 9, position 10 shows 0, position 11
 * shows a delete image and reports 11, and position 9 is a grey filler. The callback given to the
 * constructor or to setCallback receives the code of the tapped key.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;

/**
 * 数字键盘适配器
 */
public class KeyboardAdapter extends RecyclerView.Adapter {

    private KeyboardCallback callback;

    KeyboardAdapter(KeyboardCallback callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyboardadapter, parent, false);
        return new SimpleNumberHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleNumberHolder simpleNumberHolder = (SimpleNumberHolder) holder;
        // -1 marks a cell with no key. It stays -1 only for position 9, which gets no click
        // listener.
        int num = -1;
        if (position == 11) {//删除
            num = 11;
            simpleNumberHolder.ivKeyboard.setVisibility(View.VISIBLE);
            simpleNumberHolder.tvKeyboard.setVisibility(View.GONE);
            simpleNumberHolder.ivKeyboard.setImageResource(R.drawable.num_keyboard_delete);
            simpleNumberHolder.itemView.setBackgroundColor(Color.parseColor("#D1D5DB"));
        } else if (position == 9) {//空白区域
            simpleNumberHolder.tvKeyboard.setVisibility(View.GONE);
            simpleNumberHolder.ivKeyboard.setVisibility(View.VISIBLE);
            simpleNumberHolder.itemView.setBackgroundColor(Color.parseColor("#D1D5DB"));
        } else {
            simpleNumberHolder.itemView.setBackgroundColor(Color.WHITE);
            simpleNumberHolder.ivKeyboard.setVisibility(View.GONE);
            simpleNumberHolder.tvKeyboard.setVisibility(View.VISIBLE);

            if (position == 10) {//0号键
                num = 0;
                simpleNumberHolder.tvKeyboard.setText(String.valueOf(0));
            } else {//1-9
                // Positions 0 to 8 map one up, so position 4 shows and reports 5.
                num = position + 1;
                simpleNumberHolder.tvKeyboard.setText(String.valueOf(num));
            }
        }

        // Copied into a final local so the lambda can capture it.
        final int finalNum = num;
        if (-1 != finalNum) {
            simpleNumberHolder.itemView.setOnClickListener(v -> {
                // The field is read at click time, so a callback set later through setCallback is
                // used by listeners bound earlier.
                if (!Checker.isEmpty(callback)) {
                    callback.keyboardClick(finalNum);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Fixed count: nine digits, the filler, zero and delete, matching the positions handled in
        // onBindViewHolder.
        return 12;
    }

    static class SimpleNumberHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_keyboard)
        TextView tvKeyboard;

        @BindView(R.id.iv_keyboard)
        ImageView ivKeyboard;

        /**
         * Root view of the cell, used for its background colour and click listener.
         */
        View itemView;

        SimpleNumberHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    public void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    public interface KeyboardCallback {
        void keyboardClick(int currentNum);
    }
}
