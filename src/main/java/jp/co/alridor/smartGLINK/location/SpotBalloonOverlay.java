/*
 * Draws a semi-transparent balloon above one OverlayItem. Its caption is a letter for the item's
 * place on the page, a dot, and the item title, wrapped to the balloon width. The caption is built
 * and wrapped once in the constructor; each draw places the balloon above the item's current
 * screen point and stores its rectangle in the protected m-fields, which onTap and subclasses
 * test. A hit reports the absolute index through the listener's onTap, and clear releases the
 * caption.
 */
package jp.co.alridor.smartGLINK.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;

public class SpotBalloonOverlay extends Overlay {
    private int VIEW_SEARCH_RESULT_SIZE = 8;
    protected OnTapBalloonListener mOnTapListener;
    protected OverlayItem  mItem;
    protected int mIndex;
    private String mDefCaption;
    private ArrayList<String> mDefCaptions = null;
    protected int mTop = 0;
    protected int mLeft = 0;
    protected int mBottom = 0;
    protected int mRight = 0;
    private Drawable balloon = null;
    private float scaledDensity = 0;
    private int labelWidth = 0;
    private float messageSize = 0;
    private int messageHeight = 0;
    private int messagePaddingTop = 0;
    private int messagePaddingSide = 0;
    private int messagePaddingBottom = 0;

    /**
     * コンストラクタ
     * @param context
     * @param index
     * @param item 吹き出し表示用アイテム
     * @param listener
     */

    public SpotBalloonOverlay(Context context, int index, OverlayItem item, OnTapBalloonListener listener) {
        mIndex = index;
        VIEW_SEARCH_RESULT_SIZE = 8;
        // ページ内の位置をA〜Hの記号にする
        String addRet = String.valueOf((char)((int)(mIndex % VIEW_SEARCH_RESULT_SIZE) + 65));
        mItem = item;
        mDefCaption = addRet + "." + mItem.getTitle();
        mOnTapListener = listener;

        // バルーン設定
        balloon = context.getResources().getDrawable(R.drawable.balloon);
        scaledDensity = AppMain.getScaledDensity();
        // Same pixel sizes as PinOverlay: at density 2 the balloon is 560px wide with 44px lines.
        messageSize = 18 * scaledDensity;
        labelWidth = (int)(280 * scaledDensity);
        messageHeight = (int)(22 * scaledDensity);
        messagePaddingTop = (int)(24 * scaledDensity);
        messagePaddingSide = (int)(10 * scaledDensity);
        messagePaddingBottom = (int)(8 * scaledDensity);

        mDefCaptions = getFormattedCaption();
    }

    // 描画
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        // An empty caption draws nothing and leaves the tap rectangle as it was.
        if (mDefCaption.length() == 0)
        {
            return;
        }

        // 影の描画時は何もしない
        if (shadow) return;

        // 吹き出し描画
        Point point = new Point();
        mapView.getProjection().toPixels(mItem.getPoint(), point);

        int screenPointX = point.x;
        // The anchor is raised 24 units above the item point (48px at density 2) so the balloon
        // clears the pin.
        int screenPointY = (int)(point.y - 24 * scaledDensity);

        // 吹き出しの描写
        int defHeight = messagePaddingTop + messageHeight * mDefCaptions.size() + messagePaddingBottom;
        // The balloon is centred on the anchor, with its bottom at the anchor: for x 300 and width
        // 280, it spans 160 to 440.
        int leftTopX = screenPointX - labelWidth / 2;
        int leftTopY = screenPointY - defHeight;
        // The rectangle kept here is what onTap and PointBalloonOverlay test; until the first draw
        // it is all zeros.
        mLeft = leftTopX;
        mTop = leftTopY;
        mRight = leftTopX + labelWidth;
        mBottom = leftTopY + defHeight;
        balloon.setAlpha(200);
        balloon.setBounds(leftTopX, leftTopY, leftTopX + labelWidth, leftTopY + defHeight);
        balloon.draw(canvas);

        // 文字列
        Paint paint = new Paint();
        paint.setTextSize(messageSize);
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.BLACK);
        int idx = 0;
        for (String str : mDefCaptions) {
            // y is the baseline, paddingTop below the top for the first line and messageHeight
            // lower for each next line.
            canvas.drawText(str, leftTopX + messagePaddingSide, leftTopY + messagePaddingTop + messageHeight * idx, paint);
            idx++;
        }
    }

    /**
     * 吹き出し表示位置タップ処理
     * @param p
     * @param mapView
     * @return
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // GeoPointをスクリーン座標に変換する
        Projection projection = mapView.getProjection();
        Point point = new Point();
        projection.toPixels(p, point);

        // Bounds are inclusive; the tap's map point is projected to pixels so it can be compared
        // with the drawn rectangle.
        if (mLeft <= point.x && point.x <= mRight && mTop <= point.y && point.y <= mBottom) {
            mOnTapListener.onTap(mIndex);
            return true;
        }

        return super.onTap(p, mapView);
    }

    private ArrayList<String> getFormattedCaption() {
        ArrayList<String> ret = new ArrayList<String>();

        Paint paint = new Paint();
        paint.setTextSize(messageSize);
        paint.setAntiAlias(true);
        float roundWidth = labelWidth - messagePaddingSide * 2;
        // A caption no wider than the balloon minus both side paddings stays one line.
        if (Float.compare(paint.measureText(mDefCaption), roundWidth) < 1) {
            ret.add(mDefCaption);
        } else {
            int start = 0;
            // Grows end one character at a time. On overflow, start..end-1 becomes a line and
            // start moves to end-1, and the tail is added when end reaches the length. With a
            // 260px limit and 20px characters, 30 characters become 13, 13 and 4.
            for (int end = 1; end <= mDefCaption.length(); end++) {
                float measuredWidth = paint.measureText(mDefCaption, start, end);
                if (Float.compare(measuredWidth, roundWidth) > 0) {
                    ret.add(mDefCaption.substring(start, end - 1));
                    start = end - 1;
                    if (end == mDefCaption.length()) {
                        ret.add(mDefCaption.substring(start, end));
                    }
                } else {
                    if (end == mDefCaption.length()) {
                        ret.add(mDefCaption.substring(start, end));
                    }
                }
            }
        }


        return ret;
    }

    /**
     * 全情報をクリアする。
     */
    public void clear() {
        // Called after the balloon is removed from the map; draw must not run afterwards because
        // the caption is gone.
        mDefCaption = null;
        if (mDefCaptions != null) {
            mDefCaptions.clear();
            mDefCaptions = null;
        }
    }
}
