/*
 * Hosts up and down buttons and a ScrollBar from an inflated layout, and drives a ScrollListener
 * such as ScrollBox. bindView must be called first because it links both ways. After that, button
 * clicks page the bound view, and the view's reports come back through update(int,int,int) to move
 * the bar and enable the buttons. The side panel is shown only in landscape while the bar is
 * enabled.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * 画面スクロールツール<br>
 * 
 */
public class ScrollTool extends LinearLayout implements ScrollControlListener {

    /** スクロールリスナ */
    private ScrollListener m_oListener = null;
    
    /** 前へボタン */
    private Button m_oUpButton = null;
    
    /** 次へボタン */
    private Button m_oDownButton = null;
    
    /** スクロールバー */
    private ScrollBar m_oBar = null;
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public ScrollTool(Context context) {
        super(context);
        
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        LayoutInflater oInflater = LayoutInflater.from(context);

        // Inflated with no parent, so the root's own layout attributes are not applied; param
        // below sets the size instead.
        LinearLayout view = (LinearLayout) oInflater.inflate(
                R.layout.scroll_toolex, null);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        m_oUpButton = (Button) view.findViewById(R.id.btn_up);
        // The view starts at the top, so there is no previous page until the first report.
        m_oUpButton.setEnabled(false);
        m_oUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUp();
            }
        });

        m_oDownButton = (Button) view.findViewById(R.id.btn_down);
        m_oDownButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDown();
            }
        });

        // The inflated layout must contain a ScrollBar with this id.
        m_oBar = (ScrollBar) view.findViewById(R.id.scrollBar);

        this.addView(view, param);
    }
    
    /**
     * スクロールリスナ登録
     * @param listener リスナ
     */
    public void bindView(ScrollListener listener) {
        m_oListener = listener;
        if (null != m_oListener) {
            m_oListener.setControlListener(this);
        }
    }
    
    /**
     * 前ボタンクリック
     */
    public void clickUp() {
        if (null != m_oListener) {
            m_oListener.movePreviousPage();
            // Refreshes the buttons right after paging. Clicks do nothing until bindView has set a
            // listener.
            update();
        }
    }
    
    /**
     * 次ボタンクリック
     */
    public void clickDown() {
        if (null != m_oListener) {
            m_oListener.moveNextPage();
            update();
        }
    }
    
    /**
     * 表示更新
     */
    private void update() {
        if (null != m_oListener) {
            m_oDownButton.setEnabled(m_oListener.isHasNextPage());
            // Clears the pressed state left by the click that led here.
            m_oDownButton.setPressed(false);

            m_oUpButton.setEnabled(m_oListener.isHasPreviousPage());
            m_oUpButton.setPressed(false);
        }
    }

    @Override
    public void update(int position, int areaHeight, int rangeHeight) {
        Context context;
        if (null != m_oListener) {
            // With no next page the bar is flagged as at the end, so its thumb reaches the bottom.
            m_oBar.update(position, areaHeight, rangeHeight,
                    !m_oListener.isHasNextPage());

            m_oDownButton.setEnabled(m_oListener.isHasNextPage());
            m_oUpButton.setEnabled(m_oListener.isHasPreviousPage());
            
            // Saved so the panel visibility is recomputed only when the bar's enabled state flips,
            // such as when the content starts or stops fitting in one page.
            boolean isPreEnable = m_oBar.isEnabled();
            m_oBar.setEnabled(m_oListener.isHasNextPage() ||
                    m_oListener.isHasPreviousPage());

            if (isPreEnable != m_oBar.isEnabled()) {
                if (null != (context = getContext())) {
                    updateScrollBox(context);
                }
            }
        }
    }
    
    public void updateScrollBox(Context context) {
        // In landscape the panel is hidden while the bar is disabled and shown otherwise; in any
        // other orientation it is always hidden. INVISIBLE keeps its space in the layout. The
        // layout must contain scrollbox_layout.
        int ori = context.getResources().getConfiguration().orientation;
        LinearLayout l = (LinearLayout) findViewById(R.id.scrollbox_layout);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            if (m_oBar != null && ! m_oBar.isEnabled()) {
                l.setVisibility(View.INVISIBLE);
            } else {
                l.setVisibility(View.VISIBLE);
            }
        } else {
            l.setVisibility(View.INVISIBLE);
        }
    }
    
    public void forceScrollBoxDisable(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        LinearLayout l = (LinearLayout) findViewById(R.id.scrollbox_layout);
        // Hides the panel only in landscape and leaves other orientations unchanged.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            l.setVisibility(View.INVISIBLE);
        }
    }
}
