/*
 * Shows one private, group or discussion chat by hosting a RongIM ConversationFragment. The
 * conversation is described by a parcelable ConversationBean, or rebuilt from the intent's data
 * URI. onCreate sets up the header and installs a global send listener that stamps every outgoing
 * message with the logged-in user as sender. For five content types it also attaches a JSON extra
 * built by wrap() and extraSender(), describing the target and the sender. It subscribes to RxBus
 * events that refresh the title or forward messages to the fragment tagged "REFRESH", and it may
 * send an initial message taken from the intent. Clicks on custom message cards come in through
 * IMessageOnclickListener and lead to web pages, Zoom links or flight-feedback submission. Bus
 * subscriptions, the pending doubt subscription and the broadcast receiver are released in
 * onDestroy.
 */
package com.ch.smp.ui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.FlightTopNoticeBean;
import com.ch.smp.datamodule.bean.GroupInfoBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.fragment.conversation.bean.ExtraInfoBean;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.adapter.delegate.IMessageOnclickListener;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.utils.KeyBoradManager;
import com.ch.smp.ui.utils.RongClintUtils;
import com.ch.smp.ui.view.EditFragment;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话表示的activity,具体实现参数被fragmnet表示
 */
public class ConversationActivity extends BaseActivity implements IMessageOnclickListener {

    private static final String TAG = "ConversationActivity";
    /**
     * The conversation on screen, filled in onCreate before any other method runs; nearly every
     * method reads it, so it has to be set before handlerEntrance and the title and icon setup.
     */
    private ConversationBean conversationBean;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    /**
     * The logged-in user. Its staff id becomes the sender id of every outgoing message and the
     * "id"+staffId key of the sender entry in message extras.
     */
    public BaseUserInfo mBaseUserInfo;
    /**
     * Lets handleKeyboard focus the draft input only once per activity instance, even though
     * onResume runs many times.
     */
    boolean isFirst = true;
    /**
     * Set only when a discussion is opened through a data URI; back() then starts HomeActivity
     * instead of finishing this screen.
     */
    private boolean toMain;
    /**
     * The doubt-input dialog. onClickCancel reuses the instance already registered under the tag
     * "ConversationActivity", if there is one.
     */
    private EditFragment editFragment;
    /**
     * Intent extra keys for the detail screens opened from the right header icon.
     */
    public final static String GROUP_TITLE = "GROUP_TITLE";
    public final static String GROUP_TARGET = "GROUP_TARGET";
    public final static String PRIVATE_TARGET = "PRIVATE_TARGET";
    public final static String DISCUSSION_TITLE = "DISCUSSION_TITLE";
    public final static String DISCUSSION_TARGET = "DISCUSSION_TARGET";

    private LinearLayout llNotice;//群公告父布局

    private TextView tvNotice;	//航班动态新布局

    /**
     * The one pending "SUBMIT_DOUBT" subscription. It is replaced on each cancel click and
     * disposed after its first event or in onDestroy.
     */
    Disposable doubtDisp;
    //RxBus 订阅，onDestroy 时注销
    private final CompositeDisposable busDisposables = new CompositeDisposable();
    public final static String MESSAGE_TOP = "MESSAGE_TOP";
    public final static String ADD_GROUP_MEMBER_TARGET = "ADD_GROUP_MEMBER_TARGET";
    public final static String MESSAGE_NOTIFY = "MESSAGE_NOTIFY";

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private QuietGroupBroadcastReceiver mBroadcast;
    /**
     * Kept in a field so onResume can install the same instance again.
     */
    private RongIM.OnSendMessageListener sendMessageListener;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        llNotice = (LinearLayout) findViewById(R.id.ll_notice);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        findViewById(R.id.ll_header).setBackgroundColor(getResources().getColor(R.color.colorSuggestionSubmit));
        //获取当前登录用户信息
        mBaseUserInfo = UserManager.getInstance().getUser();
        //获取会话对象
        Intent intent=getIntent();
        // Finishing and returning here keeps every later step from running without an intent.
        if (intent == null) {
            finish();
            return;
        }
        conversationBean = intent.getParcelableExtra("conversationBean");

        //存储 当前群类型
        if(!Checker.isEmpty(conversationBean) && !Checker.isEmpty(conversationBean.getGtype())){
            // The group type is stored only when both the bean and its gtype are non-empty.
            saveGtype();
        }

