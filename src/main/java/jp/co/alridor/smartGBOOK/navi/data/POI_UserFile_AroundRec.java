package jp.co.alridor.smartGBOOK.navi.data;

/**
 * One stored record for a nearby search. Only the display name and POI code have setters, so every
 * other field reads 0 unless written from outside this class.
 */
public class POI_UserFile_AroundRec {
	// PIO関連構造体
	private String						m_DispName = "";		// データ登録時のPOI名
	private long						m_lIconCode;			// アイコンインデックス
	/**
	 * Also starts empty; setM_PoiCode accepts null and replaces the default.
	 */
	private String						m_PoiCode = "";			// POIコード
	private long						m_lDate;				// データ登録時の日付
	private long						m_lLon;					// 位置情報(経度)
	private long						m_lLat;					// 位置情報(緯度)
	private long						m_lUserFlag;			// ユーザ設定フラグ
	private long						m_lImport; 				// 最重要度
	private long						m_lRecIndex;   			// レコードのIndex
	private long						m_lDistance;			// 距離情報
	private long						m_lGenreIndex;   		// ジャンルインデックス
		
		/*
		|*==============================================================================
		| Function Name	: setM_DispName()
		| Notes			: データ登録時のPOI名を設定します	
		|*------------------------------------------------------------------------------
		| Argument		: m_DispName データ登録時のPOI名
		|*------------------------------------------------------------------------------
		| Return Value	: なし
		|*==============================================================================
		*/
		public void setM_DispName(String m_DispName){
		// Stores the reference as given, with no length or null check.
		this.m_DispName = m_DispName;

	}
	/*
	|*==============================================================================
	| Function Name	: getM_lIconCode()
	| Notes			: アイコンインデックスを返します	
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lIconCode アイコンインデックス
	|*==============================================================================
	*/
	public long getM_lIconCode(){
		return this.m_lIconCode;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_DispName()
	| Notes			: データ登録時のPOI名を返します	
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_DispName データ登録時のPOI名
	|*==============================================================================
	*/
	public String getM_DispName(){
		// Empty unless setM_DispName stored something else, including null.
		return this.m_DispName;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_PoiCode()
	| Notes			: POIコードを設定します
	|*------------------------------------------------------------------------------
	| Argument		: m_PoiCode POIコード
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_PoiCode(String m_PoiCode){
		this.m_PoiCode = m_PoiCode;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_PoiCode()
	| Notes			: POIコードを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_PoiCode POIコード
	|*==============================================================================
	*/
	public String getM_PoiCode(){
		// Empty unless setM_PoiCode stored something else, including null.
		return this.m_PoiCode;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lDate()
	| Notes			: データ登録時の日付を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lDate データ登録時の日付
	|*==============================================================================
	*/
	public long getM_lDate(){
		// Returned as the raw long; this class does no date parsing or formatting.
		return this.m_lDate;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lLon()
	| Notes			: 位置情報(経度)を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lLon 位置情報(経度)
	|*==============================================================================
	*/
	public long getM_lLon(){
		// Raw stored long with no scaling. It is 0 unless written from outside this class.
		return this.m_lLon;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lLat()
	| Notes			: 位置情報(緯度)を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lLat 位置情報(緯度)
	|*==============================================================================
	*/
	public long getM_lLat(){
		return this.m_lLat;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lUserFlag()
	| Notes			: ユーザ設定フラグを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lUserFlag ユーザ設定フラグ
	|*==============================================================================
	*/
	public long getM_lUserFlag(){
		// Returned as a raw long; no bit testing happens here.
		return this.m_lUserFlag;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lImport()
	| Notes			: 最重要度を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lImport 最重要度
	|*==============================================================================
	*/
	public long getM_lImport(){
		return this.m_lImport;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lRecIndex()
	| Notes			: レコードのIndexを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lRecIndex レコードのIndex
	|*==============================================================================
	*/
	public long getM_lRecIndex(){
		// Returned unchanged. Nothing here checks its range or ties it to m_lGenreIndex.
		return this.m_lRecIndex;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lDistance()
	| Notes			: 距離情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lDistance 距離情報
	|*==============================================================================
	*/
	public long getM_lDistance(){
		// 0 unless written from outside this class; it is not computed from the coordinates here.
		return this.m_lDistance;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lGenreIndex()
	| Notes			: ジャンルインデックスを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lGenreIndex ジャンルインデックス
	|*==============================================================================
	*/
	public long getM_lGenreIndex(){
		return this.m_lGenreIndex;
	}
	/**
	 * Declared after the methods, which Java allows, and it still starts at 0. A short holds at
	 * most 32767, and the value is returned as stored with no time conversion.
	 */
	private short						m_sTime;   				// 登録時刻
	/*
	|*==============================================================================
	| Function Name	: getM_sTime()
	| Notes			: 登録時刻を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_sTime 登録時刻
	|*==============================================================================
	*/
	public short getM_sTime(){
		return this.m_sTime;
	}
}
