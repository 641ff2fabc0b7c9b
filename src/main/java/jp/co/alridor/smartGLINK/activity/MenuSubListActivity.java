/*
 * Shows a second-level menu screen whose buttons depend on which top menu opened it and on the
 * user's contract and account flags, then routes button taps to the next form. resetControls reads
 * "SelectedMenu" from the form parameters and adds one image button per allowed entry. It also
 * looks up the scroll view. onCreate uses that same menu number to pick a background image. Each
 * button's view id is its drawable resource id, so SubMenu_OnClick switches on that id to build a
 * FormItem. For login-gated entries, SubMenu_OnClick stores the real destination in actionName and
 * activityActionFlg. gotoNextForm and prepareNextFormParams read that pair to skip the login check
 * or pass the destination on as "lastAction".
 */
package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

public class MenuSubListActivity extends BaseFormActivity {

	// 遷移元メニューID
	private static final int INT_DEALER = 2;
	/**
	 * These menu numbers double as indices into drawablesID in onCreate: 1 selects
	 * lx_menu_back_mycar_s, 2 lx_menu_back_dealer_s and 4 lx_menu_back_navi_s.
	 */
	private static final int INT_MYCAR = 1;
	private static final int INT_NAVI = 4;
	// SPOT画面のマップヘッダー表示指定キー
	private static final String SPOT_MAP_HEADER_VISIBLE = "spot_map_header_visivble";

	// サブメニュー表示領域
	private LinearLayout llSubMenu = null;

	// 遷移元メニューID
	private int intSubMenu = 0;
	// 背景画像のID
	private int[] drawablesID = null;
	// リソース
	Resources res = null;

	// ログイン後、指定画面遷移用処理
	protected boolean activityActionFlg = false;
	// ログイン後遷移先
	private String actionName = "";


	//ScrollView
	private ScrollView scrollView = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The title feature is requested before super.onCreate, since a window feature has to be
		// requested before the content view exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 背景パターン設定
		res = this.getResources();
		// The background lookup uses intSubMenu and scrollView, which are assigned in
		// resetControls, so this block expects that method to have run already; otherwise
		// intSubMenu is still 0 and scrollView is still null.
		if(res != null)
		{
			// 背景パターンID
			drawablesID = new int[] {
					R.drawable.lx_menu_back_info,
					R.drawable.lx_menu_back_mycar_s,
					R.drawable.lx_menu_back_dealer_s,
					R.drawable.lx_menu_back_lod,
					R.drawable.lx_menu_back_navi_s,
					R.drawable.lx_menu_back_toolbox,
					R.drawable.lx_menu_back_setting
			};
			// Only the upper bound is checked, so any menu number from 0 to 6 gets a background;
			// for example, 4 picks lx_menu_back_navi_s. Menu numbers with no button case, such as
			// 0 or 5, still get a background here.
			if(intSubMenu < drawablesID.length)
			{
				scrollView.setBackgroundDrawable(res.getDrawable(drawablesID[intSubMenu]));
			}
		}
		
