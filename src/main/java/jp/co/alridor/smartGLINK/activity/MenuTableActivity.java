/*
 * Shows a grid of menu icons chosen from the user's contract and plan flags, and turns a tapped
 * icon into the next form to open. onCreate builds the ImageAdapter once, and its icon array is
 * fixed from AppMain state at that moment. onResume then attaches the adapter to the grid and sets
 * the column count. onItemClick maps the tapped drawable id to a FormItem; for features behind a
 * login check it keeps the real target in actionName and raises activityActionFlg. The
 * gotoNextForm and prepareNextFormParams overrides read those two fields, so a click must set them
 * before navigation starts, and prepareNextFormParams clears the flag afterwards.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

public class MenuTableActivity extends BaseFormActivity implements AdapterView.OnItemClickListener {

	/**
	 * Key under which onItemClick marks the spot item in FormItem.map and prepareNextFormParams
	 * reads it back; both uses go through this constant, so its spelling only has to match itself.
	 */
	private final static String SPOT_MAP_HEADER_VISIBLE = "spot_map_header_visivble";

	private Button buttonList = null;										// リストボタン

	private ImageAdapter mAdapter;
	private GridView gridView = null;

	/**
	 * Set true by onItemClick for the login-check items and for app linking, read by gotoNextForm
	 * and prepareNextFormParams, and reset to false at the end of each prepareNextFormParams call.
	 */
	protected boolean activityActionFlg = false;	// メニュー以外の画面からログインチェックしてから遷移して戻る場合用
	/**
	 * Feature to reach once the login check passes; cleared at the start of every item click so a
	 * previous target never carries over.
	 */
	private String actionName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Falls back to AppMain's contract form when the inherited status is null or empty, so the
		// tab bar below always gets a value from one of the two sources.
		if (contractStatus == null || contractStatus.equals("")) {
			contractStatus = AppMain.getContractForm();
		}
		// The adapter created after this computes its icon list only in its constructor, so later
		// changes to AppMain state appear only when the activity is created again; espo is true
		// only when a G-Book user exists and its espo-use value is "0".
		setTabMenuBar(contractStatus);

		// アダプタの準備
		mAdapter = new ImageAdapter(this, AppMain.isOwners(), AppMain.hasGLinkContract(), (AppMain.getGBookUser() != null && AppMain.getGBookUser().getEspoUse().equals("0") ? true : false));
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		// The grid reports taps to onItemClick on this activity, which decides what opens.
		gridView = (GridView)super.findViewById(R.id.GridViewMenu);
		gridView.setOnItemClickListener(this);

		buttonList  = (Button)super.findViewById(R.id.ButtonList);
		// Not every layout has a list button, so the listener is attached only when the view
		// exists.
		if (buttonList != null) {
			buttonList.setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the adapter and the column count are applied again whenever the
		// menu returns to the front.
		drawGridView();
	}

	@Override
	public void onPause() {
	
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.buttonMenu = null;
		gridView = null;
	}

	/**
	 *	アイテムが選択されたときに呼び出される
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions stay within the icon array because getCount bounds the grid; the item is the
		// drawable id, which the switch below maps to a form action name.
		int iconId = mAdapter.getItem(position);
		FormItem fi = null;
		actionName = "";
		switch (iconId) {
		case R.drawable.lx_menu_icon_info:			// 安らぎ info
			fi = new FormItem("information");
			break;
		case R.drawable.lx_menu_icon_mycarinfo:		// マイカー info
			fi = new FormItem("mycar-info-Top");
			break;
		case R.drawable.lx_menu_icon_carfinder:		// let's find my car
			// Opens the login-check form rather than the feature itself; the real target goes into
			// actionName, and gotoNextForm may skip the check if that target is already
			// authorized.
			fi = new FormItem("login-check");
			activityActionFlg = true;
			actionName = "car-finder-top";
			break;
		case R.drawable.lx_menu_icon_dsearch:		// ディーラー検索
			fi = new FormItem("dlrsearch-top");
			break;
		case R.drawable.lx_menu_icon_lod:			// オーナーズデスク
			fi = new FormItem("owners-desk");
			break;
		case R.drawable.lx_menu_icon_mycarset:		// マイカー設定
			fi = new FormItem("login-check");
			activityActionFlg = true;
			actionName = "mycar-setting";
			break;
		case R.drawable.lx_menu_icon_navigation:	// ゆっくりナビ
			// No FormItem is built here: recheckNaviUser takes over, and because fi stays null and
			// actionName stays empty, the tracking after the switch does not record this tap a
			// second time.
			TrackingHelper.trackClickAction("navi");
			recheckNaviUser("navi", "");
			fi = null;
			break;
		case R.drawable.lx_menu_icon_agent:			// 安らぎエージェント
			TrackingHelper.trackClickAction("action-va");
			recheckNaviUser("action-va", "");
			fi = null;
			break;
		case R.drawable.lx_menu_icon_spot:			// スポットマップ
			fi = new FormItem("spot");
			// Carried in the item's map and turned into the bundle boolean by
			// prepareNextFormParams.
			fi.map.put(SPOT_MAP_HEADER_VISIBLE, true);
			break;
		case R.drawable.lx_menu_icon_mydealer:		// マイディーラー
			fi = new FormItem("mydeal-Top");
			break;
		case R.drawable.lx_menu_icon_hdn:			// Harmonious Driving Navigator
			fi = new FormItem("harmonious-driving-navigator");
			break;
		case R.drawable.lx_menu_icon_gmemory:		// 運転モード
			fi = new FormItem("g-memory");
			break;
		case R.drawable.lx_menu_icon_gbook:			// Gブック
			TrackingHelper.trackClickAction("navi");
			// Same pattern as the navigation icon, but routed through recheckZenryokuUser and
			// tracked under the same "navi" name.
			recheckZenryokuUser("navi", "");
			fi = null;
			break;
		case R.drawable.lx_menu_icon_myroute:				// マイルート
			fi = new FormItem("myroute");
			break;
		case R.drawable.lx_menu_icon_toolbox:		// ツールボックス
			fi = new FormItem("toolbox-top");
			break;
		case R.drawable.lx_menu_icon_setting:		// 設定
			fi = new FormItem("setting-top");
			break;
		case R.drawable.lx_menu_icon_remoteairconditioning:	// リモートエアコン
			fi = new FormItem("login-check");
			activityActionFlg = true;
			actionName = "remote_air_conditioner";
			break;
		case R.drawable.lx_menu_icon_charginginformation:	// 充電情報
			fi = new FormItem("login-check");
			activityActionFlg = true;
			actionName = "charge_information";
			break;
		case R.drawable.lx_menu_icon_apps://アプリ連携
			// Tracked under actionName; since the form action is not "login-check", the login
			// branches in gotoNextForm and prepareNextFormParams do not apply to it.
			fi = new FormItem("link-app");
			activityActionFlg = true;
			actionName = "link-app";
			break;
		default:
			// An id with no case opens nothing and records no tracking.
			fi = null;
			break;
		}

		// actionName takes priority, so a login-gated item is tracked under its target: tapping
		// the car finder records "car-finder-top", not "login-check".
		if(!actionName.isEmpty()) {
			TrackingHelper.trackClickAction(actionName);
		} else if(fi != null) {
			TrackingHelper.trackClickAction(fi.getAction());
		}

		if (fi != null) {
			gotoNextForm(fi);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored while the activity is loading.
		if (this.loading == true) {
			return;
		}
		int id = view.getId();
		hideKeyboard();
		// The list button finishes the activity, but the click still goes on to super.onClick so
		// the base handling runs too.
		if (id == R.id.ButtonList) {
			finish();				// リストで戻る
		}
		super.onClick(view);
	}

	/**
	 * bundleを生成、nextFormが持つ情報をセットする
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextForm) {
		Bundle b = super.prepareNextFormParams(nextForm);
		// lastAction reaches the bundle only for a login-check form opened from a menu tap;
		// clearing the flag on every call keeps a later navigation, such as a tab change, from
		// inheriting it.
		if (activityActionFlg && nextForm.getAction().equals("login-check")) {
			b.putString("lastAction", actionName);
		}
		activityActionFlg = false;

		// spot map header 制御
		Boolean spotMapHeaderVisible = (Boolean)nextForm.map.get(SPOT_MAP_HEADER_VISIBLE);
		// Boolean.TRUE.equals treats a missing key (null) as false, so every bundle carries the
		// header key explicitly, true only for the spot map item.
		if (Boolean.TRUE.equals(spotMapHeaderVisible)) {
			b.putBoolean("key_spot_map_header_visible", true);
		} else {
			b.putBoolean("key_spot_map_header_visible", false);
		}

		return b;
	}

	@Override
	protected void gotoNextForm(FormItem nextForm) {
		// タブ操作じゃない
		// リスト選択時
		// 機能がログインチェックが必要なもののとき
		if (!tabActionFlg && activityActionFlg && nextForm.getAction().equals("login-check")) {
			// Only for menu taps on login-gated items, never tab actions. If the target is already
			// authorized, it opens directly: actionName "mycar-setting" becomes
			// FormItem("mycar-setting"). Otherwise the login-check form opens and gets lastAction
			// in its bundle.
			if (AppMain.isAuthorizationChecked(actionName)) {
				// 認証済みの機能のとき
				super.gotoNextForm(new FormItem(actionName));
			} else {
				// それ以外
				super.gotoNextForm(nextForm);
			}
		} else {
			super.gotoNextForm(nextForm);
		}
	}

	/**
	 * グリッドビューを描画
	 */
	private void drawGridView() {
		// Looks the grid up again into a local variable rather than using the field set in
		// resetControls.
		GridView gridView = (GridView) super.findViewById(R.id.GridViewMenu);
		// Without a G-Book user no adapter is attached; the adapter's icon list would be empty in
		// that case anyway.
		if (AppMain.getGBookUser() != null) {
			gridView.setAdapter(mAdapter);
		}

		// 横画面の場合は一行当たり5列に
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Width greater than height counts as landscape and gets five columns; otherwise the
		// column count is left as the layout sets it.
		if (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay().getHeight()) {
			gridView.setNumColumns(5);
		}
		// Makes the grid redraw its cells from the current icon array.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter for the gridview.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext = null;						// コンテキスト
		/**
		 * Ordered drawable ids; an id is both the image shown and the identity onItemClick
		 * switches on. Stays null when there is no G-Book user.
		 */
		private Integer[] icons = null;							// アイコンリソース

		public ImageAdapter(Context c, Boolean owners, Boolean glinkContract, Boolean espo) {
			this.mContext = c;
			setIcons(owners, glinkContract, espo);
		}

		@Override
		public int getCount() {
			// A null icon list means an empty grid, so no taps can reach onItemClick.
			if (icons == null) {
				return 0;
			} else {
				return icons.length;
			}
		}

		@Override
		public Integer getItem(int position) {
			if (icons == null) {
				return null;
			} else {
				return icons[position];
			}
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions; onItemClick looks the icon up by position instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = null;
			// Reuses a recycled ImageView when the grid offers one and creates one only when none
			// is offered.
			if (convertView == null) {
				img = new ImageView(this.mContext);
			} else {
				img = (ImageView)convertView;
			}
			// Decodes the bitmap from resources on every call; nothing is cached between calls.
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), icons[position]);
			img.setImageBitmap(bitmap);
			img.setAdjustViewBounds(true);
			return img;
		}

		private void setIcons(Boolean owners, Boolean glinkContract, Boolean espo) {
			// Trace of the three flags that decide which icon set is built.
			Log4z.trace("### MenuTableActivity.setAdapter Owners: "+owners+" GLinkContract: "+glinkContract+" espo: "+espo);

			// With no G-Book user the icon list stays null, so the adapter reports no items.
			if (AppMain.getGBookUser() == null) {
				return;
			}
			// The version is only compared with "300"; a G-Book user here means user type "3".
			String versionNo = AppMain.getGBookUser().getGbmlVersion();
			boolean isGBookUser = AppMain.getGBookUser().getUserType().equals("3");

			// アイコンリソース
			if (owners) {
				// Owner lists are fixed arrays picked by four flags. Compared with the first list,
				// a "300" version drops the car finder, espo off drops hdn, and a non-G-Book user
				// drops app linking. Without the G-Link contract, info, car finder, car settings,
				// hdn and gmemory are all absent.
				if (glinkContract) {
					if (!versionNo.equals("300")) {
						if (espo) {
							// オーナーズ、コンタクトあり、G視点通信ありのアイコンリソース
							if(isGBookUser) {
								// G-Book利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_carfinder					// Let's Find MyCar
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_apps						// アプリ連携
										, R.drawable.lx_menu_icon_hdn						// 安らぎドライブ
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							} else {
								// G-BOOK未利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_carfinder					// Let's Find MyCar
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_hdn						// 安らぎドライブ
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							}
						} else {
							// オーナーズ、コンタクトあり、G視点アイコンなしのアイコンリソース
							if(isGBookUser) {
								// G-Book利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_carfinder					// Let's Find MyCar
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_apps						// アプリ連携
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							} else {
								// G-BOOK未利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_carfinder					// Let's Find MyCar
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							}
						}
					} else {
						// Same lists as the branch above, minus the car finder.
						if (espo) {
							// オーナーズ、コンタクトあり、GBML 300、G視点ありのアイコンリソース
							if(isGBookUser) {
								// G-Book利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_apps						// アプリ連携
										, R.drawable.lx_menu_icon_hdn						// 安らぎドライブ
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							} else {
								// G-BOOK未利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_hdn						// 安らぎドライブ
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							}
						} else {
							// オーナーズ、コンタクトあり、GBML 300、G視点なしのアイコンリソース
							if(isGBookUser) {
								// G-Book利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_apps						// アプリ連携
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							} else {
								// G-BOOK未利用者
								icons = new Integer[]{
										R.drawable.lx_menu_icon_info						// 安らぎ info
										, R.drawable.lx_menu_icon_mycarinfo					// マイカー info
										, R.drawable.lx_menu_icon_mycarset					// マイカー設定
										, R.drawable.lx_menu_icon_mydealer					// マイディーラー
										, R.drawable.lx_menu_icon_dsearch					// ディーラー検索
										, R.drawable.lx_menu_icon_lod						// オーナーズデスク
										, R.drawable.lx_menu_icon_navigation				// ゆっくりナビ
										, R.drawable.lx_menu_icon_agent						// 安らぎエージェント
										, R.drawable.lx_menu_icon_spot						// スポットマップ
										, R.drawable.lx_menu_icon_gmemory					// ユーザー辞書
										, R.drawable.lx_menu_icon_myroute					// マイルート
										, R.drawable.lx_menu_icon_toolbox					// ツールボックス
										, R.drawable.lx_menu_icon_setting					// 設定
								};
							}
						}
					}
				} else {
					// オーナーズ、コンタクトなしのアイコンリソース
					if(isGBookUser) {
						// G-Book利用者
						icons = new Integer[]{
								R.drawable.lx_menu_icon_mycarinfo						// マイカー info
								, R.drawable.lx_menu_icon_apps							// アプリ連携
								, R.drawable.lx_menu_icon_mydealer						// マイディーラー
								, R.drawable.lx_menu_icon_dsearch						// ディーラー検索
								, R.drawable.lx_menu_icon_lod							// オーナーズデスク
								, R.drawable.lx_menu_icon_navigation					// ゆっくりナビ
								, R.drawable.lx_menu_icon_agent							// 安らぎエージェント
								, R.drawable.lx_menu_icon_spot							// スポットマップ
								, R.drawable.lx_menu_icon_myroute						// マイルート
								, R.drawable.lx_menu_icon_toolbox						// ツールボックス
								, R.drawable.lx_menu_icon_setting						// 設定
						};
					} else {
						// G_BOOK未利用者
						icons = new Integer[]{
								R.drawable.lx_menu_icon_mycarinfo						// マイカー info
								, R.drawable.lx_menu_icon_mydealer						// マイディーラー
								, R.drawable.lx_menu_icon_dsearch						// ディーラー検索
								, R.drawable.lx_menu_icon_lod							// オーナーズデスク
								, R.drawable.lx_menu_icon_navigation					// ゆっくりナビ
								, R.drawable.lx_menu_icon_agent							// 安らぎエージェント
								, R.drawable.lx_menu_icon_spot							// スポットマップ
								, R.drawable.lx_menu_icon_myroute						// マイルート
								, R.drawable.lx_menu_icon_toolbox						// ツールボックス
								, R.drawable.lx_menu_icon_setting						// 設定
						};
					}
				}
			} else {
				// Non-owners get a list built step by step from the same flags, with no my-dealer
				// icon, and dealer search dropped when the contract form is "4". Example: version
				// not "300", not a G-Book user, espo off, form not "4" gives 13 icons, from info
				// through setting.
				List<Integer> icon_list = new ArrayList<Integer>();
				// オーナーズでないときのアイコンリソース
				icon_list.add(R.drawable.lx_menu_icon_info);							// 安らぎ info
				icon_list.add(R.drawable.lx_menu_icon_mycarinfo);						// マイカー info
				if (!versionNo.equals("300")) {
					icon_list.add(R.drawable.lx_menu_icon_carfinder);					// Let's Find MyCar
				}
				icon_list.add(R.drawable.lx_menu_icon_mycarset);						// マイカー設定
				if(isGBookUser) {
					// G-Book利用者
					icon_list.add(R.drawable.lx_menu_icon_apps);						// アプリ連携
				}
				if (espo) {
					icon_list.add(R.drawable.lx_menu_icon_hdn);							// 安らぎドライブ
				}
				if (!AppMain.getContractForm().equals("4")) {
					icon_list.add(R.drawable.lx_menu_icon_dsearch);						// ディーラー検索
				}
				icon_list.add(R.drawable.lx_menu_icon_lod);								// オーナーズデスク
				icon_list.add(R.drawable.lx_menu_icon_navigation);						// ゆっくりナビ
				icon_list.add(R.drawable.lx_menu_icon_agent);							// 安らぎエージェント
				icon_list.add(R.drawable.lx_menu_icon_spot);							// スポットマップ
				icon_list.add(R.drawable.lx_menu_icon_gmemory);							// ユーザー辞書
				icon_list.add(R.drawable.lx_menu_icon_myroute);							// マイルート
				icon_list.add(R.drawable.lx_menu_icon_toolbox);							// ツールボックス
				icon_list.add(R.drawable.lx_menu_icon_setting);							// 設定
				icons = icon_list.toArray(new Integer[icon_list.size()]);
			}

			// ライトプランの場合
			List<Integer> icon_list = new ArrayList<Integer>();
			// Every branch above assigns icons, so this pass always has a list; it only removes
			// entries and keeps their order. Example: the 16-icon owner list with a 3G plan loses
			// car settings and car finder, leaving 14.
			for(Integer id : icons) {
				switch (id) {
				case R.drawable.lx_menu_icon_mycarset:					// マイカー設定
				case R.drawable.lx_menu_icon_carfinder:					// Let's Find MyCar
					if(!AppMain.is3GPlan()) {
						icon_list.add(id);
					}
					break;
				case R.drawable.lx_menu_icon_mydealer:					// マイディーラー
				case R.drawable.lx_menu_icon_dsearch:					// ディーラー検索
					// My-dealer and dealer search are removed when either service-card flag is
					// set.
					if(!AppMain.isServiceCardLite3G() && !AppMain.isServiceCardNoLite3G()) {
						icon_list.add(id);
					}
					break;
				default:
					icon_list.add(id);
					break;
				}
			}
			icons = icon_list.toArray(new Integer[icon_list.size()]);
			// Appended after the filter, so these two icons are never removed by it and always
			// come last: a 14-icon list grows to 16, with remote air conditioning at position 14
			// and charging information at 15.
			if(AppMain.iseConnect19()) {
				// リモートエアコン、充電情報追加
				int iconsLength = icons.length;
				icons = Arrays.copyOf(icons, iconsLength+2);
				icons[iconsLength] = R.drawable.lx_menu_icon_remoteairconditioning;
				icons[iconsLength+1] = R.drawable.lx_menu_icon_charginginformation;
			}
		}
	}
}
