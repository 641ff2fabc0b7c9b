/*
 * Fetches the car's health-check data in the background and lays it out in two parts: a warning
 * list in mListView, and a report section built by inflating one row view per entry into
 * reportLinearLayout. getHealthCheckReport starts an AsyncTaskManager request. Its Handler parses
 * the response through MyCarInfoConnector into arrWarnin and a local report list. On result code
 * "010000" it calls setWarning, then setReport, then reveals the layout; otherwise it shows an
 * error dialog that closes the screen. Tapping a warning opens the warning-info screen with its
 * name, date and advice. Tapping a report row's question button opens the explanation screen for
 * that group, using the names setReport stored in mapKbnName.
 */
package jp.co.alridor.smartGLINK.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.MyCarInfoConnector;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * マイカー情報・警告情報表示画面の処理を行うクラスです。<br/>
 *
 */
public class MyCarInfoHealthCheckReportActivity
	extends BaseFormActivity
{
	/**
	 * Extra keys for the warning-info screen, filled in the list click listener from the tapped
	 * warning.
	 */
	private static final String WARNING_NAME = "WARNING_NAME";			//警告名称
	private static final String UPDATE_DATE = "UPDATE_DATE";			//更新日
	private static final String WARNING_ADVICE = "WARNING_ADVICE";		//診断アドバイス
	/**
	 * Result codes shown with the yellow icon and red advice text. The code is compared with each
	 * comma-separated entry of this string.
	 */
	private static final String DECISION_RESULT = "1,2,A,B,C,D";		//判定コード


	/** ヘルスチェックレイアウト */
	private LinearLayout healthCheckReportLinearLayout = null;
	
	/** 警告レイアウト */
	private TextView warningTextView = null;

	/** 診断レイアウト */
	private LinearLayout reportLinearLayout = null;

	/** 診断レイアウト */
	private TextView reportTextView = null;
	
	/** 警告リスト */
	ArrayList<FormItem> arrWarnin = null;

	/** 警告行数 */
	private int warningLineCount = 0;

	/** マイカー情報ヘルスチェック・遠隔診断_表示リスト */
	protected ListView remoteCheckListView = null;

	/** 区分ID,区分名称 */
	private Map<String, String> mapKbnName = null;

	// ---------------------------------
	// Public Method.
	// ---------------------------------

	/*
	 * (Javadoc なし)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// GL契約状態を取得
		if ((this.contractStatus == null) || (this.contractStatus.equals(""))) {
			this.contractStatus = AppMain.getContractForm();
		}
		
		this.setTabMenuBar(this.contractStatus);
		
		// ヘルスチェック情報取得
		getHealthCheckReport();
	}

	/*
	 * (Javadoc なし)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#resetControls()
	 */
	@Override
	protected void resetControls()
	{
		super.resetControls();
		
		// Layout View Key
		healthCheckReportLinearLayout = (LinearLayout)findViewById(R.id.LinearLayoutHealthCheckReport);
		if (healthCheckReportLinearLayout != null) {
			// Kept invisible until the response has been parsed and both parts are filled.
			healthCheckReportLinearLayout.setVisibility(android.view.View.INVISIBLE);
		}
		
		warningTextView = (TextView)findViewById(R.id.TextViewWarning);
		reportLinearLayout = (LinearLayout)findViewById(R.id.LinearLayoutReport);
		reportTextView = (TextView)findViewById(R.id.TextViewReport);

		// リモートチェック リスト
		remoteCheckListView = (FormView)findViewById(R.id.formBodyRemoteCheck);
	}

	/*
	 * (Javadoc なし)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Layout View Key
		healthCheckReportLinearLayout = null;
		reportLinearLayout = null;
		warningTextView = null;
		reportTextView = null;
		mapKbnName = null;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#prepareNextFormParams(jp.co.alridor.smartGLINK.form.FormItem)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {

		Bundle params = super.prepareNextFormParams(formItem);

		// 解説画面遷移時のパラメータ設定
		if (formItem.getAction().equals("mycar-health-check-explain")) {
			// 解説文書キー 解説文表示画面遷移
			params.putSerializable("formItem", formItem);
		}

		// For the explain action, the whole FormItem is passed on, including the groupId and
		// groupName that onClick put into its map.
		return params;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		FormItem formItem = null;

		// Each question button carries its report entry's group ID as its tag, set in setReport.
		// The display name is looked up in mapKbnName, which setReport filled for the same IDs.
		if (v.getId() == R.id.ButtonQuestion) {
			String groupId = (String)v.getTag();
			String groupName = mapKbnName.get(groupId);

			formItem = new FormItem("mycar-health-check-explain");
			formItem.map.put("groupId", groupId);
			formItem.map.put("groupName", groupName);
		}

		if (formItem != null) {
			gotoNextForm(formItem);
		}
	}

	/**
	 * ヘルスチェック情報を取得します。
	 */
	private void getHealthCheckReport()
	{
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				String resultCode = null;

				// Case 0 carries the response body in msg.obj; cases 1 and 3 close the screen;
				// other values are ignored.
				switch (msg.what) {
					case 0:

						// arrWarnin is a field because setWarning and the click listener in
						// updateData both read it after this handler returns; the report list is
						// needed only by setReport.
						arrWarnin = new ArrayList<FormItem>();
						ArrayList<FormItem> arrReport = new ArrayList<FormItem>();

						// 受信データの読込処理
						MyCarInfoConnector conn = MyCarInfoConnector.getInstance();
						resultCode = conn.receiveGetHealthCheckReport((String)msg.obj, arrWarnin, arrReport);

						// Only this result code leads to display; any other opens the default
						// error dialog, and dismissing it finishes the activity.
						if (resultCode.equals("010000")) {
							// 警告表示
							setWarning();

							// 遠隔検査表示
							setReport(arrReport);

							if (healthCheckReportLinearLayout != null) {
								// ヘルスチェック情報部分を表示
								healthCheckReportLinearLayout.setVisibility(android.view.View.VISIBLE);
							}
						}
						else {
							handleError(R.string.dlg_msg_error_default);
						}

						break;

					case 1:
					case 3:
						finish();
						break;

					default:
						break;
				}
			}
		};

		// ヘルスチェック情報取得リクエスト実行
		AsyncTaskManager task = new AsyncTaskManager(MyCarInfoHealthCheckReportActivity.this, "10004", handler);
		// The request runs in the background, and its results reach the handler above on the
		// thread that created that handler.
		task.execute();
	}

	/**
	 * エラーメッセージを表示します。
	 *
	 * @param iMessageId 表示するメッセージID
	 */
	private void handleError(int iMessageId)
	{
		// The dialog's handler finishes the activity when it receives a message, so an error
		// always ends on leaving this screen.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR, iMessageId, handler);
	}

	/**
	 * 警告情報を表示します。
	 *
	 */
	private void setWarning()
	{
		// 表示リストセット
		ArrayList<FormItem> manageSettingFormData = new ArrayList<FormItem>();

		// Empty or missing warnings produce a single placeholder row with the no-warning message.
		if (this.arrWarnin != null && this.arrWarnin.size() > 0) {

			int iCount = this.arrWarnin.size();
			FormItem item = null;

			// アイコンIDリストセット
			Map<String, Integer> iconIdMap = new HashMap<String, Integer>();
			// Icon keys are lowercase and the IDs from the data are lowercased before lookup, so
			// "WBERA003" finds the wbera003 drawable.
			iconIdMap.put("noimage", R.drawable.lx_icon_warning_noimage);
			iconIdMap.put("wbera001", R.drawable.lx_icon_warning_wbera001);
			iconIdMap.put("wbera002", R.drawable.lx_icon_warning_wbera002);
			iconIdMap.put("wbera003", R.drawable.lx_icon_warning_wbera003);
			iconIdMap.put("wbera004", R.drawable.lx_icon_warning_wbera004);
			iconIdMap.put("wbera005", R.drawable.lx_icon_warning_wbera005);
			iconIdMap.put("wbera006", R.drawable.lx_icon_warning_wbera006);
			iconIdMap.put("wbera007", R.drawable.lx_icon_warning_wbera007);
			iconIdMap.put("wbera008", R.drawable.lx_icon_warning_wbera008);
			iconIdMap.put("wbera009", R.drawable.lx_icon_warning_wbera009);
			iconIdMap.put("wbera010", R.drawable.lx_icon_warning_wbera010);
			iconIdMap.put("wbera011", R.drawable.lx_icon_warning_wbera011);
			iconIdMap.put("wbera012", R.drawable.lx_icon_warning_wbera012);
			iconIdMap.put("wbera013", R.drawable.lx_icon_warning_wbera013);
			iconIdMap.put("wbera014", R.drawable.lx_icon_warning_wbera014);
			iconIdMap.put("wbera015", R.drawable.lx_icon_warning_wbera015);
			iconIdMap.put("wbera016", R.drawable.lx_icon_warning_wbera016);
			iconIdMap.put("wbera017", R.drawable.lx_icon_warning_wbera017);
			iconIdMap.put("wbera018", R.drawable.lx_icon_warning_wbera018);
			iconIdMap.put("wbera019", R.drawable.lx_icon_warning_wbera019);
			iconIdMap.put("wbera020", R.drawable.lx_icon_warning_wbera020);

			// 日時順ソート
			for (int i=0; i<iCount-1; i++) {
				// Bubble sort that swaps neighbours when the earlier date string compares lower,
				// giving descending string order. For example, A, C, B becomes C, A, B and then C,
				// B, A in the first pass.
				for (int j=1; j<iCount-i; j++) {
					FormItem itemTmp = null;
					String strDate1 = this.arrWarnin.get(j-1).getMyCarInfoDate();
					String strDate2 = this.arrWarnin.get(j).getMyCarInfoDate();
					if (strDate1.compareTo(strDate2) < 0) {
						itemTmp = this.arrWarnin.get(j-1);
						this.arrWarnin.set(j-1, this.arrWarnin.get(j));
						this.arrWarnin.set(j, itemTmp);
					}
				}
			}

			// Rows are built in the sorted order, so list position i matches arrWarnin index i,
			// which the click listener relies on.
			for (int i=0; i<iCount; i++) {
				String iconId = "";
				String name = "";
				String date = "";

				item = this.arrWarnin.get(i);
				iconId = item.getMyCarInfoIconId();
				name = item.getMyCarInfoTypeName();
				// Only the displayed text is formatted; the raw date string stays in arrWarnin for
				// sorting and for the click listener.
				date = getString(R.string.form_msg_detection_time_fmt1) + Utility.formatDateGLink(item.getMyCarInfoDate());

				FormItem item2 = new FormItem(26,
					"id" + i,
					name,
					date,
					"mycar-warning-info",
					true,
					false);

				// An empty ID, or one not found in iconIdMap, falls back to the no-image icon.
				if (iconId == null || iconId.equals("")) {
					iconId = "noimage";
				}

				if (iconIdMap.get(iconId.toLowerCase()) != null) {
					item2.map.put("ICON_ID", iconIdMap.get(iconId.toLowerCase()));
				} else {
					item2.map.put("ICON_ID", R.drawable.lx_icon_warning_noimage);
				}

				manageSettingFormData.add(item2);
				// warningLineCount counts the rows added, and updateData uses it to size the list.
				this.warningLineCount++;
			}

			this.formData = manageSettingFormData;
			updateData();

		} else {
			// 項目なし
			FormItem item = new FormItem(15, "id", getString(R.string.form_msg_no_warning), "", "mycar-warning-info", false, false);
			manageSettingFormData.add(item);
			this.warningLineCount++;
			this.formData = manageSettingFormData;
			updateData();
		}
	}

	/*
	 * (Javadoc なし)
	 * @see jp.co.alridor.smartGLINK.activity.BaseFormActivity#updateData()
	 */
	@Override
	protected void updateData()
	{
		super.updateData();

		mListView.setFooterDividersEnabled(false);
		// リストの高さを設定
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
		TypedValue.coerceToString(typedValue.type, typedValue.data);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Unlike the detail screen, the full listPreferredItemHeight is used per row, plus 1 px
		// per row: for example, 96 px × 2 rows gives 192 + 2 = 194 px.
		float height = typedValue.getDimension(metrics);

		height *= this.warningLineCount;

		mListView.getLayoutParams().height = (int)height + this.warningLineCount;
		mListView.requestLayout();

		// リスナー
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int nPosition, long lId)
			{
				FormItem item = null;
				String itemName = "";
				String updateDate = "";
				String warningAdvice = "";

				// With the placeholder row, arrWarnin is empty, so position 0 is out of range and
				// the tap does nothing.
				if (arrWarnin == null || nPosition >= arrWarnin.size()) {
					// do nothing
				} else {
					// 警告情報画面へ遷移
					item = arrWarnin.get(nPosition);
					itemName = item.getMyCarInfoTypeName();
					updateDate = item.getMyCarInfoDate();
					warningAdvice = item.getMyCarInfoAdvice();

					// The warning-info screen opens only when both name and advice are non-empty;
					// the date is passed as received, unformatted.
					if (itemName != null && !itemName.equals("") && warningAdvice != null && !warningAdvice.equals("")) {
						// Params.
						Bundle params = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mycar-warning-info"));
						params.putString(WARNING_NAME, itemName);
						params.putString(UPDATE_DATE, updateDate);
						params.putString(WARNING_ADVICE, warningAdvice);
						ActivityFactory.getInstance().gotoNextForm(MyCarInfoHealthCheckReportActivity.this, params);
					}
				}

				// Any entry found is also passed to gotoNextForm, whether or not the warning-info
				// screen was started above.
				if (item != null) {
					// 次画面表示
					gotoNextForm(item);
				}
			}
		});
	}

	/**
	 * 診断情報を表示します。
	 *
	 */
	private void setReport(ArrayList<FormItem> arrList)
	{
		// Recreated on every call; for a repeated group ID, the later entry's name wins.
		mapKbnName = new HashMap<String, String>();

		if (arrList != null && arrList.size() > 0) {
			int iCount = arrList.size();

			// 表示順ソート
			for (int i=0; i<iCount-1; i++) {
				// Ascending bubble sort by display sequence that swaps only on strictly greater,
				// so entries with equal sequence keep their received order.
				for (int j=1; j<iCount-i; j++) {
					FormItem itemTmp = null;
					int iDispSeq1 = arrList.get(j-1).getMyCarInfoDispSeq();
					int iDispSeq2 = arrList.get(j).getMyCarInfoDispSeq();
					if (iDispSeq1 > iDispSeq2) {
						itemTmp = arrList.get(j-1);
						arrList.set(j-1, arrList.get(j));
						arrList.set(j, itemTmp);
					}
				}
			}

			FormItem item = null;
			LayoutInflater inflater = LayoutInflater.from(this);

			for (int i=0; i<iCount; i++) {
				View browserNameLinearLayoutLayout = (View)inflater.inflate(R.layout.formitem_mycar_health_check_report_row, null);
				if (browserNameLinearLayoutLayout != null) {
					item = arrList.get(i);
					ImageView imageViewCaution = (ImageView)browserNameLinearLayoutLayout.findViewById(R.id.imageViewCaution);
					if (imageViewCaution != null) {
						Bitmap bmp = null;

						// 判定結果
						if (Arrays.asList(DECISION_RESULT.split(",")).contains(item.getMyCarInfoDecisionResult())) {
							bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.lx_warning_yellow);
						} else {
							bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.lx_warning_none);
						}

						if (bmp != null) {
							imageViewCaution.setImageBitmap(bmp);
						}
					}

					TextView textViewKbName = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewKbName);
					if (textViewKbName != null) {
						textViewKbName.setText(item.getMyCarInfoTypeName());
					}

					Button button = (Button)browserNameLinearLayoutLayout.findViewById(R.id.ButtonQuestion);
					button.setOnClickListener(this);
					button.setVisibility(android.view.View.VISIBLE);
					if (button != null) {
						// onClick reads this tag back as the group ID for the explanation screen.
						button.setTag(item.getMyCarInfoKbnId());
					}

					mapKbnName.put(item.getMyCarInfoKbnId(), item.getMyCarInfoTypeName());

					TextView textViewDecisionDate = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewDecisionDate);
					if (textViewDecisionDate != null) {
						textViewDecisionDate.setText(Utility.formatDateDateGLink(item.getMyCarInfoDate()));
					}

					TextView textViewAdvice = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewAdvice);
					if (textViewAdvice != null) {
						textViewAdvice.setText(item.getMyCarInfoAdvice());
						// 判定結果
						if (Arrays.asList(DECISION_RESULT.split(",")).contains(item.getMyCarInfoDecisionResult())) {
							// Opaque red in ARGB, for results in the same code list; other rows
							// keep the layout's color.
							textViewAdvice.setTextColor(0xffff0000);
						}
					}

					if (reportLinearLayout != null) {
						reportLinearLayout.addView(browserNameLinearLayoutLayout);
					}
				}
			}
		} else {
			// 項目なし
			LayoutInflater inflater = LayoutInflater.from(this);
			// Placeholder row: icon and name are removed with GONE, while the date title and date
			// are INVISIBLE so they still take up space, and the advice line shows the no-report
			// message.
			View browserNameLinearLayoutLayout = (View)inflater.inflate(R.layout.formitem_mycar_health_check_report_row, null);
			if (browserNameLinearLayoutLayout != null) {
				ImageView imageViewCaution = (ImageView)browserNameLinearLayoutLayout.findViewById(R.id.imageViewCaution);
				if (imageViewCaution != null) {
					imageViewCaution.setVisibility(android.view.View.GONE);
				}

				TextView textViewKbName = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewKbName);
				if (textViewKbName != null) {
					textViewKbName.setVisibility(android.view.View.GONE);
				}

				TextView textViewDecisionDateTitle = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewDecisionDateTitle);
				if (textViewDecisionDateTitle != null) {
					textViewDecisionDateTitle.setVisibility(android.view.View.INVISIBLE);
				}

				TextView textViewDecisionDate = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewDecisionDate);
				if (textViewDecisionDate != null) {
					textViewDecisionDate.setVisibility(android.view.View.INVISIBLE);
				}

				TextView textViewAdvice = (TextView)browserNameLinearLayoutLayout.findViewById(R.id.TextViewAdvice);
				if (textViewAdvice != null) {
					textViewAdvice.setText(getString(R.string.form_msg_no_report));
				}

				if (reportLinearLayout != null) {
					reportLinearLayout.addView(browserNameLinearLayoutLayout);
				}
			}
		}
	}
}
