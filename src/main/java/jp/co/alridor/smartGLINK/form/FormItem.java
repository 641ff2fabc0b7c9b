package jp.co.alridor.smartGLINK.form;

import java.io.Serializable;
import java.util.HashMap;

/**
 * フォームの1項目 (画面遷移のアクションとリスト行の内容を持つ)
 * type により FormAdapter が行の表示を切り替える (0:メニュー行 3:詳細行 6:チェック行 12:日付 13:フッター 14:オン/オフ …)
 */
public class FormItem implements Serializable {

	private static final long serialVersionUID = 1L;

	// 項目種別
	private int type = 0;
	// ID
	private String id = "";
	// 値(表示文字列)
	private String value = "";
	// 付加情報(サブ文字列)
	private String extra = "";
	// アクション(遷移先フォームID)
	private String action = "";
	// アイコン
	private int icon = 0;
	// 行をタップできるか
	private boolean clickable = true;
	// 行のチェックボックス・ラジオボタンを操作できるか
	private boolean editable = true;
	// チェック状態
	private boolean checked = false;
	// ラジオボタン状態 ("radioCheckOn" / "radioCheckOff")
	private String radioCheckState = "";

	// マイカー情報
	private String myCarInfoType = "";
	private String myCarInfoTypeName = "";
	private String myCarInfoData = "";
	private int myCarInfoDispSeq = 0;
	private String myCarInfoUnit = "";
	private String myCarInfoDate = "";
	private String myCarInfoAdvice = "";
	private String myCarInfoDecisionResult = "";
	private String myCarInfoKbnId = "";
	private String myCarInfoIconId = "";

	// 任意の付加情報
	public HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * 遷移用
	 * @param action アクション
	 */
	public FormItem(String action) {
		this.action = action;
	}

	/**
	 * @param id ID
	 * @param value 値
	 * @param action アクション
	 */
	public FormItem(String id, String value, String action) {
		this.id = id;
		this.value = value;
		this.action = action;
	}

	/**
	 * メニュー・リスト行(type 0)
	 * @param id ID
	 * @param value 値
	 * @param extra 付加情報
	 * @param action アクション
	 * @param icon アイコン
	 */
	public FormItem(String id, String value, String extra, String action, int icon) {
		this.id = id;
		this.value = value;
		this.extra = extra;
		this.action = action;
		this.icon = icon;
	}

	/**
	 * 表示のみの行
	 * @param type 種別
	 * @param id ID
	 * @param value 値
	 */
	public FormItem(int type, String id, String value) {
		this.type = type;
		this.id = id;
		this.value = value;
		this.clickable = false;
		this.editable = false;
	}

	/**
	 * 選択できない行
	 * @param type 種別
	 * @param id ID
	 * @param value 値
	 * @param action アクション
	 */
	public FormItem(int type, String id, String value, String action) {
		this(type, id, value);
		this.action = action;
	}

	/**
	 * @param type 種別
	 * @param id ID
	 * @param value 値
	 * @param action アクション
	 * @param clickable 行をタップできるか
	 * @param editable 操作できるか
	 */
	public FormItem(int type, String id, String value, String action, boolean clickable, boolean editable) {
		this.type = type;
		this.id = id;
		this.value = value;
		this.action = action;
		this.clickable = clickable;
		this.editable = editable;
	}

	/**
	 * @param type 種別
	 * @param id ID
	 * @param value 値
	 * @param extra 付加情報
	 * @param action アクション
	 * @param clickable 行をタップできるか
	 * @param editable 操作できるか(選択できるか)
	 */
	public FormItem(int type, String id, String value, String extra, String action, boolean clickable, boolean editable) {
		this(type, id, value, action, clickable, editable);
		this.extra = extra;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getExtra() {
		return extra;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getIcon() {
		return icon;
	}

	boolean isClickable() {
		return clickable;
	}

	boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return "radioCheckOn" / "radioCheckOff"
	 */
	public String isRadioCheckState() {
		return radioCheckState;
	}

	/**
	 * @param radioCheckState "radioCheckOn" / "radioCheckOff"
	 */
	public void setRadioOn(String radioCheckState) {
		this.radioCheckState = radioCheckState;
	}

	public String getMyCarInfoType() {
		return myCarInfoType;
	}

	public void setMyCarInfoType(String myCarInfoType) {
		this.myCarInfoType = myCarInfoType;
	}

	public String getMyCarInfoTypeName() {
		return myCarInfoTypeName;
	}

	public void setMyCarInfoTypeName(String myCarInfoTypeName) {
		this.myCarInfoTypeName = myCarInfoTypeName;
	}

	public String getMyCarInfoData() {
		return myCarInfoData;
	}

	public void setMyCarInfoData(String myCarInfoData) {
		this.myCarInfoData = myCarInfoData;
	}

	public int getMyCarInfoDispSeq() {
		return myCarInfoDispSeq;
	}

	public void setMyCarInfoDispSeq(int myCarInfoDispSeq) {
		this.myCarInfoDispSeq = myCarInfoDispSeq;
	}

	public String getMyCarInfoUnit() {
		return myCarInfoUnit;
	}

	public void setMyCarInfoUnit(String myCarInfoUnit) {
		this.myCarInfoUnit = myCarInfoUnit;
	}

	public String getMyCarInfoDate() {
		return myCarInfoDate;
	}

	public void setMyCarInfoDate(String myCarInfoDate) {
		this.myCarInfoDate = myCarInfoDate;
	}

	public String getMyCarInfoAdvice() {
		return myCarInfoAdvice;
	}

	public void setMyCarInfoAdvice(String myCarInfoAdvice) {
		this.myCarInfoAdvice = myCarInfoAdvice;
	}

	public String getMyCarInfoDecisionResult() {
		return myCarInfoDecisionResult;
	}

	public void setMyCarInfoDecisionResult(String myCarInfoDecisionResult) {
		this.myCarInfoDecisionResult = myCarInfoDecisionResult;
	}

	public String getMyCarInfoKbnId() {
		return myCarInfoKbnId;
	}

	public void setMyCarInfoKbnId(String myCarInfoKbnId) {
		this.myCarInfoKbnId = myCarInfoKbnId;
	}

	public String getMyCarInfoIconId() {
		return myCarInfoIconId;
	}

	public void setMyCarInfoIconId(String myCarInfoIconId) {
		this.myCarInfoIconId = myCarInfoIconId;
	}
}
