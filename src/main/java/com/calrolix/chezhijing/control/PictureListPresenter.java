/*
 * Pages through the current device's pictures and deletes single pictures, both keyed by the
 * session's device id. loadPictures signals onRefreshStart before each request. Each answer or
 * failure then ends with one of onLoadEmpty or onPicturesLoaded, so the view can end its refresh
 * either way. deletePicture reports success only through removeCurrentPicture, so the view has to
 * know which picture is current. Failures are toasted.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.RefreshView;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's pictures page by page and deletes them.
 */
public class PictureListPresenter {

    private final Context context;
    private final RefreshView view;

    public PictureListPresenter(Context context, RefreshView view) {
        this.context = context;
        this.view = view;
    }

    /** Loads up to count pictures taken before fromTime (ms), newest first; none (or a failure) gives onLoadEmpty. */
    public void loadPictures(String count, long fromTime) {
        // A new map is built on each call, so overlapping requests never share parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", AppSession.getDeviceId(context));
        params.put("count", count);
        params.put("time", String.valueOf(fromTime));
        view.onRefreshStart();
        ApiRequest.send(context, "GetPictures", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // A failure ends like an empty page, so the view leaves its refresh state after
                // the toast.
                view.onLoadEmpty();
            }

            @Override
            public void onSuccess(List result) {
                List<Picture> pictures = new ArrayList<Picture>();
                for (Object item : result) {
                    JSONObject json = (JSONObject) item;
                    Picture picture = new Picture();
                    // A missing Time gives 0, and a missing Id or PicName gives an empty string.
                    picture.Id = json.optString("Id");
                    picture.Time = json.optLong("Time");
                    picture.PicName = json.optString("PicName");
                    pictures.add(picture);
                }
                if (pictures.isEmpty()) {
                    view.onLoadEmpty();
                } else {
                    view.onPicturesLoaded(pictures);
                }
            }
        });
    }

    /** Deletes the picture at the platform; done, the view removes its current picture. */
    public void deletePicture(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", AppSession.getDeviceId(context));
        params.put("id", id);
        ApiRequest.send(context, "DeletePicture", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List result) {
                // The id is not passed back, so the view removes whatever picture it holds as
                // current when the answer arrives.
                view.removeCurrentPicture();
            }
        });
    }
}
