/*
 * Shows the choice of where to post, starts the edit screen for the chosen destination and passes
 * its result back to the caller. onCreate reads SubmitCommonParams from the Intent and sets up the
 * layout and the map and back buttons. onResume reads params again and calls initParts. initParts
 * shows the app-specific button when the app directory name matches one of three known names, and
 * enables the Twitter and Facebook buttons from SmartGbookDelegate's status. An enabled button
 * leads to kick_edit_activity, which sets the SNS type and hashtag and starts SubmitSnsEditNew
 * with request code 110; a RESULT_OK from that request is relayed unchanged before finishing.
 */
package jp.co.alridor.smartGBOOK.navi.submit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MainMenu;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * 投稿するSNSの選択
 * の実装
 */
public class SubmitSnsSelect extends MainMenu{

	// 送信設定前の現状通知部分
	private SubmitTrafficIF.SubmitCommonParams params;

    /** アプリ固有の投稿先情報 **/
    private ApplicationBehaviorInfo mAppInfo;

	/**
	 * Looked up once in initParts and kept so later resumes reuse them; onDestroy detaches their
	 * listeners.
	 */
	private LinearLayout btnTweet = null;
	private LinearLayout btnShare = null;

	private boolean isForeground = false;

	/**
	 * 呼び出した他のActivityから戻ってきた時に呼ばれる
	 * @param requestCode startActivityForResultに渡されたもの
	 * @param resultCode RESULT_CANCEL、RESULT_OK
	 * @param data 値渡しためのIntent。場合によりnullの時がある。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 編集画面(110)から送信完了で戻ってきた場合
		if(requestCode == 110 && resultCode == RESULT_OK){
			// The Intent returned by SubmitSnsEditNew carries params with the edited mSnsTagBody
			// and is handed on as this screen's own result, so the caller receives it directly. A
			// cancelled edit, or any other request, goes to the MainMenu handling, and this screen
			// stays open.
			setResult(Activity.RESULT_OK, data);
			finish();
			return;
		}
    	super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 画面の生成
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        setIsAbnormalActivityStart(false);

		super.onCreate(savedInstanceState);
		// Default result until a successful edit is relayed in onActivityResult.
		setResult(Activity.RESULT_CANCELED);
		isForeground = true;

		//IntentのデータをPOJOへマッピング
		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());

		// Viewを取得
		TableLayout layout_2 = (TableLayout)LayoutInflater.from(this).inflate(R.layout.submit_sns_select, null);
		// 共通ワークエリアの割当
		setViewInWorkArea(layout_2);
		// 地図ボタン関連
		{
			((Button)findViewById(R.id.btnGoMap)).setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToMap();
				}
			});
			Button btnGoBack = (Button)findViewById(R.id.btnGoBack);
			// ボタンの表示変更
			if (params.mIsGoMap) {
				btnGoBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_des_bck), null, null, null);
				btnGoBack.setText(ResourceManager.getStringID(R.string.backbtn_to_map));
				btnGoBack.setTextColor(getResources().getColor(R.color.menu_blue_text_color));
				btnGoBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
			// OnClickイベントを割り込ませる
			btnGoBack.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}

		//タイトルの表示文字列設定
		setTitleString(ResourceManager.getString(getApplicationContext(), R.string.sns_edit_title));
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 地図画面に移動<br>
	 */
	private void goToMap() {

		// Does nothing when no MapView instance exists. If the map has been scrolled during
		// navigation mode, the engine's active type is set to 6 before the switch to the map.
		MapView mv = MapView.getInstance();
		if(mv != null){
			if(mv.isMapScrolled() && CommonLib.isNaviMode()){
				NaviRun.GetNaviRunObj().JNI_NE_CT_SetNEActiveType(6);
			}
			CommonLib.locusMap(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	protected void onPause(){
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isForeground = false;

		// Releases the app button's listener through destroy, detaches the Twitter and Facebook
		// listeners, then drops those references and params.
		if(null != mAppInfo) {
			mAppInfo.destroy();
			mAppInfo = null;
		}
		if(null != btnTweet) {
			btnTweet.setOnClickListener(null);
			btnTweet = null;
		}
		if(null != btnShare) {
			btnShare.setOnClickListener(null);
			btnShare = null;
		}
		params = null;
	}

	@Override
	protected void onStop(){
		super.onStop();
		isForeground = false;
	}


	/**
	 * 他Activityから戻ってきた時に呼ばれる
	 */
	@Override
	protected void onResume(){
		super.onResume();
		isForeground = true;

		//IntentのデータをPOJOへマッピング
		params = new SubmitTrafficIF.SubmitCommonParams(getIntent());
		// 再表示する
		initParts();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}


	/**
	 * パーツの初期化をここで行う
	 */
	private void initParts() {
		//本文の表示文字列設定
		((TextView)findViewById(R.id.tv_body_title)).setText(ResourceManager.getStringID(R.string.sns_select_message));
        //アプリ固有の送信機能ON/OFF
        if(null == mAppInfo) {
            // Created once. It stays null when the directory name matches none of the known apps,
            // and then no app-specific button is made visible.
            mAppInfo = getApplicationBehaviorInfo(this);
        }
        if(mAppInfo != null) {
            // 送信ボタンを押した時
            mAppInfo.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kick_edit_activity(mAppInfo.getType());
                }
            });

            mAppInfo.getButton().setVisibility(View.VISIBLE);
        }

        //Twitterの送信機能ON/OFF
        if(null == btnTweet){
            btnTweet = (LinearLayout)findViewById(R.id.btn_submit_sns_tweet);
        }
        // The status is read by name on each resume. When it allows posting, the button is enabled
        // and opens the edit screen with type 4, which SubmitSnsEditNew treats as Twitter with a
        // 140-character limit.
        if(SmartGbookDelegate.getCurrentButtonStatus("Twitter") == false) {
            btnTweet.setEnabled(false);
        } else {
            btnTweet.setEnabled(true);
            // 送信ボタンを押した時
            btnTweet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kick_edit_activity(4);
                }
            });
        }

        //Facebookの送信機能ON/OFF
        if(null == btnShare){
            btnShare = (LinearLayout)findViewById(R.id.btn_submit_sns_share);
        }

        // Same pattern for Facebook, which opens the edit screen with type 3.
        if(SmartGbookDelegate.getCurrentButtonStatus("Facebook") == false) {
            btnShare.setEnabled(false);
        } else {
            btnShare.setEnabled(true);
            // 送信ボタンを押した時
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kick_edit_activity(3);
                }
            });
        }
	}

	private void kick_edit_activity(int type)
	{
        // Changes the shared params before copying it into a new Intent. The app's hashtag is
        // passed for every destination, Twitter and Facebook included, where SubmitSnsEditNew puts
        // it on a '#' line; with no app info it is null and that line is left out. Request code
        // 110 is the one onActivityResult checks.
        Intent intent = new Intent();
        params.mSnsType = type;
        params.mSnsTagName = mAppInfo != null ? mAppInfo.tag_name : null;

        params.setToIntent(intent);
        intent.setClass(getApplicationContext(), SubmitSnsEditNew.class);
        this.startActivityForResult(intent, 110);
	}
	/**
	 * A static field, so the value is shared by all instances and stays set after any one is
	 * destroyed.
	 */
	private static Location mLocation = null;
	public static void setLocation(Location location) {
		mLocation = location;
	}
	public static Location getLocation() {
		return mLocation;
	}

    /**
     * Ties the app-specific button found in the current layout to that app's hashtag text and SNS
     * type (0, 1 or 2). destroy clears the button's listener and both references; onDestroy calls
     * it before dropping mAppInfo.
     */
    private static class ApplicationBehaviorInfo {
        /** アプリ固有の投稿ボタン */
        public LinearLayout btn;
        /** ハッシュタグ名 */
        public String tag_name;
		public int type;
        public LinearLayout getButton(){ return btn; };
		public int getType(){ return type; };
        public ApplicationBehaviorInfo(Activity activity,int btn_idx, int string_idx, int type) {
            btn = (LinearLayout)activity.findViewById(btn_idx);
            tag_name = ResourceManager.getString(activity, string_idx);
			this.type = type;
        };
        public void destroy(){
            btn.setOnClickListener(null);
            btn = null;
            tag_name = null;
        }
    }

    private static ApplicationBehaviorInfo getApplicationBehaviorInfo(Activity activity) {
        // アプリのディレクトリ名で投稿先を振り分ける
        final String directory_name = NaviAppBehavior.getBehavior().getAppDirectoryName();
        // An exact, case-sensitive match on the directory name. Calling equals on the literal also
        // copes with a null name, which falls through to null. Each match picks its own button id,
        // hashtag string and type; for example, the second name gives type 2.
        if("smartGBOOK_jp".equals(directory_name)) {
            return new ApplicationBehaviorInfo(activity,
                    R.id.btn_submit_sns_t_connect,
                    R.string.sns_edit_tagname_t_connect,
					0);
        } else if("smartGLINK_jp".equals(directory_name)) {
            return new ApplicationBehaviorInfo(activity,
                    R.id.btn_submit_sns_smartglink,
                    R.string.sns_edit_tagname_g_link,
					2);
        } else if("smartGBOOK_jp_au".equals(directory_name)) {
            return new ApplicationBehaviorInfo(activity,
                    R.id.btn_submit_sns_t_connect_for_au,
                    R.string.sns_edit_tagname_t_connect_for_au,
					1);
        }
        // アプリ振り分け選択肢なし→戻り値はnull
        return null;
    }
    
    @Override
    protected boolean isRegulationScr()
    {
        return true;
    }

    @Override
    protected void onDaStatusChanged(boolean nowDaOn, boolean beforeDaOn) {
        
    }
}
