/*
 * Lets the user pick an airport base from a list and returns it to the caller. onCreate loads all
 * bases asynchronously through DataManager and fills the adapter when they arrive. The adapter
 * calls clickBaseBack with the chosen item, which becomes the activity result under AIRPORT.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.AirportBaseBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.SubData;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.ui.contacts.IView.IAirportBaseView;
import com.ch.smp.ui.contacts.adapter.AirportBaseAdapter;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

/**
 * 选择机场基地(地面群组按基地筛选):返回 "airport",选"全部基地"时为 null
 */
public class BaseActivity extends com.ch.smp.ui.activity.BaseActivity implements IAirportBaseView {

    /**
     * Result extra key. The caller reads the chosen base under this name.
     */
    public static final String AIRPORT = "airport";

    private AirportBaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_base);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.contacts_select_base);
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no base.
        findViewById(R.id.iv_left_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AirportBaseAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // The list starts empty and stays empty until this request succeeds.
        DataManager.getAllBase(this, new Callback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast without a check, so any other result type would throw a
                // ClassCastException here.
                ResponseBean<SubData> response = (ResponseBean<SubData>) result;
                // Skips the update when the response or its data is empty, so an empty reply
                // leaves the list unchanged.
                if (!Checker.isEmpty(response) && !Checker.isEmpty(response.getData())) {
                    mAdapter.setmBaseList(response.getData().getBaseList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Failures and network errors are ignored: the list stays empty and no message is
            // shown.
            @Override
            public void onFail(BaseResponseWrapper wrapper) {
            }

            @Override
            public void onNetworkError(Throwable e) {
            }
        });
    }

    @Override
    public void clickBaseBack(AirportBaseBean info) {
        Intent data = new Intent();
        // The chosen item goes into the result exactly as the adapter passed it in.
        data.putExtra(AIRPORT, info);
        setResult(RESULT_OK, data);
        finish();
    }
}
