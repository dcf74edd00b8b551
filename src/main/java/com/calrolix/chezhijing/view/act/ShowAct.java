/*
 * Full-screen viewer that pages through pictures passed in the starting intent and lets the user
 * delete the current one. onCreate reads the extras, puts the pager on the picture whose Id
 * matches the chosen one, and wires the delete button to PictureListPresenter. A finished delete
 * arrives through the RefreshView callback removeCurrentPicture, which drops the entry, rebuilds
 * the pages and returns the shorter list as the result. The pager adapter recycles PinchImageView
 * pages and loads images through the shared image loader.
 */
package com.calrolix.chezhijing.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.PictureListPresenter;
import com.calrolix.chezhijing.view.RefreshView;
import com.calrolix.chezhijing.view.view.ImageLoaderProvider;
import com.calrolix.chezhijing.view.view.PinchImageView;
import com.calrolix.chezhijing.view.view.PinchImageViewPager;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowAct extends Activity implements RefreshView {
    private boolean isNet = false;

    private Picture picture = new Picture();
    private List<Picture> pictures = new ArrayList<Picture>();
    private PictureListPresenter presenter;
    private PinchImageViewPager pager;
    /**
     * Options with memory caching and view reset, used when a page is first built.
     */
    DisplayImageOptions cachedDisplayOptions;
    /**
     * Default options, used to load the page again when it becomes the primary item.
     */
    DisplayImageOptions plainDisplayOptions;
    /**
     * Pool of pages taken out by destroyItem and handed back out by instantiateItem.
     */
    private LinkedList<PinchImageView> recycledViews;
    RelativeLayout photoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.act_show_image);

        // getExtras() must be non-null because isNet and pictures are read from it; picture is
        // read directly from the intent.
        isNet = this.getIntent().getExtras().getBoolean("isNet");
        picture = (Picture) this.getIntent().getSerializableExtra("picture");
        pictures = (List<Picture>) this.getIntent().getExtras()
                .getSerializable("pictures");
        recycledViews = new LinkedList<PinchImageView>();

        cachedDisplayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).build();
        plainDisplayOptions = new DisplayImageOptions.Builder().build();

        pager = findViewById(R.id.pager);
        photoLayout = findViewById(R.id.photo_relativeLayout);
        // semi-transparent black background
        photoLayout.setBackgroundColor(0x70000000);
        pager.setAdapter(pagerAdapter);
        // Linear search by Id: when no entry matches, the pager stays on the first page. Each
        // entry's Id must be non-null for equals.
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).Id.equals(picture.Id)) {
                pager.setCurrentItem(i);
                break;
            }
        }
        presenter = new PictureListPresenter(this, this);
        findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no pictures left there is nothing to delete, so the viewer closes.
                if (pictures.size() == 0) {
                    finish();
                    return;
                }
                if (pictures.size() < pager.getCurrentItem()) {
                    return;
                }
                // Only the delete request starts here; the local list changes later, in
                // removeCurrentPicture.
                presenter.deletePicture(pictures.get(pager.getCurrentItem()).Id);
            }
        });
        findViewById(R.id.photo_bt_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, which
            // deletion needs because the later indexes shift down.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            PinchImageView view = (PinchImageView) object;
            container.removeView(view);
            // Removed pages go into the pool so they can be reused.
            recycledViews.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageView view = null;

            if (recycledViews.size() > 0) {
                view = recycledViews.remove();
                // Recycled views are reset before they take a new picture.
                view.reset();
            } else {
                view = new PinchImageView(ShowAct.this);
            }

            String url = pictures.get(position).PicName;
            ImageLoaderProvider.getImageLoader(getApplicationContext()).displayImage(url, view,
                    cachedDisplayOptions);

            container.addView(view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            PinchImageView view = (PinchImageView) object;
            // An empty list closes the screen. The pager gives no primary item once it is empty, so
            // removeCurrentPicture closes it after the last deletion.
            if (pictures.size() == 0) {
                finish();
                return;
            }
            String url = pictures.get(position).PicName;
            ImageLoaderProvider.getImageLoader(getApplicationContext())
                    .displayImage(url, view, plainDisplayOptions);
            // Registers this page as the pager's main view.
            pager.setMainPinchImageView(view);
        }
    };

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onPicturesLoaded(List<Picture> pictures) {

    }

    @Override
    public void removeCurrentPicture() {
        ShowAct.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is read on the UI thread inside the runnable. For example, deleting
                // the third of three pictures removes index 2 and leaves two; notifyDataSetChanged
                // then rebuilds both pages.
                int index = pager.getCurrentItem();
                pager.removeAllViews();
                pictures.remove(index);
                pagerAdapter.notifyDataSetChanged();
            }
        });

        Intent intent = getIntent();
        intent.putExtra("pictures", (Serializable) pictures);
        // Result code 2 with the updated list goes back to the caller, reusing the starting intent
        // as the result intent.
        setResult(2, intent);
        if (pictures.size() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
