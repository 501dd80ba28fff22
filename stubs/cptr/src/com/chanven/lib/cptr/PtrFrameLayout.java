/*
 * Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr): a frame around one
 * content view (a RecyclerView in this app). Pulling down while the content is at its top shows
 * the header; letting go past the header's height starts a refresh through the PtrHandler, and
 * refreshComplete() slides it back. With load-more enabled, scrolling a RecyclerView to its end
 * calls the OnLoadMoreListener and shows a footer line in a RecyclerAdapterWithHF.
 */
package com.chanven.lib.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Moves the header and the content together by translation as the finger pulls, and starts a
 * refresh when the pull is let go at or past the header height; in this stub the header height,
 * the pull resistance and the animation length are fixed, where the library lets them be set, and
 * there is no auto refresh.
 */
public class PtrFrameLayout extends FrameLayout {
    protected static final int STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3, STATE_COMPLETE = 4;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private OnLoadMoreListener mLoadMoreListener;
    private TextView mFooterView;
    private boolean mLoadMoreEnable;
    private boolean mLoadingMore;
    private boolean mHasMore = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY, mDownX;
    private float mOffset;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        // The header is always 60 dp tall here, whatever it holds; the library measures the header
        // view and uses that measured height as the refresh distance.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(60), Gravity.TOP);
        addView(header, lp);
        applyOffset();
    }

    /** Called when the header should show another state (STATE_*). */
    protected void onHeaderState(int state) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content();
    }

    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                    break;
                }
            }
            if (mContent instanceof RecyclerView) {
                ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        if (dy > 0 && !rv.canScrollVertically(1)) {
                            loadMoreIfNeeded();
                        }
                    }
                });
            }
        }
        return mContent;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onHeaderState(STATE_COMPLETE);
        }
        animateTo(0);
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable) {
            mHasMore = true;
        }
        updateFooter();
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** Ends a load-more; with hasMore false the footer says so and no further loads start. */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        updateFooter();
    }

    private void loadMoreIfNeeded() {
        if (mLoadMoreEnable && mHasMore && !mLoadingMore && !mRefreshing && mLoadMoreListener != null) {
            mLoadingMore = true;
            updateFooter();
            mLoadMoreListener.loadMore();
        }
    }

    private void updateFooter() {
        View content = content();
        if (!(content instanceof RecyclerView)
                || !(((RecyclerView) content).getAdapter() instanceof RecyclerAdapterWithHF)) {
            return;
        }
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) ((RecyclerView) content).getAdapter();
        if (mFooterView == null) {
            mFooterView = new TextView(getContext());
            mFooterView.setGravity(Gravity.CENTER);
            mFooterView.setPadding(0, dp(12), 0, dp(12));
        }
        mFooterView.setText(mLoadingMore ? "加载中..." : mHasMore ? "上拉加载更多" : "没有更多了");
        if (mLoadMoreEnable) {
            adapter.addFooter(mFooterView);
        } else {
            adapter.removeFooter(mFooterView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mRefreshing && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
                        && mPtrHandler != null && content() != null
                        && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                    mDragging = true;
                    mDownY = ev.getY();
                    cancelAnimation();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // The offset is half the finger's travel, a fixed resistance of 2 where the
                    // library's setResistance can change it: at density 3 a 60 dp header is 180
                    // px, so a 360 px drag reaches the release state.
                    mOffset = Math.max(0, (ev.getY() - mDownY) / 2);
                    applyOffset();
                    onHeaderState(mOffset >= headerHeight() ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= headerHeight()) {
                        animateTo(headerHeight());
                        mRefreshing = true;
                        onHeaderState(STATE_REFRESHING);
                        mPtrHandler.onRefreshBegin(this);
                    } else {
                        animateTo(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int headerHeight() {
        return mHeaderView == null ? dp(60) : mHeaderView.getLayoutParams().height;
    }

    private void animateTo(float target) {
        cancelAnimation();
        if (mOffset == target) {
            return;
        }
        // Both the slide back and the slide to the refreshing position take a fixed 200 ms here,
        // whereas the library has separate settable durations.
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(a -> {
            mOffset = (Float) a.getAnimatedValue();
            applyOffset();
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void applyOffset() {
        if (content() != null) {
            mContent.setTranslationY(mOffset);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset - headerHeight());
        }
    }

    protected int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
