/*
 * Keeps the Discover menu data for the signed-in user in two stores: the full category list as
 * JSON in a file under the app cache directory, and the user's chosen "my apply" menus under a
 * per-user key through ContextManager. updateAllCache fetches categories from the server and hands
 * them to discoverUpdateData, which rewrites the full cache, prunes chosen menus the server no
 * longer returns and then posts USER_PERMISSION_CHANGES on RxBus. initCacheNormal seeds the chosen
 * list from a bundled asset for a logged-in user with no stored list, filtered by station. The
 * single instance comes from getInstance, and staffCode and myApplyCacheKey must be set by
 * updateAllCache and updateUserKey before the file name and key point at the current user.
 */
package com.ch.smp.ui.discover.datamanager;

import android.content.res.AssetManager;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.DiscoverInfoManager;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Discover 数据缓存类
 */

public class DiscoverCacheData {
    /**
     * Used by getCache to rejoin the lines it reads, so the returned text uses the platform
     * separator rather than the file's own.
     */
    private static final String LINE_SEP = System.getProperty("line.separator");
    //承运商
    private final String FLY_STATION="300001";
    //售票员
    private final String CONDUCTOR_STATION="300002";
    private final String CONDUCTOR2_STATION="300003";
    /**
     * Set only by updateAllCache from the logged-in user; createSelfFile appends it to every cache
     * file name, so until it is set the name ends in the text "null".
     */
    private String staffCode;
    private final String ALL_CACHE="discover_all_data";
    public static final String USER_PERMISSION_CHANGES ="user permission change";
    /**
     * Key for the chosen-menu list, "my_apply_data" followed by the staff id; it stays empty until
     * a user is found.
     */
    private String myApplyCacheKey="";

    /**
     * Private, so the only instance is the one built by the SingleTon holder on the first
     * getInstance call.
     */
    private DiscoverCacheData(){
        updateUserKey();
    }

