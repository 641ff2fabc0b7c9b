/*
 * A ScrollView whose single child is a vertical LinearLayout that stacks views added through
 * addChildView. As a ScrollListener it pages up or down on request. It reports its scroll offset,
 * height and content range to the registered ScrollControlListener on size changes, on the first
 * draw, on every scroll change and from updateAfterLoading.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * スクロール文字列ボックス<br>
 * 
 */
public class ScrollBox extends ScrollView implements ScrollListener {

    /** ビューグループ */
    private LinearLayout m_oLayout = null;

    private ScrollControlListener m_oListener = null;
    private boolean m_bIsFirst = true;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public ScrollBox(Context context) {
        super(context);
        init();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性
     */
    public ScrollBox(Context context, AttributeSet attrs) {
        // Unlike the one-argument constructor, this one skips init. A child from the layout XML is
        // kept, and m_oLayout stays null until addChildView finds no child.
        super(context, attrs);
    }

    /**
     * 初期化
     */
    private void init() {
        m_oLayout = new LinearLayout(getContext());
        m_oLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(m_oLayout, param);
    }

    /**
     * 子ビューを追加する
     * @param view ビュー
     */
    public void addChildView(View view) {

        if (null != view) {
            ViewGroup layout;
            // With no child yet, the own layout is used, created by init if still null. Otherwise
            // child 0 is used and must be a ViewGroup.
            if (0 == this.getChildCount()) {
                if (null == m_oLayout) {
                    init();
                }
                layout = m_oLayout;
            } else {
                layout = (ViewGroup) this.getChildAt(0);
            }

            if (null != layout) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layout.addView(view, param);
            }
        }
    }
    
    /**
     * 子ビューをクリア
     */
    public void removeAllChildView() {
        // Clears only m_oLayout; a box that never created it is left as it is.
        if (null == m_oLayout) {
            return;
        }
        m_oLayout.removeAllViews();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m_bIsFirst) {
            // Reports once on the first draw, when height and content range are known.
            update();
            m_bIsFirst = false;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Reports before calling super; getScrollY already holds the new offset at this point.
        update();
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * リスナーの更新
     */
    private void update() {
        if (null != m_oListener) {
            m_oListener.update(this.getScrollY(),
                    this.getHeight(),
                    this.computeVerticalScrollRange());
        }
    }

    @Override
    public void moveNextPage() {
        this.pageScroll(View.FOCUS_DOWN);
    }

    @Override
    public void movePreviousPage() {
        this.pageScroll(View.FOCUS_UP);
    }

    @Override
    public void setControlListener(ScrollControlListener listener) {
        m_oListener = listener;
    }

    @Override
    public boolean isHasNextPage() {
        // 描画位置+表示領域>=全体の高さなら次ページなし
        return (this.getScrollY() + this.getHeight())
                < (this.computeVerticalScrollRange());
    }

    @Override
    public boolean isHasPreviousPage() {
        // 描画位置が0なら前ページなし
        return this.getScrollY() != 0;
    }

    /**
     * 通知.
     * <p>
     * 画面更新が行われた場合はこのメソッドを呼び出すこと.<br>
     * ただし、表示に変化がない場合は呼び出さなくても問題がない.<br>
     */
    public void updateAfterLoading() {
        this.update();
    }
    
}
