package jp.co.alridor.smartGBOOK.navi.data;

/**
 * One road entry in a list. There is no constructor, so m_Name starts null, the numbers start at 0
 * and m_bBtnSts starts false. m_id is public and can be written directly.
 */
public class POI_Road_ListItem {
	// 道路の構造体情報
	public long							m_id = 0;							// ID
	/**
	 * Of the fields below, only m_Name, m_bBtnSts and m_iOldIndex have setters. The others read 0
	 * unless written from outside this class.
	 */
	private long						m_lAreaNumber;							// 地域コード情報
	private long						m_lNameSize;							// 道路名称種別
	private String						m_Name;									// 道路名称
	private long						m_lLongitude;							// 経度情報
	private long						m_lLatitude;							// 緯度情報
	
	private long						m_lDistance;							// 距離情報(Road用)

	private boolean						m_bBtnSts;								// ボタンの状態
	
	private int							m_iNextCategoryFlag;					// 次カテゴリー判別フラグ
	private int							m_iOldIndex;							// 現index
	private int							m_iNextInputKeyFlag;					// 次データーから英字文字キーボードを開くフラグ

	
	/*
	|*==============================================================================
	| Function Name	: setM_Name()
	| Notes			: 道路名称を設定します
	|*------------------------------------------------------------------------------
	| Argument		: m_Name 道路名称
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_Name(String m_Name){
		// Accepts null, which replaces any earlier name, and getM_Name then returns null.
		this.m_Name = m_Name;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lAreaNumber()
	| Notes			: 地域コード情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lAreaNumber 地域コード情報
	|*==============================================================================
	*/
	public long getM_lAreaNumber(){
		return this.m_lAreaNumber;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lNameSize()
	| Notes			: 道路名称種別を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lNameSize 道路名称種別
	|*==============================================================================
	*/
	public long getM_lNameSize(){
		return this.m_lNameSize;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_Name()
	| Notes			: 道路名称を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_Name 道路名称
	|*==============================================================================
	*/
	public String getM_Name(){
		// Returns null if setM_Name was never called, because nothing else initialises the name.
		return this.m_Name;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lLongitude()
	| Notes			: 経度情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lLongitude 経度情報
	|*==============================================================================
	*/
	public long getM_lLongitude(){
		// Returns the raw stored long. No scaling or unit conversion happens in this class.
		return this.m_lLongitude;
	}
	
	/*
	|*==============================================================================
	| Function Name	: getM_lLatitude()
	| Notes			: 緯度情報を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lLatitude 緯度情報
	|*==============================================================================
	*/
	public long getM_lLatitude(){
		return this.m_lLatitude;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_iNextCategoryFlag()
	| Notes			: 次カテゴリー判別フラグを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_iNextCategoryFlag 次カテゴリー判別フラグ
	|*==============================================================================
	*/
	public int getM_iNextCategoryFlag(){
		return this.m_iNextCategoryFlag;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_iOldIndex()
	| Notes			: 現indexを設定します
	|*------------------------------------------------------------------------------
	| Argument		: m_iOldIndexを設定
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_iOldIndex(int m_iOldIndex){
		// Stored as given, with no range check, so a negative index is kept.
		this.m_iOldIndex = m_iOldIndex;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_iOldIndex()
	| Notes			: 現indexを返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_iOldIndex index
	|*==============================================================================
	*/
	public int getM_iOldIndex(){
		// Returns the value setM_iOldIndex last stored, or 0 if it was never called.
		return this.m_iOldIndex;
	}
	/*
	|*==============================================================================
	| Function Name	: setM_bBtnSts()
	| Notes			: ボタンの状態を設定します
	|*------------------------------------------------------------------------------
	| Argument		: m_bBtnStsを設定
	|*------------------------------------------------------------------------------
	| Return Value	: なし
	|*==============================================================================
	*/
	public void setM_bBtnSts(boolean m_bBtnSts){
		this.m_bBtnSts = m_bBtnSts;
	}
	/*
	|*==============================================================================
	| Function Name	: isM_bBtnSts()
	| Notes			: ボタンの状態を判定します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_bBtnSts ボタンの状態
	|*==============================================================================
	*/
	public boolean isM_bBtnSts(){
		// False on a fresh object, since nothing sets it before setM_bBtnSts.
		return this.m_bBtnSts;
	}
	/*
	|*==============================================================================
	| Function Name	: getM_iNextInputKeyFlag()
	| Notes			: 英字文字キーボードのフラグを返す
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_iNextInputKeyFlag が1ならtrue
	|*==============================================================================
	*/
	public boolean getM_iNextInputKeyFlag(){
		// Only an exact 1 gives true; 0, 2 or -1 all give false. The result is a boolean, not the
		// stored int.
		if(1 == this.m_iNextInputKeyFlag){
			return true;
		}else{
			return false;
		}
	}
	/*
	|*==============================================================================
	| Function Name	: getM_lDistance()
	| Notes			: 距離情報(Road)を返します
	|*------------------------------------------------------------------------------
	| Argument		: なし
	|*------------------------------------------------------------------------------
	| Return Value	: m_lDistance
	|*==============================================================================
	*/
	public long getM_lDistance(){
		// Returns the stored long unchanged. Nothing here computes it from the coordinates.
		return this.m_lDistance;
	}
}
