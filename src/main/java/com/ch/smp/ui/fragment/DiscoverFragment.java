/*
 * Shows the discover screen: a pull-to-refresh list of menu categories fetched from the server,
 * with message counts merged into the cached recently used menus. Loading waits until the bundled
 * widget files are unzipped, which is known from a preference flag read in onCreate or from an
 * RxBus event. Native menus whose module is not installed or is older than the server version are
 * downloaded, unzipped into a "widget" directory beside the files directory and recorded under
 * their model id. This happens at once on Wi-Fi, otherwise after a server force-update check or
 * after the user confirms in AlertActivity, with results routed back through onActivityResult
 * request codes. While a download runs, an interval timer per category id drives a simulated
 * progress value in the adapter. Item clicks go to face recognition, face login followed by the
 * module, a local module page or a browser page.
 */
package com.ch.smp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ModelInfoVersion;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.datamodule.utils.VersionJudgmentUtils;
import com.ch.smp.smpweb.BrowserActivity;
import com.ch.smp.ui.adapter.DiscoverAdapter;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.bean.FaceRecoRequestBean;
import com.ch.smp.ui.bean.HotFix;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.discover.DiscoverEditActivity;
import com.ch.smp.ui.discover.DiscoverInfoManager;
import com.ch.smp.ui.discover.FaceRecoActivity;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.facelogin.FaceDetectExpActivity;
import com.ch.smp.ui.facelogin.FaceDialogUtils;
import com.ch.smp.ui.utils.DiscoverDividerItemDecoration;
import com.ch.smp.ui.utils.FrameAnimation;
import com.ch.smp.ui.utils.LocaleUtil;
import com.ch.smp.ui.utils.Notify;
import com.ch.smp.ui.utils.ZipHelper;
import com.ch.smp.ui.view.WebPageModule;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.OkhttpFactory;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发现
 */
@Instrumented
public class DiscoverFragment extends Fragment implements DiscoverAdapter.OnRecyclerViewItemClickListener {

    /** 模块需要更新时的请求码 */
    public static final int REQ_CODE_UPDATE = 22;
    /** 未安装模块下载的请求码 */
    public static final int REQ_CODE_DOWNLOAD = 23;
    /** 已安装模块非wifi环境下手动更新的请求码 */
    public static final int REQ_CODE_MANUAL_UPDATE = 24;
    /** 人脸检测的请求码 */
    public static final int REQ_CODE_FACE_DETACT = 25;
    /** 菜单类型-网页 */
    public static final String MENU_TYPE_NETWORK= "0";
    /** 菜单类型-APICloud */
    public static final String MENU_TYPE_NATIVE = "1";
    /** 模块是否强制更新-强制更新 */
    public static final String MODULE_FORCE_UPDATE = "1";
    /** 是否为第一次加载 */
    private boolean isFirstLoad = true;
    /**
     * Created in onViewCreated with this fragment as its click listener; besides the list data it
     * keeps, per category id, an "updating" flag map and a progress status that the download code
     * writes to.
     */
    private DiscoverAdapter discoverAdapter;
    /** 使用过的发现模块 */
    private List<DiscoverMenuNameBean> localData;
    /**
     * Categories whose native module is missing or outdated, built by checkModuleUpdate. Each
     * entry carries the menu to install in its data field, and doUpdate removes entries whose
     * forced update it has already started.
     */
    private List<DiscoverCategoryNameBean> needUpdate;
    /** 是否在界面上 */
    private boolean isAttach = false;
    /** 发现模块 */
    private RecyclerView rlDiscover;
    /**
     * Frame-animation target that is shown in place of the list while loading or while widget
     * files are not yet unzipped.
     */
    private ImageView ivLoading;
    /**
     * Built in initAnimation from a locale-specific frame array; restarted by showLoading(true)
     * and released by showLoading(false) and in onPause.
     */
    private FrameAnimation frameAnimation;
    /**
     * Seeded from the "is_loading_unzip" preference in onCreate and set true by the
     * "unzip_widget_finish" bus event; initData loads menus only once this is true.
     */
    private boolean isUnzipFinished;
    /**
     * Pull-to-refresh wrapper around the list; it is hidden while the loading animation is visible
     * and must have its refresh completed after each load attempt.
     */
    private PtrClassicFrameLayout mDiscoverContainer;
    /**
     * Maps a category id to the subscription of its simulated-progress timer so stopInterval can
     * end it when the real download finishes or fails. Created in onCreate, before updateModule
     * can run; a new update for the same id overwrites the previous entry.
     */
    private Map<String,Disposable> mDisposables;
    // RxBus 订阅，onDestroyView 时注销
    private final CompositeDisposable mBusDisposables = new CompositeDisposable();
    /**
     * Builds the ad view into the list; addAdView uses it only while the fragment is attached.
     */
    private DiscoverPageAdHelper adHelper;
    /**
     * Wraps discoverAdapter; this wrapper, not the adapter itself, is what the RecyclerView holds.
     */
    private RecyclerAdapterWithHF mAdapterWithHF;
    /**
     * Attached to the activity and view in onViewCreated and destroyed in onDetach.
     */
    private BaiduVoiceHelper helper;
    /**
     * Created only when a face-detection result arrives; shown during the face login call and
     * closed by each of its outcomes.
     */
    private FaceDialogUtils faceDialogUtils;

