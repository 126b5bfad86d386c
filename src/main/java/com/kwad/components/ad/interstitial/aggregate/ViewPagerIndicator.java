/*
 * Draws a row of rounded dots for a ViewPager, with the current page's dot wider and the two dots
 * on either side of a scroll trading width as the pager moves. setViewPager reads the page count
 * from the adapter and registers a listener that keeps currentPosition and positionOffset up to
 * date. It then starts a fill animation that grows from the unselected to the selected width over
 * firstAdShowTime seconds, so setFirstAdShowTime must be called first. While the fill runs, the
 * current dot uses the default color and the fill is painted over it on page 0. When the fill
 * ends, the current dots switch to the highlight color and the PlayProgressListener is told.
 */
package com.kwad.components.ad.interstitial.aggregate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kwad.sdk.R;
import com.kwad.sdk.display.util.DensityUtil;

public class ViewPagerIndicator extends View {

    public interface PlayProgressListener {
        void onProgressFinished();
    }

    private final Context mContext;
    private float dotDistance;              //小圆点的间隔
    private float dotHeight;                //小圆点的高度
    private float selectedDotWidth;         //选中小圆点的宽度
    private float unselectedDotWidth;       //未选中小圆点的宽度
    private int defaultColor;               //默认颜色
    private int heightColor;                //进度填充及选中的颜色

    private int pageCount;  //ViewPager页面的数目
    private int currentPosition;   //当前ViewPager的position
    private float positionOffset; //ViewPager每次滚动的offset
    private Paint dotPaint;     //小圆点的画笔
    private Paint heightPaint;  //进度的画笔

    private ValueAnimator animator;
    private float fillWidth;         //第一次进来填充内部的宽度

    /**
     * Read only in startAnimation; zero or a negative value hides the view instead of animating.
     */
    private int firstAdShowTime;    //第一次进来展示时长（秒）

    /**
     * Reset in setViewPager and set when the fill ends; it switches drawDots to the highlight
     * color and stops drawProgress.
     */
    private boolean animationFinished; //第一次进来，动画是否结束

    private PlayProgressListener playProgressListener;

    public void setPlayProgressListener(PlayProgressListener listener) {
        playProgressListener = listener;
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setWillNotDraw(false);
        initAttributes(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 设置第一个广告停留时长
     */
    public void setFirstAdShowTime(int showTime) {
        firstAdShowTime = showTime;
    }

    @SuppressLint("CustomViewStyleable")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ksad_ViewPagerIndicator, defStyleAttr, 0);
        // Each attribute falls back to a dp default converted to pixels: a 5dp gap, a 6dp height,
        // a 50dp selected width and a 6dp unselected width.
        dotDistance = a.getDimension(R.styleable.ksad_ViewPagerIndicator_ksad_dot_distance, DensityUtil.dip2px(mContext, 5f));
        dotHeight = a.getDimension(R.styleable.ksad_ViewPagerIndicator_ksad_dot_height, DensityUtil.dip2px(mContext, 6f));
        selectedDotWidth = a.getDimension(R.styleable.ksad_ViewPagerIndicator_ksad_dot_selected_width, DensityUtil.dip2px(mContext, 50f));
        unselectedDotWidth = a.getDimension(R.styleable.ksad_ViewPagerIndicator_ksad_dot_unselected_width, DensityUtil.dip2px(mContext, 6f));
        defaultColor = a.getColor(R.styleable.ksad_ViewPagerIndicator_ksad_default_color, getResources().getColor(R.color.ksad_88_white));
        heightColor = a.getColor(R.styleable.ksad_ViewPagerIndicator_ksad_height_color, getResources().getColor(R.color.ksad_white));
        a.recycle();
    }

    private void initPaints() {
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setStrokeWidth(1f);
        dotPaint.setColor(defaultColor);

        heightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        heightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        heightPaint.setStrokeWidth(1f);
        heightPaint.setColor(heightColor);
    }

    private void startAnimation() {
        // With no show time the animator stays null, so pause and resume do nothing and
        // onProgressFinished is never called.
        if (firstAdShowTime <= 0) {
            setVisibility(GONE);
        } else {
            animator = ValueAnimator.ofFloat(unselectedDotWidth, selectedDotWidth);
            // Seconds become milliseconds; for example, 5 gives 5000 ms.
            animator.setDuration(firstAdShowTime * 1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Moves from unselectedDotWidth to selectedDotWidth, and each frame requests a
                    // redraw so drawProgress paints the new width.
                    fillWidth = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animationFinished = true;
                    if (playProgressListener != null) {
                        playProgressListener.onProgressFinished();
                    }
                }
            });
            animator.start();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final void pauseAnimation() {
        // Null when no animation was started, either because setViewPager returned early or
        // because the show time was not positive.
        if (animator != null) {
            animator.pause();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas);
        drawProgress(canvas);
    }

