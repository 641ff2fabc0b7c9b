/*
 * Edits vehicle-alert notification settings in two lists. The main list holds ordinary alert
 * types. A second option list holds the option_accoff and option_tenminutes items, and it is shown
 * only when the server returns them. The settings are fetched with async task "11002", where
 * result "011000" fills both lists; every other code shows an error and closes the screen. Radio
 * changes are matched to an item in either list by the group's tag, and the engine_started item
 * enables or disables every option row. The execute button saves nothing here: it opens the
 * "mycar-gsecurity-check" form and passes both lists through the bundle.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.net.MyCarSettingConnector;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * マイカー設定（車両異常通知設定）画面制御クラス
 * 
 */
public class MyCarSettingGSecurityActivity extends BaseFormActivity implements
		RadioGroup.OnCheckedChangeListener {

	/** 車両異常通知について */
	private Button buttonQuestionGSecurity = null;

	/** 通知先設定はこちらから */
	private Button buttonNoticePlaceSetup = null;

	/** 気づかないときには通知停止するボタン */
	private Button buttonCarelesslyNoticeStop = null;

	/** 行選択不可エンジン通知設定説明テキスト */
	private TextView textViewEngineHint = null;

	/** エンジン通知オプション設定リスト */
	private FormView mListViewEngineOption = null;
	
	/** エンジン通知オプション設定情報 */
	private ArrayList<FormItem> optionItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// メニューバーの状態制御を行う。
		setTabMenuBar(AppMain.getContractForm());
		// 車両異常通知設定状態取得
		getGSecuritySetupInfo();
	}

	/**
	 * コントロール初期化
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		// The empty adapter lets updateData call updateItems before data arrives. The option
		// section and its hint stay hidden until setSeruciryNoticeSetup finds option items.
		this.mListViewEngineOption = (FormView) findViewById(R.id.formBodyEngineOption);
		FormAdapter adapter = new FormAdapter(this,
				new ArrayList<FormItem>() {});
		mListViewEngineOption.setAdapter(adapter);
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutNoticeOptionEngine);
		layout.setVisibility(View.GONE);
		this.textViewEngineHint =  (TextView) findViewById(R.id.TextViewGSecurityEngineHint);
		this.textViewEngineHint.setVisibility(View.GONE);

		this.buttonQuestionGSecurity = (Button) findViewById(R.id.ButtonQuestionGSecurity);
		this.buttonQuestionGSecurity.setOnClickListener(this);
		this.buttonNoticePlaceSetup = (Button) findViewById(R.id.ButtonNoticePlaceSetup);
		this.buttonNoticePlaceSetup.setOnClickListener(this);
		this.buttonCarelesslyNoticeStop = (Button) findViewById(R.id.ButtonCarelesslyNoticeStop);
		this.buttonCarelesslyNoticeStop.setOnClickListener(this);
		// Stays hidden unless a careless_mail item arrives with value "ON".
		this.buttonCarelesslyNoticeStop.setVisibility(View.GONE);
		((Button) findViewById(R.id.ButtonGSecurityExecute))
				.setOnClickListener(this);
	}

	@Override
	protected void updateData() {
		// Besides the inherited refresh of the main list, this pushes the current optionItems into
		// the option list.
		super.updateData();
		if (this.mListViewEngineOption != null) {
			((FormAdapter) mListViewEngineOption.getAdapter())
					.updateItems(optionItems);
		}
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle bundle = super.prepareNextFormParams(formItem);
		// Only the confirmation form receives the lists. Items from both adapters are gathered in
		// display order under "formItemList" and "formItemOptionList", so that form sees the radio
		// states as currently edited.
		if (formItem.getAction().equals("mycar-gsecurity-check")) {
			// 選択中状態の車両異常通知設定情報一式の受け渡し
			// 車両異常通知設定情報(全項目)
			FormAdapter adapter = ((FormAdapter) mListView.getAdapter());
			// 非選択時無効となる車両異常通知設定情報リスト
			FormAdapter adapterChild = ((FormAdapter) mListViewEngineOption
					.getAdapter());

			ArrayList<FormItem> list = new ArrayList<FormItem>();
			ArrayList<FormItem> list_opt = new ArrayList<FormItem>();
			for (int i = 0; i < adapter.getCount(); i++) {
				FormItem item = (FormItem) adapter.getItem(i);
				list.add(item);
			}
			for (int i = 0; i < adapterChild.getCount(); i++) {
				FormItem item = (FormItem) adapterChild.getItem(i);
				list_opt.add(item);
			}
			bundle.putSerializable("formItemList", list);
			bundle.putSerializable("formItemOptionList", list_opt);
		}
		return bundle;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (loading)
			return;
		FormAdapter adapter = ((FormAdapter) mListView.getAdapter());
		FormAdapter adapterChild = ((FormAdapter) mListViewEngineOption
				.getAdapter());

		// The radio group's tag holds the item id; the main list is searched first and the option
		// list only if no main item matched.
		String strTag = group.getTag().toString();
		boolean mFlg = true;
		FormItem formItem = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			formItem = (FormItem) adapter.getItem(i);
			if (formItem.getId().equals(strTag)) {
				mFlg = false;
				break;
			}
		}
		if (mFlg) {
			for (int i = 0; i < adapterChild.getCount(); i++) {
				formItem = (FormItem) adapterChild.getItem(i);
				if (formItem.getId().equals(strTag)) {
					break;
				}
			}
		}
		String typeCode = (String) formItem.map.get("typecode");
		// When engine_started is turned off, every option row is made non-editable and forced off.
		// When it is turned on, they only become editable again and keep their current off state
		// until changed.
		if ((typeCode != null) && typeCode.equals("engine_started")) {
			// エンジン通知制御
			boolean editable = true;
			if (checkedId == R.id.RadioButtonOn) {
				formItem.setRadioOn("radioCheckOn");
			} else {
				formItem.setRadioOn("radioCheckOff");
				editable = false;
			}
			// エンジン通知有無設定変更により非選択時無効となる車両異常通知設定を変更処理
			for (int i = 0; i < adapterChild.getCount(); i++) {
				formItem = (FormItem) adapterChild.getItem(i);
				formItem.setEditable(editable);
				if (!editable) {
					formItem.setRadioOn("radioCheckOff");
				}
				// Redraws the option list so the new editable and checked states appear.
				mListViewEngineOption.invalidateViews();
			}
		} else {
			if (checkedId == R.id.RadioButtonOn) {
				formItem.setRadioOn("radioCheckOn");
			} else {
				formItem.setRadioOn("radioCheckOff");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (isProcessing)
			return; 
		super.onClick(v);
		FormItem formItem = null;
		int id = v.getId();
		if (id == R.id.ButtonGSecurityExecute) { // 設定する
			// Opens the confirmation form; that form receives the lists from
			// prepareNextFormParams.
			formItem = new FormItem("mycar-gsecurity-check");
		} else if (id == R.id.ButtonQuestionGSecurity) { // 車両異常通知について
			formItem = new FormItem("mycar-gsecurity-explain");
		} else if (id == R.id.ButtonNoticePlaceSetup) { // 通知先設定はこちらから
			if (HttpConnector.getInstance().getDataDirection().equals("1")) {
				formItem = new FormItem("supportAddress-app");
			} else {
				formItem = new FormItem("supportAddress");
			}
		} else if (id == R.id.ButtonCarelesslyNoticeStop) { // 気づかないときには通知停止する
			// Uses the same data-direction rule as the destination button: "1" selects the app
			// variant.
			if (HttpConnector.getInstance().getDataDirection().equals("1")) {
				formItem = new FormItem("mycar-gsecurity-careless-app");
			} else {
				formItem = new FormItem("mycar-gsecurity-careless");
			}
		}
		if (formItem != null) {
			gotoNextForm(formItem);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.buttonQuestionGSecurity = null;
		this.buttonNoticePlaceSetup = null;
		this.buttonCarelesslyNoticeStop = null;
		this.textViewEngineHint = null;
	}

	/**
	 * ============================
	 * 車両異常通知設定状態取得エンジン ============================
	 */
	private void getGSecuritySetupInfo() {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what == 0 carries the response text in msg.obj; any other value finishes the
				// activity.
				if (msg.what == 0) {
					ArrayList<FormItem> ml = new ArrayList<FormItem>();
					String code = MyCarSettingConnector.getInstance()
							.receiveGetMyCarGSecurity((String) msg.obj, ml);
					// 車両異常通知設定情報を表示する
					if (code.equals("011000")) {
						setSeruciryNoticeSetup(ml);
					} else if (code.equals("211000") || code.equals("211001") || code.equals("211002") || code.equals("211003")) {
						int id = DialogFactory.getErrMeg(code);
						handleError(id);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				} else {
					finish();
				}
			}
		};
		// 車両異常通知設定情報取得
		AsyncTaskManager asyncTask = new AsyncTaskManager(this, "11002",
				callback);
		asyncTask.execute(new String[0]);
	}

	/**
	 * 共通エラーダイアログ表示
	 * 
	 * @param id
	 *            メッセージID
	 */
	private void handleError(int id) {
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, callback);
	}

	/**
	 * 車両異常通知設定情報を表示
	 * 
	 * @param ml 情報
	 */
	private void setSeruciryNoticeSetup(ArrayList<FormItem> ml) {
		// 車両異常通知設定全項目情報
		ArrayList<FormItem> formItem = new ArrayList<FormItem>();
		// option_accoff の設定情報
		FormItem engineItem = null;
		// option_tenminutes の設定情報
		FormItem carelessItem = null;
		optionItems = new ArrayList<FormItem>();
		// 画面密度取得
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 行高さ(密度)
		int rowHeight = (int)(44 * metrics.scaledDensity);
		// 行高さ追加分(密度)
		int rowAddHeight = (int)(10 * metrics.scaledDensity);
		int height = 0; // 全項目高さ
		int height_opt = 0; // 選択項目高さ

		String typeCode;
		String typeValue;
		for (FormItem i : ml) {
			String title = i.getValue();
			// typecode, typevalue and datetime must all be present in each parsed item's map,
			// since toString is called on each.
			typeCode = i.map.get("typecode").toString();
			typeValue = i.map.get("typevalue").toString();
			String datetime = i.map.get("datetime").toString();
			FormItem item = new FormItem(14, typeCode, title, "", "", false,
					true);
			item.map.put("typecode", typeCode);
			item.map.put("typevalue", typeValue);
			item.map.put("datetime", datetime);
			// Only a careless_mail item with value "ON" reveals the stop button; nothing here
			// hides it again.
			if (typeCode.equals("careless_mail")) {
				if (typeValue.equals("ON")) {
					this.buttonCarelesslyNoticeStop.setVisibility(View.VISIBLE);
				}
			}

			// SUSPEND is shown as on, and any value other than ON or SUSPEND as off.
			if (typeValue.equals("ON") || typeValue.equals("SUSPEND")) { // ON
																			// or
																			// Suspend
				item.setRadioOn("radioCheckOn");
			} else { // OFF
				item.setRadioOn("radioCheckOff");
			}

			// The two option types are kept out of formData and placed in the option list below;
			// every other type goes to the main list and adds to its height.
			if (typeCode.equals("option_accoff")) {
				engineItem = item;
			} else if (typeCode.equals("option_tenminutes")) {
				carelessItem = item;
			} else {
				formItem.add(item);
				int len = 0;
				try {
					// Row height is estimated from the title's Shift_JIS byte length: (len + 19) /
					// 20 rounds up to 20-byte lines. A 30-byte title gives 49 / 20 = 2 lines. With
					// scaledDensity 2.0 that adds 88 + 1 * 20 + 1 = 109 pixels.
					len = title.getBytes("SJIS").length;
				} catch (UnsupportedEncodingException e) {
					// If the encoding fails, len stays 0, so lines is 0 and the row adds rowHeight
					// - rowAddHeight + 1.
					Log4z.fatal(e,
							"MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
				}
				len = len + 19;
				int lines = len / 20;
				height += rowHeight + (lines - 1) * rowAddHeight + 1;
			}
		}
		// ListView高さ調整(全項目)
		mListView.getLayoutParams().height = height + 4;
		mListView.setFooterDividersEnabled(false);
		mListView.requestLayout();
		
		// エンジン通知オプションがある場合のみ表示
		if ((engineItem != null) || (carelessItem != null)) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutNoticeOptionEngine);
			layout.setVisibility(View.VISIBLE);
			if (engineItem != null) {
				optionItems.add(engineItem);
				int len = 0;
				try {
					len = engineItem.getValue().getBytes("SJIS").length;
				} catch (UnsupportedEncodingException e) {
					Log4z.fatal(e,
							"MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
				}
				len = len + 19;
				int lines = len / 20;
				height_opt += rowHeight
						+ (lines - 1) * rowAddHeight + 1;
			}
			if (carelessItem != null) {
				optionItems.add(carelessItem);
				// The engine hint text is shown only when an option_tenminutes item exists.
				this.textViewEngineHint.setVisibility(View.VISIBLE);
				int len = 0;
				try {
					len = carelessItem.getValue().getBytes("SJIS").length;
				} catch (UnsupportedEncodingException e) {
					Log4z.fatal(e,
							"MyCarSettingGSecurityActivity.setSeruciryNoticeSetup");
				}
				len = len + 19;
				int lines = len / 20;
				// Same line estimate as above, but this row adds no extra pixel.
				height_opt += rowHeight + (lines - 1) * rowAddHeight;
			}
			// ListView高さ調整(選択項目)
			mListViewEngineOption.getLayoutParams().height = height_opt + 4;
			mListViewEngineOption.setFooterDividersEnabled(false);
			mListViewEngineOption.requestLayout();
		}

		// 値を更新
		formData = formItem;
		// Replacing formData before updateData refreshes the main list, and the override also
		// loads optionItems into the option list.
		updateData();

	}
}
