/*
 * Builds SPML request documents for store information, unread-mail counts, mail lists, mail
 * details, mail status changes, sending mail and reservation requests, sends each through the
 * shared HttpConnector under its own numeric request code, and parses XML replies with an
 * XmlPullParser. The methods work in pairs: a requestX method returns the text requestXml wrote
 * into its builder, or an empty string on failure, and each receiveX method parses a string of
 * that kind, fills the caller's map or FormItem list and returns the text of the CODE element. The
 * geopoint pair differs in that its request side geocodes on the device and builds the reply text
 * itself. One eagerly created instance serves all callers and holds no per-call state, because
 * every method builds its own buffers and parser. Caller-supplied values pass through escapeXml
 * before they enter a request, and reply timestamps are rewritten for display by formatDate.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyDealerConnector {
	/**
	 * The single instance is created when the class loads, and the private constructor allows no
	 * other, so every caller shares the same httpConnector.
	 */
	private static MyDealerConnector connector = new MyDealerConnector();

	/**
	 * Set once in the constructor and used by every request method; it is the only instance field,
	 * so no data from one call survives into the next.
	 */
	private HttpConnector httpConnector = null;

	private MyDealerConnector() {
		httpConnector = HttpConnector.getInstance();
	}

	public static MyDealerConnector getInstance() {
		return connector;
	}

	// Fallback position (microdegrees) used when the address cannot be geocoded
	protected static final int INITIAL_LATITUDE = 35681383;
	/**
	 * The longitude constant is written the same way, 139766082 becoming 139.766082.
	 */
	protected static final int INITIAL_LONGITUDE = 139766082;

	/**
	 * Result codes that the CODE text returned by the receive methods can be compared with;
	 * requestGetGeopointFromAddress writes RESULT_OK into the reply it builds itself, so any
	 * non-empty geocode reply carries this code.
	 */
	public static final String RESULT_OK = "012000";
	public static final String RESULT_INPUT_ERROR = "211001";
	public static final String RESULT_DB_ERROR = "211002";
	public static final String RESULT_API_ERROR = "211003";
	public static final String RESULT_FILE_ACCESS_ERROR = "211004";
	public static final String RESULT_XML_FORMAT_ERROR = "211000";
	public static final String RESULT_REMOTE_INFO_NOT_FOUND = "111003";
	public static final String RESULT_REMOTE_CANCEL_OPERATION_NOT_FOUND = "111010";
	/**
	 * receiveGetDmailList picks the received-mail detail template only when the direction equals
	 * PARAM_RECEIVE_DIRECTION_CODE; any other value, PARAM_SEND_DIRECTION_CODE included, gets the
	 * sent-mail template.
	 */
	public static final String PARAM_RECEIVE_DIRECTION_CODE = "2";
	public static final String PARAM_SEND_DIRECTION_CODE = "1";
	public static final String PARAM_START_PAGE_INDEX = "1";
	public static final String PARAM_REPLY_FLG_TRUE = "1";
	public static final String PARAM_REPLY_FLG_FALSE = "0";
	public static final String PARAM_REPLAY_DMAIL = "Re:";
	public static final String PARAM_SORT_CONDITION_CODE = "103";
	public static final String PARAM_MAINTENANCE_RESERVATION_CODE = "7";
	public static final String PARAM_STATUS_CODE_UNSEND = "0";
	public static final String PARAM_STATUS_CODE_SEND = "1";
	public static final String PARAM_STATUS_CODE_RECEIVE = "2";
	public static final String PARAM_STATUS_CODE_OPEN = "3";
	public static final String PARAM_STATUS_CODE_DELETE = "4";
	public static final String PARAM_STATUS_UPDATE_OPEN = "3";
	/**
	 * receiveGetDmailList drops every DMAIL entry whose STATUS_CODE text equals this value, the
	 * same text as PARAM_STATUS_CODE_DELETE, so such entries never become rows.
	 */
	public static final String PARAM_STATUS_UPDATE_DELETE = "4";
	public static final String PARAM_COMPOSITION_CLASS_CODE = "012";

	public static final String PARAM_STATUS_DMAIL_NEW = "3";
	public static final String PARAM_STATUS_DMAIL_REPLY = "5";

	public static final int PARAM_HOPE_DATE_MIN = 3;
	public static final int PARAM_HOPE_DATE_MAX = 63;
	public static final int PARAM_HOPE_TIME_START = 10;
	public static final int PARAM_HOPE_TIME_END = 18;

	/**
	 * Two-digit zero padding used by formatDate for month, day, hour and minute, e.g. 7 becomes 07
	 * while 12 stays 12.
	 */
	public static final String PARAM_LEFT_ZERO = "%02d";
	public static final String PARAM_BIRTHDAY = "%04d年%02d月%02d日";
	public static final String PARAM_TIME_AREA = "頃";

	/**
	 * Map keys under which the receive methods store parsed text; in the shop, count, list and
	 * detail parsers a field missing from the XML is stored as an empty string rather than left
	 * out.
	 */
	public static final String KEY_UNREAD_DMAIL_COUNT = "unread_dmail_count";
	public static final String KEY_STORE_CODE = "store_code";
	public static final String KEY_STORE_NAME = "store_name";
	public static final String KEY_POSTAL_CODE = "postal_code";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_FAX_NUMBER = "fax_number";
	public static final String KEY_EMAIL_ADDRESS = "email_address";
	public static final String KEY_BUSINESS_HOUR = "business_hour";
	public static final String KEY_HOLIDAY = "holiday";
	public static final String KEY_STAFF_NAME = "staff_name";
	public static final String KEY_STORE_URL = "store_url";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_DMAIL_DIRECTION_CODE = "dmail_direction_code";
	public static final String KEY_DMAIL_LIST = "form_Dmail_List";
	public static final String KEY_GLOBAL_KEY = "global_key";
	public static final String KEY_SEND_SHOP_INFO = "store_info";
	public static final String KEY_DMAIL_STORE_CODE = "dmail_store_code";
	public static final String KEY_COMPOSITION_CLASS_CODE = "composition_class_code";
	public static final String KEY_COMPOSITION_SUBCLASS_CODE = "composition_subclass_code";
	public static final String KEY_STATUS_CODE = "status_code";
	public static final String KEY_DATE_REGISTERED = "date_registered";
	public static final String KEY_IN_REPLY_TO = "in_reply_to";
	public static final String KEY_REPLY_FLG = "reply_flg";
	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_MESSAGE_BODY = "message_body";
	public static final String KEY_RESERVED_CAR_NAME = "reserved_car_name";
	public static final String KEY_FAX_NUMBERFAX = "fax_numberFax";
	public static final String KEY_RESERVED_CAR_MODEL_NAME = "reserved_car_model_name";
	public static final String KEY_RESERVATION_DESCRIPTION = "reservation_description";
	public static final String KEY_RESERVATION_CODE = "reservation_code";
	public static final String KEY_PREFERABLE_RESERVATION_DATE1 = "preferable_reservation_date1";
	public static final String KEY_PREFERABLE_RESERVATION_DATE2 = "preferable_reservation_date2";
	public static final String KEY_PREFERABLE_CONTACT_METHOD = "preferable_contact_method";
	public static final String KEY_PREFERABLE_CONTACT_TIME1 = "preferable_contact_time1";
	public static final String KEY_PREFERABLE_CONTACT_TIME2 = "preferable_contact_time2";
	public static final String KEY_OTHER_REQUESTS = "other_requests";
	public static final String KEY_ALT_CUSTOMER_NAME1 = "alt_customer_name1";
	public static final String KEY_ALT_CUSTOMER_NAME2 = "alt_customer_name2";
	public static final String KEY_ALT_DATE_OF_BIRTH = "alt_date_of_birth";
	public static final String KEY_ALT_POSTAL_CODE = "alt_postal_code";
	public static final String KEY_ALT_ADDRESS = "alt_address";
	public static final String KEY_ALT_PHONE_NUMBER1 = "alt_phone_number1";
	public static final String KEY_ALT_PHONE_NUMBER2 = "alt_phone_number2";
	public static final String KEY_ALT_FAX_NUMBER = "alt_fax_numberFax";
	public static final String KEY_ALT_EMAIL_ADDRESS = "alt_email_address";
	public static final String KEY_CUSTOMER_NAME1 = "customer_name1";
	public static final String KEY_CUSTOMER_NAME2 = "customer_name2";
	public static final String KEY_DATE_OF_BIRTH = "date_of_birth";
	public static final String KEY_PHONE_NUMBER1 = "phone_number1";
	public static final String KEY_PHONE_NUMBER2 = "phone_number2";

	public static final String TYPE_ALARM_MAIL = "alarm_mail";
	public static final String TYPE_ALARM_TEL = "alarm_tel";
	public static final String TYPE_CARELESS_MAIL = "careless_mail";
	public static final String TYPE_ENGINE_STARTED = "engine_started";
	public static final String TYPE_OPTION_TENMINITES = "option_tenminutes";
	public static final String TYPE_OPTION_ACCOFF = "option_accoff";
	public static final String KEY_CHECK_OF_MAINTENANCE_INFO = "check_of_maintenance_info";
	public static final String KEY_CHECK_OF_MAINTENANCE_CUSTOMER_INFO = "check_of_maintenance_customer_info";
	public static final String KEY_CHECK_OF_MAINTENANCE_CHANGED = "check_of_maintenance_changed";

	/**
	 * Sends an SPML document carrying only an empty COMMON element under request code 12001. Only
	 * a return of 1 from requestXml passes on the text it wrote into fileName; any other value
	 * becomes an empty string, which receiveGetMyDealerShopInfo treats as nothing to parse.
	 */
	public String requestGetMyDealerShopInfo(Context context) {
		// Filled by requestXml as an out parameter and read only after that call reports 1.
		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12001", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Parses its fileName argument itself as XML text, not as a path. It returns the text of the
	 * last CODE element seen, or an empty string for empty input, for a document without CODE, or
	 * when parsing fails before a CODE is read. Store fields are collected into locals as their
	 * tags appear and copied into form only at a DEALER_INFO end tag, so a document without
	 * DEALER_INFO leaves form untouched.
	 */
	public String receiveGetMyDealerShopInfo(String fileName, Map<String, String> form) {

		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		// These locals are not cleared between DEALER_INFO blocks, so with two blocks the second
		// copy wins and a field present only in the first keeps its value.
		String storeCode = "";
		String storeName = "";
		String postalCode = "";
		String address = "";
		String phoneNumber = "";
		String faxNumber = "";
		String emailAddress = "";
		String businessHour = "";
		String holiday = "";
		String staffName = "";
		String storeUrl = "";

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();
			// One flat pass over the whole document: a CODE or store tag is read wherever it sits,
			// whatever its parent element.
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					if (name.equals("CODE")) {
						// nextText reads the element's text and leaves the parser on that
						// element's END_TAG, so the closing tag of a leaf element is consumed here
						// and never reaches the END_TAG case; an element holding child elements
						// makes nextText throw XmlPullParserException.
						result = parser.nextText();
					} else if (name.equals("DEALER_INFO")) {
						// container element, nothing to read
					} else if (name.equals("STORE_CODE")) {
						storeCode = parser.nextText();
					} else if (name.equals("STORE_NAME")) {
						storeName = parser.nextText();
					} else if (name.equals("POSTAL_CODE")) {
						postalCode = parser.nextText();
					} else if (name.equals("ADDRESS")) {
						address = parser.nextText();
					} else if (name.equals("PHONE_NUMBER")) {
						phoneNumber = parser.nextText();
					} else if (name.equals("FAX_NUMBER")) {
						faxNumber = parser.nextText();
					} else if (name.equals("EMAIL_ADDRESS")) {
						emailAddress = parser.nextText();
					} else if (name.equals("BUSINESS_HOUR")) {
						businessHour = parser.nextText();
					} else if (name.equals("HOLIDAY")) {
						holiday = parser.nextText();
					} else if (name.equals("STAFF_NAME")) {
						staffName = parser.nextText();
					} else if (name.equals("STORE_URL")) {
						storeUrl = parser.nextText();
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					String name = parser.getName();
					if (name.equals("DEALER_INFO")) {

						form.put(KEY_STORE_CODE, storeCode);
						form.put(KEY_STORE_NAME, storeName);
						form.put(KEY_POSTAL_CODE, postalCode);
						form.put(KEY_ADDRESS, address);
						form.put(KEY_PHONE_NUMBER, phoneNumber);
						form.put(KEY_FAX_NUMBER, faxNumber);
						form.put(KEY_EMAIL_ADDRESS, emailAddress);
						form.put(KEY_BUSINESS_HOUR, businessHour);
						form.put(KEY_HOLIDAY, holiday);
						form.put(KEY_STAFF_NAME, staffName);
						form.put(KEY_STORE_URL, storeUrl);
					}
					break;
				}

				default:
					break;

				}

				// Steps past the current event, including the END_TAG left behind by nextText; the
				// loop stops at END_DOCUMENT.
				event = parser.next();
			}
		} catch (IOException e) {
			// On a read or parse error the method logs and falls through to return whatever CODE
			// text was already read, and form keeps any fields copied at a DEALER_INFO that had
			// already closed.
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		}

		Log4z.trace("### MyDealerConnector.receiveGetMyDealerShopInfo: " + result);
		return result;
	}

	/**
	 * Same empty-COMMON request as the shop-info request but under code 12003; an empty return
	 * again means requestXml did not report 1.
	 */
	public String requestGetMyDealerUnreadMailCount(Context context) {
		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12003", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Returns the CODE text and stores the COUNT text under KEY_UNREAD_DMAIL_COUNT, reading both
	 * only inside UNREADMAIL: a CODE outside that element is ignored, leaving the result empty.
	 */
	public String receiveGetMyDealerUnreadMailCount(String fileName, Map<String, String> form) {

		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		String count = "";

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					// The outer loop acts only on the UNREADMAIL start tag; every other event is
					// passed over.
					if (parser.getName().equals("UNREADMAIL")) {
						// From the first child onward the inner loop handles events itself; it
						// stops on the closing tag without advancing, leaving the parser.next() at
						// the end of the outer loop to step past it.
						event = parser.next();
						boolean isNotEndTag = true;
						// read the children until the closing UNREADMAIL (or SPML) tag
						while (isNotEndTag) {
							switch (event) {
							case XmlPullParser.START_TAG: {
								String name = parser.getName();
								if (name.equals("CODE")) {
									result = parser.nextText();
								} else if (name.equals("COUNT")) {
									count = parser.nextText();
								}
								break;
							}

							case XmlPullParser.END_TAG: {
								String name = parser.getName();
								// Whichever of these closing tags comes first ends the scan and
								// stores the count, which is an empty string if no COUNT element
								// appeared.
								if (name.equals("UNREADMAIL") || name.equals("SPML")) {

									form.put(KEY_UNREAD_DMAIL_COUNT, count);
									isNotEndTag = false;
								}
								break;
							}

							default:
								break;

							}

							// Only advance while still inside; once the closing tag is handled the
							// outer loop's next() does the advancing, and a second next() here
							// would skip an event.
							if (isNotEndTag) {
								event = parser.next();

							}
						}
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerUnreadMailCount");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerUnreadMailCount");
		}

		Log4z.trace("### MyDealerConnector.receiveGetMyDealerUnreadMailCount: " + result);
		return result;
	}

	/**
	 * Joins the shop-info fields with the scoped scan used for the unread count: only CODE and
	 * store elements nested inside MYDEALER are read, and the eleven store keys are written to
	 * form once, when MYDEALER or SPML closes. Returns the CODE text from inside MYDEALER, or an
	 * empty string for empty input, a missing MYDEALER or an early parse failure.
	 */
	public String receiveGetMyDealerShopInfoWithUnreadCount(String fileName, Map<String, String> form) {

		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		String storeCode = "";
		String storeName = "";
		String postalCode = "";
		String address = "";
		String phoneNumber = "";
		String faxNumber = "";
		String emailAddress = "";
		String businessHour = "";
		String holiday = "";
		String staffName = "";
		String storeUrl = "";

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					if (parser.getName().equals("MYDEALER")) {
						// Same hand-off as in receiveGetMyDealerUnreadMailCount: the inner loop
						// reads from the first child and stops on the closing tag without
						// advancing.
						event = parser.next();
						boolean isNotEndTag = true;
						// read the children until the closing MYDEALER (or SPML) tag
						while (isNotEndTag) {
							switch (event) {
							case XmlPullParser.START_TAG: {
								String name = parser.getName();
								if (name.equals("CODE")) {
									result = parser.nextText();
								} else if (name.equals("STORE_CODE")) {
									storeCode = parser.nextText();
								} else if (name.equals("STORE_NAME")) {
									storeName = parser.nextText();
								} else if (name.equals("POSTAL_CODE")) {
									postalCode = parser.nextText();
								} else if (name.equals("ADDRESS")) {
									address = parser.nextText();
								} else if (name.equals("PHONE_NUMBER")) {
									phoneNumber = parser.nextText();
								} else if (name.equals("FAX_NUMBER")) {
									faxNumber = parser.nextText();
								} else if (name.equals("EMAIL_ADDRESS")) {
									emailAddress = parser.nextText();
								} else if (name.equals("BUSINESS_HOUR")) {
									businessHour = parser.nextText();
								} else if (name.equals("HOLIDAY")) {
									holiday = parser.nextText();
								} else if (name.equals("STAFF_NAME")) {
									staffName = parser.nextText();
								} else if (name.equals("STORE_URL")) {
									storeUrl = parser.nextText();
								}
								break;
							}

							case XmlPullParser.END_TAG: {
								String name = parser.getName();
								if (name.equals("MYDEALER") || name.equals("SPML")) {

									form.put(KEY_STORE_CODE, storeCode);
									form.put(KEY_STORE_NAME, storeName);
									form.put(KEY_POSTAL_CODE, postalCode);
									form.put(KEY_ADDRESS, address);
									form.put(KEY_PHONE_NUMBER, phoneNumber);
									form.put(KEY_FAX_NUMBER, faxNumber);
									form.put(KEY_EMAIL_ADDRESS, emailAddress);
									form.put(KEY_BUSINESS_HOUR, businessHour);
									form.put(KEY_HOLIDAY, holiday);
									form.put(KEY_STAFF_NAME, staffName);
									form.put(KEY_STORE_URL, storeUrl);
									isNotEndTag = false;
								}
								break;
							}

							default:
								break;

							}

							// Advancing is left to the outer loop once the closing tag has been
							// handled.
							if (isNotEndTag) {
								event = parser.next();

							}
						}
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetMyDealerShopInfo");
		}

		Log4z.trace("### MyDealerConnector.receiveGetMyDealerShopInfo: " + result);
		return result;
	}

	/**
	 * Resolves the address on the device with Android's Geocoder instead of calling the server,
	 * and wraps the first match in SPML text shaped like a server reply so
	 * receiveGetGeopointFromAddress can parse it like the others. An empty match list yields the
	 * fallback coordinates, still under RESULT_OK. The lookup runs synchronously and blocks the
	 * calling thread.
	 */
	public String requestGetGeopointFromAddress(Context context, String address) {

		final StringBuilder fileData = new StringBuilder();
		final Geocoder geocoder = new Geocoder(context);

		try {
			// Asks for at most one match; the lookup throws IOException when the geocoding service
			// cannot be reached.
			List<Address> geocodeResults = geocoder.getFromLocationName(address, 1);

			if (!geocodeResults.isEmpty()) {
				Address geocodeAddress = geocodeResults.get(0);
				double latitude = geocodeAddress.getLatitude();
				double longitude = geocodeAddress.getLongitude();

				// Coordinates are written in degrees by String.valueOf(double), and the tags use
				// the mixed-case names Latitude and Longitude, which receiveGetGeopointFromAddress
				// matches exactly.
				fileData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<SPML>" + "<RESULT>" + "<CODE>"
						+ RESULT_OK + "</CODE>" + "</RESULT>" + "<Latitude>" + String.valueOf(latitude)
						+ "</Latitude>" + "<Longitude>" + String.valueOf(longitude) + "</Longitude>" + "</SPML>");
			} else {

				// The fallback constants are in millionths of a degree; they are written in degrees,
				// as the geocoded point is, e.g. "35.681383".
				fileData.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<SPML>" + "<RESULT>" + "<CODE>"
						+ RESULT_OK + "</CODE>" + "</RESULT>" + "<Latitude>" + String.valueOf(INITIAL_LATITUDE / 1E6)
						+ "</Latitude>" + "<Longitude>" + String.valueOf(INITIAL_LONGITUDE / 1E6) + "</Longitude>"
						+ "</SPML>");
			}

			return fileData.toString();
		} catch (IOException e) {
			// The exception comes from the lookup before anything is appended, so this path
			// returns an empty string, which the receive method turns into an empty result.
			Log4z.fatal(e, "MyDealerConnector.requestGetGeopointFromAddress");
			Log4z.trace("### MyDealerConnector.requestGetGeopointFromAddress: " + fileData.toString());
			return fileData.toString();
		}
	}

	/**
	 * Unlike the other parsers, each Latitude and Longitude value is put into form as soon as its
	 * tag is read, with no enclosing block; both stay text, e.g. "139.766082" for the fallback
	 * longitude. Returns the CODE text, which for input built by requestGetGeopointFromAddress is
	 * RESULT_OK.
	 */
	public String receiveGetGeopointFromAddress(String fileName, Map<String, String> form) {

		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					if (name.equals("CODE")) {
						result = parser.nextText();
					} else if (name.equals("Latitude")) {
						String latitude = parser.nextText();
						form.put(KEY_LATITUDE, latitude);
					} else if (name.equals("Longitude")) {
						String longitude = parser.nextText();
						form.put(KEY_LONGITUDE, longitude);
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetGeopointFromAddress");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetGeopointFromAddress");
		}

		Log4z.trace("### MyDealerConnector.receiveGetGeopointFromAddress: " + result);
		return result;
	}

	/**
	 * Asks for one page of mail headers under code 12004. All four arguments pass through
	 * escapeXml, so markup characters in them arrive as entities and are sent as element text.
	 */
	public String requestGetDmailList(Context context, String transportDirectionCode, String pageIndex,
			String recordsPerPage, String sortConditionCode) {
		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");
		request.append("<DMAIL_HEAD>");
		request.append("<TRANSPORT_DIRECTION_CODE>" + escapeXml(transportDirectionCode) + "</TRANSPORT_DIRECTION_CODE>");
		request.append("<PAGE_INDEX>" + escapeXml(pageIndex) + "</PAGE_INDEX>");
		request.append("<NUMBER_OF_RECORDS_PER_PAGE>" + escapeXml(recordsPerPage) + "</NUMBER_OF_RECORDS_PER_PAGE>");
		request.append("<SORT_CONDITION_CODE>" + escapeXml(sortConditionCode) + "</SORT_CONDITION_CODE>");
		request.append("</DMAIL_HEAD>");
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12004", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Appends one FormItem per kept DMAIL entry to the caller's list in document order, a
	 * load-more row when the head reports remaining records, and a footer row at the end.
	 * transportDirectionCode is the caller's value, not read from the XML, and picks the detail
	 * template for every entry. Returns the CODE text.
	 */
	public String receiveGetDmailList(String fileName, ArrayList<FormItem> form, String transportDirectionCode) {
		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		// These locals hold the entry being read; the DMAIL start tag clears the per-entry ones so
		// one entry's fields never carry into the next, while records and result persist across
		// the whole document.
		String globalKey = "";
		String storeCode = "";
		String storeName = "";
		String compositionClassCode = "";
		String compositionSubclassCode = "";
		String statusCode = "";
		String dateRegistered = "";
		String inReplyTo = "";
		String replyFlg = "";
		String subject = "";
		String records = "";

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					// CODE is read wherever it occurs, so the last one in the document decides the
					// returned result.
					if (name.equals("CODE")) {
						result = parser.nextText();
					} else if (name.equals("DMAIL")) {
						// start of a new mail entry
						globalKey = "";
						storeCode = "";
						statusCode = "";
						dateRegistered = "";
						inReplyTo = "";
						compositionClassCode = "";
						compositionSubclassCode = "";
						replyFlg = "";
						subject = "";
						storeName = "";
					} else if (name.equals("NUMBER_OF_REMAINING_RECORDS")) {
						records = parser.nextText();
					} else if (name.equals("GLOBAL_KEY")) {
						globalKey = parser.nextText();
					} else if (name.equals("STORE_CODE")) {
						storeCode = parser.nextText();
					} else if (name.equals("STORE_NAME")) {
						storeName = parser.nextText();
					} else if (name.equals("COMPOSITION_CLASS_CODE")) {
						compositionClassCode = parser.nextText();
					} else if (name.equals("COMPOSITION_SUBCLASS_CODE")) {
						compositionSubclassCode = parser.nextText();
					} else if (name.equals("STATUS_CODE")) {
						statusCode = parser.nextText();
					} else if (name.equals("DATE_REGISTERED")) {
						dateRegistered = parser.nextText();
					} else if (name.equals("IN_REPLY_TO")) {
						inReplyTo = parser.nextText();
					} else if (name.equals("REPLY_FLG")) {
						replyFlg = parser.nextText();
					} else if (name.equals("SUBJECT")) {
						subject = parser.nextText();
					}

					break;
				}

				case XmlPullParser.END_TAG: {
					String name = parser.getName();

					if (name.equals("DMAIL")) {

						// An entry whose status equals PARAM_STATUS_UPDATE_DELETE adds no row and
						// therefore also does not count toward the footer check after the loop.
						if (!statusCode.equals(PARAM_STATUS_UPDATE_DELETE)) {

							FormItem data;

							if (transportDirectionCode.equals(PARAM_RECEIVE_DIRECTION_CODE)) {
								// globalKey serves both as the row's identifier argument and,
								// below, as the KEY_GLOBAL_KEY value in the row's map.
								data = new FormItem(18, globalKey, transportDirectionCode,
										"mydeal-receive_mail-detail", true, false);
							} else {
								data = new FormItem(18, globalKey, transportDirectionCode,
										"mydeal-send_mail-detail", true, false);
							}

							data.map.put(KEY_GLOBAL_KEY, globalKey);
							data.map.put(KEY_STORE_CODE, storeCode);
							data.map.put(KEY_STORE_NAME, storeName);
							if (transportDirectionCode.equals(PARAM_RECEIVE_DIRECTION_CODE)) {
								data.map.put(KEY_COMPOSITION_CLASS_CODE, compositionClassCode);
							} else {
								data.map.put(KEY_COMPOSITION_CLASS_CODE, compositionClassCode);
							}
							data.map.put(KEY_COMPOSITION_SUBCLASS_CODE, compositionSubclassCode);
							data.map.put(KEY_STATUS_CODE, statusCode);
							// The registration time is rewritten for display; text not matching
							// yyyy/MM/dd HH:mm:ss at its start is stored as an empty string
							// instead of stopping the parse.
							data.map.put(KEY_DATE_REGISTERED, formatDate(dateRegistered));
							data.map.put(KEY_IN_REPLY_TO, inReplyTo);
							data.map.put(KEY_REPLY_FLG, replyFlg);
							data.map.put(KEY_SUBJECT, subject);
							form.add(data);
						}
					} else if (name.equals("DMAIL_HEAD")) {

						// records holds the NUMBER_OF_REMAINING_RECORDS text; a value above zero,
						// e.g. "5", adds one load-more row, while "0" adds none. The row is
						// appended when DMAIL_HEAD closes, after whatever DMAIL rows were added
						// before that point.
						if (records != null) {
							if (Integer.valueOf(records) > 0) {
								FormItem data;
								// Unlike mail rows, which carry the entry's global key, this row's
								// identifier and texts are the fixed string more.
								data = new FormItem(21, "more", "more", "read-more-gmail", false, false);
								form.add(data);
							}
						}
					}
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetDmailList");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetDmailList");
		}

		// The footer is added whenever the list is non-empty after parsing, which counts rows the
		// caller put in before this call and also applies after a parse error; an empty list gets
		// no footer.
		if (form.size() > 0) {
			FormItem data;
			data = new FormItem(13, "idfooter", "");
			form.add(data);
		}

		Log4z.trace("### MyDealerConnector.receiveGetDmailList result: " + result);
		return result;
	}

	/**
	 * Requests one mail under code 12005, identified by its global key and transport direction,
	 * both escaped.
	 */
	public String requestGetDmailDetail(Context context, String globalKey, String transportDirectionCode) {
		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");
		request.append("<DMAIL_HEAD>");
		request.append("<GLOBAL_KEY>" + escapeXml(globalKey) + "</GLOBAL_KEY>");
		request.append("<TRANSPORT_DIRECTION_CODE>" + escapeXml(transportDirectionCode) + "</TRANSPORT_DIRECTION_CODE>");
		request.append("</DMAIL_HEAD>");
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12005", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Fills form with the fields of a DMAIL_DETAIL element; the locals are cleared at its start
	 * tag and written out at its end tag, so with several such elements each overwrites the keys
	 * of the one before. Returns the CODE text, or an empty string for empty input.
	 */
	public String receiveGetDmailDetail(String fileName, Map<String, String> form) {
		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		String globalKey = "";
		String storeCode = "";
		String storeName = "";
		String compositionClassCode = "";
		String compositionSubclassCode = "";
		String statusCode = "";
		String dateRegistered = "";
		String inReplyTo = "";
		String subject = "";
		String messageBody = "";

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					if (name.equals("CODE")) {
						result = parser.nextText();
					} else if (name.equals("DMAIL_DETAIL")) {

						globalKey = "";
						storeCode = "";
						storeName = "";
						compositionClassCode = "";
						compositionSubclassCode = "";
						statusCode = "";
						dateRegistered = "";
						inReplyTo = "";
						subject = "";
						messageBody = "";

					} else if (name.equals("GLOBAL_KEY")) {
						globalKey = parser.nextText();
					} else if (name.equals("STORE_CODE")) {
						storeCode = parser.nextText();
					} else if (name.equals("STORE_NAME")) {
						storeName = parser.nextText();
					} else if (name.equals("COMPOSITION_CLASS_CODE")) {
						compositionClassCode = parser.nextText();
					} else if (name.equals("COMPOSITION_SUBCLASS_CODE")) {
						compositionSubclassCode = parser.nextText();
					} else if (name.equals("STATUS_CODE")) {
						statusCode = parser.nextText();
					} else if (name.equals("DATE_REGISTERED")) {
						dateRegistered = parser.nextText();
					} else if (name.equals("IN_REPLY_TO")) {
						inReplyTo = parser.nextText();
					} else if (name.equals("SUBJECT")) {
						subject = parser.nextText();
					} else if (name.equals("MESSAGE_BODY")) {
						messageBody = parser.nextText();
					}

					break;
				}

				case XmlPullParser.END_TAG: {
					String name = parser.getName();

					if (name.equals("DMAIL_DETAIL")) {

						form.put(KEY_GLOBAL_KEY, globalKey);
						form.put(KEY_STORE_CODE, storeCode);
						form.put(KEY_STORE_NAME, storeName);
						form.put(KEY_COMPOSITION_CLASS_CODE, compositionClassCode);
						form.put(KEY_COMPOSITION_SUBCLASS_CODE, compositionSubclassCode);
						form.put(KEY_STATUS_CODE, statusCode);
						form.put(KEY_DATE_REGISTERED, formatDate(dateRegistered));
						form.put(KEY_IN_REPLY_TO, inReplyTo);
						form.put(KEY_SUBJECT, subject);
						form.put(KEY_MESSAGE_BODY, messageBody);
					}
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetDmailDetail");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveGetDmailDetail");
		}

		Log4z.trace("### MyDealerConnector.receiveGetDmailDetail result: " + result);
		return result;
	}

	/**
	 * Sends one DMAIL_DETAIL block per non-empty comma-separated key, each with the same status
	 * code, under request code 12006. For globalKeys "k1,,k2," the split yields k1, an empty piece
	 * and k2, since String.split drops trailing empty pieces, so two blocks are written. An empty
	 * globalKeys still sends a request containing only COMMON.
	 */
	public String requestDeleteDmail(Context context, String globalKeys, String statusCode) {
		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		String[] globalKeyList = globalKeys.split(",");

		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");

		for (String key : globalKeyList) {
			if (!key.equals("")) {
				request.append("<DMAIL_DETAIL>");
				request.append("<GLOBAL_KEY>" + escapeXml(key) + "</GLOBAL_KEY>");
				request.append("<STATUS_CODE>" + escapeXml(statusCode) + "</STATUS_CODE>");
				request.append("</DMAIL_DETAIL>");
			}
		}
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12006", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Returns the last CODE text in the response, or an empty string for empty input or when no
	 * CODE was read before a parse error.
	 */
	public String receiveDeleteDmail(String fileName) {
		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					if (name.equals("CODE")) {
						result = parser.nextText();
					}

					break;
				}

				case XmlPullParser.END_TAG: {
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveDeleteDmail");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveDeleteDmail");
		}

		Log4z.trace("### MyDealerConnector.receiveDeleteDmail result: " + result);
		return result;
	}

	/**
	 * Sends one mail under request code 12002, with every field escaped before it is placed in its
	 * element.
	 */
	public String requestSendDmail(Context context, String storeCode, String compositionTypeCode, String inReplyTo,
			String subject, String messageBody) {
		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");
		request.append("<DMAIL>");
		request.append("<STORE_CODE>" + escapeXml(storeCode) + "</STORE_CODE>");
		request.append("<COMPOSITION_TYPE_CODE>" + escapeXml(compositionTypeCode) + "</COMPOSITION_TYPE_CODE>");
		request.append("<IN_REPLY_TO>" + escapeXml(inReplyTo) + "</IN_REPLY_TO>");
		request.append("<SUBJECT>" + escapeXml(subject) + "</SUBJECT>");
		request.append("<MESSAGE_BODY>" + escapeXml(messageBody) + "</MESSAGE_BODY>");
		request.append("</DMAIL>");
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12002", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Result-only parser: returns the last CODE text, or an empty string when the input is empty
	 * or no CODE was read before a parse error.
	 */
	public String receiveSendDmail(String fileName) {
		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					if (name.equals("CODE")) {
						result = parser.nextText();
					}

					break;
				}

				case XmlPullParser.END_TAG: {
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveSendDmail");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveSendDmail");
		}

		Log4z.trace("### MyDealerConnector.receiveSendDmail result: " + result);
		return result;
	}

	/**
	 * Sends a reservation request under code 12007, writing each of the twenty-nine field
	 * arguments, escaped, into its own element in parameter order.
	 */
	public String requestReservationOfCheck(Context context, String storeCode, String customerName1,
			String customerName2, String dateOfBirth, String postalCode, String address, String phoneNumber1,
			String phoneNumber2, String faxNumber, String emailAddress, String reservedCarName,
			String reservedCarModelName, String reservationDescription, String reservationCode,
			String preferableReservationDate1, String preferableReservationDate2, String preferableContactMethod,
			String preferableContactTime1, String preferableContactTime2, String otherRequests,
			String altCustomerName1, String altCustomerName2, String altDateOfBirth, String altPostalCode,
			String altAddress, String altPhoneNumber1, String altPhoneNumber2, String altFaxNumber,
			String altEmailAddress) {

		final StringBuilder fileName = new StringBuilder();

		StringBuffer request = new StringBuffer();
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		request.append("<SPML>");
		request.append("<COMMON />");
		request.append("<REQUEST>");
		request.append("<STORE_CODE>" + escapeXml(storeCode) + "</STORE_CODE>");
		request.append("<CUSTOMER_NAME1>" + escapeXml(customerName1) + "</CUSTOMER_NAME1>");
		request.append("<CUSTOMER_NAME2>" + escapeXml(customerName2) + "</CUSTOMER_NAME2>");
		request.append("<DATE_OF_BIRTH>" + escapeXml(dateOfBirth) + "</DATE_OF_BIRTH>");
		request.append("<POSTAL_CODE>" + escapeXml(postalCode) + "</POSTAL_CODE>");
		request.append("<ADDRESS>" + escapeXml(address) + "</ADDRESS>");
		request.append("<PHONE_NUMBER1>" + escapeXml(phoneNumber1) + "</PHONE_NUMBER1>");
		request.append("<PHONE_NUMBER2>" + escapeXml(phoneNumber2) + "</PHONE_NUMBER2>");
		request.append("<FAX_NUMBER>" + escapeXml(faxNumber) + "</FAX_NUMBER>");
		request.append("<EMAIL_ADDRESS>" + escapeXml(emailAddress) + "</EMAIL_ADDRESS>");
		request.append("<RESERVED_CAR_NAME>" + escapeXml(reservedCarName) + "</RESERVED_CAR_NAME>");
		request.append("<RESERVED_CAR_MODEL_NAME>" + escapeXml(reservedCarModelName) + "</RESERVED_CAR_MODEL_NAME>");
		request.append("<RESERVATION_DESCRIPTION>" + escapeXml(reservationDescription) + "</RESERVATION_DESCRIPTION>");
		request.append("<RESERVATION_CODE>" + escapeXml(reservationCode) + "</RESERVATION_CODE>");
		request.append("<PREFERABLE_RESERVATION_DATE1>" + escapeXml(preferableReservationDate1) + "</PREFERABLE_RESERVATION_DATE1>");
		request.append("<PREFERABLE_RESERVATION_DATE2>" + escapeXml(preferableReservationDate2) + "</PREFERABLE_RESERVATION_DATE2>");
		request.append("<PREFERABLE_CONTACT_METHOD>" + escapeXml(preferableContactMethod) + "</PREFERABLE_CONTACT_METHOD>");
		request.append("<PREFERABLE_CONTACT_TIME1>" + escapeXml(preferableContactTime1) + "</PREFERABLE_CONTACT_TIME1>");
		request.append("<PREFERABLE_CONTACT_TIME2>" + escapeXml(preferableContactTime2) + "</PREFERABLE_CONTACT_TIME2>");
		request.append("<OTHER_REQUESTS>" + escapeXml(otherRequests) + "</OTHER_REQUESTS>");
		request.append("<ALT_CUSTOMER_NAME1>" + escapeXml(altCustomerName1) + "</ALT_CUSTOMER_NAME1>");
		request.append("<ALT_CUSTOMER_NAME2>" + escapeXml(altCustomerName2) + "</ALT_CUSTOMER_NAME2>");
		request.append("<ALT_DATE_OF_BIRTH>" + escapeXml(altDateOfBirth) + "</ALT_DATE_OF_BIRTH>");
		request.append("<ALT_POSTAL_CODE>" + escapeXml(altPostalCode) + "</ALT_POSTAL_CODE>");
		request.append("<ALT_ADDRESS>" + escapeXml(altAddress) + "</ALT_ADDRESS>");
		request.append("<ALT_PHONE_NUMBER1>" + escapeXml(altPhoneNumber1) + "</ALT_PHONE_NUMBER1>");
		request.append("<ALT_PHONE_NUMBER2>" + escapeXml(altPhoneNumber2) + "</ALT_PHONE_NUMBER2>");
		request.append("<ALT_FAX_NUMBER>" + escapeXml(altFaxNumber) + "</ALT_FAX_NUMBER>");
		request.append("<ALT_EMAIL_ADDRESS>" + escapeXml(altEmailAddress) + "</ALT_EMAIL_ADDRESS>");
		request.append("</REQUEST>");
		request.append("</SPML>");

		int result = httpConnector.requestXml(fileName, "12007", request.toString(), context);
		if (result == 1) {

			return fileName.toString();
		} else {

			return "";
		}
	}

	/**
	 * Like the other result-only parsers, returns the last CODE text found, or an empty string.
	 */
	public String receiveReservationOfCheck(String fileName) {
		if (fileName.equals("")) {
			return "";
		}

		String result = "";
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(fileName));

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
				case XmlPullParser.START_TAG: {
					String name = parser.getName();
					if (name.equals("CODE")) {
						result = parser.nextText();
					}

					break;
				}

				case XmlPullParser.END_TAG: {
					break;
				}

				default:
					break;

				}

				event = parser.next();
			}
		} catch (IOException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveReservationOfCheck");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e, "MyDealerConnector.receiveReservationOfCheck");
		}

		Log4z.trace("### MyDealerConnector.receiveReservationOfCheck result: " + result);
		return result;
	}

	/**
	 * Replaces the five characters XML treats as markup with their predefined entities and copies
	 * every other character unchanged, e.g. a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. A null
	 * argument is returned as null. The request builders pass every caller-supplied value through
	 * here, so those values are sent as element text rather than markup.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Sized to the input length; each escaped character grows the buffer past it as needed.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Turns yyyy/MM/dd HH:mm:ss text into yyyy/MM/dd followed directly by a weekday string, a
	 * space and HH:mm, dropping the seconds. Text whose start does not match the pattern,
	 * including an empty string, returns an empty string.
	 */
	private static String formatDate(String time) {

		// Parsing and field extraction both use the device's default time zone, so the hour and
		// minute shown are those of the input text unchanged.
		Calendar calender = Calendar.getInstance();

		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date;
		try {
			// SimpleDateFormat.parse reads from the start of the string and ignores trailing text,
			// so only input whose beginning fails the pattern lands in the catch.
			date = inputFormat.parse(time);
		} catch (ParseException e) {
			return "";
		}

		calender.setTime(date);
		int y = calender.get(Calendar.YEAR);
		String year = String.valueOf(y);
		// Calendar.MONTH counts from 0, so 1 is added; a zero-based 0 is shown as 01.
		int mo = calender.get(Calendar.MONTH) + 1;
		String month = String.format(PARAM_LEFT_ZERO, mo);
		int d = calender.get(Calendar.DAY_OF_MONTH);
		String day = String.format(PARAM_LEFT_ZERO, d);
		int h = calender.get(Calendar.HOUR_OF_DAY);
		String hour = String.format(PARAM_LEFT_ZERO, h);
		int mi = calender.get(Calendar.MINUTE);
		String minute = String.format(PARAM_LEFT_ZERO, mi);

		String dayOfWeek = "";

		// The weekday text comes from app resources through AppMain.getApp(), so this method needs
		// the application object to exist; the default branch leaves it empty.
		switch (calender.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_sunday);
			break;
		case Calendar.MONDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_monday);
			break;
		case Calendar.TUESDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_tuesday);
			break;
		case Calendar.WEDNESDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_wednesday);
			break;
		case Calendar.THURSDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_thursday);
			break;
		case Calendar.FRIDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_friday);
			break;
		case Calendar.SATURDAY:
			dayOfWeek = AppMain.getApp().getString(R.string.form_msg_datetime_saturday);
			break;
		default:
			break;
		}

		// For hour 9 and minute 7 the tail is " 09:07"; the weekday string sits right after the
		// two-digit day with no separator, so any spacing or brackets around it must come from the
		// resource text.
		time = year + "/";
		time += month + "/";
		time += day;
		time += dayOfWeek + " ";
		time += hour + ":";
		time += minute;

		return time;
	}

}
