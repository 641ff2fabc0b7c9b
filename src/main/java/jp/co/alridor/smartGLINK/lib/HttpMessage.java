/*
 * A plain holder for one HTTP exchange. The request side holds headers, form-style POST
 * parameters, raw POST bytes and a content type; the response side holds the status code, message,
 * headers, body text and any exception thrown along the way. Every setter stores the reference it
 * is given, and every getter returns that same reference. The has* methods treat null and empty
 * alike, and toDebugString lays all fields out as labelled sections for logging.
 */
package jp.co.alridor.smartGLINK.lib;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

/**
* HTTPで送受信したメッセージデータ格納クラス
*/
class HttpMessage{
	
	/** メッセージヘッダ情報*/
    private Map<String, String> httpHeaders;
	/** POSTデータ(HTTPリクエストパラメータ) */
    private Map<String, String> postDatas;
	/** Content Type*/
    private String contentType;
	/** リクエストパラメータ(POST Data) */
    private byte[] rawPostData;
    
    /** レスポンスヘッダ*/
    private Map<String, List<String>> responseHeaders;
    /** レスポンスコード*/
    private int responseCode;
    /**  レスポンスメッセージ */
    private String responseMessage;
    /** レスポンスコンテンツ*/
    private String responseContents;
    /** スローされた例外 */
    private Throwable throwable;

	/**
	 * @return httpHeaders
	 */
	public Map<String, String> getHttpHeaders() {
		return httpHeaders;
	}

	/**
	 * @param httpHeaders セットする httpHeaders
	 */
	public void setHttpHeaders(Map<String, String> httpHeaders) {
		// Stores the caller's map itself, so later changes to that map show up in this message and
		// in toDebugString.
		this.httpHeaders = httpHeaders;
	}

	/**
	 * @return postDatas
	 */
	public Map<String, String> getPostDatas() {
		return postDatas;
	}

	/**
	 * @param postDatas セットする postDatas
	 */
	public void setPostDatas(Map<String, String> postDatas) {
		this.postDatas = postDatas;
	}
	
	/**
	 * @return rawPostData
	 */
	public byte[] getRawPostData() {
		return rawPostData;
	}

	/**
	 * @param rawPostData セットする rawPostData
	 */
	public void setRawPostData(byte[] rawPostData) {
		// Stores the given array itself, so later changes to it change what hasRawPostData and
		// toDebugString see.
		this.rawPostData = rawPostData;
	}

	/**
	 * @return contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType セットする contentType
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return responseCode
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @param responseCode セットする responseCode
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * @return responseMessage
	 */
	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * @param responseMessage セットする responseMessage
	 */
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	/**
	 * @return responseHeaders
	 */
	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * @param responseHeaders セットする responseHeaders
	 */
	public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	/**
	 * @return responseContents
	 */
	public String getResponseContents() {
		return responseContents;
	}

	/**
	 * @param responseContents セットする responseContents
	 */
	public void setResponseContents(String responseContents) {
		this.responseContents = responseContents;
	}
	
	/**
	 * @return throwable
	 */
	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 * @param throwable セットする throwable
	 */
	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * httpHeadersが設定されている場合はtrue、
	 * そうでない場合はfalse
	 * @return httpHeadersが設定されている場合はtrue
	 */
	public boolean hasHttpHeaders(){
		// False for both a null map and an empty one.
		return (httpHeaders != null) && (httpHeaders.size() > 0); 
	}
	
	/**
	 * POSTデータが設定されている場合はtrue、
	 * そうでない場合はfalse
	 * @return POSTデータが設定されている場合はtrue
	 */
	public boolean hasPost(){
		// True when either raw bytes or form parameters are present, so a message that holds only
		// one kind still counts as having a POST body.
		return hasRawPostData() || hasPostDatas();
	}
	
	/**
	 * データが設定されている場合はtrue、
	 * そうでない場合はfalse
	 * @return POSTデータが設定されている場合はtrue
	 */
	public boolean hasRawPostData(){
		// A zero-length array counts as no data, the same as null.
		return (rawPostData != null) && (rawPostData.length > 0); 
	}
	
