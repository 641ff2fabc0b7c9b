/*
 * Holds one row of the expandable settings list and serves for both groups and children; the
 * adapter matches children to a group through the group's id. extraId and extra can be replaced
 * after construction to show a newly chosen value. The changed and setValue flags are set by
 * callers and read by the adapter's change checks. setValue starts false, and only setSetValueFlg
 * changes it.
 */
package jp.co.alridor.smartGLINK.form;

import java.util.HashMap;

/**
 * 展開リスト(FormExpandableListAdapter)のグループ・項目
 * extraId/extra は現在選択されている設定値のIDと名称
 */
public class FormExpandableListItem {

	// ID
	private String id;
	// 値(名称)
	private String value;
	// 設定値ID
	private String extraId;
	// 設定値名称
	private String extra;
	// アクション
	private String action;
	// 選択できるか
	private boolean selectable;
	// 編集できるか
	private boolean editable;
	// 変更されたか
	private boolean changed;
	// 予約で設定された値があるか
	private boolean setValue = false;

	// 任意の付加情報
	public HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * @param type 項目種別 (1のみ使用)
	 * @param groupId 所属グループID (グループ自身はidと同じ)
	 */
	public FormExpandableListItem(int type, String groupId, String id, String value, String extraId, String extra,
			String action, boolean selectable, boolean editable, boolean changed) {
		this.id = id;
		this.value = value;
		this.extraId = extraId;
		this.extra = extra;
		this.action = action;
		this.selectable = selectable;
		this.editable = editable;
		this.changed = changed;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getAction() {
		return action;
	}

	public String getExtraId() {
		return extraId;
	}

	public void setExtraId(String extraId) {
		this.extraId = extraId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Package-private, so only classes in this package, such as the adapter's isChildSelectable,
	 * can read it.
	 */
	boolean isSelectable() {
		return selectable;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isSetValue() {
		return setValue;
	}

	public void setSetValueFlg(boolean setValue) {
		this.setValue = setValue;
	}
}
