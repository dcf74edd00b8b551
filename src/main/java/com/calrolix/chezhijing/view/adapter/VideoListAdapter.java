/*
 * Lists videos as two-line rows, with the file name taken after the last slash of VideoName and
 * the time formatted by DateUtil. setVideos replaces the list and addVideos appends a page.
 * removeItem drops one entry. Each change refreshes the list.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.chezhijing.text.DateUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表: 每段视频一行, 文件名和录制时间.
 */
public class VideoListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter's own list. The page lists passed in are copied into it.
     */
    private final List<Video> videos = new ArrayList<Video>();

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    /** 换成这些视频 (拷贝一份) */
    public void setVideos(List<Video> list) {
        // Clears first and then reuses addVideos, so the list is refreshed once.
        videos.clear();
        addVideos(list);
    }

    /** 追加一页, 返回适配器中的全部视频 */
    public List<Video> addVideos(List<Video> list) {
        // A null page adds nothing but still refreshes.
        if (list != null) {
            videos.addAll(list);
        }
        notifyDataSetChanged();
        // Returns the adapter's own list, not a copy, so changes made through it alter what the
        // adapter holds.
        return videos;
    }

    /**
     * Uses List.remove, so an index outside 0 to size minus 1 throws.
     */
    public void removeItem(int position) {
        videos.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        Video video = videos.get(position);
        // A null name shows as an empty line. For "dir/a.mp4" the row shows "a.mp4". With no
        // slash, lastIndexOf gives -1 and the whole name is kept.
        String name = video.VideoName == null ? "" : video.VideoName;
        ((TextView) row.findViewById(android.R.id.text1)).setText(name.substring(name.lastIndexOf('/') + 1));
        ((TextView) row.findViewById(android.R.id.text2)).setText(DateUtil.formatTime(video.Time));
        return row;
    }
}
