/*
 * A screen for editing the user's selected menu entries. A four-column grid (rcvMyApply) holds the
 * chosen entries, which can be reordered by dragging. A vertical list (rcvAllData) shows all
 * entries and is given the grid's list so it can reflect the current selection. Taps in the full
 * list arrive at switchStatus, which adds or removes an entry, and removals from the grid arrive
 * at deleteApply; after each change the full list is refreshed. Only the confirm button writes the
 * grid's list to DiscoverCacheData, while back leaves without saving. On creation it also sends a
 * page variable and two tracking events carrying the user.
 */
package com.ch.smp.ui.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.adapter.DiscoverEditAdapter;
import com.ch.smp.ui.discover.adapter.MyApplyAdapter;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.utils.DiscoverDividerItemDecoration;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverEditActivity extends BaseActivity implements DiscoverEditAdapter.ChangeStatusListener, MyApplyAdapter.MyApplyInterface {

    @BindView(R.id.rcv_my_apply)
    RecyclerView rcvMyApply;
    @BindView(R.id.rcv_all_data)
    RecyclerView rcvAllData;

    private MyApplyAdapter applyAdapter;
    private DiscoverEditAdapter editAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_edit);
        ButterKnife.bind(this);

        BaseUserInfo user = UserManager.getInstance().getUser();
        String staffName = user.getStaffName();
        // The staff name is attached as a page-level analytics variable for this screen.
        GrowingIO.getInstance().setPageVariable(this, "test_discover", staffName);

        try {
            // The user is serialized by Gson and rebuilt as a JSONObject, so both events carry the
            // fields Gson emits; a JSONException only skips the two track calls and setup
            // continues.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(user));
            GrowingIO.getInstance().track("discover_edit_eventid", jsonObject);
            GrowingIO.getInstance().track("edit_discover", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //初始化我的应用控件
        rcvMyApply.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        applyAdapter = new MyApplyAdapter();
        applyAdapter.setListener(this);
        rcvMyApply.setAdapter(applyAdapter);

        // Drag-only helper: drag is allowed in all four directions and swipe flags are 0, so
        // onSwiped is never invoked.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;//允许上下左右的拖动
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves the dragged item by adjacent swaps so the items in between shift by one.
                // For example, from 1 to 4 on [A,B,C,D,E] the swaps (1,2), (2,3), (3,4) give
                // [A,C,D,E,B]. notifyItemMoved then matches the data change, and returning true
                // accepts the move so dragging can continue.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition > toPosition) {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(applyAdapter.getMyApplyData(), i, i - 1);
                    }
                } else {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(applyAdapter.getMyApplyData(), i, i + 1);
                    }
                }
                applyAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The dragged item is greyed while active; clearView restores the normal
                // background when it is released, and both casts expect every holder here to be a
                // MyHolder.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    MyApplyAdapter.MyHolder itemViewHolder = (MyApplyAdapter.MyHolder) viewHolder;
                    itemViewHolder.rlItem.setBackgroundColor(Color.GRAY);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                MyApplyAdapter.MyHolder itemViewHolder = (MyApplyAdapter.MyHolder) viewHolder;
                itemViewHolder.rlItem.setBackgroundResource(R.color.colorBaseboard);
            }
        });
        touchHelper.attachToRecyclerView(rcvMyApply);

        //初始化全部应用控件
        rcvAllData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Divider colour and thickness come from resources.
        rcvAllData.addItemDecoration(new DiscoverDividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.color.colorDiscoverItemArea, getResources().getDimensionPixelSize(R.dimen.discover_item_divider)));
        editAdapter = new DiscoverEditAdapter();
        // The full list needs the current selection before its first bind, so it gets the grid's
        // data before the adapter is attached.
        editAdapter.setMyApplyData(applyAdapter.getMyApplyData());
        editAdapter.setListener(this);
        rcvAllData.setAdapter(editAdapter);

    }

    /**
     * Back discards edits; confirm saves first and then closes.
     */
    @OnClick({R.id.iv_left_back, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
            case R.id.tv_sure:
                saveMyApply();
                finish();
                break;
        }

    }

    /**
     * Saves the grid's list in its current order, including any drag reordering, because onMove
     * swaps inside that same list.
     */
    private void saveMyApply() {
        List<DiscoverMenuNameBean> myApplyData = applyAdapter.getMyApplyData();
        DiscoverCacheData.getInstance().inputMyApply(myApplyData);
    }


    @Override
    public void switchStatus(View v, DiscoverMenuNameBean menu) {
        boolean isAdd = applyAdapter.addMenuBean(menu);
        if(!isAdd){
            deleteApply(null,menu);
        }

        editAdapter.setMyApplyData(applyAdapter.getMyApplyData());
        editAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteApply(View view, DiscoverMenuNameBean nameBean) {
        applyAdapter.deleteMenuBean(nameBean);
        editAdapter.notifyDataSetChanged();
    }
}
