/*
 * Routes the app's server calls through one shared instance: most public request methods pass
 * their arguments either to StubControl, when Constants.STUB_ENABLED is set, or to GbmoInterface,
 * and return that call's int result code or string. requestHttp is the one method that speaks HTTP
 * itself, using an Apache DefaultHttpClient with 30-second timeouts. It stores the status code in
 * httpStatus, which hasHttpError reads afterwards, and keeps the client in a field so that cancel
 * can shut it down. loginRegular also parses DATA_DIRECTION from the login response into
 * dataDirection for getDataDirection. Small helpers do URL encoding, XML entity escaping and
 * unescaping, and write response text to app-private files.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLException;

import jp.co.alridor.smartGLINK.debug.StubControl;
import jp.co.alridor.smartGLINK.lib.GbmoInterface;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Log4z;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpConnector 
{
	
	/**
	 *  インスタンス
	 */
	private static HttpConnector connector = new HttpConnector();
	
	
	/**
	 *  HTTPクライアント
	 */
	private HttpClient httpClient;
	
	/**
	 *  キャンセルフラグ
	 */
	private boolean canceled = false;
	
	/**
	 *  HTTPステータス
	 */
	private int httpStatus = -1;
	
	/**
	 * Value parsed from the last loginRegular response. It stays null until loginRegular has run,
	 * and becomes "0" when the response has no usable DATA_DIRECTION element.
	 */
	private String dataDirection;

    //debug
    private static final SimpleDateFormat debugFileDateFormat = new SimpleDateFormat("yyyyMMddHHmmSSSS");

	/**
	 *  コンストラクタ
	 */
	private HttpConnector() 
	{
		
	}
	
	/**
	 *  HttpConnectorのインスタンスを取得する
	 */
	public static HttpConnector getInstance() 
	{
		return connector;
	}

	/**
	 * 起動
	 * 			GBMOのインターフェースの連携を切り替え	
	 * ReqWeb
	 * 
	 * @param WebView : frontView    	ボタン押下した際の画面
	 * @param String  : formid   	      画面ID
	 * @param Context : context        
	 * @return 0: 正常     1以上 : エラー
	 *  HTMLコンテンツ取得リクエスト
	 */
	public int requestFreeNavi( WebView frontView,String formid, Context context , String reserve1)
	{
		// StubControl.ReqWeb takes no reserve1 argument, so that value is dropped in stub mode.
		if (Constants.STUB_ENABLED) 
		{
		    StubControl stubControl = StubControl.getInstance();
		    return stubControl.ReqWeb(frontView, formid, context);
		}
		
		return GbmoInterface.ReqFreeNavi( frontView, formid, context , reserve1 );
		
	}
	
	
	/**
	 *GBMOのインターフェースの連携を切り替え	
	 * Utility関数ReqXmlをコールする
	 *		out                 結果受け取りバッファ
	 *		formid              画面ID
	 *		url_addon           urlパラメータ
	 *		context             Context
	 * 返却値:                  0:正常 1以上:異常　（IoResultCode参照）
	 */
	public int requestXmlforTSC(StringBuilder out, String formid,String url_addon,Context context,boolean isSimple) 
	{
		
		// In stub mode isSimple is not passed on; StubControl.ReqXml gets the same four arguments
		// as the other XML requests.
		if (Constants.STUB_ENABLED) 
		{
		    StubControl stubControl = StubControl.getInstance();
		    return stubControl.ReqXml(out, formid,url_addon, context);
		}

        return GbmoInterface.ReqXmlforTSC(out, formid,url_addon, context, isSimple);
		
	}
	
	/**
     *GBMOのインターフェースの連携を切り替え
     * DCMインターフェースのライブラリinterface(utilityメソッド)をコールするためのクライアントインターフェー
     *      out        ：受信XDLバッファ
     *      formid     :画面ID
     *      poststr    :パラメータ
     *      context    :コンテキスト
     * 返却値:               0:正常 1以上:異常　（IoResultCode参照）
     */
    public int requestXmlforTSC(StringBuilder out, String formid,String url_addon,Context context) 
    {
        // The null resolves to the HttpInfo overload, because a boolean parameter cannot take
        // null, so this form calls GbmoInterface.ReqXmlforTSC with no HTTP info.
        return requestXmlforTSC(out, formid, url_addon, context, null);
    }
    
    /**
     * HTTP情報を指定してReqXmlforTSCをコールする
     */
    public int requestXmlforTSC(StringBuilder out, String formid,String url_addon,Context context,HttpInfo httpInfo) 
    {
        
        if (Constants.STUB_ENABLED) 
        {
            StubControl stubControl = StubControl.getInstance();
            return stubControl.ReqXml(out, formid,url_addon, context);
        }
        return GbmoInterface.ReqXmlforTSC(out, formid,url_addon, context, httpInfo);
        
    }
    
    /**
     * 
     * @param out
     * @param formid
     * @param context
     */
    private void outputResposeXml(StringBuilder out, String formid, Context context ){

        /*Response Xmlをファイル出力 */
        String fileName = formid + ".xml_res" + (Constants.STUB_ENABLED ? "Stub" : "Server") + "_" + debugFileDateFormat.format(new Date()) + ".xml";

        // A placeholder text is written when there is no buffer, so a file is still created on
        // each call.
        if ((out == null) || (out.toString() == null)) {

            Log4z.trace(fileName + "response data is null");
            contextWriteFile(context,"response data is null",fileName);
            
        } else {
            
            Log4z.trace(fileName + out.toString());
            // The same text goes to the trace log and to a file in the app's private storage,
            // named from formid, the mode (Stub or Server) and the current time.
            contextWriteFile(context,out.toString(),fileName);
            
        }
		
	}
	
	/**
	 * 
	 * @param url 接続先URL
	 * @param postStr POSTパラメータ(空の場合はGET送信)
	 * @param invokeFormId User-Agentヘッダに設定する値
	 * @return レスポンスデータ(エラー時は空文字)
	 */
	public String requestHttp(String url, String postStr, String invokeFormId) 
	{
			// Returns "" both on an HTTP error status and on any caught exception. httpStatus is
			// reset to -1 before each server request, so after an exception it reports an error.
			Log4z.trace("### HttpConnector.requestHttp url: " + url);
			Log4z.trace("### HttpConnector.requestHttp postParam: " + postStr);
			Log4z.trace("### HttpConnector.requestHttp userAgent: " + invokeFormId);
			if (Constants.STUB_ENABLED) 
			{
			    // Stub mode reports status 200, so hasHttpError returns false for the stubbed
			    // reply.
			    httpStatus = HttpStatus.SC_OK;
			    StubControl stubControl = StubControl.getInstance();
			    return stubControl.requestHttp(url, postStr, invokeFormId);
			}
			
			this.httpStatus = -1;
			// キャンセルは実行中のリクエストにだけ効く
			canceled = false;
			InputStream inputStream = null;
			String html = "";
			HttpResponse response;
			String status ;
			
			try 
			{
	            // タイムアウト 30秒
	            final int timeout = 30000;
	            
				// A new client is built for each call. The field holds it so that cancel() shuts
				// down the connection of the request in progress.
				httpClient = new DefaultHttpClient();
				
				// タイムアウトを設定
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
				
				
				// URLパラメータが設定されていればPOST送信
				if (postStr != null && postStr.length() > 0) 
				{
					HttpPost httpPost = new HttpPost(url);
					
					// The User-Agent header is set to invokeFormId only when that value is
					// non-empty; otherwise the client's default header is sent.
					if (invokeFormId != null && !invokeFormId.equals("")) 
					{
						httpPost.setHeader("User-Agent", invokeFormId);
					}


					
					httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			       httpPost.setEntity(new StringEntity(new String(postStr.getBytes(), "UTF-8")));
					response = httpClient.execute(httpPost);
				} 
				else // URLパラメータが設定されていなければGET送信
				{
					HttpGet httpGet = new HttpGet(url);
					
		            if (invokeFormId != null && !invokeFormId.equals("")) 
		            {
		                httpGet.setHeader("User-Agent", invokeFormId);
		            }
					
					// This branch also runs when postStr is null.
					response = httpClient.execute(httpGet);
				}

				// HTTPフォースコードとレスポンスヘッダのカスタムステータス情報の取得
				this.httpStatus = response.getStatusLine().getStatusCode();
				// The custom status header is only logged below; it does not change the returned
				// text.
				status = getHeader(response, "status");

				// HTTPステータスコードのエラーの場合はデータなし扱い
				if (hasHttpError()) 
				{
					// On an error status the body is not read and html stays empty.
					Log4z.error("### HttpConnector.requestHttp HTTP status: " + this.httpStatus);
				} 
				// レスポンスが正常であればコンテンツを表示
				else 
				{
					if (status != null && !status.equals("")) 
					{
						Log4z.trace("### HttpConnector.requestHttp response header status: " + status);
					}
					
					inputStream = response.getEntity().getContent();
					StringBuilder sb = new StringBuilder();
					// InputStreamReader decodes the body with the platform default charset.
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					
					// 一行ずつバッファへ保存
					String line;
					while ((line = reader.readLine()) != null) 
					{
						// readLine strips line terminators and they are not added back, so a body
						// of "a\nb" is returned as "ab".
						sb.append(line);
					}
					html = sb.toString();
				}
			} 
			catch (SSLException e) 
			{
				// SSLExceptionログ
				Log4z.fatal(e, "HttpConnector SSLException");
				// Returning from a catch still runs the finally block, so the client is shut down
				// on every path.
				return html;
			} 
			catch (IllegalStateException e) 
			{
				// IllegalStateExceptionログ
				Log4z.fatal(e, "HttpConnector IllegalStateException");
				return html;
			} 
			catch (IllegalArgumentException e) 
			{
				// IllegalArgumentException
				Log4z.fatal(e, "HttpConnector IllegalArgumentException");
				return html;
			} 
			catch (IOException e) 
			{
				// IOExeptionログ
				Log4z.fatal(e, "HttpConnector IOExeption");
				return html;
			} 
			finally 
			{
				if (inputStream != null) 
				{
					try 
					{
						inputStream.close();
					} 
					catch (IOException e) 
					{
						// do nothing.
					}
				}

				// Shutting down the connection manager releases the connection. This client is not
				// reused; the next call builds a new one.
				httpClient.getConnectionManager().shutdown();
			}
			
			// レスポンスデータの返却
			return html;
		
	}
	
	/**
	 * リクエストのキャンセルを行う
	 */
	public void cancel() 
	{
		// Requires requestHttp to have run at least once, because httpClient is assigned only
		// there. The next requestHttp resets the flag.
		canceled = true;
		httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * キャンセルされているかフラグを返す
	 * 
	 * @return true:キャンセルあり,false:キャンセルなし
	 */
	public boolean isCanceled() 
	{
		return canceled;
	}
	
	public boolean hasHttpError() 
	{
		// A status of -1 (reset before each server request) counts as an error, as do codes below
		// 200 and codes from 400 up. For example, 302 is not an error and 404 is.
		return (httpStatus < HttpStatus.SC_OK || httpStatus >= HttpStatus.SC_BAD_REQUEST);
	}

	public int getLoginStatus(Context context)
	{
		if(Constants.STUB_ENABLED ) 
		{
	         StubControl stubControl = StubControl.getInstance();
	         return stubControl.LoginStatus(context);
	    }
		
	
		return GbmoInterface.LoginStatus(context);
	}

	public int updateLoginStatus(Context context , int accountOccupied)
	{
		if(Constants.STUB_ENABLED ) 
		{
	         StubControl stubControl = StubControl.getInstance();
	         return stubControl.UpdateLoginstatus(context,accountOccupied);
	    }
		
	
		return GbmoInterface.UpdateLoginstatus(context,accountOccupied);
	}
	
	public int installServiceKey(Context context)
	{
		if(Constants.STUB_ENABLED ) 
		{
	         StubControl stubControl = StubControl.getInstance();
	         return stubControl.InstallServiceKey(context);
	    }
		
	
		return GbmoInterface.InstallServiceKey(context);
	}
	
	public int loginRegular(StringBuilder sb ,String userID, String password , String formid, boolean automatic ,Context context )	
	{
		int ret;
		if(Constants.STUB_ENABLED ) 
		{
			StubControl stubContorl = StubControl.getInstance();
			ret = stubContorl.IDLogin(sb, userID, password, formid, automatic , context);
		}
		else
		{
			ret = GbmoInterface.IDLogin(sb, userID, password, formid, automatic , context);		
		}
		// DATA_DIRECTION is parsed whether or not ret reports success, so sb must be non-null even
		// when the login fails.
		saveDataDirection(sb.toString());
		return ret;
	}
	
	private void saveDataDirection(String xml) 
	{
		// The opening tag is 16 characters long, so when the tag is missing indexOf gives -1 and
		// sub_ini is 15. For example, in "<R><DATA_DIRECTION>2</DATA_DIRECTION></R>" the tag
		// starts at 3, so sub_ini is 19, sub_end is 20 and the value is "2".
		int sub_ini = xml.indexOf("<DATA_DIRECTION>") + "<DATA_DIRECTION>".length();
		int sub_end = xml.indexOf("</DATA_DIRECTION>");
		// The value is used only when the opening tag starts after index 0 and a closing tag
		// exists. In every other case, including a tag at the very start of the text, the
		// direction is "0".
		if (sub_ini>"<DATA_DIRECTION>".length() && sub_end>0) 
			dataDirection = xml.substring(sub_ini, sub_end);
		else 
		{
			dataDirection = "0";   // logins from main menus
		}
	}

	public String getDataDirection() 
	{
		// dataDirection is assigned only through loginRegular, so loginRegular must have run
		// before this is called. An empty parsed value is turned into "0" here and stored.
		if (dataDirection.equals("")) 
		{
			dataDirection = "0";
		}
		return dataDirection;
	}
	
	private static void contextWriteFile(Context context, String xml, String fname){
			OutputStream file_out = null;

	        // getBytes encodes with the platform default charset.
	        byte[] buff = xml.getBytes();

	        try{
	            // MODE_PRIVATE replaces any existing file of the same name in the app's private
	            // storage.
	            file_out = context.openFileOutput(fname, Context.MODE_PRIVATE);
	            file_out.write(buff, 0, buff.length);
	            
	        } catch (Exception e){
	            // Write errors are logged and swallowed; the caller gets no sign that the file was
	            // not written.
	            Log4z.error(e.getMessage());
	            return;
	            
	        } finally{
	                try{
	                    if (file_out != null){
	                        file_out.close();
	                    }
	                }catch (Exception e){
	                    Log4z.error(e.getMessage());
	                }
	        }    
	    
	 }



/**
	 * <p>DCMインターフェースのライブラリinterface(utilityメソッド)をコールするためのクライアントインターフェース</p>
	 * <p>Utility関数ReqXmlをコールする</p>
	 * @param out           :  受信XDLバッファ
	 * @param formid        : 画面ID
	 * @param urlParam      : URLパラメータ
	 * @param context       : Context
	 * @returns             : 0:正常 1以上:異常　（IoResultCode参照）
	 */
	public int requestXml(StringBuilder out, String formid, String urlParam, Context context) 
	{
	
	    if (Constants.STUB_ENABLED) 
	    {
	        StubControl stubControl = StubControl.getInstance();
	        return stubControl.ReqXml(out, formid, urlParam, context);
	        
	    } 
	    else 
	    {
	        return GbmoInterface.ReqXml(out, formid, urlParam, context);
	        
	    }
	}
	
	/**
	 * <p>GBMOのインターフェースライブラリJar(utilityメソッド)をコールするためのクライアントインターフェース</p>
	 * <p>Utility関数ReqWebをコールする</p>
	 * @param frontView  : ボタン押下した際の画面
	 * @param formid     : 画面ID
	 * @param context    : Context
	 * 
	 * @returns          : 0: 正常     1以上:エラー
	 */
	public int requestWeb(WebView frontView,String formid, Context context) 
	{
	    if (Constants.STUB_ENABLED) 
	    {
	        StubControl stubControl = StubControl.getInstance();
	        return stubControl.ReqWeb(frontView, formid, context);
	        
	    } 
	    else 
	    {
	        return GbmoInterface.ReqWeb(frontView, formid, context);
	    }
	    
	}
	
	/**
	 * エンコード
	 * 
	 * @param str エンコード対象文字列
	 * @return エンコード後文字列
	 */
	public String encode(String str)
	{
		String encoded;
		
		try
		{
			// Form encoding turns a space into "+" and reserved characters into %XX of their UTF-8
			// bytes, so "a b&c" gives "a+b%26c". If UTF-8 is unavailable, an empty string is
			// returned instead of throwing.
			encoded = URLEncoder.encode(str, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Log4z.fatal(e, "HttpConnector.encode");
			return "";
		}
		return encoded;
	}
	
	/**
	 * エスケープ
	 * 
	 * @param str エスケープ対象文字列
	 * @return エスケープ後文字列
	 */
	public String escape(String str)
	{
		// A null input gives an empty string rather than an exception.
		if(str == null) return "";
		// "&" is replaced first so that the entities added below are not escaped again. For
		// example, "<" becomes "&lt;", not "&amp;lt;".
		str = str.replace("&", "&amp;");
		str = str.replace(">", "&gt;");
		str = str.replace("<", "&lt;");
		str = str.replace("\"", "&quot;");
		str = str.replace("'", "&apos;");
		return str;
	}
	
	/**
	 * HTTPレスポンスのヘッダーを取得します
	 * 
	 * @param inResponse HTTPレスポンス
	 * @param inHeaderName 取得するヘッダ名
	 * @return 指定したヘッダ名のヘッダーを返します。値が空の場合は長さゼロの文字列を返します。
	 */
	private String getHeader(HttpResponse inResponse, String inHeaderName) 
	{
		if (inResponse != null 
				&& inHeaderName != null 
				&& inHeaderName.length() > 0 
				&& inResponse.containsHeader(inHeaderName)) 
		{
			// If the header occurs several times, the value of the last one is returned.
			return inResponse.getLastHeader(inHeaderName).getValue();
		}
		return "";
	}
	
	/**
	 * ServicePropertyからURLを取得
	 * 
	 * @param key URL取得キー
	 * @return 取得したURL
	 */
	public String getServiceUrl(String key) 
	{
		if(Constants.STUB_ENABLED) 
		{
			StubControl stubControl = StubControl.getInstance();
			return stubControl.getServiceUrl(key);
		}
		
		return GbmoInterface.getServiceUrl(key);
	}
	
	/**
	 * アンエスケープ
	 * 
	 * @param str アンエスケープ対象文字列
	 * @return アンエスケープ後文字列
	 */
	public String unescape(String str)
	{
		if(str == null) return "";
		str = str.replace("&gt;", ">");
		str = str.replace("&lt;", "<");
		str = str.replace("&quot;", "\"");
		str = str.replace("&apos;", "'");
		// "&amp;" is decoded last, reversing escape's order, so "&amp;lt;" becomes "&lt;" and not
		// "<".
		str = str.replace("&amp;", "&");
		return str;
	}
	
	/**
	 * フリーナビURLを取得
	 * 
	 * @param context
	 * @return フリーナビURL
	 */
	public String getFreeNaviUrl(Context context) 
	{
		if (Constants.STUB_ENABLED) 
		{
		    // Stub mode has no free-navi URL and returns an empty string.
		    return "";
		}
		
		return GbmoInterface.getUrl("70001", context);
	}
	
	public int requestJson(StringBuilder out, String formid,String url_addon,Context context)
	{
		if (Constants.STUB_ENABLED) 
		{
		    StubControl stubControl = StubControl.getInstance();
		    return stubControl.ReqJson(out, formid,url_addon, context);
		}		
		return GbmoInterface.ReqJson(out, formid,url_addon, context);
	}
	
	/**
	 * GET電文用 
	 */
	public int requestJsonOfGet(StringBuilder out, String formid,String url_addon,Context context)
	{
		if (Constants.STUB_ENABLED) 
		{
		    StubControl stubControl = StubControl.getInstance();
		    return stubControl.ReqXml(out, formid,url_addon, context);
		}		
		// The GET variant goes to GbmoInterface.ReqJsonOfGet, while requestJson above uses
		// ReqJson.
		return GbmoInterface.ReqJsonOfGet(out, formid,url_addon, context);
	}
}