		// タブバーセットアップ
		// 遷移元画面から値がセットされていない場合は契約状態を設定する
		if(contractStatus == null || contractStatus.equals("")) {
			// A contract status passed in from the previous screen takes priority; the app-wide
			// value is used only when that status is null or empty.
			contractStatus = AppMain.getContractForm();
		}
		// The tab bar is built from whichever contract status was settled above.
		setTabMenuBar(contractStatus);
	}


	@Override
	public void onDestroy() {
		// 開放
		super.onDestroy();

		// The view and resource references are dropped after super.onDestroy so that this finished
		// activity no longer points at them.
		llSubMenu = null;
		drawablesID = null;
		res = null;

	}
	/**
	 * The lint suppression is needed because drawable resource ids are reused as view ids for the
	 * buttons below.
	 */
	@SuppressLint("ResourceType")
	@Override
	protected void resetControls()
	{
		// The base class resets its controls first; after that this method adds the menu-specific
		// buttons.
		super.resetControls();

		// If the layout has no LinearLayoutSubMenu, no buttons are added and intSubMenu stays at
		// its previous value; scrollView is still looked up at the end.
		llSubMenu = (LinearLayout)findViewById(R.id.LinearLayoutSubMenu);
		if(llSubMenu != null)
		{
			// 遷移元メニューID取得
			intSubMenu = formParams.getInt("SelectedMenu");

			ImageView imgView;
			LinearLayout childLayout;

			// Buttons appear top to bottom in the order they are added. Each one is an ImageView
			// centred in its own LinearLayout with 25 pixels of bottom padding.
			switch(intSubMenu)
			{
				// My-car menu: the my-car info button is always added. The car finder, vehicle
				// settings, apps and navigator buttons are conditional, and owners see them only
				// when they also have a G-Link contract.
				case INT_MYCAR:
					//マイカー情報ボタン → 無条件追加
					imgView = new ImageView(this);
					imgView.setBackgroundResource(R.drawable.lx_menu_detail_mycarinfo);//マイカー情報ボタン
					imgView.setId(R.drawable.lx_menu_detail_mycarinfo);
					//set OnClick
					imgView.setOnClickListener(SubMenu_OnClick);//情報画面へ遷移

					//add
					childLayout = new LinearLayout(this);
					childLayout.setPadding(0, 0, 0, 25);
					childLayout.setGravity(Gravity.CENTER);
					childLayout.addView(imgView);
					llSubMenu.addView(childLayout);

					// When the user is an owner with no G-Link contract, nothing beyond the info
					// button is added in this block. The eConnect buttons further down do not
					// depend on owner status.
					if(AppMain.isOwners() == true){

						if(AppMain.hasGLinkContract() == true) {

							// The car finder is hidden when the G-BOOK user's gbml version is
							// "300" or the plan is 3G. Both conditions have to be false for the
							// button to appear.
							if(AppMain.getGBookUser().getGbmlVersion().equals("300") || AppMain.is3GPlan()) {
								// 表示しない

							} else {
								// 車位置表示
								imgView = new ImageView(this);
								imgView.setBackgroundResource(R.drawable.lx_menu_detail_carfinder);//車の位置を探すボタン
								imgView.setId(R.drawable.lx_menu_detail_carfinder);
								//set OnClick
								imgView.setOnClickListener(SubMenu_OnClick);//車位置表示へ遷移

								//add
								childLayout = new LinearLayout(this);
								childLayout.setPadding(0, 0, 0, 25);
								childLayout.setGravity(Gravity.CENTER);
								childLayout.addView(imgView);
								llSubMenu.addView(childLayout);

							}

							// Vehicle settings depend only on the 3G plan check, so a "300"
							// version user who is not on the 3G plan still gets this button.
							if(AppMain.is3GPlan()) {
								// 表示しない
							} else {
								// 車両設定
								imgView = new ImageView(this);
								imgView.setBackgroundResource(R.drawable.lx_menu_detail_mycarset);//車両設定ボタン
								imgView.setId(R.drawable.lx_menu_detail_mycarset);
								//set OnClick
								imgView.setOnClickListener(SubMenu_OnClick);//車両設定へ遷移

								//add
								childLayout = new LinearLayout(this);
								childLayout.setPadding(0, 0, 0, 25);
								childLayout.setGravity(Gravity.CENTER);
								childLayout.addView(imgView);
								llSubMenu.addView(childLayout);
							}

							// For example, user type "3" adds the apps button; any other type
							// string skips it.
							if(AppMain.getGBookUser().getUserType().equals("3")) {
								// ユーザタイプが3の場合はアプリボタンを表示します。
								imgView = new ImageView(this);
								imgView.setBackgroundResource(R.drawable.lx_menu_detail_apps);//アプリボタン
								imgView.setId(R.drawable.lx_menu_detail_apps);
								//set OnClick
								imgView.setOnClickListener(SubMenu_OnClick);//アプリ画面へ遷移

								//add
								childLayout = new LinearLayout(this);
								childLayout.setPadding(0, 0, 0, 25);
								childLayout.setGravity(Gravity.CENTER);
								childLayout.addView(imgView);
								llSubMenu.addView(childLayout);

							}

							//ESPO利用なしのユーザはハモナビを表示します。
							if(AppMain.getGBookUser().getEspoUse().equals("0")) {
								//ハモナビ
								imgView = new ImageView(this);
								imgView.setBackgroundResource(R.drawable.lx_menu_detail_hdn);//ハモナビボタン
								imgView.setId(R.drawable.lx_menu_detail_hdn);
								//set OnClick
								imgView.setOnClickListener(SubMenu_OnClick);//ハモナビへ遷移

								//add
								childLayout = new LinearLayout(this);
								childLayout.setPadding(0, 0, 0, 25);
								childLayout.setGravity(Gravity.CENTER);
								childLayout.addView(imgView);
								llSubMenu.addView(childLayout);
							}

						}
					}else{
						// This non-owner branch repeats the owner rules for the same four buttons,
						// but without requiring a G-Link contract.
						if(AppMain.getGBookUser().getGbmlVersion().equals("300") || AppMain.is3GPlan()) {
							// 表示しない

						} else {
							// 車位置表示
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_carfinder);//車の位置を探すボタン
							imgView.setId(R.drawable.lx_menu_detail_carfinder);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);//ログイン後に車位置表示へ遷移

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);
						}

						if(AppMain.is3GPlan()) {
							// 表示しない
						} else {
							// 車両設定
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_mycarset);//車両設定ボタン
							imgView.setId(R.drawable.lx_menu_detail_mycarset);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);//ログイン後に車両設定へ遷移

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);
						}

						if(AppMain.getGBookUser().getUserType().equals("3")) {
							// ユーザタイプが3の場合はアプリボタンを表示します。
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_apps);//アプリボタン
							imgView.setId(R.drawable.lx_menu_detail_apps);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);//アプリ画面へ遷移

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);

						}

						//ESPO利用なしのユーザはハモナビを表示します。
						if(AppMain.getGBookUser().getEspoUse().equals("0")) {
							//ハモナビ
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_hdn);//ハモナビボタン
							imgView.setId(R.drawable.lx_menu_detail_hdn);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);//ハモナビへ遷移

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);
						}

					}

					//eConnect
					if(AppMain.iseConnect19()){
							//空調遠隔操作ボタン
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_remoteairconditioning);
							imgView.setId(R.drawable.lx_menu_detail_remoteairconditioning);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);

							//充電情報ボタン
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_charginginformation);
							imgView.setId(R.drawable.lx_menu_detail_charginginformation);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);
					}

					break;

				// Dealer menu: My Dealer is added only for owners, and it comes before the dealer
				// search button, which every user gets.
				case INT_DEALER:
					// ディーラーメニュー > オーナーズのみ所有できる項目があるため判定
					// オーナーズ

					if(AppMain.isOwners() == true) {
						imgView = new ImageView(this);
						imgView.setBackgroundResource(R.drawable.lx_menu_detail_mydealer);//マイディーラー
						imgView.setId(R.drawable.lx_menu_detail_mydealer);
						//set OnClick
						imgView.setOnClickListener(SubMenu_OnClick);//特約店案内へ遷移

						//add
						childLayout = new LinearLayout(this);
						childLayout.setPadding(0, 0, 0, 25);
						childLayout.setGravity(Gravity.CENTER);
						childLayout.addView(imgView);
						llSubMenu.addView(childLayout);

					}

					imgView = new ImageView(this);
					imgView.setBackgroundResource(R.drawable.lx_menu_detail_dsearch);//ディーラー検索
					imgView.setId(R.drawable.lx_menu_detail_dsearch);
					//set OnClick
					imgView.setOnClickListener(SubMenu_OnClick);//ディーラー検索へ遷移

					//add
					childLayout = new LinearLayout(this);
					childLayout.setPadding(0, 0, 0, 25);
					childLayout.setGravity(Gravity.CENTER);
					childLayout.addView(imgView);
					llSubMenu.addView(childLayout);

					break;
				
				// Navi menu: navigation, agent, SPOT and My Route are always added. G-Memory and
				// G-BOOK depend on account state.
				case INT_NAVI:
					//Navi
					imgView = new ImageView(this);
					imgView.setBackgroundResource(R.drawable.lx_menu_detail_navigation);//ナビパック
					imgView.setId(R.drawable.lx_menu_detail_navigation);
					//set OnClick
					imgView.setOnClickListener(SubMenu_OnClick);//ナビ利用者はナビパックへ遷移

					//add
					childLayout = new LinearLayout(this);
					childLayout.setPadding(0, 0, 0, 25);
					childLayout.setGravity(Gravity.CENTER);
					childLayout.addView(imgView);
					llSubMenu.addView(childLayout);

					// マイエージェント
					imgView = new ImageView(this);
					imgView.setBackgroundResource(R.drawable.lx_menu_detail_agent);//マイエージェント
					imgView.setId(R.drawable.lx_menu_detail_agent);
					//set OnClick
					imgView.setOnClickListener(SubMenu_OnClick);

					//add
					childLayout = new LinearLayout(this);
					childLayout.setPadding(0, 0, 0, 25);
					childLayout.setGravity(Gravity.CENTER);
					childLayout.addView(imgView);
					llSubMenu.addView(childLayout);

					// SPOT検索／予約
					imgView = new ImageView(this);
					imgView.setBackgroundResource(R.drawable.lx_menu_detail_spot);// SPOT検索／予約
					imgView.setId(R.drawable.lx_menu_detail_spot);
					//set OnClick
					imgView.setOnClickListener(SubMenu_OnClick);//SPOT検索／予約へ遷移

					//add
					childLayout = new LinearLayout(this);
					childLayout.setPadding(0, 0, 0, 25);
					childLayout.setGravity(Gravity.CENTER);
					childLayout.addView(imgView);
					llSubMenu.addView(childLayout);


					// G-Memory is shown to every non-owner, but to an owner only when a G-Link
					// contract exists.
					if(AppMain.isOwners()){
						// オーナーズはG-Link契約がある場合のみG-Memoryを表示
						if(AppMain.hasGLinkContract()) {

							//G-Memory
							imgView = new ImageView(this);
							imgView.setBackgroundResource(R.drawable.lx_menu_detail_gmemory);// G-Memory
							imgView.setId(R.drawable.lx_menu_detail_gmemory);
							//set OnClick
							imgView.setOnClickListener(SubMenu_OnClick);//G-Memoryメニューへ遷移

							//add
							childLayout = new LinearLayout(this);
							childLayout.setPadding(0, 0, 0, 25);
							childLayout.setGravity(Gravity.CENTER);
							childLayout.addView(imgView);
							llSubMenu.addView(childLayout);

						}
					} else {
						//G-Memory
						imgView = new ImageView(this);
						imgView.setBackgroundResource(R.drawable.lx_menu_detail_gmemory);// G-Memory
						imgView.setId(R.drawable.lx_menu_detail_gmemory);
						//set OnClick
						imgView.setOnClickListener(SubMenu_OnClick);

						//add
						childLayout = new LinearLayout(this);
						childLayout.setPadding(0, 0, 0, 25);
						childLayout.setGravity(Gravity.CENTER);
						childLayout.addView(imgView);
						llSubMenu.addView(childLayout);
						
					}

					//マイルート
					imgView = new ImageView(this);
					imgView.setBackgroundResource(R.drawable.lx_menu_detail_myroute);
					imgView.setId(R.drawable.lx_menu_detail_myroute);
					//set OnClick
					imgView.setOnClickListener(SubMenu_OnClick);

					//add
					childLayout = new LinearLayout(this);
					childLayout.setPadding(0, 0, 0, 25);
					childLayout.setGravity(Gravity.CENTER);
					childLayout.addView(imgView);
					llSubMenu.addView(childLayout);

					// ZenryokuUserのステータスが"0"の場合のみG-Bookを表示
					if(AppMain.getZenryokuUser().getStatus().equals("0")) {
						// G-BOOK
						imgView = new ImageView(this);
						imgView.setBackgroundResource(R.drawable.lx_menu_detail_gbook);// G-Book
						imgView.setId(R.drawable.lx_menu_detail_gbook);
						//set OnClick
						imgView.setOnClickListener(SubMenu_OnClick);

						//add
						childLayout = new LinearLayout(this);
						childLayout.setPadding(0, 0, 0, 25);
						childLayout.setGravity(Gravity.CENTER);
						childLayout.addView(imgView);
						llSubMenu.addView(childLayout);

					}

					break;
				
				// Any other menu number adds no buttons, so the list stays empty apart from
				// whatever the base layout holds.
				default:
					break;
			}
		}
		//ScrollView
		scrollView = (ScrollView)findViewById(R.id.ScrollViewSubMenu);
	}
	//SubMenu_OnClickはidを取得して、サブメニューの画像を判別して画面遷移
	protected View.OnClickListener SubMenu_OnClick = new View.OnClickListener() {
		
		// The handler maps the tapped view's id to a destination. It gives one of three outcomes:
		// a direct FormItem, a "login-check" FormItem carrying a remembered target, or a
		// navi/Zenryoku recheck that goes through no FormItem here.
		@Override
		public void onClick(View v) {
			FormItem info = null;
			int id = v.getId();
			// actionName is cleared on every tap, so a target left over from an earlier
			// login-gated tap cannot affect tracking or routing for this one.
			actionName = "";

			switch (id) {
				case R.drawable.lx_menu_detail_mycarinfo:
					info = new FormItem("mycar-info-Top");
					break;

				// For login-gated entries, info points at "login-check" while actionName holds the
				// real target. gotoNextForm and prepareNextFormParams rely on this pair.
				case R.drawable.lx_menu_detail_carfinder:
					// マイカーメニュー系：ログインチェック 遷移先アクション変数にセット
					info = new FormItem("login-check");

					// ログイン後遷移先アクションを保持
					activityActionFlg = true;
					actionName = "car-finder-top";
					break;

				case R.drawable.lx_menu_detail_apps:

					// The apps entry also sets the flag and actionName. Its own action is
					// "link-app" rather than "login-check", so the login-check handling in
					// gotoNextForm and prepareNextFormParams does not apply to it.
					info = new FormItem("link-app");

					// 遷移先アクションを保持
					activityActionFlg = true;
					actionName = "link-app";

					break;

				case R.drawable.lx_menu_detail_mycarset:
					// マイカーメニュー系：ログインチェック 遷移先アクション変数にセット
					info = new FormItem("login-check");

					// ログイン後遷移先アクションを保持
					activityActionFlg = true;
					actionName = "mycar-setting";
					break;

				case R.drawable.lx_menu_detail_hdn://ハモナビ
					info = new FormItem("harmonious-driving-navigator");
					break;
				case R.drawable.lx_menu_detail_mydealer:
					info = new FormItem("mydeal-Top");
					break;

				case R.drawable.lx_menu_detail_dsearch:
					info = new FormItem("dlrsearch-top");
					break;
				
				//Navi
				case R.drawable.lx_menu_detail_navigation:
					// Navigation, agent and G-BOOK track their click here and leave info null. The
					// later tracking and gotoNextForm steps then do nothing, and the recheck call
					// decides where to go.
					TrackingHelper.trackClickAction("navi");
					recheckNaviUser("navi","");
					break;
				
				//マイエージェント
				case R.drawable.lx_menu_detail_agent:
					TrackingHelper.trackClickAction("action-va");
					recheckNaviUser("action-va","");
					break;
				
				// SPOT検索／予約
				case R.drawable.lx_menu_detail_spot:
					info = new FormItem("spot");
					// The flag stored in the item's map is read back in prepareNextFormParams and
					// becomes the "key_spot_map_header_visible" parameter.
					info.map.put(SPOT_MAP_HEADER_VISIBLE, true);
					break;
				
				//G-Memory
				case R.drawable.lx_menu_detail_gmemory:
					info = new FormItem("g-memory");
					break;
				
				//マイルート
				case R.drawable.lx_menu_detail_myroute:

					info = new FormItem("myroute");
					break;

				//G-Book
				case R.drawable.lx_menu_detail_gbook:
					TrackingHelper.trackClickAction("navi");
					recheckZenryokuUser("navi","");
					break;


				// 以下、eConnect19追加のシーケンス
				case R.drawable.lx_menu_detail_remoteairconditioning://空調遠隔操作ボタン
					// マイカーメニュー系：ログインチェック 遷移先アクション変数にセット
					info = new FormItem("login-check");

					// ログイン後遷移先アクションを保持
					activityActionFlg = true;
					actionName = "remote_air_conditioner";
					break;

				
				case R.drawable.lx_menu_detail_charginginformation://充電情報ボタン
					// マイカーメニュー系：ログインチェック 遷移先アクション変数にセット
					info = new FormItem("login-check");

					// ログイン後遷移先アクションを保持
					activityActionFlg = true;
					actionName = "charge_information";
					break;			
					
			}
		    
			// For tracking, the remembered target takes priority over the form action. For
			// example, a car finder tap records "car-finder-top" rather than "login-check".
			if(!actionName.isEmpty()){
				// ログイン後遷移する用途の画面の場合は
				// actionNameで設定した遷移先画面種別を
				// Tracking変数にセットする。
				TrackingHelper.trackClickAction(actionName);
			} else if (info != null){
				// 上記以外の画面遷移の場合は、そのまま
				// Tracking変数に遷移先画面種別をセットする。
				TrackingHelper.trackClickAction(info.getAction());
			}

			// A tap on a view whose id matches no case leaves info null, so nothing is tracked and
			// no navigation happens.
			if(info != null) {
				gotoNextForm(info);
			}
		}
	};

	/**
	 * 追加画面遷移時パラメータのセットアップ
	 * @return パラメータ
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem)
	{
		// The base parameters are extended here. "lastAction" is added only when a login-gated tap
		// led to the "login-check" form, so that form knows where to continue after login.
		Bundle params = super.prepareNextFormParams(nextFormItem);

		// ログインチェック経由の場合はログイン後遷移先を渡す
		if (activityActionFlg && nextFormItem.getAction().equals("login-check")) {

			params.putString("lastAction", actionName);

		}
		// The flag is cleared on every call, whatever the destination. A later unrelated
		// navigation therefore cannot pick up a stale lastAction.
		activityActionFlg = false;



		// Using Boolean.TRUE.equals means a missing key, which returns null, gives false instead
		// of failing. Every destination therefore receives an explicit false unless it is the SPOT
		// item.
		Boolean visible = (Boolean) nextFormItem.map.get(SPOT_MAP_HEADER_VISIBLE);
	    if (Boolean.TRUE.equals(visible)) {
	    	params.putBoolean("key_spot_map_header_visible", true);
	    	
	    } else {
	    	params.putBoolean("key_spot_map_header_visible", false);
	    
	    }
	    
		return params;
	}


	@Override
	protected void gotoNextForm(FormItem nextFormItem)
	{
		// The shortcut applies only to non-tab navigation from a login-gated tap. When the target
		// is already authorized, the login check is skipped; for example, a checked
		// "mycar-setting" goes straight to FormItem("mycar-setting").
		if (tabActionFlg == false && activityActionFlg && nextFormItem.getAction().equals("login-check")) {
			if (AppMain.isAuthorizationChecked(actionName) == true) {
				FormItem info = new FormItem(actionName);
				super.gotoNextForm(info);
			} else {
				super.gotoNextForm(nextFormItem);
			}
		} else {
			// Tab navigation and direct entries go to the requested form unchanged.
			super.gotoNextForm(nextFormItem);
		}

	}
}
