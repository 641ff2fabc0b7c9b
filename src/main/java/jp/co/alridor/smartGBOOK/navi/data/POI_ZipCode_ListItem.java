package jp.co.alridor.smartGBOOK.navi.data;

/**
 * One postal code search result row. Each text value has a separate long size or kind field, and
 * nothing here checks that they match.
 */
public class POI_ZipCode_ListItem {
	// 郵便番号情報の構造体情報
	private long						m_lZipCodeSize;			// 郵便番号情報フル/ハーフ
	private String						m_ZipCode;				// ハーフサイズ郵便番号
	private long						m_lFullZipCodeSize;		// フルサイズ郵便番号種別
	private String						m_FullZipCode;			// フルサイズ郵便番号
	private long						m_lNameSize;			// 住所名称種別
	private String 						m_Name;					// 住所名称
	/**
	 * Longitude, latitude, distance and POI id are not set by the constructor and have no setter.
	 * They read 0 unless written from outside this class.
	 */
	private long						m_lLon;					// 位置情報(経度)
	private long						m_lLat;					// 位置情報(緯度)
	private long						m_lDistance;			// 距離情報
	private long						m_lPoiID;				// POIID
	
	/**
	 * Sets the three size fields to 0 and the three strings to empty, so text getters never return
	 * null on a fresh object.
	 */
	public POI_ZipCode_ListItem()
	{
		this.m_lZipCodeSize = 0;			// 郵便番号情報フル/ハーフ
		this.m_ZipCode = "";				// ハーフサイズ郵便番号
		this.m_lFullZipCodeSize = 0;		// フルサイズ郵便番号種別
		this.m_FullZipCode = "";
		this.m_lNameSize = 0;				// 住所名称種別
		this.m_Name = "";			// 住所名称
		
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lZipCodeSize()
	| Notes			: 郵便番号情報フル/ハーフを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lZipCodeSize 郵便番号情報フル/ハーフ
	|*==============================================================================
	*/
	public long getM_lZipCodeSize(){
		return this.m_lZipCodeSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_ZipCode()
	| Notes			: ハーフサイズ郵便番号を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_ZipCode ハーフサイズ郵便番号
	|*==============================================================================
	*/
	public String getM_ZipCode(){
		// Empty on a fresh object. There is no setter, so it stays empty unless written from
		// outside this class.
		return this.m_ZipCode;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lFullZipCodeSize()
	| Notes			: フルサイズ郵便番号種別を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lFullZipCodeSize フルサイズ郵便番号種別
	|*==============================================================================
	*/
	public long getM_lFullZipCodeSize(){
		return this.m_lFullZipCodeSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_FullZipCode()
	| Notes			: フルサイズ郵便番号を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_FullZipCode フルサイズ郵便番号
	|*==============================================================================
	*/
	public String getM_FullZipCode(){
		// Kept apart from m_ZipCode and likewise has no setter. It is empty on a fresh object.
		return this.m_FullZipCode;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lNameSize()
	| Notes			: 住所名称種別を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lNameSize 住所名称種別
	|*==============================================================================
	*/
	public long getM_lNameSize(){
		return this.m_lNameSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_Name()
	| Notes			: 住所名称を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_Name 住所名称
	|*==============================================================================
	*/
	public String getM_Name(){
		// Empty on a fresh object; setM_Name(null) makes it return null.
		return this.m_Name;
		}
	/*
	|*==============================================================================
	| Function Name	: setM_Name()
	| Notes			: 住所名称を設定します
	|*------------------------------------------------------------------------------
	| Argument		: 住所名称
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_Name(String m_Name){
		// Stores the reference as given, and m_lNameSize is not updated to match the new name.
		this.m_Name = m_Name;
		}
	/*
	|*==============================================================================
	| Function Name	: getM_lLon()
	| Notes			: 経度情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lLon 経度情報
	|*==============================================================================
	*/
	public long getM_lLon(){
		// Raw stored long, 0 on a fresh object, with no unit conversion.
		return this.m_lLon;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lLat()
	| Notes			: 緯度情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lLat 緯度情報
	|*==============================================================================
	*/
	public long getM_lLat(){
		return this.m_lLat;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lDistance()
	| Notes			: 距離情報(郵便番号)を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lDistance
	|*==============================================================================
	*/
	public long getM_lDistance(){
		// 0 on a fresh object, since the constructor leaves it unset.
		return this.m_lDistance;
	}
	
	/*
	|*==============================================================================
	| Function Name	: getM_lPoiId()
	| Notes			: POI情報ID
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lPoiID
	|*==============================================================================
	*/
	public long getM_lPoiId(){
		// The method says PoiId while the field is m_lPoiID; both name this one value.
		return this.m_lPoiID;
	}
}
