/*
 * Lists the points of a saved route: the vias stored under "receives" in the passed item come
 * first, then the destination itself, then a footer row. Tapping a point opens its detail screen.
 * The three buttons hand every point except the footer to the Zenryoku app, to the car navigation,
 * or to a free-navigation screen. The Zenryoku and car-navigation buttons first recheck the user's
 * status, and the matching doWith… callback then either starts the hand-off or opens a guide
 * screen.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

/**
 * マイルートの目的地・経由地一覧画面.
 * 経由地のあるマイルート (MyRouteConnector の "myroute-dest") の地点を並べ、ナビ・全力案内・フリーナビへ渡す。
 */
public class MyRouteDestActivity extends BaseFormActivity {

	/**
	 * 生成.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 一覧を生成する
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			// Intent.getExtras returns a copy, so the bundle holding the new list has to be put
			// back into the intent. If the intent has no extras at all, prepareFormData is not
			// called here and nothing is stored.
			intent.putExtras(bundle);
		}
		super.onCreate(savedInstanceState);
		// ボトムタブ表示
		setTabMenuBar(AppMain.getContractForm());
	}

	/**
	 * 経由地 ("receives")、目的地、フッターの順の一覧. 各地点は詳細画面 ("myroute-detail") へ.
	 * 
	 * @return 一覧
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		FormItem formItem = null;
		if (getIntent().getExtras() != null) {
			Bundle formParams = getIntent().getExtras().getBundle("formParams");
			if (formParams != null) {
				formItem = (FormItem) formParams.getSerializable("formItem");
			}
		}
		// Without extras, a "formParams" bundle or a "formItem" entry, the result is an empty list
		// with no footer row.
		if (formItem == null) {
			return formData;
		}

		// 経由地
		if (formItem.map.get("receives") != null) {
			// The vias keep their stored order ahead of the destination. For example, two vias
			// give the rows via1, via2, destination, footer.
			for (FormItem item : (ArrayList<FormItem>) formItem.map.get("receives")) {
				formData.add(newPoint(item));
			}
		}
		// 目的地
		formData.add(newPoint(formItem));

		// フッター
		formData.add(new FormItem(13, "idfooter", ""));
		return formData;
	}

	/**
	 * 地点の行を作成.
	 */
	private FormItem newPoint(FormItem item) {
		// Every point row gets action "myroute-detail" and icon 0. Only header, telno and location
		// are copied from the source map; any other map entries are not carried over.
		FormItem point = new FormItem(item.getId(), item.getValue(), item.getExtra(), "myroute-detail", 0);
		point.map.put("header", (String) item.map.get("header"));
		point.map.put("telno", (String) item.map.get("telno"));
		point.map.put("location", (String) item.map.get("location"));
		return point;
	}

	/**
	 * 次画面フォームパラメータ準備.
	 * 
	 * @param formItem
	 * @return Bundle
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle formParams = super.prepareNextFormParams(formItem);
		if (formItem.getAction().equals("myroute-detail")) {
			// 詳細画面の場合
			formParams.putSerializable("formItem", formItem);
		} else if (formItem.getAction().equals("free-navi-dest")) {
			// フリーナビには全地点 (フッター込み) を渡す
			formParams.putSerializable("formItemList", formData);
		}
		return formParams;
	}

	/** 画面項目表示. */
	@Override
	protected void resetControls() {
		super.resetControls();

		// 「ここへ行く（全力案内）」ボタンは全力案内がインストールされている場合のみ表示
		Button button = (Button) findViewById(R.id.ButtonGoHere);
		// The listener is attached even when the button ends up hidden.
		button.setOnClickListener(this);
		button.setVisibility(AppMain.isZenryokuAnnaiInstalled() ? View.VISIBLE : View.GONE);

		((Button) findViewById(R.id.ButtonGoHereNaviCar)).setOnClickListener(this);
		((Button) findViewById(R.id.ButtonGoHereFreeNavi)).setOnClickListener(this);
	}

	/** ボタンクリック処理. */
	@Override
	public void onClick(View v) {
		// While isProcessing is set, clicks are dropped before they reach the base handler.
		if (isProcessing) {
			return;
		}
		super.onClick(v);

		switch (v.getId()) {
		// 「ここへ行く（全力案内）」ボタン
		case R.id.ButtonGoHere:
			// "goHere" is the action string that doWithZenryokuStatus later matches; the empty
			// string is the unused param.
			recheckZenryokuUser("goHere", "");
			break;
		// 「カーナビ」ボタン
		case R.id.ButtonGoHereNaviCar:
			recheckNaviUser("goHere", "");
			break;
		// 「フリーナビ」ボタン
		case R.id.ButtonGoHereFreeNavi:
			gotoNextForm(new FormItem("free-navi-dest"));
			break;
		}
	}

	/**
	 * フッターを除いた全地点.
	 */
	private ArrayList<FormItem> points() {
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		// Stops one element short of the end to leave out the footer, which prepareFormData
		// appends last. For example, four rows (two vias, destination, footer) give three points,
		// and an empty formData gives an empty list.
		for (int i = 0; i < formData.size() - 1; i++) {
			list.add(formData.get(i));
		}
		return list;
	}

	/** 全力案内の状態による処理. */
	@Override
	protected void doWithZenryokuStatus(String action, String param) {
		super.doWithZenryokuStatus(action, param);
		if (action.equals("goHere")) {
			// A status of "0" starts Zenryoku with the points; any other status opens the
			// "zenryoku-guide" screen instead.
			if (AppMain.getZenryokuUser().getStatus().equals("0")) {
				runZenryoku(points());
			} else {
				gotoNextForm(new FormItem("zenryoku-guide"));
			}
		}
	}

	/** ナビの状態による処理. */
	@Override
	protected void doWithNaviStatus(String action, String param) {
		super.doWithNaviStatus(action, param);
		if (action.equals("goHere")) {
			// A value of "0" sends the points to the car as the destination; any other value opens
			// the "navi-guide" screen.
			if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, points());
			} else {
				gotoNextForm(new FormItem("navi-guide"));
			}
		}
	}
}
