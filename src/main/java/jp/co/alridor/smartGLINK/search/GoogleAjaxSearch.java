/*
 * Runs a spot search against a Google AJAX local search URL and fills a SpotSearchResult page by
 * page, and also converts between place names, coordinates and addresses with the Android
 * Geocoder. search turns the span strings into integers and hands off to searchLoop, which asks
 * callAjaxSearch for successive pages and adds each one to the results until a page comes back
 * short or four pages have been read. callAjaxSearch builds the request URL and returns the whole
 * response body as one string. getQueryToPoint maps a place name to a "lat,lng" string, and
 * getPointToAddress maps integer micro-degree coordinates to address text, falling back to
 * formatted coordinates when no address is found.
 */
package jp.co.alridor.smartGLINK.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.location.MyLocation;
import jp.co.alridor.smartGLINK.net.HttpConnector;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONException;

/**
 * スポット検索を行うクラス
 */
public class GoogleAjaxSearch {
	/** 1ページあたりの表示件数 */
	private static final int VIEW_SEARCH_RESULT_SIZE = 8;
    /** 1回のイベントで取得する最大ページ数 */
	private static final int SEARCH_MAX_PAGE         = 4;
	
    /**
     * コンストラクタ
     */
    public GoogleAjaxSearch() {
    }

    /**
     * 
     * @param context コンテキスト
     * @param query 検索文字列
     * @param ll 検索中心の緯度経度
     * @param results スポット検索結果のクラス
     * @param sspn 緯度範囲
     * @param snpn 経度範囲
     * @return
     * @throws UnknownHostException
     * @throws MalformedURLException
     * @throws IOException
     * @throws JSONException
     */
    public int search(Context context, String query, String ll, SpotSearchResult results, String sspn, String snpn)
            throws UnknownHostException, MalformedURLException, IOException, JSONException {
		// The spans are integer micro-degrees, since callAjaxSearch divides them by 1E06 to get
		// degrees.
		int req_sspn = Utility.parseInt(sspn);	//緯度幅を整数値化
		int req_snpn = Utility.parseInt(snpn);	//経度幅を整数値化
        int count;
        count = searchLoop(query, ll, results, req_sspn, req_snpn);
        return count;
    }

    /**
     * スポット検索ループ
     * 必要な数の情報を取得しきる
     * 
     * @param query 検索文字列
     * @param ll 検索中心の緯度経度
     * @param results スポット検索結果のクラス
     * @param req_sspn 緯度範囲
     * @param req_snpn 経度範囲
     * @return
     * @throws UnknownHostException
     * @throws MalformedURLException
     * @throws IOException
     * @throws JSONException
     */
    private int searchLoop(String query, String ll, SpotSearchResult results, int req_sspn, int req_snpn)
    		throws UnknownHostException, MalformedURLException, IOException, JSONException {
        int page = 0; // 取得ページ
        // Pages 0 to 3 are requested, so at most 4 × 8 = 32 results are fetched per call.
        for(page = 0; page < SEARCH_MAX_PAGE; page++){
            String parsableString;
            parsableString = callAjaxSearch(query, ll, page, req_sspn, req_snpn);
            // results.add returns the number of items on this page, or 0 when the page is missing,
            // empty or out of order.
            int count = results.add(page, parsableString);
            // A page with fewer than 8 items is taken as the last one: pages of 8, 8 and 5 stop
            // the loop after the third with 21 results.
            if(count <= 0 || count < VIEW_SEARCH_RESULT_SIZE){
                break;
            }
        }
        // Returns the total stored in results, which also counts anything it held before this
        // search, since nothing here clears it.
        return results.size();
    }

