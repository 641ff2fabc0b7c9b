package jp.co.alridor.smartGLINK.net;

import java.util.HashMap;

/**
 * HTTP情報
 * ReqXmlforTSCへ追加のリクエストヘッダを渡し、HTTPステータスと通信結果コードを持ち帰る。
 */
public class HttpInfo {

	/** 追加するリクエストヘッダ */
	private HashMap<String, String> httpHeaders = new HashMap<String, String>();

	/** HTTPステータスコード（未通信時は-1） */
	private int responseCode = -1;

	/** 通信結果コード（HttpConnectorの戻り値。1:正常） */
	private int resultCode = 0;

	public HttpInfo() {
	}

	/**
	 * リクエストヘッダ取得
	 * @return リクエストヘッダ
	 */
	public HashMap<String, String> getHttpHeaders() {
		return httpHeaders;
	}

	/**
	 * HTTPステータスコード設定
	 * @param responseCode HTTPステータスコード
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * HTTPステータスコード取得
	 * @return HTTPステータスコード
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * 通信結果コード設定
	 * @param resultCode HttpConnectorの戻り値
	 */
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * 通信結果コード取得
	 * @return 1:正常　それ以外:異常
	 */
	public int getResultCode() {
		return resultCode;
	}
}
