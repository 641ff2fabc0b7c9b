/*
 * Fetches end-of-service notice text and picks which parsed notice entry to show now. The text
 * comes either from the URL in Constants.URL_APP_END_TXT or from the bundled "AppEnd.txt" asset,
 * and both methods return the whole text or "" on failure. That text is then passed to
 * checkAppEnd, which parses it with AppEndBean.parseXml. checkAppEnd also uses the "PreAppEnd"
 * shared preferences to count how many times each message number has been shown.
 */
package jp.co.alridor.smartGLINK.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.alridor.smartGLINK.append.AppEndBean;
import jp.co.alridor.smartGLINK.util.Constants;

import org.apache.http.util.EncodingUtils;

public class AppEndConnector {

	private static AppEndConnector cnt = new AppEndConnector();

	public static AppEndConnector getInstance() {
		return cnt;
	}

	public String requestGetAppEndTxt(Context context) {

		BufferedReader bufReader = null;
		InputStreamReader iReader = null;
		StringBuilder data = new StringBuilder();
		String buffer = null;

		try {
			URL url = new URL(Constants.URL_APP_END_TXT);
			URLConnection uc = url.openConnection();
			iReader = new InputStreamReader(uc.getInputStream(), "UTF-8");
			bufReader = new BufferedReader(iReader);
			// Each line is re-terminated with "\n", so a non-empty result always ends with a
			// newline, whether or not the source did.
			while ((buffer = bufReader.readLine()) != null) {
				data.append(buffer).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return "";
				}
			}
			try {
				if (iReader != null) {
					iReader.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// Any Exception yields "", the same value a caller gets from an empty source.
			return "";
		} catch (Error e) {
			// close the readers and pass the error on
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					throw e;
				}
			}
			try {
				if (iReader != null) {
					iReader.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			throw e;
		}
		try {
			bufReader.close();
			iReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	public String requestGetAppEndTxtFromAssets(Context context) {
		String readData = "";
		InputStream ins = null;
		try {
			ins = context.getResources().getAssets()
					.open("AppEnd.txt");
			// The whole asset goes into one buffer sized by available(), and that buffer is
			// decoded as UTF-8.
			int size = ins.available();
			byte[] buffer = new byte[size];
			ins.read(buffer);
			readData = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return readData;
	}

	public int checkAppEnd(String mAppEnd, Context context) {
		List<AppEndBean> appEndBeans = AppEndBean.parseXml(mAppEnd);
		// An empty parse result returns -1, the same value used for "nothing to show now".
		if (appEndBeans.size() < 1) {
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("PreAppEnd",
				Context.MODE_PRIVATE);
		// Entries are checked in list order, so the first eligible one wins and later ones are not
		// touched.
		for (int i = 0; i < appEndBeans.size(); i++) {
			AppEndBean aEndBean = appEndBeans.get(i);
			if (compareShowTime(aEndBean.getsDay(), aEndBean.geteDay())) {
				int displayNum = aEndBean.getDisplayNum();
				// A displayNum of 0 means no limit: the entry is returned on every call and its
				// counter is never written.
				if (displayNum == 0) {
					return i;
				}
				String key = aEndBean.getMessageNo();
				int messageCnt = sp.getInt(key, 0);
				// Example: with displayNum 3 and a stored count of 2, the count is saved as 3 and
				// i is returned. The next call reads 3, skips this entry and goes on to the next.
				if (messageCnt < displayNum) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt(key, messageCnt + 1);
					editor.apply();
					return i;
				}
			}
		}
		return -1;
	}

	private boolean compareShowTime(String sDay, String eDay) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			Date sDate = format.parse(sDay);
			Date eDate = format.parse(eDay);

			Date nDate = new Date();

			// Both bounds are exclusive. If either string fails to parse, the result is false and
			// the entry stays hidden.
			if (nDate.after(sDate) && nDate.before(eDate)) {
				return true;
			}
		} catch (ParseException e) {
			// エラーの場合は処理無し
		}
		return false;
	}

}
