/*
 * Wraps a family of vehicle-setting server calls as request/receive pairs. Each request method
 * builds an XML or JSON body, sends it through the shared HttpConnector and returns the raw reply,
 * or "" when the send does not return 1. The caller then passes that string to the matching
 * receive method. Every receive method stops early on "", otherwise parses the reply, returns its
 * CODE or ResultCode text in most cases, and pushes the other fields into caller-supplied lists,
 * maps or StringBuilders. The single shared instance also keeps remote-control availability flags
 * that receiveGetMyCar and setRemoteItemInfo write and the getters expose.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import twitter4j.internal.org.json.JSONArray;
import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;

/**
 * Every public method is an instance method reached through getInstance(). Request methods do the
 * sending; receive methods only parse strings they are handed and touch nothing on the network, so
 * the two sides can run at different times as long as the reply string is passed along unchanged.
 */
public class MyCarSettingConnector {
	
	/**
	 * Result codes are kept as strings because the receive methods return the CODE or ResultCode
	 * text exactly as received. Callers compare it with these constants by equals, so leading
	 * zeros such as in "001000" are significant.
	 */
	public static final String RESULT_JSON_OK = "000";
	public static final String RESULT_OK = "011000";
	public static final String RESULT_SUPPORTADDRESS_UNREGISTERED = "111001";	// 未登録（サポート先アドレス）
	public static final String RESULT_ENGINE_START_NOTICE_CHECK_ERROR = "111002";	// エンジンスタート通知機能許可チェックエラー
	public static final String RESULT_REMOTE_INFO_NOT_FOUND = "111003";	 // リモコン情報の取得に失敗
	public static final String RESULT_REMOTE_RESULT_CHECK_FAILED = "111004";	// リモコン実施結果チェックエラー
	public static final String RESULT_REMOTE_NOW_OPERATION = "111005";	// リモコン制御実行中
	public static final String RESULT_REMOTE_NOW_CANCEL_OPERATION = "111006";	// リモコン解除実行中
	public static final String RESULT_REMOTE_NOW_CARFINDER = "111007";	//MyCarFinder実行中
	public static final String RESULT_REMOTE_NOW_PURSUIT = "111008";	// 追跡実行中
	public static final String RESULT_REMOTE_NOW_REMOTECONTROL_LOCK = "111009";	// リモコン更新ロック中
	public static final String RESULT_REMOTE_CANCEL_OPERATION_NOT_FOUND = "111010";	// 操作未実施（キャンセル対象なし）
	public static final String RESULT_TIMING_OBSTACLE = "211010";	// 操作タイミング障害
	public static final String RESULT_DATA_MISMATCH = "211011";	// データ不一致
	public static final String RESULT_XML_FORMAT_ERROR = "211000";	// XML形式エラー
	public static final String RESULT_INPUT_PARAM_ERROR = "211001";		// 入力パラメータエラー
	public static final String RESULT_DB_ERROR = "211002";		// DBエラー
	public static final String RESULT_FILE_ACCESS_ERROR = "211004";		// ファイルアクセスエラー
	public static final String RESULT_API_ERROR = "211003";		// API実行エラー
	public static final String RESULT_CODE_ERROR_IN_EXECUTING = "111020"; // 実行中エラー
	/**
	 * Holds the same value, "111001", as RESULT_SUPPORTADDRESS_UNREGISTERED, so an equals check
	 * against either constant matches the same reply.
	 */
	public static final String RESULT_CODE_ERROR_NOT_INPUT_SUPPORT_ADDRESS = "111001";
	
	
	public static final String RESULT_GET_ADDRESS_ERR_MAIL = "101003";
	public static final String RESULT_GET_ADDRESS_ERR_TEL = "101002";
	/**
	 * receiveSupportAddress compares CODE with this value to choose between returning the filled
	 * list and returning null.
	 */
	public static final String RESULT_GET_ADDRESS_COMPLETE = "001000";

	// ##### Status #####
	public static final String VALUE_ON = "ON";
	public static final String VALUE_OFF = "OFF";
	public static final String VALUE_SUSPEND = "SUSPEND";

	// ##### 通知項目名 #####
	public static final String TYPE_ALARM_MAIL = "alarm_mail";
	public static final String TYPE_ALARM_TEL = "alarm_tel";
	public static final String TYPE_CARELESS_MAIL = "careless_mail";
	public static final String TYPE_ENGINE_STARTED = "engine_started";
	public static final String TYPE_OPTION_ACCOFF = "option_accoff";
	public static final String TYPE_OPTION_TENMINITES = "option_tenminutes";
	public static final String TYPE_SOC_DECREASE = "SocDecrease";
	public static final String TYPE_FUEL_DECREASE = "FuelDecrease";
	public static final String TYPE_CHARGING_START = "ChargingStart";
	public static final String TYPE_CHARGING_COMPLETE = "ChargingComplete";
	public static final String TYPE_CHARGING_STOP = "ChargingStop";
	public static final String TYPE_EXTERNAL_POWER_SUPPLY_STOP = "ExternalPowerSupplyStop";
	public static final String TYPE_PRE_AIR_CONDITIONING_FAILURE = "PreAirConditioningFailure";
	public static final String TYPE_PRE_AIR_CONDITIONING_START = "PreAirConditioningStart";
	public static final String TYPE_PRE_AIR_CONDITIONING_STOP = "PreAirConditioningStop";
	public static final String TYPE_BEFORE_ENGINE_START = "BeforeEngineStart";
	public static final String TYPE_STOP_POWER_SUPPLY = "StopPowerSupply";
	
	/**
	 * JSON keys used by the email-notification methods. ResultCode and NotificationInfo sit at the
	 * top level of a reply, and NotificationType and Status sit inside each NotificationInfo array
	 * entry.
	 */
	public static final String KEY_NOTIFICATION_TYPE = "NotificationType";
	public static final String KEY_STATUS = "Status";
	public static final String KEY_RESULT_CODE = "ResultCode";
	public static final String KEY_NOTIFICATION_INFO = "NotificationInfo";
	
	
	/**
	 * Map keys for the per-target maps built by receiveGetMyCarRemoteCancel. KEY_TARGET_NAME holds
	 * one of the three *_INFO constants, and that choice decides which OPEDATE and RESULTSTATUS
	 * keys the same map carries.
	 */
	public static final String KEY_TARGET_NAME = "keyTargetName";
	public static final String KEY_DOORLOCK_INFO = "keyDoorLockInfo";
	public static final String KEY_POWERWINDOW_INFO = "keyPowerWindowInfo";
	public static final String KEY_HAZARDLAMP_INFO = "keyHazardLampInfo";
	public static final String KEY_DOORLOCK_OPEDATE = "keyDoorLockOpeDate";
	public static final String KEY_POWERWINDOW_OPEDATE = "keyPowerWindowOpeDate";
	public static final String KEY_HAZARDLAMP_OPEDATE = "keyHazardLampOpeDate";
	public static final String KEY_DOORLOCK_RESULTSTATUS = "keyDoorLockResultStatus";
	public static final String KEY_POWERWINDOW_RESULTSTATUS = "keyPowerWindowResultStatus";
	public static final String KEY_HAZARDLAMP_RESULTSTATUS = "keyHazardLampResultStatus";

