/*
 * Draws a fixed-width thumb scaled from three values given to update: position, visible amount and
 * full range. update clamps and stores them and asks for a redraw. onDraw converts them into pixel
 * bounds inside the padding and insets the thumb by an offset set in onMeasure.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * コンスタントな横幅を持つ、スクロールバークラス.<br>
 * 縦幅はビューのサイズに準じる.<br>
 *
 */
public class ScrollBar extends View {

	/** スクロールバーの最小高さ:バーが小さくなりすぎるのを防ぐ */
	private static final float MIN_BAR_HEIGHT = 10.0f;
	
	/** ビューの最小高さ　*/
	private static final int HEIGHT_MIN = 3;
	
	private Drawable mThumb;
	private float mThumbOffset;
	private int mThumbWidth;

	/** スクロールバーの表示位置 */
	private int m_wPos = 0;
	
	/** 表示領域の値 */
	private int m_wAreaHeight = HEIGHT_MIN;
	
	/** スクロールバーが表す値 */
	private int m_wHeight = HEIGHT_MIN;
	
	/** 最終行に移動したことのフラグ */
	private boolean m_bIsEnd = false;

	/**
	 * コンストラクタ.
	 */
	public ScrollBar(Context context) {
		super(context);
		init();
	}

	/**
	 * コンストラクタ.
	 */
	public ScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初期化.
	 */
	private void init() {
		try {
			mThumb = getContext().getResources().getDrawable(
					R.drawable.btn_scr_bar);
			mThumbWidth = mThumb.getIntrinsicWidth();
		} catch (Resources.NotFoundException e) {
			// With the fallback drawable mThumbWidth stays 0, which onMeasure turns into a fixed
			// offset of 6.
			mThumb = new ColorDrawable(Color.LTGRAY);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Width comes from the background's intrinsic width, so a background must be set before
		// measuring.
		int width = getBackground().getIntrinsicWidth();

		setMeasuredDimension(width, heightSize);
		if (mThumbWidth != 0) {
			// Takes the integer half of the spare width and scales it by density: width 20 and
			// thumb 10 at density 2.0 give an offset of 10.
			mThumbOffset = ((width - mThumbWidth) / 2)
					* getResources().getDisplayMetrics().density;
		} else {
			mThumbOffset = 6;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        
		// サムの描画位置を設定
        int itemLeft = getPaddingLeft();
        int itemTop = getPaddingTop();
        int itemWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int itemHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        
		// Integer division runs before the float conversion: a 200 pixel track showing 300 of a
		// range of 1200 gives 50. m_wHeight stays positive because update ignores non-positive
		// ranges.
		float height = itemHeight * m_wAreaHeight / m_wHeight;

        float pos;

        // A too-short thumb is held at 10 pixels and placed over the remaining track: track 200 at
        // position 500 of 1000 gives pos 190 * 500 / 1000 = 95.
        if (height < MIN_BAR_HEIGHT) {
        	height = MIN_BAR_HEIGHT;
            pos = (itemHeight - MIN_BAR_HEIGHT) * m_wPos / m_wHeight;
        } else {
            pos = itemHeight * 1.0f * m_wPos / m_wHeight;
        }

        // At the last line the thumb runs to the bottom of the track, so rounding leaves no gap.
        if (m_bIsEnd) {
        	height = itemHeight - pos;
        }
        // 有効時のみサムを描画
        if (isEnabled()) {
			if (height < 1) {
				height = 1;
			}

			mThumb.setState(getDrawableState());
			int offset = (int) mThumbOffset;
			mThumb.setBounds(itemLeft + offset, (int) (itemTop + pos), itemLeft
					+ itemWidth - offset, (int) (itemTop + pos + height));
            mThumb.draw(canvas);
        }

		return;
	}

	/**
	 * スクロールバーの更新.
	 * 
	 * @param wPos
	 *            スクロールバーの位置
	 * @param wAreaHeight
	 *            表示領域の値
	 * @param wHeight
	 *            スクロールバーのレンジ
	 * @param bIsEnd
	 *            最終行に移動したことのフラグ
	 */
	public void update(int wPos, int wAreaHeight, int wHeight, boolean bIsEnd) {
		// Negative positions become 0 and visible amounts below 3 become 3. A range of zero or
		// less keeps the previous range.
		m_bIsEnd = bIsEnd;
		if (wPos < 0) {
			m_wPos = 0;
		} else {
			m_wPos = wPos;
		}
		if (wAreaHeight < HEIGHT_MIN) {
			m_wAreaHeight = HEIGHT_MIN;
		} else {
			m_wAreaHeight = wAreaHeight;
		}
		if (wHeight > 0) {
			m_wHeight = wHeight;
		}

		postInvalidate();
		return;
	}

}
