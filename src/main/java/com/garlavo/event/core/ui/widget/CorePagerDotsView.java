/*
 * Draws a row of round page dots, one per page, highlighting the current page and scrolling a
 * HorizontalScrollView one dot pitch as the page changes. Colors, dot size and spacing come from
 * XML attributes; setTotalPage triggers a new measure and setCurrentPage a redraw. onMeasure makes
 * the view at least as wide as the screen minus twice the scroll view margin, so the content can
 * outgrow the screen and be scrolled, while onDraw centers the dots when they fit.
 * setHorizontalScrollView must be called before any page change, since setCurrentPage uses the
 * scroll view directly.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.bt.btsport.boxoffice.R;
import com.garlavo.event.core.EventCoreResources;

public class CorePagerDotsView extends View {
    private Paint paint;
    private int selectedColor;
    private int selectedStrokeColor;
    /**
     * Defaults in pixels, overridden by the dotSize and dotSpacing attributes.
     */
    private int dotSize = 30;
    /**
     * Zero-based index into the totalPage dots.
     */
    private int currentPage;
    private int totalPage;
    private int dotSpacing = 12;// 点之间的距离
    private int unselectedFillColor;
    private int unselectedStrokeColor;

    private HorizontalScrollView scrollView;

    public CorePagerDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (attrs != null) {
            // A color left at 0 is not drawn.
            TypedArray array = getContext().obtainStyledAttributes(attrs, EventCoreResources.StyleableAttrs.NLPagerDotsView);
            if (array.hasValue(R.styleable.NLPagerDotsView_selectedFillColor)) {
                selectedColor = array.getColor(R.styleable.NLPagerDotsView_selectedFillColor, 0);
            }
            if (array.hasValue(R.styleable.NLPagerDotsView_selectedStrokeColor)) {
                selectedStrokeColor = array.getColor(R.styleable.NLPagerDotsView_selectedStrokeColor, 0);
            }
            if (array.hasValue(R.styleable.NLPagerDotsView_unselectedFillColor)) {
                unselectedFillColor = array.getColor(R.styleable.NLPagerDotsView_unselectedFillColor, 0);
            }
            if (array.hasValue(R.styleable.NLPagerDotsView_unselectedStrokeColor)) {
                unselectedStrokeColor = array.getColor(R.styleable.NLPagerDotsView_unselectedStrokeColor, 0);
            }
            if (array.hasValue(R.styleable.NLPagerDotsView_dotSize)) {
                dotSize = array.getDimensionPixelSize(R.styleable.NLPagerDotsView_dotSize, 30);
            }
            if (array.hasValue(R.styleable.NLPagerDotsView_dotSpacing)) {
                dotSpacing = array.getDimensionPixelSize(R.styleable.NLPagerDotsView_dotSpacing, 12);
            }
            array.recycle();
        }
    }

    // 设置一共有多少页
    public void setTotalPage(int pages) {
        // Zero is ignored and the previous count stays; when the count shrinks, currentPage is
        // pulled back to the last dot, so page 4 with 3 pages becomes 2.
        if (pages == 0) {
            return;
        }
        totalPage = pages;
        if (currentPage >= totalPage) {
            currentPage = totalPage - 1;
        }
        requestLayout();
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    // 设置要突出显示第几页
    public void setCurrentPage(int page) {
        if (totalPage == 0) {
            return;
        }
        // Out-of-range pages are dropped without changing any state.
        if (page < 0 || page >= totalPage) {
            return;
        }
        boolean samePage = currentPage == page;
        int previousPage = currentPage;
        currentPage = page;
        if (!samePage) {
            invalidate();
        }
        // The scroll moves one dot pitch, dotSize + dotSpacing (42 px at the defaults), per call
        // in the direction of the change; an unchanged page does not scroll.
        if (previousPage > currentPage) {
            // 返回上一页
            scrollView.smoothScrollBy(-(dotSize + dotSpacing), 0);
        } else if (previousPage < currentPage) {
            // next page
            scrollView.smoothScrollBy((dotSize + dotSpacing), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        getDrawingRect(rect);
        // 控件默认的中心点是控件的中心
        int startX = 0;
        // Example: width 500 with 5 dots of 30 and spacing 12 gives content 198 and startX 151;
        // content wider than the view starts at 0 instead of at a negative offset.
        if ((rect.width() - (dotSize * totalPage + (totalPage - 1) * dotSpacing)) >= 0) {
            startX = (rect.width() - (dotSize * totalPage + (totalPage - 1) * dotSpacing)) / 2;
        }
        int startY = (rect.height() - dotSize) / 2;
        for (int i = 0; i < totalPage; i++) {
            // 每颗点所占的区域大小
            Rect rectangle = new Rect();
            rectangle.left = startX;
            rectangle.top = startY;
            rectangle.right = startX + dotSize;
            rectangle.bottom = startY + dotSize;

            float centerX = startX + dotSize / 2;
            float centerY = startY + dotSize / 2;
            // Integer division, so an odd size such as 31 gives a radius of 15 and a center offset
            // of 15.
            float radius = dotSize / 2;
            if (i == currentPage) {
                if (selectedStrokeColor != 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(selectedStrokeColor);
                    paint.setStrokeWidth(1);
                    // A 1 px stroke at radius + 0.5 sits just outside the fill drawn next,
                    // outlining it.
                    canvas.drawCircle(centerX, centerY, radius + 0.5f, paint);
                }
                if (selectedColor != 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(selectedColor);
                    canvas.drawCircle(centerX, centerY, radius, paint);
                }
            } else {
                if (unselectedStrokeColor != 0) {
                    // Unselected dots follow the same stroke-then-fill order with their own
                    // colors.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(unselectedStrokeColor);
                    paint.setStrokeWidth(1);
                    canvas.drawCircle(centerX, centerY, radius + 0.5f, paint);
                }
                if (unselectedFillColor != 0) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(unselectedFillColor);
                    canvas.drawCircle(centerX, centerY, radius, paint);
                }
            }
            startX = startX + dotSize + dotSpacing;
        }
    }

    // 计算出所占的宽度和高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no pages, the default View measuring applies.
        if (totalPage == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int viewWidth = computeContentWidth();
            int viewHeight = computeMeasuredHeight(heightMeasureSpec);

            setMeasuredDimension(viewWidth, viewHeight);
        }

    }

    private int computeContentWidth() {
        // Content narrower than the screen width less the margins is widened to it, e.g. a 1080 px
        // screen with a 24 px margin gives 1032.
        if (dotSize * totalPage + (totalPage - 1) * dotSpacing <= getViewScreenWidth()) {
            return getViewScreenWidth();
        } else {
            return dotSize * totalPage + (totalPage - 1) * dotSpacing;
        }
    }

    private int computeMeasuredHeight(int originalMeasureSpec) {
        int result = 100;
        int specMode = MeasureSpec.getMode(originalMeasureSpec);
        int specSize = MeasureSpec.getSize(originalMeasureSpec);

        // UNSPECIFIED falls back to 100 px; AT_MOST takes the whole allowed size.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    /**
     * 获取屏幕的宽度
     */
    private int getViewScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels -
                2 * getResources().getDimensionPixelSize(R.dimen.horizontal_scroll_view_margin);
    }

}
