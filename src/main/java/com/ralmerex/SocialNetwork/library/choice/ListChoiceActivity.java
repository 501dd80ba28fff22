/*
 * Shows a list of choices passed in the launch Intent and returns the chosen index to the caller.
 * onCreate reads the title, the choice array and the cancel label through unwrapParam, and
 * finishes at once if there is no Intent or no choices. Otherwise it builds a RecyclerView whose
 * ChoiceAdapter places an optional title row before the choices. Picking a row finishes with
 * RESULT_OK and the zero-based choice index in EXTRA_RESULT. The cancel text, a touch outside the
 * window or a tap on the container each finish without a choice.
 */
package com.ralmerex.SocialNetwork.library.choice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmerex.SocialNetwork.library.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ListChoiceActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_CHOICES = "EXTRA_CHOICES";
    public static final String EXTRA_CANCEL = "EXTRA_CANCEL";
    /**
     * The result extra holds the index into the original choice array, never the adapter position,
     * so a title row does not shift it.
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";

    private String mTitle;
    private String[] mChoices;
    private String mCancel;
    private RecyclerView mRecyclerView;
    /**
     * Position 0 always reports the header type, even when there is no title; onCreateViewHolder
     * then builds a choice row for it instead.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_BODY = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // The layout does not depend on the extras, so it is set before they are read.
        setContentView(R.layout.activity_list_choice);
        Intent intent = getIntent();
        if (Checker.isEmpty(intent)) {
            finish();
        } else {
            unwrapParam(intent);
            // When Checker reports no choices, the activity finishes without setting a result, so
            // the caller sees a cancel.
            if (!Checker.isEmpty(mChoices)) {
                initView();
            } else {
                finish();
            }
        }
    }

    private void unwrapParam(Intent intent) {
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mChoices = intent.getStringArrayExtra(EXTRA_CHOICES);
        mCancel = intent.getStringExtra(EXTRA_CANCEL);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        if (Checker.isEmpty(intent)) {
            finish();
        } else {
            unwrapParam(intent);
        }
    }

    /**
     * Outside touches arrive because of the WATCH_OUTSIDE_TOUCH and NOT_TOUCH_MODAL flags set in
     * onCreate. There is no cancelable switch here, so an outside touch always dismisses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        // A tap on the rl_container view finishes without setting a result, which the caller
        // receives as canceled.
        findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_choice_list);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(new ChoiceAdapter());
        TextView tv = (TextView) findViewById(R.id.tv_choice_cancel);
        // A missing cancel label falls back to a string resource.
        tv.setText(Checker.isEmpty(mCancel) ? getString(R.string.activity_choice_default_cancel_text) : mCancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Adapter over mChoices with an optional title row; when a title exists, every choice moves
     * down one position. Example: title "Pick" with choices {A, B} gives 3 items, with the title
     * at position 0 and choice index 1 (B) at position 2.
     */
    class ChoiceAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder;
            View rootView;
            // Because position 0 is typed as header even without a title, this title check decides
            // which row to inflate. The instanceof test in onBindViewHolder then follows whichever
            // holder was actually built.
            if (viewType == VIEW_TYPE_HEADER && !Checker.isEmpty(mTitle)) {
                rootView = layoutInflater.inflate(R.layout.choice_title, parent, false);
                viewHolder = new HeaderViewHolder(rootView);
            } else {
                rootView = layoutInflater.inflate(R.layout.choice_item, parent, false);
                viewHolder = new ChoiceViewHolder(rootView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).mItem.setText(mTitle);
            } else {
                ChoiceViewHolder choiceHolder = (ChoiceViewHolder) holder;
                // Converts the adapter position to a choice index by removing the title row's
                // slot. The index is stored on the holder, so the click listener reads the value
                // from the latest bind even after the holder is recycled.
                choiceHolder.mChoiceIndex = Checker.isEmpty(mTitle) ? position : position - 1;
                choiceHolder.mChoiceValue = mChoices[choiceHolder.mChoiceIndex];
                choiceHolder.mItem.setText(choiceHolder.mChoiceValue);
                choiceHolder.mItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The launch Intent is reused as the result data, so the caller's own
                        // extras come back along with EXTRA_RESULT.
                        Intent intent = getIntent();
                        intent.putExtra(EXTRA_RESULT, choiceHolder.mChoiceIndex);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // With no choices there are zero rows, not even a title row; otherwise a non-empty
            // title adds one row.
            return Checker.isEmpty(mChoices) ? 0 : (Checker.isEmpty(mTitle) ? mChoices.length : mChoices.length + 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_BODY;
        }

    }

    /**
     * Holds the bound choice's index and text; mChoiceIndex is what the click handler returns.
     */
    class ChoiceViewHolder extends RecyclerView.ViewHolder {

        private TextView mItem;
        private int mChoiceIndex;
        private String mChoiceValue;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            mItem = (TextView) itemView.findViewById(R.id.tv_choice_item);
        }
    }

    /**
     * Holder for the title row, whose text onBindViewHolder sets from mTitle.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mItem;
        private int mChoiceIndex;
        private String mChoiceValue;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mItem = (TextView) itemView.findViewById(R.id.tv_choice_title);
        }
    }

    /**
     * RecyclerView subclass that changes only how its height is measured.
     */
    class ChoiceRecylerView extends RecyclerView {
        public ChoiceRecylerView(Context context) {
            super(context);
        }

        public ChoiceRecylerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ChoiceRecylerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0. The list is therefore
         * measured at the height its rows need instead of being bounded by the parent.
         */
        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(widthSpec, 0);
        }

    }

}