    /**
     * GoogleAjaxAPIをコールするメソッド
     * @param query 検索文字列
     * @param ll 検索中心の緯度経度
     * @param page ページ数
     * @param req_sspn 緯度範囲
     * @param req_snpn 経度範囲
     * @return GoogleAPIから取得したスポット検索結果のJSON文字列
     * @throws UnknownHostException
     * @throws MalformedURLException
     * @throws IOException
     */
    private String callAjaxSearch(String query, String ll, int page, int req_sspn, int req_snpn)
            throws UnknownHostException, MalformedURLException, IOException{

        // 入力文字列のエンコーディング
        HttpConnector instance = HttpConnector.getInstance();
        final String ECODE_Q   = "q=" + instance.encode(query);
		final String OPT_LANG  = "hl=" + AppMain.getLanguageCode();
		// The start offset is the page number times the page size: page 2 gives start=16.
		final String OPT_START = "start=" + String.valueOf(page * VIEW_SEARCH_RESULT_SIZE);
		final String OPT_LL    = "sll=" + ll;
		//問合せの単位系を度単位に変更する
		final String OPT_SSPN  = "sspn=" + ((double)req_sspn/1E06*1.5) + "," + ((double)req_snpn/1E06*1.5);
        
        final String GOOGLE_AJAX_SEARCH_URL = "http://ajax.googleapis.com/ajax/services/search/local?v=1.0&"
        		+ ECODE_Q + "&rsz=large&" + OPT_LANG + "&" + OPT_START + "&" + OPT_LL + "&" + OPT_SSPN + "&mrt=blended";
        
        try {
		    URL url = new URL(GOOGLE_AJAX_SEARCH_URL);		//JSON取得
		    URLConnection connection = url.openConnection();
		    // A Referer header is sent with every request, taken from Constants.URL_G_BOOK.
		    connection.addRequestProperty("Referer", Constants.URL_G_BOOK);	//リファラ
		    StringBuilder sb = new StringBuilder();		//APIのソースを変数に入れる
		    // Uses the platform default character set to decode the response bytes.
		    BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    try {
		        String line;
		        // readLine drops line breaks, so the lines are joined with nothing between them;
		        // JSON still parses this way.
		        while((line=input.readLine())!=null) {
		            sb.append(line);
		        }
		    } finally {
		        // Closing in finally releases the stream even when a read fails partway.
		        input.close();
		    }

		    return sb.toString();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("GoogleAjaxSearch:callAjaxSearch ", e.getMessage());
            }else{
                Log4z.error("GoogleAjaxSearch:callAjaxSearch ", "UnknownHostException");
            }
            throw e;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("GoogleAjaxSearch:callAjaxSearch ", e.getMessage());
            }else{
                Log4z.error("GoogleAjaxSearch:callAjaxSearch ", "MalformedURLException");
            }
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("GoogleAjaxSearch:callAjaxSearch ", e.getMessage());
            }else{
                Log4z.error("GoogleAjaxSearch:callAjaxSearch ", "IOException");
            }
            throw e;
        }
    }
    
    /**
     * 文字列の緯度経度値を返す
     * @param context
     * @param query
     * @return
     * @throws IOException
     */
    public String getQueryToPoint(Context context, String query)
    		throws IOException {
    	String value = "";
    	Geocoder geocoder;
    	try {
    		geocoder = new Geocoder(context, Locale.getDefault());
    		// At most one match is requested; only the first address is used.
    		List<Address> addressList = geocoder.getFromLocationName(query, 1);
	        // When the geocoder finds nothing, the empty string is returned.
	        if (addressList != null && addressList.size() > 0) {
	        	Address result  = addressList.get(0);
    	        double lat = result.getLatitude();
    	        double lng = result.getLongitude();
    	        // The result has the form "lat,lng", using Utility.formatDouble for each value.
    	        value  = Utility.formatDouble(lat) + "," + Utility.formatDouble(lng);
	        }
    	} catch (IOException e) {
            e.printStackTrace();
            if(e.getMessage() != null){
                Log4z.error("GoogleAjaxSearch:getGeoPoint ", e.getMessage());
            }else{
                Log4z.error("GoogleAjaxSearch:getGeoPoint ", "IOException");
            }
            throw e;
		}
    	return value;
    }
    
    
    /**
     * 緯度経度を住所に変換
     * @param context
     * @return
     */
    public String getPointToAddress(Context context, String lat,String lng) {
        String address = "";
   		Geocoder geocoder;
   		try {
   			//小数点無しの緯度経度をdouble型に変更
        	double dlat = Double.parseDouble(lat)/1000000;
        	double dlng = Double.parseDouble(lng)/1000000;
			geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> addressList = geocoder.getFromLocation(dlat, dlng, 1);
			
			StringBuffer addressText = new StringBuffer();
			String country = "";
			if (addressList != null && addressList.size() > 0) {
				// The country name is taken from the first result and used to drop matching lines
				// from every address.
				country = addressList.get(0).getCountryName(); //Ex. 日本
			}
			if (addressList != null) {
				for (Address addr : addressList) {
					int maxAddressLineIndex = addr.getMaxAddressLineIndex();
					for (int i = 0; i <= maxAddressLineIndex; i++) {
						// Lines exactly equal to the country name are skipped, so the text starts
						// below country level.
						if (country != null && !country.equals("")) {
							if (addr.getAddressLine(i).equals(country)) {
								continue;
							}
						}
						addressText.append(addr.getAddressLine(i));
						// Each kept line is followed by one space, so non-empty results end with a
						// trailing space.
						addressText.append(" ");
					}
				}
			}
			address=addressText.toString();
        } catch (IOException e) {
            // A geocoder I/O failure is logged and not rethrown; the empty address then triggers
            // the fallback below.
            Log4z.fatal(e,"GoogleAjaxSearch.getPointToAddress");
        }
        // Covers a geocoder error, no match, or every line being the country name; the original
        // micro-degree strings are formatted instead.
        if(address.equals("")){
            //取得出来なかった場合はパラメータの緯度経度を表示
        	address = MyLocation.getLatitudeStr(lat,true, 2) + "/"+ MyLocation.getLongitudeStr(lng,true, 2);
        }
		return address;
   	}
}
