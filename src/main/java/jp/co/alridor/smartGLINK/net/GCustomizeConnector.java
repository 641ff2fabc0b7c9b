/*
 * Builds SPML requests for the customization services, posts them through the shared HttpConnector
 * and parses the XML replies. Each service works in two steps. A request method returns the raw
 * response text, or "" on failure, and the caller passes that text to the matching receive method.
 * Every receive method returns "" for empty input and leaves its outputs untouched. Otherwise it
 * pull-parses the reply, appends to the caller's lists and maps, and returns the text of the last
 * CODE element. Parse errors are logged, and whatever was gathered before them is kept.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * G-Customize（車両カスタマイズ）関連のサーバーアクセスクラス
 * 現在の設定取得(11012)・設定更新(11013)・グループ説明取得(11016)ほか
 */
public class GCustomizeConnector {
	/**
	 * Eager singleton with no per-call state; concurrent calls share only the HttpConnector.
	 */
	private static GCustomizeConnector connector = new GCustomizeConnector();
	private HttpConnector httpConnector = null;

	/**
	 * Success value of the CODE element; the receive methods return CODE as read and leave this
	 * comparison to callers.
	 */
	public static final String RESULT_OK = "011000";

	private GCustomizeConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static GCustomizeConnector getInstance() {
		return connector;
	}

