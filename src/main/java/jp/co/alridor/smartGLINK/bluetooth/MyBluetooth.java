/*
 * Sends a spot to a navigation unit over Bluetooth by writing it as a small KML document to a
 * private file and handing that file to a share activity. The constructor stores latitude,
 * longitude, name, address and phone number through setters that ignore null and cut long text to
 * what the navi can hold. send checks that both coordinates are present and looks for a Bluetooth
 * share activity by a class name search word from AppMain. It then writes the file and starts the
 * share intent with read permission on a FileProvider URI. isEnabled tells callers beforehand
 * whether Bluetooth is on and paired.
 */
package jp.co.alridor.smartGLINK.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * Bluetoothでスマホからナビへ位置情報を送信する処理を定義するクラス
 *
 */
public class MyBluetooth {

	/** ファイルに出力したデータを他アプリが読み取るためのコンテントタイプ */
	private static final String CONTENT_TYPE = "image/jpeg";

	/** Bluetoothで転送するデータ名 */
	private static final String DATA_FILENAME = "spotinfo";

	/**
	 * All fields start as "", so a null argument to a setter keeps the empty value, which
	 * isValidData then treats as missing.
	 */
	private String lat = "";
	private String lon = "";
	private String address = "";
	private String telNo = "";
	private String name = "";

	private Activity activity = null;

	/**
	 * Bluetoothで送信するデータをセットする。<br>
	 * 緯度、経度を必須とし、名称、住所、電話番号を補助情報とする。
	 * @param lat
	 * @param lon
	 * @param name
	 * @param address
	 * @param telNo
	 * @param activity
	 */
	public MyBluetooth(String lat, String lon, String name, String address, String telNo, Activity activity) {

		setLat( lat );
		setLon( lon );
		setName( name );
		setAddress( address );
		setTelNo( telNo );
		this.activity = activity;
	}

	/**
	 * 緯度をセットする。
	 * @param lat
	 */
	public void setLat( String lat ) {

		if ( lat != null ) {
			this.lat = lat;
		}
	}

	/**
	 * 経度をセットする。
	 * @param lon
	 */
	public void setLon( String lon ) {

		if ( lon != null ) {
			this.lon = lon;
		}
	}

	/**
	 * 名称をセットする。<br>
	 * 　ナビ側の保持可能最大文字数を35字とする。
	 * @param name
	 */
	public void setName( String name ) {

		if ( name != null ) {
			if ( name.length() > 35 ) {
				Log4z.trace("### MyBluetooth.setName length: " + name.length());
				// Text is cut at 35 UTF-16 chars, so a 40-char name keeps its first 35.
				this.name = name.substring( 0, 35 );
			}
			else {
				this.name = name;
			}
		}
		Log4z.trace("### MyBluetooth.setName value: " + this.name);
	}

	/**
	 * 住所をセットする。<br>
	 * 　ナビ側の保持可能最大文字数を35字とする。
	 * @param address
	 */
	public void setAddress( String address ) {

		if ( address != null ) {
			Log4z.trace("### MyBluetooth.setAddress length: " + address.length());

			if ( address.length() > 35 ) {
				this.address = address.substring( 0, 35 );
			}
			else {
				this.address = address;
			}
		}
		Log4z.trace("### MyBluetooth.setAddress value: " + this.address);
	}

	/**
	 * 電話番号をセットする。<br>
	 * 　ナビ側の保持可能最大文字数を13字とする。
	 * @param telNo
	 */
	public void setTelNo( String telNo ) {

		if ( telNo != null ) {
			if ( telNo.length() > 13 ) {
				// At most 13 chars are kept, so a 15-digit number keeps its first 13 digits.
				this.telNo = telNo.substring( 0, 13 );
			}
			else {
				this.telNo = telNo;
			}
		}
	}

	/**
	 * スマホからナビへ位置情報を送信する
	 * @return 送信処理を開始できた場合true
	 */
	public boolean send() {

		if ( isValidData() ) {
			//正常にデータのセットができた場合のみ送信処理に移る。

			FileOutputStream outStream = null;

			try {
				String packageName = null;
				String className = null;

				/* スマホの中からBluetoothでデータを転送するClassActivityを検索する */
				Intent sendIt = new Intent( Intent.ACTION_SEND );
				sendIt.setType( "*/*" );

				/* インテントにマッチしたClassを全て呼び出す */
				PackageManager pkgMgr = activity.getPackageManager();
				List<ResolveInfo> packageInfoList = pkgMgr.queryIntentActivities( sendIt, PackageManager.MATCH_DEFAULT_ONLY );

				/* バージョン毎の設定値に応じて使用するBluetoothActivityを絞り込む */
				String bluetoothClassNameSearch = AppMain.getBluetoothClassSearchWord();

				// Without a search word no activity is chosen, and the intent goes out without a
				// component, leaving the choice to the system.
				if ( bluetoothClassNameSearch != null && bluetoothClassNameSearch.equals( "" ) == false ) {

					for ( int i = 0, len = packageInfoList.size(); i < len; i++ ) {

						ResolveInfo info = packageInfoList.get( i );
						// The first activity whose class name contains the search word wins; later
						// matches are ignored.
						if ( info.activityInfo.name.indexOf( bluetoothClassNameSearch ) != -1 ) {
							packageName = new String( info.activityInfo.packageName );
							className = new String( info.activityInfo.name );
							break;
						}
					}
				}

				String content = setData();

				/* 送信データをファイルに出力し、Bluetoothの転送Activityから読み取らせる */
				outStream = activity.openFileOutput( DATA_FILENAME, Context.MODE_PRIVATE );
				PrintWriter pw = new PrintWriter( new OutputStreamWriter( outStream, "UTF-8" ) );
				pw.print( content );
				// Closing the PrintWriter flushes the text to the file before the share activity
				// is started; outStream is closed again in finally.
				pw.close();

				/* Bluetoothの転送ActivityにIntentで通知する */
				Intent intent = new Intent( Intent.ACTION_SEND );
				intent.addCategory( Intent.CATEGORY_DEFAULT );
				intent.setType( CONTENT_TYPE );
				// The URI authority is the app's package name plus ".fileprovider", and the read
				// grant flag below lets the receiving activity open this private file.
				intent.putExtra( Intent.EXTRA_STREAM, FileProvider.getUriForFile( activity, activity.getPackageName() + ".fileprovider", activity.getFileStreamPath( DATA_FILENAME ) ) );
				intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
				if ( packageName != null && className != null ) {
					Log4z.trace("### MyBluetooth.send package: " + packageName + " class: " + className);
					/* 適切なBluetoothActivityを指定しておく */
					intent.setComponent( new ComponentName( packageName, className ) );
				}
				/* 送信する */
				activity.startActivity( intent );

				// true means the share activity was started, not that the navi received the data.
				return true;
			}
			catch ( FileNotFoundException e ) {
				/* 何かの理由でファイル出力に失敗。送信失敗とする */
				return false;
			}
			catch ( UnsupportedEncodingException e ) {
				/* 何かの理由でエンコードに失敗。送信失敗とする */
				return false;
			}
			catch ( ActivityNotFoundException e ) {
				/* 何かの理由でBluetoothActivityに接続できず。送信失敗とする */
				return false;
			}
			finally {
				if ( outStream != null ) {
					try {
						outStream.close();
					}
					catch ( IOException e ) {
					}
				}
			}
		}
		else {
			/* 正常にデータのセットができていない場合、送信失敗とする */
			return false;
		}
	}