	/**
	 * Created eagerly when the class loads. The constructor is private, so getInstance() always
	 * returns this one object, and the flag fields below are shared by every caller.
	 */
	private static MyCarSettingConnector connector = new MyCarSettingConnector();
	
	/**
	 * Remote-control availability flags that start as "". The parsing in this class only ever
	 * writes "1" to them and never clears them, so a "1" from an earlier reply stays until a
	 * caller resets it through a setter.
	 */
	private String rmotectlDoorlock = "";
	private String rmotectlHazard = "";
	private String rmotectlWindow = "";
	private String rmotectlCarfinder = "";
	private String rmotectlRemotestart = "";
	/**
	 * Set once in the constructor and used by every request method, for both XML and JSON sends.
	 */
	private HttpConnector httpConnector = null;

	private MyCarSettingConnector() {
		httpConnector = HttpConnector.getInstance();
	}
	
	public String getRmotectlDoorlock() {
		return rmotectlDoorlock;
	}

	public void setRmotectlDoorlock(String rmotectlDoorlock) {
		this.rmotectlDoorlock = rmotectlDoorlock;
	}

	public String getRmotectlHazard() {
		return rmotectlHazard;
	}

	public void setRmotectlHazard(String rmotectlHazard) {
		this.rmotectlHazard = rmotectlHazard;
	}

	public String getRmotectlWindow() {
		return rmotectlWindow;
	}

	public void setRmotectlWindow(String rmotectlWindow) {
		this.rmotectlWindow = rmotectlWindow;
	}

	public String getRmotectlCarfinder() {
		return rmotectlCarfinder;
	}

	public void setRmotectlCarfinder(String rmotectlCarfinder) {
		this.rmotectlCarfinder = rmotectlCarfinder;
	}

	public String getRmotectlRemotestart() {
		return rmotectlRemotestart;
	}

	public void setRmotectlRemotestart(String rmotectlRemotestart) {
		this.rmotectlRemotestart = rmotectlRemotestart;
	}
	
	public static MyCarSettingConnector getInstance() {
		return connector;
	}

	/**
	 * XMLの特殊文字をエスケープする
	 */
	private static String escapeXml(String value) {
		// String.valueOf turns null into the text "null", so a null value is sent as "null"
		// instead of failing. htmlEncode escapes &, <, >, quote and apostrophe, so "a<b" becomes
		// "a&lt;b".
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * 自分のマイカーを取得するAPI<br>
	 * SPPW: 11001
	 * @param context 
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestGetMyCar(Context context){
		// requestXml writes the reply into sbResult. Only a return value of 1 counts as success
		// here; any other value makes the method return "", which receiveGetMyCar treats as
		// nothing to parse.
		StringBuilder sbResult = new StringBuilder();

		// An empty COMMON element is the whole payload for this request. The request code 11001 is
		// passed separately to requestXml.
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"11001", 
				sbXMLData.toString(), 
				context);
		
		return ((ret == 1) ? sbResult.toString() : "");
	}
	
