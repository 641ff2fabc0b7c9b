/*
 * Shows a junction panel that inflates its layout, reads the junction name from the native
 * navigation object and draws a vertical progress bar for distances under 150. bindViews runs from
 * the constructor and again from onConfiguraionChanged. It re-reads the name and reapplies the
 * stored mDistance, so a rebuilt layout shows the same bar position. updateJunctionProgressBar
 * saves the distance and moves the bar right away when the children exist; otherwise it sets
 * mJunctionNeedUpdate for bindViews to act on. update() turns the held name into the shared
 * CommonLib flag for showing a name.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 交差点ビューの表示
 * 
 */
public class JunctionView extends RelativeLayout {

    /**
     * ビットマップの横幅
     */
    public final static int BITMAP_WIDTH = 249;
    /**
     * ビットマップの縦幅
     */
    public final static int BITMAP_HEIGHT = 174;
    /**
     * Base sizes at 160 dpi; getLayoutWidth and getLayoutHeight scale them by screen density.
     */
    public final static int LAND_WIDTH = 258;
    public final static int PORT_HEIGHT = 203;
    /**
     * Float baseline, so densityDpi / DEFAULT_DPI in the size getters is float division rather
     * than integer truncation.
     */
    private static final float DEFAULT_DPI = 160;
    /**
     * Upper bound for the bar: updateJunctionProgressBar turns larger distances into 0, and the
     * bar is drawn only for 1 to 149.
     */
    private static final int PROGRESS_DISTANCE = 150;

    /**
     * ハンドラ
     */
    private Handler mHandler = new Handler();

    /**
     * 表示フラグ
     */
    private boolean mVisible;

    /**
     * ジャンクションビュー
     */
    private View mJunctionMapView;

    /**
     * 交差点名
     */
    private String mJunctionName;

    /**
     * 進捗表示バー。
     */
    private ImageView mCurrentPos;
    /**
     * Base bar and remaining-distance bar; only the icon and the rest bar are hidden when out of
     * range.
     */
    private ImageView mProgressBarBase;
    private ImageView mProgressBarRest;

    /**
     * 更新が必要かいなか。
     */
    private boolean mJunctionNeedUpdate = false;

    /**
     * 交差点へ距離。
     */
    private int mDistance = 0;

