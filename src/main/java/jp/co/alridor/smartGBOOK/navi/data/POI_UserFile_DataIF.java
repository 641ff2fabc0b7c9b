package jp.co.alridor.smartGBOOK.navi.data;

/**
 * All three fields are public, so writers set them directly and the getters return what was last
 * assigned. A fresh object has index and size 0 and m_Data null.
 */
public class POI_UserFile_DataIF {
	
	// ユーザファイルデータ
	public short	m_sDataIndex;                   // データインデックス
	/**
	 * Not derived from m_Data; nothing here keeps it equal to the string length.
	 */
	public short	m_sDataSize;                    // データサイズ
	public String	m_Data;                         // tchar型であるがDirTypeのときは必ず2ワードに一文字のデータにする。               

	/*
	|*==============================================================================
	| Function Name	: getM_sDataIndex()
	| Notes			: データインデックスを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_sDataIndex データインデックス
	|*==============================================================================
	*/
	
	public short getM_sDataIndex(){
		return this.m_sDataIndex;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_sDataSize()
	| Notes			: データサイズを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_sDataSize データサイズ
	|*==============================================================================
	*/
	public short getM_sDataSize(){
		return this.m_sDataSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_Data()
	| Notes			: データを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_Data データ
	|*==============================================================================
	*/
	public String getM_Data(){
		return this.m_Data;
	}

}