	/**
	 * 自分のマイカーを取得するAPIへの受信<br>
	 * SPPW: 11001
	 * @return　resultコード
	 */
	public String receiveGetMyCar(String xmlData, ArrayList<String> outParams) {
		// Empty input returns "" before outParams is touched, so the caller sees no entries at
		// all. A null xmlData throws NullPointerException at this equals call.
		if(xmlData.equals("")){
			return "";
		}

		// The locals default to "", so an element missing from the reply is still reported as an
		// empty string in its outParams position.
		String result = "";
		String customizeFlg = "";
		String remoteFlg = "";
		String mycarfinderFlg = "";
		// The trailing underscores mark local copies that go to outParams. They are set only from
		// REMOTE_FLG; RMTCTRL items update the instance fields alone and never these copies.
		String rmotectlDoorlock_ = "";
		String rmotectlHazard_ = "";
		String rmotectlWindow_ = "";
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ

					String tag = xmlPullParser.getName();
					if(tag.equals("CODE")){
						// nextText returns the element text and leaves the parser on the matching
						// END_TAG. The loop's next() then steps past it, so the END_TAG of a text
						// element never reaches the switch.
						result = xmlPullParser.nextText();
					}
					else if(tag.equals("CUSTOMIZE_FLG")){																	// カスタマイズフラグ
						customizeFlg = xmlPullParser.nextText();
					}
					else if(tag.equals("REMOTE_FLG")){
						remoteFlg = xmlPullParser.nextText();
						// When REMOTE_FLG is "1" and the user type is anything other than "3",
						// door lock, hazard and window are all enabled at once. They are set both
						// in the shared fields and in the local copies reported to the caller; any
						// other REMOTE_FLG value leaves every flag as it was.
						if (remoteFlg.equals("1") && !AppMain.getGBookUser().getUserType().equals("3")) {
							setRmotectlDoorlock("1");
							setRmotectlHazard("1");
							setRmotectlWindow("1");
							rmotectlDoorlock_ = "1";
							rmotectlHazard_ = "1";
							rmotectlWindow_ = "1";
						}
					}
					else if(tag.equals("MYCARFINDER_FLG")){
						mycarfinderFlg = xmlPullParser.nextText();
					}
					else if(tag.equals("RMTCTRL")){ // リモコン（ロック、ウィンドウ、ハザード）
						// The parser is on the RMTCTRL start tag here, so setRemoteItemInfo's
						// entry check passes. It consumes events up to the RMTCTRL end tag, and
						// this loop resumes after that tag. A false result returns "" and leaves
						// outParams without any entries.
						if (!setRemoteItemInfo(xmlPullParser, 
								rmotectlDoorlock_, rmotectlHazard_, rmotectlWindow_, 
								"", "")) {
							return "";
						}
					}

					break;

				case XmlPullParser.END_TAG: // 終了タグ
					// The end-tag name is read and dropped; no end tag drives any logic in this
					// method.
					xmlPullParser.getName();
					break;
				}
			}
		}
		catch (IOException e) {
			// Parse errors are only logged. The loop stops, and the code below still reports
			// whatever values were read before the failure.
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCar");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCar");
		}

		// 追加：カスタマイズフラグ、リモートフラグ、マイカーファインダーフラグ
		outParams.add(customizeFlg);
		outParams.add(remoteFlg);
		outParams.add(mycarfinderFlg);
		
		// 追加：リモート制御可否情報
		outParams.add(rmotectlDoorlock_);
		outParams.add(rmotectlHazard_);
		outParams.add(rmotectlWindow_);
		
		// Two empty strings pad the list to its eighth position.
		outParams.add("");
		outParams.add("");

		Log4z.trace("### MyCarSettingConnector.receiveGetMyCar result: " + result);
		return result;
	}

	/**
	 * リモートコントロールの項目の情報をセットする
	 * @param xmlPullParser 解析するパーサ
	 * @param rmotectlDoorlock ドアロック
	 * @param rmotectlHazard ハザード
	 * @param rmotectlWindow ウィンドウ
	 * @param rmotectlCarfinder マイカーファィンダ
	 * @param rmotectlRemotestart リモートスタート
	 * @return true正常終了、false異常終了
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 */
	private boolean setRemoteItemInfo(
			XmlPullParser xmlPullParser, 
			String rmotectlDoorlock, String rmotectlHazard, String rmotectlWindow,
			String rmotectlCarfinder, String rmotectlRemotestart
			) throws XmlPullParserException, IOException {
		// Entry check: the parser must be on the RMTCTRL start tag. Otherwise the method returns
		// false without reading anything, and the caller aborts its own parse.
		int eventType = xmlPullParser.getEventType();
		String tag ="";
		if(!(eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals("RMTCTRL"))){
			Log4z.fatal("AuthConnector.setCarInfo: parser is not RMTCTRL tag");
			return false;
		}
		// Walks events from RMTCTRL onward. It returns true at the closing RMTCTRL, leaving the
		// parser on that tag so the caller's next() moves to the following event.
		while(eventType != XmlPullParser.END_DOCUMENT){
			// getName is read for every event but compared only on START_TAG and END_TAG, where it
			// is not null.
			tag = xmlPullParser.getName();
		    switch(eventType) {
		    case XmlPullParser.START_TAG:
		      if(tag.equals("ITEM")){
		        // Only the first attribute of ITEM is used, whatever its name. For example, an
		        // ITEM whose first attribute is "hazard" and whose text is 1 enables hazard. An
		        // ITEM with no attributes makes getAttributeValue(0) throw, which ends the
		        // caller's parse in its catch blocks.
		        String itemEngName = xmlPullParser.getAttributeValue(0);
		        if(itemEngName.equals("doorlock")){
		  		  // The text is trimmed before the comparison, so " 1 " also enables. Any other
		  		  // value, including "0", leaves the flag unchanged rather than clearing it.
		  		  if(xmlPullParser.nextText().trim().equals("1")){
		  			setRmotectlDoorlock("1");
		  		  }
		        }else if(itemEngName.equals("hazard")){
		  		  if(xmlPullParser.nextText().trim().equals("1")){
		  			setRmotectlHazard("1");
		  		  }
		        }else if(itemEngName.equals("window")){
		    	  if(xmlPullParser.nextText().trim().equals("1")){
		  			setRmotectlWindow("1");
		  		  }
		        }else if(itemEngName.equals("carfinder")){
			      // Only carfinder is set here; receiveGetMyCar never copies it into its outParams
			      // list, so callers read it through getRmotectlCarfinder.
			      if(xmlPullParser.nextText().trim().equals("1")){
			  		setRmotectlCarfinder("1");
			  	  }
		        }else if(itemEngName.equals("remotestart")){
		      	  // The remotestart text is read and discarded; nextText still moves the parser to
		      	  // the ITEM end tag. An ITEM with an unrecognised first attribute skips nextText,
		      	  // and its text event passes through the loop unused.
		      	  xmlPullParser.nextText().trim();
		        }
		      }
		      break;
		    case XmlPullParser.END_TAG:
		    	// Only the closing RMTCTRL ends the walk; closing ITEM tags fall through to
		    	// next().
		    	if(tag.equals("RMTCTRL")){
		          return true;
		        }
		        break;
		    }
			eventType = xmlPullParser.next();
		}
		// Reached only when END_DOCUMENT arrives before a closing RMTCTRL, and still reported as
		// success.
		return true;
	}

	/**
	 * リモートコントロールの情報取得要求
	 * @param context context
	 * @return 成功:受信したXML　失敗:空文字
	 */
	public String requestGetMyCarRemote(Context context) {
		// Same empty-COMMON body as requestGetMyCar, sent with request code 11005. The reply is
		// returned only when requestXml returns 1.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");
		int ret = httpConnector.requestXml(
				sbResult, 
				"11005", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * リモートコントロールの情報取得
	 * @param xmlData 取得したXMLデータ
	 * @return 受信エラーコード
	 */
	public String receiveGetMyCarRemote(String xmlData) {
		// Only CODE is extracted. If several CODE elements appear, the last one wins because each
		// overwrites result.
		if(xmlData.equals("")){
			return "";
		}

		String result = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if (tag.equals("CODE")) {
						result = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		} 
		catch (IOException e) {
			// After a parse error the method still returns the code read so far, or "" if no CODE
			// was reached.
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemote");
		} 
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemote");
		}

		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarRemote result: " + result);
		return result;
	}

	/**
	 * 自分のマイカーに対して遠隔操作実行を要求（送信処理）<br>
	 * SPPW: 11006
	 * @param context 
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestExecuteMyCarRemoteOperation(Context context, String dl, String pw, String hz) {
		// dl, pw and hz are placed into DL, PW and HZ as given, with no escaping, so each must
		// already be valid element text. A null argument is sent as the text "null" through string
		// concatenation.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("<DL>"+dl+"</DL>");
		sbXMLData.append("<PW>"+pw+"</PW>");
		sbXMLData.append("<HZ>"+hz+"</HZ>");
		sbXMLData.append("</SPML>");

		// Sent as request code 11006; receiveExecuteMyCarRemoteOperation parses the reply.
		int ret = httpConnector.requestXml(
				sbResult, 
				"11006", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * ハザード点灯を要求する
	 * @param context 
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestExecuteTurnOnHazard(Context context) {
		// Uses the same request code, 11006, as requestExecuteMyCarRemoteOperation but with fixed
		// values: DL 0, PW 0 and HZ 2. It also adds a cf_time element of 60, which the general
		// method never sends.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("<DL>0</DL>");
		sbXMLData.append("<PW>0</PW>");
		sbXMLData.append("<HZ>2</HZ>");
		sbXMLData.append("<cf_time>60</cf_time>");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"11006", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * 自分のマイカーに対して遠隔操作実行を要求（受信処理）<br>
	 * SPPW: 11006
	 * @return　resultコード
	 */
	public String receiveExecuteMyCarRemoteOperation(String xmlData, StringBuilder sbDateTime) {
		// An empty reply returns "" before sbDateTime is touched.
		if(xmlData.equals("")){
			return "";
		}

		String tag = "";
		String result = "";
		String datetime = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {
				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					tag = xmlPullParser.getName();
					if(tag.equals("CODE")){
						result = xmlPullParser.nextText();
					}
					else if(tag.equals("DATETIME")){
						// Each DATETIME overwrites the previous one, so only the last is kept.
						datetime = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteOperation");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteOperation");
		}

		// Appended after parsing, even after a logged parse error. It adds to whatever sbDateTime
		// already holds, so an empty builder is needed to get only this reply's value.
		sbDateTime.append(datetime);
		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarRemoteOperation result: " + result);
		return result;
	}

	/**
	 * リモートコントロール解説文への情報取得要求
	 * 
	 * @param context
	 *            context
	 * @return 成功:受信したXML　失敗:空文字
	 */
	public String requestGetMyCarRemoteExplainText(Context context) {

		// Empty-COMMON body sent with request code 11009; receiveGetMyCarRemoteExplainText parses
		// the reply.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult,
				"11009",
				sbXMLData.toString(),
				context);

		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * リモートコントロール解説文の情報を取得する
	 * 
	 * @param xmlData
	 *            　取得したXMLデータ
	 * @param sbExplainText
	 *            　解説文
	 * @return 受信エラーコード
	 */
	public String receiveGetMyCarRemoteExplainText(String xmlData,
			StringBuilder sbExplainText) {

		// Empty input returns "" and skips the append, so sbExplainText keeps its previous
		// content.
		if (xmlData.equals("")) {
			return "";
		}

		String result = "";
		String explainText = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch (eventType) {
				case XmlPullParser.START_TAG: // 開始タグ

					String tag = xmlPullParser.getName();

					if (tag.equals("CODE")) { // ResultCode
						result = xmlPullParser.nextText();
					} else if (tag.equals("DESCRIPTION")) { // 解説文
						// The last DESCRIPTION wins. nextText throws if DESCRIPTION contains child
						// elements; parsing then ends through the catch blocks, keeping the code
						// read so far.
						explainText  = xmlPullParser.nextText();
					}
					break;

				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText");
		}

		// Appended even when parsing failed, so the builder receives "" or the last description
		// that was read.
		sbExplainText.append(explainText);
		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarRemoteExplainText result: " + result);
		return result;
	}

	/**
	 * 自分のマイカーに対して遠隔操作キャンセル1ページ目＿情報取得要求 
	 * SPPW: 11007
	 * @param context 
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestGetMyCarRemoteCancel(Context context) {
		// Empty-COMMON body sent with request code 11007; the reply feeds
		// receiveGetMyCarRemoteCancel.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();

		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"11007", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1)? sbResult.toString() : "");
	}

	/**
	 * 自分のマイカーに対して遠隔操作キャンセル1ページ目＿情報取得受信 
	 * SPPW: 11007
	 * @return　resultコード
	 */
	public String receiveGetMyCarRemoteCancel(String xmlData, ArrayList<Map<String,String>> outParams) {
		// Empty input returns "" without adding any maps.
		if(xmlData.equals("")){
			return "";
		}

		String result = "";
		// opeDate and resultStatus are reused across the DL, PW and HZ blocks. They are cleared at
		// each block's start tag, so one target's values never carry into the next.
		String targetName = "";
		String opeDate = "";
		String resultStatus = "";
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if (tag.equals("CODE")) {
						result = xmlPullParser.nextText();
					} else if (tag.equals("DL") || tag.equals("PW")	|| tag.equals("HZ")) {
						opeDate = "";
						resultStatus = "";
					} else if (tag.equals("DATE")) {
						opeDate = xmlPullParser.nextText();
					} else if (tag.equals("STATUS")) {
						resultStatus = xmlPullParser.nextText();
					} 
					
					break;
				case XmlPullParser.END_TAG: // 終了タグ
					// These end tags reach the switch because DL, PW and HZ are not read with
					// nextText, whereas DATE and STATUS end tags never do. Example: a DL block
					// with DATE d and STATUS s adds {keyTargetName=keyDoorLockInfo,
					// keyDoorLockOpeDate=d, keyDoorLockResultStatus=s}. One map is added per
					// closing DL, PW or HZ, in document order, so a repeated element gives a
					// repeated entry.
					String endTag = xmlPullParser.getName();
					if (endTag.equals("DL")) {
						Map<String, String> map = new HashMap<String, String>();
						targetName = KEY_DOORLOCK_INFO;
						map.put(KEY_TARGET_NAME, targetName);
						map.put(KEY_DOORLOCK_OPEDATE, opeDate);
						map.put(KEY_DOORLOCK_RESULTSTATUS, resultStatus);
						outParams.add(map);
					} else if (endTag.equals("PW")) {
						Map<String, String> map = new HashMap<String, String>();
						targetName = KEY_POWERWINDOW_INFO;
						map.put(KEY_TARGET_NAME, targetName);
						map.put(KEY_POWERWINDOW_OPEDATE, opeDate);
						map.put(KEY_POWERWINDOW_RESULTSTATUS, resultStatus);
						outParams.add(map);
					} else if (endTag.equals("HZ")) {
						Map<String, String> map = new HashMap<String, String>();
						targetName = KEY_HAZARDLAMP_INFO;
						map.put(KEY_TARGET_NAME, targetName);
						map.put(KEY_HAZARDLAMP_OPEDATE, opeDate);
						map.put(KEY_HAZARDLAMP_RESULTSTATUS, resultStatus);
						outParams.add(map);
					} 
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteCancel");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteCancel");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarRemoteCancel result: " + result);
		return result;
	}
	
	/**
	 * 自分のマイカーに対して遠隔操作キャンセル1ページ目＿遠隔操作キャンセル実行要求
	 * @param context 
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestExecuteMyCarRemoteOperationCancel(Context context, String dl, String pw, String hz) {
		// Same body shape as requestExecuteMyCarRemoteOperation, with the arguments inserted
		// unescaped, but sent as request code 11008.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("<DL>"+dl+"</DL>");
		sbXMLData.append("<PW>"+pw+"</PW>");
		sbXMLData.append("<HZ>"+hz+"</HZ>");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"11008", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * 自分のマイカーに対して遠隔操作キャンセル実行要求の受信<br>
	 * SPPW: 11008
	 * @return　resultコード
	 */
	public String receiveExecuteMyCarRemoteOperationCancel(String xmlData, StringBuilder sbDateTime) {
		// An empty reply returns "" before sbDateTime is touched.
		if(xmlData.equals("")){
			return "";
		}

		String result = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if(tag.equals("CODE")){
						result = xmlPullParser.nextText();
					} else if (tag.equals("DATETIME")){
						// Unlike receiveExecuteMyCarRemoteOperation, each DATETIME is appended as
						// soon as it is read. Two DATETIME elements "a" and "b" come out joined as
						// "ab", and values read before a parse error stay in sbDateTime.
						sbDateTime.append(xmlPullParser.nextText());
					}
					break;
					
				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteOperationCancel");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteOperationCancel");
		}

		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarRemoteOperationCancel result: " + result);
		return result;
	}

	/**
	 * リモートキャンセル解説文への情報取得要求
	 * 
	 * @param context
	 *            context
	 * @return 成功:受信したXML　失敗:空文字
	 */
	public String requestGetMyCarRemoteCancelExplainText(Context context) {

		// Empty-COMMON body sent with request code 11010; its reply has the CODE and DESCRIPTION
		// layout parsed below.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult,
				"11010",
				sbXMLData.toString(),
				context);

		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * リモートキャンセル解説文の情報を取得する
	 * 
	 * @param xmlData
	 *            　取得したXMLデータ
	 * @param sbExplainText
	 *            　解説文
	 * @return 受信エラーコード
	 */
	public String receiveGetMyCarRemoteCancelExplainText(String xmlData,
			StringBuilder sbExplainText) {

		// Same parsing as receiveGetMyCarRemoteExplainText. Empty input returns "" and leaves
		// sbExplainText unchanged.
		if (xmlData.equals("")) {
			return "";
		}

		String result = "";
		String explainText = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch (eventType) {
				case XmlPullParser.START_TAG: // 開始タグ

					String tag = xmlPullParser.getName();

					if (tag.equals("CODE")) { // ResultCode
						result = xmlPullParser.nextText();
					} else if (tag.equals("DESCRIPTION")) { // 解説文
						explainText  = xmlPullParser.nextText();
					}
					break;

				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarRemoteExplainText");
		}

		// The last DESCRIPTION read, or "", is appended to the caller's builder.
		sbExplainText.append(explainText);
		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarRemoteExplainText result: " + result);
		return result;
	}

	/**
	 * 自分のマイカーに対して全見守りサービス取得要求<br>
	 * SPPW: 11002
	 * @param context 
	 * @return 成功:受信したXML, 失敗:空文字
	 */
	public String requestGetMyCarGSecurity(Context context){
		// Empty-COMMON body sent with request code 11002; receiveGetMyCarGSecurity turns the reply
		// into FormItems.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(sbResult, 
				"11002", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}
	
	/**
	 * Builds one FormItem per SERVICE element and returns the CODE text. Each service's fields are
	 * cleared at its start tag and collected at its end tag, so items are added in document order.
	 */
	public String receiveGetMyCarGSecurity(String xmlData, ArrayList<FormItem> outParams) {
		if(xmlData.equals("")){
			return "";
		}

		String result = "";
		String typeCode = "";
		String typeValue = "";
		String name = "";
		String datetime = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if(tag.equals("CODE")){
						result = xmlPullParser.nextText();
					}
					else if(tag.equals("SERVICE")){
						// Clearing at the SERVICE start tag stops a service that omits, say,
						// RESUME_TIME from inheriting the previous service's value.
						name = "";
						typeCode = "";
						typeValue = "";
						datetime = "";
					}
					else if(tag.equals("NAME")){
						name = xmlPullParser.nextText();
					}
					else if(tag.equals("TYPE")){
						typeCode = xmlPullParser.nextText();
					}
					else if(tag.equals("VALUE")){
						typeValue = xmlPullParser.nextText();
					} else if (tag.equals("RESUME_TIME")){
						datetime = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG: // 終了タグ
					String endTag = xmlPullParser.getName();
					if(endTag.equals("SERVICE")){
					
						// Each item is built with "id", the NAME text and "" as constructor
						// arguments. Its map keys typecode and typevalue are the same keys
						// requestUpdateGSecurity reads, so items returned here can be edited and
						// sent back. For example, TYPE alarm_mail with VALUE ON gives
						// typecode=alarm_mail and typevalue=ON.
						FormItem formItem = new FormItem("id", name, "");
						formItem.map.put("typecode", typeCode);
						formItem.map.put("typevalue", typeValue);
						formItem.map.put("datetime", datetime);
						outParams.add(formItem);
					}
					break;
				}
			}
		}
		catch (IOException e) {
			// A parse error keeps the FormItems for services that were already closed.
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarGSecurity");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarGSecurity");
		}

		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarGSecurity result: " + result);
		return result;
	}
	
	/**
	 * 全見守り解説文の取得要求を送信する
	 * RequestCode: 11004
	 * @return 成功:受信したXML　失敗:空文字
	 */
	public String requestGetMyCarGSecurityExplainText(Context context) {

		// Empty-COMMON body sent with request code 11004.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult,
				"11004",
				sbXMLData.toString(),
				context);

		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * 全見守り解説文を受信する
	 * RequestCode: 11004
	 * @return resultコード
	 */
	public String receiveGetMyCarGSecurityExplainText(String xmlData,
			StringBuilder sbExplainText) {

		// Same CODE and DESCRIPTION parsing as the other explanation-text methods. Empty input
		// returns "" with no append.
		if (xmlData.equals("")) {
			return "";
		}

		String result = "";
		String explainText = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch (eventType) {
				case XmlPullParser.START_TAG: // 開始タグ

					String tag = xmlPullParser.getName();

					if (tag.equals("CODE")) { // ResultCode
						result = xmlPullParser.nextText();
					} else if (tag.equals("DESCRIPTION")) { // 解説文
						explainText  = xmlPullParser.nextText();
					}
					break;

				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarGSecurityExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarGSecurityExplainText");
		}

		// Appended after parsing, so a failed parse still appends the last description read, or
		// "".
		sbExplainText.append(explainText);
		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarGSecurityExplainText result: " + result);
		return result;
	}


	/**
	 * 自分のマイカーに対して全見守り更新を要求<br>
	 * SPPW: 11003
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestUpdateGSecurity(Context context, ArrayList<FormItem> inParams){
		// Builds a LIST of SERVICE blocks from the FormItems in list order; an empty list sends an
		// empty LIST element.
		StringBuilder sbResult = new StringBuilder();

		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("<LIST>");
		// Only typecode and typevalue are sent. A null value concatenates as the text "null", and
		// the values are not escaped, so they must already be valid element text.
		for(FormItem formItem : inParams){
			sbXMLData.append("<SERVICE>");
			sbXMLData.append("<TYPE>"+ formItem.map.get("typecode")+ "</TYPE>");
			sbXMLData.append("<VALUE>"+ formItem.map.get("typevalue")+ "</VALUE>");
			sbXMLData.append("</SERVICE>");
		}
		sbXMLData.append("</LIST>");
		sbXMLData.append("</SPML>");

		// Sent as request code 11003; receiveUpdateGSecurity reads only the CODE from the reply.
		int ret = httpConnector.requestXml(
				sbResult, 
				"11003", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * 自分のマイカーに対して全見守り更新を要求へ受信処理<br>
	 * SPPW: 11003
	 * @return　resultコード
	 */
	public String receiveUpdateGSecurity(String xmlData) {
		// Only CODE is read; an empty reply returns "".
		if(xmlData.equals("")){
			return "";
		}

		String result = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();

					if(tag.equals("CODE")){																			// チェック結果
						result = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveUpdateGSecurity");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveUpdateGSecurity");
		}

		Log4z.trace("### MyCarSettingConnector.receiveUpdateGSecurity result: " + result);
		return result;
	}
	
	/**
	 * マイカーファインダー解説説明文の取得要求を送信する
	 * @param context
	 * @return 成功:受信したXML　失敗:空文字
	 */
	public String requestGetCarFinderExplainText(Context context) {
		// Empty-COMMON body sent with request code 11020.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"11020", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}
	
	/**
	 * マイカーファインダー解説説明文の取得要求を受信する
	 * @param xmlData
	 * @param sbExplainText
	 * @return resultコード
	 */
	public String receiveGetCarFinderExplainText(String xmlData,
			StringBuilder sbExplainText) {
		// Same CODE and DESCRIPTION parsing as the other explanation-text methods; an empty reply
		// leaves sbExplainText unchanged.
		if (xmlData.equals("")) {
			return "";
		}

		String result = "";
		String explainText = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch (eventType) {
				case XmlPullParser.START_TAG: // 開始タグ

					String tag = xmlPullParser.getName();

					if (tag.equals("CODE")) { // ResultCode
						result = xmlPullParser.nextText();
					} else if (tag.equals("DESCRIPTION")) { // 解説文
						explainText  = xmlPullParser.nextText();
					}
					break;

				case XmlPullParser.END_TAG: // 終了タグ
					xmlPullParser.getName();
					break;
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarFinderExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarFinderExplainText");
		}

		sbExplainText.append(explainText);
		Log4z.trace("### MyCarSettingConnector.receiveGetCarFinderExplainText result: " + result);
		return result;
	}

	/**
	 * マイカーファインダー状態とリモコン状態の取得要求を送信する
	 * @param context
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestGetCarFinder(Context context) {		
		// Empty-COMMON body sent with request code 11019; its reply holds two sections that
		// receiveGetCarFinder splits apart.
		StringBuilder sbResult = new StringBuilder();

		StringBuffer sbXMLData = new StringBuffer();
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON />");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"11019", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}
	
	/**
	 * マイカーファインダー状態とリモコン状態の取得要求を受信する
	 * @param xmlData
	 * @param findlist
	 * @param remotelist
	 */
	public void receiveGetCarFinder(String xmlData, ArrayList<String> findlist, ArrayList<String> remotelist) {
		// Empty input returns at once and leaves both lists unchanged. With no return value,
		// callers tell what arrived only from what the lists contain.
		if (xmlData.equals("")) {
			return;
		}
		// result is shared by both sections. Each section's start tag resets it, so one section's
		// CODE is not reported under the other.
		String result = "";
		String remoteFlg = "";
		String mycarfinderFlg = "";
		String datetime = "";
		String lat = "";
		String lon = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch (eventType) {
				case XmlPullParser.START_TAG: // 開始タグ

					String tag = xmlPullParser.getName();

					// CHECKCARTYPE resets only the three fields its end tag reports, and
					// GETREMOTECONTROLINFO resets only its own four.
					if (tag.equals("CHECKCARTYPE")) { // CHECKCARTYPE
						result = "";
						remoteFlg = "";
						mycarfinderFlg = "";
					} else if (tag.equals("GETREMOTECONTROLINFO")) { // GETREMOTECONTROLINFO
						result = "";
						datetime = "";
						lat = "";
						lon = "";						
					} else if (tag.equals("CODE")) { // CODE
						result = xmlPullParser.nextText();
					} else if (tag.equals("REMOTE_FLG")) { // REMOTE_FLG
						remoteFlg  = xmlPullParser.nextText();
					} else if (tag.equals("MYCARFINDER_FLG")) { // MYCARFINDER_FLG
						mycarfinderFlg  = xmlPullParser.nextText();				
					} else if (tag.equals("DATETIME")) { // DATETIME
						datetime  = xmlPullParser.nextText();
					} else if (tag.equals("LAT")) { // LAT
						lat  = xmlPullParser.nextText();
					} else if (tag.equals("LON")) { // LON
						lon  = xmlPullParser.nextText();
					} 
					break;

				case XmlPullParser.END_TAG: // 終了タグ
					String tag2 = xmlPullParser.getName();
					
					// findlist gains three entries (code, remote flag, MyCarFinder flag) per
					// CHECKCARTYPE, and remotelist gains four (code, DATETIME, LAT, LON) per
					// GETREMOTECONTROLINFO. Example: CHECKCARTYPE with CODE c, REMOTE_FLG 1 and
					// MYCARFINDER_FLG 0 adds [c, 1, 0]. A section missing from the reply adds
					// nothing, so reading by index assumes that section was present.
					if (tag2.equals("CHECKCARTYPE")) { // CHECKCARTYPE
						findlist.add(result);
						findlist.add(remoteFlg);
						findlist.add(mycarfinderFlg);
					} else if (tag2.equals("GETREMOTECONTROLINFO")) { // GETREMOTECONTROLINFO
						remotelist.add(result);
						remotelist.add(datetime);
						remotelist.add(lat);
						remotelist.add(lon);						
					} 
					break;
				}
			}
		} catch (IOException e) {
			// Sections completed before a parse error stay in their lists; a section cut off
			// partway adds nothing.
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarFinder");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetCarFinder");
		}
		Log4z.trace("### MyCarSettingConnector.receiveGetCarFinder result: " + result);
	}
	
	/**
	 * サポート先アドレス情報取得要求を送信する
	 * @param context コンテキスト
	 * @return　成功:受信したXML　失敗:空文字
	 */
	public String requestSupportAddress(Context context) {
		// Unlike the empty-COMMON requests, this body puts the current user's id from
		// AppMain.getGBookUser() inside COMMON, without escaping, and is sent as request code
		// 01018.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();

		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON>");
		sbXMLData.append("<USER>");
		sbXMLData.append("<USER_ID>" + AppMain.getGBookUser().getUserId() + "</USER_ID>");
		sbXMLData.append("</USER>");
		sbXMLData.append("</COMMON>");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"01018", 
				sbXMLData.toString(), 
				context);	
		return ((ret == 1) ? sbResult.toString() : "");
	}
	
	/**
	 * サポート先アドレス情報の受信
	 * @param xmlData 受信したxmlデータ
	 * @return 成功:ArrayList, 失敗:null
	 */
	public ArrayList receiveSupportAddress(String xmlData, ArrayList<FormItem> outParams) {
		// Empty input returns null, the same result as a reply whose code is not a success.
		if(xmlData.equals("")){
			return null;
		}

		String result = "";
		String phoneNumber1 = "";
		String phoneNumber2 = "";
		String phoneNumber3 = "";
		String addressFirst = "";
		String addressSecond = "";
		String addressThird = "";
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if(tag.equals("CODE")){
						result = xmlPullParser.nextText();
					}
					else if(tag.equals("SUPPORTADDRESS")){
						// Fields are cleared at each SUPPORTADDRESS start, so every address block
						// starts from empty values.
						phoneNumber1 = "";
						phoneNumber2 = "";
						phoneNumber3 = "";
						addressFirst = "";
						addressSecond = "";
						addressThird = "";
					}
					else if(tag.equals("PHONENUMBER1")){
						phoneNumber1 = xmlPullParser.nextText();
					}
					else if(tag.equals("PHONENUMBER2")){
						phoneNumber2 = xmlPullParser.nextText();
					}
					else if(tag.equals("PHONENUMBER3")){
						phoneNumber3 = xmlPullParser.nextText();
					}
					else if(tag.equals("EMAILADDRESS1")){
						addressFirst = xmlPullParser.nextText();
					}
					else if(tag.equals("EMAILADDRESS2")){
						addressSecond = xmlPullParser.nextText();
					}
					else if(tag.equals("EMAILADDRESS3")){
						addressThird = xmlPullParser.nextText();
					}
					break;
					
				case XmlPullParser.END_TAG: // 終了タグ
					String endTag = xmlPullParser.getName();
					if(endTag.equals("SUPPORTADDRESS")){
					
						// One FormItem per SUPPORTADDRESS with id "id". It holds the three phone
						// numbers and three email addresses under the six map keys set here; an
						// element missing from the block is stored as "".
						FormItem formItem = new FormItem("id", "", "");
						formItem.map.put("phoneNumberFirst", phoneNumber1);	            	
		            	formItem.map.put("phoneNumberSecond", phoneNumber2);	            	
		            	formItem.map.put("phoneNumberThird", phoneNumber3);     
		            	
		            	formItem.map.put("addressFirst", addressFirst);	            	
		            	formItem.map.put("addressSecond", addressSecond);	            	
		            	formItem.map.put("addressThird", addressThird);   		            	
		            	
						outParams.add(formItem);
					}
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveSupportAddress");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveSupportAddress");
		}

		Log4z.trace("### MyCarSettingConnector.receiveSupportAddress result: " + result);
		// outParams is filled even when the code differs, so null only signals that CODE was not
		// "001000". For example, a reply with CODE 101003 still adds its FormItem to outParams but
		// returns null.
		return result.equals(RESULT_GET_ADDRESS_COMPLETE) ? outParams : null;
	}
	
	/**
	 * サポート先アドレス更新要求の送信
	 * @param context 
	 * @return 成功:受信したXML　失敗:空文字
	 */
	public String requestUpdateSupportAddress(Context context, ArrayList<String> inParams){
		// The body has the same USER_ID block as requestSupportAddress, followed by one
		// SUPPORTADDRESS, and is sent as request code 01019.
		StringBuilder sbResult = new StringBuilder();
		StringBuffer sbXMLData = new StringBuffer();
		
		sbXMLData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sbXMLData.append("<SPML>");
		sbXMLData.append("<COMMON>");
		sbXMLData.append("<USER>");
		sbXMLData.append("<USER_ID>" + AppMain.getGBookUser().getUserId() + "</USER_ID>");
		sbXMLData.append("</USER>");
		sbXMLData.append("</COMMON>");

		sbXMLData.append("<SUPPORTADDRESS>");
		// inParams must hold at least six entries. Indexes 0–2 are phone numbers 1–3 and indexes
		// 3–5 are email addresses 1–3. Fewer entries throw IndexOutOfBoundsException. Each value
		// is escaped, so "a&b" is sent as "a&amp;b".
		sbXMLData.append("<PHONENUMBER1>"+ escapeXml(inParams.get(0)) + "</PHONENUMBER1>");
		sbXMLData.append("<PHONENUMBER2>"+ escapeXml(inParams.get(1)) + "</PHONENUMBER2>");
		sbXMLData.append("<PHONENUMBER3>"+ escapeXml(inParams.get(2)) + "</PHONENUMBER3>");
		sbXMLData.append("<EMAILADDRESS1>"+ escapeXml(inParams.get(3)) + "</EMAILADDRESS1>");
		sbXMLData.append("<EMAILADDRESS2>"+ escapeXml(inParams.get(4)) + "</EMAILADDRESS2>");
		sbXMLData.append("<EMAILADDRESS3>"+ escapeXml(inParams.get(5)) + "</EMAILADDRESS3>");
		sbXMLData.append("</SUPPORTADDRESS>");
		sbXMLData.append("</SPML>");

		int ret = httpConnector.requestXml(
				sbResult, 
				"01019", 
				sbXMLData.toString(), 
				context);
		return ((ret == 1) ? sbResult.toString() : "");
	}

	/**
	 * サポート先アドレス更新要求結果の受信
	 * @param xmlData 通信で受信したデータ
	 * @return　resultコード
	 */
	public String receiveResultUpdateSupportAddress(String xmlData) {
		// Only CODE is read, so no END_TAG case is needed; an empty reply returns "".
		if(xmlData.equals("")){
			return "";
		}
		String result = "";

		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(xmlData));

			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if(tag.equals("CODE")){			
						result = xmlPullParser.nextText();
					}
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveResultUpdateSupportAddress");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveResultUpdateSupportAddress");
		}

		Log4z.trace("### MyCarSettingConnector.receiveResultUpdateSupportAddress result: " + result);
		return result;
	}
	
	/**
	 * 19eコネクトの受信結果を解析する
	 * @param result 受信データ
	 * @return "true"/"false"、受信データが空または"30"の場合は空文字（nullにはならない）
	 */
	public String	receiveGet19eConnect(String result) {
		// Both locals start as "", so a reply missing CODE or ECONNECT_FLAG falls through to
		// "false".
		String resultCode = "";
		String econnectFlag = "";

		// Input equal to "" or to the text "30" returns "" without parsing; anything else is
		// parsed as XML.
		if (result.equals("")
				|| result.equals(Integer.toString(30))) {
			return "";
		}
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(result));

			// イベント種別に応じて処理を分岐
			for (int eventType = xmlPullParser.getEventType();
					eventType != XmlPullParser.END_DOCUMENT;
					eventType = xmlPullParser.next()) {

				switch(eventType) {
				case XmlPullParser.START_TAG:	// 開始タグ
					String tag = xmlPullParser.getName();
					if (tag.equals("CODE")) {
						resultCode = xmlPullParser.nextText();
					} else if (tag.equals("ECONNECT_FLAG")) {
						econnectFlag = xmlPullParser.nextText();
					}
					break;
				}
			}
		}
		catch (IOException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGet19eConnect");
		}
		catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGet19eConnect");
		}

		Log4z.trace("### MyCarSettingConnector.receiveGet19eConnect result code: " + resultCode);
		// Returns "true" only when CODE is exactly "000000" and ECONNECT_FLAG is exactly "0". For
		// example, CODE 000000 with ECONNECT_FLAG 1, or a parse error before both are read, gives
		// "false".
		if (resultCode.equals("000000") && econnectFlag.equals("0")) {
			return "true";
		}
		return "false";
	}
	
	/**
	 * 車両からのE-mail通知情報取得要求を送る
	 * @param context
	 * @return 成功:受信したJSON　失敗:空文字
	 */
	public String requestGetMyCarEmailNotificationInfo(Context context) {
		// Uses requestJson with a null body and request code 90002. The JSON reply is returned
		// only when the call returns 1.
		StringBuilder sbResponse = new StringBuilder();

		int ret = httpConnector.requestJson(
				sbResponse, 
				"90002", 
				null,
				context);
		return ((ret == 1) ? sbResponse.toString() : "");	
	}
	
	/**
	 * 車両からのE-mail通知情報を受信する
	 * @param result 受信データ（JSON）
	 * @param outParams out専用
	 * @return 受信エラーコード
	 */
	public String receiveGetMyCarEmailNotificationInfo(String result, List<Map<String, String>> outParams) {
		// An empty reply returns "" and adds nothing to outParams.
		if (result.equals("")) {
			return "";
		}

		String resultCode = "";
		
		try {
		JSONObject jResult = new JSONObject(result);
		// Without a ResultCode key, the NotificationInfo array is not read at all and "" is
		// returned, even when the array is present.
		if (jResult.has(KEY_RESULT_CODE)) {
			resultCode = jResult.getString(KEY_RESULT_CODE);

			if (jResult.has(KEY_NOTIFICATION_INFO)) {
				JSONArray jArrayList = jResult
						.getJSONArray(KEY_NOTIFICATION_INFO);

				// Each array element becomes a TreeMap with at most two keys, NotificationType and
				// Status. An element with neither is still added as an empty map, so outParams
				// lines up with the array. Example:
				// {"ResultCode":"000","NotificationInfo":[{"NotificationType":"alarm_mail","Status":"ON"}]}
				// returns "000" and adds one map with both keys.
				for (int i = 0; i < jArrayList.length(); i++) {

					JSONObject resultObj = null;
					resultObj = jArrayList.getJSONObject(i);

					TreeMap<String, String> channel = new TreeMap<String, String>();

					if (resultObj.has(KEY_NOTIFICATION_TYPE)) {
						channel.put(KEY_NOTIFICATION_TYPE,
								resultObj.getString(KEY_NOTIFICATION_TYPE));
					}

					// ステータス
					if (resultObj.has(KEY_STATUS)) {
						channel.put(KEY_STATUS,
								resultObj.getString(KEY_STATUS));
					}
					outParams.add(channel);
				}
			}
		} else {
			resultCode = "";
		}

		} catch (JSONException e) {
			// A JSON error keeps the maps already added and any ResultCode already read, and that
			// code is what the method returns.
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarEmailNotificationInfo");
		}
		
		
		Log4z.trace("### MyCarSettingConnector.receiveGetMyCarCharge result: " + resultCode);
		return resultCode;
	}
	
	/**
	 * 車両からのE-mail通知情報更新要求を送る
	 * @param context
	 * @param inParams IN専用
	 * @return 成功:受信したJSON　失敗:空文字
	 */
	public String requestUpdateMyCarEmailNotificationInfo(Context context, List<Map<String, String>> inParams ) {
		StringBuilder sbResponse = new StringBuilder();

		// The list is wrapped as the NotificationInfo array, so the body has the form
		// {"NotificationInfo":[...]}. That is the same key receiveGetMyCarEmailNotificationInfo
		// reads from a reply.
		JSONArray jArray = new JSONArray(inParams);
		
		JSONObject jObject = new JSONObject();

		try {
			jObject.put(KEY_NOTIFICATION_INFO, jArray);
		} catch (JSONException e) {
			Log4z.fatal(e, "MyCarSettingConnector.requestUpdateMyCarEmailNotificationInfo");
			// A failed put returns "" without sending anything.
			return "";
		}
		
		// Sent as request code 90003; only a return value of 1 passes the reply on.
		int ret = httpConnector.requestJson(
				sbResponse, 
				"90003", 
				jObject.toString(),
				context);
		return ((ret == 1) ? sbResponse.toString() : "");
	}
	
	/**
	 * 車両からのE-mail通知情報更新結果を受信する
	 * @param result 受信データ（JSON）
	 * @return 受信エラーコード
	 */
	public String receiveUpdateMyCarEmailNotificationInfo(String result) {
		// Only ResultCode is read. A reply without it, or one that is not valid JSON, yields "".
		if(result.equals("")){
			return "";
		}

		String resultCode = "";
		
		try {
			JSONObject jResult = new JSONObject(result);

			if (jResult.has(KEY_RESULT_CODE)) {
				resultCode = jResult.getString(KEY_RESULT_CODE);
			}
		} catch (JSONException e) {
			Log4z.fatal(e, "MyCarSettingConnector.receiveGetMyCarEmailNotificationInfo");
		}
		
		Log4z.trace("### MyCarSettingConnector.receiveUpdateGSecurity result: " + resultCode);
		return resultCode;
	}
}