	/**
	 * postDatasが設定されている場合はtrue、
	 * そうでない場合はfalse
	 * @return postDatasが設定されている場合はtrue
	 */
	public boolean hasPostDatas(){
		return (postDatas != null) && (postDatas.size() > 0); 
	}
	
	/**
	 * 本クラスの文字列表現を返す。Debug用
	 * @return 本クラスの文字列表現
	 */
	public String toDebugString(){
		// Every section has a START and an END marker line ending in CRLF; a null field leaves an
		// empty section rather than printing "null".
		StringBuilder builder = new StringBuilder();
		//HTTPヘッダ
		builder.append("---------- [START]HTTP Headers ----------");
		builder.append("\r\n");
		if(httpHeaders != null){
			for(Map.Entry<String, String> entry : httpHeaders.entrySet()){
				builder.append("[" + entry.getKey() + "]=" + entry.getValue());
				builder.append("\r\n");
			}
		}
		builder.append("---------- [ END ]HTTP Headers ----------");
		builder.append("\r\n");
		
		//POSTデータ
		builder.append("---------- [START]POST Data");
		builder.append("\r\n");
		if(postDatas != null){
			for(Map.Entry<String, String> entry : postDatas.entrySet()){
				builder.append("[" + entry.getKey() + "]=" + entry.getValue());
				builder.append("\r\n");
			}
		}
		builder.append("---------- [ END ]POST Data ----------");
		builder.append("\r\n");
		
		//生ポストデータ
		builder.append("---------- [START]Raw POST Data");
		builder.append("\r\n");
		if(rawPostData != null){
			// The bytes are decoded with the platform default charset, so a body in another
			// encoding can print garbled.
			builder.append(new String(rawPostData));
			builder.append("\r\n");
		}
		builder.append("---------- [ END ]Raw POST Data ----------");
		builder.append("\r\n");
		
		
		//コンテントタイプ
		builder.append("---------- [START]Content Type");
		builder.append("\r\n");
		if(contentType != null){
			builder.append(contentType);
			builder.append("\r\n");
		}
		builder.append("---------- [ END ]Content Type ----------");
		builder.append("\r\n");
		
		//レスポンスコード
		builder.append("---------- [START]Reponse Code");
		builder.append("\r\n");
		// Always printed, even when no response was received, in which case it shows the default
		// 0.
		builder.append(responseCode + "");
		builder.append("\r\n");
		builder.append("---------- [ END ]Reponse Code ----------");
		builder.append("\r\n");		
		
		//レスポンスメッセージ
		builder.append("---------- [START]Response Message");
		builder.append("\r\n");
		if(responseMessage != null){
			builder.append(responseMessage);
			builder.append("\r\n");
		}
		builder.append("---------- [ END ]Response Message ----------");
		builder.append("\r\n");		
		
		
		//レスポンスヘッダ
		builder.append("---------- [START]Response Headers");
		builder.append("\r\n");
		if(responseHeaders != null){
			
			for(Map.Entry<String, List<String>> entry : responseHeaders.entrySet()){
				builder.append("[" + entry.getKey() + "]=");
				// Each value gets a trailing semicolon, so a header with values "a" and "b" prints
				// as [Name]=a;b; on one line.
				for(String val : entry.getValue()){
					builder.append(val + ";");
				}
				builder.append("\r\n");
			}
		}
		builder.append("---------- [ END ]Response Headers ----------");
		builder.append("\r\n");
		
		//レスポンスコンテンツ
		builder.append("---------- [START]Response Contents");
		builder.append("\r\n");
		if(responseContents != null){
			builder.append(responseContents);
			builder.append("\r\n");
		}
		builder.append("---------- [ END ]Response Contents ----------");
		builder.append("\r\n");
		
		//例外情報
		builder.append("---------- [START]Throwable");
		builder.append("\r\n");
		if(throwable != null){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The stack trace output already ends in a line separator, so no CRLF is added before
			// the END marker.
			throwable.printStackTrace(pw);
			builder.append(sw.getBuffer().toString());
		}
		builder.append("---------- [ END ]Throwable ----------");
		builder.append("\r\n");
		
		// Builds a new string on each call and changes no field.
		return builder.toString();
	}
	
	
}
