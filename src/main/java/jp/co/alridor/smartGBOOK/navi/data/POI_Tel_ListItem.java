package jp.co.alridor.smartGBOOK.navi.data;

/**
 * One phone search result row. Each text value has a separate long size or kind field, and nothing
 * here checks that a size matches its string.
 */
public class POI_Tel_ListItem {
	
	// 電話番号の構造体情報
	private long						m_lTelSize;			// 電話番号フル/ハーフ
	private String						m_Tel;				// ハーフサイズ電話番号
	private long						m_lFullTelSize;		// フルサイズ電話番号種別
	private String						m_FullTel;			// フルサイズ電話番号
	private long						m_lNameSize;		// POI名称フル/ハーフ
	private String						m_Name;				// ハーフサイズPOI名称
	private long						m_lAddressNameSize;	// アドレス名称種別
	private String						m_AddressName;		// アドレス名称
	private long						m_lPoiCodeSize;		// POIコード種別
	private String						m_PoiCode;			// POIコード
	/**
	 * Longitude, latitude, distance and POI id have no setter and are not set by the constructor.
	 * They read 0 unless written from outside this class.
	 */
	private long						m_lLon;				// 経度情報
	private long						m_lLat;				// 緯度情報
	private long						m_lDistance;		// 距離情報
	private long						m_lPoiID;			// POIID
	
	/**
	 * Sets every size field to 0 and every string to empty, so text getters never return null on a
	 * fresh object. Only the three setters below can later store null.
	 */
	public POI_Tel_ListItem()
	{
		this.m_lTelSize = 0;		// 電話番号フル/ハーフ
		this.m_Tel = "";			// ハーフサイズ電話番号
		this.m_lFullTelSize = 0;	// フルサイズ電話番号種別
		this.m_FullTel = "";		// フルサイズ電話番号
		this.m_lNameSize = 0;		// POI名称フル/ハーフ
		this.m_Name = "";			// ハーフサイズPOI名称
		this.m_lAddressNameSize = 0;	// アドレス名称種別
		this.m_AddressName = "";	//アドレス名称
		this.m_lPoiCodeSize = 0;	// POIコードフル/ハーフ
		this.m_PoiCode = "";		// ハーフサイズPOIコード
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lTelSize()
	| Notes			: 電話番号フル/ハーフを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lTelSize 電話番号フル/ハーフ
	|*==============================================================================
	*/
	public long getM_lTelSize(){
		return this.m_lTelSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_Tel()
	| Notes			: ハーフサイズ電話番号を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_Tel ハーフサイズ電話番号
	|*==============================================================================
	*/
	public String getM_Tel(){
		// Empty on a fresh object. There is no setter, so it stays empty unless written from
		// outside this class.
		return this.m_Tel;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lFullTelSize()
	| Notes			: フルサイズ電話番号種別を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lFullTelSize フルサイズ電話番号種別
	|*==============================================================================
	*/
	public long getM_lFullTelSize(){
		return this.m_lFullTelSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_FullTel()
	| Notes			: フルサイズ電話番号を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_FullTel フルサイズ電話番号
	|*==============================================================================
	*/
	public String getM_FullTel(){
		// Kept apart from m_Tel and likewise has no setter. It is empty on a fresh object.
		return this.m_FullTel;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lNameSize()
	| Notes			: POI名称フル/ハーフを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lNameSize POI名称フル/ハーフ
	|*==============================================================================
	*/
	public long getM_lNameSize(){
		return this.m_lNameSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_Name()
	| Notes			: ハーフサイズPOI名称を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_Name ハーフサイズPOI名称
	|*==============================================================================
	*/
	public String getM_Name(){
		// Empty on a fresh object; after setM_Name(null) it returns null.
		return this.m_Name;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_Name()
	| Notes			: POI名称を設定します
	|*------------------------------------------------------------------------------
	| Argument		: m_Name POI名称
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_Name(String m_Name){
		// Stores the reference as given. Null is accepted and overrides the empty default, and
		// m_lNameSize is not updated.
		this.m_Name = m_Name;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lAddressNameSize()
	| Notes			: アドレス名称種別を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lAddressNameSize アドレス名称種別
	|*==============================================================================
	*/
	public long getM_lAddressNameSize(){
		return this.m_lAddressNameSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_AddressName()
	| Notes			: アドレス名称を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_AddressName アドレス名称
	|*==============================================================================
	*/
	public String getM_AddressName(){
		// Empty on a fresh object; setM_AddressName(null) makes this return null.
		return this.m_AddressName;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_AddressName()
	| Notes			: アドレス名称を設定します
	|*------------------------------------------------------------------------------
	| Argument		: m_AddressName アドレス名称
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_AddressName(String m_AddressName){
		// No trimming or length check is done, and m_lAddressNameSize is not changed to match.
		this.m_AddressName = m_AddressName;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lpoiCodeSize()
	| Notes			: POIコード種別を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lPoiCodeSize POIコード種別
	|*==============================================================================
	*/
	public long getM_lpoiCodeSize(){
		// Callers must use this exact spelling with a lowercase p, because this class has no
		// getM_lPoiCodeSize.
		return this.m_lPoiCodeSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_PoiCode()
	| Notes			: ハーフサイズPOIコードを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_PoiCode ハーフサイズPOIコード
	|*==============================================================================
	*/
	public String getM_PoiCode(){
		// Empty on a fresh object; setM_PoiCode(null) makes this return null.
		return this.m_PoiCode;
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
		// Changing the code leaves m_lPoiCodeSize as it was, so the two must be kept consistent at
		// the call site.
		this.m_PoiCode = m_PoiCode;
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
		// Raw stored long, 0 on a fresh object. No unit conversion is done here.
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
	| Notes			: 距離情報(電話番号)を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lDistance
	|*==============================================================================
	*/
	public long getM_lDistance(){
		// 0 on a fresh object, since the constructor leaves it unset and there is no setter.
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