        // A data URI replaces the parcelable bean completely. For example, last segment "group"
        // with query targetId=g1, title=T and sex=1 gives a bean of the type Contracts.convert
        // returns for "group", with gender 1. An empty sex gives 0, and a non-numeric sex makes
        // Integer.valueOf throw.
        if (intent.getData() != null) {
            String targetId = intent.getData().getQueryParameter("targetId");
            String title = intent.getData().getQueryParameter("title");
            String sex = intent.getData().getQueryParameter("sex");
            String mConversationType = intent.getData().getLastPathSegment();
            conversationBean = new ConversationBean();
            conversationBean.setTargetId(targetId);
            conversationBean.setcType(Contracts.convert(mConversationType));
            conversationBean.setTitle(title);
            conversationBean.setGender(TextUtils.isEmpty(sex) ? 0 : Integer.valueOf(sex));
            if (Contracts.isDiscuss(conversationBean))
                toMain = true;
        }
        // initPersonExpandDetail must run before handlerEntrance, because enterFragment sets the
        // visibility of the mRightIcon it assigns.
        initLeftIcon();
        initPersonExpandDetail();
        setImTitle(conversationBean.getTitle());
        //发送消息监听（监听是全局的，回到本会话时在 onResume 中重新设置）
        sendMessageListener = new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // A null message is returned as null, and nothing is stamped on it.
                if (message == null)
                    return null;
                MessageContent messageContent = message.getContent();
                // Each of the five listed content types gets a fresh wrap() JSON as its extra. Any
                // other content is sent with its extra untouched and only the sender id replaced.
                if (messageContent instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) messageContent;
                    String extra = wrap();
                    textMessage.setExtra(extra);
                } else if (messageContent instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    String extra = wrap();
                    imageMessage.setExtra(extra);
                } else if (messageContent instanceof VoiceMessage) {
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                    String extra = wrap();
                    voiceMessage.setExtra(extra);
                } else if (messageContent instanceof LocationMessage) {
                    LocationMessage locationMessage = (LocationMessage) messageContent;
                    String extra = wrap();
                    locationMessage.setExtra(extra);
                }else if (messageContent instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) messageContent;
                    String extra = wrap();
                    fileMessage.setExtra(extra);
                }
                // Every non-null outgoing message is sent as the logged-in staff member, whatever
                // sender id it carried before.
                message.setSenderUserId(mBaseUserInfo.getStaffId());
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

                return false;
            }
        };
        // The first installation; onResume installs the same listener again.
        RongIM.getInstance().setSendMessageListener(sendMessageListener);

        // A renamed discussion and any received message both rerun handlerTitle, so the name and
        // member count are fetched again.
        busDisposables.add(RxBus.getInstance().register("UPDATE_DISCUSS_NAME").subscribe(o -> handlerTitle()));

        busDisposables.add(RxBus.getInstance().register("RONG_MESSAGE_RECEIVER").subscribe(o -> handlerTitle()));

        // handlerEntrance adds the fragment tagged "REFRESH" synchronously. The "111222"
        // subscriber and handleKeyboard look that fragment up, so it must exist before they run.
        handlerEntrance();
        handlerTitle();
        registerQuietGroupBroadcast();
        unReadMessageView();
        //消息已读发送 or 取消通知
        syncConversationReadStatus();
        // The "111222" payload is cast to Message and passed to the conversation fragment's
        // onEventMainThread. If no fragment is found under "REFRESH", nothing happens.
        busDisposables.add(RxBus.getInstance().register("111222").subscribe(o -> {
            Message m = (Message) o;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("REFRESH");
            ConversationFragment conversationFragment = (ConversationFragment) fragment;

            if (!Checker.isEmpty(conversationFragment)){
                conversationFragment.onEventMainThread(m);
            }
        }));

        // Runs last, once the fragment and send listener are in place.
        handlerFirstMessage(intent);
    }

    /**
     * Reads the optional "initMessage" JSON from the intent, with fields objectName, content, url,
     * param and extra, and sends it once as a text message. The optional "pushMessage" extra is
     * used as the push content. The message extra is the wrapWeb() map with url, param and extra
     * added. Unlike wrap(), this map never gets the sender's own entry.
     */
    private  void handlerFirstMessage(Intent intent){
        /**
         *   推送消息
         */
        String pushMessage = intent.getStringExtra("pushMessage");
        /**
         * 如果有首条消息，则发送到本会话
         */
        String initMessage = intent.getStringExtra("initMessage");
        if(!Checker.isEmpty(initMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(initMessage);
                String objectName = jsonObject.optString("objectName");
                String content = jsonObject.optString("content");
                String url = jsonObject.optString("url");
                String param = jsonObject.optString("param");
                String extra = jsonObject.optString("extra");

                Conversation.ConversationType conversationType = conversationBean.getcType();
                String targetId = conversationBean.getTargetId();
                // No case changes the flow; whatever objectName holds, a text message is built
                // below.
                switch (objectName) {
                    //文本消息
                    case "RC:TxtMsg":
                        break;
                    default:
                }
                //文本类消息
                TextMessage textMessage = TextMessage.obtain(content);
                Map<String, Object> map = wrapWeb();
                map.put("url", url);
                map.put("param", param);
                map.put("extra", extra);
                String messageExtra = GsonFactory.create().toJson(map);
                textMessage.setExtra(messageExtra);

                // All three callbacks are empty, so the outcome of this send is never reported.
                RongIMClient.getInstance().sendMessage(conversationType, targetId, textMessage, pushMessage, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 同步会话已读状态到服务器
     */
    private void syncConversationReadStatus(){
        // Runs only when a conversation bean exists; the read status is synced for its type and
        // target id.
        if(!Checker.isEmpty(conversationBean)) {
            String targetId = conversationBean.getTargetId();
            Conversation.ConversationType conversationType = conversationBean.getcType();
            RongClintUtils.syncConversationReadStatus(conversationType, targetId);
        }
    }

    private void saveGtype(){
        //存储gtype
        ContextManager.putData("group_gtype" , conversationBean.getGtype());
    }

    /**
     * 未读消息显示
     */
    private void unReadMessageView() {
        RongContext.getInstance().showUnreadMessageIcon(true);
    }

    /**
     * 注册安静群组开启成功的广播
     */
    private void registerQuietGroupBroadcast() {
        // Listens for the action "broadcast_quiet_group_success"; QuietGroupBroadcastReceiver
        // handles it.
        mBroadcast = new QuietGroupBroadcastReceiver();
        IntentFilter filter = new IntentFilter("broadcast_quiet_group_success");
        this.registerReceiver(mBroadcast, filter);
    }

    /**
     * 注销广播
     */
    private void unRegister() {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this call relies on registerQuietGroupBroadcast having run.
        this.unregisterReceiver(mBroadcast);
    }

    /**
     * 重新获取界面title（附带成员数）
     */
    private void handlerTitle() {
        // Rebuilds the header title with a member count. A discussion asks RongIM for its name and
        // member list, e.g. name "Ops" with 5 members gives "Ops(5)", and an empty list gives just
        // the name. Every non-discussion conversation, private ones included, asks the backend for
        // group staff under its target id. Errors leave the current title.
        if (!Checker.isEmpty(conversationBean)) {
            if (Contracts.isDiscuss(conversationBean)) {
                //讨论组
                RongIM.getInstance().getDiscussion(conversationBean.getTargetId(), new RongIMClient.ResultCallback<Discussion>() {
                    @Override
                    public void onSuccess(Discussion discussion) {
                        if (!Checker.isEmpty(discussion)) {

                            if (!Checker.isEmpty(discussion.getMemberIdList())) {
                                int size = discussion.getMemberIdList().size();
                                if (size > 0) {
                                    setImTitle(discussion.getName() + "(" + size + ")");
                                    return;
                                }
                            }
                            setImTitle(discussion.getName());
                        }
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            } else {
                /**
                 * 从后台获取群成员
                 */
                DataManager.getGroupStaff(conversationBean.getTargetId(), new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        ResponseBean<List<GroupInfoBean>> rb = (ResponseBean<List<GroupInfoBean>>) object;
                        List<GroupInfoBean> data = rb.getData();

                        if (!Checker.isEmpty(rb) && !Checker.isEmpty(data)) {
                            int size = data.size();
                            if (size > 0) {
                                // For example, title "Crew" with 12 staff entries gives
                                // "Crew(12)"; an empty list leaves the title unchanged.
                                setImTitle(conversationBean.getTitle() + "(" + size + ")");
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseResponseWrapper wrapper) {
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only delegates to the default touch dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 创建会话列表
     */
    private void handlerEntrance() {
        // Contracts.newFragemnt may return null; enterFragment then falls back to a plain
        // ConversationFragment.
        ConversationFragment fragment = Contracts.newFragemnt(conversationBean);
        /**
         * 处理群顶公告
         */
        handleGroupTopNotice();
        enterFragment(fragment);
    }

    /**
     * 判断是否显示群顶公告
     */
    private void handleGroupTopNotice () {
        boolean isGroup = Contracts.isGroup(conversationBean);
        int gtype = conversationBean.getGtype();
        String groupId = conversationBean.getTargetId();
        // True only for the flight and ground group types; any other gtype hides the notice bar.
        boolean groupType = gtype == Contracts.GroupContracts.GROUP_TYPE_FLIGT || gtype == Contracts.GroupContracts.GROUP_TYPE_GROUND;


        //群聊且群类型为0或2时才显示
        if (isGroup && groupType) {
            // The callback becomes a stream. Only onSuccess emits, so on failure or network error
            // nothing is emitted and the bar stays as the layout left it. No completion is ever
            // signalled.
            Observable.create((ObservableEmitter<Object> e) ->
                DataManager.getGroupTopNotice(this, groupId, new Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        e.onNext(object);
                    }

                    @Override
                    public void onFail(BaseResponseWrapper wrapper) {
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {

                    }
                })
            )
            .observeOn(Schedulers.io())
            .doOnNext(o -> Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong ->
                            llNotice.setVisibility(View.GONE)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> {
                ResponseBean<FlightTopNoticeBean> bean = (ResponseBean<FlightTopNoticeBean>) o;
                FlightTopNoticeBean noticeBean = bean.getData();
                StringBuffer sb = new StringBuffer();
                // The bar is shown only for a successful response that carries data; otherwise it
                // is left as it was.
                if (bean.isSuccess() && !Checker.isEmpty(noticeBean)) {
                    String acno = noticeBean.getAcno();
                    if (!Checker.isEmpty(acno)) {
                        sb.append(noticeBean.getAcno()).append("/");
                    }
                    String flightNo = noticeBean.getFlightNo();
                    if (!Checker.isEmpty(flightNo)) {
                        sb.append(noticeBean.getFlightNo()).append("/");
                    }
                    String realTime = noticeBean.getStdTime();
                    String staTime = noticeBean.getStaTime();

                    String expectedTime = noticeBean.getEtdTime();
                    String etaTime = noticeBean.getEtaTime();

                    String planTime = noticeBean.getPlanFlightTime();
                    String planLandTime = noticeBean.getPlanLandTime();
                    if (!Checker.isEmpty(realTime)) {
                        sb.append("[实]").append(realTime).append("-");
                    } else if(!Checker.isEmpty(expectedTime)) {
                        sb.append("[预]").append(expectedTime).append("-");
                    } else if(!Checker.isEmpty(planTime)){
                        sb.append("[计]").append(planTime).append("-");
                    }

                    if(!Checker.isEmpty(staTime)) {
                        sb.append("[实]").append(staTime);
                    } else if(!Checker.isEmpty(etaTime)){
                        sb.append("[预]").append(etaTime);
                    } else if(!Checker.isEmpty(planLandTime)){
                        sb.append("[计]").append(planLandTime);
                    }

                    // If none of the fields were present, the empty buffer is replaced by the "no
                    // new notice" string.
                    String s = Checker.isEmpty(sb.toString()) ? getString(R.string.temporary_no_new_notice) : sb.toString();
                    tvNotice.setText(s);
                    llNotice.setVisibility(View.VISIBLE);
                    // Once a notice exists, tapping the header title toggles the bar, so it can be
                    // brought back after the 5-second auto-hide.
                    findViewById(R.id.tv_header_title).setOnClickListener(this::toggleNotice);
                    // Giving the bar a click listener makes it clickable, so taps on it are
                    // consumed instead of reaching the views beneath.
                    llNotice.setOnClickListener(ConversationActivity::noop);
                }
            });
        } else {
            llNotice.setVisibility(View.GONE);
        }
    }

    /**
     * GONE or INVISIBLE becomes VISIBLE; VISIBLE becomes GONE.
     */
    final void toggleNotice(View view) {
        if(llNotice.getVisibility() == View.GONE || llNotice.getVisibility() == View.INVISIBLE) {
            llNotice.setVisibility(View.VISIBLE);
        }else{
            llNotice.setVisibility(View.GONE);
        }
    }

    /**
     * An empty click handler used only to make the notice bar consume taps.
     */
    static final void noop(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM.getInstance().setSendMessageListener(sendMessageListener);
        // Runs on every resume, but the isFirst flag limits the focus step to the first time.
        handleKeyboard();
    }

    /**
     * 有草稿时首次进入自动聚焦输入框并弹出键盘
     */
    private void handleKeyboard() {

        // Only a conversation with a saved draft gets focus. The fragment's root RelativeLayout is
        // searched for its RongExtension child, and after 1000 ms that extension's input is
        // focused and the keyboard is shown. If the fragment or the expected view shape is
        // missing, nothing happens.
        String draft = conversationBean.getDraft();
        if (!Checker.isEmpty(draft)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("REFRESH");
            ConversationFragment conversationFragment = (ConversationFragment) fragment;
            if (!Checker.isEmpty(conversationFragment)) {
                View view1 = conversationFragment.getView();
                if (view1 instanceof RelativeLayout) {
                    RelativeLayout layout = (RelativeLayout) view1;
                    int childCount = layout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        // isFirst is cleared on the first match, so later resumes and any further
                        // extension children are skipped.
                        if (layout.getChildAt(i) instanceof RongExtension && isFirst) {
                            isFirst = false;
                            RongExtension extension = (RongExtension) layout.getChildAt(i);
                            EditText editText = extension.getInputEditText();

                                new Handler().postDelayed(() -> {
                                    editText.requestFocus();
                                    KeyBoradManager.showKeyBoard(ConversationActivity.this);
                                }, 1000);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Receiver and bus subscriptions are released here so that events cannot reach a destroyed
        // activity.
        super.onDestroy();
        unRegister();
        busDisposables.dispose();
        //未提交的疑问随会话关闭
        if (doubtDisp != null) doubtDisp.dispose();
    }

    //给每条消息包装参数
    private String wrap() {
        // Builds the JSON extra attached to outgoing messages, keyed as "id"+targetId for the
        // target and "id"+staffId for the sender. A private chat returns its stored extraJson
        // unchanged if there is one. Otherwise the peer's entry comes from the local staff table,
        // "type" is set to 99, and the sender is added. Groups take the target entry from
        // extraJson or from title and gtype. Discussions get an entry holding only the title.
        // Example: group g7 titled "Crew" with no extraJson, user s1, gives keys "idg7" and
        // "ids1".
        String json = null;
        if (Contracts.isPrivate(conversationBean)) {
            json = conversationBean.getExtraJson();
            if(TextUtils.isEmpty(json)) {
                StaffInfo staffInfo = StaffInfoHelper.queryDataById(conversationBean.getTargetId());
                Map<String, Object> map = new HashMap();
                if (!Checker.isEmpty(staffInfo)) {
                    // A non-numeric sex makes parseInt throw. That exception propagates out of
                    // wrap() and so out of the send listener.
                    ExtraInfoBean eib = new ExtraInfoBean(staffInfo.getStaffName(), Integer.parseInt(staffInfo.getSex()), staffInfo.getIcon());
                    map.put("id" + conversationBean.getTargetId(), eib);
                }

                map.put("type", 99);
                json = extraSender(map);
            }
        } else {
            Map<String, Object> map = new HashMap<>();
            if (Contracts.isGroup(conversationBean)) {
                // A stored extraJson takes priority; extraTarget parses it into the target entry.
                if (!Checker.isEmpty(conversationBean.getExtraJson())) {
                    extraTarget(conversationBean.getExtraJson(), map);
                } else {
                    //使用默认方式
                    ExtraInfoBean infoBean = new ExtraInfoBean(conversationBean.getTitle(), 0, "", String.valueOf(conversationBean.getGtype()),"");
                    map.put("id" + conversationBean.getTargetId(), infoBean);
                }
            }

            // Discussions are checked separately from groups, so if a bean matched both checks,
            // the discussion entry would overwrite the group one under the same key.
            if (Contracts.isDiscuss(conversationBean)) {
                ExtraInfoBean extraInfoBean = new ExtraInfoBean();
                extraInfoBean.setName(conversationBean.getTitle());
                map.put("id" + conversationBean.getTargetId(), extraInfoBean);
            }
            json = extraSender(map);
        }
        return json;
    }

    /**
     * Builds the same target map as wrap(), but does not reuse a private chat's extraJson, adds no
     * sender entry and returns the map rather than JSON, so handlerFirstMessage can add its own
     * fields before serializing.
     */
    private Map<String, Object> wrapWeb() {
        Map<String, Object> map = null;
        if (Contracts.isPrivate(conversationBean)) {
            StaffInfo staffInfo= StaffInfoHelper.queryDataById(conversationBean.getTargetId());
            map = new HashMap<>();
            if (!Checker.isEmpty(staffInfo)) {
                ExtraInfoBean eib = new ExtraInfoBean(staffInfo.getStaffName(), Integer.parseInt(staffInfo.getSex()), staffInfo.getIcon());
                map.put("id" + conversationBean.getTargetId(), eib);
            }

            map.put("type", 99);
        } else {
            map = new HashMap<>();
            if (Contracts.isGroup(conversationBean)) {
                if (!Checker.isEmpty(conversationBean.getExtraJson())) {
                    extraTarget(conversationBean.getExtraJson(), map);
                } else {
                    //使用默认方式
                    ExtraInfoBean infoBean = new ExtraInfoBean(conversationBean.getTitle(), 0, "", String.valueOf(conversationBean.getGtype()),"");
                    map.put("id" + conversationBean.getTargetId(), infoBean);
                }
            }

            if (Contracts.isDiscuss(conversationBean)) {
                ExtraInfoBean extraInfoBean = new ExtraInfoBean();
                extraInfoBean.setName(conversationBean.getTitle());
                map.put("id" + conversationBean.getTargetId(), extraInfoBean);
            }
        }
        return map;
    }

    /**
     * Extracts the target's entry from a stored extra. If the JSON has a key "id"+targetId, that
     * value is parsed as ExtraInfoBean; otherwise the whole object is parsed as one. For example,
     * {"idg7":{...}} uses the inner object, while {"name":"Crew"} is parsed directly. The result
     * always goes under "id"+targetId. Parse errors are only logged, and the map is left as it
     * was.
     */
    private void extraTarget(String extra, Map map) {
        if (!Checker.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String object = jsonObject.optString("id" + conversationBean.getTargetId());
                ExtraInfoBean extraInfoBean = null;
                extraInfoBean = !Checker.isEmpty(object) ? new Gson().fromJson(object, ExtraInfoBean.class) : new Gson().fromJson(jsonObject.toString(), ExtraInfoBean.class);
                map.put("id" + conversationBean.getTargetId(), extraInfoBean);
            } catch (Exception e) {
                LogDelegate.e(TAG, e.getMessage());
            }
        }
    }

    private String extraSender(Map map) {
        // Sender details come from the logged-in user; a non-numeric sex makes Integer.valueOf
        // throw.
        ExtraInfoBean sender = new ExtraInfoBean(mBaseUserInfo.getStaffName(), Integer.valueOf(mBaseUserInfo.getSex()), mBaseUserInfo.getIcon());
        map.put("id" + mBaseUserInfo.getStaffId(), sender);
        String json = null;
        if (!Checker.isEmpty(map)) {
            json = new Gson().toJson(map);
        }

        return json;
    }

    private void enterFragment(ConversationFragment fragment) {
        if(Checker.isEmpty(fragment)) {
            fragment = new ConversationFragment();
        }

        String targetId = conversationBean.getTargetId();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationBean.getcType().getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        fragment.setUri(uri);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rong_content, fragment, "REFRESH");
        // The commit runs immediately and does not throw if state was already saved, so the
        // "REFRESH" fragment can be found as soon as this returns.
        fragmentTransaction.commitNowAllowingStateLoss();
        // Notice conversations hide the details icon; this needs mRightIcon to have been assigned
        // first.
        mRightIcon.setVisibility(Contracts.isNotice(conversationBean) ? View.GONE : View.VISIBLE);
    }

    /**
     * Reapplies the header style on every call; a null or empty title shows as an empty string.
     */
    private void setImTitle(String charSequence) {
        TextView textView = (TextView) findViewById(R.id.tv_header_title);
        textView.setVisibility(View.VISIBLE);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(Checker.isEmpty(charSequence) ? "" : charSequence);
    }

    private void initLeftIcon() {
        mLeftIcon = (ImageView) findViewById(R.id.iv_header_left);
        mLeftIcon.setVisibility(View.VISIBLE);
        GlideImageLoader.loadImage(mLeftIcon, R.drawable.left);
        mLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the analytics agent before acting on it.
                VdsAgent.onClick(this, v);
                back();
            }
        });
    }

    /**
     * When toMain is set, HomeActivity is started with CLEAR_TOP; this activity does not call
     * finish() itself. In every other case the screen just finishes.
     */
    private void back() {
        if (toMain) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * The right icon opens private details with the target id, or discussion or group details with
     * the target id and title. Opening group details also stores the bean under "group_announce"
     * in ContextManager.
     */
    private void initPersonExpandDetail() {
        mRightIcon = (ImageView) findViewById(R.id.iv_header_right);
        if (Contracts.isPrivate(conversationBean)) {
            GlideImageLoader.loadImage(mRightIcon, R.drawable.ic_private_info);
        } else {
            GlideImageLoader.loadImage(mRightIcon, R.drawable.group_detail);
        }
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
           public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (Contracts.isPrivate(conversationBean)) {
                    Intent intent = new Intent(ConversationActivity.this, PrivateInfoDetailsActivity.class);
                    intent.putExtra(PRIVATE_TARGET, conversationBean.getTargetId());
                    ConversationActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    if (Contracts.isDiscuss(conversationBean)) {
                        intent.setClass(ConversationActivity.this, DiscussionInfoDetailsActivity.class);
                        intent.putExtra(DISCUSSION_TARGET, conversationBean.getTargetId());
                        intent.putExtra(DISCUSSION_TITLE, conversationBean.getTitle());
                    } else {
                        intent.setClass(ConversationActivity.this, GroupInfoDetailsActivity.class);
                        intent.putExtra(GROUP_TARGET, conversationBean.getTargetId());
                        intent.putExtra(GROUP_TITLE, conversationBean.getTitle());
                        //存储公告信息
                        ContextManager.putData("group_announce", conversationBean);
                    }
                    ConversationActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same route as the header's back icon.
        this.back();
    }

    /**
     * 提交航班消息的确认或疑问反馈
     */
    private void handleFlightMsg(String content,View view,String msgId,String msgType) {
        // Sends a confirm (content null) or doubt (content "s") for a flight message. The message
        // is marked as handled and its buttons are greyed out both on success and when the server
        // answers "不能重复提交反馈消息" (feedback already submitted). Any other failure or a network error
        // leaves the card clickable.
        DataManager.signUpOrDoubtMsg(this, content, msgId, msgType, new Callback() {
            @Override
            public void onSuccess(Object object) {
                if (!Checker.isEmpty(object)) {
                    ResponseBean<String> responseBean = (ResponseBean<String>) object;
                    if(responseBean.isSuccess()) {
                        handlerMsgId(msgId);
                        processBtnStyle(view);
                    } else if (!Checker.isEmpty(responseBean.getMessage())) {
                        if ("不能重复提交反馈消息".equals(responseBean.getMessage())) {
                            handlerMsgId(msgId);
                            processBtnStyle(view);
                        }
                    }
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                Log.e(TAG, "onFail: " );
                // WebSuccessAction 把 isSuccess 为 false 的回答交给 onFail：已反馈过的消息同样置灰
                if (wrapper instanceof ResponseBean && "不能重复提交反馈消息".equals(((ResponseBean) wrapper).getMessage())) {
                    handlerMsgId(msgId);
                    processBtnStyle(view);
                }
            }

            @Override
            public void onNetworkError(Throwable throwable) {

            }
        });
    }

    /**
     * Appends the id to the comma-separated preference "msgId", e.g. empty plus "m1" gives "m1",
     * and "m1" plus "m2" gives "m1,m2". Duplicates are not filtered.
     */
    private void handlerMsgId(String msgId) {
        String messageIds = PreferenceHelper.getInstance(this).getString("msgId");
        if (Checker.isEmpty(messageIds)) {
            messageIds += msgId;
        } else {
            messageIds += "," + msgId;
        }
        PreferenceHelper.getInstance(this).putData("msgId", messageIds);

    }

    /**
     * Disables and greys out every child of the clicked view's parent, the clicked button
     * included, so both the confirm and the doubt buttons lock together.
     */
    private void processBtnStyle(View view) {
        ViewGroup viewParent = (ViewGroup) view.getParent();
        int childCount = viewParent.getChildCount();
        for (int i=0; i<childCount; i++) {
            View childAt = viewParent.getChildAt(i);
            childAt.setClickable(false);
            childAt.setBackgroundResource(R.drawable.button_shape_r5_gray);
        }
    }

    @Override
    public void onClickContent(View v,final ConversationBean cb) {
        // Zoom cards and file-notice cards have dedicated handlers; every other type opens its
        // URL.
        switch (cb.getType()) {
            case Contracts.MessageContracts.MSG_TYPE_ZOOM:
                enterZoom(cb);
                break;
            case Contracts.MessageContracts.MSG_TYPE_FILE_NOTICE:
                enterFileNotice(cb);
                break;
            default:enterDefault(cb);
        }
    }

    //点击默认进入
    public void enterDefault(ConversationBean con) {
        if (!Checker.isEmpty(con)) {
            if (!Checker.isEmpty(con.getExtraJson())) {
                try {
                    JSONObject extraJsonObject = new JSONObject(con.getExtraJson());
                    String url = extraJsonObject.optString("url");
                    if (!Checker.isEmpty(url)) {
                        if (url.startsWith("SMP")) {
                            Intent intent = new Intent(getApplicationContext(), WebPageModule.class);
                            File filePath = getFilesDir().getParentFile();
                            // This startUrl is replaced below when the widget file is found.
                            intent.putExtra("startUrl", Uri.fromFile(filePath).toString());
                            File file_url = new File(filePath, "widget");
                            url = url.replace("SMP://", file_url.getAbsolutePath() + "/");
                            File file = new File(url);
                            //如果已经下载直接跳转
                            if (file.exists() && isInsideFolder(file_url, file)) {
                                Uri uri = Uri.fromFile(file);
                                intent.putExtra("appParam", extraJsonObject.optString("param"));
                                intent.putExtra("startUrl", uri.toString());
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BrowserActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", con.getTitle());
                            intent.putExtra("isAuth", false);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    LogDelegate.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Compares canonical paths with a separator appended to the base. This way a path that leaves
     * through ".." fails, and a sibling such as "widget2" is not counted as inside "widget".
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Opens a fixed local preview page for file notices. Newlines are stripped from "filePath" and
     * written back into the JSON, which is then passed whole as appParam. An empty filePath does
     * nothing. If the preview page is missing, AlertActivity shows a confirm-only alert with empty
     * content instead.
     */
    private void enterFileNotice(ConversationBean cb) {
        File filePath = getApplicationContext().getFilesDir().getParentFile();
        File file = new File(filePath, "widget/COMMON/wgt/flyer/html/file_notice/win_file_preview.html");
        try {
            JSONObject extraJsonObject = new JSONObject(cb.getExtraJson());
            String filePathStr = extraJsonObject.optString("filePath");
            filePathStr = filePathStr.replaceAll("\n", "");
            extraJsonObject.put("filePath", filePathStr);
            if (!Checker.isEmpty(filePathStr)) {
                //如果已经下载直接跳转，否则弹出提示
                if (file.exists()) {
                    Intent intent = new Intent(getApplicationContext(), WebPageModule.class);
                    intent.putExtra("startUrl", Uri.fromFile(file).toString());
                    intent.putExtra("appParam", extraJsonObject.toString());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                    intent.putExtra("CONTENT", "");
                    intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_CONFIRM);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //点击zoom进入
    private void enterZoom(ConversationBean con) {
        if (!Checker.isEmpty(con)) {
            if (!Checker.isEmpty(con.getExtraJson())) {
                try {
                    JSONObject extraJsonObject = new JSONObject(con.getExtraJson());
                    String psncode = extraJsonObject.optString("psncode");
                    String meetingId = extraJsonObject.optString("meetingId");
                    String currPsnCode = UserManager.getInstance().getUser().getStaffCode();
                    String url = null;
                    if (currPsnCode.equals(psncode)) {
                        url = extraJsonObject.optString("zoomusProt");
                    } else {
                        // 参会者以自己的名字入会
                        StaffInfo staffInfo = StaffInfoHelper.queryDataByCode(currPsnCode);
                        if (!Checker.isEmpty(staffInfo))
                            url = String.format("zoomus://www.zoomus.cn/join?confno=%1$s&pwd=&uname=%2$s", meetingId, staffInfo.getStaffName());
                    }

                    if (!Checker.isEmpty(url)) {
                        //判断会议是否有效
                        Map<String, String> map = new HashMap<>();
                        map.put("meetingId", meetingId);
                        String finalUrl = url;
                        DataManager.validMeeting(getApplicationContext(), new Gson().toJson(map), new Callback() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object != null && object instanceof ResponseBean) {
                                    ResponseBean responseBean = (ResponseBean) object;
                                    if (responseBean.isSuccess()) {
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(finalUrl));
                                        startActivity(intent);
                                    }
                                }
                            }
                            @Override
                            public void onFail(BaseResponseWrapper wrapper) {
                            }

                            @Override
                            public void onNetworkError(Throwable throwable) {

                            }
                        });
                    }
                } catch (Exception e) {
                    LogDelegate.e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onClickConfirm(View v,ConversationBean cb) {
        final String msgType;
        final String msgId;
        switch (cb.getType()) {
            case Contracts.MessageContracts.MSG_TYPE_FLIGHT_SCHEDULE:
                String extraJson = cb.getExtraJson();
                if (!Checker.isEmpty(extraJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        msgId = String.valueOf(cb.getMessageId());
                        msgType = jsonObject.optString("msgType");
                        handleFlightMsg(null, v,msgId,msgType);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                break;
            default:

        }
    }

    @Override
    public void onClickCancel(final View v,ConversationBean cb) {
        final String msgType;
        final String msgId;
        switch (cb.getType()) {
            case Contracts.MessageContracts.MSG_TYPE_FLIGHT_SCHEDULE:
                String extraJson = cb.getExtraJson();
                if (!Checker.isEmpty(extraJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        msgId = String.valueOf(cb.getMessageId());
                        msgType = jsonObject.optString("msgType");

                        //弹出一个dialogFragment 输入疑问内容
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        editFragment = (EditFragment) fragmentManager.findFragmentByTag("ConversationActivity");
                        if(Checker.isEmpty(editFragment)) {
                            editFragment = EditFragment.newInstance(msgId, msgType);
                        }

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        VdsAgent.showDialogFragment(editFragment, fragmentTransaction, "ConversationActivity");
                        //提交疑问后提交反馈并标记消息（先取消上一条未提交的疑问的订阅）
                        if (doubtDisp != null) doubtDisp.dispose();
                        // The consumer disposes its own subscription after the first event, so one
                        // submitted doubt marks exactly one card.
                        doubtDisp = RxBus.getInstance().register("SUBMIT_DOUBT").subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object object) throws Exception {
                                handleFlightMsg("s", v,msgId,msgType);
                                doubtDisp.dispose();
                            }
                        });

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
            default:

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the image returned for a resend. An edited image is read from "extra_output",
        // otherwise from "file_path", and sent through SendImageManager. Private chats also send
        // an image typing status. Other request or result codes go to the superclass; this branch
        // does not call it.
        if (requestCode == RongConnectionManager.REQ_CODE_RESEND && resultCode == RESULT_OK) {
            String path = null;
            boolean isEdited = data.getBooleanExtra("image_is_edit", false);
            if (isEdited) {
                path = data.getStringExtra("extra_output");
            } else {
                path = data.getStringExtra("file_path");
            }
            if (!Checker.isEmpty(path)) {
                List<Uri> listUri = new ArrayList<>();
                listUri.add(Uri.fromFile(new File(path)));
                SendImageManager.getInstance().sendImages(conversationBean.getcType(), conversationBean.getTargetId(), listUri, false);
                
                if (Contracts.isPrivate(conversationBean)) {
                    // 仅限单聊，发送正在输入状态
                    RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, conversationBean.getTargetId(), "RC:ImgMsg");
                }
            }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * 退出群组成功（GroupInfoDetailsActivity 发出 "broadcast_quiet_group_success"）后关闭该群的会话
     */
    class QuietGroupBroadcastReceiver extends BroadcastReceiver {
        /**
         * Closes the screen when it shows a group conversation. The intent's extras are not read,
         * so every open group conversation screen closes on this action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Contracts.isGroup(conversationBean)) {
                finish();
            }
        }
    }
}
