/*
 * Wraps the caller's adapter in WrapAdapter so that an optional pull-down panel and then any
 * header views come before the real items, and shifts the real adapter's change notifications by
 * the header count. The panel is a RefreshContainer whose visible height follows touch.
 * dispatchTouchEvent records the start point and height on each down, onTouchEvent resizes the
 * panel while the list is at its top, and on release animateTo snaps it fully open or shut.
 * animateTo also reports changes between open and closed to the RefreshViewCreator. Touch and
 * closing affect nothing until addRefreshViewCreator has been called.
 */
package com.ch.smp.ui.view.customrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部视图的 RecyclerView，并带一个下拉展开的区域（{@link RefreshViewCreator}）：
 * 列表在顶部时下拉即露出该区域，松手时露出超过一半则完全展开，否则收起；
 * 展开后在顶部上推可再收起。头部视图排在列表项前面，所以列表项的位置要用 onBindViewHolder 给出的位置。
 */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * Finger travel is halved: a 200 px drag changes the visible height by 100 px.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Header view types start at the lowest int value; each header's type is this value plus its
     * index in mKnownHeaders.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final List<View> mHeaders = new ArrayList<>();
    /** 出现过的全部头部视图，下标决定其 viewType，移除再加入时类型不变 */
    private final List<View> mKnownHeaders = new ArrayList<>();
    /**
     * This is the adapter actually installed on the RecyclerView; mAdapter only supplies the real
     * items.
     */
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private Adapter mAdapter;
    private RefreshViewCreator mCreator;
    private RefreshContainer mRefreshContainer;
    /**
     * mDownY and mStartHeight are the raw Y and the panel height at the last down, so each drag
     * continues from where the panel was.
     */
    private float mDownY;
    private int mStartHeight;
    /**
     * True once a move has been taken over for the panel; it decides whether release snaps the
     * panel.
     */
    private boolean mDragging;
    /**
     * The last state reported to the creator, so onOpened and onClosed fire only when the state
     * changes.
     */
    private boolean mOpened;
    private ValueAnimator mAnimator;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Moves the data observer from the old adapter to the new one and installs mWrapAdapter each
     * time. With a null adapter, only the header slots remain.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        super.setAdapter(mWrapAdapter);
        mWrapAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        // A view that is already a header is ignored. Headers follow the panel in the order they
        // were added.
        if (view != null && !mHeaders.contains(view)) {
            mHeaders.add(view);
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        // The view stays in mKnownHeaders, so it keeps its view type if it is added again.
        if (view != null && mHeaders.remove(view)) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** 设置下拉区域，它排在所有头部视图之前 */
    public void addRefreshViewCreator(RefreshViewCreator creator) {
        // Calling this again replaces the creator and puts a new container at position 0.
        mCreator = creator;
        creator.mRecyclerView = this;
        mRefreshContainer = new RefreshContainer(getContext());
        // The creator's view becomes the container's only child, and RefreshContainer measures and
        // lays out that child.
        mRefreshContainer.addView(creator.getRefreshView(getContext(), mRefreshContainer));
        mWrapAdapter.notifyDataSetChanged();
    }

    /** 收起下拉区域 */
    public void closeRefreshView() {
        animateTo(0);
    }

    private int headerCount() {
        // The panel takes one slot when present. A panel plus 2 headers gives 3, so real item 0
        // sits at adapter position 3.
        return mHeaders.size() + (mRefreshContainer == null ? 0 : 1);
    }

    private View headerAt(int position) {
        if (mRefreshContainer != null) {
            return position == 0 ? mRefreshContainer : mHeaders.get(position - 1);
        }
        return mHeaders.get(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here, before any child sees the down, so the start point is known even when a
        // child consumes the down and onTouchEvent receives only the later moves.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            mStartHeight = mRefreshContainer == null ? 0 : mRefreshContainer.mVisibleHeight;
            mDragging = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRefreshContainer == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not from the previous move. Start height 0 and a
                // 300 px drag give 150 px, provided the content is at least that tall.
                float dy = (e.getRawY() - mDownY) * DRAG_RATE;
                // A move is taken over only at the top of the list, and only when pulling down,
                // already dragging, or starting with the panel open. An open panel can therefore
                // be pushed back up, while a closed panel lets ordinary upward scrolls through.
                if (isAtTop() && (mDragging || dy > 0 || mStartHeight > 0)) {
                    if (mAnimator != null) {
                        mAnimator.cancel();
                    }
                    mDragging = true;
                    int full = mRefreshContainer.contentHeight();
                    // Clamped to 0..full. With full 400, start 400 and dy −100, the result is 300.
                    setVisibleHeight((int) Math.max(0, Math.min(full, mStartHeight + dy)));
                    mCreator.onPull(mRefreshContainer.mVisibleHeight, full);
                    // Consuming the move keeps the list from scrolling while the panel resizes.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int full = mRefreshContainer.contentHeight();
                    // Snaps open when at least half of the panel shows: with full 400, a visible
                    // height of 200 opens and 199 closes.
                    animateTo(mRefreshContainer.mVisibleHeight * 2 >= full ? full : 0);
                    // 让列表自身的拖动状态随之结束
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** 下拉区域（第 0 项）在最上方；它高度为 0 时 canScrollVertically 不把它算作可见，所以不用它判断 */
    private boolean isAtTop() {
        View first = getChildAt(0);
        // An empty list counts as at the top. Otherwise the first attached child must be adapter
        // position 0 and must not be scrolled above the top padding.
        return first == null || (getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop());
    }

    private void setVisibleHeight(int height) {
        mRefreshContainer.mVisibleHeight = height;
        // requestLayout makes RefreshContainer measure itself again at the new height.
        mRefreshContainer.requestLayout();
    }

    /**
     * Does nothing without a panel. The open or closed callback fires when the animation starts,
     * not when it ends, and only when the target state differs from the last reported one.
     */
    private void animateTo(int target) {
        if (mRefreshContainer == null) {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mRefreshContainer.mVisibleHeight, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(a -> setVisibleHeight((Integer) a.getAnimatedValue()));
        mAnimator.start();
        boolean open = target > 0;
        if (open != mOpened) {
            mOpened = open;
            if (open) {
                mCreator.onOpened();
            } else {
                mCreator.onClosed();
            }
        }
    }

    /** 下拉区域的容器：子视图按自身高度测量，容器只露出 mVisibleHeight，子视图贴底 */
    private static class RefreshContainer extends ViewGroup {
        /**
         * Height in pixels that is shown: 0 hides the panel, and contentHeight() shows it fully.
         */
        int mVisibleHeight;

        RefreshContainer(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * Measures the child with an unspecified height to get its natural height. It uses the
         * container's width once laid out, or an unspecified width before that, and returns 0 when
         * there is no child.
         */
        int contentHeight() {
            if (getChildCount() == 0) {
                return 0;
            }
            View child = getChildAt(0);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return child.getMeasuredHeight();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (getChildCount() > 0) {
                getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            // Reports mVisibleHeight instead of the child's height, which is how the panel is only
            // partly revealed.
            setMeasuredDimension(width, mVisibleHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                int h = b - t;
                // The child's bottom is aligned with the container's bottom, so its top is clipped
                // first. With content 400 and visible height 150, the child spans −250 to 150.
                child.layout(0, h - child.getMeasuredHeight(), r - l, h);
            }
        }
    }

    /**
     * Forwards the wrapped adapter's changes, shifting positions by headerCount(). With 3 header
     * slots, an insert at 0 becomes an insert at 3. Moves fall back to a full refresh.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    /** 把头部视图排在原适配器的列表项前面 */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            int headers = headerCount();
            if (position < headers) {
                View header = headerAt(position);
                if (!mKnownHeaders.contains(header)) {
                    mKnownHeaders.add(header);
                }
                return TYPE_HEADER + mKnownHeaders.indexOf(header);
            }
            return mAdapter.getItemViewType(position - headers);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type below TYPE_HEADER plus the known count is a header, and its index is
            // viewType − TYPE_HEADER. For example, MIN_VALUE + 1 is the second known header.
            if (viewType < TYPE_HEADER + mKnownHeaders.size()) {
                View header = mKnownHeaders.get(viewType - TYPE_HEADER);
                // A view can have only one parent, so the header is detached from any earlier
                // holder before it is reused.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // RecyclerView requires its own LayoutParams type on item views.
                if (!(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(header) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int headers = headerCount();
            // Header holders need no binding. Real items are bound at their position minus the
            // header count.
            if (position >= headers) {
                mAdapter.onBindViewHolder(holder, position - headers);
            }
        }

        @Override
        public int getItemCount() {
            // With no adapter, only header slots are counted, so the item branches are never
            // reached.
            return headerCount() + (mAdapter == null ? 0 : mAdapter.getItemCount());
        }
    }
}
