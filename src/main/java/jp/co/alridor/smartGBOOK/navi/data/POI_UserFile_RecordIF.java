package jp.co.alridor.smartGBOOK.navi.data;

/**
 * All fields are public, so callers may write them without the setters. The name and code start
 * empty, both data indexes start at -1, and distance starts at 0.
 */
public class POI_UserFile_RecordIF {
	
	// ユーザ情報
	public String						m_DispName = "";		// データ登録時のPOI名
	/**
	 * Icon code, date, position, user flag and importance have getters only, so they change only
	 * through their public fields.
	 */
	public long							m_lIconCode;			// アイコンインデックス
	public String						m_PoiCode = "";			// POIコード
	public long							m_lDate;				// データ登録時の日付
	public long							m_lLon;					// 位置情報(経度)
	public long							m_lLat;					// 位置情報(緯度)
	public long							m_lUserFlag;			// ユーザ設定フラグ
	public long							m_lImport; 				// 最重要度
	/**
	 * -1 is both the start value and the value main() restores, so a fresh or reset record can be
	 * told apart from one holding index 0.
	 */
	public short						m_sDataIdx = -1;                   		// レコードのData1Indexに状態を収めるのに使う
	/**
	 * Uses the same -1 start and reset as m_sDataIdx, but the two are set independently.
	 */
	public short						m_sDataNo = -1;			   // レコードのData2Indexに状態を収めるのに使う
	public long							m_Distance = 0;				// 距離
	
	/*
	|*==============================================================================
	| Function Name	: main()
	| Notes			: 初期化を行う	
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void main()
	{
		// インデックスと名称を初期化
		this.m_sDataIdx = -1;         	// レコードのData1Indexに状態を収めるのに使う
		// main() is an instance method with no arguments, so it is not a Java entry point and runs
		// only when called. It resets just the two indexes and the two strings; icon, date,
		// position, flags and distance keep their values.
		this.m_sDataNo = -1;	 		// レコードのData2Indexに状態を収めるのに使う
		this.m_DispName = "";			// データ登録時のPOI名
		this.m_PoiCode = "";			// POIコード

	}
	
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
		// Stores the reference as given, so null replaces the empty default. Direct writes to the
		// public field bypass this method.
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
		// Returned as the raw long; no date handling happens here.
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
	| Function Name	: getM_sDataNo()
	| Notes			:  レコードのData2Indexに状態を収めるのに使う
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_sDataNo
	|*==============================================================================
	*/
	public short getM_sDataNo(){
		return this.m_sDataNo;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_sDataNo()
	| Notes			:  レコードのData2Indexに状態を収めるのに使う
	|*------------------------------------------------------------------------------
	| Argument		: m_sDataNo
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_sDataNo(short m_sDataNo){
		// No range check is done; any short, including -1, is stored.
		this.m_sDataNo = m_sDataNo;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_sDataIdx()
	| Notes			:  レコードのDataIndexに状態を収めるのに使う
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_sDataIdx
	|*==============================================================================
	*/
	public short getM_sDataIdx(){
		return this.m_sDataIdx;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_sDataIdx()
	| Notes			:  レコードのDataIndexに状態を収めるのに使う
	|*------------------------------------------------------------------------------
	| Argument		: m_sDataIdx
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_sDataIdx(short m_sDataIdx){
		// Any short is stored; passing -1 restores the start value used by the initialiser and
		// main().
		this.m_sDataIdx = m_sDataIdx;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lDistance()
	| Notes			: 距離を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_Distance 距離
	|*==============================================================================
	*/
	public long getM_lDistance(){
		// The getter says m_lDistance but reads the public field m_Distance, which starts at 0.
		return this.m_Distance;
	}
}
