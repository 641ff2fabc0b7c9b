/*
 * Builds a row or grid of ToggleButtons from XML attributes and keeps at most one of them checked,
 * like a radio group. The two-argument constructor reads the attributes into the background, text
 * and color fields, then calls setSize, which builds the buttons inside inner LinearLayouts that
 * act as rows or columns. A click, the check-change callback, setSelected and the registered
 * SwitchGroupListener form one path: checking a button re-enters setSelected, which unchecks the
 * others and notifies the listener. setEnabled saves the selection in mBackSelected while disabled
 * and restores it on enable.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.util.Vector;

import jp.co.alridor.smartGBOOK.navi.R;

/**
 * <p>
 * トグルボタングループ<br>
 * Layout設定
 * <ul>
 * <li>app:switch_orientation:</li>
 * <li>app:switch_5width:</li>
 * <li>app:switch_multiline:</li>
 * <li>app:numColumns:</li>
 * <li>app:switch_size:</li>
 * <li>app:styles:list</li>
 * <li>app:spacing:</li>
 * <li>app:justification:</li>
 * <li>app:button_height:</li>
 * <li>app:keep_backdrawable_ratio:</li>
 * <li>app:textColorState:</li>
 * <li>text1 ～ textN: ボタンごとの文字列リソース名（名前空間なし）</li>
 * </ul>
 * XML例
 * &lt;jp.co.alridor.smartGBOOK.navi.common.view.SwitchGroup android:id="@+id/switchGroup1"
 * &nbsp; android:layout_width="fill_parent"
 * &nbsp; android:layout_height="wrap_content"
 * &nbsp; app:switch_size="5"
 * &nbsp; app:styles="@array/switch_bg_list"
 * &nbsp; text1="all_saved_list"
 * /&gt;
 * </p>
 */
public class SwitchGroup extends LinearLayout {

	 /**
     * <p>ボタンリソースID</p>
     */
    private int[] m_wResId = null;
    /**
     * <p>UI テキストリソースID</p>
     */
    private int[] m_wText = null;
    /**
     * <p>リスナー</p>
     */
    private SwitchGroupListener m_oListener = null;
    /**
     * <p>ViewList</p>
     */
    private Vector<ToggleButton> m_ovList = new Vector<ToggleButton>();
    
    //************************************************
    // 保存データ
    //************************************************
    private int flgBtnWidth = 0;
    
    /** Multiple lines, grid display switch over */
    private boolean mMultiLine = false;
    
    /** Columns, grid Size */
    private int mColumnSize = 0;
    /** Text colors */
    private ColorStateList colors = null;
    /** Justification message buttons */
    private boolean mJustification = false;
    
    /** spaceing */
    private float mSpace = 0;
    
    /** Fixed button height */
    private float mButtonHeight = 0;

    /** Change button image size according to the aspect ratio of the drawable */
    private boolean mKeepDrawableRatio = false;

    /** Selection saved while disabled */
    private int mBackSelected = -1;

    /**
     * Size of the last button whose background was measured in setSize; a later button with no
     * background reuses it. It is kept across setSize calls and stays 0 until a background is
     * measured.
     */
    int prev_width = 0;
    int prev_height = 0;
    /**
     * コンストラクタ<BR>
     * <BR>
     * 
     * @param context コンテキスト
     */
    public SwitchGroup(Context context) {
        // No attributes are read here, so m_wResId and m_wText stay null and no buttons exist; a
        // later setSize call creates only disabled, transparent, empty buttons.
        super(context);
    }

