/*
 * Holds one app end notice, with its id, display kind, start and end day, title, message and list
 * of buttons, and builds such notices from XML. parseXml walks the document with an XmlPullParser
 * and keeps the notice, button and button list being built as local state. A NOTICE_INF start tag
 * opens a notice, CONTROL opens a button list, BUTTON opens a button, and child tags fill
 * whichever is open. The matching end tags attach each button to the list, the list to the notice
 * and the notice to the result.
 */
package jp.co.alridor.smartGLINK.append;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * アプリ終了通知管理クラス
 *
 */
public class AppEndBean {
	/**
	 * アプリ終了通知情報管理ID
	 */
	private String messageNo;

	/**
	 * 通知表示種類
	 */
	private int displayNum;

	/**
	 * 開始日
	 */
	private String sDay;

	/**
	 * 終了日
	 */
	private String eDay;

	/**
	 * 通知タイトル
	 */
	private String title;

	/**
	 * 通知メッセージ
	 */
	private String message;

	/**
	 * 終了時操作情報リスト
	 */
	private List<AppEndButtonBean> controlList;

	/**
	 * アプリ終了通知情報管理IDを取得する
	 * @return messageNo
	 */
	public String getMessageNo() {
		return messageNo;
	}

	/**
	 * アプリ終了通知情報管理IDを設定する
	 * @param messageNo
	 */
	public void setMessageNo(String messageNo) {
		this.messageNo = messageNo;
	}

	/**
	 * 通知表示種類を取得する
	 * @return displayNum
	 */
	public int getDisplayNum() {
		return displayNum;
	}

	/**
	 * 通知表示種類を設定する
	 * @param displayNum
	 */
	public void setDisplayNum(int displayNum) {
		this.displayNum = displayNum;
	}

	/**
	 * 配信開始日を取得する
	 * @return sDay
	 */
	public String getsDay() {
		return sDay;
	}

	/**
	 * 配信開始日を設定する
	 * @param sDay
	 */
	public void setsDay(String sDay) {
		this.sDay = sDay;
	}

	/**
	 * 配信終了日を取得する
	 * @return eDay
	 */
	public String geteDay() {
		return eDay;
	}

	/**
	 * 配信終了日を設定する
	 * @param eDay
	 */
	public void seteDay(String eDay) {
		this.eDay = eDay;
	}

	/**
	 * 通知タイトルを取得する
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 通知タイトルを設定する
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 通知メッセージを取得する
	 * @return message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 通知メッセージを設定する
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 終了時操作情報リストを取得する。
	 * @return controlList
	 * @see AppEndBean#parseXml(String)
	 */
	public List<AppEndButtonBean> getControlList() {
		return controlList;
	}

	/**
	 * 終了時操作情報リストを設定する。<br>
	 * XMLデータ解析時に行われる。
	 * @param controlList
	 * @see AppEndBean#parseXml(String)
	 */
	public void setControlList(List<AppEndButtonBean> controlList) {
		this.controlList = controlList;
	}

	/**
	 * XML文字列から各アプリ終了通知配信情報（AppEndBean）を生成する。
	 * @param response
	 * @return noticeList
	 * @see XmlPullParserFactory
	 * @see XmlPullParser
	 */
	public static List<AppEndBean> parseXml(String response) {
		List<AppEndBean> noticeList = null;

		// Each & becomes &amp; before parsing, so an ampersand written raw in the text does not
		// stop the parser.
		if ( response.contains("&") == true ) {
			response = response.replace("&", "&amp;");
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));

			int eventType = xpp.getEventType();
			AppEndButtonBean tempButton = null;
			AppEndBean tempNotice = null;
			List<AppEndButtonBean> tempControlList = null;
			boolean isControl = false;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// The result list is created only on START_DOCUMENT, so a failure before the
				// parser is set up returns null rather than an empty list.
				case XmlPullParser.START_DOCUMENT:
					// 戻り値となる、アプリ終了通知情報保持クラスリスト
					noticeList = new ArrayList<AppEndBean>();
					break;
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("NOTICE_INF")) {
						// アプリ終了通知情報保持クラスに値を設定する
						tempNotice = new AppEndBean();
					} else if (xpp.getName().equals("MESSAGE_NO")
							  && tempNotice != null) {
						tempNotice.setMessageNo(xpp.nextText());
					} else if (xpp.getName().equals("DISPLAY_NUM")
							  && tempNotice != null) {
						// 通知表示種類
						String text = xpp.nextText();
						int temp = 0;
						if (text != null
								&& text.equals("") == false ) {
							// An empty or missing DISPLAY_NUM leaves 0. Text that is not a number
							// throws NumberFormatException, which the outer catch takes, ending
							// the parse and returning the notices finished so far.
							temp = Integer.parseInt(text);
						}
						tempNotice.setDisplayNum(temp);
					} else if (xpp.getName().equals("S_DAY")
							  && tempNotice != null) {
						tempNotice.setsDay(xpp.nextText());
					} else if (xpp.getName().equals("E_DAY")
							  && tempNotice != null) {
						tempNotice.seteDay(xpp.nextText());
					} else if (xpp.getName().equals("TITLE")
							 && tempNotice != null) {
						// TITLE is shared by notices and buttons: inside a CONTROL block with an
						// open button it names the button, otherwise the notice. A TITLE seen
						// before any NOTICE_INF is skipped by the tempNotice check above.
						if (isControl == true && tempButton != null) {
							// ボタンのタイトル
							tempButton.setTitle(xpp.nextText());
						} else {
							// 通知のタイトル
							if (tempNotice != null) {
								tempNotice.setTitle(xpp.nextText());
							}
						}
					} else if (xpp.getName().equals("MESSAGE")
							  && tempNotice != null) {
						tempNotice.setMessage(xpp.nextText());
					} else if (xpp.getName().equals("CONTROL")) {
						// Listのnew
						tempControlList = new ArrayList<AppEndButtonBean>();

						// isControl stays true until the CONTROL end tag, so titles in between are
						// routed to the open button.
						isControl = true;
					} else if (xpp.getName().equals("BUTTON")) {
						// ボタン保持クラスのnew
						tempButton = new AppEndButtonBean();
					} else if (xpp.getName().equals("POSITION")
							  && tempButton != null) {
						// ボタンの表示位置
						String text = xpp.nextText();
						int temp = 0;
						if (text != null
								&& text.equals("") == false ) {
							temp = Integer.parseInt(text);
						}
						tempButton.setPosition(temp);
					} else if (xpp.getName().equals("ACTION_A")
							  && tempButton != null) {
						// アクション種別文字列
						tempButton.setActionA(xpp.nextText());
					} else if (xpp.getName().equals("ACTION_I")
							  && tempButton != null) {
						// アクションコンテンツ
						tempButton.setActionI(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("BUTTON")
							  && tempControlList != null
							  && tempButton != null) {
						// A button is added to the list only on its end tag, after its child tags
						// have set its fields.
						tempControlList.add(tempButton);
					} else if (xpp.getName().equals("CONTROL")
							&& tempControlList != null && tempNotice != null) {
						tempNotice.setControlList(tempControlList);

						isControl = false;
					} else if (xpp.getName().equals("NOTICE_INF") && tempNotice != null) {
						if ( noticeList != null ) {
							// A notice reaches the result only when its NOTICE_INF end tag is
							// read, so a notice cut off by an error is dropped.
							noticeList.add(tempNotice);
						}
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Any exception stops the loop; the method still returns the list as far as it got.
			e.printStackTrace();
		}

		return noticeList;
	}
}
