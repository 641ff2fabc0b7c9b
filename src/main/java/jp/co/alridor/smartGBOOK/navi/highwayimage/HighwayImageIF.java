/*
 * Finds highway camera image records near a position by sending an XML request through a launcher
 * class that is loaded by reflection. It runs the request on a worker thread, parses the XML reply
 * into detail records and, for area searches, pushes them to the native navigation engine in
 * batches. It then reports through a listener. A single shared instance holds the current worker
 * thread and the result of the last successful area search. Lookups by ID are answered from that
 * cached result, so an area search must have succeeded first. Starting a new search cancels the
 * running one, and each worker clears the shared thread reference when it finishes.
 */
package jp.co.alridor.smartGBOOK.navi.highwayimage;

import android.content.Context;
import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.CallLauncherAbstract;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings({ "unused", "deprecation" })
public class HighwayImageIF {

	private static final long REQUESTPARAM_DEFAULT_RADIUS_ONESHOT = 10L;
	private static final long REQUESTPARAM_DEFAULT_LIMITDATACOUNT_ONESHOT = 10L;

	private static HighwayImageIF _instance = null;

	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT1 = 0.00010695;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT2 = 0.000017464;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT3 = 0.0046017;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON1 = 0.000046038;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON2 = 0.000083043;
	static final double CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON3 = 0.01004;

	private static final  boolean	DEBUGGING_LOG = false;

	// Callback for search results; the result object is non-null only with RESULTCODE_SUCCESS, and
	// every other code is paired with null.
	public interface HighwayImageFromNaviResultListener {
		public static final int RESULTCODE_SUCCESS = 0;
		public static final int RESULTCODE_CANCELED = 1;
		public static final int RESULTCODE_ERROR = -1;
		public static final int RESULTCODE_ERROR_PARSE = -2;
		public static final int RESULTCODE_ERROR_SYSTEM = -3;
		public void onResult(int resultCode, HighwayImageResult result);
	}
	// The worker currently running, or null; it is read and replaced under this instance's
	// monitor, and a finishing worker clears it only if it still points to itself.
	private RequestThread thread = null;
	// Result of the last area search that succeeded and was not cancelled; one-shot searches never
	// overwrite it, and lookups by ID read from it.
	private HighwayImageResult last_result_searchall = null;

