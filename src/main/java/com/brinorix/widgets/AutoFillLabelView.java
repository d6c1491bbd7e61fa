/*
 * Fills the view with randomly placed, non-overlapping text labels whose size shrinks as more are
 * placed. Every setter marks the layout dirty, and onDraw rebuilds the cached list of LabelLayout
 * objects only while dirty and the label list is non-empty, then draws that cache. A layout pass
 * starts from the whole view rectangle and carves out the excluded rectangles. It then repeatedly
 * takes the first free rectangle, places a random label in it and splits the rest into up to four
 * new free rectangles, kept sorted by area, largest first. Colors come from a working copy of the
 * palette, so a color is not reused until every palette color has been used.
 */
package com.brinorix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brinorix.native_tool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class AutoFillLabelView extends View {


	/**
	 * Tag for the timing log written after each layout pass.
	 */
	private static final String TAG = AutoFillLabelView.class.getSimpleName();
	/**
	 * label方向
	 */
	private enum ORIENTATION {
		VERTICAL, // 竖直
		HORIZONTAL; // 水平
	}

	/**
	 * 自定义颜色
	 */
	private List<Integer> customLabelColors = new ArrayList<Integer>();

	/**
	 * 临时使用颜色, 如果一个颜色被用过, 防止下次依然使用同一个颜色的标签邻近
	 */
	private List<Integer> tempLabelColors = new ArrayList<Integer>();

	/**
	 * 是否启用自定义颜色
	 */
	private boolean customLabelColorEnabled = true;

	/**
	 * Cleared only after a pass that ran with a non-empty label list, so with an empty list the
	 * previous layouts stay on screen and the flag stays set.
	 */
	private boolean isDirty = false;

	public AutoFillLabelView(Context context) {
		this(context, null);
	}

	public AutoFillLabelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are read only when attrs is non-null; a view built from code keeps Java defaults,
	 * such as false for both orientation flags, 0 for sizes and an empty color list, until setters
	 * are called.
	 */
	public AutoFillLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			initView(context, attrs, defStyle);
		}
		paint.setColor(Color.MAGENTA);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoFillLabelView, defStyle, 0);

		horizontalEnabled = typedArray.getBoolean(R.styleable.AutoFillLabelView_horizontalEnabled, true);
		verticalEnabled = typedArray.getBoolean(R.styleable.AutoFillLabelView_verticalEnabled, true);
		horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.AutoFillLabelView_horizontalPadding, 0);
		verticalPadding = typedArray.getDimensionPixelSize(R.styleable.AutoFillLabelView_verticalPadding, 0);
		// The fallbacks 20 and 120 are in pixels and apply only when the attribute is absent.
		minTextSize = typedArray.getDimensionPixelSize(R.styleable.AutoFillLabelView_minTextSize, 20);
		defaultMaxTextSize = typedArray.getDimensionPixelSize(R.styleable.AutoFillLabelView_maxTextSize, 120);

		customLabelColorMinTextColor = typedArray.getColor(R.styleable.AutoFillLabelView_customLabelColorMinTextColor, Color.WHITE);

		int customLabelColorsResId = typedArray.getResourceId(R.styleable.AutoFillLabelView_customLabelColors, -1);
		// A resource id of -1 means the attribute was not set, and then no array is loaded.
		int[] customLabelColors = customLabelColorsResId != -1 ? getResources().getIntArray(customLabelColorsResId) : null;

		// When no palette is given, or it is empty, a fixed list of eight colors is used instead.
		if (customLabelColors == null || customLabelColors.length == 0) {
			this.customLabelColors.add(0xffffbf90);
			this.customLabelColors.add(0xff90c8ff);
			this.customLabelColors.add(0xffffd490);
			this.customLabelColors.add(0xff9890ff);
			this.customLabelColors.add(0xffaad4ff);
			this.customLabelColors.add(0xffe890ff);
			this.customLabelColors.add(0xffffb290);
			this.customLabelColors.add(0xffff90a0);
		} else {
			for (int color : customLabelColors) {
				this.customLabelColors.add(color);
			}
		}
		// These two values bound the alpha that LabelLayout interpolates from the text size.
		minLabelAlpha = typedArray.getFloat(R.styleable.AutoFillLabelView_minLabelAlpha, 0.5f);
		maxLabelAlpha = typedArray.getFloat(R.styleable.AutoFillLabelView_maxLabelAlpha, 1.0f);

		// Defaults to true, which gives labels that are not made up entirely of Chinese characters
		// only a horizontal layout.
		verticalDisabledWhenEnglish = typedArray.getBoolean(R.styleable.AutoFillLabelView_verticalDisabledWhenEnglish, true);

		// Default of 80 pixels; only labels strictly larger than this get a palette color.
		customLabelColorMinTextSize = typedArray.getDimensionPixelSize(R.styleable.AutoFillLabelView_customLabelColorMinTextSize, 80);

		typedArray.recycle();
	}

	/**
	 * Keeps the caller's list itself, not a copy. If any label is longer than 5 characters, the
	 * default maximum size is used; otherwise it is 10 pixels larger. For example, with a default
	 * of 120 and labels "apple" and "pear", the maximum becomes 130.
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;

		if (hasLabelMoreThan(5)) {
			maxTextSize = defaultMaxTextSize;
		} else {
			maxTextSize = defaultMaxTextSize + 10;
		}
		isDirty = true;
	}

	/**
	 * 是否启用自定义颜色
	 */
	public void setCustomLabelColorEnabled(boolean b) {
		customLabelColorEnabled = b;
		isDirty = true;
	}

	public void addExcludeRect(Rect r) {
		this.excludeRectangles.add(r);
		isDirty = true;
	}

	public void setVerticalEnabled(boolean verticalEnabled) {
		this.verticalEnabled = verticalEnabled;
		isDirty = true;
	}

	public void setHorizontalEnabled(boolean horizontalEnabled) {
		this.horizontalEnabled = horizontalEnabled;
		isDirty = true;
	}

	public void setVerticalPadding(int verticalPadding) {
		this.verticalPadding = verticalPadding;
		isDirty = true;
	}

	public void setCustomLabelColorMinTextColor(int customLabelColorMinTextColor) {
		this.customLabelColorMinTextColor = customLabelColorMinTextColor;
		isDirty = true;
	}

	/**
	 * Clearing the working copy as well keeps colors from the old palette from being picked on
	 * later draws.
	 */
	public void setCustomLabelColor(int customLabelColor) {
		this.customLabelColors.clear();
		this.tempLabelColors.clear();
		this.customLabelColors.add(customLabelColor);
		isDirty = true;
	}

	/**
	 * Replaces the palette with the resource's colors and resets the working copy, for the same
	 * reason as setCustomLabelColor.
	 */
	public void setCustomLabelColors(int customLabelColorsResId) {
		int[] customLabelColors = getResources().getIntArray(customLabelColorsResId);
		this.customLabelColors.clear();
		this.tempLabelColors.clear();
		for (int color : customLabelColors) {
			this.customLabelColors.add(color);
		}
		isDirty = true;
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		isDirty = true;
	}

	/**
	 * label中是否有长度大于指定长度的内容
	 */
	private boolean hasLabelMoreThan(int textCount) {
		for (String label : labels) {
			if (label.length() > textCount) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否可以竖直排列标签
	 */
	private boolean verticalEnabled;
	/**
	 * 是否可以水平排列标签
	 */
	private boolean horizontalEnabled;
	/**
	 * 是否禁止纯英文标签竖直显示
	 */
	private boolean verticalDisabledWhenEnglish;
	/**
	 * 水平标签边界
	 */
	private int horizontalPadding;
	/**
	 * 垂直标签边界
	 */
	private int verticalPadding;
	/**
	 * 要显示的标签
	 */
	private List<String> labels = new ArrayList<String>();
	/**
	 * 最小字体
	 */
	private int minTextSize;
	/**
	 * 默认标签字体
	 */
	private int defaultMaxTextSize;
	/**
	 * 实际使用标签字体
	 */
	private int maxTextSize;
	/**
	 * 标签最小透明度
	 */
	private float minLabelAlpha;

	/**
	 * 标签最大透明度
	 */
	private float maxLabelAlpha;

	/**
	 * 产生的label布局集合
	 */
	private List<LabelLayout> labelLayouts = new ArrayList<AutoFillLabelView.LabelLayout>();

	/**
	 * Color for labels at or below the size threshold; Color.WHITE means keep the gray set when
	 * the layout was built.
	 */
	private int customLabelColorMinTextColor;

	/**
	 * 文字大于该值时显示自定义颜色
	 */
	private int customLabelColorMinTextSize;

	/**
	 * 伪随机
	 */
	private Random random = new Random(SystemClock.uptimeMillis());

	/**
	 * 定义需要过滤的矩形区域
	 */
	private List<Rect> excludeRectangles = new ArrayList<Rect>();

	private Paint paint = new Paint();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilding only when dirty means repeated draws reuse the same random arrangement
		// instead of shuffling on every frame.
		if (isDirty) {
			if (!labels.isEmpty()) {
				makeLabelLayouts();
				isDirty = false;
			}
		}
		drawLabelLayouts(canvas);
	}

	private void drawLabelLayouts(Canvas canvas) {
		for (LabelLayout layout : labelLayouts) {
			layout.draw(canvas);
		}
	}

	/**
	 * 自动生成不重叠的标签布局集合
	 */
	private synchronized void makeLabelLayouts() {
		long start = System.currentTimeMillis();
		labelLayouts.clear();

		// 当前未被使用的矩形区域
		List<Rect> rectUnused = new ArrayList<Rect>();
		// If the view still has zero size here, no label fits, the loop places nothing, and the
		// dirty flag is still cleared.
		rectUnused.add(new Rect(0, 0, getWidth(), getHeight()));
		if (excludeRectangles.size() > 0) {
			// Each excluded rectangle is applied in turn to every current free rectangle:
			// rectangles it meets are replaced by the pieces around the overlap, and the others
			// are kept as they are.
			for (Rect excluded : excludeRectangles) {
				List<Rect> newUnusedRectangles = new ArrayList<Rect>();
				for (Rect r : rectUnused) {
					if (isRectIntersect(r, excluded)) {
						// 排除掉矩形
						List<Rect> result = getAroundRectanglesInRect(r, excluded);
						newUnusedRectangles.addAll(result);
					} else {
						newUnusedRectangles.add(r);
					}
				}
				rectUnused.clear();
				rectUnused.addAll(newUnusedRectangles);
			}
		}

		// 备选集合, 用过的label被移除以使label均匀出现
		List<String> poolLabelAvailable = new ArrayList<String>();
		// A working pool of labels. Each placed label is removed from it, so every label appears
		// once before any repeats.
		poolLabelAvailable.addAll(labels);

		// 只有当有可用矩形可以产生最小字体的label布局时, 才进行循环
		while (hasUnusedRectanglesCanPlaceMinLabel(rectUnused, getMinLengthLabelFromList(labels))) {
			// 取一个最大的矩形(不要改变集合的顺序)
			Rect bigRect = rectUnused.remove(0);
			// 当前矩形会生成label, 并用矩形将旧矩形切割, 再生成新的列表中添加元素
			List<Rect> newRectangles = makeRandomLabelLayout(bigRect, poolLabelAvailable);
			// These are the leftover pieces around the new label, or the same rectangle handed
			// back when nothing fit but a shorter label could. The loop stops once no free
			// rectangle can hold the shortest label at the minimum size.
			rectUnused.addAll(newRectangles);
			// 重新按大小排序, 保持每次是大矩形, 确保切割完矩形比较合理
			Collections.sort(rectUnused, rectComparator);
		}

		long time = System.currentTimeMillis() - start;
		Log.i(TAG, "COST:" + time + " MS");
	}

	/**
	 * 在矩形区域产生随机label
	 */
	private List<Rect> makeRandomLabelLayout(Rect rect, List<String> poolLabelAvailable) {

		List<Rect> newRectangles = new ArrayList<Rect>();
		// The pool is never empty here: it starts as a copy of a non-empty list and is refilled
		// whenever it runs out.
		int randomIndex = random.nextInt(poolLabelAvailable.size());
		String labelText = poolLabelAvailable.get(randomIndex);
		// 最大label
		float size = getLabelTextSize();
		List<LabelLayout> labelLayouts = null;
		// Tries sizes 1 pixel apart, down to minTextSize, until a horizontal or vertical layout
		// fits. Starting at 100 with a minimum of 20 gives at most 81 attempts, sizes 100 down to
		// 20.
		do {
			labelLayouts = getLabelLayoutInRect(rect, labelText, size);
			size -= 1;
		} while (labelLayouts.size() == 0 && size >= minTextSize);

		if (labelLayouts.size() > 0) {
			// 将生成的label添加进labelLayouts
			int layoutIndex = random.nextInt(labelLayouts.size());
			LabelLayout layout = labelLayouts.get(layoutIndex);

			// 随机位置
			int deltaX = rect.width() - layout.getWidth();
			int deltaY = rect.height() - layout.getHeight();
			layout.setPosition(random.nextInt(deltaX / 2 + 1) + deltaX / 4 + rect.left, random.nextInt(deltaY / 2 + 1) + deltaY / 4 + rect.top);
			this.labelLayouts.add(layout);

			// 设置label参数
			setLabelLayoutParams(layout);

			// 取出新的分割矩形
			newRectangles.addAll(layout.getAroundRectangles(rect));

			// 移除已使用的标签 使产生的label均匀
			poolLabelAvailable.remove(labelText);
			// Refill once every label has been placed, so labels cycle evenly.
			if (poolLabelAvailable.size() == 0) {
				poolLabelAvailable.addAll(labels);
			}
		} else {

			if (hasLabelLayoutInRect(rect, getMinLengthLabelFromList(poolLabelAvailable), minTextSize)) {
				// 当前列表中还有可以产生label的标签
				newRectangles.add(rect);
			} else if (hasLabelLayoutInRect(rect, getMinLengthLabelFromList(labels), minTextSize)) {
				// 所有labels中如果还有可以产生label的标签
				newRectangles.add(rect);
				// The remaining pool held only labels too long for this rectangle, but a shorter
				// label from the full list fits, so the pool is reset and the rectangle is kept
				// for another try.
				poolLabelAvailable.clear();
				poolLabelAvailable.addAll(labels);
			}
		}
		// Empty when no label of any length fits at the minimum size, which drops the rectangle
		// for good and lets the outer loop end.
		return newRectangles;
	}

	/**
	 * 设置label参数
	 */
	private void setLabelLayoutParams(LabelLayout layout) {
		// 设置label相关颜色 大于customLabelColorMinTextSize的字体使用各种颜色
		if (tempLabelColors.size() == 0) {
			// Refill the working copy once every palette color has been used.
			tempLabelColors.addAll(customLabelColors);
		}

		// Only large labels, with custom colors on, get a palette color. Smaller ones get the
		// small-text color if it is not white, and otherwise keep their gray.
		if (layout.getTextSize() > customLabelColorMinTextSize && customLabelColorEnabled) {
			// 大号字体设置各种颜色
			int randomColor = tempLabelColors.get(random.nextInt(tempLabelColors.size()));
			layout.setTextColor(randomColor);
			// Integer.valueOf makes this remove by value, not by index, taking out the first equal
			// entry so the same color is not picked twice in a row.
			tempLabelColors.remove(Integer.valueOf(randomColor));
		} else if (customLabelColorMinTextColor != Color.WHITE) {
			// 中字体设置文字颜色的颜色
			layout.setTextColor(customLabelColorMinTextColor);
		}
	}

	/**
	 * 矩形中能否生成指定文本的标签
	 */
	private boolean hasLabelLayoutInRect(Rect rect, String labelText, float textSize) {
		return getLabelLayoutInRect(rect, labelText, textSize).size() > 0;
	}

	/**
	 * 获取用以占位的标签
	 */
	private List<LabelLayout> getLabelLayoutInRect(Rect rect, String labelText, float textSize) {
		List<LabelLayout> labelLayouts = new ArrayList<AutoFillLabelView.LabelLayout>();
		// Labels that are not all Chinese characters, while that flag is set, are offered only
		// horizontally; otherwise each enabled orientation that fits is offered.
		if (!isAllChineseCharacters(labelText) && verticalDisabledWhenEnglish) {
			// 纯英文仅水平
			LabelLayout horizontalLayout = new LabelLayout(labelText, ORIENTATION.HORIZONTAL, textSize);
			if (horizontalEnabled && isLabelCanPlaceInRect(rect, horizontalLayout)) {
				labelLayouts.add(horizontalLayout);
			}
		} else {
			LabelLayout horizontalLayout = new LabelLayout(labelText, ORIENTATION.HORIZONTAL, textSize);
			if (horizontalEnabled && isLabelCanPlaceInRect(rect, horizontalLayout)) {
				labelLayouts.add(horizontalLayout);
			}

			LabelLayout verticalLayout = new LabelLayout(labelText, ORIENTATION.VERTICAL, textSize);
			if (verticalEnabled && isLabelCanPlaceInRect(rect, verticalLayout)) {
				labelLayouts.add(verticalLayout);
			}
		}
		return labelLayouts;
	}

	/**
	 * 判断label能否放在给定的矩形内
	 */
	private boolean isLabelCanPlaceInRect(Rect rect, LabelLayout layout) {
		// Only size is compared, because the position is chosen later inside the slack.
		return rect.width() >= layout.getWidth() && rect.height() >= layout.getHeight();
	}

	/**
	 * 矩形是否相交
	 */
	boolean isRectIntersect(Rect r1, Rect r2) {
		return (r2.left >= r1.left || r2.right >= r1.left)
				&& (r2.top >= r1.top || r2.bottom >= r1.top)
				&& (r2.left <= r1.right || r2.right <= r1.right)
				&& (r2.top <= r1.bottom || r2.bottom <= r1.bottom);
	}

	private float getLabelTextSize() {
		// Each label already placed lowers the size by 2 pixels. With a maximum of 130 and 10
		// labels placed, this gives 110, never going below minTextSize.
		float textSize = maxTextSize - labelLayouts.size() * 2;
		if (textSize < minTextSize) {
			textSize = minTextSize;
		}

		return textSize;
	}

	/**
	 * 是否还有指定矩形能生成指定内容文本的标签布局对象
	 */
	private boolean hasUnusedRectanglesCanPlaceMinLabel(List<Rect> rectList, String labelText) {
		for (Rect r : rectList) {
			if (hasLabelLayoutInRect(r, labelText, minTextSize)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从labelList中取出最短的label
	 */
	private String getMinLengthLabelFromList(List<String> labelList) {
		// Returns the first shortest label, since the comparison is strict; an empty list yields
		// an empty string.
		String target = "";
		for (String labelText : labelList) {
			if (TextUtils.isEmpty(target) || target.length() > labelText.length()) {
				target = labelText;
			}
		}
		return target;
	}

	/**
	 * @param text
	 * @return whether this string of text is all chinese words
	 */
	private boolean isAllChineseCharacters(String text) {
		// The whole string must be in U+4E00 to U+9FA5, so digits, punctuation, Latin letters or
		// an empty string make this false.
		String regex = "[\\u4e00-\\u9fa5]+";
		return text.matches(regex);
	}

	private Comparator rectComparator = new Comparator<Rect>() {
		@Override
		public int compare(Rect rect1, Rect rect2) {
			// Orders by area, largest first, so that rectangle 0 taken by the layout loop is the
			// biggest after each sort.
			if (rect1.width() * rect1.height() > rect2.width() * rect2.height()) {
				return -1;
			} else if (rect1.width() * rect1.height() < rect2.width() * rect2.height()) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * 选取大的矩形将其分割
	 * 
	 * @param rectangles
	 *            要被分割的矩形
	 * @param excluded
	 *            分割的中心区域
	 */
	private List<Rect> getAroundRectanglesInRect(Rect rectangles, Rect excluded) {
		ArrayList<Rect> aroundRectangles = new ArrayList<Rect>();

		// Clips the excluded box to the rectangle, so the pieces never reach outside it.
		int left = excluded.left > rectangles.left ? excluded.left : rectangles.left;
		int top = excluded.top > rectangles.top ? excluded.top : rectangles.top;
		int right = excluded.right < rectangles.right ? excluded.right : rectangles.right;
		int bottom = excluded.bottom < rectangles.bottom ? excluded.bottom : rectangles.bottom;

		Rect target = new Rect(left, top, right, bottom);

		// 随机分割方式
		boolean s = random.nextBoolean();
		// The pieces never overlap. True gives full-width strips above and below, with side pieces
		// only as tall as the target; false gives full-height side strips, with top and bottom
		// pieces only as wide as the target. For the rectangle 0,0,100,100 and the target
		// 40,40,60,60, true gives (0,0,100,40), (0,60,100,100), (0,40,40,60) and (60,40,100,60).
		if (s) {
			checkRectAndAdd(aroundRectangles, new Rect(rectangles.left, rectangles.top, rectangles.right, target.top));

			checkRectAndAdd(aroundRectangles, new Rect(rectangles.left, target.bottom, rectangles.right, rectangles.bottom));

			checkRectAndAdd(aroundRectangles, new Rect(rectangles.left, target.top, target.left, target.bottom));
			checkRectAndAdd(aroundRectangles, new Rect(target.right, target.top, rectangles.right, target.bottom));
		} else {
			checkRectAndAdd(aroundRectangles, new Rect(target.left, rectangles.top, target.right, target.top));
			checkRectAndAdd(aroundRectangles, new Rect(target.left, target.bottom, target.right, rectangles.bottom));
			checkRectAndAdd(aroundRectangles, new Rect(rectangles.left, rectangles.top, target.left, rectangles.bottom));
			checkRectAndAdd(aroundRectangles, new Rect(target.right, rectangles.top, rectangles.right, rectangles.bottom));
		}

		return aroundRectangles;
	}

	private void checkRectAndAdd(List<Rect> rects, Rect rect) {

		// Drops zero-area pieces, for example when the target touches an edge of the rectangle.
		if (rect.width() > 0 && rect.height() > 0) {
			rects.add(rect);
		}
	}

	/**
	 * Inner class that reads the outer padding, size bounds and alpha bounds. It measures its text
	 * once when built, and its position is set later by setPosition.
	 */
	private class LabelLayout {
		/**
		 * 绘制坐标
		 */
		private int x, y;

		/**
		 * 绘制偏移
		 */
		private float offsetY;

		/**
		 * 文本单个字符高度
		 */
		private int textHeight;

		/**
		 * 标签方向
		 */
		private ORIENTATION orientation;

		/**
		 * 标签文本
		 */
		private String text;

		/**
		 * 标签宽高
		 */
		private int width, height;

		private TextPaint textPaint;

		public LabelLayout(String text, ORIENTATION orientation, float size) {
			this.text = text;
			this.orientation = orientation;
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(size);
			textPaint.setTextAlign(Paint.Align.LEFT);

			// 字体颜色 根据标签字体大小设置标签透明度
			float percent = (size - minTextSize) * 1.0f / (maxTextSize - minTextSize);
			// Larger text is more opaque and darker. With min 20, max 130 and size 75, percent is
			// 0.5: alpha is (0.5 + 0.5 × 0.5) × 255 = 191 and gray is 0.3 × 255 = 76.
			int alpha = (int) ((minLabelAlpha + (maxLabelAlpha - minLabelAlpha) * percent) * 255);
			int gray = (int) ((0.6f - 0.6f * percent) * 255);
			textPaint.setColor(Color.argb(alpha, gray, gray, gray));

			Typeface typeface = Typeface.DEFAULT;
			textPaint.setTypeface(typeface);
			Paint.FontMetricsInt formMetrics = textPaint.getFontMetricsInt();
			int textHeight = formMetrics.descent - formMetrics.ascent;
			// Integer division halves the gap between the full line height and the
			// ascent-to-descent height, before the result is stored as a float.
			offsetY = (formMetrics.bottom - formMetrics.top - textHeight) / 2;
			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			this.textHeight = bounds.height();

			if (orientation == ORIENTATION.HORIZONTAL) {
				if (!isAllChineseCharacters(text)) {
					// Text that is not all Chinese adds the offset once to the width and twice to
					// the height, then zeroes it for drawing; Chinese text adds it only to the
					// width.
					width = bounds.width() + (int) offsetY + horizontalPadding;
					height = bounds.height() + (int) offsetY * 2 + verticalPadding;
					// 内容高度一致 英文不需要偏移量
					this.offsetY = 0;
				} else {
					width = bounds.width() + (int) offsetY + horizontalPadding;
					height = bounds.height() + verticalPadding;
				}
			} else {
				// A vertical label is one character wide on average and stacks one bounds-height
				// per character; "你好" with bounds 80 wide is 40 plus padding.
				width = bounds.width() / text.length() + horizontalPadding;
				height = this.textHeight * text.length() + verticalPadding;
			}
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public float getTextSize() {
			return textPaint.getTextSize();
		}

		public void setTextColor(int color) {
			textPaint.setColor(color);
		}

		/**
		 * Must be called after setPosition, because the box cut out of the rectangle is built from
		 * x and y.
		 */
		public List<Rect> getAroundRectangles(Rect rect) {
			Rect curRect = new Rect(x, y, x + getWidth(), y + getHeight());
			// 分割矩形
			return getAroundRectanglesInRect(rect, curRect);
		}

		public void draw(Canvas canvas) {
			float horizontalPaddingHalf = horizontalPadding / 2.0f;
			float verticalPaddingHalf = verticalPadding / 2.0f;
			if (orientation == ORIENTATION.HORIZONTAL) {
				// The baseline is set one character height below y, moved up by the offset and
				// down by half the vertical padding.
				canvas.drawText(text, x + horizontalPaddingHalf, y + textHeight - offsetY + verticalPaddingHalf, textPaint);
			} else {
				for (int i = 0; i < text.length(); i++) {
					// Each character is drawn separately, one character height lower than the one
					// before.
					canvas.drawText(text, i, i + 1, x + horizontalPaddingHalf, y + textHeight - offsetY + verticalPaddingHalf + textHeight * i, textPaint);
				}
			}
		}

	}
}
