package jp.co.alridor.smartGBOOK.navi.data;

/**
 * Holds one genre code and its record count. No setters exist, so both read 0 unless written from
 * outside this class.
 */
public class POI_Mybox_ListGenreCount {
	
	// ジャンル登録データ数情報
	private long						m_lGenreCode;		// ジャンルコード情報
	/**
	 * A short holds at most 32767, so a larger count cannot be kept here.
	 */
	private short						m_sRecordCount;		// データ登録数

	
	public POI_Mybox_ListGenreCount()
	{

	}
	/*
	|*==============================================================================
	| Function Name	: getM_lGenreCode()
	| Notes			: ジャンルコード情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lGenreCode ジャンルコード情報
	|*==============================================================================
	*/
	public long getM_lGenreCode(){
		return this.m_lGenreCode;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_sRecordCount()
	| Notes			: データ登録数を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_sRecordCount データ登録数
	|*==============================================================================
	*/
	public short getM_sRecordCount(){
		return this.m_sRecordCount;
	}
	
}
