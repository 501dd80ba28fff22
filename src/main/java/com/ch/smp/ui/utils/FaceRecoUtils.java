/*
 * Uploads a captured face image and a person id as a multipart form to the face service and hands
 * the raw response text to a FaceRecoCallback. doFaceRec fails at once when there is no image;
 * otherwise it queues the request on the library's shared OkHttp client and maps the outcome to
 * onSucceed or onFailed, tagged with TYPE_FACE_RECO.
 */
package com.ch.smp.ui.utils;

import com.ch.smp.ui.bean.FaceRecoRequestBean;
import com.ch.smp.ui.discover.FaceRecoActivity;
import com.ralmerex.SocialNetwork.library.http.OkhttpFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 人脸识别(比对)请求:把抓拍的人脸图片与人员编号提交到人脸服务,原样回调返回的 JSON
 */
public class FaceRecoUtils {
    private static final String FACE_RECO_URL = "http://smp.example:7001/smp_interfaces/face/recognize";

    /**
     * 回调在网络线程中执行
     */
    public interface FaceRecoCallback {
        /**
         * Called for any HTTP 2xx answer, with the body text unparsed.
         */
        void onSucceed(int requestType, String response);

        /**
         * Receives an empty string for a missing image, the exception message on a network
         * failure, or the body of a non-2xx answer.
         */
        void onFailed(int requestType, String response);
    }

    public static void doFaceRec(FaceRecoRequestBean bean, FaceRecoCallback callback) {
        final int type = FaceRecoActivity.TYPE_FACE_RECO;
        // This failure is reported synchronously on the caller's thread, unlike the network
        // outcomes.
        if (bean == null || bean.getImage() == null) {
            callback.onFailed(type, "");
            return;
        }
        // A null person id is sent as an empty field; the image part is sent as image/jpeg under
        // its own file name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("personId", bean.getPersonId() == null ? "" : bean.getPersonId())
                .addFormDataPart("image", bean.getImage().getName(),
                        RequestBody.create(MediaType.parse("image/jpeg"), bean.getImage()))
                .build();
        Request request = new Request.Builder().url(FACE_RECO_URL).post(body).build();
        OkhttpFactory.create().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(type, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so whichever callback runs gets
                // the same text.
                String text = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSucceed(type, text);
                } else {
                    callback.onFailed(type, text);
                }
            }
        });
    }
}
