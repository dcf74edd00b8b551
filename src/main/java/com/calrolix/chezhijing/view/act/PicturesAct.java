/*
 * Grid screen of device pictures, with pull-down refresh and pull-up paging in pages of "15".
 * Tapping a picture opens ShowAct, and the list it returns replaces the grid. The top button opens
 * a dialog with three wheel pickers. Confirming it sends a "PICTURE" command through
 * DeviceCommandPresenter after a second yes/no alert. The refresh listener sets pullDownRefresh,
 * and onPicturesLoaded reads it to decide whether results replace or extend the adapter. The
 * pictures field keeps the latest page, whose last Time is the paging cursor. initViews requests
 * the first page before initGridView builds the grid and adapter.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.DeviceCommandPresenter;
import com.calrolix.chezhijing.control.PictureListPresenter;
import com.calrolix.chezhijing.text.PictureDecoder;
import com.calrolix.chezhijing.text.PictureDownloader;
import com.calrolix.chezhijing.view.DefenceListener;
import com.calrolix.chezhijing.view.RefreshView;
import com.calrolix.chezhijing.view.adapter.PictureAdapter;
import com.calrolix.chezhijing.view.widget.view.LoopListener;
import com.calrolix.chezhijing.view.widget.view.LoopView;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class PicturesAct extends BaseActMotionFinish implements DefenceListener, RefreshView {
    /**
     * 是否是下拉刷新
     */
    private boolean pullDownRefresh = true;
    private PullToRefreshGridView gridView = null;
    private PictureAdapter adapter;
    /**
     * Holds only the most recently loaded page, since it is cleared on every load. It is not the
     * whole grid.
     */
    private List<Picture> pictures = new ArrayList<>();
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int selectedIndex = 0;
    private TextView emptyTipsView;
    private Dialog dialog;
    private LoopView durationLoopView;
    private LoopView resolutionLoopView;
    private RelativeLayout.LayoutParams rootParams, rootParamsSecond;
    private RelativeLayout rootLayout, rootLayoutSecond, cameraRootLayout;
    private TextView cancelButton;
    private TextView posButton;
    private LoopView cameraLoopView;
    /**
     * Second part of the command parameter; it is replaced by the resolution picker's selected
     * string.
     */
    private String resolution = "320,240";
    private String duration = "5";
    private PictureListPresenter picturesPresenter;
    /**
     * Camera picker position as a string, forming the first part of the command parameter.
     */
    private String cameraPosition = "0";
    private DeviceCommandPresenter commandPresenter;

    /**
     * Sets up the shared ImageLoader with the custom decoder and downloader, then builds the grid,
     * its adapter and listeners.
     */
    private void initGridView() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new WeakMemoryCache())
                .imageDecoder(new PictureDecoder(true))
                .writeDebugLogs()
                .imageDownloader(new PictureDownloader(this))
                .build();
        imageLoader.init(config);

        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // Stub, empty and error drawables cover each load state. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .decodingOptions(decodingOptions)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        gridView = findViewById(R.id.gridview);
        // Only pull-down is allowed at first; onPicturesLoaded enables pull-up once a full page
        // arrives.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initPullLabels();
        adapter = new PictureAdapter(this, imageLoader, displayOptions);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                Picture picture = (Picture) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("picture", picture);
                intent.putExtra("isNet", true);

                // The whole adapter list goes along so ShowAct can page through it; request code 2
                // matches the case in onActivityResult.
                intent.putExtra("pictures", (java.io.Serializable) adapter.getPictures());
                intent.setClass(PicturesAct.this, ShowAct.class);
                startActivityForResult(intent, 2);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.debug("TAG", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(getApplicationContext(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Set before the load so the callback replaces the grid instead of appending.
                pullDownRefresh = true;
                // The current time asks for the newest 15 pictures.
                picturesPresenter.loadPictures("15", System.currentTimeMillis());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                LogUtil.debug("TAG", "onPullUpToRefresh");
                pullDownRefresh = false;
                // Without a previous page there is no cursor to page from.
                if (pictures.size() < 1)
                    return;
                // The last picture's Time is the cursor, so the next page starts where this one
                // ended.
                picturesPresenter.loadPictures("15", pictures.get(pictures.size() - 1).Time);
            }
        });
    }

    /**
     * Pull-down gets pull, refreshing and release labels; pull-up gets only a refreshing label.
     */
    private void initPullLabels() {
        ILoadingLayout startLabels = gridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.str_pull_down_update));
        startLabels.setRefreshingLabel(getString(R.string.str_updating));
        startLabels.setReleaseLabel(getString(R.string.str_release_update));
        ILoadingLayout endLabels = gridView
                .getLoadingLayoutProxy(false, true);
        endLabels.setRefreshingLabel(getString(R.string.str_loading));
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_pictures);
    }

    @Override
    public void initViews() {
        showFunctionTitle(getString(R.string.str_picture));
        getCarNumButton().setText(getString(R.string.str_take_photo));
        emptyTipsView = findViewById(R.id.tv_load_empty_picture_tips);
        picturesPresenter = new PictureListPresenter(this, this);
        // The first load starts here, before initGridView creates the grid and adapter it will
        // fill.
        picturesPresenter.loadPictures("15", System.currentTimeMillis());
        initGridView();
    }

    @Override
    public void initPresenters() {
        commandPresenter = new DeviceCommandPresenter(this, this);
    }

    /**
     * 显示摄像窗口
     */
    public void showPhotoSettingsDialog() {
        // Builds the settings dialog afresh on each call; the field is what the button listener
        // and the alert dismiss.
        dialog = new Dialog(this, R.style.mydialogstyle_history);
        View view = LayoutInflater.from(this).inflate(R.layout.dilaog_select_video_sensitivity_act, null);
        rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rootParamsSecond = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParamsSecond.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootLayout = view.findViewById(R.id.rootview);
        rootLayoutSecond = view.findViewById(R.id.rootview1);
        cameraRootLayout = view.findViewById(R.id.rl_root_camera);
        //摄像头方位
        cameraLoopView = view.findViewById(R.id.loop_camera_id);
        // Hides the time chooser row in this shared layout.
        view.findViewById(R.id.ll_choose_time).setVisibility(View.GONE);

        resolutionLoopView = new LoopView(this);
        ArrayList<String> listVideoResolution = new ArrayList<String>();

        listVideoResolution.add(getResources().getString(R.string.str_video_one));
        listVideoResolution.add(getResources().getString(R.string.str_video_two));
        listVideoResolution.add(getResources().getString(R.string.str_video_three));
        listVideoResolution.add(getResources().getString(R.string.str_video_four));
        //不能循环
        resolutionLoopView.setNotLoop();
        resolutionLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int item) {
                // Wheel positions 0 to 3 map to the same four strings the list holds; any other
                // position leaves resolution unchanged.
                if (item == 0) {
                    resolution = getResources().getString(R.string.str_video_one);
                } else if (item == 1) {
                    resolution = getResources().getString(R.string.str_video_two);
                } else if (item == 2) {
                    resolution = getResources().getString(R.string.str_video_three);
                } else if (item == 3) {
                    resolution = getResources().getString(R.string.str_video_four);
                }
                LogUtil.log("debug", "Item " + item);
            }
        });
        // 设置原始数据
        resolutionLoopView.setItems(listVideoResolution);
        // 设置初始位置
        resolutionLoopView.setInitPosition(5);
        // 设置字体大小
        resolutionLoopView.setTextSize(22);
        rootLayout.addView(resolutionLoopView, rootParams);

        //选择拍照时间
        durationLoopView = new LoopView(this);
        ArrayList<String> listTime = new ArrayList<String>();
        // Six items, 5 to 10, at positions 0 to 5, which the listener below maps back.
        for (int i = 5; i <= 10; i++) {
            listTime.add(i + "");
        }
        //不能循环滚动
        durationLoopView.setNotLoop();
        durationLoopView.setListener(new LoopListener() {

            @Override
            public void onItemSelected(int item) {
                // Position n becomes the string for n + 5; for example, position 2 gives "7".
                if (item == 0) {
                    duration = "5";
                } else if (item == 1) {
                    duration = "6";
                } else if (item == 2) {
                    duration = "7";
                } else if (item == 3) {
                    duration = "8";
                } else if (item == 4) {
                    duration = "9";
                } else if (item == 5) {
                    duration = "10";
                }
                LogUtil.log("debug", "Item " + item);
            }
        });
        // 设置原始数据
        durationLoopView.setItems(listTime);
        // 设置初始位置
        durationLoopView.setInitPosition(5);
        // 设置字体大小
        durationLoopView.setTextSize(22);
        rootLayoutSecond.addView(durationLoopView, rootParamsSecond);
        //摄像头方位
        ArrayList<String> cameraList = new ArrayList<String>();
        cameraList.add(getString(R.string.str_default_camera));
        cameraList.add(getString(R.string.str_front_camera));
        cameraList.add(getString(R.string.str_post_camera));
        cameraLoopView.setNotLoop();
        cameraLoopView.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int item) {
                // Stores the position as is, following the list order: 0 default, 1 front, 2 rear.
                cameraPosition = item + "";
                LogUtil.log("debug", "Item " + item);
            }
        });
        // 设置原始数据
        cameraLoopView.setItems(cameraList);
        // 设置初始位置
        cameraLoopView.setInitPosition(5);
        // 设置字体大小
        cameraLoopView.setTextSize(22);
        cancelButton = view.findViewById(R.id.tv_cancel_dialog);
        posButton = view.findViewById(R.id.tv_pos_dialog);
        cancelButton.setOnClickListener(dialogClickListener);
        posButton.setOnClickListener(dialogClickListener);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shared by both dialog buttons and told apart by view id.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel_dialog) {
                dialog.dismiss();
            } else if (v.getId() == R.id.tv_pos_dialog) {
                // Parameter is "camera,resolution"; for example, camera 0 with the default gives
                // "0,320,240". The settings dialog stays open while the confirmation alert shows.
                showSendCommandDialog("PICTURE", cameraPosition + "," + resolution, "", "");
            }
        }
    };

    /**
     * 弹出窗口
     */
    public void showSendCommandDialog(final String type, final String parameter, final String password, final String retryTimes) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCancelable(false).setTitle(R.string.str_tip)
                .setMessage(R.string.str_send_take_photo_command_to_device)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only caller passes the password and the last argument as empty strings.
                        commandPresenter.sendCommand(type, parameter, password, retryTimes);
                        // This refers to the settings dialog field, not the alert parameter that
                        // shadows it, so the picker closes after the command is sent.
                        PicturesAct.this.dialog.dismiss();
                    }
                }).setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Here dialog is the alert itself, so saying no leaves the settings dialog open.
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onPicturesLoaded(final List<Picture> pictures) {
        // Replaced rather than appended, so this field always holds the latest page only.
        this.pictures.clear();
        this.pictures.addAll(pictures);
        // Called off the UI thread, hence the hop; views and adapter are touched only inside run().
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyTipsView.setVisibility(View.GONE);
                gridView.onRefreshComplete();
                // The size check below overrides this mode. Fewer than 15 results means no further
                // page is expected, so pull-up is turned off: 15 results gives BOTH, 7 gives
                // PULL_FROM_START.
                if (pictures.size() == 0)
                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    gridView.setMode(PullToRefreshBase.Mode.BOTH);

                // On pull-down, a non-empty page replaces the grid; an empty one leaves the old
                // pictures in place.
                if (pictures.size() > 0 && pullDownRefresh) {
                    adapter.setPictures(pictures);
                }
                if (PicturesAct.this.pictures.size() < 15)
                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                else
                    gridView.setMode(PullToRefreshBase.Mode.BOTH);
                // On pull-up the page is appended after the existing items.
                if (!pullDownRefresh) {
                    adapter.addPictures(pictures);
                }
            }
        });
    }


    @Override
    public void onLoadEmpty() {
        // Shows the empty tip and stops the spinner; the pull mode is left as it was.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView.onRefreshComplete();
                emptyTipsView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onTopButtonClick(int i) {
        // The top button opens the photo settings dialog.
        showPhotoSettingsDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Case 2 is the ShowAct launch from a grid tap. Any returned data replaces the grid with
        // the list ShowAct sends back, whatever the result code.
        switch (requestCode) {
            case 2:
                if (null == data) return;
                Bundle extras = data.getExtras();
                List<Picture> pictures = (List<Picture>) extras.getSerializable("pictures");
                adapter.setPictures(pictures);
                break;
        }

    }

    @Override
    protected void onRestart() {
        // Asks the adapter to refresh its items each time the screen comes back from the
        // background.
        adapter.refreshItems();
        super.onRestart();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }
}
