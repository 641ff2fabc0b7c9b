/*
 * Decodes an integer login status from 0 to 7 into a login type, an authorized flag and an
 * auto-login flag, and getStatus encodes them back, so a value can be read, changed through the
 * setters and re-encoded. The code works as three bits: 4 for SIMPLE, 2 for authorized and 1 for
 * auto-login. For example, 6 is a simple, authorized login without auto-login.
 */
package jp.co.alridor.smartGLINK.net;

import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * ログインステータスを保持するクラス
 * 
 *
 */
public class LoginStatus 
{
	/**
	 * ログインタイプ
	 * 
	 *
	 */
	public enum LoginType 
	{
		REGULAR,	// 通常ログイン
		SIMPLE		// 簡単ログイン
	}
	
	/**
	 * ログインタイプ
	 */
	private LoginType loginType = LoginType.REGULAR;
	
	/**
	 * ログイン(ステータス)
	 */
	private boolean authorized = false;
	
	/**
	 * 簡単ログイン(状態)
	 */
	private boolean autoLoginEnabled = false;
	
	/**
	 * ログインステータスコンストラクタ
	 * 
	 * @param status ログインステータス
	 */
	public LoginStatus(int status)
	{
		// A value outside 0 to 7 matches no case and keeps the field defaults (REGULAR, not
		// authorized, auto-login off), so getStatus later returns 0 for it.
		switch (status) 
		{
			case 0:
				loginType        = LoginType.REGULAR;
				authorized       = false;
				autoLoginEnabled = false;
				break;
			case 1:
				loginType        = LoginType.REGULAR;
				authorized       = false;
				autoLoginEnabled = true;
				break;
			case 2:
				loginType        = LoginType.REGULAR;
				authorized       = true;
				autoLoginEnabled = false;
				break;
			case 3:
				loginType        = LoginType.REGULAR;
				authorized       = true;
				autoLoginEnabled = true;
				break;
			case 4:
				loginType        = LoginType.SIMPLE;
				authorized       = false;
				autoLoginEnabled = false;
				break;
			case 5:
				loginType        = LoginType.SIMPLE;
				authorized       = false;
				autoLoginEnabled = true;
				break;
			case 6:
				loginType        = LoginType.SIMPLE;
				authorized       = true;
				autoLoginEnabled = false;
				break;
			case 7:
				loginType        = LoginType.SIMPLE;
				authorized       = true;
				autoLoginEnabled = true;
				break;
		}
		Log4z.trace("### LoginStatus status:"
				  + " response="         + status
				  + " loginType="        + (loginType == LoginType.SIMPLE ? "Simple" : "Regular")
				  + " authorized="       + authorized
				  + " autoLogin="        + autoLoginEnabled
		);
	}
	
	/**
	 * ログインタイプをセットする
	 * 
	 * @param loginType ログインタイプ
	 */
	public void setLoginType(LoginType loginType)
	{
		this.loginType = loginType;
	}
	
	/**
	 * ログインタイプを取得する
	 * 
	 * @return ログインタイプ
	 */
	public LoginType getLoginType()
	{
		return loginType;
	}
	
	/**
	 * ログイン(ステータス)をセットする
	 * 
	 * @param authorized true:成功/false:失敗
	 */
	public void setAuthorized(boolean authorized)
	{
		this.authorized = authorized;
	}
	
	/**
	 * ログイン(ステータス)を取得する
	 * 
	 * @return true:成功/false:失敗
	 */
	public boolean isAuthorized()
	{
		return authorized;
	}
	
	/**
	 * 簡単ログイン(状態)をセットする
	 * 
	 * @param autoLoginEnabled true:有効/false:無効
	 */
	public void setAutoLoginEnabled(boolean autoLoginEnabled)
	{
		this.autoLoginEnabled = autoLoginEnabled;
	}
	
	/**
	 * 簡単ログイン(状態)を取得する
	 * 
	 * @return true:有効/false:無効
	 */
	public boolean isAutoLoginEnabled()
	{
		return autoLoginEnabled;
	}
	
	/**
	 * ログインステータスを取得する
	 * 
	 * @return ログインステータス
	 */
	public int getStatus()
	{
		int status = 0;
		// Each branch reverses the constructor's table; for example, SIMPLE with authorized and
		// auto-login on gives 7. If loginType has been set to null, neither branch runs and the
		// result is 0.
		if (loginType == LoginType.REGULAR) 
		{
			if (authorized) 
			{
				status = autoLoginEnabled ? 3 : 2;
			} 
			else 
			{
				status = autoLoginEnabled ? 1 : 0;
			}
		} 
		else if (loginType == LoginType.SIMPLE) 
		{
			if (authorized) 
			{
				status = autoLoginEnabled ? 7 : 6;
			} 
			else 
			{
				status = autoLoginEnabled ? 5 : 4;
			}
		}
		return status;
	}
	
}
