/*
 * Builds the car detail screen from two sources: vehicle fields read from AppMain, and driving
 * figures passed in the "formParams" bundle as parallel TYPE, TYPE_NAME and DATA arrays plus
 * DATETIME. onCreate first fills a car-info list, and mycarInfo_updateData loads it into
 * carInfoListView. Only then does setDrivingMonitorInfo replace the shared formData field with
 * driving rows and load those into mListView through drivingMonitorInfo_updateData. The order
 * matters because both update methods read formData; swapping them would put the same rows into
 * both lists. resetControls hides the outer layout, and onCreate shows it again once both lists
 * are filled.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;

/**
 * マイカー情報詳細画面の処理を行うクラスです。<br/>
 *
 */
public class MyCarInfoDetailActivity
	extends BaseFormActivity
{
	/**
	 * Type codes matched against entries of the TYPE array; under eConnect19, rows with RAGE,
	 * FUGAGE, AFFC or TOFC are left out.
	 */
	static final String STR_RAGE = "RAGE";								//ガソリン推定航続可能距離
	/**
	 * When a RAGE row carries exactly this value, the row shows the refuel message instead of the
	 * number.
	 */
	static final String STR_RAGE_65535 = "65535";						//ガソリン推定航続可能距離 65535
	static final String STR_FUGAGE = "FUGAGE";							//平均燃費
	static final String STR_AFFC = "AFFC";								//燃料消費率（累計平均）
	static final String STR_TOFC = "TOFC";								//現在燃料消費量

	/** 走行情報表示レイアウト */
	private LinearLayout drivingMonitorInfoLinearLayout = null;

	/** 走行情報_データ取得日時 */
	private TextView detectionTimeTmt2TextView = null;

	/** 上段のレイアウト */
	private LinearLayout detailedInfoLinearLayout = null;

	/** 走行情報タイプ配列 */
	private String[] arrType = null;

	/** 走行情報タイプName配列 */
	private String[] arrTypeName = null;

	/** 走行情報データ配列 */
	private String[] arrData = null;

	/** データ取得日時 */
	private String strDetectionTime = "";

	/** 走行情報_行数 */
	private int drivingMonitorInfoLineCount = 0;

	/** マイカー情報_行数 */
	private int carInfoLineCount = 0;

	/** マイカー情報_表示リスト */
	protected ListView carInfoListView = null;

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Car-info rows. Each field is added only when it is non-null, non-empty and not "-", and
		// carInfoLineCount counts the rows added so the list height can be sized.
		ArrayList<FormItem> manageSettingFormData = new ArrayList<FormItem>();

		super.onCreate(savedInstanceState);

		// GL契約状態を取得
		if ((this.contractStatus == null) || (this.contractStatus.equals(""))) {
			this.contractStatus = AppMain.getContractForm();
		}

		this.setTabMenuBar(this.contractStatus);
		
		// Bundleパラメータ取得
		Bundle bundle = getIntent().getExtras().getBundle("formParams");

		// Without the bundle, the driving arrays stay null and strDetectionTime stays empty, so
		// setDrivingMonitorInfo hides the driving section.
		if (bundle != null) {
			this.strDetectionTime = bundle.getString("DATETIME");
			this.arrType = bundle.getStringArray("TYPE");
			this.arrTypeName = bundle.getStringArray("TYPE_NAME");
			this.arrData = bundle.getStringArray("DATA");
		}

		// 車種名
		String carModel =  AppMain.getcarName();
		if (carModel != null && !carModel.equals("") && !carModel.equals("-")) {
			FormItem item = new FormItem(24, "id0", AppMain.getcarName());
			item.map.put("header", getString(R.string.form_msg_car_name));
			manageSettingFormData.add(item);
			carInfoLineCount++;
		}

		// 登録番号
		String registrationNumber = AppMain.getregNo();
		if (registrationNumber != null && !registrationNumber.equals("") && !registrationNumber.equals("-")) {
			FormItem item = new FormItem(24, "id1", AppMain.getregNo());
			item.map.put("header", getString(R.string.form_msg_reg_no));
			manageSettingFormData.add(item);
			carInfoLineCount++;
		}

		// 型式
		String typeCode = AppMain.getsalType();
		if (typeCode != null && !typeCode.equals("") && !typeCode.equals("-")) {
			FormItem item = new FormItem(24, "id2", AppMain.getsalType());
			item.map.put("header", getString(R.string.form_msg_scl_type));
			manageSettingFormData.add(item);
			carInfoLineCount++;
		}

		// 車検満了日
		String vehicleInsDate = AppMain.getmotExpDate();
		if (vehicleInsDate != null && !vehicleInsDate.equals("") && !vehicleInsDate.equals("-")) {
			FormItem item = new FormItem(24, "id3", AppMain.getmotExpDate());
			item.map.put("header", getString(R.string.form_msg_mot_exp_date));
			manageSettingFormData.add(item);
			carInfoLineCount++;
		}

		// マイカー情報部分を表示するかどうかセット
		LinearLayout carInfoLayout = (LinearLayout)findViewById(R.id.LinearLayoutCarInfo);
		// formData is assigned only when at least one field passed; with none, the section is
		// removed with GONE and formData is left as it was.
		if (carInfoLineCount > 0) {
			carInfoLayout.setVisibility(android.view.View.VISIBLE);
			this.formData = manageSettingFormData;
		} else {
			carInfoLayout.setVisibility(android.view.View.GONE);
		}

		// eConnect19の場合の文言を表示するかどうかセット
		TextView TextView01 = (TextView)findViewById(R.id.TextView01);
		if (AppMain.iseConnect19()) {
			TextView01.setVisibility(android.view.View.VISIBLE);
		} else {
			TextView01.setVisibility(android.view.View.GONE);
		}

		// Must run before setDrivingMonitorInfo, which overwrites formData with the driving rows.
		mycarInfo_updateData();

		setDrivingMonitorInfo();

		// Shows the whole section only after both lists are populated, so the user never sees a
		// partly filled screen.
		if (detailedInfoLinearLayout != null) {
			detailedInfoLinearLayout.setVisibility(android.view.View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls()
	{
		super.resetControls();

		// Layout View Key
		detailedInfoLinearLayout = (LinearLayout)findViewById(R.id.LinearLayoutMyCarInfo);
		// Hidden while the lists are still empty; onCreate makes it visible again at its end.
		if (detailedInfoLinearLayout != null) {
			detailedInfoLinearLayout.setVisibility(android.view.View.INVISIBLE);
		}

		// 走行情報表示レイアウト
		drivingMonitorInfoLinearLayout = (LinearLayout)findViewById(R.id.LinearLayoutDrivingMonitorInfo);

		// データ取得日時
		detectionTimeTmt2TextView = (TextView)findViewById(R.id.TextViewDetectionTimeTmt2);

		// マイカー情報 表示リスト
		carInfoListView = (FormView) findViewById(R.id.formBodyCarInfo);
		if (carInfoListView != null) {
			// Starts the car-info list with an empty adapter; mycarInfo_updateData later casts the
			// adapter to FormAdapter and replaces its items.
			FormAdapter adapter = new FormAdapter(this, new ArrayList<FormItem>() {
			});
			carInfoListView.setAdapter(adapter);
		}
	}

	/*
	 * (Javadoc なし)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		// Layout View Key
		drivingMonitorInfoLinearLayout = null;
		detectionTimeTmt2TextView = null;
		detailedInfoLinearLayout = null;
		carInfoListView = null;
	}

	/**
	 * マイカー情報のデータを領域に表示します。
	 */
	private void mycarInfo_updateData()
	{
		if ((this.carInfoListView != null) && (this.formData != null)) {
			((FormAdapter)this.carInfoListView.getAdapter()).updateItems(this.formData);
			this.carInfoListView.setFooterDividersEnabled(false);
		}

		// リストの高さを設定
		TypedValue typedValue = new TypedValue();
		this.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
		TypedValue.coerceToString(typedValue.type, typedValue.data);

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Per-row height is the theme's listPreferredItemHeight less 15dp, multiplied by the row
		// count, plus 2 px per row. For example, a 128 px item height at density 2.0 gives 128 -
		// 30 = 98 px; for 3 rows that is 294 + 6 = 300 px.
		float height = typedValue.getDimension(metrics) - (15 * metrics.density);

		height *= carInfoLineCount;

		this.carInfoListView.getLayoutParams().height = (int)height + (carInfoLineCount * 2);
		this.carInfoListView.requestLayout();
	}

	/**
	 * 走行情報を表示します
	 */
	private void setDrivingMonitorInfo()
	{
		ArrayList<FormItem> manageSettingFormData = new ArrayList<FormItem>();

		// Hides the section only when all three arrays are absent; a partial set falls through to
		// the length check below, which returns without changing visibility.
		if ((this.arrTypeName == null) && (this.arrType == null) && (this.arrData == null)) {
			// 走行情報が存在しない場合は表示しない
			if (this.drivingMonitorInfoLinearLayout != null) {
				this.drivingMonitorInfoLinearLayout.setVisibility(android.view.View.GONE);
			}
			return;
		}

		// データ取得日時が存在しない場合は表示しない
		if (this.strDetectionTime == null || this.strDetectionTime.equals("")) {
			if (this.drivingMonitorInfoLinearLayout != null) {
				this.drivingMonitorInfoLinearLayout.setVisibility(android.view.View.GONE);
			}
			return;
		}

		// GL契約状態取得
		if (!AppMain.hasGLinkContract()) {
			// 画面非表示
			if (this.drivingMonitorInfoLinearLayout != null) {
				this.drivingMonitorInfoLinearLayout.setVisibility(android.view.View.GONE);
			}
			return;
		}

		// Accounts without a G-Link contract, or on the 3G plan, never see the driving section,
		// even if data was passed in.
		if (AppMain.is3GPlan()) {
			// GL契約状態 3G
			// 画面非表示
			if (this.drivingMonitorInfoLinearLayout != null) {
				this.drivingMonitorInfoLinearLayout.setVisibility(android.view.View.GONE);
			}
			return;
		}

		int maxCount = 0;			//ループ最大値
		// The three arrays are read with a shared index, so they must all exist and have equal
		// lengths; otherwise nothing is shown.
		if (	(this.arrType != null && this.arrTypeName != null && this.arrData != null)
			&& 	(this.arrType.length == this.arrTypeName.length)
			&& 	(this.arrTypeName.length == this.arrData.length))
		{
			maxCount = this.arrType.length;
		} else {
			return;
		}

		if (maxCount == 0) {
			return;
		}

		String notAbleToDetectMsg = String.valueOf(this.getResources().getText(R.string.form_msg_not_able_to_detect));

		for (int i = 0; i < maxCount; i++) {
			String strType = this.arrType[i];
			String strTypeName = this.arrTypeName[i];
			String strData = this.arrData[i];
			int intItemType = 24;
			FormItem item = null;

			// データ中「測定不能」
			if (strData.equals(notAbleToDetectMsg) == true) {
				String value = (String)this.getResources().getText(R.string.form_msg_not_able_to_detect);
				item = new FormItem(intItemType, "id" + i, value);
			} else {
				//「燃料補給」
				if (strType.equals(STR_RAGE) && strData.equals(STR_RAGE_65535)) {
					String value = this.getString(R.string.form_msg_supply_with_oil);
					item = new FormItem(intItemType, "id" + i, value);
				} else {
					//すべて NUMBER ITEM 表示
					if (strType.equals(STR_FUGAGE)) {
						// FUGAGE rows get item type 23; every other row keeps 24.
						intItemType = 23;
						item = new FormItem(intItemType, "id" + i, strData);
					} else {
						item = new FormItem(intItemType, "id" + i, strData);
					}
				}
			}

			// Under eConnect19 the four fuel-related types are built but never added. If the data
			// holds only those, drivingMonitorInfoLineCount stays 0 and the section is not made
			// visible.
			if (AppMain.iseConnect19()) {
				// FUGAGE AFFC RAGE TOFC の場合表示しない
				if (strType.equals(STR_FUGAGE) || strType.equals(STR_AFFC) || strType.equals(STR_RAGE) || strType.equals(STR_TOFC)) {
					// do nothing
				} else {
					item.map.put("header", strTypeName);
					manageSettingFormData.add(item);
					this.drivingMonitorInfoLineCount++;
				}
			} else {
				// 全項目表示
				item.map.put("header", strTypeName);
				manageSettingFormData.add(item);
				this.drivingMonitorInfoLineCount++;
			}
		}

		// データ取得日セット
		if (this.detectionTimeTmt2TextView != null) {
			this.detectionTimeTmt2TextView.setText(this.strDetectionTime);
		}

		if (this.drivingMonitorInfoLinearLayout != null && this.drivingMonitorInfoLineCount > 0) {
			this.drivingMonitorInfoLinearLayout.setVisibility(android.view.View.VISIBLE);
		}

		// Replaces the car-info rows in the shared formData; mycarInfo_updateData has already used
		// them.
		this.formData = manageSettingFormData;
		drivingMonitorInfo_updateData();
	}


	/**
	 * 走行情報のデータを領域に表示します。
	 */
	private void drivingMonitorInfo_updateData()
	{
		if ((mListView != null) && (this.formData != null)) {
			((FormAdapter)mListView.getAdapter()).updateItems(this.formData);
			mListView.setFooterDividersEnabled(false);

			// リストの高さを設定
			TypedValue typedValue = new TypedValue();
			this.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			TypedValue.coerceToString(typedValue.type, typedValue.data);

			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float height = typedValue.getDimension(metrics) - (15 * metrics.density);

			// Same sizing as mycarInfo_updateData but counted by driving rows: for example, 98 px
			// per row for 4 rows gives 392 + 8 = 400 px.
			height *= this.drivingMonitorInfoLineCount;


			mListView.getLayoutParams().height = (int)height + (this.drivingMonitorInfoLineCount * 2);
			mListView.requestLayout();

		}
	}


}