    /**
     * Must be called again after the user changes, since the constructor runs only once; with no
     * user the previous key is kept.
     */
    public void updateUserKey(){
        BaseUserInfo user = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(user)) {
            String staffId = user.getStaffId();
            String MY_APPLY_CACHE_PREFIX = "my_apply_data";
            myApplyCacheKey =MY_APPLY_CACHE_PREFIX +staffId;
        }
    }
    /**
     * 更新全部数据
     */
    public void updateAllCache(){
        // Does nothing without a user or staff code; failures and network errors are ignored, so
        // the existing cache stays as it was.
        BaseUserInfo user = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(user)) {
            staffCode=user.getStaffCode();
            //判断是否已经登录
            if(!Checker.isEmpty(staffCode)){
                DiscoverInfoManager.getDiscoverMenu(ContextManager

                        .getApplicationContext(), new Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The callback delivers an untyped Object, which is cast to the response
                        // type here; only a non-empty data list reaches the cache.
                        ResponseBean<List<DiscoverCategoryNameBean>> response = (ResponseBean<List<DiscoverCategoryNameBean>>)o;
                        if(!Checker.isEmpty(response)){
                            List<DiscoverCategoryNameBean> data = response.getData();
                            if(!Checker.isEmpty(data)){
                                String dataStr = GsonFactory.create().toJson(data);
                                // discoverUpdateData also writes the same JSON to ALL_CACHE, so
                                // the file is written twice with identical content.
                                discoverUpdateData(data);
                                inputDiskCache(dataStr, ALL_CACHE);
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseResponseWrapper response) {
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                    }
                });
            }
        }
    }

    /**
     * 更新my_appcache数据
     * @param result
     */
    public void discoverUpdateData(List<DiscoverCategoryNameBean> result){
        String dataStr = GsonFactory.create().toJson(result);
        inputDiskCache(dataStr, ALL_CACHE);//更新全部的缓存数据
        // Finds chosen menus the server no longer offers. With chosen [A, B, C] and server menus
        // [A, C, D], removing all server menus leaves [B]; [B] is then removed from a fresh read
        // of the chosen list, so [A, C] is saved and the change event is posted. Matching uses
        // DiscoverMenuNameBean equals.
        List<DiscoverMenuNameBean> myApplyData = getMyApplyData();
        if(!Checker.isEmpty(myApplyData)){
            List<DiscoverMenuNameBean> all= new ArrayList<>();
            for(DiscoverCategoryNameBean data :result){
                List<DiscoverMenuNameBean> menuList = data.getMenuList();
                if(!Checker.isEmpty(menuList)){
                    all.addAll(menuList);
                }
            }
            myApplyData.removeAll(all);
            //有删除的数据
            if(!Checker.isEmpty(myApplyData)) {
                List<DiscoverMenuNameBean> myApply = getMyApplyData();
                myApply.removeAll(myApplyData);
                inputMyApply(myApply);
                RxBus.getInstance().post(USER_PERMISSION_CHANGES,"");
            }
        }
    }

    /**
     * 保存到对应的缓存文件中
     */
    private void inputDiskCache(final String result, final String fileName) {
        // Writes on the io scheduler and returns at once, so a getAllDiscoverData call made right
        // after may still read the older file. FileWriter with append false replaces the whole
        // file, an IOException is only printed, and the Observable never emits.
        Observable
                .create(e -> {
                    File cacheFile = createSelfFile(fileName);
                    BufferedWriter bw = null;
                    try {
                        if (!cacheFile.exists()) {
                            cacheFile.createNewFile();
                        }
                        bw = new BufferedWriter(new FileWriter(cacheFile, false));
                        bw.write(result);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (!Checker.isEmpty(bw)) {
                            bw.flush();
                            bw.close();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


    /**
     * 创建自己的缓存数据
     *
     * @param cacheKey
     * @return
     */
    private File createSelfFile(String cacheKey) {
        // The file lives in the app cache directory, which the system may clear, so readers must
        // handle a missing file.
        File cacheDir = ContextManager.getApplicationContext().getCacheDir();
        return new File(cacheDir, cacheKey + staffCode);
    }


    public void inputMyApply(List<DiscoverMenuNameBean> list) {
        // Stores under the current myApplyCacheKey, so updateUserKey must already have run for
        // the intended user.
        ContextManager.putData(myApplyCacheKey,list);
    }

    /**
     * 获取全部的菜单数据，用于更新
     * @param call
     */
    public void getAllDiscoverData(Consumer call) {
        // The Consumer receives the file text, or an empty string when the file does not exist.
        File file = createSelfFile(ALL_CACHE);
        getCache(call, file);
    }

    /**
     *
     * @return 返回 my_apply_cache
     */
    public List<DiscoverMenuNameBean> getMyApplyData(){
        // The TypeToken keeps the generic element type so the stored data is read back as a list
        // of DiscoverMenuNameBean.
        Type type =new TypeToken<List<DiscoverMenuNameBean>>(){}.getType();
        List<DiscoverMenuNameBean> data = (List<DiscoverMenuNameBean>) ContextManager.optObjectData(myApplyCacheKey, type);
        // Never returns null: a missing or empty stored list yields a new empty ArrayList, which
        // callers such as discoverUpdateData may modify.
        if(!Checker.isEmpty(data)){
            return data;
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * No scheduler is set, so reading runs on the calling thread and call is invoked before this
     * method returns.
     */
    private void getCache(Consumer call,File file) {
        Observable.create(
                e ->{
                        if (!file.exists()) {
                            e.onNext("");
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream
                                    (file)));
                            // The first line is appended without a separator and every later line
                            // with one, so "a\nb\n" comes back as "a", the separator, then "b",
                            // with no trailing separator.
                            String line = reader.readLine();
                            if (line != null) {
                                stringBuilder.append(line);
                                while ((line = reader.readLine()) != null) {
                                    stringBuilder.append(LINE_SEP).append(line);
                                }
                            }
                            e.onNext(stringBuilder.toString());
                        }
                }

        ).subscribe(call);
    }

    /**
     * 初始化正常的缓存，用于第一次使用的用户，没有跟新全部之前
     */
    public void initCacheNormal(){
        // Seeds only when no list is stored under this key and a user is logged in, so a list that
        // is already stored is never overwritten here.
        boolean exist = ContextManager.isExist(myApplyCacheKey);
        BaseUserInfo user = UserManager.getInstance().getUser();
        boolean isUser=false;
        if (!Checker.isEmpty(user)) {//有登录的情况下
            isUser=true;
        }
        if(!exist&&isUser){
            String station = user.getStation();
            // A one-element array lets the lambda assign the reader, because captured locals must
            // be effectively final.
            InputStreamReader[] reader = new InputStreamReader[1];
            AssetManager assetManager = ContextManager.getApplicationContext().getAssets();
            // Asset reading and parsing run on a plain background thread, so a caller reading the
            // chosen list right after this returns may still find nothing.
            new Thread(() -> {
                    try{
                        reader[0] = new InputStreamReader(assetManager.open("myapplynormal.json"));
                        Type type =new TypeToken<List<DiscoverMenuNameBean>>(){}.getType();
                        List<DiscoverMenuNameBean> list = GsonFactory.create().fromJson(reader[0], type);
                        List<DiscoverMenuNameBean> resultlist = new ArrayList<DiscoverMenuNameBean>();
                        // The station decides which menu ids from the asset are kept: two ids for
                        // FLY_STATION, two others for either conductor station, and one for any
                        // other station, including null.
                        if(FLY_STATION.equals(station)){//承运商
                            for(DiscoverMenuNameBean menu :list){
                                String menuId = menu.getMenuId();
                                if("89293e8c32fc46c086583a634ae1f37b".equals(menuId)||"9023058b70814dd5b71f30ed599ff5cb".equals(menuId)){
                                    resultlist.add(menu);
                                }
                            }
                        }else if(CONDUCTOR_STATION.equals(station)||CONDUCTOR2_STATION.equals(station)){//售票员
                            for(DiscoverMenuNameBean menu :list){
                                String menuId = menu.getMenuId();
                                if("07f5bb2be4e747e789fd1853e074a895".equals(menuId)||"1535428542af4f82bdba59dd41035643".equals(menuId)){
                                    resultlist.add(menu);
                                }
                            }
                        }else{//else类型
                            for(DiscoverMenuNameBean menu :list){
                                String menuId = menu.getMenuId();
                                if("4bf4de6df0744352a806922b2e4cbd01".equals(menuId)){
                                    resultlist.add(menu);
                                }
                            }
                        }
                        inputMyApply(resultlist);
                    }catch (IOException ex){
                        ex.printStackTrace();
                    }
            }
            ).start();
        }
    }


    /**
     * The JVM initializes this holder class on first access, so the instance is created lazily and
     * only once without explicit locking.
     */
    private static class SingleTon{
        private static DiscoverCacheData instance =new DiscoverCacheData();
    }

    public static DiscoverCacheData getInstance(){
        return SingleTon.instance;
    }
}