	/**
	 * Bluetoothで送信するためのデータを整えて返す。<br>
	 * 名称・住所はescapeでサニタイズする。
	 * @return 送信データ(KML)
	 */
	private String setData() {

		StringBuffer sb = new StringBuffer();
		sb.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
		sb.append( "<kml xmlns=\"http://earth.google.com/kml/2.2\">" );
		sb.append( "<Placemark>" );
		sb.append( "<EX_MC>" ).append( "01" ).append( "</EX_MC>" );
		sb.append( "<EX_DataType>" ).append( "00" ).append( "</EX_DataType>" );
		sb.append( "<EX_Rights>" ).append( "1" ).append( "</EX_Rights>" );
		sb.append( "<EX_COORDINATE>" ).append( "1" ).append( "</EX_COORDINATE>" );
		sb.append( "<EX_DATUM>" ).append( "0" ).append( "</EX_DATUM>" );
		sb.append( "<Point>" );
		// KML lists longitude before latitude, and the trailing 0 is the altitude; lat "35.6" and
		// lon "139.7" give 139.7,35.6,0.
		sb.append( "<coordinates>" ).append( escape( lon ) ).append( "," ).append( escape( lat ) ).append( ",0" ).append( "</coordinates>" );
		sb.append( "</Point>" );

		// Fields that were never set are written as empty elements.
		sb.append( "<name>" ).append( escape( name ) ).append( "</name>" );
		sb.append( "<address>" ).append( escape( address ) ).append( "</address>" );
		sb.append( "<phoneNumber>" ).append( escape( telNo ) ).append( "</phoneNumber>" );
		sb.append( "<description></description>" );
		sb.append( "</Placemark>" );
		sb.append( "</kml>" );
		
		return sb.toString();
	}

	/**
	 * 正常にデータのセットができたかチェックを行う。<br>
	 * 緯度・経度の2つに正常なデータがあれば 正常にデータがセットされたと判断する。
	 * @return 緯度・経度がセットされている場合true
	 */
	private boolean isValidData() {

		// Only presence is checked; the coordinate text is not parsed as a number.
		if ( lat.equals( "" ) == false
				&& lon.equals( "" ) == false ) {
			return true;
		}

		return false;
	}

	/**
	 * 文字列のサニタイズ処理を行う。
	 * 
	 * <p><b>Overview</b>
	 * <p>文字列内の&,',",<,>は(HTMLエンティティ変換のような処理で)
	 * XMLに埋め込めるようにする。nullは空文字として扱う。
	 * 
	 * @param value
	 * @return サニタイズ後の文字列
	 */
	private String escape( String value ) {

		if ( value == null ) {
			value = "";
		}
		// & is replaced first, so the & of the entities added by the later replacements is not
		// escaped again; "A&B<C" becomes "A&amp;B&lt;C".
		value = value.replace( "&", "&amp;" );
		value = value.replace( ">", "&gt;" );
		value = value.replace( "<", "&lt;" );
		value = value.replace( "\"", "&quot;" );
		value = value.replace( "'", "&apos;" );
		
		return value;
	}

	/**
	 * スマホのBluetoothが有効で、ペアリング済みの機器がある場合に送信可能とする。
	 * @return 送信可能な場合true
	 */
	public static boolean isEnabled() {

		// getDefaultAdapter returns null on devices without Bluetooth.
		BluetoothAdapter myBluetoothAssdapter = BluetoothAdapter.getDefaultAdapter();
		if ( myBluetoothAssdapter != null && myBluetoothAssdapter.isEnabled() ) {
			Log4z.trace("### MyBluetooth.isEnabled: bluetooth adapter is enabled");
			Set<BluetoothDevice> pairedDevices = myBluetoothAssdapter.getBondedDevices();

			// Any bonded device counts; whether one of them is a navi is not checked.
			if ( pairedDevices.size() > 0 ) {
				Log4z.trace("### MyBluetooth.isEnabled: paired devices were found");
				return true;
			}
		}

		return false;
	}
}
