/*
 * Shows a fixed list of disaster-related facility genres as rows with a label, an icon and a
 * toggle, and remembers which genre codes the user has switched on. onCreate loads the enabled
 * codes from a file in the user data directory before building the list, so the adapter can set
 * each toggle from them. Each toggle change updates the shared enableGenre set and rewrites the
 * whole setting file. A ScrollTool placed in the operation area pages the list through the
 * ScrollListener methods, and onScroll reports positions back to it.
 */
package jp.co.alridor.smartGBOOK.navi.disaster;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollControlListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollListener;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;

public class DisasterPOISelectListActivity extends MenuBaseActivity implements ScrollListener, AbsListView.OnScrollListener
{	
	ListView listView;
	/**
	 * Genre codes currently switched on; filled by settingLoad, changed by the toggle listeners
	 * and written out in full on every change.
	 */
	Set<String> enableGenre; 
	
	/**
	 * Rows in display order; an adapter position indexes this list directly. The key constants
	 * below are compile-time constants, so their values are already set when these initializers
	 * run.
	 */
	@SuppressWarnings({ "serial" })
	static final List<HashMap<String,String>> dataSourceList = new ArrayList<HashMap<String, String>>(
			Arrays.asList(
					new HashMap<String,String>() {	{	
						put(LabelKey,"広域避難所");
						put(IconNameKey, "icon_disaster_wide_evacuation_area");
						put(GenreCodeKey, "0900200000");
						put(DispScaleKey, "2000");
					}},					
					new HashMap<String,String>() {	{	
						put(LabelKey,"避難所");
						put(IconNameKey, "icon_disaster_evacuation_area");
						put(GenreCodeKey, "0900100000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"災害拠点病院");
						put(IconNameKey, "icon_disaster_emergency_hospital");
						put(GenreCodeKey, "0900300000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"病院");
						put(IconNameKey, "icon_disaster_hospital");
						put(GenreCodeKey, "0900400000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"学校");
						put(IconNameKey, "icon_disaster_school");
						put(GenreCodeKey, "0900500000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"駅");
						put(IconNameKey, "icon_disaster_station");
						put(GenreCodeKey, "0900600000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"役所");
						put(IconNameKey, "icon_disaster_government");
						put(GenreCodeKey, "0900700000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"警察");
						put(IconNameKey, "icon_disaster_police");
						put(GenreCodeKey, "0900800000");
						put(DispScaleKey, "2000");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"コンビニ");
						put(IconNameKey, "icon_disaster_convenience_store");
						put(GenreCodeKey, "0900900000");
						put(DispScaleKey, "200");
					}},
					new HashMap<String,String>() {	{	
						put(LabelKey,"ガソリンスタンド");
						put(IconNameKey, "icon_disaster_gas_station");
						put(GenreCodeKey, "0901000000");
						put(DispScaleKey, "200");
					}}
			));	
	static final String LabelKey = "labelKey";
	static final String IconNameKey = "iconNameKey";
	static final String GenreCodeKey = "genreCodeKey";
	static final String DispScaleKey = "dispScaleKey";


	/**
	 * Set through setControlListener and null until then, which is why onScroll checks it.
	 */
	private ScrollControlListener  m_oListener      = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before the adapter is attached, because getView reads enableGenre to set each
		// toggle.
		enableGenre = settingLoad();
		LayoutInflater lInflater=LayoutInflater.from(this);
		LinearLayout listLayout = (LinearLayout)lInflater.inflate(R.layout.disaster_navi_select_list, null);
		
		listView = (ListView)listLayout.findViewById(R.id.listView);
		ListViewDataAdaper listAdapter = new ListViewDataAdaper(this);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(this);
		
		listView.setCacheColorHint(this.getResources().getColor(R.color.menu_bg));
		listView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.list_fading_edge_length));
		listView.setVerticalScrollBarEnabled(false);
		ColorDrawable	dv = new ColorDrawable(this.getResources().getColor(R.color.list_divider_color));
		listView.setDivider(dv);
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.list_divider_height);
		listView.setDividerHeight(dividerHeight);

		ScrollTool pager = new ScrollTool(this);
		pager.bindView(this);
		setViewInOperArea(pager);
		
		setViewInWorkArea(listLayout);
		setTitleString("災害関連施設");
		setGoBackBtnMode(1);
	}

	@Override
	public boolean isHasNextPage() {
		// If the last row is not visible there is more below; otherwise the last row's view is
		// checked for sticking out past the list's bottom edge.
		if(listView.getLastVisiblePosition() != listView.getCount() - 1)
		{
			return true;
		}
		// Children are indexed from the first visible row, so the position is made relative; for
		// example, last visible 9 and first visible 4 gives child 5.
		View view = listView.getChildAt(listView.getLastVisiblePosition() -listView.getFirstVisiblePosition());
		if(view==null)
		{
			return false;
		}
		// For example, a last child with bottom 520 in a 500-pixel list is partly hidden, so there
		// is still a next page.
		if(view.getBottom() > listView.getHeight())
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isHasPreviousPage() {
		// Mirrors isHasNextPage: a first row that is off screen or scrolled above the top (top
		// below 0) means there is a previous page.
		if(listView.getFirstVisiblePosition() != 0)
		{
			return true;
		}
		View view = listView.getChildAt(0);
		if(view==null)
		{
			return false;
		}
		if(view.getTop() >= 0)
		{
			return false;
		}
		return true;
	}

	@Override
	public void moveNextPage() {
		// Jumps ahead by one screenful of children, limited by the item count; with last visible
		// 5, 6 children and 10 items the target is min(10, 11) = 10.
		listView.smoothScrollToPosition(Math.min(listView.getCount(),listView.getLastVisiblePosition()+listView.getChildCount()));
	}

	@Override
	public void movePreviousPage() {
		// Jumps back by one screenful, limited to 0; first visible 7 with 6 children gives 1, and
		// first visible 3 gives 0.
		listView.smoothScrollToPosition(Math.max(listView.getFirstVisiblePosition()-listView.getChildCount(),0));
	}

	@Override
	public void setControlListener(ScrollControlListener listener) {
		m_oListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if ( m_oListener != null )
		{
			// Passes the list's current child count rather than the visibleItemCount argument.
			m_oListener.update( firstVisibleItem, listView.getChildCount(), totalItemCount );
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	private class ListViewDataAdaper extends BaseAdapter
	{
		private Context context = null;
		public ListViewDataAdaper(Context context) {
			super();
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled view is reused; the cast relies on convertView having come from this
			// adapter.
			DisasterPOISelectListCell cell = (DisasterPOISelectListCell)convertView;
			if(cell == null)
			{
				cell = new DisasterPOISelectListCell(context);
			}
			cell.setTag(position);
			HashMap<String,String> data = dataSourceList.get(position);
			final String iconName = data.get(IconNameKey);
			final String genreCode = data.get(GenreCodeKey);
			cell.setTitle(data.get(LabelKey));
			cell.setIcon(iconName + ".png");
			// A fresh listener that captures this row's genre code is attached each time the row
			// is bound.
			cell.setToggleListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Persist the setting only when the enabled state actually changes
					boolean needsSave = false;
					// Only a real change in state causes a save: checking a genre that is already
					// enabled, or unchecking one that is not, leaves the set and the file as they
					// are.
					if(enableGenre.contains(genreCode) == true)
					{
						if(isChecked == false)
						{
							enableGenre.remove(genreCode);
							needsSave = true;
						}
					}
					else if(enableGenre.contains(genreCode) == false)
					{
						if(isChecked == true)
						{
							enableGenre.add(genreCode);
							needsSave = true;
						}
					}
					if(needsSave==true)
					{
						settingSave(enableGenre);
					}
				}
			});
			// Set after the listener is attached; if switchOn fires it, the state already matches
			// the set, so needsSave stays false.
			cell.switchOn(enableGenre.contains(genreCode));
			return cell;
		}
		
		@Override
		public Object getItem(int index)
		{
			return dataSourceList.get(index);
		}
		
		@Override
		public int getCount()
		{
			return dataSourceList.size();
		}
		
		@Override
		public long getItemId(int index)
		{
			return index;
		}
		
	}

	/**
	 * Linear search over the table by genre code. Returns null when no row has that code.
	 */
	HashMap<String, String> getDispDataFromGenreCode(String dispGenreCode)
	{
		for(HashMap<String, String> dataEntry : dataSourceList)
		{
			String genreCode = dataEntry.get(GenreCodeKey);
			if(genreCode.compareTo(dispGenreCode)==0)
			{
				return dataEntry;
			}
		}
		
		return null;
	}

	// Reads the enabled genre codes; falls back to the old setting file when the new one is missing
	private HashSet<String> settingLoad()
	{
		String dataDirPath = CommonLib.getUserDataDirPath();
		// The new file is tried first, then the old file; if neither exists the result is an empty
		// set and every toggle starts off.
		String settingPath = dataDirPath + "/disaster_navi_poi_setting_new";
		FileInputStream fis;
		try {
			fis = new FileInputStream(settingPath);
		} catch (FileNotFoundException e1) {
			String oldpath = dataDirPath + "/disaster_navi_poi_setting";
			try {
				fis = new FileInputStream(oldpath);
			} catch (FileNotFoundException e2) {
				return new HashSet<String>();
			}
		}
		
		HashSet<String> set = new HashSet<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			String line = "";
			while ((line = reader.readLine()) != null) 
			{
				String[] strs = line.split(",");
				// Only the first field is kept, and lines with fewer than two fields are skipped;
				// for example, "0900100000,icon_disaster_evacuation_area,2000" yields 0900100000,
				// while a line holding just a code is ignored.
				if(strs.length >= 2)
				{
					set.add(strs[0]);
				}
			}
			reader.close();
			fis.close();
		} catch (IOException e) {
		}		
		return set;
	}
	
	// Writes one line per enabled genre: genre code, icon name, display scale
	private void settingSave(Set<String> enaleGenre)
	{
		String dataDirPath = CommonLib.getUserDataDirPath();
		String settingPath = dataDirPath + "/disaster_navi_poi_setting_new";

		try {
			// FileWriter truncates the file, so each save replaces it completely, and saves always
			// go to the new path, which settingLoad then reads before the old one.
			BufferedWriter writer = new BufferedWriter(new FileWriter(settingPath));
			for(String genreCode : enaleGenre)
			{
				HashMap<String, String> dispData = getDispDataFromGenreCode(genreCode);
				// Codes that are not in the table, such as ones carried over from the old file,
				// are dropped on the next save.
				if(dispData==null)
				{
					continue;
				}
				// For example, an enabled convenience store genre is written as
				// "0900900000,icon_disaster_convenience_store,200".
				String writeString = genreCode + "," + dispData.get(IconNameKey) + "," + dispData.get(DispScaleKey) + "\n";
				writer.write(writeString);
			}
			writer.close();
		} catch (IOException e) {
		}		
	}
}
