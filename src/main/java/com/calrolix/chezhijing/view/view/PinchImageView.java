/*
 * Shows a drawable in MATRIX mode as a fit-center base matrix followed by a user matrix,
 * outerMatrix. Pinch, drag and double-tap update outerMatrix, and every change is passed through
 * constrain. constrain keeps an enlarged image covering the view and centers any axis that is
 * smaller than the view. The final image matrix is the base matrix followed by outerMatrix, and it
 * is rebuilt whenever the drawable, the view size or outerMatrix changes. animateMatrix and
 * animateClipRect interpolate outerMatrix or a clip rectangle linearly, and reset cancels both
 * animators and clears everything.
 */
package com.calrolix.chezhijing.view.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的 ImageView. 图片先按 FIT_CENTER 放进 view, 用户的缩放和拖动
 * (以及 animateMatrix 给的矩阵) 叠加在其上; animateClipRect 只画出 view 的一块.
 */
public class PinchImageView extends ImageView {
    /**
     * The largest zoom relative to the fit-center size. The pinch handler clamps to the range 1 to
     * 4.
     */
    private static final float MAX_SCALE = 4f;
    /** 叠加在 FIT_CENTER 之上的矩阵; 单位矩阵即 FIT_CENTER */
    private final Matrix outerMatrix = new Matrix();
    /** 只画这块区域; null 时画整个 view */
    private RectF clipRect;
    /**
     * Kept so a new animation or reset can cancel one that is still running.
     */
    private ValueAnimator matrixAnimator;
    private ValueAnimator clipAnimator;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly to force MATRIX mode, since only in that mode does
        // setImageMatrix position the image.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The current zoom is read from the x-scale of outerMatrix.
                float scale = currentScale();
                // Clamps the requested zoom. At 3x with a factor of 1.5, 4.5 is clamped to 4, so
                // the post-scale is 4/3 around the fingers' focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                outerMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus can uncover edges, so the image is shifted back before
                // drawing.
                constrain(outerMatrix);
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is required for GestureDetector to report the later
                // scroll, tap and double-tap events.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap has become impossible, so a double-tap does not
                // also produce a click.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 放大过的回到原样, 否则以点击处为中心放大两倍
                Matrix target = new Matrix();
                // Uses 1.01 rather than 1 to absorb float error. Above that threshold the target
                // stays the identity, which animates back to fit-center.
                if (currentScale() <= 1.01f) {
                    target.set(outerMatrix);
                    target.postScale(2f, 2f, e.getX(), e.getY());
                    constrain(target);
                }
                // Runs a 200 ms linear transition to the target, which was already constrained
                // above.
                animateMatrix(target, 200);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags during a pinch are ignored so the focus-point scaling is not offset. dx
                // and dy are previous minus current, hence the negation.
                if (!scaleDetector.isInProgress()) {
                    outerMatrix.postTranslate(-dx, -dy);
                    constrain(outerMatrix);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /** 回到未缩放、不裁剪的状态 (复用的 view 换图之前调用) */
    public void reset() {
        // Animators are cancelled first so a pending frame cannot overwrite the reset matrix or
        // clip.
        cancel(matrixAnimator);
        cancel(clipAnimator);
        outerMatrix.reset();
        clipRect = null;
        applyMatrix();
    }

    /** 在 ms 毫秒内把可见区域变成 rect (view 坐标); 0 为立即 */
    public void animateClipRect(RectF rect, int ms) {
        cancel(clipAnimator);
        // With no clip yet, the animation starts from the full view bounds.
        final RectF from = clipRect != null ? new RectF(clipRect) : new RectF(0, 0, getWidth(), getHeight());
        final RectF to = new RectF(rect);
        // A new rectangle is used, so the from copy stays fixed while clipRect changes each frame.
        clipRect = new RectF(from);
        if (ms <= 0) {
            clipRect.set(to);
            invalidate();
            return;
        }
        clipAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ms);
        clipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Each edge moves linearly. At fraction 0.5 every edge is halfway between from and
                // to.
                clipRect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                        from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                invalidate();
            }
        });
        clipAnimator.start();
    }

    /** 在 ms 毫秒内把叠加矩阵变成 matrix; 0 为立即 */
    public void animateMatrix(Matrix matrix, int ms) {
        cancel(matrixAnimator);
        // All nine matrix values are interpolated independently. Intermediate frames are not
        // constrained, so the caller should pass a target that is already valid.
        final float[] from = new float[9];
        final float[] to = new float[9];
        outerMatrix.getValues(from);
        matrix.getValues(to);
        if (ms <= 0) {
            outerMatrix.setValues(to);
            applyMatrix();
            return;
        }
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(ms);
        matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    values[i] = from[i] + (to[i] - from[i]) * f;
                }
                outerMatrix.setValues(values);
                applyMatrix();
            }
        });
        matrixAnimator.start();
    }

    /** 正在双指缩放 */
    boolean isPinching() {
        // Package-private, so code in this package can check whether a pinch is in progress.
        return scaleDetector.isInProgress();
    }

    private static void cancel(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    private float currentScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // This reflects zoom only when outerMatrix has no rotation or skew, which the handlers
        // here never add.
        return values[Matrix.MSCALE_X];
    }

    /** FIT_CENTER 的矩阵 (没有图片或尺寸时为单位矩阵) */
    private Matrix baseMatrix() {
        Matrix base = new Matrix();
        Drawable d = getDrawable();
        // Needs a drawable with a positive intrinsic size and a laid-out width. Otherwise the
        // identity matrix is used and the image is drawn unscaled.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            RectF show = new RectF();
            // Finds where fit-center would place the drawable, then maps the drawable's bounds
            // onto that rectangle.
            ScaleCalculator.applyScaleType(new RectF(0, 0, getWidth(), getHeight()), d.getIntrinsicWidth(),
                    d.getIntrinsicHeight(), ScaleType.FIT_CENTER, show);
            ScaleCalculator.rectToRectMatrix(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), show, base);
        }
        return base;
    }

    /** 图片在 view 中的位置 (叠加矩阵为 outer 时) */
    private RectF imageBounds(Matrix outer) {
        Drawable d = getDrawable();
        // A null drawable gives an empty rectangle, so constrain then only centers.
        RectF rect = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = baseMatrix();
        // The base matrix is applied first and outer second, the same order used by applyMatrix,
        // so these bounds match what is drawn.
        m.postConcat(outer);
        m.mapRect(rect);
        return rect;
    }

    /** 平移 outer, 使放大的图片盖住 view、比 view 小的方向居中 */
    private void constrain(Matrix outer) {
        RectF r = imageBounds(outer);
        // Each axis is corrected on its own, so a wide image can be centered vertically while it
        // pans horizontally.
        outer.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
    }

    /**
     * For an extent no larger than the view, it centers: start 0, end 200, size 400 gives a shift
     * of 100. For a larger extent it removes a gap: start 50, end 850, size 400 gives -50, and an
     * image already covering both edges gives 0.
     */
    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            return size / 2f - (start + end) / 2;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    private void applyMatrix() {
        Matrix m = baseMatrix();
        m.postConcat(outerMatrix);
        // Assigning the image matrix is the only step that repositions the drawn image. invalidate
        // then forces a redraw.
        setImageMatrix(m);
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时也会调到这里, 那时字段还没初始化
        if (outerMatrix != null) {
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit-center base depends on view size, so it is recomputed after layout or rotation.
        applyMatrix();
    }

    /** 放大后图片在该方向还有没露出的部分时可以滚动 (ViewPager 据此不抢拖动) */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageBounds(outerMatrix);
        // A 0.5 px tolerance keeps rounding from reporting scroll room when the image just fits. A
        // negative direction asks about content to the left.
        return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Both detectors see every event, and returning true keeps the whole gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipRect == null) {
            super.onDraw(canvas);
            return;
        }
        // save and restore limit the clip to this drawing pass.
        canvas.save();
        canvas.clipRect(clipRect);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** 图片按 ScaleType 放进矩形时的位置, 以及矩形到矩形的矩阵 */
    public static class ScaleCalculator {

        /** 大小 width x height 的图片按 scaleType 放进 container 后所占的矩形, 写入 out */
        public static void applyScaleType(RectF container, int width, int height, ScaleType scaleType, RectF out) {
            // FIT_XY, or a drawable of unknown size, fills the container exactly.
            if (width <= 0 || height <= 0 || scaleType == ScaleType.FIT_XY) {
                out.set(container);
                return;
            }
            if (scaleType == ScaleType.MATRIX) {
                // MATRIX places the image at natural size at the container's top-left corner.
                out.set(container.left, container.top, container.left + width, container.top + height);
                return;
            }
            // Fit is the scale that makes the whole image fit. For a 400x400 container and an
            // 800x200 image, fit is 0.5, giving 400x100. CENTER_CROP takes the larger ratio, 2,
            // giving 1600x400. CENTER_INSIDE never enlarges.
            float fit = Math.min(container.width() / width, container.height() / height);
            float scale = scaleType == ScaleType.CENTER ? 1f
                    : scaleType == ScaleType.CENTER_CROP ? Math.max(container.width() / width, container.height() / height)
                    : scaleType == ScaleType.CENTER_INSIDE ? Math.min(1f, fit) : fit;
            float w = width * scale;
            float h = height * scale;
            float left = container.centerX() - w / 2;
            float top = container.centerY() - h / 2;
            // FIT_START and FIT_END keep the fit scale but move the image to the top-left or
            // bottom-right instead of centering it.
            if (scaleType == ScaleType.FIT_START) {
                left = container.left;
                top = container.top;
            } else if (scaleType == ScaleType.FIT_END) {
                left = container.right - w;
                top = container.bottom - h;
            }
            out.set(left, top, left + w, top + h);
        }

        /** 把 src 映射到 dst 的矩阵, 写入 out (src 为空时为单位矩阵) */
        public static void rectToRectMatrix(RectF src, RectF dst, Matrix out) {
            // Reset first so that an empty src leaves the identity matrix rather than an old
            // value.
            out.reset();
            if (src.width() > 0 && src.height() > 0) {
                out.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
            }
        }
    }
}