    /**
     * The view is clickable but disabled, so it takes touches without acting on them as an enabled
     * control.
     */
    public JunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews();
        this.setClickable(true);
        this.setEnabled(false);

    }

    /**
     * レイアウトの横サイズを取得する。
     * 
     * @return レイアウトための横サイズ
     */
    public int getLayoutWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: densityDpi 320 gives 320/160 = 2.0, times 258 = 516 px; 240 dpi gives 387.
        return (int) ((dm.densityDpi / DEFAULT_DPI) * LAND_WIDTH);
    }

    /**
     * レイアウトの縦サイズを取得する。
     * 
     * @return レイアウトための縦サイズ。
     */
    public int getLayoutHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: densityDpi 240 gives 1.5 × 203 = 304.5, truncated to 304 px.
        return (int) ((dm.densityDpi / DEFAULT_DPI) * PORT_HEIGHT);
    }

    /**
     * 
     * 可視判定。
     * 
     * @return true=可視。
     */
    public boolean getVisible() {
        return mVisible;
    }

    public void setJunctionCompassType(int iMode) {
    }

    public View getJunctionMapView() {
        return mJunctionMapView;
    }

    /**
     * 可視の設定
     * 
     * @param visible
     *            true=可視。
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * ナビからジャンクション名の取得。
     */
    public void updateJunctionName() {
        //ナビからJunctionNameのリクエスト。
        JNIString strJunctionName = new JNIString();
        NaviRun.GetNaviRunObj().JNI_Java_GetName(strJunctionName);
        String name = strJunctionName.getM_StrAddressString();

        // A null name becomes "", so a later update() clears the CommonLib name flag.
        if (name != null) {
            mJunctionName = name;
        } else {
            mJunctionName = "";
        }
    }

    /**
     * A null name, which is possible when bindViews got null and updateJunctionName was never
     * called, is treated like an empty one.
     */
    public synchronized void update() {

        //更新JunctionNameが、名前がある場合。
        if (mJunctionName != null && mJunctionName.length() > 0) {
            CommonLib.setBIsShowMagMapName(true);
        } else {
            CommonLib.setBIsShowMagMapName(false);
        }

    }

    public void draw() {

    }

    public synchronized void drawCompass() {

    }

    /**
     * ビューの再構築。
     */
    public void onConfiguraionChanged() {
        // Children are removed before inflating again so the layout is not added twice; bindViews
        // then looks the child views up anew.
        this.removeAllViews();
        bindViews();
    }

    /**
     * JunctionNameの削除。
     */
    public void clrJunctionName() {
        this.mJunctionName = "";
    }

    private void bindViews() {
        inflate(getContext(), R.layout.junction_view, this);
        mJunctionMapView = findViewById(R.id.junction);
        JNIString strJunctionName = new JNIString();
        NaviRun.GetNaviRunObj().JNI_Java_GetName(strJunctionName);
        String name = strJunctionName.getM_StrAddressString();
        // Unlike updateJunctionName, a null result keeps the previous name instead of clearing it.
        if (name != null) {
            mJunctionName = name;
        }
        mCurrentPos = (ImageView) findViewById(R.id.jct_progress_icon);
        mProgressBarRest = (ImageView) findViewById(R.id.junction_progress_bar_rest);
        mProgressBarBase = (ImageView) findViewById(R.id.junction_progress_bar_base);

        // Starts with the icon and rest bar hidden; the branch below shows them again only for an
        // in-range distance.
        showProgressBarOutOfDistance();

        // mDistance is only ever stored as 0 to 150, so after a rebuild the saved distance is
        // reapplied here; 0 ends in the hidden state.
        if (mDistance <= PROGRESS_DISTANCE) {
            mJunctionNeedUpdate = true;
        }

        if (mCurrentPos != null) {
            if (mJunctionNeedUpdate) {
                updateJunctionProgressBarCtrls(this.mDistance);
                mJunctionNeedUpdate = false;
            }
        }
    }

    /**
     * 交差点へ距離でバーを移動。
     * 
     * @param iDistance
     */
    public void updateJunctionProgressBar(int iDistance) {

        //距離が決まり値を超えたか、進捗バーを見せなくなる。
        if (iDistance > PROGRESS_DISTANCE) {
            // Setting 0 makes updateJunctionProgressBarCtrls take its hide branch, so far
            // distances hide the bar.
            iDistance = 0;
        }
        mDistance = iDistance;
        // Before bindViews has found the icon, the distance is kept and the flag asks bindViews to
        // apply it.
        if (mCurrentPos != null) {
            updateJunctionProgressBarCtrls(iDistance);
            mJunctionNeedUpdate = false;
        } else {
            mJunctionNeedUpdate = true;
        }

    }

    /**
     * 交差点のバーを更新。
     * 
     * @param iDistance
     *            交差点へ距離。
     */
    private void updateJunctionProgressBarCtrls(int iDistance) {

        if (mCurrentPos != null && mProgressBarRest != null) {
            //進捗バーの左側と右側を調整。

            if (iDistance > 0 && iDistance < PROGRESS_DISTANCE) {
                mCurrentPos.setVisibility(View.VISIBLE);
                mProgressBarRest.setVisibility(View.VISIBLE);
                //描画エリア。18-300
                int newRestHei = iDistance * 282 / PROGRESS_DISTANCE + 18;
                int left = 0;
                int top = 0;
                // Centres the icon vertically on the lower end of the rest bar.
                top = newRestHei - mCurrentPos.getHeight() / 2;
                left = 2;
                // The base keeps its top and size and is placed at x=2; the rest bar sits at x=4
                // with height newRestHei; the icon is placed at x=0.
                mProgressBarBase.layout(left, mProgressBarBase.getTop(),
                        mProgressBarBase.getWidth() + left,
                        mProgressBarBase.getTop() + mProgressBarBase.getHeight());
                left = 4;
                mProgressBarRest.layout(left, mProgressBarRest.getTop(),
                        mProgressBarRest.getWidth() + left, mProgressBarRest.getTop() + newRestHei);
                mCurrentPos.layout(left - 4, top, mCurrentPos.getWidth() + left - 4,
                        mCurrentPos.getHeight() + top);
            } else {
                showProgressBarOutOfDistance();
            }
        }
    }

    /**
     * 交差点へ距離を超えた時の状態表示。
     */
    private void showProgressBarOutOfDistance() {
        // Null checks let this run before the layout has been inflated or when ids are missing.
        if (mCurrentPos != null && mProgressBarRest != null) {
            mCurrentPos.setVisibility(View.INVISIBLE);
            mProgressBarRest.setVisibility(View.INVISIBLE);
        }
    }

}
