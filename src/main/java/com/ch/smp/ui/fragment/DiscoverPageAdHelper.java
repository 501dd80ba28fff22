/*
 * Adds an advertisement image as a header of the discover list. createAdView asks the server
 * whether the current staff code has ads enabled, then fetches the ad list, and either inserts one
 * shared header view or removes it. The header view, its inflater and the image view are created
 * lazily on first use and reused by later calls. removeAD only acts once that header exists. The
 * image is downloaded separately and stays hidden until its bitmap is decoded and sized to the
 * window width.
 */
package com.ch.smp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.bean.DiscoverADBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.DiscoverInfoManager;
import com.ch.smp.ui.utils.DiscoverItemClickHelper;
import com.ch.smp.ui.utils.OkhttpFactory;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.DensityConverter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// 发现界面的广告
class DiscoverPageAdHelper {
    /**
     * Created on the first addHeader and kept for the life of this helper, so repeated calls reuse
     * one header.
     */
    private LayoutInflater inflater;
    private View view;
    private ImageView ivAd;

    public DiscoverPageAdHelper(Activity context) {
    }

    void createAdView(RecyclerView rvDiscover) {
        BaseUserInfo baseUserInfo = UserManager.getInstance().getUser();
        // With no logged-in user, no request is made and the list is left as it is.
        if (!Checker.isEmpty(baseUserInfo)) {
            String code = baseUserInfo.getStaffCode();
            // 1. 查看用户是否开启显示广告选项
            Observable<ResponseBean<String>> adEnable = DataManager.getShowAdEnable(code);
            if (!Checker.isEmpty(adEnable)) {
                adEnable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(stringResponseBean -> { // 仅当用户开启广告时向下游发送事件
                            String data = stringResponseBean.getData();
                            boolean isGo = "1".equals(data);
                            if (!isGo) { // 不显示广告
                                removeAD(rvDiscover);
                            }
                            return isGo;
                        })
                        .flatMap(stringResponseBean -> {
                            Observable<ResponseBean<List<DiscoverADBean>>> adList = DiscoverInfoManager.getADs();
                            if (!Checker.isEmpty(adList)) {
                                return adList.subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread());
                            }
                            return null;
                        })
                        .subscribe(new Observer<ResponseBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(ResponseBean responseBean) {
                                boolean success = responseBean.isSuccess();
                                List<DiscoverADBean> data = (List<DiscoverADBean>) responseBean.getData();
                                if (success && !Checker.isEmpty(data)) {
                                    addHeader(data, rvDiscover);
                                } else { // 删除广告
                                    removeAD(rvDiscover);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }
    }

    // 删除广告
    private void removeAD(RecyclerView rvDiscover) {
        // The adapter must be a RecyclerAdapterWithHF. Before the first addHeader, view is null
        // and nothing is removed.
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) rvDiscover.getAdapter();
        if (!Checker.isEmpty(view)) {
            adapter.removeHeader(view);
        }
    }

    // 添加广告
    private void addHeader(List<DiscoverADBean> data, RecyclerView rvDiscover) {
        // The inflater takes the RecyclerView's context. Inflating with the list as parent but
        // attachToRoot false gives the header its layout params without adding it to the list.
        if (Checker.isEmpty(inflater)) {
            inflater = LayoutInflater.from(rvDiscover.getContext());
        }
        if (Checker.isEmpty(view)) {
            view = inflater.inflate(R.layout.item_discover_ad, rvDiscover, false);
            View viewById = view.findViewById(R.id.iv_ad);
            ivAd = (ImageView) viewById;
            viewById.setVisibility(View.GONE);
        }
        RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) rvDiscover.getAdapter();
        // Any existing header blocks the add, not only this ad's view, so a list that already has
        // another header gets no ad.
        if (!isHasAD(adapter)) {
            adapter.addHeader(view);
        }
        // Only the first ad in the list is shown; onNext only calls addHeader with a non-empty
        // list.
        DiscoverADBean discoverADBean = data.get(0);
        // 加载广告图片
        initView(discoverADBean, rvDiscover.getContext());
        adapter.notifyDataSetChangedHF();
    }

    // 判断是否存在头部了
    private boolean isHasAD(RecyclerAdapterWithHF adapter) {
        return adapter.getHeadSize() > 0;
    }


    private void initView(DiscoverADBean discoverADBean, Context context) {
        if (!Checker.isEmpty(discoverADBean)) {
            String imgPath = "http://smp.airline.example:7001/smp_interfaces/" + discoverADBean.getImgPath();
            OkHttpClient okHttpClient = OkhttpFactory.create();
            Request request = new Request.Builder().get().url(imgPath).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!Checker.isEmpty(response.body())) {
                        InputStream inputStream = response.body().byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (!Checker.isEmpty(bitmap)) {
                            // 设置高度
                            double width = bitmap.getWidth();
                            double height = bitmap.getHeight();
                            // The header height follows the image's aspect ratio at full window
                            // width. For example, a 1080×540 image gives a scale of 0.5, so on a
                            // 1440-pixel-wide window the height becomes 720. A zero dimension
                            // keeps the scale at 1.
                            double scale = 1;
                            if (!(width == 0 || height == 0)) {
                                scale = height / width;
                            }
                            ivAd.getLayoutParams().height = (int) (DensityConverter.getWindowWidth() * scale);
                            // The view updates are wrapped in an Observable subscribed on the main
                            // looper, so they run on the UI thread rather than the network thread.
                            Observable.create(e -> {
                                ivAd.setVisibility(View.VISIBLE);
                                ivAd.setImageBitmap(bitmap);
                            }).subscribeOn(AndroidSchedulers.from(context.getMainLooper())).subscribe();
                        }
                    }
                }
            });
            // 点击事件
            ivAd.setOnClickListener(v -> {
                String menuUrl = discoverADBean.getLinkUrl();
                if (!Checker.isEmpty(menuUrl)) {
                    DiscoverMenuNameBean menuNameBean = discoverADBean.convertMenu();
                    DiscoverItemClickHelper.menuItemClick(menuNameBean, context);
                }
            });
        }
    }

    void updateView() {
    }
}
