/*
 * A one-button screen that tries to reach a door controller over Bluetooth at a fixed address
 * through DeviceManager. ControllerDelegate is created in init and then driven by this activity's
 * onResume, onPause and onDestroy. Pressing the switch runs initBLE, which acts on the status
 * returned by DeviceManager.init. Status 0 starts a scan, a ripple animation and a countdown
 * during which the button is disabled. Status 3 asks the system to turn Bluetooth on and retries
 * once the user agrees, and any other status shows an error alert. When started with the
 * isFromDetect extra set to true, the attempt begins immediately.
 */
package com.ch.smp.ui.discover;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.bluetooth.door.ControllerDelegate;
import com.ch.smp.bluetooth.door.DeviceManager;
import com.ch.smp.ui.view.MultiCircleRippleView;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class DoorOpenCommandActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "DoorOpenCommandActivity";

    private static final String DOOR_BLUETOOTH_ADDR = "00:00:5E:00:53:01";
    /**
     * Request code matched in onActivityResult to recognize the enable-Bluetooth reply.
     */
    private static final int REQUEST_ENABLE_BT  = 1;

    private View mSwitch;
    private View mBackBtn;
    private TextView mTips;
    private MultiCircleRippleView mRippleView;

    private boolean isFromDetect;

    private ControllerDelegate mControllerDelegate;
    private DeviceManager mDeviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_door_command);
        // From Lollipop on, the status bar colour is set directly with content laid out under the
        // system bars; older versions tint the bar through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);//通知栏所需颜色
        }

        // Views and listeners must exist before init, because init may click mSwitch
        // programmatically.
        assignView();

        init();
    }

    private void assignView() {
        mSwitch = findViewById(R.id.iv_switch_button);
        mSwitch.setOnClickListener(this);
        mBackBtn = findViewById(R.id.iv_back);
        mBackBtn.setOnClickListener(this);
        mTips = findViewById(R.id.tv_tips);
        mRippleView = findViewById(R.id.mcrv_rippleView);
    }

    private void init() {
        mDeviceManager = DeviceManager.getInstance(getApplicationContext());
        mControllerDelegate = ControllerDelegate.getInstance(getApplicationContext());
        // The delegate's onCreate runs here; the later lifecycle hooks skip it while it is null.
        mControllerDelegate.onCreate();

        isFromDetect = getIntent().getBooleanExtra("isFromDetect", false);
        if (isFromDetect) {
            // performClick goes through onClick, so the automatic start follows the same path as a
            // user tap.
            mSwitch.performClick();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mControllerDelegate != null) {
            mControllerDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mControllerDelegate != null) {
            mControllerDelegate.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The delegate is torn down before the superclass's onDestroy.
        if(!Checker.isEmpty(mControllerDelegate)) {
            mControllerDelegate.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, view);
        int id = view.getId();
        switch (id) {
            case R.id.iv_switch_button:
                initBLE();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initBLE() {
        int status = mDeviceManager.init(DOOR_BLUETOOTH_ADDR);
        switch (status) {
            case 0:
                // Module ready: scan for the door and count down before the next try
                try {
                    mRippleView.startAnimation();
                    // Disabling the button keeps a second scan and countdown from starting while
                    // one is running.
                    mSwitch.setClickable(false);

                    mDeviceManager.scanLeDevice(true);

                    // Emits 1 to 16 at 0, 1, ..., 15 seconds and maps each value to 16 minus it,
                    // so the subscriber sees 15 down to 0, one per second.
                    Observable.intervalRange(1, 16, 0, 1000, TimeUnit.MILLISECONDS)
                            .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(@NonNull Long aLong) throws Exception {
                            return 16 - aLong;
                        }
                    }).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Values 15 to 1 show the remaining seconds; the final 0, about 15
                            // seconds after the start, re-enables the button and stops the
                            // animation.
                            if (aLong > 0) {
                                mTips.setVisibility(View.VISIBLE);
                                mTips.setText(String.format(getString(R.string.retry_later), aLong));
                            } else {
                                mSwitch.setClickable(true);
                                mTips.setVisibility(View.GONE);
                                mRippleView.stopAnimation();
                            }
                        }
                    });

                } catch (IllegalAccessException e) {
                    // Just ignore
                }
                break;
            case 3:
                // Bluetooth is off: ask the user to turn it on
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The user's answer comes back to onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                break;
            default:
                // Any other status shows the library alert screen with a single confirm button.
                Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                intent.putExtra(AlertActivity.EXTRA_CONTENT, getString(R.string.open_module_error));
                intent.putExtra(AlertActivity.EXTRA_BTN_TYPE, AlertActivity.BTN_TYPE_CONFIRM);
                VdsAgent.startActivity(this, intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal ends the attempt silently, acceptance runs initBLE again, and results for any
        // other request go to the superclass.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            // User chose not to enable Bluetooth.
            return;
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            initBLE();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
