/*
 * Turns a navigation URI into a list holding at most one FormItem destination. It reads the dname,
 * dlat and dlon query parameters, stores a fixed destination header and a "lat,lon" location in
 * whole micro-degrees, and only logs datum and encoding.
 */
package jp.co.alridor.smartGLINK.util;

import android.net.Uri;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

public class IntentConverter {
	
	public static ArrayList<FormItem> createNavigateDestFormItemsFromURI(Uri uri) {
		ArrayList<FormItem> destFormItems = new ArrayList<FormItem>();
		
		// 外部からの引数の取得
		String dname = uri.getQueryParameter("dname");
		String dlat = uri.getQueryParameter("dlat");
		String dlon = uri.getQueryParameter("dlon");
		String datum = uri.getQueryParameter("datum");
		String encoding = uri.getQueryParameter("encoding");
		Log4z.trace("### debug");
		Log4z.trace("  dname    : "+dname);
		Log4z.trace("  dlat     : "+dlat);
		Log4z.trace("  dlon     : "+dlon);
		Log4z.trace("  datum    : "+datum);
		Log4z.trace("  encoding : "+encoding);
		
		
		// Any exception here is swallowed and the list comes back empty, e.g. when dlat or dlon is
		// missing and reaches the conversion as null.
		try {
			// Summary
			FormItem formItem = new FormItem("0", dname, "", null, 0);
			formItem.map.put("header", AppMain.getApp().getString(R.string.form_msg_destination));
			formItem.map.put("location", convertDegreesToMicroDegrees(dlat)+","+convertDegreesToMicroDegrees(dlon));
			destFormItems.add(formItem);
			
		} catch (Exception e) {
			// Do Nothing.
		}
		
		return destFormItems;
	}
	
	// 度をマイクロ度の文字列に変換（変換できなければ空文字）
	private static String convertDegreesToMicroDegrees(String degrees){
		
		// An S or W anywhere makes the value negative once the hemisphere letters and the plus
		// sign are stripped. E.g. "W139.5" gives -139500000 and "N35" gives 35000000. Text that
		// still does not parse gives an empty string.
		boolean negative = degrees.contains("S") || degrees.contains("W");
		degrees = degrees.replace("N", "");
		degrees = degrees.replace("S", "");
		degrees = degrees.replace("E", "");
		degrees = degrees.replace("W", "");
		degrees = degrees.replace("+", "");
		
		try {
			Double dvalue = Double.valueOf(degrees).doubleValue();
			if (negative) dvalue = -dvalue;
			return String.valueOf(convertDegreesToMicroDegreesValue(dvalue));
			
		} catch (Exception e) {
			return "";
		}
	}
	private static int convertDegreesToMicroDegreesValue(double num) {
		// The cast truncates toward zero.
		return (int)(num * 1E6);
	}
}
