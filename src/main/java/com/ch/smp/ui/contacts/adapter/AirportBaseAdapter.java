/*
 * Fills a RecyclerView with airport base names, preceded by one fixed row for all bases, and
 * reports taps to an IAirportBaseView. Position 0 always shows the all-bases text and reports
 * null. Every later position n shows mBaseList.get(n - 1) and reports that bean. Callers supply
 * the list through setmBaseList and must refresh the adapter themselves.
 */
package com.ch.smp.ui.contacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.AirportBaseBean;
import com.ch.smp.ui.contacts.IView.IAirportBaseView;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.List;

public class AirportBaseAdapter extends RecyclerView.Adapter {

    private List<AirportBaseBean> mBaseList;
    private IAirportBaseView view;

    public AirportBaseAdapter(IAirportBaseView view) {
        this.view = view;
    }

    /**
     * Only stores the reference; no change notification is sent.
     */
    public void setmBaseList(List<AirportBaseBean> mBaseList) {
        this.mBaseList = mBaseList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_airport_base, parent, false);
        return new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        // A null argument to clickBaseBack stands for the all-bases row.
        if (position == 0) {
            baseHolder.tvBaseName.setText(R.string.all_base);
            baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Checker.isEmpty(view)) {
                        view.clickBaseBack(null);
                    }

                }
            });
        } else {
            if (!Checker.isEmpty(mBaseList)) {
                // Positions are shifted by the extra first row: with three bases the count is 4,
                // and position 3 reads index 2.
                AirportBaseBean airportBaseBean = mBaseList.get(position - 1);
                baseHolder.tvBaseName.setText(airportBaseBean.getAirportName());
                baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Checker.isEmpty(view)) {
                            view.clickBaseBack(airportBaseBean);
                        }

                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so the all-bases row is not shown either.
        return Checker.isEmpty(mBaseList) ? 0 : mBaseList.size() + 1;
    }

    static class BaseHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view passed to super, under the same name as the inherited itemView
         * field.
         */
        View itemView;

        @BindView(R.id.tv_base_name)
        TextView tvBaseName;

        public BaseHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Runs the generated binding, which assigns tvBaseName from the inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
