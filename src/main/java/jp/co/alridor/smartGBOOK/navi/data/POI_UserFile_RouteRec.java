package jp.co.alridor.smartGBOOK.navi.data;

/**
 * Same layout as POI_UserFile_AroundRec without the POI code. Only the display name has a setter;
 * the rest stay 0 unless written from outside this class.
 */
public class POI_UserFile_RouteRec {
	// ユーザ情報
	private String						m_DispName;				// データ登録時のPOI名
	private long						m_lIconCode;			// アイコンインデックス
	private long						m_lDate;				// データ登録時の日付
	private long						m_lLon;					// 位置情報(経度)
	private long						m_lLat;					// 位置情報(緯度)
	private long						m_lUserFlag;			// ユーザ設定フラグ
	private long						m_lImport; 				// 最重要度
	private long						m_lRecIndex;   			// レコードのIndex
	private long						m_lDistance;			// 距離情報
	private long						m_lGenreIndex;   		// ジャンルインデックス
	/**
	 * A short holds at most 32767. It has no setter and is returned as stored with no time
	 * conversion.
	 */
	private short						m_sTime;   				// 登録時刻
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
		// Accepts null. Because the field has no initialiser, storing null here is the same as
		// never setting it.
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
		// Returns null until setM_DispName runs, unlike POI_UserFile_AroundRec, whose name starts
		// empty. Check for null before use.
		return this.m_DispName;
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
		// Returned as the raw long; no date parsing happens here.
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
		// Raw stored long with no scaling or unit conversion.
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
		// Returned unchanged. There is no range check, and this class does not relate it to
		// m_lGenreIndex.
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