	/**
	 * 現在の設定取得要求(11012)
	 * @param context コンテキスト
	 * @param customizeId カスタマイズID
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestGetPresentSettingInfo(Context context, String customizeId) {
		// Only customizeId is escaped and wrapped here; request adds the SPML envelope.
		return request(context, "11012", "<CUSTOMIZE_ID>" + Utility.escape(customizeId) + "</CUSTOMIZE_ID>");
	}

	/**
	 * 現在の設定受信処理
	 * @param xml 受信したxmlデータ
	 * @param sessionResult 戻り値：[0]タイムスタンプ、[1]取得日時
	 * @param groupList 戻り値：グループ（groupId, groupNm）
	 * @param firstItemsDataMap 戻り値：グループID→項目
	 * @param secondItemsDataMap 戻り値：グループID→項目（画面表示用）
	 * @param setKindDataMap 戻り値：グループID→設定種類（itemId, setKinId, setKinName）
	 * @param reserveSetItems 戻り値：予約された設定（groupId, itemId, setId）
	 * @return 結果コード
	 */
	public String receiveGetPresentSettingInfo(String xml, ArrayList<String> sessionResult,
			ArrayList<Map<String, String>> groupList,
			Map<String, ArrayList<Map<String, String>>> firstItemsDataMap,
			Map<String, ArrayList<Map<String, String>>> secondItemsDataMap,
			Map<String, ArrayList<Map<String, String>>> setKindDataMap,
			ArrayList<Map<String, String>> reserveSetItems) {
		String result = "";
		String timeStamp = "";
		String dateTime = "";

		// xml must be non-null. "" means the request step failed, and in that case sessionResult
		// gets no entries.
		if (xml.equals("")) {
			return "";
		}

		// 現在の要素（GROUP / ITEM / SET_KIND / RESERVE_SET）
		Map<String, String> group = null;
		// group, item, setKind and reserve each hold the element currently open; nesting is
		// inferred from which of them are non-null, not from depth.
		Map<String, String> item = null;
		Map<String, String> setKind = null;
		Map<String, String> reserve = null;
		// items and setKinds belong to the open GROUP and are replaced at each GROUP start.
		ArrayList<Map<String, String>> items = null;
		ArrayList<Map<String, String>> setKinds = null;

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("TIMESTAMP")) {
						timeStamp = parser.nextText();
					} else if (tag.equals("DATETIME")) {
						dateTime = parser.nextText();
					} else if (tag.equals("GROUP")) {
						// A new GROUP starts fresh lists, so the items of one group never reach
						// another.
						group = new HashMap<String, String>();
						items = new ArrayList<Map<String, String>>();
						setKinds = new ArrayList<Map<String, String>>();
					} else if (tag.equals("ITEM") && group != null) {
						item = new HashMap<String, String>();
					} else if (tag.equals("SET_KIND") && item != null) {
						setKind = new HashMap<String, String>();
						// A setting kind copies itemId when it starts, so ITEM_ID must come before
						// SET_KIND inside an ITEM, or itemId is null.
						setKind.put("itemId", item.get("itemId"));
					} else if (tag.equals("RESERVE_SET")) {
						reserve = new HashMap<String, String>();
					} else if (tag.equals("GROUP_ID")) {
						// GROUP_ID and ITEM_ID are shared with RESERVE_SET. While a RESERVE_SET is
						// open they go to the reservation; otherwise they go to the open group or
						// item.
						String value = parser.nextText();
						if (reserve != null) {
							reserve.put("groupId", value);
						} else if (group != null) {
							group.put("groupId", value);
						}
					} else if (tag.equals("GROUP_NM") && group != null) {
						group.put("groupNm", parser.nextText());
					} else if (tag.equals("ITEM_ID")) {
						String value = parser.nextText();
						if (reserve != null) {
							reserve.put("itemId", value);
						} else if (item != null) {
							item.put("itemId", value);
						}
					} else if (tag.equals("SET_ID") && reserve != null) {
						// SET_ID is read only inside RESERVE_SET.
						reserve.put("setId", parser.nextText());
					} else if (tag.equals("ITEM_NM") && item != null) {
						item.put("itemNm", parser.nextText());
					} else if (tag.equals("OYAKO_FLG") && item != null) {
						item.put("oyakoFlg", parser.nextText());
					} else if (tag.equals("ABLED_FLG") && item != null) {
						item.put("abledFlg", parser.nextText());
					} else if (tag.equals("NOW_VALUE_ID") && item != null) {
						item.put("nowValueId", parser.nextText());
					} else if (tag.equals("NOW_VALUE_NAME") && item != null) {
						item.put("nowValueName", parser.nextText());
					} else if (tag.equals("SERVICE_KUBUN") && item != null) {
						item.put("serviceKubun", parser.nextText());
					} else if (tag.equals("SET_KIN_ID") && setKind != null) {
						setKind.put("setKinId", parser.nextText());
					} else if (tag.equals("SET_KIN_NAME") && setKind != null) {
						setKind.put("setKinName", parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if (tag.equals("SET_KIND") && setKind != null) {
						// setKinds is always set when setKind exists, because a setKind needs an
						// open item and an item needs an open group.
						setKinds.add(setKind);
						setKind = null;
					} else if (tag.equals("ITEM") && item != null) {
						// Each item takes the group's id when it ends, so GROUP_ID must come
						// before the item's end tag.
						item.put("groupId", group.get("groupId"));
						items.add(item);
						item = null;
					} else if (tag.equals("GROUP") && group != null) {
						// All setting kinds of a group end up in one flat list keyed by groupId,
						// each carrying its itemId. A repeated groupId replaces the earlier lists
						// in the maps, but both groups are added to groupList.
						String groupId = group.get("groupId");
						groupList.add(group);
						firstItemsDataMap.put(groupId, items);
						// The same items list object is stored in both maps, so a change made
						// through one map shows in the other.
						secondItemsDataMap.put(groupId, items);
						setKindDataMap.put(groupId, setKinds);
						group = null;
					} else if (tag.equals("RESERVE_SET") && reserve != null) {
						// Reservations are collected in document order, independently of groups.
						reserveSetItems.add(reserve);
						reserve = null;
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetPresentSettingInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetPresentSettingInfo");
		}

		// Two entries are appended even after a parse error, timestamp first and then date-time,
		// each "" when its tag was missing.
		sessionResult.add(timeStamp);
		sessionResult.add(dateTime);
		Log4z.trace("### GCustomizeConnector.receiveGetPresentSettingInfo result: " + result);
		return result;
	}

	/**
	 * リクエスト要求状態取得要求(11011)
	 */
	public String requestGetRequestStatus(Context context) {
		// Sends the SPML envelope with no body elements beyond the empty COMMON.
		return request(context, "11011", "");
	}

	/**
	 * リクエスト要求状態受信処理(11011)
	 * @param xml 受信したxmlデータ
	 * @param outParams 戻り値：[0]リクエスト要求状態、[1]カスタマイズID
	 * @return 結果コード
	 */
	public String receiveGetRequestStatus(String xml, ArrayList<String> outParams) {
		String result = "";
		String requestStatus = "";
		String customizeId = "";
		if (xml.equals("")) {
			return "";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("REQUEST_STATUS")) {
						requestStatus = parser.nextText();
					} else if (tag.equals("CUSTOMIZE_ID")) {
						customizeId = parser.nextText();
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetRequestStatus");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetRequestStatus");
		}
		// outParams always gains exactly two entries once xml is non-empty, with "" for any
		// missing tag.
		outParams.add(requestStatus);
		outParams.add(customizeId);
		Log4z.trace("### GCustomizeConnector.receiveGetRequestStatus result: " + result);
		return result;
	}