    /**
     * 画灰色点
     */
    private void drawDots(Canvas canvas) {
        RectF rect = new RectF();
        for (int i = 0; i < pageCount; i++) {
            if (i < currentPosition) { //当前position左边的小圆点
                // Each slot to the left is one unselected width plus one gap, so dot i starts at i
                // times that sum.
                rect.left = (dotDistance + unselectedDotWidth) * i;
                rect.right = rect.left + unselectedDotWidth;
                dotPaint.setColor(defaultColor);
            } else if (i == currentPosition) { //当前position的小圆点
                rect.left = (dotDistance + unselectedDotWidth) * i;
                // The current dot shrinks from the selected to the unselected width as the offset
                // goes from 0 to 1; with widths 6 and 50 and an offset of 0.5, it is 6 + 44 * 0.5
                // = 28 wide.
                rect.right = rect.left + unselectedDotWidth + (selectedDotWidth - unselectedDotWidth) * (1 - positionOffset);
                if (animationFinished) {
                    dotPaint.setColor(heightColor);
                    // Alpha falls from 254 at offset 0 to 127 near offset 1, fading the page being
                    // left.
                    dotPaint.setAlpha((int) (127 + 127 * (1 - positionOffset)));
                } else {
                    dotPaint.setColor(defaultColor);
                }
            } else if (i == currentPosition + 1) { //当前position右边的小圆点
                // Starts after the current dot's shrinking width and one gap; the current and next
                // widths always add up to selected plus unselected, so the dots beyond do not move
                // during a scroll.
                rect.left = (dotDistance + unselectedDotWidth) * (i - 1) + unselectedDotWidth + dotDistance +
                        (1 - positionOffset) * (selectedDotWidth - unselectedDotWidth);
                rect.right = rect.left + unselectedDotWidth + (selectedDotWidth - unselectedDotWidth) * positionOffset;
                if (animationFinished) {
                    dotPaint.setColor(heightColor);
                    // Alpha rises from 128 at offset 0 toward 255, the reverse of the current
                    // dot's fade.
                    dotPaint.setAlpha((int) (255 - 127 * (1 - positionOffset)));
                } else {
                    dotPaint.setColor(defaultColor);
                }
            } else {
                // Dots further right sit after one selected-width slot in place of one unselected
                // slot, which matches the fixed total of the two dots before them.
                rect.left = (dotDistance + unselectedDotWidth) * (i - 1) + selectedDotWidth + dotDistance;
                rect.right = rect.left + unselectedDotWidth;
                dotPaint.setColor(defaultColor);
            }

            rect.top = 0;
            rect.bottom = rect.top + dotHeight;
            // A corner radius of half the height gives each dot round ends.
            canvas.drawRoundRect(rect, dotHeight / 2, dotHeight / 2, dotPaint);
        }
    }

    /**
     * 画白色进度
     */
    private void drawProgress(Canvas canvas) {
        if (animationFinished) {
            // After the fill ends, the highlight comes from drawDots instead.
            return;
        }

        // The fill is painted only while page 0 is current, although the animator keeps running on
        // other pages.
        if (currentPosition == 0) { //只画未填充的第一个页面
            RectF rect = new RectF(0, 0, fillWidth, dotHeight);
            canvas.drawRoundRect(rect, dotHeight / 2, dotHeight / 2, heightPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int desireHeight = 0;
        // When the height is not exact, AT_MOST uses dotHeight and UNSPECIFIED gives 0.
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                desireHeight = (int) dotHeight;
            }
            heightSize = desireHeight;
        }
        int desireWidth = 0;
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                // One selected dot plus the other dots, each with its gap; 3 pages with widths 50
                // and 6 and a gap of 5 give 50 + 2 * 11 = 72.
                desireWidth = pageCount > 1 ? (int) (selectedDotWidth + (pageCount - 1) * (dotDistance + unselectedDotWidth)) : (int) selectedDotWidth;
            }
            widthSize = desireWidth;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setViewPager(ViewPager viewPager) {
        PagerAdapter mViewPagerAdapter = viewPager.getAdapter();
        if (null == mViewPagerAdapter) {
            return;
        }
        pageCount = mViewPagerAdapter.getCount();
        // With a single page, no scroll listener or fill is set up, and drawDots still draws that
        // one dot in the default color.
        if (pageCount <= 1) {
            return;
        }

        animationFinished = false;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the leftmost visible page and offset is how far it has scrolled toward
                // the next one, from 0 to just under 1.
                currentPosition = position;
                // offset stays below 1, so the next dot only nears full width until onPageSelected
                // runs.
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // A zero offset makes the newly selected dot full width and keeps its neighbours
                // at the unselected width.
                positionOffset = 0;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        startAnimation();
    }
}
