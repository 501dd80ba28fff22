/*
 * Shows a centred, dimmed, dialog-style alert whose title, message, button texts, button colours
 * and behaviour all come from extras on the launch Intent. onCreate reads the extras into fields
 * through unwrapParam, picks one of two layouts, and then initView binds those fields to the
 * views. unwrapParam must run before setContentView because the face flag selects the layout. A
 * button press finishes with the button-type constant as the result code and, when an event key
 * was supplied, also posts that constant on RxBus under the key. Touches outside the window and
 * the back key dismiss it only while the cancelable flag is true.
 */
package com.ralmerex.SocialNetwork.library.choice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralmerex.SocialNetwork.library.R;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class AlertActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "AlertActivity";
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_CONTENT = "CONTENT";
    public static final String EXTRA_CONFIRM_TEXT = "CONFIRM_TEXT";
    public static final String EXTRA_CANCEL_TEXT = "CANCEL_TEXT";
    public static final String EXTRA_EVENT_KEY = "EVENT_KEY";
    public static final String EXTRA_BTN_TYPE = "BTN_TYPE";
    public static final String EXTRA_BTN_COLOR_CONFIRM = "BTN_COLOR_CONFIRM";
    public static final String EXTRA_BTN_COLOR_CANCEL = "BTN_COLOR_CANCEL";
    public static final String EXTRA_CANCELABLE = "CANCELABLE";
    public static final String EXTRA_FACE_OFF_ON = "FACE_OFF_ON";
    /**
     * Button-type values double as the activity result code from onClick, so callers compare the
     * result code with BTN_TYPE_CONFIRM or BTN_TYPE_CANCEL rather than RESULT_OK. BOTH equals
     * CONFIRM | CANCEL, but initView matches the values with a switch, not as bit flags.
     */
    public static final int BTN_TYPE_CONFIRM = 0x0100;
    public static final int BTN_TYPE_CANCEL = 0x0200;
    public static final int BTN_TYPE_BOTH = 0x0300;
    /**
     * initView maps DEFAULT and RED to their own colour resources and maps any other value, BLACK
     * or an unlisted number, to the black resource.
     */
    public static final int BTN_COLOR_DEFAULT = 0x0100;
    public static final int BTN_COLOR_RED = 0x0200;
    public static final int BTN_COLOR_BLACK = 0x0300;

    private String mTitle;
    private String mContent;
    private String mConfirmText;
    private String mCanelText;
    private String mEventKey;
    private int mBtnType;
    private int mBtnConfirmColor;
    private int mBtnCancelColor;
    private boolean mCancelable;
    private TextView mConfirmButton;
    private TextView mContentView;
    private TextView mTitleView;
    private TextView mCancelButton;
    private boolean isFace;
    /**
     * The launch Intent, kept so that onClick can return it as the result data; the caller's own
     * extras therefore come back with the result.
     */
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NOT_TOUCH_MODAL lets touches outside the window pass to windows behind it.
        // WATCH_OUTSIDE_TOUCH makes the system report those touches here as ACTION_OUTSIDE, which
        // onTouchEvent uses to dismiss.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(point);
        // Full width, content height and centred. The content behind is dimmed to half strength
        // once FLAG_DIM_BEHIND is set and the attributes are applied.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        intent = getIntent();
        // With no usable Intent the activity finishes before any layout is set, so initView and
        // the view fields are never reached.
        if (Checker.isEmpty(intent)) {
            finish();
        } else {
            unwrapParam(intent);
            // The face flag only selects the layout, so both layouts must provide the view ids
            // that initView looks up.
            if (isFace){
                setContentView(R.layout.activity_alert_face);
            }else{
                setContentView(R.layout.activity_alert);
            }
            initView();
        }
    }

    /**
     * Missing extras fall back to a confirm-only button, default colours, a cancelable dialog and
     * the plain layout. Missing strings stay null and are later replaced by default strings or
     * hidden in initView.
     */
    private void unwrapParam(Intent intent) {
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mContent = intent.getStringExtra(EXTRA_CONTENT);
        mConfirmText = intent.getStringExtra(EXTRA_CONFIRM_TEXT);
        mCanelText = intent.getStringExtra(EXTRA_CANCEL_TEXT);
        mEventKey = intent.getStringExtra(EXTRA_EVENT_KEY);
        mBtnType = intent.getIntExtra(EXTRA_BTN_TYPE, BTN_TYPE_CONFIRM);
        mBtnConfirmColor = intent.getIntExtra(EXTRA_BTN_COLOR_CONFIRM, BTN_COLOR_DEFAULT);
        mBtnCancelColor = intent.getIntExtra(EXTRA_BTN_COLOR_CANCEL, BTN_COLOR_DEFAULT);
        mCancelable = intent.getBooleanExtra(EXTRA_CANCELABLE, true);
        isFace = intent.getBooleanExtra(EXTRA_FACE_OFF_ON,false);
    }

    /**
     * When the running instance gets a new Intent, its extras are read into the fields again.
     * Later clicks, outside touches and back presses read the new values.
     */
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
     * Outside touches are always consumed, even when the dialog is not cancelable, so they never
     * reach the default handling. Only a cancelable dialog finishes, with RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (mCancelable) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        // A dialog that is not cancelable becomes touch-modal again, so outside touches stop
        // passing to the windows behind it.
        if (!mCancelable) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        mConfirmButton = (TextView) findViewById(R.id.btn_confirm);
        mCancelButton = (TextView) findViewById(R.id.btn_cancel);
        mTitleView = (TextView) findViewById(R.id.tv_alert_title);
        mContentView = (TextView) findViewById(R.id.tv_alert_content);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // An empty or null title hides the title row instead of leaving a blank line.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitle);
        }
        mContentView.setText(mContent);
        // Example: BTN_TYPE_CANCEL shows only the cancel button, with its text or the default
        // cancel string, and hides both the confirm button and the divider line between the
        // buttons.
        switch (mBtnType) {
            case BTN_TYPE_CONFIRM:
                mConfirmButton.setText(TextUtils.isEmpty(mConfirmText) ?
                        getString(R.string.activity_alert_default_confirm_text) : mConfirmText);
                mCancelButton.setVisibility(View.GONE);
                findViewById(R.id.view_alert_btn_line).setVisibility(View.GONE);
                break;
            case BTN_TYPE_CANCEL:
                mCancelButton.setText(TextUtils.isEmpty(mCanelText) ?
                        getString(R.string.activity_alert_default_cancel_text) : mCanelText);
                mConfirmButton.setVisibility(View.GONE);
                findViewById(R.id.view_alert_btn_line).setVisibility(View.GONE);
                break;
            case BTN_TYPE_BOTH:
                mConfirmButton.setText(TextUtils.isEmpty(mConfirmText) ?
                        getString(R.string.activity_alert_default_confirm_text) : mConfirmText);
                mCancelButton.setText(TextUtils.isEmpty(mCanelText) ?
                        getString(R.string.activity_alert_default_cancel_text) : mCanelText);
                break;
            // Any other type value leaves both buttons untouched, keeping whatever text and
            // visibility the layout gives them.
            default:
                break;
        }
        Resources res = getResources();
		// Colours are applied to both buttons even when one is hidden. Example: a value of 0x0200
		// picks colorBtnRed, while 0x0300 or any other non-default value picks colorBtnBlack.
		mConfirmButton.setTextColor(mBtnConfirmColor == BTN_COLOR_DEFAULT ?  res.getColor(R.color.colorBtnDefault) :
                (mBtnConfirmColor == BTN_COLOR_RED ? res.getColor(R.color.colorBtnRed) : res.getColor(R.color.colorBtnBlack)));
        mCancelButton.setTextColor(mBtnCancelColor == BTN_COLOR_DEFAULT ? res.getColor(R.color.colorBtnDefault) :
                (mBtnCancelColor == BTN_COLOR_RED ? res.getColor(R.color.colorBtnRed) : res.getColor(R.color.colorBtnBlack)));
    }

    /**
     * Back is ignored entirely while the dialog is not cancelable. A cancelable back press sets no
     * result, so the caller receives the default canceled result.
     */
    @Override
    public void onBackPressed() {
        if (mCancelable) super.onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        LogDelegate.i(TAG, "Button Click:" + ((TextView) v).getText().toString());
        // Any clicked view other than the confirm button counts as cancel; only the two buttons
        // are given this listener.
        int btnType = (id == R.id.btn_confirm) ? BTN_TYPE_CONFIRM : BTN_TYPE_CANCEL;
        // The result code is BTN_TYPE_CONFIRM (0x0100) or BTN_TYPE_CANCEL (0x0200), not RESULT_OK.
        setResult(btnType, intent);
        // The event key lets listeners that did not start this activity for a result still learn
        // which button was pressed. Without a key nothing is posted.
        if (!TextUtils.isEmpty(mEventKey)) RxBus.getInstance().post(mEventKey, btnType);
        finish();
    }

}