	/**
	 * グループ説明取得要求(11016)
	 */
	public String requestGetGroupExplainText(Context context) {
		return request(context, "11016", "");
	}

	/**
	 * グループ説明受信処理
	 * @param xml 受信したxmlデータ
	 * @param groupId 対象のグループID
	 * @param groupTextList 戻り値：[0]グループ名、[1]グループの説明
	 * @param explainTextList 戻り値：項目の説明（itemNm, explainText）
	 * @return 結果コード
	 */
	public String receiveGetGroupExplainText(String xml, String groupId, ArrayList<String> groupTextList,
			ArrayList<Map<String, String>> explainTextList) {
		String result = "";
		if (xml.equals("")) {
			return "";
		}

		// State of the GROUP currently open. GROUP_ID, GROUP_NM and GROUP_TEXT are taken wherever
		// they appear, and the last value before the group ends wins.
		String currentGroupId = "";
		String groupName = "";
		String groupText = "";
		ArrayList<Map<String, String>> explains = null;
		Map<String, String> explain = null;

		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("GROUP")) {
						currentGroupId = "";
						groupName = "";
						groupText = "";
						explains = new ArrayList<Map<String, String>>();
					} else if (tag.equals("GROUP_ID")) {
						currentGroupId = parser.nextText();
					} else if (tag.equals("GROUP_NM")) {
						groupName = parser.nextText();
					} else if (tag.equals("GROUP_TEXT")) {
						groupText = parser.nextText();
					} else if (tag.equals("ITEM") && explains != null) {
						// ITEM is read only while a GROUP is open, because explains exists only
						// between GROUP start and end.
						explain = new HashMap<String, String>();
					} else if (tag.equals("ITEM_NM") && explain != null) {
						explain.put("itemNm", parser.nextText());
					} else if (tag.equals("EXPLAIN_TEXT") && explain != null) {
						explain.put("explainText", parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if (tag.equals("ITEM") && explain != null) {
						explains.add(explain);
						explain = null;
					} else if (tag.equals("GROUP") && explains != null) {
						// 対象グループのみ返す
						if (currentGroupId.equals(groupId)) {
							// Matching uses equals on the parsed id, so a null groupId matches
							// nothing. If several groups share the id, each one appends its name
							// and text pair and its items.
							groupTextList.add(groupName);
							groupTextList.add(groupText);
							explainTextList.addAll(explains);
						}
						// Clearing explains stops ITEM collection until the next GROUP starts.
						explains = null;
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetGroupExplainText");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetGroupExplainText");
		}
		Log4z.trace("### GCustomizeConnector.receiveGetGroupExplainText result: " + result);
		return result;
	}

	/**
	 * 予約設定取得要求(11014)
	 */
	public String requestGetReserveSettingInfo(Context context) {
		return request(context, "11014", "");
	}