    /**
     * Factory with an empty arguments bundle; the fragment reads no arguments.
     */
    public static DiscoverFragment newInstance() {
        Bundle args = new Bundle();
        DiscoverFragment fragment = new DiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Visibility hints can arrive before the view exists, so handlerVoiceBtn checks getView for
     * null before touching the voice button.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        handlerVoiceBtn();
    }

    /***
     * 获取解压是否完成的标志
     * @return 是否解压完成
     */
    private boolean getUnzipFinish() {
        // Reads the preference flag that records whether widget files have been unzipped, so a
        // screen opened after unzipping can load menus immediately.
        return PreferenceHelper.getInstance(getActivity())
                .getBooleanFlag("is_loading_unzip");
    }

    /**
     * Re-reads the cached recently used list each time the fragment resumes so changes made on
     * other screens, such as the edit screen, appear; discoverAdapter must already exist, which
     * onViewCreated guarantees.
     */
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(DiscoverFragment.this);
        super.onResume();
        localData = getRecentlyUsed();
        discoverAdapter.setLocalData(localData);
        handlerVoiceBtn();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(DiscoverFragment.this);
        super.onPause();
        // Releases the frame animation so it does not keep running while the fragment is paused.
        frameAnimation.release();
    }

    /**
     * Inflates the layout, sets up the loading animation and configures pull-down refresh; the
     * list itself is configured in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        rlDiscover = (RecyclerView) view.findViewById(R.id.rl_discover);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        // Must run after ivLoading is assigned, because the FrameAnimation is built on that view.
        initAnimation();
        mDiscoverContainer =  (PtrClassicFrameLayout) view.findViewById(R.id.cptr_discover_container);
        mDiscoverContainer.setLastUpdateTimeRelateObject(this);
        // Only pull-down refresh is used; load-more is switched off.
        mDiscoverContainer.setLoadMoreEnable(false);
        // A pull rebuilds the ad view and reloads without the full-screen animation;
        // initData(false) loads only when widget files are unzipped.
        mDiscoverContainer.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                addAdView();
                initData(false);
            }
        });
        // Tags the page for analytics with a fixed page variable.
        GIOUtils.setPageVariable(this, "page020");
        return view;
    }

    /**
     * Sets up the list, ads and voice button, shows the loading animation until unzip is done, and
     * subscribes to bus events that trigger loading.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Vertical layout; the divider decoration takes its orientation from this manager, so the
        // manager must exist before the decoration is built.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // 自定义分割线
        rlDiscover.addItemDecoration(new DiscoverDividerItemDecoration(getContext(),
                linearLayoutManager.getOrientation(), R.color.colorDiscoverItemArea,
                getResources().getDimensionPixelSize(R.dimen.discover_item_divider)));
        rlDiscover.setLayoutManager(linearLayoutManager);
        // Item changes do not alter the RecyclerView's size, so layout can skip remeasuring it.
        rlDiscover.setHasFixedSize(true);
        discoverAdapter = new DiscoverAdapter(this);
        mAdapterWithHF = new RecyclerAdapterWithHF(discoverAdapter);
        rlDiscover.setAdapter(mAdapterWithHF);
        adHelper = new DiscoverPageAdHelper(getActivity());
        addAdView();
        initBaiduVoice(view);
        // Before unzip completes, the animation covers the screen; the "unzip_widget_finish" event
        // below then starts the load.
        if (!isUnzipFinished) {
            ivLoading.setVisibility(View.VISIBLE);
            frameAnimation.restartAnimation();
        } else {
            ivLoading.setVisibility(View.GONE);
        }
        // Runs on the main thread because loadData's callback updates views. Only a true value
        // triggers the load and sets isUnzipFinished.
        mBusDisposables.add(RxBus.getInstance().register("unzip_widget_finish").observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
            if ((Boolean) value) {
                loadData();
                isUnzipFinished = true;
            }
        }));
        // A permission change can alter which recently used menus apply, so the cached list is
        // re-read and pushed to the adapter.
        mBusDisposables.add(RxBus.getInstance().register("user permission change").subscribe(value -> {
            localData = getRecentlyUsed();
            discoverAdapter.setLocalData(localData);
        }));

        // isFirstLoad is a field, so it survives view recreation; the full-screen loading path
        // runs only for the first view, and later views rely on pull-to-refresh. If unzip is not
        // yet finished, the bus event above performs the first load instead.
        if (isUnzipFinished && isFirstLoad) {
            initData(true);
            isFirstLoad = false;
        }
    }

    /**
     * Creates the voice helper and binds it to the activity and this fragment's view.
     */
    private void initBaiduVoice(View view) {
        helper = new BaiduVoiceHelper();
        helper.attach(getActivity(),view);
    }

    /**
     * adHelper needs a live context, so ads are built only between onAttach and onDetach.
     */
    private void addAdView() {
        if (isAttach) {
            adHelper.createAdView(rlDiscover);
        }
    }

    // 初始化加载动画
    private void initAnimation() {
        // Picks the Chinese or English frame set by locale; both variants use the same frame
        // arguments.
        if (LocaleUtil.isCn(getContext())) {
            frameAnimation = new FrameAnimation(ivLoading, getRes(R.array.loading),50,true);
        } else {
            frameAnimation = new FrameAnimation(ivLoading, getRes(R.array.loading_en),50,true);
        }
    }

    /**
     * Converts an array resource of drawables into resource ids; an entry that is not a resource
     * becomes -1. The TypedArray must be recycled after reading.
     */
    private int[] getRes(int arrayId) {
        TypedArray typedArray = getResources().obtainTypedArray(arrayId);
        int len = typedArray.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++) {
            resId[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return resId;
    }

    /**
     * isShowLoading true replaces the list with the full-screen animation, as on first load;
     * refresh passes false because the pull header already shows progress.
     */
    private void initData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading(true);
        }
        if (isUnzipFinished) {
            loadData();
        }
    }

    /**
     * Fetches the menu categories, caches the raw list, keeps only categories with menus for the
     * adapter, copies message counts onto recently used menus, then checks for module updates.
     * Every callback path that runs while attached completes any active refresh, and the success
     * and failure paths also hide the loading animation.
     */
    private void loadData() {
        DiscoverInfoManager.getDiscoverMenu(getContext(), new Callback() {
            @Override
            public void onSuccess(Object result) {
                // Results that arrive after onDetach are dropped, because the context and views
                // may no longer be usable.
                if (isAttach) {
                    if (!Checker.isEmpty(result)) {
                        List<DiscoverCategoryNameBean> mList
                                = ((ResponseBean<List<DiscoverCategoryNameBean>>)result).getData();
                        // The unfiltered list, including categories without menus, goes to the
                        // cache before filtering.
                        DiscoverCacheData.getInstance().discoverUpdateData(mList);
                        if (!Checker.isEmpty(mList)) {
                            List<DiscoverCategoryNameBean> tempList = new ArrayList<>();
                            // 过滤掉没有menuList的分类
                            for (DiscoverCategoryNameBean categoryNameBean : mList) {
                                if (!Checker.isEmpty(categoryNameBean.getMenuList())) {
                                    tempList.add(categoryNameBean);
                                    //增加消息的逻辑
                                    List<DiscoverMenuNameBean> menuList = categoryNameBean.getMenuList();
                                    // For each menu in this category, the server's message count
                                    // is copied onto the recently used entry with the same menu
                                    // id, so badges on recent items follow the server.
                                    List<DiscoverMenuNameBean> recentlyUsed = getRecentlyUsed();
                                    if (!Checker.isEmpty(recentlyUsed) && !Checker.isEmpty(menuList)) {
                                        for (DiscoverMenuNameBean recent : recentlyUsed) {
                                            for (DiscoverMenuNameBean menu : menuList) {
                                                if (recent.getMenuId().equals(menu.getMenuId())) {
                                                    recent.setMsgCount(menu.getMsgCount());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            discoverAdapter.setmData(tempList);
                            // The adapter is refreshed only after unzip, because module entries
                            // point into the unzipped widget files.
                            if (isUnzipFinished) {
                                discoverAdapter.notifyDataSetChanged();
                            }
                            // 检测当前模块是否需要更新
                            needUpdate = checkModuleUpdate(tempList);
                            if (!Checker.isEmpty(needUpdate)) {
                                doUpdate();
                            }
                        }
                    }
                    if (mDiscoverContainer.isRefreshing()) {
                        mDiscoverContainer.refreshComplete();
                    }
                    showLoading(false);
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                if (isAttach) {
                    showLoading(false);
                    // Network failure and server failure show the same centered toast and end the
                    // refresh the same way.
                    Notify.showCenterToast(getContext(), R.string.check_network_setting);
                    if (mDiscoverContainer.isRefreshing()) {
                        mDiscoverContainer.refreshComplete();
                    }
                }
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                if(isAttach) {
                    showLoading(false);
                    Notify.showCenterToast(getContext(), R.string.check_network_setting);
                    if (mDiscoverContainer.isRefreshing()) {
                        mDiscoverContainer.refreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Reads the recently used cache, creates the timer map and reads the unzip flag before any
     * view exists, because onViewCreated and updateModule depend on them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        localData = getRecentlyUsed();
        mDisposables = new HashMap<>();
        isUnzipFinished = getUnzipFinish();
    }

    /**
     * 获取本地最近使用
     *
     * @return 最近使用列表
     */
    public List<DiscoverMenuNameBean> getRecentlyUsed() {
        // Reads the "my apply" list held by the DiscoverCacheData singleton.
        return  DiscoverCacheData.getInstance().getMyApplyData();
    }

    /***
     * 显示或隐藏加载动画
     * @param isShow true显示
     */
    private void showLoading(boolean isShow) {
        // The list and the loading animation are mutually exclusive: showing one hides the other.
        mDiscoverContainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
        ivLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            frameAnimation.restartAnimation();
        } else {
            frameAnimation.release();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // isAttach is the guard every asynchronous callback in this class checks before touching
        // views or context.
        isAttach = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear, not dispose, leaves the CompositeDisposable usable, so the next onViewCreated can
        // add fresh bus subscriptions.
        mBusDisposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing isAttach makes pending callbacks skip their work.
        isAttach = false;
        if(!Checker.isEmpty(helper)) {
            helper.onDestroy();
        }
    }

    /**
     * Asks the user to update the remaining modules, but only when needUpdate is non-empty and the
     * fragment is visible to the user. The dialog is not cancelable; its result returns under
     * REQ_CODE_UPDATE.
     */
    private void updateAlert(){
        if (!Checker.isEmpty(needUpdate) && getUserVisibleHint()) {
            Intent intent = new Intent(getContext(), AlertActivity.class);
            intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
            intent.putExtra("CANCELABLE", false);
            intent.putExtra("CONFIRM_TEXT", getString(R.string.update));
            intent.putExtra("CANCEL_TEXT", getString(R.string.skip_update));
            intent.putExtra("CONTENT", getString(R.string.version_update_notice));
            intent.putExtra("TITLE", getString(R.string.update));
            startActivityForResult(intent, REQ_CODE_UPDATE);
        }
    }

    /**
     * On Wi-Fi every pending module is updated as forced, so no failure toast appears. Otherwise
     * each module's local version (or "0" when not installed) is sent to the server, forced ones
     * are started at once, and the rest are offered to the user through updateAlert.
     */
    private void doUpdate() {
        if(isWifi()) { // 自动下载更新
            for(DiscoverCategoryNameBean cate: needUpdate){
                updateModule(cate.getId(),cate.getData(),true);
            }
        } else {// 查询是否有强制更新的模块
            List<ModelInfoVersion> moduleVersionInfos = new ArrayList<>();
            for (DiscoverCategoryNameBean cate : needUpdate) {
                if (!Checker.isEmpty(cate)) {
                    ModelInfoVersion infoVersion = new ModelInfoVersion();
                    DiscoverMenuNameBean onlineMenu = cate.getData();
                    // The installed record is looked up by model id; without one, the online model
                    // id is used and the local version is reported as "0".
                    DiscoverMenuNameBean localMenu = ContextManager.optObjectData(onlineMenu.getModelId(), DiscoverMenuNameBean.class);
                    String modelId = !Checker.isEmpty(localMenu)? localMenu.getModelId():onlineMenu.getModelId();
                    infoVersion.setModuleId(modelId);
                    infoVersion.setLocalVersion(!Checker.isEmpty(localMenu)? localMenu.getModelVersion():"0");
                    moduleVersionInfos.add(infoVersion);
                }
            }
            // 查询本地module和服务器上版本信息
            DiscoverInfoManager.checkForceUp(getContext(), moduleVersionInfos, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    ResponseBean<List<ModelInfoVersion>> response = (ResponseBean<List<ModelInfoVersion>>) result;
                    List<ModelInfoVersion> validModules = response.getData();
                    if (!Checker.isEmpty(validModules)) {
                        for(int j=0;j<validModules.size();j++){
                            ModelInfoVersion infoVersion = validModules.get(j);
                            boolean isChecked = false;
                            // A module counts as forced only when the server returns the string
                            // "1".
                            if ("1".equals(infoVersion.getIsForceUp())) {
                                // For each forced module, the first pending category with the same
                                // model id is started and removed from needUpdate; isChecked keeps
                                // a single forced entry from starting more than one category.
                                for (int i = 0; i < needUpdate.size(); i++) {
                                    if(!isChecked) {
                                        DiscoverCategoryNameBean cate = needUpdate.get(i);
                                        if (!Checker.isEmpty(cate)) {
                                            DiscoverMenuNameBean menu = cate.getData();
                                            if (Checker.isEmpty(menu)) {
                                                return;
                                            }
                                            if (infoVersion.getModuleId().equals(menu.getModelId())) {
                                                updateModule(cate.getId(),menu,true);
                                                needUpdate.remove(i);
                                                isChecked=true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Whatever is left in needUpdate is not forced, so the user is asked.
                    if(!Checker.isEmpty(needUpdate)){
                        updateAlert();
                    }
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                    // If the force check fails, nothing is started automatically and the user is
                    // asked to update everything pending.
                    updateAlert();
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                    updateAlert();
                }
            });
        }
    }

    /**
     * Handles the results of the update, download, manual-update and face-detection screens
     * started by this fragment. Update, download and manual-update results act only on the confirm
     * button; face detection acts only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_UPDATE) {
            if (resultCode == AlertActivity.BTN_TYPE_CONFIRM) { // 确认更新
                // Updates started after user confirmation are not forced, so a failure shows a
                // toast.
                for(DiscoverCategoryNameBean bean:needUpdate){
                    updateModule(bean.getId(),bean.getData(),false);
                }
            }
        }
        if (requestCode == REQ_CODE_DOWNLOAD) {
            if (resultCode == AlertActivity.BTN_TYPE_CONFIRM) {// 确认下载
                // The category was put into the dialog's intent as "data" and is read back from
                // the result intent's "data" extra.
                DiscoverCategoryNameBean cate = data.getParcelableExtra("data");
                if (!Checker.isEmpty(cate)) {
                    updateModule(cate.getId(),cate.getData(),false);
                }
            }
        }
        if (requestCode == REQ_CODE_MANUAL_UPDATE) {
            if (resultCode == AlertActivity.BTN_TYPE_CONFIRM) {// 手动更新
                DiscoverCategoryNameBean cate = data.getParcelableExtra("data");
                if (!Checker.isEmpty(cate)) {
                    updateModule(cate.getId(),cate.getData(),false);
                }
            }
        }
        if (requestCode == REQ_CODE_FACE_DETACT) { // 人脸识别之后的结果，跳转目标界面
            if (resultCode == Activity.RESULT_OK) {// 已知有人进行了人脸识别
                // The progress dialog stays up while the face image is sent for login, and each
                // callback closes it.
                faceDialogUtils = new FaceDialogUtils(getActivity());
                faceDialogUtils.showFaceDialog();
                String  file_path = null;
                if(data!=null) {
                    file_path = data.getStringExtra("file_path");
                }
                if(!Checker.isEmpty(file_path)) {
                    try {
                        DataManager.loginFace(getActivity(), file_path, new Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                ResponseBean r = (ResponseBean)result;
                                if(r!=null && r.getData()!=null) {
                                    BaseUserInfo u = (BaseUserInfo) r.getData();
                                    // The target module opens only if the server reports success
                                    // and returns a non-empty login id; the category comes from
                                    // the result's "data" extra, which FaceDetectExpActivity
                                    // received in onItemClick.
                                    if (r.isSuccess() && !TextUtils.isEmpty(u.getLoginId())) {// 人脸登录成功
                                        DiscoverCategoryNameBean cate = data.getParcelableExtra("data");
                                        enterMenu(cate); // 开始加载页面
                                    }
                                }
                                faceDialogUtils.clossFaceDialog();
                            }
                            @Override
                            public void onFail(BaseResponseWrapper wrapper) {
                                faceDialogUtils.clossFaceDialog();
                                loginFailTip(getString(R.string.str_face_identify_error));
                            }
                            @Override
                            public void onNetworkError(Throwable throwable) {
                                faceDialogUtils.clossFaceDialog();
                                loginFailTip(getString(R.string.str_net_error));
                            }
                        });
                    } catch (Exception e) {
                        faceDialogUtils.clossFaceDialog();
                        loginFailTip(getString(R.string.str_face_identify_error));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the application context so the toast can be created without this fragment's context.
     * Toast.makeText returns a Toast, so the instanceof test holds and the toast is shown through
     * VdsAgent.showToast.
     */
    private void loginFailTip(String label){
        Toast toast = Toast.makeText(ContextManager.getApplicationContext(),label, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        }else {
            VdsAgent.showToast((Toast) toast);
        }
    }

    /**
     * Returns null for a null or empty input, otherwise a list of categories that each need a
     * native module. Per category, only the first native menu that is not installed, or whose
     * version is older than the server's, is stored as the category's data. Example: menus [H5,
     * native A local v2 / server v3, native B not installed] add the category once, carrying A.
     */
    private List<DiscoverCategoryNameBean> checkModuleUpdate(List<DiscoverCategoryNameBean> cates) {
        List<DiscoverCategoryNameBean> list = null;
        if (!Checker.isEmpty(cates)) {
            list = new ArrayList<>();
            for (DiscoverCategoryNameBean cate : cates) {
                boolean isAdd = false;
                if (!Checker.isEmpty(cate) && !Checker.isEmpty(cate.getMenuList())) {
                    List<DiscoverMenuNameBean> menus = cate.getMenuList();
                    for (DiscoverMenuNameBean menu : menus) {
                        if (MENU_TYPE_NATIVE.equals(menu.getMenuType()) && !isAdd) { // 本地
                            DiscoverMenuNameBean local = ContextManager.optObjectData(menu.getModelId(), DiscoverMenuNameBean.class);
                            if (Checker.isEmpty(local)) {// 这个模块没有下载
                                cate.setData(menu);
                                list.add(cate);
                                isAdd = true;
                                continue;
                            }
                            // 需要更新
                            if (hasUpdate(local,menu)) {
                                cate.setData(menu);
                                list.add(cate);
                                isAdd = true;
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 更新模块
     * @param cateId 需要更新的模块分类id
     * @param module 需要更新的module
     * @param isForceUp 当前更新是否为强制更新
     */
    public void updateModule(String cateId, DiscoverMenuNameBean module, boolean isForceUp) {
        if (!Checker.isEmpty(cateId)) {
            discoverAdapter.getIsUpdatingMap().put(cateId,true);
            discoverAdapter.putUpdatingStatus(cateId,0);
            discoverAdapter.notifyDataSetChanged();
            // 动画模拟下载进度
            Observable.interval(0, 3, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        Disposable d;
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            this.d = d;
                            // Stored by category id so hotFixNoEnter can stop this timer when its
                            // download succeeds or fails.
                            mDisposables.put(cateId, d);
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            // Once the stored status has reached 100, as set on download success
                            // or by the end-of-timer marker, the timer is disposed.
                            if (discoverAdapter.getUpdatingStatus(cateId) >= 100) {
                                d.dispose();
                            }
                            discoverAdapter.getIsUpdatingMap().put(cateId,true);
                            // Progress advances 5 per 3-second tick; for example tick 10, after 30
                            // seconds, shows 50.
                            discoverAdapter.putUpdatingStatus(cateId,(int)(aLong * 5));
                            // At tick 20, after 60 seconds, the status becomes Integer.MAX_VALUE
                            // and the updating flag is cleared, ending the simulated progress even
                            // if the download has not reported back.
                            if (aLong >= 20) {
                                discoverAdapter.putUpdatingStatus(cateId,Integer.MAX_VALUE);
                                discoverAdapter.getIsUpdatingMap().put(cateId,false);
                            }
                            discoverAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            d.dispose();
                        }

                        @Override
                        public void onComplete() {
                            d.dispose();
                        }
                    });
            if (!Checker.isEmpty(module)) {
                // The installed record is read by model id from PreferenceHelper, where
                // hotFixNoEnter writes it after a successful unzip.
                DiscoverMenuNameBean local = PreferenceHelper.getInstance(getContext())
                        .getData(module.getModelId(), DiscoverMenuNameBean.class);
                if (Checker.isEmpty(local)) { // 还没有资源加载
                    hotFixNoEnter(cateId,module,null,isForceUp);
                } else {
                    // Versions are compared here as strings, so any difference, including a lower
                    // server version, starts a download; hasUpdate compares them as integers.
                    if (local.getModelId().equals(module.getModelId())
                            && !local.getModelVersion().equals(module.getModelVersion())) {
                        // 模块id相同，版本不同
                        hotFixNoEnter(cateId,module,local.getModelVersion(),isForceUp);
                    }
                }
            }
        }
    }

    /**
     * On an IO thread, builds a HotFix from the model id, the local version ("0" when empty) and
     * the target version, serialises it to JSON, AES-encrypts it with ParamDigest, URL-encodes it
     * and appends it as the "data" query value of a synchronous OkHttp GET. A successful response
     * is unzipped into the widget directory and the module is stored under its model id. The
     * stream emits "2" on success and "1" for a non-success response or any exception, and the
     * main thread then updates the adapter.
     */
    private void hotFixNoEnter(final String cateId, final DiscoverMenuNameBean module, String localVersion, final boolean isForceUp) {
        Observable.<String>create(emitter -> {
            try {
                String url = "http://api.example:7001/smp_interfaces/discover/updateModelNew?data=";
                HotFix hotFix = new HotFix(module.getModelId(),
                        TextUtils.isEmpty(localVersion)?"0":localVersion,
                        module.getModelVersion());
                if (VersionJudgmentUtils.isGeneratedVersion()) {
                    // Client type "2" is set only when VersionJudgmentUtils reports a generated
                    // version; otherwise HotFix keeps its default.
                    hotFix.setClientType("2");
                }
                String param = ParamDigest.aesEncrpt("YOUR_AES_KEY_16B", new Gson().toJson(hotFix));
                String encode = URLEncoder.encode(param);
                url = url + encode;
                Request mRequest = new Request.Builder().url(url).get().build();
                Call call = OkhttpFactory.create().newCall(mRequest);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    File file = ContextManager.getApplicationContext().getFilesDir();
                    File widgetFile = new File(file.getParentFile(), "widget");
                    if (!widgetFile.exists()) {
                        widgetFile.mkdir();
                    }
                    ZipHelper.unzip(widgetFile.getPath(), response.body().byteStream());
                    // The module record is saved only after unzip returns, so an exception during
                    // unzip emits "1" and leaves no record marking the module installed.
                    PreferenceHelper.getInstance(getContext()).putData(module.getModelId(), module);
                    emitter.onNext("2");
                } else {
                    emitter.onNext("1");
                }
            } catch (Exception e) {
                emitter.onNext("1");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // 更新失败时终止动画
                        if ("1".equals(s)) {
                            // On failure the timer stops and the updating flag clears at once;
                            // only non-forced updates show the error toast.
                            stopInterval(cateId);
                            discoverAdapter.getIsUpdatingMap().put(cateId,false);
                            discoverAdapter.notifyDataSetChanged();
                            if(!isForceUp) {
                                Notify.showCenterToast(getContext(), R.string.open_module_error);
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if ("2".equals(s)) {
                        // On success the bar is set to 100 and kept visible for one second so the
                        // completion label can show, then the updating flag is cleared.
                        stopInterval(cateId);
                        discoverAdapter.putUpdatingStatus(cateId,100);
                        discoverAdapter.getIsUpdatingMap().put(cateId,true);
                        discoverAdapter.notifyDataSetChanged();
                        // 延时1秒显示”加载完成“字样
                        Observable.timer(1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io()) // 无所谓什么线程
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {
                                    discoverAdapter.getIsUpdatingMap().put(cateId,false);
                                    discoverAdapter.notifyDataSetChanged();
                                });
                    }
                });
    }

    /**
     * A null or empty id disposes every progress timer; otherwise only the timer for that
     * category, if one is stored.
     */
    private void stopInterval(String id) {
        if (!Checker.isEmpty(id)) {
            if (!Checker.isEmpty(mDisposables.get(id))) {
                mDisposables.get(id).dispose();
            }
        } else {
            for (Map.Entry<String, Disposable> entry : mDisposables.entrySet()) {
                if (!Checker.isEmpty(entry.getValue())) {
                    entry.getValue().dispose();
                }
            }
        }
    }

    /**
     * Routes a tapped category by its menu: the "LYMJ" code opens face recognition, "FACEIDDK"
     * runs face detection and then logs in before entering, native menus enter the local module
     * after update checks, and any other type opens the url in BrowserActivity.
     */
    @Override
    public void onItemClick(DiscoverCategoryNameBean cate) {
        if (!Checker.isEmpty(cate) && !Checker.isEmpty(cate.getData())) {
            DiscoverMenuNameBean menu = cate.getData();
            if (!Checker.isEmpty(menu.getMenuCode())) {
                if ("LYMJ".equals(menu.getMenuCode())) {// 调用人脸识别功能
                    FaceRecoRequestBean recoRequestBean = new FaceRecoRequestBean();
                    // Face recognition gets the current user's staff code and type 3; it is
                    // started without a result, so nothing returns here.
                    recoRequestBean.setPersonId(UserManager.getInstance().getUser().getStaffCode());
                    Intent intent = new Intent(getContext(), FaceRecoActivity.class);
                    intent.putExtra("FaceRecoRequestBean",recoRequestBean);
                    intent.putExtra("facerecotype",3); // 发现的类型
                    startActivity(intent);
                    return;
                }
                if ("FACEIDDK".equals(menu.getMenuCode())) { // 识别之后登录，跳转目标模块
                    Intent intent = new Intent(getContext(), FaceDetectExpActivity.class);
                    // The category goes along as "data" so onActivityResult can open it after face
                    // login.
                    intent.putExtra("data",cate);
                    startActivityForResult(intent,REQ_CODE_FACE_DETACT);
                    return;
                }
            }
            if (MENU_TYPE_NATIVE.equals(menu.getMenuType())) { /* APPCloud */
                List<ModelInfoVersion> modelInfoVersions = new ArrayList<>();
                // When the installed module is older than the server's, a force check decides
                // between updating and entering; when nothing is installed the user is offered a
                // download; otherwise the module opens directly.
                DiscoverMenuNameBean localMenuBean = ContextManager.optObjectData(menu.getModelId(),DiscoverMenuNameBean.class);
                DiscoverMenuNameBean newestMenuBean = cate.getData(); //最新的menubean
                if(hasUpdate(localMenuBean,newestMenuBean)){
                    if(!Checker.isEmpty(localMenuBean)) { // 已安装 || 有更新
                        modelInfoVersions.add(new ModelInfoVersion(menu.getModelId(), localMenuBean.getModelVersion()));
                        DiscoverInfoManager.checkForceUp(getContext(), modelInfoVersions, new Callback() {
                            @Override
                            public void onSuccess(Object result) {
                                ResponseBean<List<ModelInfoVersion>> response = (ResponseBean<List<ModelInfoVersion>>) result;
                                List<ModelInfoVersion> data = response.getData();
                                if (!Checker.isEmpty(data)) {
                                    for (int i = 0; i < data.size(); i++) {
                                        // A forced result starts a forced update instead of
                                        // opening the module, so the outdated module is not shown.
                                        if (MODULE_FORCE_UPDATE.equals(data.get(i).getIsForceUp())) { // 强制更新
                                            updateModule(cate.getId(),menu,true);
                                            data.remove(i);
                                        } else { // 不是强制更新，直接进入
                                            enterMenu(cate);
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onFail(BaseResponseWrapper wrapper) {
                                // 此处不作任何操作，防止跳到目标页
                            }
                            @Override
                            public void onNetworkError(Throwable throwable) {
                            }
                        });
                    } else {
                        showDownloadTips(cate);
                    }
                } else {
                    enterMenu(cate);
                }
            } else { /* H5 */
                // The browser receives the url, the staff code as "data", an auth flag and the
                // menu name in the current locale; the tap is tracked afterward.
                Intent intent = new Intent(getContext(), BrowserActivity.class);
                intent.putExtra("url", menu.getUrl());
                intent.putExtra("data", UserManager.getInstance().getUser().getStaffCode());
                intent.putExtra("isAuth", true);
                intent.putExtra("title", LocaleUtil.isCn(getContext())? menu.getMenuName_cn() : menu.getMenuName_en());
                startActivity(intent);
                GIOUtils.trackDiscoverEvent(menu);
            }
        }
    }

    private void enterAPICloud(String realUrl, DiscoverMenuNameBean menu) {
        Intent intent = new Intent(getContext(), WebPageModule.class);
        intent.putExtra("startUrl", Uri.fromFile(new File(realUrl)).toString());
        intent.putExtra("appParam", "");
        startActivity(intent);
        GIOUtils.trackDiscoverEvent(menu);
    }

    /**
     * Maps the menu url to a local path and opens it only if that file exists; a missing file
     * leads to the download prompt.
     */
    private void enterMenu(DiscoverCategoryNameBean cate) {
        if (!Checker.isEmpty(cate) && !Checker.isEmpty(cate.getData())) {
            DiscoverMenuNameBean menu = cate.getData();
            String url = getRealPath(menu.getUrl()); // 获取出模块APICloud模块真实路径
            if (!new File(url).exists()) { // 当前模块文件不存在
                showDownloadTips(cate);
            } else {
                enterAPICloud(url, menu);
            }
        }
    }

    /**
     * Adapter callback for a manual update: on Wi-Fi it starts immediately as non-forced;
     * otherwise it asks first and carries the category as "data" so the REQ_CODE_MANUAL_UPDATE
     * result can start it.
     */
    @Override
    public void updateModule(final DiscoverCategoryNameBean cate) {
        if(isWifi()) {
            updateModule(cate.getId(),cate.getData(),false);
        }else {
            Intent intent = new Intent(getContext(), AlertActivity.class);
            intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
            intent.putExtra("CANCELABLE", false);
            intent.putExtra("CONFIRM_TEXT", getString(R.string.update));
            intent.putExtra("CANCEL_TEXT", getString(R.string.skip_update));
            intent.putExtra("CONTENT", getString(R.string.version_update_notice));
            intent.putExtra("TITLE", getString(R.string.update));
            intent.putExtra("data",cate);
            startActivityForResult(intent, REQ_CODE_MANUAL_UPDATE);
        }
    }

    @Override
    public void handlerEdit() {
        Intent intent = new Intent(getActivity(), DiscoverEditActivity.class
        );
        startActivity(intent);
    }

    /**
     * True only when Checker reports a Wi-Fi connection; other connection types count as not
     * Wi-Fi.
     */
    private boolean isWifi(){
        if(Checker.checkNetwork(ConnectivityManager.TYPE_WIFI))
            return true;
        else
            return false;
    }

    /**
     * A missing local record always counts as an update; a missing remote record never does.
     * Otherwise both versions are parsed as integers and an update exists only when remote is
     * greater: local "3", remote "5" gives true; "5" and "5" give false. A non-numeric version
     * makes parseInt throw NumberFormatException.
     */
    private boolean hasUpdate(DiscoverMenuNameBean local,DiscoverMenuNameBean remote){
        boolean result = true;
        if(!Checker.isEmpty(local)){
            if(Checker.isEmpty(remote)){
                result=false;
            }else{
                Integer localVersion = Integer.parseInt(local.getModelVersion());
                Integer remoteVersion = Integer.parseInt(remote.getModelVersion());
                if(localVersion>=remoteVersion){
                    result=false;
                }
            }
        }
        return result;
    }

    /**
     * Prompts for a download only while the fragment is visible to the user; the category goes
     * along as "data" and a confirmed result returns under REQ_CODE_DOWNLOAD.
     */
    private void showDownloadTips(DiscoverCategoryNameBean cate) {
        if (getUserVisibleHint()) {
            Intent confirmIntent = new Intent(getContext(), AlertActivity.class);
            confirmIntent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
            confirmIntent.putExtra("CONTENT", getString(R.string.update_first));
            confirmIntent.putExtra("CONFIRM_TEXT", getString(R.string.download));
            confirmIntent.putExtra("data",cate);
            startActivityForResult(confirmIntent, REQ_CODE_DOWNLOAD);
        }
    }

    private String getRealPath(String url) {
        if (url.startsWith("SMP://")) {
            File dataDir = getContext().getFilesDir().getParentFile();
            File widgetDir = new File(dataDir, "widget");
            url = url.replace("SMP://", widgetDir.getAbsolutePath() + "/");
        }
        return url;
    }
    /**
     * 处理语音按钮
     */
    private void handlerVoiceBtn() {
        // Shows the voice button only when the user's voice setting is on; getView can be null
        // before onCreateView or after the view is destroyed, so the lookup is skipped then.
        boolean status = UserManager.getInstance().getVoiceStatus();
        if(!Checker.isEmpty(getView())) {
            View viewById = getView().findViewById(R.id.iv_voice);
            viewById.setVisibility(status ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }
}
