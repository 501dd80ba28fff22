/*
 * A search bar that inflates its own layout and switches between an idle look and an active search
 * mode as the input field gains or loses focus. In idle mode a centered placeholder shows and an
 * outside title view stays visible. In search mode the placeholder gives way to a left icon and a
 * cancel button, the title view is hidden, the status bar is recolored and the keyboard is shown.
 * Each edit is trimmed and forwarded to an optional listener. The cancel button clears the text
 * and returns everything to the idle look.
 */
package com.ch.smp.ui.contacts.IView;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.utils.KeyBoradManager;
import com.ch.smp.ui.utils.StatusBarColorHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

/**
 * 搜索框
 */

public class SearchContentHeaderView extends FrameLayout {
    /**
     * External view shown or hidden with the search mode; while it is null, changeTitleStatus does
     * nothing at all, so the hint and the status bar color are not changed either.
     */
    private View titleView;

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    private EditText etSearch;

    /**
     * The listener is checked on every edit, so edits made before it is set are not reported to
     * it.
     */
    public void setListener(ISearchContentListener listener) {
        this.listener = listener;
    }

    private ISearchContentListener listener;

    public SearchContentHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SearchContentHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchContentHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this. The layout is inflated without attaching and then added,
     * so the inflated root becomes this frame's only child.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_content_header_view2, this, false);
        addView(view);
        etSearch = view.findViewById(R.id.et_search);

        ImageView ivLeftSearch = view.findViewById(R.id.iv_left_search);
        final ImageView ivCancel = view.findViewById(R.id.cancel_inquire);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);

        final LinearLayout llCenter = view.findViewById(R.id.ll_center_search);

        // Clearing the text also runs the TextWatcher, which hides the clear icon and sends "" to
        // the listener. changeTitleStatus(true) then brings the title back, because losing focus
        // alone does not restore it.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {

            tvCancel.setVisibility(GONE);
            llCenter.setVisibility(VISIBLE);
            etSearch.setText("");
            etSearch.clearFocus();

            changeTitleStatus(true);
            hideInputSoft(context);
        });

        // Only empties the field; focus is kept, so search mode stays active.
        ivCancel.setOnClickListener(v -> etSearch.setText(""));

        etSearch.setOnClickListener(v -> etSearch.requestFocus());

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input counts as empty: "  " hides the clear icon
                // and the listener receives "".
                String content = s.toString().trim();
                if (Checker.isEmpty(content)) {
                    ivCancel.setVisibility(GONE);
                } else {
                    ivCancel.setVisibility(VISIBLE);
                }
                if (!Checker.isEmpty(listener)) {
                    listener.afterTextChanged(content);
                }
            }
        });

        // Gaining focus enters search mode and opens the keyboard. Losing focus restores the
        // placeholder but leaves the title hidden; only the cancel button restores the title.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                llCenter.setVisibility(GONE);
                ivLeftSearch.setVisibility(VISIBLE);
                tvCancel.setVisibility(VISIBLE);

                changeTitleStatus(false);
                KeyBoradManager.hiedShowKeyBoard(getContext(), etSearch, true);
            } else {
                llCenter.setVisibility(VISIBLE);
                ivLeftSearch.setVisibility(GONE);
                tvCancel.setVisibility(GONE);
            }
        });

    }

    /**
     * 收起键盘
     */
    private void hideInputSoft(Context context) {
        // Uses this view's window token, so the keyboard is only hidden while the view is attached
        // to a window.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!Checker.isEmpty(imm)) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据当前搜索框是否获取焦点，改变title 的隐藏/显示
     */
    private void changeTitleStatus(boolean status) {
        // status true means idle (title shown), false means searching (title hidden).
        if (!Checker.isEmpty(titleView)) {
            int showOrHide;
            if (status) {
                showOrHide = VISIBLE;
            } else {
                showOrHide = GONE;
            }

            titleView.setVisibility(showOrHide);

            // In idle mode the hint is empty because the centered placeholder is visible instead;
            // in search mode it shows the search string.
            String hint = status ? "" : StringUtils.getStringFromResouce(R.string.search);
            etSearch.setHint(hint);
            int colorRes = status ? R.color.colorPrimaryDark : R.color.colorBaseboard;
            final Context context = getContext();
            // The status bar is only recolored when the view's context is itself an Activity.
            if (context instanceof Activity) {
                StatusBarColorHelper.setStatusBarColor((Activity) getContext(), colorRes);
            }
        }
    }

    /**
     * Receives the trimmed field text after every change, including "" when the field is emptied.
     */
    public interface ISearchContentListener {

        void afterTextChanged(String content);
    }

}
