/*
 * Sends two independent requests as soon as it is constructed, so creating it is enough to load
 * the home screen. Product configs arrive as one JSON object keyed by product type. They become a
 * map of BMUserTypeConfig, handed to the view as a single-element list. Banners become Banner
 * objects, kept in the session's banners field and shown. A failure is only toasted.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.HomeDataView;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the home screen's banners and product configs, from the start.
 */
public class HomePresenter {

    private final Context context;
    private final HomeDataView view;

    public HomePresenter(Context context, HomeDataView view) {
        this.context = context;
        this.view = view;
        ApiRequest.send(context, "GetProductConfigs", new Answer() {
            @Override
            public void onSuccess(List result) {
                // The whole config set is the answer's first element, and its keys are product
                // types. For example, {"A":{"Photo":1}} gives one entry "A" with Photo 1 and the
                // other three flags 0.
                JSONObject all = (JSONObject) result.get(0);
                HashMap<String, BMUserTypeConfig> configs = new HashMap<>();
                for (Iterator<String> types = all.keys(); types.hasNext(); ) {
                    String type = types.next();
                    JSONObject json = all.optJSONObject(type);
                    BMUserTypeConfig config = new BMUserTypeConfig();
                    config.Photo = json.optInt("Photo");
                    config.Video = json.optInt("Video");
                    config.Pressure = json.optInt("Pressure");
                    config.isOBDDevice = json.optInt("isOBDDevice");
                    configs.put(type, config);
                }
                HomePresenter.this.view.setProductConfigs(Collections.singletonList(configs));
            }
        });
        ApiRequest.send(context, "GetBanners", new Answer() {
            @Override
            public void onSuccess(List result) {
                List<Banner> banners = new ArrayList<>();
                for (Object item : result) {
                    Banner banner = new Banner();
                    banner.setImgUrl(((JSONObject) item).optString("imgUrl"));
                    banners.add(banner);
                }
                // The list is kept in the session as well as shown, replacing whatever list a
                // previous load left there.
                AppSession.banners = banners;
                HomePresenter.this.view.onBannersLoaded(banners);
            }
        });
    }

    /**
     * The class is an inner class rather than static, so it can use the presenter's context for
     * the toast.
     */
    private abstract class Answer implements NetListener.Callback {
        @Override
        public void onFailure(NetworkReasonEnums reason, String message) {
            ToastUtil.show(context, message);
        }
    }
}
