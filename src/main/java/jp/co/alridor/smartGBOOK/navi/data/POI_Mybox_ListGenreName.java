package jp.co.alridor.smartGBOOK.navi.data;

/**
 * Pairs a genre code with its name. The code has no setter and reads 0 unless written from outside
 * this class.
 */
public class POI_Mybox_ListGenreName {
	
	// ジャンル名称情報
	private long						m_lGenreCode;		// ジャンルコード情報
	private String						m_GenreName;		// ジャンル名称
	
	public POI_Mybox_ListGenreName()
	{
		// Starts the name as empty rather than null. This class never sets it to null, so
		// getM_GenreName needs no null check.
		this.m_GenreName = "";	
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
	| Function Name	: getM_GenreName()
	| Notes			: ジャンル名称を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_GenreName ジャンル名称
	|*==============================================================================
	*/
	public String getM_GenreName(){
		return this.m_GenreName;
	}
}
