/*
 * Feeds an expandable list from a list of group items and a map from group id to that group's
 * child items. Children are always looked up through the group's id, and a group with no map entry
 * shows no children. The change checks let a screen find edits: isChanged reads only the groups'
 * own flags, while isGroupChanged and isGroupSetValueItem scan one group's children. Each group
 * row has a question button tagged with the group's position, and its clicks go to the context
 * when the context implements View.OnClickListener.
 */
package jp.co.alridor.smartGLINK.form;

import java.util.ArrayList;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.R;

/**
 * グループと項目の展開リストのアダプタ (G-Customize の設定一覧)
 * グループ行の説明ボタン(@id/itemQuestion)のタグはグループ位置、リスナーは画面
 */
public class FormExpandableListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;

	// ボタンのリスナー(画面)
	private Context context;

	// グループ
	private ArrayList<FormExpandableListItem> groups;

	// グループIDごとの項目
	private Map<String, ArrayList<FormExpandableListItem>> children;

	public FormExpandableListAdapter(Context context, ArrayList<FormExpandableListItem> groups,
			Map<String, ArrayList<FormExpandableListItem>> children) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
	}

	/**
	 * 変更されたグループがあるか
	 */
	public boolean isChanged() {
		// Reads only the groups' own changed flags; child flags are checked through
		// isGroupChanged.
		for (FormExpandableListItem group : groups) {
			if (group.isChanged()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * グループ内に変更された項目があるか
	 */
	public boolean isGroupChanged(int groupPosition) {
		for (FormExpandableListItem child : getChildren(groupPosition)) {
			if (child.isChanged()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * グループ内に予約で設定された値を持つ項目があるか
	 */
	public boolean isGroupSetValueItem(int groupPosition) {
		for (FormExpandableListItem child : getChildren(groupPosition)) {
			if (child.isSetValue()) {
				return true;
			}
		}
		return false;
	}

	private ArrayList<FormExpandableListItem> getChildren(int groupPosition) {
		ArrayList<FormExpandableListItem> list = children.get(groups.get(groupPosition).getId());
		// A group whose id has no map entry gets an empty list, so it reports 0 children and
		// isGroupChanged returns false.
		return (list != null) ? list : new ArrayList<FormExpandableListItem>();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildren(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FormExpandableListItem group = groups.get(groupPosition);
		// Every call inflates a new row; convertView is not reused.
		View v = mInflater.inflate(R.layout.formitem_expandable_group_row, parent, false);
		((TextView) v.findViewById(R.id.formItemValue)).setText(group.getValue());

		Button button = (Button) v.findViewById(R.id.itemQuestion);
		button.setFocusable(false);
		// The Integer position lets one shared listener tell which group's question button was
		// pressed.
		button.setTag(Integer.valueOf(groupPosition));
		if (context instanceof View.OnClickListener) {
			button.setOnClickListener((View.OnClickListener) context);
		}
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		FormExpandableListItem child = getChildren(groupPosition).get(childPosition);
		View v = mInflater.inflate(R.layout.formitem_expandable_child_row, parent, false);
		((TextView) v.findViewById(R.id.formItemValue)).setText(child.getValue());
		((TextView) v.findViewById(R.id.formItemExtra)).setText(child.getExtra());
		// editable only enables or disables the row's view; whether the row can be selected is
		// decided separately by isChildSelectable.
		v.setEnabled(child.isEditable());
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition).isSelectable();
	}
}
