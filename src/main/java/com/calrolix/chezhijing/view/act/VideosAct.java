/*
 * Shows a list of Video records with paging, pull-to-refresh and swipe-to-delete, and lets the
 * user send a confirmed "VIDEO" command built from three wheel selections. The presenter is asked
 * for pages of 10 rows, each bounded by a timestamp: the current time at start, a date one day
 * ahead on pull-to-refresh, and the last loaded row's Time when the footer scrolls into view.
 * Pages come back through onVideosLoaded, which uses the shared refreshing flag to decide whether
 * to replace or append, both in the videos field and in the adapter. Tapping a row opens
 * VideosPlayAct, and the top button opens the settings dialog whose selections feed
 * DeviceCommandPresenter.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.DeviceCommandPresenter;
import com.calrolix.chezhijing.control.VideoListPresenter;
import com.calrolix.chezhijing.text.DateUtil;
import com.calrolix.chezhijing.text.DialogHelper;
import com.calrolix.chezhijing.view.DefenceListener;
import com.calrolix.chezhijing.view.VideoRemoveCallback;
import com.calrolix.chezhijing.view.adapter.VideoListAdapter;
import com.calrolix.chezhijing.view.widget.view.LoopListener;
import com.calrolix.chezhijing.view.widget.view.LoopView;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.handmark.pulltorefresh.library.swipemenulistview.PullToRefreshListView;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideosAct extends BaseActMotionFinish implements DefenceListener, VideoRemoveCallback {
    private VideoListAdapter adapter;
    private VideoListPresenter presenter;
    /**
     * Every row loaded so far, in load order; its last element's Time is the cursor for the next
     * page.
     */
    private List<Video> videos = new ArrayList<Video>();
    private SwipeMenuListView listView;

    private View footerView;
    private TextView footerMoreText;
    private ProgressBar footerProgress;

    private TextView tvCancelDialog, tvPosDialog;
    private Dialog dialog;
    private RelativeLayout resolutionContainer;
    private RelativeLayout durationContainer;
    private RelativeLayout cameraContainer;
    private RelativeLayout.LayoutParams resolutionLayoutParams;
    private RelativeLayout.LayoutParams durationLayoutParams;
    private LoopView resolutionLoop;
    private LoopView durationLoop;
    private LoopView cameraLoop;
    /**
     * Defaults used when the user confirms without turning a wheel; the wheel listeners overwrite
     * these three strings.
     */
    private String resolution = "320,240";
    private String duration = "5";
    private String cameraType = "0";
    private DeviceCommandPresenter deviceCommander;
    private int deletePosition = 0;

    /**
     * Shared by both buttons of the settings dialog, so the view id decides the action.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel_dialog) {
                dialog.dismiss();
            } else if (v.getId() == R.id.tv_pos_dialog) {
                // With the defaults the parameter is "0" + "," + "320,240" + "," + "5", that is
                // "0,320,240,5"; password and retry count are sent empty.
                sendVideoCommand("VIDEO", cameraType + "," + resolution + "," + duration, "", "");
            }
        }
    };

    /**
     * Scales by the display density and truncates toward zero, e.g. 90 dp at density 2.0 gives 180
     * px, and at 1.5 gives 135.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * footerView is kept as a field because the tap and scroll handlers both identify the footer
     * row by comparing against this exact instance.
     */
    private void initListView() {
        listView = findViewById(R.id.lv_video_list);
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerMoreText = footerView.findViewById(R.id.listview_foot_more);
        footerProgress = footerView.findViewById(R.id.listview_foot_progress);
        adapter = new VideoListAdapter(this);
        // The footer is added before setAdapter, which ListView required before API 19.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        initSwipeMenu();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 and the footer row never open the player. The video is looked up by
                // the row id, not by the position.
                if (position != 0 && view != footerView) {
                    Video info = (Video) adapter.getItem((int) id);
                    Intent intent = new Intent(VideosAct.this, VideosPlayAct.class);
                    // The row's VideoName becomes the player's uri and its formatted Time the
                    // title shown there.
                    intent.putExtra("uri", info.VideoName);
                    intent.putExtra("title", DateUtil.formatTime(info.Time));
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Forwards each scroll event to the list view's own handler, so it still receives
                // events while this listener is set.
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listView.onScrollStateChanged(view, scrollState);
                // Nothing has loaded yet, so there is no last row to page from.
                if (videos.size() == 0) {
                    return;
                }
                boolean isLast = false;
                try {
                    // getPositionForView returns the footer's adapter position, or
                    // INVALID_POSITION when it is not attached, which never matches a visible
                    // position.
                    final int pos = view.getPositionForView(footerView);
                    //得到当前地显示的最后一个地
                    final int lastPos = view.getLastVisiblePosition();

                    // The footer being the last visible row means the user has scrolled to the
                    // bottom.
                    if (pos == lastPos) {
                        isLast = true;
                    }
                } catch (Exception e) {
                    // Any failure while locating the footer is treated as not at the bottom, so no
                    // page is requested.
                    isLast = false;
                }
                if (isLast && videos.size() > 0) {
                    // The isLoading check stops repeated scroll-state changes from requesting the
                    // same page twice while one is pending.
                    if (!presenter.isLoading()) {
                        // Cleared so onVideosLoaded appends this page instead of replacing the
                        // list.
                        refreshing = false;
                        // The oldest loaded row's Time is the bound for the next page; for a last
                        // row with Time 1000, the request is ("10", 1000).
                        Video info = videos.get(videos.size() - 1);
                        String lastStartNoStr = String.valueOf(info.Time);
                        presenter.loadVideos("10", Long.valueOf(lastStartNoStr));
                    }
                }

            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set so the result replaces both the field list and the adapter content.
                refreshing = true;
                Calendar calendar = Calendar.getInstance();
                // Moving one day ahead puts the bound after today's date, not at it.
                calendar.add(Calendar.DATE, 1);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                // Calendar.MONTH is zero-based, hence the +1 before the month is written into the
                // date string passed to DateUtil.toTimestamp.
                presenter.loadVideos("10", DateUtil.toTimestamp(year + "年" + (month + 1) + "月" + day + "日"));
            }
        });
    }

    @Override
    public void onTopButtonClick(int position) {
        // The tapped position is ignored; every top button opens the same dialog.
        showVideoSettingsDialog();
    }

    /**
     * The row position is passed unchanged to the presenter, which removes the row.
     */
    public void confirmDelete(final Video info, String msg, final int position) {
        new DialogHelper().createBuilder(this, -1).setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false).setTitle(R.string.xn_tishi).setMessage(msg)
                .setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteVideo(info, position);
                    }
                })
                .setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public void sendVideoCommand(final String type, final String parameter, final String password, final String retryTimes) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false).setTitle(R.string.str_tip).setMessage(R.string.str_send_video_command_to_device)
                .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The parameters come from the settings dialog's click listener, which
                        // captured the wheel values when the button was pressed.
                        deviceCommander.sendCommand(type, parameter, password, retryTimes);
                        // The click's own dialog parameter shadows the field, so the qualified
                        // name is needed to close the settings dialog; it relies on
                        // showVideoSettingsDialog having assigned that field.
                        VideosAct.this.dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onVideosLoaded(final List<Video> videos) {
        // Every page is appended to the field before the UI runs; a refresh that returns rows
        // replaces it, as it replaces the adapter content below. Inside run(), `videos` means the
        // parameter, not the field.
        if (refreshing && videos.size() > 0) {
            this.videos.clear();
        }
        this.videos.addAll(videos);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The time shown in the refresh header is the time this page was received, not a
                // row's time.
                SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + format.format(new Date()));
                // A refresh that returned rows replaces the adapter content and scrolls to the
                // top; a page of fewer than 10 rows means nothing older is left.
                if (videos.size() > 0 && refreshing) {
                    adapter.setVideos(videos);
                    listView.setSelection(0);
                    if (videos.size() < 10) {
                        footerMoreText.setText(R.string.load_full);
                    } else {
                        footerMoreText.setText(R.string.load_more);
                    }
                    footerProgress.setVisibility(View.GONE);
                } else if (adapter.addVideos(videos).size() > 0 && videos.size() < 10) {
                    footerMoreText.setText(R.string.load_full);
                    footerProgress.setVisibility(View.GONE);
                } else if (videos.size() == 0 && refreshing) {
                    footerMoreText.setText(R.string.load_empty_video);
                    footerProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void removeVideo(int position) {
        // position indexes the field list, so it must be within 0 to size minus 1, or List.remove
        // throws IndexOutOfBoundsException.
        videos.remove(position);
        adapter.removeItem(position);
        // Resetting the adapter from the field list keeps both lists in step after the removal.
        adapter.setVideos(videos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The layout must be inflated here so that initViews, which looks up lv_video_list, can
        // find it.
        inflateBottomView(R.layout.act_videos);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_video_list));
        getCarNumButton().setText(getString(R.string.str_video));
        initListView();
    }

    @Override
    public void initPresenters() {
        // The activity is passed in both roles, as context and as listener.
        presenter = new VideoListPresenter(this, this);
        // The first page: the newest 10
        presenter.loadVideos("10", System.currentTimeMillis());
        // Created after the first load request; it is used only when a command is confirmed from
        // the dialog.
        deviceCommander = new DeviceCommandPresenter(this, this);
    }

    /**
     * Starts true so that the first page, requested in initPresenters, is treated as a refresh and
     * fills the list from empty.
     */
    boolean refreshing = true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showVideoSettingsDialog() {
        // A new dialog and new wheels are built on every call; the previous dialog's fields are
        // overwritten, but the selected values carry over.
        dialog = new Dialog(this, R.style.mydialogstyle_history);
        //填充对话框的布局
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dilaog_select_video_sensitivity_act, null);
        //初始化视图
        resolutionLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resolutionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        durationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        resolutionContainer = dialogView.findViewById(R.id.rootview);
        durationContainer = dialogView.findViewById(R.id.rootview1);
        cameraContainer = dialogView.findViewById(R.id.rl_root_camera);
        cameraLoop = dialogView.findViewById(R.id.loop_camera_id);

        // The resolution and duration wheels are created here and added to their containers, while
        // the camera wheel comes from the layout.
        resolutionLoop = new LoopView(this);
        final ArrayList<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.str_video_one));
        list.add(getResources().getString(R.string.str_video_two));
        list.add(getResources().getString(R.string.str_video_three));
        list.add(getResources().getString(R.string.str_video_four));

        resolutionLoop.setNotLoop();
        resolutionLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int item) {
                // Each index maps to the same string resource as the matching list entry, so the
                // stored resolution is the displayed text.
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
        resolutionLoop.setItems(list);
        resolutionLoop.setInitPosition(5);
        // One text size is shared by all three wheels.
        float textSize = 22;
        resolutionLoop.setTextSize(textSize);

        resolutionContainer.addView(resolutionLoop, resolutionLayoutParams);
        durationLoop = new LoopView(this);
        final ArrayList<String> itemsDuration = new ArrayList<String>();
        // Yields the six entries "5" to "10".
        for (int i = 5; i <= 10; i++) {
            itemsDuration.add("" + i);
        }


        durationLoop.setNotLoop();
        durationLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int item) {
                // Index i maps to the string of i + 5, e.g. item 3 gives "8", matching
                // itemsDuration.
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
        durationLoop.setItems(itemsDuration);
        durationLoop.setInitPosition(5);
        durationLoop.setTextSize(textSize);
        durationContainer.addView(durationLoop, durationLayoutParams);

        final ArrayList<String> itemsCamera = new ArrayList<String>();
        itemsCamera.add(getString(R.string.str_default_camera));
        itemsCamera.add(getString(R.string.str_front_camera));
        itemsCamera.add(getString(R.string.str_post_camera));

        cameraLoop.setNotLoop();
        cameraLoop.setListener(new LoopListener() {
            @Override
            public void onItemSelected(int item) {
                // The camera type is the wheel index itself: 0, 1 or 2 for the three entries
                // above.
                cameraType = item + "";
                LogUtil.log("debug", "Item " + item);
            }
        });
        cameraLoop.setItems(itemsCamera);
        cameraLoop.setInitPosition(5);
        cameraLoop.setTextSize(textSize);

        tvCancelDialog = dialogView.findViewById(R.id.tv_cancel_dialog);
        tvPosDialog = dialogView.findViewById(R.id.tv_pos_dialog);
        tvCancelDialog.setOnClickListener(clickListener);
        tvPosDialog.setOnClickListener(clickListener);
        //设置对话框布局
        dialog.setContentView(dialogView);
        // Back or an outside tap closes the dialog without sending anything.
        dialog.setCancelable(true);
        //显示对话框
        dialog.show();
    }

    public void initSwipeMenu() {
        final SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        VideosAct.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The delete button is 90 dp wide, converted to pixels for the current display.
                deleteItem.setWidth(dpToPx(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item the creator adds, the delete button.
                switch (index) {
                    case 0:
                        deletePosition = position;
                        // Unlike the tap handler, this lookup uses the row position.
                        Video info = (Video) adapter.getItem(deletePosition);
                        String msg = String.format(getString(R.string.str_delete_video));
                        confirmDelete(info, msg, position);
                        break;
                }

            }
        });
    }
}
