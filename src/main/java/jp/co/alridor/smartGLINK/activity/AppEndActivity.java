/*
 * Shows one service-end notice chosen by the position extra. It parses the notice list stored as
 * XML text in shared preferences, underlines the chosen entry's title, shows its message, and adds
 * one button per control in position order. A button with no action closes the screen with
 * RESULT_OK, and a button with an action opens it as a URI. The back key is swallowed, and the
 * announcement hooks inherited from BaseAnnouncementActivity are left empty.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.append.AppEndBean;
import jp.co.alridor.smartGLINK.append.AppEndButtonBean;

/**
 * サービス終了のお知らせ画面を表示する。<br>
 * 
 */
public class AppEndActivity extends BaseAnnouncementActivity{
	private TextView titileTv;
	private TextView contentTv;
    private LinearLayout bottonsLayout;
    /**
     * Index into the parsed notice list, read from the launching intent; showInfo uses it for
     * every lookup, so it must be in range or list.get throws.
     */
    private int position;
    
	/**
	 * onCreate
	 * @param savedInstanceState Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, which is why this
		// comes ahead of super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getExtras() is null when the intent has no extras, so launching without a formParams
		// bundle fails here with a NullPointerException; a bundle lacking the position key yields
		// 0.
		position = this.getIntent().getExtras().getBundle("formParams").getInt("position");
		super.onCreate(savedInstanceState);
	    
	}

	/**
	 * 画面内のコントロール類を設定する。<br>
	 */
	@Override
	protected void resetControls() {
		titileTv = (TextView) findViewById(R.id.fanl_title_tv);
		contentTv = (TextView) findViewById(R.id.fanl_content_tv);
		bottonsLayout = (LinearLayout) findViewById(R.id.fanl_bottom_btn_layout);	
		// Runs only after the three views are looked up, since showInfo writes into them.
		showInfo();
	}

	private void showInfo(){
		// The whole stored text is parsed on every call, and one entry is then picked by position.
		List<AppEndBean> list = AppEndBean.parseXml(getAppEndTxt());
		// Wrapping the title in u tags and passing it through Html.fromHtml renders it underlined;
		// any markup inside the title is interpreted as well.
		String title = "<u>" + list.get(position).getTitle() + "</u>";
		titileTv.setText(Html.fromHtml(title));
		contentTv.setText(list.get(position).getMessage());
		List<AppEndButtonBean> btns = list.get(position).getControlList();
		// A null or empty control list leaves the button area empty.
		if(btns!=null&&btns.size()>0){
		    // Sorts the list in place by getPosition, smaller first, so buttons are added top to
		    // bottom in that order.
		    Collections.sort(btns, new ButtonComparator());
		    for(final AppEndButtonBean appEndButtonBean:btns){
	            Button button = new Button(this);
	            // Full width and content height; the 20-pixel top margin set next spaces each
	            // button from the view above it.
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            params.setMargins(0, 20, 0, 0);
	            button.setLayoutParams(params);
	            button.setTextAppearance(this, android.R.style.TextAppearance_Small);
	            button.setBackgroundResource(R.drawable.button_b_background);
	            button.setText(appEndButtonBean.getTitle());
	            button.setTextColor(getResources().getColor(R.color.button_textcolor));
	            // Converts 35 dp to pixels and rounds: at density 2.0, 35*2.0+0.5 = 70.5, which
	            // truncates to 70 px.
	            float density = getResources().getDisplayMetrics().density;
	            button.setMinHeight((int)(35 * density +0.5f));
	            // The listener captures this iteration's final bean, so each button acts on its
	            // own control's action.
	            button.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    String actionA = appEndButtonBean.getActionA();
	                    // No action means the button only dismisses: the result is RESULT_OK with
	                    // no data, and the activity finishes.
	                    if (actionA == null || actionA.equals("")) {
	                        setResult(RESULT_OK, null);
	                        finish();
	                    }
	                    else {
	                        // Otherwise the action string is parsed as a URI and handed to
	                        // whatever handles ACTION_VIEW, while this screen stays open
	                        // underneath.
	                        Uri u = Uri.parse(actionA);
	                        Intent i = new Intent(Intent.ACTION_VIEW, u);
	                        startActivity(i);
	                    }
	                }

	            });
	            bottonsLayout.addView(button);
	        }
		}		
	}
	
	/**
	 * Reads the raw XML text saved under AppEndTxt in the private PreAppEnd preferences, returning
	 * an empty string if it was never saved.
	 */
	private String getAppEndTxt() {
        SharedPreferences prefs = getSharedPreferences("PreAppEnd", MODE_PRIVATE);
        return prefs.getString("AppEndTxt", "");
    }
	
	/**
	 * キーボタン押下時のイベント<br>
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    //バックキーは無効
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Returning false without calling super skips Activity's default back handling, so the
	        // back key does not close this screen.
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	/**
     * ボタン位置順コンパレーター<br>
     * 
     */
    private class ButtonComparator implements Comparator<AppEndButtonBean> {

        /**
         * Orders buttons by getPosition, smaller first.
         */
        @Override
        public int compare(AppEndButtonBean lhs, AppEndButtonBean rhs) {
            return lhs.getPosition() > rhs.getPosition() ? 1 : -1;
        }
    }

    @Override
    protected boolean hasAuthorizedInfo() {
        return true;
    }

    @Override
    protected void onBeginAnnouncement() {
        // お知らせは無し
        
    }

    @Override
    protected void onComplete(boolean needStartActivity, boolean flag,
            String action) {
        // お知らせは無し
        
    }
    
}