	/**
	 * 予約取消要求(11015)
	 * @param conKbn 区分
	 * @param yyyyMMdd 予約日
	 */
	public String requestExecuteReserveCancel(Context context, String conKbn, String yyyyMMdd) {
		// Both values are escaped and sent in this order; the date text is passed through without
		// reformatting.
		return request(context, "11015", "<CON_KBN>" + Utility.escape(conKbn) + "</CON_KBN>"
				+ "<RESERVE_DATE>" + Utility.escape(yyyyMMdd) + "</RESERVE_DATE>");
	}

	/**
	 * 予約設定受信処理(11014)
	 * @param xml 受信したxmlデータ
	 * @param reserveInfo 戻り値：予約がある場合 [0]カスタマイズID、[1]区分、[2]予約日
	 * @param reserveItems 戻り値：予約された設定（groupNm, itemNm, setKinName）
	 * @return 結果コード
	 */
	public String receiveGetReserveSettingInfo(String xml, ArrayList<String> reserveInfo,
			ArrayList<Map<String, String>> reserveItems) {
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		// Items count only inside an open RESERVE, and item fields count only inside an open ITEM.
		Map<String, String> reserve = null;
		Map<String, String> item = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("RESERVE")) {
						reserve = new HashMap<String, String>();
					} else if (tag.equals("ITEM") && reserve != null) {
						item = new HashMap<String, String>();
					} else if (tag.equals("GROUP_NM") && item != null) {
						item.put("groupNm", parser.nextText());
					} else if (tag.equals("ITEM_NM") && item != null) {
						item.put("itemNm", parser.nextText());
					} else if (tag.equals("SET_KIN_NAME") && item != null) {
						item.put("setKinName", parser.nextText());
					} else if (tag.equals("CUSTOMIZE_ID") && reserve != null) {
						reserve.put("customizeId", parser.nextText());
					} else if (tag.equals("CON_KBN") && reserve != null) {
						reserve.put("conKbn", parser.nextText());
					} else if (tag.equals("RESERVE_DATE") && reserve != null) {
						reserve.put("reserveDate", parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if (tag.equals("ITEM") && item != null) {
						reserveItems.add(item);
						item = null;
					} else if (tag.equals("RESERVE") && reserve != null) {
						// Three entries are appended per RESERVE, always in this order. A missing
						// tag appends null, because HashMap.get returns null. With several RESERVE
						// elements, reserveInfo grows by three for each.
						reserveInfo.add(reserve.get("customizeId"));
						reserveInfo.add(reserve.get("conKbn"));
						reserveInfo.add(reserve.get("reserveDate"));
						reserve = null;
					}
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReserveSettingInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReserveSettingInfo");
		}
		Log4z.trace("### GCustomizeConnector.receiveGetReserveSettingInfo result: " + result);
		return result;
	}

