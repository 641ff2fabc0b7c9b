/*
 * Adds four settings requests to AsyncTaskManager. doInBackground picks a MyCarSettingConnector
 * request by taskType and returns that request's string, and hands any other code to the
 * superclass. Each request sends data from a field that callers fill through the setters before
 * the task runs.
 */
package jp.co.alridor.smartGLINK.net;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Log4z;

public class MyCarSettingAsyncTaskManager extends AsyncTaskManager {
	
	private ArrayList<FormItem> GSecurityInfo = null;
	private ArrayList<String> addressInfoItem = null;
	/**
	 *  メール通知設定用
	 */
	private ArrayList<Map<String, String>> notificationInfo = null;
	

	/**
	 * This constructor creates only GSecurityInfo; addressInfoItem and notificationInfo stay null
	 * until their setters are called.
	 */
	public MyCarSettingAsyncTaskManager(Activity activity, String id, Handler handler) {
		super(activity, id, handler);
		GSecurityInfo = new ArrayList<FormItem>();
	}
	
	public MyCarSettingAsyncTaskManager(Activity activity, String taskType,
			Handler handler, boolean noService, boolean netCheck) 
	{
		super(activity, taskType, handler, noService, netCheck);
		GSecurityInfo = new ArrayList<FormItem>();
		addressInfoItem = new ArrayList<String>();
		notificationInfo = new ArrayList<Map<String, String>>();
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		String result = "";
		// When noService is set, no request is made and the result is an empty string.
		if (noService) 
		{
			return "";
		}
		
		Log4z.trace("### MyCarSettingAsyncTaskManager.doInBackground: " + taskType);
		
		try 
		{
			// Codes are compared as strings. "11003" sends GSecurityInfo, "01018" calls
			// requestSupportAddress with no list, "01019" sends addressInfoItem and "90003" sends
			// notificationInfo.
			if (taskType.equals("11003")) 
			{
				result = MyCarSettingConnector.getInstance().requestUpdateGSecurity(context,GSecurityInfo);
			} 
			else if(taskType.equals("01018"))
			{
				result = MyCarSettingConnector.getInstance().requestSupportAddress(context);
			} 
			else if(taskType.equals("01019"))
			{
				result = MyCarSettingConnector.getInstance().requestUpdateSupportAddress(context,addressInfoItem);
			} 
	    	else if (taskType.equals("90003"))
	    	{
	    		result = MyCarSettingConnector.getInstance().requestUpdateMyCarEmailNotificationInfo(context, notificationInfo);
	    	}
			else 
			{
				return super.doInBackground(params);
			}
		} 
		catch (Exception e) 
		{
			// Any exception is logged, and the method returns result as it stood, which is "" when
			// the request call itself threw.
			Log4z.fatal(e, "MyCarSettingAsyncTaskManager.doInBackground: " + taskType);
		}
		
		return result;		
		
	}

	/**
	 * Gセキュリティ設定更新
	 */
	public void setGSecurityInfo(ArrayList<FormItem> gSecurityInfo) {
		// The field takes the caller's list itself, so that list is the one the next "11003"
		// request sends.
		GSecurityInfo = gSecurityInfo;
	}
	
	public void setAddressInfoItem(ArrayList<String> addressInfoItem) {
		this.addressInfoItem = addressInfoItem;
	}
	
	public void setNotificationInfo(ArrayList<Map<String, String>> notificationInfo)
	{
		 this.notificationInfo = notificationInfo;
	}
}