	// Answers synchronously on the caller's thread from the cached area result, with no request
	// sent; a hit is wrapped as a one-entry result with code "000000", and a miss (or no cache
	// yet) gives RESULTCODE_ERROR with null.
	public synchronized void search(Context context, String informationManagementId, HighwayImageFromNaviResultListener listener){
		HighwayImageDetail detail = null;
		
		if( null != last_result_searchall && null != last_result_searchall.details){
			detail = last_result_searchall.details.get(informationManagementId);
		}
		
		if (detail != null) {
			HighwayImageResult result = new HighwayImageResult();
			result.DataCount = "1";
			result.details = new HashMap<String, HighwayImageDetail>();
			result.details.put(detail.InformationManagementId, detail);
			result.ResultCode = "000000";
			listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_SUCCESS, result);
		} else {
			listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
		}
		return;
	}
	
	// Starts an asynchronous area search with no listener, so its outcome is visible only through
	// getLastResult/getLastDetail once the worker finishes; note that latitude is passed before
	// longitude to the converter.
	public synchronized void search(Context context, long longitude, long latitude, long requestDistance, long requestLimit) {
		searchHighwayImageFromNavi(context, false, null, convertWGS84fromTKY(latitude, longitude), requestDistance, requestLimit, null);
	}

	// Only sets the worker's cancel flag and drops the reference; the thread keeps running to its
	// next check and then reports an error or parse failure instead of success.
	public synchronized void stop() {
		if(thread != null){
			thread.cancel();
			thread = null;
		}
	}
	
	public HighwayImageResult getLastResult(){
		return last_result_searchall;
	}
	
	public HighwayImageDetail getLastDetail(String informationManagementId){
		// Returns null when no area search has succeeded yet or the last one had no details.
		return (last_result_searchall != null && last_result_searchall.details != null)?last_result_searchall.details.get(informationManagementId):null;
	}

	private void searchHighwayImageFromNavi(Context context, boolean oneshot_mode, String informationManagementId, LatLng currentLatLng, long requestDistance, long requestLimit, HighwayImageFromNaviResultListener listener) {
		// Any running worker is cancelled first, so at most one worker is referenced at a time;
		// the old worker's cleanup then leaves the new reference untouched.
		if (thread != null) {
			stop();
		}
		thread = new RequestThread(context, oneshot_mode, informationManagementId, currentLatLng, requestDistance, requestLimit, listener);
		thread.start();
	}


	/**
	 * インスタンス生成
	 * 
	 * @return インスタンス
	 */
	public static synchronized HighwayImageIF getInstance() {
		// Lazily creates the shared instance under the class lock, so concurrent first calls get
		// the same object.
		if (_instance == null) {
			_instance = new HighwayImageIF();
		}
		return _instance;
	}

	/**
	 * コンストラクタ
	 */
	private HighwayImageIF() {
	}

	// Converts both values with CommonLib.MSToDegree, then applies a linear correction; e.g.
	// lat_ref 35 and lng_ref 139 give lat_out 35 - 0.00374325 + 0.002427496 + 0.0046017 =
	// 35.003285946 and lng_out 139 - 0.00161133 - 0.011542977 + 0.01004 = 138.996885693.
	private static LatLng convertWGS84fromTKY(long tky_latitude, long tky_longitude) {
		double lat_ref = CommonLib.MSToDegree(tky_latitude);
		double lng_ref = CommonLib.MSToDegree(tky_longitude);
		double lat_out = lat_ref - (CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT1 * lat_ref) + (CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT2 * lng_ref) + CONVERT_WGS84_FROM_TKY_COEFFICIENT_LAT3;
		double lng_out = lng_ref - (CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON1 * lat_ref) - (CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON2 * lng_ref) + CONVERT_WGS84_FROM_TKY_COEFFICIENT_LON3;
		return new LatLng(lat_out, lng_out);
	}

	private static class LatLng {
		public LatLng(double inputLat, double inputLng) {
			this.lat = inputLat;
			this.lng = inputLng;
		}

		double lat;
		double lng;
	}

	private static final int CHARS_PER_LINE = 100;

	// Splits the text into 100-character chunks for Log.d; e.g. length 250 gives lineCount 3 and
	// chunks 0-100, 100-200, 200-250, with the end clamped to the string length.
	private static synchronized void log(String str) {
		if (str == null) {
			return;
		}
		int strLength = str.length();
		int lineCount = strLength / CHARS_PER_LINE + 1;
		int i;
		for (i = 0; i < lineCount; i++) {
			Log.d("HighwayImageIF", "[log]" + str.substring(i * CHARS_PER_LINE, i * CHARS_PER_LINE + CHARS_PER_LINE > strLength ? strLength : i * CHARS_PER_LINE + CHARS_PER_LINE));
		}
	}

	// Performs one request: it builds the request XML, calls the launcher, parses the reply,
	// optionally feeds the engine, and reports exactly one listener result unless the listener is
	// null.
	private class RequestThread extends Thread {
		/**
		 * Intermediate parse output; details is already filtered to a single match in one-shot
		 * mode.
		 */
		private class ParseResult {
			String DataCount;
			String ResultCode;
			HighwayImageDetail[] details;
			boolean is_canceled;
		}

		/**
		 * Maximum number of entities handed to the engine in one JNI set call.
		 */
		private static final int LIMIT_JNI_ARRAY_SENDSIZE = 400;
		private final boolean		is_oneshot;
		private final String		oneshot_uuid;
		private final Context		context;
		private final LatLng		latlng;
		private final long			distance;
		private final long			limitdatacount;
		private final HighwayImageFromNaviResultListener listener;

		/**
		 * Volatile because stop() sets it from another thread while run() and parse() poll it.
		 */
		private volatile boolean		is_cancel;

		public RequestThread(Context context, boolean oneshot_mode, String informationManagementId, LatLng currentLatLng, long requestDistance, long requestLimit, HighwayImageFromNaviResultListener listener) {
			this.context = context;
			this.latlng  = currentLatLng;
			this.is_oneshot = oneshot_mode;
			this.oneshot_uuid = informationManagementId;
			this.distance = requestDistance;
			this.limitdatacount = requestLimit;
			this.listener = listener;
			this.is_cancel = false;
		}

		@Override
		public void run() {
			boolean is_success = false;
			CallLauncherAbstract cla = null;
			try {
				// The launcher implementation is resolved by class name at run time; any
				// reflection failure is reported as RESULTCODE_ERROR_SYSTEM and the thread
				// reference is released before returning.
				cla = (CallLauncherAbstract) Class.forName("jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher").newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
				if (listener != null) listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_SYSTEM, null);
				synchronized (HighwayImageIF.this) {
					if (thread == RequestThread.this) {
						thread = null;
					}
				}
				return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				if (listener != null) listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_SYSTEM, null);
				synchronized (HighwayImageIF.this) {
					if (thread == RequestThread.this) {
						thread = null;
					}
				}
				return;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				if (listener != null) listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_SYSTEM, null);
				synchronized (HighwayImageIF.this) {
					if (thread == RequestThread.this) {
						thread = null;
					}
				}
				return;
			}
			StringBuilder response = new StringBuilder(new String());
			// The launcher fills response with the reply XML and returns a status string; only
			// "011300010000" leads to parsing, and null or any other status ends in
			// RESULTCODE_ERROR.
			String status = cla.searchHighwayImageFromNavi(this.context, createRequestData(), response);
			if (status != null) {
				if ("011300010000".equals(status)) {
					is_success = true;
				} else if ("011300010001".equals(status)) {
				} else if ("111300010001".equals(status) || "111300010002".equals(status) || "111300010003".equals(status) || "111300010004".equals(status) || "111300010005".equals(status)) {
				} else if ("211300010000".equals(status)) {
				} else {
				}
			}
			if (is_success) {
				ParseResult parseResult = parse(response.toString());
				// Null means the XML could not be read or the search was cancelled during parsing,
				// since parse returns null in both cases; either way it is reported as
				// RESULTCODE_ERROR_PARSE.
				if (parseResult == null) {
					if (listener != null) {
						listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR_PARSE, null);
					}
				} else if (parseResult.is_canceled) {
					if (listener != null) {
						listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_CANCELED, null);
					}
				} else {
					// Succeeds only for ResultCode "000000"; in area mode send_to_engine must also
					// return true, so a reply with zero details is reported as RESULTCODE_ERROR,
					// while one-shot mode skips the engine entirely.
					if (parseResult.ResultCode != null && parseResult.ResultCode.equals("000000") && ((!is_oneshot && send_to_engine(parseResult.details)) || is_oneshot)) {
						HighwayImageResult highwayImageResult = new HighwayImageResult();
						highwayImageResult.DataCount = parseResult.DataCount;
						highwayImageResult.ResultCode = parseResult.ResultCode;
						if (parseResult.details != null && parseResult.details.length > 0) {
							// Records are keyed by InformationManagementId; a duplicate ID keeps
							// the later record, and DataCount is copied from the reply text rather
							// than counted.
							highwayImageResult.details = new HashMap<String, HighwayImageDetail>();
							for(HighwayImageDetail detail: parseResult.details){
								highwayImageResult.details.put(detail.InformationManagementId, detail);
							}
						} else {
							highwayImageResult.details = null;
						}
						// Checked after the engine may already have received the data; a cancel
						// here yields RESULTCODE_ERROR and leaves the cache unchanged.
						if (is_cancel) {
							if (listener != null) listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
						} else {
							if(!is_oneshot){
								last_result_searchall = highwayImageResult;
							}
							if (listener != null) {
								listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_SUCCESS, highwayImageResult);
							}
						}
					} else if (listener != null) {
						listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
					}
				}
			} else if (listener != null) {
				listener.onResult(HighwayImageFromNaviResultListener.RESULTCODE_ERROR, null);
			}
			// Clears the reference on every completed path while it still points to this thread,
			// so the next search does not try to stop a finished thread.
			synchronized (HighwayImageIF.this) {
				if (thread == RequestThread.this) {
					thread = null;
				}
			}
		}

		public void cancel() {
			is_cancel = true;
		}
		
		/**
		 * Pull parser that only collects values inside HighwayImageResults: an ImageDetail tag
		 * opens a new record, any other tag becomes the current field name, and its text is stored
		 * by name. Any exception gives null.
		 */
		private ParseResult parse(String input) {
			XmlPullParserFactory factory;
			XmlPullParser parser;
			String currentTagName = null;
			int inHighwayImageResults = 0;
			HighwayImageDetail item = null;
			ParseResult result = new ParseResult();
			result.is_canceled = false;
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				parser = factory.newPullParser();
				parser.setInput(new StringReader(input));
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			}
			try {
				parser.setInput(new StringReader(input));
			} catch (XmlPullParserException e1) {
				return null;
			}
			try {
				int eventType = parser.getEventType();
				List<HighwayImageDetail> detailList = new ArrayList<HighwayImageDetail>();
				// parsing stops at the closing HighwayImageResults tag
				parseLoop:
				while (eventType != XmlPullParser.END_DOCUMENT && (!is_cancel)) {
					String name;
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("HighwayImageResults".equals(name)) {
							inHighwayImageResults = 1;
						} else if (inHighwayImageResults != 0) {
							if ("ImageDetail".equals(name)) {
								item = new HighwayImageDetail();
							} else {
								// ResultCode and DataCount are captured under any tag name match
								// inside the results, not only at a fixed depth.
								currentTagName = name;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = parser.getName();
						if ("HighwayImageResults".equals(name)) {
							break parseLoop;
						} else if (inHighwayImageResults != 0) {
							// A record is kept only once its closing ImageDetail tag is seen, so a
							// truncated last record is dropped.
							if ("ImageDetail".equals(name)) {
								if (item != null) {
									detailList.add(item);
									item = null;
								}
							} else {
								// Clearing the field name on each closing tag stops whitespace
								// text between elements from overwriting the last field.
								currentTagName = null;
							}
						}
						break;
					case XmlPullParser.TEXT:
						if (inHighwayImageResults != 0 && currentTagName != null) {
							if ("ResultCode".equals(currentTagName)) {
								result.ResultCode = parser.getText();
							} else if ("DataCount".equals(currentTagName)) {
								result.DataCount = parser.getText();
							} else if (item != null) {
								if ("InformationManagementId".equals(currentTagName)) {
									item.InformationManagementId = parser.getText();
								} else if ("LocalMaintenanceStation".equals(currentTagName)) {
									item.LocalMaintenanceStation = parser.getText();
								} else if ("Establishment".equals(currentTagName)) {
									item.Establishment = parser.getText();
								} else if ("Route".equals(currentTagName)) {
									item.Route = parser.getText();
								} else if ("ObservationPosition".equals(currentTagName)) {
									item.ObservationPosition = parser.getText();
								} else if ("KiloPost".equals(currentTagName)) {
									item.KiloPost = parser.getText();
								} else if ("Address".equals(currentTagName)) {
									item.Address = parser.getText();
								} else if ("DataFormat".equals(currentTagName)) {
									item.DataFormat = parser.getText();
								} else if ("ImageWidth".equals(currentTagName)) {
									item.ImageWidth = parser.getText();
								} else if ("ImageHeight".equals(currentTagName)) {
									item.ImageHeight = parser.getText();
								} else if ("CollectionFrequency".equals(currentTagName)) {
									item.CollectionFrequency = parser.getText();
								} else if ("Latitude".equals(currentTagName)) {
									item.Latitude = parser.getText();
								} else if ("Longitude".equals(currentTagName)) {
									item.Longitude = parser.getText();
								} else if ("ImageDateTime".equals(currentTagName)) {
									item.ImageDateTime = parser.getText();
								} else if ("ImagePath".equals(currentTagName)) {
									item.ImagePath = parser.getText();
								}
							}
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				{
					if (is_cancel) {
						result.is_canceled = true;
					}
					// In one-shot mode only the first record whose non-empty ID equals the
					// requested ID is kept; with no match details becomes null.
					if (detailList.size() > 0) {
						if(!is_oneshot){
							result.details = new HighwayImageDetail[detailList.size()];
							for (int cnt = 0; cnt < detailList.size(); ++cnt) {
								result.details[cnt] = detailList.get(cnt);
							}
						} else {
							HighwayImageDetail detail = null;
							for (HighwayImageDetail _detail : detailList) {
								if(_detail.InformationManagementId != null && _detail.InformationManagementId.length() > 0){
									if(_detail.InformationManagementId.equals(oneshot_uuid)){
										detail = _detail;
										break;
									}
								}
							}
							if(detail != null){
								result.details = new HighwayImageDetail[1];
								result.details[0] = detail;
							} else {
								result.details = null;
							}
						}
					} else {
						result.details = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// The cancel flag is read again here, so a cancel that arrives after the loop still
			// discards the result.
			return is_cancel ? null : result;
		}

		/**
		 * Coordinates are written with Java's default double formatting, e.g. 35.003285946, and
		 * distance and limit as plain longs.
		 */
		private String createRequestData() {
			StringBuilder sb = new StringBuilder(1024);
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			{
				sb.append("<SPML>\n");
				{
					sb.append("<HighwayImage>\n");
					{
						sb.append("<Latitude>" + this.latlng.lat + "</Latitude>\n");
						sb.append("<Longitude>" + this.latlng.lng + "</Longitude>\n");
						sb.append("<Distance>" + this.distance + "</Distance>\n");
						sb.append("<LimitDataCount>" + this.limitdatacount + "</LimitDataCount>\n");
					}
					sb.append("</HighwayImage>\n");
				}
				sb.append("</SPML>");
			}
			return sb.toString();
		}

		/**
		 * Sends records as Begin(total count), one or more Set calls of at most 400 entities, then
		 * End and a redraw request; e.g. 850 records give (849)/400+1 = 3 batches of 400, 400 and
		 * 50. An empty or null array sends nothing and returns false.
		 */
		private synchronized boolean send_to_engine(HighwayImageDetail[] details) {
			if (details != null && details.length != 0) {
				HighwayImageEntity[] entities;
				NaviRun.GetNaviRunObj().JNI_DAL_BeginHighwayImageData(details.length);
				int src_index = 0;
				for (int set_cnt = 0; set_cnt < (details.length - 1) / LIMIT_JNI_ARRAY_SENDSIZE + 1; ++set_cnt) {
					// Records not yet sent; src_index carries across batches so each record is
					// converted exactly once.
					int setEntityNum = details.length - set_cnt * LIMIT_JNI_ARRAY_SENDSIZE;
					entities = new HighwayImageEntity[setEntityNum >= LIMIT_JNI_ARRAY_SENDSIZE ? LIMIT_JNI_ARRAY_SENDSIZE : setEntityNum];
					for (int cnt = 0; cnt < entities.length; ++cnt, ++src_index) {
						entities[cnt] = new HighwayImageEntity(details[src_index]);
					}
					NaviRun.GetNaviRunObj().JNI_DAL_SetHighwayImageData(entities);
				}
				NaviRun.GetNaviRunObj().JNI_DAL_EndHighwayImageData();
				NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
				return true;
			} else {
				return false;
			}
		}
	}

	// Appends a fixed reply with ResultCode "000000" and a single ImageDetail, in the layout that
	// parse reads.
	private static void set_debug_response(StringBuilder sb) {
		String text[] = {
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", 
				"<SPML>\n", 
				"<HighwayImageResults>\n", 
				"<ResultCode>000000</ResultCode>\n",
				"<ImageDetails>\n", 
				"<DataCount>1</DataCount>\n", 
				"<ImageDetail>\n",
		        "<InformationManagementId>972003500010</InformationManagementId>\n", 
		        "<LocalMaintenanceStation>関東地方整備局</LocalMaintenanceStation>\n",
		        "<Establishment>宇都宮国道事務所</Establishment>\n",
		        "<Route>国道４号</Route>\n",
		        "<ObservationPosition>栃福橋</ObservationPosition>\n",
		        "<KiloPost>181.8</KiloPost>\n",
		        "<Address>栃木県那須郡那須町大字豊原乙字道西</Address>\n",
		        "<DataFormat>jpg</DataFormat>\n",
		        "<ImageWidth>320</ImageWidth>\n",
		        "<ImageHeight>240</ImageHeight>\n",
		        "<CollectionFrequency>600</CollectionFrequency>\n",
		        "<Latitude>35.691913</Latitude>\n",
		        "<Longitude>139.782881</Longitude>\n",
		        "<ImageDateTime>20140711_1943</ImageDateTime>\n",
		        "<ImagePath>http://images.example/sample.jpg</ImagePath>\n",
		        "</ImageDetail>\n",
		        "</ImageDetails>\n",
		        "</HighwayImageResults>\n",
		        "</SPML>"
		    };
		for (String s : text) {
			sb.append(s);
		}
	}

	// Holds one record's fields exactly as the reply text gave them; nothing is converted to
	// numbers, and a field absent from the reply stays null.
	public static class HighwayImageDetail {
		public String InformationManagementId;
		public String LocalMaintenanceStation;
		public String Establishment;
		public String Route;
		public String ObservationPosition;
		public String KiloPost;
		public String Address;
		public String DataFormat;
		public String ImageWidth;
		public String ImageHeight;
		public String CollectionFrequency;
		public String Latitude;
		public String Longitude;
		public String ImageDateTime;
		public String ImagePath;
		
		/**
		 * Joins every field with a short label; null fields print as "null".
		 */
		public String toLogString(){
			
			String log = new StringBuffer(1024).append(
						" /manid:"		+InformationManagementId
					).append(
						" /locmanstat:" +LocalMaintenanceStation
					).append(
						" /estab:" 		+Establishment
					).append(
						" /route:" 		+Route
					).append(
						" /obspos:" 	+ObservationPosition
					).append(
						" /kilopst:" 	+KiloPost
					).append(
						" /adr:" 		+Address
					).append(
						" /fmt:" 		+DataFormat
					).append(
						" /w:" 			+ImageWidth
					).append(
						" /h:" 			+ImageHeight
					).append(
						" /freq:" 		+CollectionFrequency
					).append(
						" /lat:" 		+Latitude
					).append(
						" /lng:" 		+Longitude
					).append(
						" /date:" 		+ImageDateTime
					).append(
						" /path:" 		+ImagePath
					).toString();

			
			return log;
		}
	}

	// details maps InformationManagementId to record and is null, not empty, when the reply had no
	// matching records.
	public static class HighwayImageResult {
		public String DataCount;
		public String ResultCode;
		public HashMap<String, HighwayImageDetail> details;
		
		public String toLogString(){
			
			StringBuffer buf = new StringBuffer(1024);
			buf.append("[HighwayImageResult] /result:"+this.ResultCode+" /cnt:"+ this.DataCount );
			
			// Null and empty maps are logged differently so the two cases can be told apart.
			if (details == null) {
				buf.append(" ... details is null.");
			} else if (details.size() == 0) {
				buf.append(" ... details size is ZERO.");
			} else {
				// Entries are numbered in HashMap iteration order, which need not match the order
				// of the reply.
				int cnt = 0;
				Iterator<String> iterator = details.keySet().iterator();
				while (iterator.hasNext()) {
					cnt++;
					String key	= iterator.next();
					HighwayImageDetail detail = details.get(key);
					buf.append(" [#"+cnt+" "+detail.toLogString()+"]");
				}
			}
			return buf.toString();
		}
	}

}