	/**
	 * 予約取消受信処理(11015)
	 * @param xml 受信したxmlデータ
	 * @return 結果コード
	 */
	public String receiveExecuteReserveCancel(String xml) {
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Reads only CODE, and the last CODE in the document is returned.
				if (event == XmlPullParser.START_TAG && parser.getName().equals("CODE")) {
					result = parser.nextText();
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveExecuteReserveCancel");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveExecuteReserveCancel");
		}
		Log4z.trace("### GCustomizeConnector.receiveExecuteReserveCancel result: " + result);
		return result;
	}

	/**
	 * 要求履歴取得要求(11017)
	 */
	public String requestGetReqHistory(Context context) {
		return request(context, "11017", "");
	}

	/**
	 * 要求履歴詳細取得要求(11018)
	 * @param ymd 要求日
	 */
	public String requestGetReqHistoryDetail(Context context, String ymd) {
		// ymd is escaped and sent as the request date as given.
		return request(context, "11018", "<REQ_DATE>" + Utility.escape(ymd) + "</REQ_DATE>");
	}

	/**
	 * 要求履歴受信処理(11017・11018)
	 * @param xml 受信したxmlデータ
	 * @param historyList 戻り値：履歴（reqDate, itemNm, setKinName）
	 * @return 結果コード
	 */
	public String receiveGetReqHistory(String xml, ArrayList<Map<String, String>> historyList) {
		// Serves both the 11017 and 11018 replies, since both use the same HISTORY layout.
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		Map<String, String> history = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("CODE")) {
						result = parser.nextText();
					} else if (tag.equals("HISTORY")) {
						history = new HashMap<String, String>();
					} else if (history != null && tag.equals("REQ_DATE")) {
						history.put("reqDate", parser.nextText());
					} else if (history != null && tag.equals("ITEM_NM")) {
						history.put("itemNm", parser.nextText());
					} else if (history != null && tag.equals("SET_KIN_NAME")) {
						history.put("setKinName", parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("HISTORY") && history != null) {
					historyList.add(history);
					history = null;
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReqHistory");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveGetReqHistory");
		}
		Log4z.trace("### GCustomizeConnector.receiveGetReqHistory result: " + result);
		return result;
	}

	/**
	 * 設定更新要求(11013)
	 * @param context コンテキスト
	 * @param customizeId カスタマイズID
	 * @param timeStamp 取得時のタイムスタンプ
	 * @param list 変更する設定（groupId, itemId, setId）
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	public String requestUpdatePresentSetting(Context context, String customizeId, String timeStamp,
			ArrayList<Map<String, String>> list) {
		// Every value is escaped. The keys groupId, itemId and setId are the same ones
		// receiveGetPresentSettingInfo stores in reservation entries.
		StringBuffer body = new StringBuffer();
		body.append("<CUSTOMIZE_ID>").append(Utility.escape(customizeId)).append("</CUSTOMIZE_ID>");
		body.append("<TIMESTAMP>").append(Utility.escape(timeStamp)).append("</TIMESTAMP>");
		body.append("<LIST>");
		// A null list sends an empty LIST element; otherwise items are sent in list order.
		if (list != null) {
			for (Map<String, String> item : list) {
				body.append("<ITEM>");
				body.append("<GROUP_ID>").append(Utility.escape(item.get("groupId"))).append("</GROUP_ID>");
				body.append("<ITEM_ID>").append(Utility.escape(item.get("itemId"))).append("</ITEM_ID>");
				body.append("<SET_ID>").append(Utility.escape(item.get("setId"))).append("</SET_ID>");
				body.append("</ITEM>");
			}
		}
		body.append("</LIST>");
		return request(context, "11013", body.toString());
	}

	/**
	 * 設定更新受信処理
	 * @param xml 受信したxmlデータ
	 * @return 結果コード
	 */
	public String receiveUpdatePresentSetting(String xml) {
		String result = "";
		if (xml.equals("")) {
			return "";
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Reads only CODE, and the last CODE in the document is returned.
				if (event == XmlPullParser.START_TAG && parser.getName().equals("CODE")) {
					result = parser.nextText();
				}
			}
		} catch (IOException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveUpdatePresentSetting");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "GCustomizeConnector.receiveUpdatePresentSetting");
		}
		Log4z.trace("### GCustomizeConnector.receiveUpdatePresentSetting result: " + result);
		return result;
	}

	/**
	 * SPML要求を送信する
	 * @param body COMMONの後に続く要素
	 * @return 受信したxmlデータ（失敗時は空文字）
	 */
	private String request(Context context, String serviceKey, String body) {
		StringBuilder serverRet = new StringBuilder();
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<SPML>");
		xml.append("<COMMON />");
		// body is inserted without escaping, so callers must escape values themselves, as every
		// caller in this class does.
		xml.append(body);
		xml.append("</SPML>");
		int ret = httpConnector.requestXml(serverRet, serviceKey, xml.toString(), context);
		// Only a return value of 1 is success; any other value yields "", which each receive
		// method treats as no data.
		if (ret == 1) {
			return serverRet.toString();
		}
		return "";
	}
}
