/*
 * Downloads the department tree and the staff directory from the server and stores them in the
 * local database. Each call builds a new OkHttp client from getClient and queues an async request.
 * The callback runs on OkHttp's thread, parses the JSON with Gson and hands the list to
 * DepartmentInfoHelper or StaffInfoHelper. Staff pages are fetched in a chain: each successful
 * page response queues the next page before its own rows are written on an RxJava io thread.
 */
package com.ch.smp.ui.contacts.datamanager;

import android.support.annotation.NonNull;
import android.util.Log;

import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.ResponseData;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.bean.StaffResponseData;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.digest.DigestException;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsData {

    private static String TAG = "ContactsData";
    /**
     * 获取部门数据
     */
    public static void getDepartmentList() {
        OkHttpClient okHttpClient = getClient();
        final String url = "http://smp.example:7001/smp_interfaces/deptRS/deptListNew";
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody responseBody = response.body();
                int code = response.code();
                // Only a 200 reply with a body is parsed; a failure callback or any other status
                // leaves the stored departments as they are.
                if (code == 200 && !Checker.isEmpty(responseBody)) {
                    String data = responseBody.string();
                    try {
                        ResponseData<List<DepartmentInfo>> responseData =
                                new Gson().fromJson(data, new TypeToken<ResponseData<List<DepartmentInfo>>>() {
                                }.getType());
                        List<DepartmentInfo> departmentInfoList = responseData.getData();
                        // When the list is not empty, DepartmentInfoHelper.insertData replaces the
                        // whole department table with it; a parse error is caught below and
                        // nothing is written.
                        DepartmentInfoHelper.insertData(departmentInfoList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Requests one page of 500 staff rows starting at page * 500, filtered by modifiedTime, and on
     * success chains to the next page. Example: page 2 sends start "1000" and limit "500", both as
     * strings.
     */
    public static void getStaffUrlList(final int page, final String modifiedTime) {
        OkHttpClient okHttpClient = getClient();
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start", "" + page * 500);
            jsonObject.put("limit", "" + 500);
            jsonObject.put("version", Utils.getAppVersionName(ContextManager.getApplicationContext()));
            jsonObject.put("modifiedTime", modifiedTime);
            String param = jsonObject.toString();
            // The JSON parameters are AES-encrypted through ParamDigest, then URL-encoded so the
            // cipher text can be carried in the query string.
            data = ParamDigest.aesEncrpt("AES_KEY_16_BYTES", param);
            data = URLEncoder.encode(data, "UTF-8");
        } catch (DigestException | JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String staffUrl = "http://smp.example:7001/smp_interfaces/staffInfoRS/getStaffPageNew_V2";
        Request request = new Request.Builder()
                .url(staffUrl + "?data=" + data)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final int code = response.code();
                final ResponseBody responseBody = response.body();
                if (code == 200 && !Checker.isEmpty(responseBody)) {
                    String data = responseBody.string();
                    try {
                        ResponseData<StaffResponseData> responseData = new Gson().fromJson(data, new TypeToken<ResponseData<StaffResponseData>>() {
                        }.getType());
                        // pageCount from the response bounds the chain: starting at page 0 with
                        // pageCount 3, pages 1, 2 and 3 are requested in turn, and page 3 requests
                        // nothing more because 3 < 3 is false.
                        if (!Checker.isEmpty(responseData) && !Checker.isEmpty(responseData.getData())) {
                            int sum = responseData.getData().getPageCount();
                            if (page < sum) {
                                // The next page is queued before this page is stored, so
                                // downloading the next page overlaps with storing this one.
                                getStaffUrlList(page + 1, modifiedTime);
                            }
                            // The emitter is never signalled; the Observable only runs
                            // StaffInfoHelper.insertData on the io scheduler instead of the
                            // network callback thread.
                            Observable.create(emitter -> {
                                List<StaffInfo> staffInfos = responseData.getData().getStaffInfos();
                                StaffInfoHelper.insertData(staffInfos);
                            }).subscribeOn(Schedulers.io()).subscribe();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Builds a new client for each request with 15-second connect, read and write timeouts, retry
     * on connection failure, and its own pool that keeps up to 10 idle connections for 5 minutes.
     */
    private static OkHttpClient getClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.connectionPool(new ConnectionPool(10, 5L, TimeUnit.MINUTES));
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        return builder.build();
    }

}
