/*
 * Debug screen listing the saved route files in Constants.DEBUG_PATH in descending name order,
 * five rows per page. onCreate reads and sorts the folder into mFileList and sets allRecordCount,
 * and getView renders one row per file. Tapping a row opens DebugRouteDetails with the file name.
 * The delete icon removes the file and reloads through startShowPage, whose onStartShowPage
 * re-lists and re-sorts the folder. mFileList and allRecordCount are shared by all of these, and
 * getCount reports the count.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

/**
 * Title : DebugRouteList
 * Description : デバッグ履歴ルート画面クラス
 * 
 */
public class DebugRouteList extends InquiryBaseLoading implements ScrollBoxAdapter {
	
	private File [] mFileList;
	
	protected long RecIndex = 0;
	protected ScrollList oList = null;
	protected int allRecordCount = 0;

    /**
     * create
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Base
		LinearLayout oBase;
		LayoutInflater lf = LayoutInflater.from(this);
		oBase = (LinearLayout) lf.inflate(R.layout.inquiry_base_list_freescroll, null);
		
		// title
		TextView title = (TextView) oBase.findViewById(R.id.inquiry_title);
		title.setText("Save Route List");
		
		// 页头title
		TextView pagetitle = (TextView) oBase.findViewById(R.id.page_title) ;
		pagetitle.setVisibility(View.INVISIBLE) ;
		
		// 按钮
		Button inquiry_btn = (Button) oBase.findViewById(R.id.inquiry_btn) ;
		inquiry_btn.setVisibility(View.GONE) ;
		
		File filePath = new File(Constants.DEBUG_PATH);
		
		// If the folder is missing, mFileList stays null and allRecordCount stays 0, so no adapter
		// is set below.
		if (filePath.exists() && filePath.isDirectory()) {
			mFileList = filePath.listFiles();
			allRecordCount = mFileList.length;
			
			sortFileList() ;
		}	
		oList = (ScrollList) oBase.findViewById(R.id.scrollList);
		// Matches getCountInBox, which also returns 5.
		oList.setCountInPage(5);
		
		//将listView的分割线置为隐藏
		oList.setDividerHeight(0);

		// The adapter is attached only when the folder listing held at least one file, so getView
		// is only wired up when mFileList has entries.
		if (allRecordCount > 0) {
			steScrollAdapter() ;
		}
		
		// Operation toolbar
		ScrollTool toolOper  = new ScrollTool(this);
		toolOper.bindView(oList);
		
		setViewInOperArea(toolOper);
		setViewInWorkArea(oBase);
	}
	
	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//去除掉下方的滑块栏
		LinearLayout containerLayout = (LinearLayout) findViewById(R.id.scrollbox_layout);
		// The layout may lack this container, hence the null check before hiding it.
		if(containerLayout != null){
			containerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置Adapter
	 */
	private void steScrollAdapter() {
		InquiryBaseAdapter oAdapter = new InquiryBaseAdapter(this);
		oList.setAdapter(oAdapter);
	}

	@Override
	public int getCount() {
		
		return allRecordCount;
	}

	private int wOldPos = 0;
	
	@Override
	public View getView(final int wPos, View v) {
		LinearLayout oLayout;
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Recycled rows are reused as they are. The label and both listeners are set again below
		// so a reused row points at its new position.
		if (v == null) {
			oLayout = (LinearLayout) mInflater.inflate(R.layout.inquiry_history, null);
			v = oLayout;
		} else {
			oLayout = (LinearLayout) v;
		}
		
		// 设定时间
		final TextView btnDate = (TextView) oLayout.findViewById(R.id.btn_date);
		btnDate.setText(mFileList[wPos].getName());
		
		// 删除按扭
		ImageView btnDelete = (ImageView) oLayout.findViewById(R.id.btn_delete);
		btnDelete.setEnabled(true);
		btnDelete.setVisibility(View.VISIBLE);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count drops only when the delete succeeds. onStartShowPage re-lists the
				// folder but does not recompute allRecordCount.
				boolean deleted = mFileList[wPos].delete();
				//清空当前视图
				oList.scroll(0);
				oList.reset();
				
				if (deleted) {
					allRecordCount--;
				}
				
				// Reloads the page, and onStartShowPage then rebuilds and re-sorts mFileList.
				startShowPage(InquiryBaseLoading.NOTSHOWCANCELBTN);
			}
		});
		
		// 履歴ルートリスト
		LinearLayout btnRoute = (LinearLayout) oLayout.findViewById(R.id.LinearLayout_history);
		btnRoute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doClick(v,wPos);
			}
		});
		
		wOldPos = wPos;
		return v;
	}
	
	private void doClick(View v, int wPos) {
		// 跳转详细画面
		Intent i = new Intent();
		// DebugRouteDetails uses this name both as its title and as the file to read.
		i.putExtra("params_click_name", mFileList[wPos].getName());
		i.setClass(this, DebugRouteDetails.class);
		startActivityForResult(i, 100);
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
		File filePath = new File(Constants.DEBUG_PATH);
		if (filePath.exists() && filePath.isDirectory()) {
			mFileList = filePath.listFiles();
			sortFileList() ;
		}
		return true;
	}

	@Override
	protected void onFinishShowPage(boolean bResult) throws Exception {}
	
	/**
	 * File compares by path name, so the reversed order is descending by name. For example, files
	 * "a", "c", "b" become "c", "b", "a".
	 */
	private void sortFileList() {
		// ファイル名の降順
		Arrays.sort(mFileList, Collections.reverseOrder());
	}

	@Override
	public int getCountInBox() {
		return 5;
	}
}
