/*
 * Shows a horizontally scrolling row of tabs for a ViewPager, one per adapter page plus an
 * optional click-only tab. It keeps the selected tab styled, scrolls the row to follow the pager,
 * and draws a sliding indicator, an underline and dividers. setViewPager must come first: it
 * installs PageListener on the pager and calls notifyDataSetChanged, which rebuilds the tab views
 * from the adapter and selects the current page. During a swipe PageListener stores
 * currentPosition and positionOffset, calls scrollToChild and invalidates, and onDraw blends the
 * indicator between the two tabs from those fields. Page selection goes through selectTab to
 * updateTabStyles, and onMeasure may, once per rebuild, spread tabs that fit across the full
 * width.
 */
package com.kwad.sdk.lib.widget.viewpager.tabstrip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.kwad.sdk.R;
import com.kwad.sdk.utils.display.DensityUtil;
import com.kwad.sdk.lib.widget.TextMeasurer;

import java.util.Arrays;
import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {
   /**
    * Framework attributes read first; their positions 0, 1 and 2 in this array are the indices
    * passed to the TypedArray getters for text size, text color and gravity.
    */
   private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity};
   /**
    * The single listener that setViewPager installs on the pager; it drives scrolling, redraw and
    * selection, and forwards each event to pageChangeListener.
    */
   private final PagerSlidingTabStrip.PageListener pageListener;
   private int indicatorColor;
   private int indicatorMarginBottom;
   private int indicatorCorner;
   private int indicatorPadding;
   /**
    * Fixed indicator width in pixels; 0 means the indicator follows the tab width minus
    * indicatorPadding instead.
    */
   private int indicatorWidth;
   /**
    * When true and indicatorWidth is 0, onDraw narrows the indicator to the tab's text width
    * through computeIndicatorPadding.
    */
   private boolean indicatorWidthFitText;
   private int underlineColor;
   private int dividerColor;
   private boolean shouldExpand;
   private boolean textAllCaps;
   private boolean shouldOverScroll;
   @ColorInt
   private int shadowColor;
   private float shadowRadius;
   private float shadowDx;
   private float shadowDy;
   private boolean averageWidth;
   public LinearLayout tabsContainer;
   public ViewPager viewPager;
   private int tabCount;
   /**
    * Page index at the left of the current swipe, with positionOffset as its fraction toward the
    * next page; set by onPageScrolled and read by onDraw to place the indicator.
    */
   public int currentPosition;
   public float positionOffset;
   /**
    * Index of the tab marked selected, or -1 when none is, so that selectTab always acts on its
    * first call after a rebuild.
    */
   public int selectedPosition;
   private int indicatorHeight;
   private int underlineHeight;
   private int dividerPadding;
   private int tabPadding;
   private int tabPaddingLeft;
   private int tabPaddingRight;
   private int tabGravity;
   private int dividerWidth;
   private int textSize;
   private int tabBackground;
   private Typeface typeface;
   private int typefaceStyle;
   private int selectedTypefaceStyle;
   private ColorStateList textColor;
   /**
    * Pixels the scrolled-to tab is kept from the left edge when not centering; onMeasure replaces
    * it with the first tab's width when it expands tabs.
    */
   private int scrollOffset;
   /**
    * Page that was current when the user started dragging; onPageScrolled compares it with the
    * swipe position to set atSettledPage.
    */
   private int settledPosition;
   /**
    * Set once onMeasure has expanded the tabs; notifyDataSetChanged and onConfigurationChanged
    * reset it so the expansion runs again.
    */
   private boolean layoutDone;
   public boolean atSettledPage;
   /**
    * Last scroll x applied by scrollToChild, used to skip repeated scrolls to the same spot; in
    * over-scroll mode scrollRight holds the right edge of the view at that scroll.
    */
   private int scrollPosition;
   private int scrollRight;
   private boolean scrollSelectedToCenter;
   private TextMeasurer textMeasurer;
   private ScrollListener scrollListener;
   private boolean indicatorEnabled;
   private Paint indicatorPaint;
   private Paint dividerPaint;
   /**
    * Layout params given to each page tab when onMeasure expands tabs that fit within the strip.
    */
   private LinearLayout.LayoutParams tabLayoutParams;
   public ViewPager.OnPageChangeListener pageChangeListener;
   /**
    * Extra tab appended after the page tabs; it has no page, so it is never selected and is left
    * out of page counts.
    */
   private PagerSlidingTabStrip.Tab clickOnlyTab;
   private Locale locale;

   public PagerSlidingTabStrip(Context context) {
      this(context, null);
   }

   public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Sets defaults in dp or sp and converts them to pixels for this display, then lets XML
    * attributes override them, so an attribute value always wins over the built-in default.
    */
   @SuppressLint({"ResourceType"})
   public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.pageListener = new PagerSlidingTabStrip.PageListener();
      this.currentPosition = 0;
      this.positionOffset = 0.0F;
      this.selectedPosition = -1;
      this.indicatorColor = -10066330;
      this.underlineColor = 436207616;
      this.dividerColor = 436207616;
      this.shouldExpand = false;
      this.textAllCaps = false;
      this.shouldOverScroll = false;
      this.scrollOffset = 52;
      this.indicatorHeight = 8;
      this.indicatorPadding = 0;
      this.underlineHeight = 2;
      this.dividerPadding = 12;
      this.tabPadding = 24;
      this.tabPaddingLeft = 24;
      this.tabPaddingRight = 24;
      this.dividerWidth = 1;
      this.textSize = 12;
      this.typeface = null;
      this.typefaceStyle = Typeface.BOLD;
      this.selectedTypefaceStyle = Typeface.BOLD;
      this.scrollPosition = 0;
      this.scrollRight = 0;
      this.tabGravity = 0;
      this.textMeasurer = null;
      this.indicatorEnabled = true;
      this.averageWidth = true;
      // Lets the tab container stretch to the strip's width when the tabs are narrower, which
      // weight-based tab params rely on.
      this.setFillViewport(true);
      // HorizontalScrollView skips onDraw by default, and the indicator, underline and dividers
      // are drawn there.
      this.setWillNotDraw(false);
      this.tabsContainer = new LinearLayout(context);
      this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
      this.tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      this.tabsContainer.setGravity(this.tabGravity);
      this.tabsContainer.setClipChildren(false);
      this.tabsContainer.setClipToPadding(false);
      this.addView(this.tabsContainer);
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      // The dp defaults become pixels here; for example, 52 dp at density 2.0 gives a scrollOffset
      // of 104.
      this.scrollOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scrollOffset, metrics);
      this.indicatorHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorHeight, metrics);
      this.underlineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlineHeight, metrics);
      this.dividerPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerPadding, metrics);
      this.tabPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPadding, metrics);
      this.tabPaddingLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPaddingLeft, metrics);
      this.tabPaddingRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.tabPaddingRight, metrics);
      this.dividerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.dividerWidth, metrics);
      // Text size is scaled as sp so it follows the user's font scale.
      this.textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.textSize, metrics);
      TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
      this.textSize = array.getDimensionPixelSize(0, this.textSize);
      // Left null when textColor is not set; updateTabStyles then keeps each tab's own color.
      this.textColor = array.getColorStateList(1);
      this.tabGravity = array.getInt(2, this.tabGravity);
      array.recycle();
      // Library attributes; after sorting, each one's TypedArray index is found by binary search,
      // so the order written here does not matter.
      int[] styleAttrs = new int[]{R.attr.ksad_pstsIndicatorColor, R.attr.ksad_pstsUnderlineColor, R.attr.ksad_pstsDividerColor, R.attr.ksad_pstsIndicatorHeight, R.attr.ksad_pstsUnderlineHeight, R.attr.ksad_pstsDividerPadding, R.attr.ksad_pstsTabPaddingLeftRight, R.attr.ksad_pstsTabBackground, R.attr.ksad_pstsShouldExpand, R.attr.ksad_pstsScrollOffset, R.attr.ksad_pstsTextAllCaps, R.attr.ksad_pstsIndicatorPadding, R.attr.ksad_pstsShouldOverScroll, R.attr.ksad_pstsIndicatorWidth, R.attr.ksad_pstsIndicatorWidthFitText, R.attr.ksad_pstsIndicatorMarginBottom, R.attr.ksad_pstsAverageWidth, R.attr.ksad_pstsScrollSelectedTabToCenter, R.attr.ksad_pstsIndicatorCorner, R.attr.ksad_pstsTabPaddingLeft, R.attr.ksad_pstsTabPaddingRight};
      // obtainStyledAttributes expects the attribute ids in ascending order
      Arrays.sort(styleAttrs);
      TypedArray styledArray = context.obtainStyledAttributes(attrs, styleAttrs);
      this.indicatorColor = styledArray.getColor(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorColor), this.indicatorColor);
      this.underlineColor = styledArray.getColor(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsUnderlineColor), this.underlineColor);
      this.dividerColor = styledArray.getColor(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsDividerColor), this.dividerColor);
      this.indicatorHeight = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorHeight), this.indicatorHeight);
      this.underlineHeight = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsUnderlineHeight), this.underlineHeight);
      this.dividerPadding = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsDividerPadding), this.dividerPadding);
      this.tabPadding = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsTabPaddingLeftRight), this.tabPadding);
      // The per-side paddings default to the shared padding already resolved above, so a left or
      // right attribute overrides only its own side.
      this.tabPaddingLeft = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsTabPaddingLeft), this.tabPadding);
      this.tabPaddingRight = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsTabPaddingRight), this.tabPadding);
      this.tabBackground = styledArray.getResourceId(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsTabBackground), this.tabBackground);
      this.shouldExpand = styledArray.getBoolean(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsShouldExpand), this.shouldExpand);
      this.scrollOffset = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsScrollOffset), this.scrollOffset);
      this.textAllCaps = styledArray.getBoolean(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsTextAllCaps), this.textAllCaps);
      this.indicatorPadding = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorPadding), 0);
      this.shouldOverScroll = styledArray.getBoolean(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsShouldOverScroll), this.shouldOverScroll);
      this.indicatorWidth = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorWidth), 0);
      this.indicatorWidthFitText = styledArray.getBoolean(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorWidthFitText), false);
      this.indicatorMarginBottom = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorMarginBottom), 0);
      this.averageWidth = styledArray.getBoolean(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsAverageWidth), true);
      this.scrollSelectedToCenter = styledArray.getBoolean(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsScrollSelectedTabToCenter), false);
      // Corner radius defaults to 15 dp, converted to pixels by DensityUtil.
      this.indicatorCorner = styledArray.getDimensionPixelSize(Arrays.binarySearch(styleAttrs, R.attr.ksad_pstsIndicatorCorner), DensityUtil.dp2px(this.getContext(), 15.0F));
      styledArray.recycle();
      this.indicatorPaint = new Paint();
      this.indicatorPaint.setAntiAlias(true);
      this.indicatorPaint.setStyle(Paint.Style.FILL);
      this.dividerPaint = new Paint();
      this.dividerPaint.setAntiAlias(true);
      this.dividerPaint.setStrokeWidth(this.dividerWidth);
      // With average width each tab gets width 0 and weight 1, so tabs that fit share the strip
      // equally; otherwise they keep their content width. These params only take effect through
      // onMeasure when shouldExpand is set.
      if (this.averageWidth) {
         this.tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
      } else {
         this.tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
      }

      if (this.locale == null) {
         this.locale = this.getResources().getConfiguration().locale;
      }

   }

   /**
    * Stores the text shadow. Tabs pick it up the next time updateTabStyles runs, and a color of 0
    * leaves shadows unset.
    */
   public final void setShadow(float radius, float dx, float dy, @ColorInt int color) {
      this.shadowRadius = radius;
      this.shadowDx = dx;
      this.shadowDy = dy;
      this.shadowColor = color;
   }

   /**
    * Inserts the tab's view at the given index, which notifyDataSetChanged supplies in ascending
    * order.
    */
   private void addTab(int position, PagerSlidingTabStrip.Tab tab) {
      View tabView = tab.createView(this.getContext(), position, this.viewPager);
      this.tabsContainer.addView(tabView, position);
   }

   /**
    * Sets indicatorPadding so the indicator spans only the text, blending the current tab's text
    * inset toward the next tab's inset as the pager scrolls.
    */
   private void computeIndicatorPadding(View currentTab) {
      View nextTab = null;
      // getChildAt returns null past the last child, so the last tab falls back to itself and its
      // inset stays fixed.
      if (this.currentPosition < this.tabCount) {
         nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
      }

      if (nextTab == null) {
         nextTab = currentTab;
      }

      float nextOffset = 0.0F;
      float currentOffset = 0.0F;
      // The neighbour is cast to the same type as the current tab. For tabs that are neither a
      // TextView nor a TextProvider both offsets stay 0, so the indicator spans the whole tab.
      if (currentTab instanceof TextView) {
         TextView currentText = (TextView)currentTab;
         TextView nextText = (TextView)nextTab;
         currentOffset = this.getTextCenterOffset(currentText, currentText.getText(), currentText.getPaint());
         nextOffset = this.getTextCenterOffset(nextText, nextText.getText(), nextText.getPaint());
      } else if (currentTab instanceof TextMeasurer.TextProvider) {
         TextMeasurer.TextProvider currentProvider = (TextMeasurer.TextProvider)currentTab;
         TextMeasurer.TextProvider nextProvider = (TextMeasurer.TextProvider)nextTab;
         currentOffset = this.getTextCenterOffset((View)currentProvider, currentProvider.getText(), currentProvider.getTextPaint());
         nextOffset = this.getTextCenterOffset((View)nextProvider, nextProvider.getText(), nextProvider.getTextPaint());
      }

      // Both branches move from currentOffset toward nextOffset by positionOffset; with insets of
      // 20 and 30 at offset 0.5, the padding becomes 25.
      if (this.atSettledPage) {
         this.indicatorPadding = (int)(currentOffset + this.positionOffset * (nextOffset - currentOffset));
      } else {
         this.indicatorPadding = (int)(currentOffset - this.positionOffset * (currentOffset - nextOffset));
      }

   }

   /**
    * Returns the blank space on each side of centered text; a 100 px wide view holding 60 px of
    * text gives 20.
    */
   private float getTextCenterOffset(View view, CharSequence text, TextPaint paint) {
      if (this.textMeasurer == null) {
         this.textMeasurer = new TextMeasurer();
      }

      return (view.getWidth() - TextMeasurer.getTextWidth(text, paint, this.textSize)) / 2.0F;
   }

   private boolean shouldDrawIndicator() {
      return this.indicatorEnabled;
   }

   private static ViewGroup.LayoutParams createDefaultTabLayoutParams() {
      return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
   }

   /**
    * Reapplies layout, background, padding and text style to every child, including the click-only
    * tab, so it must run after any change to those settings or to the selection.
    */
   private void updateTabStyles() {
      this.viewPager.getCurrentItem();

      for(int i = 0; i < this.tabsContainer.getChildCount(); ++i) {
         View tab = this.tabsContainer.getChildAt(i);
         // Missing params, or a negative width (MATCH_PARENT or WRAP_CONTENT), are replaced with
         // wrap-content params; a fixed or weight-based width of 0 or more is kept.
         if (tab.getLayoutParams() == null || tab.getLayoutParams().width < 0) {
            tab.setLayoutParams(createDefaultTabLayoutParams());
         }

         tab.setBackgroundResource(this.tabBackground);
         tab.setPadding(this.tabPaddingLeft, 0, this.tabPaddingRight, 0);
         TextView tabText;
         // A tab is styled only when it is itself a TextView or holds one with id ksad_tab_text;
         // otherwise its text is left alone.
         if (tab instanceof TextView) {
            tabText = (TextView)tab;
         } else {
            tabText = null;

            try {
               tabText = (TextView)tab.findViewById(R.id.ksad_tab_text);
            } catch (Exception e) {
               // a custom tab view without a text view keeps its own style
            }
         }

         if (tabText != null) {
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            if (tab.isSelected()) {
               // A bold style is drawn as fake bold rather than through setTypeface's style
               // argument. Selected tabs always use the default typeface, and unselected ones use
               // typeface.
               if (this.selectedTypefaceStyle == Typeface.BOLD) {
                  tabText.setTypeface(null);
                  tabText.getPaint().setFakeBoldText(true);
               } else {
                  tabText.setTypeface(null, this.selectedTypefaceStyle);
               }
            } else if (this.typefaceStyle == Typeface.BOLD) {
               tabText.setTypeface(this.typeface);
               tabText.getPaint().setFakeBoldText(true);
            } else {
               tabText.setTypeface(this.typeface, this.typefaceStyle);
            }

            if (this.textColor != null) {
               tabText.setTextColor(this.textColor);
            }

            if (this.shadowColor != 0) {
               tabText.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
            }

            if (this.textAllCaps) {
               tabText.setAllCaps(true);
            }
         }
      }

   }

   /**
    * Scrolls the strip so the tab at position, moved right by offset pixels, comes into view. A
    * tabCount of 0 does nothing, and position must be a valid child index.
    */
   public final void scrollToChild(int position, int offset) {
      if (this.tabCount != 0) {
         int newScrollX = this.tabsContainer.getChildAt(position).getLeft() + offset;
         // The first tab at rest keeps its left edge flush with the strip. Otherwise, with
         // centering, a tab at left 300 and width 100 in a 400 px strip gives 300 - 200 + 50 =
         // 150, which puts the tab's center at the strip's center. Without centering the tab lands
         // scrollOffset pixels from the left.
         if (position > 0 || offset > 0) {
            if (this.scrollSelectedToCenter) {
               newScrollX = newScrollX - this.getWidth() / 2 + this.tabsContainer.getChildAt(position).getWidth() / 2;
            } else {
               newScrollX -= this.scrollOffset;
            }
         }

         // A request for the recorded scroll position is skipped.
         if (newScrollX != this.scrollPosition) {
            if (!this.shouldOverScroll) {
               this.scrollPosition = newScrollX;
               this.scrollTo(newScrollX, 0);
            } else if (newScrollX < this.scrollPosition) {
               this.scrollPosition = newScrollX;
               this.scrollRight = this.getWidth() + newScrollX;
               this.scrollTo(newScrollX, 0);
            } else {
               // A rightward target lines the tab's right edge up with the strip's right edge,
               // with scrollOffset to spare, and is applied only if that right edge lies beyond
               // the one last recorded.
               int rightScrollX = this.tabsContainer.getChildAt(position).getRight() - this.getWidth() + offset;
               if (position > 0 || offset > 0) {
                  rightScrollX += this.scrollOffset;
               }

               if (rightScrollX + this.getWidth() > this.scrollRight) {
                  this.scrollRight = rightScrollX + this.getWidth();
                  this.scrollPosition = rightScrollX;
                  this.scrollTo(rightScrollX, 0);
               }
            }
         }
      }

   }

   /**
    * Moves the selected state from the previous tab to the tab at position and restyles all tabs.
    * A repeated or out-of-range position, including the click-only tab's index, is ignored.
    */
   public final void selectTab(int position) {
      int previous = this.selectedPosition;
      if (previous != position) {
         if (position < this.tabCount && position >= 0) {
            // After a rebuild previous is -1, and getChildAt returns null for it.
            View tab = this.tabsContainer.getChildAt(previous);
            if (tab != null) {
               tab.setSelected(false);
            }

            this.selectedPosition = position;
            tab = this.tabsContainer.getChildAt(position);
            if (tab != null) {
               tab.setSelected(true);
            }

            this.updateTabStyles();
         }

      }
   }

   /**
    * Rebuilds every tab from the pager's adapter, so setViewPager must already have been called
    * with a pager that has an adapter. An adapter implementing TabProvider supplies its own tabs;
    * otherwise each tab's id is its index and its text is the page title.
    */
   public final void notifyDataSetChanged() {
      this.tabsContainer.removeAllViews();
      this.tabCount = this.viewPager.getAdapter().getCount();

      for(int i = 0; i < this.tabCount; ++i) {
         Tab tab;
         if (this.viewPager.getAdapter() instanceof Tab.TabProvider) {
            tab = ((Tab.TabProvider)this.viewPager.getAdapter()).getTab(i);
         } else {
            tab = new Tab(Integer.toString(i), this.viewPager.getAdapter().getPageTitle(i));
         }

         this.addTab(i, tab);
      }

      // The click-only tab is added only when there is at least one page, at the index after the
      // last page.
      if (this.tabCount > 0 && this.clickOnlyTab != null) {
         this.addTab(this.tabCount, this.clickOnlyTab);
      }

      this.updateTabStyles();
      // Lets onMeasure expand the new tab views.
      this.layoutDone = false;
      // The new tab views are all unselected, so the current page's tab is selected anew.
      this.selectedPosition = -1;
      this.selectTab(this.viewPager.getCurrentItem());
   }

   /**
    * Restyles the tabs and re-enables expansion after a configuration change. The scroll to the
    * selected tab is posted, so it runs after this call returns rather than against the child
    * positions at hand.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      this.updateTabStyles();
      this.layoutDone = false;
      this.post(new Runnable() {
         @Override
         public final void run() {
            PagerSlidingTabStrip.this.scrollToChild(PagerSlidingTabStrip.this.selectedPosition, 0);
         }
      });
   }

   /**
    * Draws the indicator under the tab at currentPosition, sliding toward the next tab by
    * positionOffset. Then it draws the underline across the whole container and a divider after
    * each page tab except the last.
    */
   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (!this.isInEditMode() && this.tabCount != 0) {
         View currentTab = this.tabsContainer.getChildAt(this.currentPosition);
         float left = currentTab.getLeft();
         float right = currentTab.getRight();
         float lineLeft = left;
         float lineRight = right;
         if (this.positionOffset > 0.0F) {
            lineLeft = left;
            lineRight = right;
            if (this.currentPosition < this.tabCount - 1) {
               // blend the indicator between the current and the next tab
               View nextTab = this.tabsContainer.getChildAt(this.currentPosition + 1);
               left = nextTab.getLeft();
               right = nextTab.getRight();
               // For example, a current tab spanning 0 to 100 and a next tab spanning 100 to 250,
               // at offset 0.4, give lineLeft 40 and lineRight 160.
               lineLeft = (1.0F - this.positionOffset) * lineLeft + left * this.positionOffset;
               lineRight = (1.0F - this.positionOffset) * lineRight + right * this.positionOffset;
            }
         }

         int height = this.getHeight();
         this.indicatorPaint.setColor(this.indicatorColor);
         RectF indicatorRect;
         // With a fixed width the indicator is centered in the blended span and widened mid-swipe
         // by up to a third of the padding on each side. A span of 120 and width 40 give padding
         // 40; at offset 0.4 the stretch is about 5.3, so the indicator is about 50.7 px wide, and
         // at rest it is exactly 40. This path overwrites indicatorPadding on every frame.
         if (this.indicatorWidth != 0) {
            this.indicatorPadding = (int)((lineRight - lineLeft - this.indicatorWidth) / 2.0F);
            float stretch;
            if (this.positionOffset < 0.5D) {
               stretch = this.indicatorPadding * this.positionOffset / 3.0F;
            } else {
               stretch = this.indicatorPadding * (1.0F - this.positionOffset) / 3.0F;
            }

            // This rect sits 1 px higher than the one in the other branch.
            indicatorRect = new RectF(lineLeft + this.indicatorPadding - stretch, height - this.indicatorHeight - 1 - this.indicatorMarginBottom, lineRight - this.indicatorPadding + stretch, height - 1 - this.indicatorMarginBottom);
         } else {
            // In fit-text mode computeIndicatorPadding overwrites indicatorPadding; otherwise the
            // value from the attribute or from setIndicatorPadding is used.
            if (this.indicatorWidthFitText) {
               this.computeIndicatorPadding(currentTab);
            }

            indicatorRect = new RectF(lineLeft + this.indicatorPadding, height - this.indicatorHeight - this.indicatorMarginBottom, lineRight - this.indicatorPadding, height - this.indicatorMarginBottom);
         }

         if (this.shouldDrawIndicator()) {
            // Rounded corners with indicatorCorner are drawn only on versions after KITKAT; older
            // versions draw a square rect.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
               canvas.drawRoundRect(indicatorRect, this.indicatorCorner, this.indicatorCorner, this.indicatorPaint);
            } else {
               canvas.drawRect(indicatorRect, this.indicatorPaint);
            }
         }

         // indicatorPaint is reused for the underline, which is why the indicator color is set
         // again at the start of every draw.
         this.indicatorPaint.setColor(this.underlineColor);
         canvas.drawRect(0.0F, height - this.underlineHeight, this.tabsContainer.getWidth(), height, this.indicatorPaint);
         this.dividerPaint.setColor(this.dividerColor);

         // Dividers run from dividerPadding below the top to dividerPadding above the bottom; the
         // loop stops before the last page tab, so no divider follows it.
         for(int i = 0; i < this.tabCount - 1; ++i) {
            currentTab = this.tabsContainer.getChildAt(i);
            canvas.drawLine(currentTab.getRight(), this.dividerPadding, currentTab.getRight(), height - this.dividerPadding, this.dividerPaint);
         }

      }
   }

   /**
    * When shouldExpand is set, measures once to learn the tab widths. If the page tabs together
    * fit in the measured width, each gets tabLayoutParams so they stretch, and the view is
    * measured again with them. This runs once per rebuild or configuration change, and never when
    * the width is unspecified.
    */
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (this.shouldExpand && !this.layoutDone && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
         if (!this.layoutDone) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         }

         int measuredWidth = this.getMeasuredWidth();
         int i = 0;

         int tabsWidth;
         // Sums only the page tabs; the click-only tab is left out.
         for(tabsWidth = 0; i < this.tabCount; ++i) {
            tabsWidth += this.tabsContainer.getChildAt(i).getMeasuredWidth();
         }

         if (tabsWidth > 0 && measuredWidth > 0) {
            // scrollOffset becomes the first tab's width, so later scrolls leave one tab's width
            // to the left of the target.
            this.scrollOffset = this.tabsContainer.getChildAt(0).getMeasuredWidth();
            if (tabsWidth <= measuredWidth) {
               for(i = 0; i < this.tabCount; ++i) {
                  View tab = this.tabsContainer.getChildAt(i);
                  LinearLayout.LayoutParams params;
                  if (i == 0) {
                     // The first tab gets a copy with no left margin, while the other tabs share
                     // the one params object.
                     params = new LinearLayout.LayoutParams(this.tabLayoutParams.width, this.tabLayoutParams.height);
                     params.gravity = this.tabLayoutParams.gravity;
                     params.weight = this.tabLayoutParams.weight;
                     params.rightMargin = this.tabLayoutParams.rightMargin;
                     params.bottomMargin = this.tabLayoutParams.bottomMargin;
                     params.topMargin = this.tabLayoutParams.topMargin;
                     params.leftMargin = 0;
                     tab.setLayoutParams(params);
                  } else {
                     tab.setLayoutParams(this.tabLayoutParams);
                  }

                  tab.setPadding(this.tabPaddingLeft, 0, this.tabPaddingRight, 0);
               }
            }

            // Set even when the tabs do not fit, so expansion is not retried until layoutDone is
            // reset.
            this.layoutDone = true;
         }

         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

   }

   /**
    * Restores only currentPosition, which picks the tab the indicator is drawn under, and requests
    * a layout.
    */
   @Override
   public void onRestoreInstanceState(Parcelable state) {
      PagerSlidingTabStrip.SavedState savedState = (PagerSlidingTabStrip.SavedState)state;
      super.onRestoreInstanceState(savedState.getSuperState());
      this.currentPosition = savedState.savedPosition;
      this.requestLayout();
   }

   /**
    * Saves currentPosition along with the scroll view's own state.
    */
   @Override
   public Parcelable onSaveInstanceState() {
      Parcelable superState = super.onSaveInstanceState();
      PagerSlidingTabStrip.SavedState savedState = new PagerSlidingTabStrip.SavedState(superState);
      savedState.savedPosition = this.currentPosition;
      return savedState;
   }

   public int getTabPadding() {
      return this.tabPadding;
   }

   public LinearLayout getTabsContainer() {
      return this.tabsContainer;
   }

   /**
    * Takes effect at the next notifyDataSetChanged, which appends the tab after the page tabs.
    */
   public void setClickOnlyTabStrip(PagerSlidingTabStrip.Tab tab) {
      // It is no page, so its click never moves the pager.
      tab.clickDisabled = true;
      this.clickOnlyTab = tab;
   }

   /**
    * Resolves a color resource; the new color shows on the next draw.
    */
   public void setIndicatorColor(@ColorRes int colorRes) {
      this.indicatorColor = ResourcesCompat.getColor(this.getResources(), colorRes, null);
   }

   public void setIndicatorColorInt(@ColorInt int color) {
      this.indicatorColor = color;
   }

   /**
    * Has a visible effect only when indicatorWidth is 0 and fit-text mode is off, because onDraw
    * otherwise recomputes the padding.
    */
   public void setIndicatorPadding(int padding) {
      this.indicatorPadding = padding;
   }

   /**
    * The strip keeps the pager's only listener, so callers register here to receive the pager's
    * events, which PageListener forwards.
    */
   public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
      this.pageChangeListener = listener;
   }

   public void setScrollListener(ScrollListener listener) {
      this.scrollListener = listener;
   }

   public void setScrollSelectedTabToCenter(boolean toCenter) {
      this.scrollSelectedToCenter = toCenter;
   }

   public void setTabGravity(int gravity) {
      this.tabGravity = gravity;
      this.tabsContainer.setGravity(gravity);
   }

   /**
    * Used the next time onMeasure expands the tabs.
    */
   public void setTabLayoutParams(LinearLayout.LayoutParams params) {
      this.tabLayoutParams = params;
   }

   /**
    * Only records the value and requests a layout; tab views receive it when updateTabStyles or
    * the onMeasure expansion next applies padding.
    */
   public void setTabLeftPadding(int padding) {
      if (this.tabPaddingLeft != padding) {
         this.tabPaddingLeft = padding;
         this.requestLayout();
      }

   }

   /**
    * Sets the shared padding and both side paddings to the same value.
    */
   public void setTabPadding(int padding) {
      if (this.tabPadding != padding) {
         this.tabPadding = padding;
         if (this.tabPaddingLeft != padding) {
            this.tabPaddingLeft = padding;
         }

         if (this.tabPaddingRight != padding) {
            this.tabPaddingRight = padding;
         }

         this.requestLayout();
      }

   }

   public void setTabRightPadding(int padding) {
      if (this.tabPaddingRight != padding) {
         this.tabPaddingRight = padding;
         this.requestLayout();
      }

   }

   /**
    * Applies one style to both selected and unselected tabs and restyles them at once.
    */
   public void setTabTypefaceStyle(int style) {
      this.typefaceStyle = style;
      this.selectedTypefaceStyle = style;
      this.updateTabStyles();
   }

   public void setTextColor(@ColorRes int colorRes) {
      this.textColor = ResourcesCompat.getColorStateList(this.getResources(), colorRes, null);
      this.updateTabStyles();
   }

   /**
    * Links the strip to pager by replacing the pager's listener with pageListener and building the
    * tabs. A pager with no adapter throws IllegalStateException, after the field has already been
    * set.
    */
   public void setViewPager(ViewPager pager) {
      this.viewPager = pager;
      if (pager.getAdapter() == null) {
         throw new IllegalStateException("ViewPager does not have adapter instance.");
      } else {
         pager.setOnPageChangeListener(this.pageListener);
         this.notifyDataSetChanged();
      }
   }

   @Override
   public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
      super.onScrollChanged(left, top, oldLeft, oldTop);
   }

   /**
    * Static accessors used by the nested classes; setSettledPosition returns the value it stores.
    */
   public static int setSettledPosition(PagerSlidingTabStrip strip, int position) {
      return strip.settledPosition = position;
   }

   public static boolean isScrollSelectedToCenter(PagerSlidingTabStrip strip) {
      return strip.scrollSelectedToCenter;
   }

   public static PagerSlidingTabStrip.Tab getClickOnlyTab(PagerSlidingTabStrip strip) {
      return strip.clickOnlyTab;
   }

   public static int getSettledPosition(PagerSlidingTabStrip strip) {
      return strip.settledPosition;
   }

   /**
    * Parcels the scroll view's state followed by one int; the Parcel constructor reads in the same
    * order that writeToParcel writes.
    */
   public static final class SavedState extends BaseSavedState {
      public static final Parcelable.Creator<PagerSlidingTabStrip.SavedState> CREATOR = new Parcelable.Creator<PagerSlidingTabStrip.SavedState>() {
         @Override
         public final PagerSlidingTabStrip.SavedState createFromParcel(Parcel in) {
            return new PagerSlidingTabStrip.SavedState(in);
         }

         @Override
         public final PagerSlidingTabStrip.SavedState[] newArray(int size) {
            return new PagerSlidingTabStrip.SavedState[size];
         }
      };
      public int savedPosition;

      public SavedState(Parcel in) {
         super(in);
         this.savedPosition = in.readInt();
      }

      public SavedState(Parcelable superState) {
         super(superState);
      }

      @Override
      public final void writeToParcel(Parcel out, int flags) {
         super.writeToParcel(out, flags);
         out.writeInt(this.savedPosition);
      }
   }

   /**
    * Describes one tab by its id, its text and its click behaviour; createView builds or reuses
    * the tab's view and wires its clicks to the pager.
    */
   public static final class Tab {
      private String id;
      private CharSequence text;
      private boolean listenerOverrides;
      public OnClickListener onTabClickListener;
      private View tabView;
      private View cachedView;
      private boolean clickDisabled;
      private int position;

      private Tab(String id) {
         this.id = id;
      }

      public Tab(String id, CharSequence text) {
         this(id);
         this.text = text;
      }

      /**
       * Records position and returns cachedView if it is set; otherwise it creates a focusable,
       * centered, single-line TextView with the tab's text. Each call replaces the click listener,
       * capturing this call's position and pager.
       */
      public final View createView(Context context, final int position, final ViewPager pager) {
         this.position = position;
         if (this.cachedView != null) {
            this.tabView = this.cachedView;
         } else {
            TextView textView = new TextView(context);
            this.tabView = textView;
            textView.setText(this.text);
            textView.setFocusable(true);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
         }

         this.tabView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
               // The tab's own listener runs first. When listenerOverrides is set it replaces the
               // page switch; otherwise the pager still moves unless clicks are disabled.
               if (Tab.this.onTabClickListener != null) {
                  Tab.this.onTabClickListener.onClick(view);
                  if (isListenerOverriding(Tab.this)) {
                     return;
                  }
               }

               if (!isClickDisabled(Tab.this)) {
                  pager.setCurrentItem(position);
               }

            }
         });
         return this.tabView;
      }

      public static boolean isListenerOverriding(PagerSlidingTabStrip.Tab tab) {
         return tab.listenerOverrides;
      }

      public static boolean isClickDisabled(PagerSlidingTabStrip.Tab tab) {
         return tab.clickDisabled;
      }

      /**
       * Clears listenerOverrides, so after this listener runs, a click still selects the tab's
       * page.
       */
      public final void setOnTabClickListener(OnClickListener listener) {
         this.onTabClickListener = listener;
         this.listenerOverrides = false;
      }

      public final String getId() {
         return this.id;
      }

      /**
       * An adapter that implements this supplies the Tab for each page in notifyDataSetChanged.
       */
      public interface TabProvider {
         PagerSlidingTabStrip.Tab getTab(int position);
      }
   }

   /**
    * Keeps the strip in step with the pager by scrolling and redrawing during swipes and selecting
    * tabs on page changes, and forwards every event to pageChangeListener.
    */
   public final class PageListener implements ViewPager.OnPageChangeListener {

      @Override
      public final void onPageScrollStateChanged(int state) {
         // Once the pager is idle, the strip snaps to the current page's tab with no offset.
         if (state == ViewPager.SCROLL_STATE_IDLE) {
            PagerSlidingTabStrip.this.scrollToChild(PagerSlidingTabStrip.this.viewPager.getCurrentItem(), 0);
         }

         if (PagerSlidingTabStrip.this.pageChangeListener != null) {
            PagerSlidingTabStrip.this.pageChangeListener.onPageScrollStateChanged(state);
         }

         // The page that is current at the start of a drag becomes settledPosition.
         if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            PagerSlidingTabStrip.setSettledPosition(PagerSlidingTabStrip.this, PagerSlidingTabStrip.this.viewPager.getCurrentItem());
         }

      }

      @Override
      public final void onPageScrolled(int position, float offset, int offsetPixels) {
         // Positions at or beyond the page count are ignored, so the click-only tab is never
         // treated as a page.
         if (position < PagerSlidingTabStrip.this.tabsContainer.getChildCount() - (PagerSlidingTabStrip.getClickOnlyTab(PagerSlidingTabStrip.this) != null ? 1 : 0)) {
            PagerSlidingTabStrip.this.currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = offset;
            float distance;
            if (PagerSlidingTabStrip.isScrollSelectedToCenter(PagerSlidingTabStrip.this)) {
               // distance between the centers of the current and the next tab
               distance = PagerSlidingTabStrip.this.tabsContainer.getChildAt(position).getWidth();
               // The last tab has no next center, so its own width is used. For example, tab 0 at
               // left 0 with width 100 and tab 1 at left 100 with width 200 have centers 50 and
               // 200, so the distance is 150 and offset 0.5 scrolls by 75.
               if (position < PagerSlidingTabStrip.this.tabsContainer.getChildCount() - 1) {
                  distance = (float)(PagerSlidingTabStrip.this.tabsContainer.getChildAt(position + 1).getLeft() + PagerSlidingTabStrip.this.tabsContainer.getChildAt(position + 1).getWidth() / 2) - (float)(PagerSlidingTabStrip.this.tabsContainer.getChildAt(position).getLeft() + PagerSlidingTabStrip.this.tabsContainer.getChildAt(position).getWidth() / 2);
               }

               PagerSlidingTabStrip.this.scrollToChild(position, (int)(distance * offset));
            } else {
               // Without centering, the scroll moves by that fraction of the current tab's width;
               // a 120 px tab at offset 0.25 moves 30 px.
               PagerSlidingTabStrip.this.scrollToChild(position, (int)(PagerSlidingTabStrip.this.tabsContainer.getChildAt(position).getWidth() * offset));
            }

            // Redraws so that onDraw moves the indicator to the new currentPosition and
            // positionOffset.
            PagerSlidingTabStrip.this.invalidate();
            if (PagerSlidingTabStrip.this.pageChangeListener != null) {
               PagerSlidingTabStrip.this.pageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }

            // atSettledPage is true when the swipe's left page is the page the drag started from,
            // as when swiping toward the next page, and false when swiping back from it.
            if (PagerSlidingTabStrip.getSettledPosition(PagerSlidingTabStrip.this) == position) {
               PagerSlidingTabStrip.this.atSettledPage = true;
            } else {
               PagerSlidingTabStrip.this.atSettledPage = false;
            }
         }

      }

      /**
       * Moves the selected state to the new page and restyles the tabs before forwarding the
       * event.
       */
      @Override
      public final void onPageSelected(int position) {
         PagerSlidingTabStrip.this.selectTab(position);
         if (PagerSlidingTabStrip.this.pageChangeListener != null) {
            PagerSlidingTabStrip.this.pageChangeListener.onPageSelected(position);
         }

      }
   }

   public interface ScrollListener {
   }
}
