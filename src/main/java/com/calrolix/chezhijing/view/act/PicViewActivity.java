/*
 * Shows one image full screen, growing it out of the thumbnail it was tapped from and shrinking it
 * back on close. onCreate reads the image source, cache key, thumbnail rectangle and scale type
 * from the intent. It shows any bitmap already in the memory cache at once, then asks the image
 * loader for the full-size image. A runnable posted after layout works out the thumbnail clip and
 * the matrix that maps the fitted image onto the thumbnail, and stores both in fields. finish()
 * plays those two animations in reverse and fades the background out before the activity really
 * closes.
 */
package com.calrolix.chezhijing.view.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.view.view.ImageLoaderProvider;
import com.calrolix.chezhijing.view.view.ImageSource;
import com.calrolix.chezhijing.view.view.PinchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicViewActivity extends Activity {
    /**
     * Thumbnail rectangle in the picture view's coordinates, set by the posted runnable; finish()
     * animates the clip back to it.
     */
    private RectF thumbRect;
    /**
     * Matrix that makes the full-view image match its thumbnail; the opening animation starts from
     * it and finish() returns to it.
     */
    private Matrix imageMatrix;
    private ObjectAnimator alphaAnimator;
    private View background;
    private PinchImageView picView;

    @Override
    public void finish() {
        // Ignores finish while any animator held in this field is running, which includes the
        // opening fade-in.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            return;
        }
        alphaAnimator = ObjectAnimator.ofFloat(background, "alpha",
                background.getAlpha(), 0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The real finish runs only once the 200 ms fade ends; (0, 0) turns off the window
                // transition so only this fade is seen.
                PicViewActivity.super.finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();

        // Clip and matrix shrink back over the same 200 ms as the fade.
        picView.animateClipRect(thumbRect, 200);
        picView.animateMatrix(imageMatrix, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageSource imageSource = (ImageSource) getIntent().getSerializableExtra("image");
        String key = getIntent().getStringExtra("cache_key");
        final Rect rect = getIntent().getParcelableExtra("rect");
        final ImageView.ScaleType scaleType = (ImageView.ScaleType) getIntent().getSerializableExtra("scaleType");
        // Image dimensions used below to place the image inside both the thumbnail and the full
        // view.
        final Point size = imageSource.getSize(100, 100);

        ImageLoader imageLoader = ImageLoaderProvider.getImageLoader(this.getApplicationContext());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .build();

        setContentView(R.layout.activity_pic_view);
        picView = findViewById(R.id.pic);

        background = findViewById(R.id.background);
        // A cached bitmap gives the opening animation something to show while the full-size image
        // loads.
        Bitmap bitmap = imageLoader.getMemoryCache().get(key);

        if (bitmap != null && !bitmap.isRecycled()) {
            picView.setImageBitmap(bitmap);
        }

        imageLoader.displayImage(imageSource.getUrl(imageSource.getOriginWidth(), imageSource.getOriginHeight()), picView, options);

        // Posting waits for layout, so getWidth, getHeight and the visible rect hold real values.
        picView.post(new Runnable() {
            @Override
            public void run() {
                picView.setAlpha(1f);
                alphaAnimator = ObjectAnimator.ofFloat(background, "alpha",
                        0f, 1f);
                alphaAnimator.setDuration(200);
                alphaAnimator.start();

                Rect visibleRect = new Rect();
                picView.getGlobalVisibleRect(visibleRect);

                // The intent rect is in screen coordinates, and subtracting the view's top
                // converts it vertically. For example, a thumbnail top of 500 with the view
                // starting at 75 becomes 425. The left and right edges are left as they are.
                rect.top = rect.top - visibleRect.top;
                rect.bottom = rect.bottom - visibleRect.top;

                thumbRect = new RectF(rect);
                RectF dstRect = new RectF(0f, 0f, picView.getWidth(), picView.getHeight());
                // Duration 0 snaps the clip to the thumbnail, and then it widens to the whole view
                // over 200 ms.
                picView.animateClipRect(thumbRect, 0);
                picView.animateClipRect(dstRect, 200);

                RectF imageRect = new RectF();
                // imageRect is where the image sat in the thumbnail under its own scale type, and
                // showRect is where FIT_CENTER puts it in the full view. The matrix maps showRect
                // onto imageRect, so starting from it and animating to identity grows the image
                // out of the thumbnail.
                PinchImageView.ScaleCalculator.applyScaleType(new RectF(rect), size.x, size.y, scaleType, imageRect);
                RectF showRect = new RectF();
                PinchImageView.ScaleCalculator.applyScaleType(new RectF(0, 0, picView.getWidth(), picView.getHeight()),
                        size.x, size.y, ImageView.ScaleType.FIT_CENTER, showRect);
                imageMatrix = new Matrix();
                PinchImageView.ScaleCalculator.rectToRectMatrix(showRect, imageRect, imageMatrix);

                picView.animateMatrix(imageMatrix, 0);
                picView.animateMatrix(new Matrix(), 200);
            }
        });

        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picView.playSoundEffect(SoundEffectConstants.CLICK);
                finish();
            }
        });
    }
}
