/*
 * Returns the name of the first account that matches the platform's email pattern, in the order
 * AccountManager lists them. No match gives an empty string, as does a SecurityException, which is
 * logged.
 */
package jp.co.alridor.smartGLINK.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * 端末に登録されたアカウント情報の取得
 */
public class MyAccounts {

	/**
	 * 端末のプライマリアカウントのメールアドレスを取得する
	 * @return メールアドレス (無い場合は空文字)
	 */
	public static String getPrimaryEmailAddress(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccounts();
			for (Account account : accounts) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (SecurityException e) {
			Log4z.warn("MyAccounts.getPrimaryEmailAddress: " + e.getMessage());
		}
		return "";
	}
}