    /**
     * コンストラクタ<BR>
     * <BR>
     * 
     * @param context コンテキスト
     * @param attrs アトリビュートセット
     */
    public SwitchGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // XMLに指定した属性値を基に、種々の情報を取得する。
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchGroup);
        
        int switch_size;
        // In setSize only the value 1 adds 300 px of right padding to each button; any other value
        // gives no padding.
        this.flgBtnWidth = array.getInt(R.styleable.SwitchGroup_switch_5width, 0);
        this.mSpace = array.getDimension(R.styleable.SwitchGroup_spacing, 0);
        this.mMultiLine = array.getBoolean(R.styleable.SwitchGroup_switch_multiline, false);
        
        // Any nonzero value selects vertical; in multiline mode the inner layouts take the other
        // orientation.
        if (array.getInt(R.styleable.SwitchGroup_switch_orientation, 0) != 0) {
        	setOrientation(LinearLayout.VERTICAL);
        } else {
        	setOrientation(LinearLayout.HORIZONTAL);
        }
        
        this.mColumnSize = array.getInt(R.styleable.SwitchGroup_numColumns, 0);
        // A column count of 0 turns multiline off, so setSize never takes idx % mColumnSize with a
        // zero divisor.
        if (this.mColumnSize == 0) {
            this.mMultiLine = false;
        }
        switch_size = array.getInt(R.styleable.SwitchGroup_switch_size, 0);
        
        // Values of 0 or 1, including an absent attribute, become 2, so the group always starts
        // with at least two buttons.
        if (switch_size <= 1) {
            switch_size = 2;
        }
        
        this.mJustification = array.getBoolean(R.styleable.SwitchGroup_justification, false);
        
        // リソースIDを取得
        int styles = array.getResourceId(R.styleable.SwitchGroup_styles, 0);
        // Entries past the end of the styles array stay 0 and reach setBackgroundResource(0) in
        // setSize.
        m_wResId = new int[switch_size];
        if (styles != 0) {
            TypedArray ta = array.getResources().obtainTypedArray(styles);
            for (int idx = 0; idx < ta.length() && idx < m_wResId.length; idx++) {
                m_wResId[idx] = ta.getResourceId(idx, 0);
            }
            
            ta.recycle();
        }

        // グループ内のテキストID取得
        m_wText = new int[switch_size];
        // Reads the un-namespaced attributes text1, text2 and so on, up to the button count, and
        // resolves each value as a string resource name; a missing attribute or an unknown name
        // stores -1, which setSize shows as empty text.
        for (int idx = 0; idx < m_wResId.length; idx++) {
            String att = "text" + (idx + 1);
            String stxt = attrs.getAttributeValue(null, att);
            
            if (stxt != null) {
                // 属性値の名前から文字列リソースIDを取得する。
                int textId = getResources().getIdentifier(stxt, "string", getContext().getPackageName());
                m_wText[idx] = (textId != 0) ? textId : -1;
            
            } else {
                m_wText[idx] = -1;
            
            }
        }

        // 文字列カラーを取得
		int textColorResId = array.getResourceId(R.styleable.SwitchGroup_textColorState, R.color.switchgroup_text_color);
		// If the color XML cannot be parsed, colors stays null and the buttons keep their default
		// text color.
		XmlResourceParser parser = null;
		try {
			parser = getResources().getXml(textColorResId);
			colors = ColorStateList.createFromXml(getResources(), parser);
		} catch (Exception e) {
			Log.d("SwitchGroup", "parse error");
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		
        this.mButtonHeight = array.getDimension(R.styleable.SwitchGroup_button_height, 0);
        // Defaults to true, so drawable-sized buttons are the normal layout unless the attribute
        // turns this off.
        this.mKeepDrawableRatio = array.getBoolean(R.styleable.SwitchGroup_keep_backdrawable_ratio, true);
        // Must run after m_wResId, m_wText and colors are filled, because setSize reads all three
        // while creating the buttons.
        setSize(switch_size);

        array.recycle();
	}

    /**
     * <p>テキストサイズ設定処理（単位はdip）</p>
     */
    public void setTextSize(float size) {
        // Applies only to buttons that exist now; buttons rebuilt by a later setSize get the
        // default size again.
        for (int idx = 0; idx < m_ovList.size(); idx++) {
            ToggleButton view = (ToggleButton)m_ovList.elementAt(idx);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        
    }
    /**
     * <p>テキストサイズ設定</p>
     */
    public void setTextSize(int unit, float size) {
        for (int idx = 0; idx < m_ovList.size(); idx++) {
            ToggleButton view = (ToggleButton)m_ovList.elementAt(idx);
            view.setTextSize(unit, size);
        }

    }
    
    
    /**
     * <p>ボタン数設定処理</p>
     * @param switch_size ボタン数
     */
    public void setSize(int switch_size) {
        // ボタン数が1以上の場合生成
        if (switch_size > 0) {
            // 子VIEW全削除
            removeAllViews();
            // A count of 0 or less skips this block and keeps the current buttons.
            m_ovList.clear();
            
    		LinearLayout lay = null;
            // View生成
            for (int idx = 0; idx < switch_size; idx++) {
                final int wIndex = idx;
                final ToggleButton view = new ToggleButton(getContext());
                // Indexes beyond the arrays sized at construction become disabled, transparent
                // placeholders, so enlarging the group through setSize adds unusable buttons.
                if ((m_wResId == null) || (idx >= m_wResId.length) || (m_wResId[idx] == -1)) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    view.setEnabled(false);
                    
                } else {
                    // 背景画像設定
                    view.setBackgroundResource(m_wResId[idx]);
                    
                }
                
                // Listenerのセット
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // Only transitions to checked select; an uncheck, including the ones
                    // setSelected makes on the other buttons, does nothing here.
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            setSelected(wIndex);
                        }

                    }
                });

                // Listenerのセット
                view.setOnClickListener(new OnClickListener() {
                    public void onClick(View sender) {
                        // 未選択なら選択状態にする
                        ToggleButton nview = (ToggleButton)sender;
                        // The toggle has already flipped before onClick runs, so clicking the
                        // checked button unchecks it; checking it again here keeps one button
                        // selected and re-fires the check-change callback.
                        if (!nview.isChecked()) {
                            nview.setChecked(true);
                        }
                    }
                });

                // ボタンテキスト設定
                if ((m_wText == null) || (idx >= m_wText.length) || (m_wText[idx] == -1)) {
                    view.setText("");
                    view.setTextOff("");
                    view.setTextOn("");
                } else {
                    // アプリケーションリソースから取得
                    view.setText(getResources().getString(m_wText[idx]));
                    view.setTextOff(getResources().getString(m_wText[idx]));
                    view.setTextOn(getResources().getString(m_wText[idx]));
                    view.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // flgBtnWidth が1の場合は右側にパディングを付ける
                if (flgBtnWidth == 1) {
                    view.setPadding(0,0,300,0);
                } else {
                    view.setPadding(0,0,0,0);
                }
				if (colors != null) {
					view.setTextColor(colors);
				}
                view.postInvalidate();

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parms.setMargins(0, 0, 3, 6);
                // Opens a new inner layout for the first button and, in multiline mode, at each
                // column boundary; with 5 buttons and 2 columns, rows start at indexes 0, 2 and 4.
                if ((lay == null) || (this.mMultiLine && idx % this.mColumnSize == 0)) {
                	lay = new LinearLayout(getContext());
                	addView(lay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					// The inner layout runs across the outer one so that rows or columns stack: a
					// vertical group holds horizontal rows of mColumnSize buttons.
					if (this.mMultiLine) {
						if (getOrientation() == LinearLayout.VERTICAL) {
							lay.setOrientation(LinearLayout.HORIZONTAL);
						} else {
							lay.setOrientation(LinearLayout.VERTICAL);
						}
					} else {
						lay.setOrientation( getOrientation() );
					}
                }
                
                // With spacing, margins are dropped and an mSpace-wide, 1-pixel FrameLayout is
                // placed before each button that is not first in its row; without spacing, only a
                // 6-pixel bottom margin remains.
                if (this.mSpace != 0) {
                	parms.setMargins(0, 0, 0, 0);
                	if (this.mMultiLine) {
                		if ((idx % this.mColumnSize != 0) || (switch_size - idx < switch_size % this.mColumnSize)) {
	                		lay.addView(new android.widget.FrameLayout(getContext()), new LinearLayout.LayoutParams((int) this.mSpace, 1));
                		}
                	} else {
                		if (idx != 0) {
	                		lay.addView(new android.widget.FrameLayout(getContext()), new LinearLayout.LayoutParams((int) this.mSpace, 1));
                		}
                	}
                } else {
                	parms.setMargins(0, 0, 0, 6);
                }

            	// Width 0 with weight 1 gives every button an equal share of the row, unless the
            	// drawable-ratio branch below resets the weight to 0.
            	if (this.mJustification) {
            		parms.weight = 1.0f;
            		parms.width = 0;
            	}

                if( this.mButtonHeight != 0 ){
            		parms.height = (int) this.mButtonHeight;
                }

            	// Buttons take their drawable's size, and flexible spacers with weight 1 share the
            	// leftover room. A spacer goes before every non-first button in a row, and also
            	// before the first button of a partial last row: with 5 buttons and 2 columns,
            	// remainder 1, idx 4 gives 5-1-4=0<1, so row three becomes spacer, button 4,
            	// spacer, centring the lone button.
            	if (this.mKeepDrawableRatio) {
            		boolean space = false;
            		if (this.mMultiLine) {
                		if ((idx % this.mColumnSize != 0) || (switch_size - 1 - idx < switch_size % this.mColumnSize)) {
            				space = true;
                		}
                	} else {
                		if (idx != 0) {
            				space = true;
                    	}
                	}

            		if (space) {
	                    android.widget.FrameLayout fl = new android.widget.FrameLayout(
	                            getContext());
	                    lay.addView(fl, new LinearLayout.LayoutParams(0, 1, 1));
            		}

                    // 背景画像にあわせてサイズ調整
                    Drawable b = view.getBackground();
                    if (b != null) {
                        int w, h;

                        // With a fixed height, the width follows the drawable's aspect ratio: a
                        // 200x100 drawable at height 60 gives width 200/100*60 = 120.
                        if (this.mButtonHeight != 0) {
                            h = (int) this.mButtonHeight;
                            w = (int) (b.getIntrinsicWidth()
                                    / (double) b.getIntrinsicHeight() * this.mButtonHeight);
                        } else {
                        	w = b.getIntrinsicWidth();
                        	h = b.getIntrinsicHeight();
                        }

                        parms.width = w;
                        parms.height = h;
                        parms.weight = 0;
                        prev_width = w;
                        prev_height = h;
                    }
                    else {
                        // A button with no background gets the previous button's size, or 0x0 if
                        // none has been measured yet.
                        parms.width = prev_width;
                        parms.height = prev_height;
                        parms.weight = 0;
                    }
                    parms.setMargins(0, 0, 0, 0);
                    lay.addView(view, parms);
                    if (this.mMultiLine) {
                    	// Closes a partial last row with a trailing flexible spacer, matching the
                    	// leading one added above.
                    	if ( (switch_size % this.mColumnSize != 0) && (idx == switch_size - 1) ) {
                            lay.addView(new android.widget.FrameLayout(
                                    getContext()), new LinearLayout.LayoutParams(0, 1, 1));
                    	}
                    }
                } else {
                    lay.addView(view, parms);
                }
                
                // The list holds only the buttons and no spacers or rows, so list indexes match
                // the indexes used by setSelected, getSelected and getView.
                m_ovList.addElement(view);
            }
        }
    }
    
    /**
     * <p>Selectedメソッド</p>
     * @param idx インデックス
     */
    public void setSelected(int idx) {
        // An out-of-range index changes no button but still clears the saved selection below.
        if ((idx >= 0) && (idx < m_ovList.size())) {
            for (int count = 0; count < m_ovList.size(); count++) {
                final ToggleButton view = (ToggleButton) m_ovList.elementAt(count);
                if (idx == count) {
                    boolean wasChecked = view.isChecked();
                    view.setChecked(true);
                    // リスナーコール
                    if ((m_oListener != null) && wasChecked) {
                        m_oListener.onSelectChange(count);
                    }
                    
                } else {
                    view.setChecked(false);
                    
                }
            }
        }
        // An explicit selection replaces any selection saved while disabled, so a later
        // setEnabled(true) will not restore the old one.
        mBackSelected = -1;
    }
    
    /**
     * <p>選択インデックス取得メソッド</p>
     * @return 選択インデックス
     */
    public int getSelected() {
        // Returns the first checked index, or -1 if none is checked, which is always the case
        // while disabled because setEnabled(false) unchecks every button.
        int selected = -1;
        for (int count = 0; count < m_ovList.size(); count++) {
            final ToggleButton view = (ToggleButton) m_ovList.elementAt(count);
            if (view.isChecked()) {
                selected = count;
                break;
                
            }
        }
        
        return selected;
    }
    
    /**
     * <p>リスナーセットメソッド</p>
     * @param ol リスナー
     */
    public void setListener(SwitchGroupListener ol) {
        this.m_oListener = ol;
    }

    /**
     * <p>取得メソッド</p>
     * @param idx インデックス
     * @return ボタン
     */
    public ToggleButton getView(int idx) {
        if ((idx >= 0) && (idx < m_ovList.size())) {
            return m_ovList.elementAt(idx);
        }

        return null;
    }

    /**
     * テキスト設定
     * @param wTxt1 string id
     * @param wTxt2 string id
     */
    public void setText(int wTxt1, int wTxt2) {
        // ボタン数が異なっている場合エラー
        if (m_wText == null) {
            return;
        }
        // The text array length is fixed at construction, so a group built with another count
        // ignores this call without any error.
        if (m_wText.length != 2) {
            return;
        }

        // ボタンのテキスト設定
        setToggleButtonText(0, wTxt1);
        setToggleButtonText(1, wTxt2);
    }//setText()

    /**
     * テキスト設定
     * @param text string id
     */
    public void setText(int... text) {
    	// ボタン数が異なっている場合エラー
    	if (m_wText == null) {
    		return;
    	}
    	// Java picks the fixed-arity overloads for two or five arguments; this one serves every
    	// other count, but the count must equal the constructed button count or nothing changes.
    	if (m_wText.length != text.length) {
    		return;
    	}

		// Button count, text setting
		for (int i = 0; i < text.length; i++) {
			setToggleButtonText(i, text[i]);
		}
    }

    /**
     * <p>テキスト設定メソッド</p>
     * @param wTxt1 string id
     * @param wTxt2 string id
     * @param wTxt3 string id
     * @param wTxt4 string id
     * @param wTxt5 string id
     */
    public void setText(int wTxt1, int wTxt2, int wTxt3, int wTxt4, int wTxt5) {
        // ボタン数が異なっている場合エラー
        if (m_wText == null) {
            return;
        }
        if (m_wText.length != 5) {
            return;
        }
        // ボタンのテキスト設定
        setToggleButtonText(0, wTxt1);
        setToggleButtonText(1, wTxt2);
        setToggleButtonText(2, wTxt3);
        setToggleButtonText(3, wTxt4);
        setToggleButtonText(4, wTxt5);
    }//setText
    
    
    /**
     * <p>ウォーク用テキスト設定メソッド</p>
     * @param wTxt1 string id
     * @param wTxt2 string id
     * @param wTxt3 string id
     * @param wTxt4 string id
     */
    public void setTextForWalk(int wTxt1, int wTxt2, int wTxt3, int wTxt4) {
        // ボタン数が異なっている場合エラー
        if (m_wText == null) {
            return;
        }
        if (m_wText.length != 4) {
            return;
        }
        
        //ボタンのテキスト設定
        setToggleButtonText(0, wTxt1);
        setToggleButtonText(1, wTxt2);
        setToggleButtonText(2, wTxt3);
        setToggleButtonText(3, wTxt4);
    }//setTextForWalk()

    /**
     * Storing the id in m_wText makes a later setSize rebuild show the new text. This path does
     * not set the bold typeface that construction applies, and it skips any index without a
     * button.
     */
    private void setToggleButtonText(int idx, int text) {
        ToggleButton toggle = getView(idx);
        if (toggle == null) {
            return;
        }
        m_wText[idx] = text;
        //ボタンにテキストを設定
        toggle.setText(getResources().getString(text));
        toggle.setTextOff(getResources().getString(text));
        toggle.setTextOn(getResources().getString(text));
    }//setToggleButtonText()

    /**
     * Uses the same test setSize uses to disable placeholders, so re-enabling the group leaves
     * them disabled.
     */
    private boolean isPlaceholder(int idx) {
        return (m_wResId == null) || (idx >= m_wResId.length) || (m_wResId[idx] == -1);
    }

    @Override
    public void setEnabled(boolean enabled) {
    	super.setEnabled( enabled );

    	// The local copy is needed because enabling clears the field before the loop restores the
    	// saved index.
    	int backSelected = this.mBackSelected;
    	if( enabled ){
            this.mBackSelected = -1;
    	}else{
    		// Disabling again keeps the first saved index, because getSelected would now return
    		// -1. For example, if button 2 is selected, disable, disable again and then enable,
    		// button 2 is checked again.
    		this.mBackSelected = (backSelected != -1) ? backSelected : getSelected();
    	}

        for (int count = 0; count < m_ovList.size(); count++) {
            final ToggleButton view = (ToggleButton) this.m_ovList.elementAt(count);
            view.setEnabled( enabled && !isPlaceholder(count) );
            if( enabled ){
            	// Re-checking fires the check-change callback, so restoring the selection also
            	// calls setSelected and notifies the listener.
            	if( count == backSelected ){
            		view.setChecked( true );
            	}
            }else{
            	view.setChecked( false );
            }
        }
    }
}
