/*
 * Builds a scrollable debug screen of buttons, each of which sends one fixed request to the
 * CallLauncher singleton and shows the returned response string in a single TextView at the
 * bottom. onCreate lays out the views, wires every button to a private click method, then prepares
 * AppMain and restores any saved user accounts. The screen-launch, upload and download requests
 * run directly on the UI thread and write their result immediately. The submit, delete, fetch,
 * button-status and SNS requests each start a new worker thread and hand the result back through
 * the shared handler. The local-auth and G-memory buttons only clear the text.
 */
package jp.co.alridor.smartGLINK.debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.net.AuthConnector;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.NaviUser;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;

/**
 * デバッグ用
 */
@SuppressLint("HandlerLeak")
public class DebugNaviLauncherActivity extends Activity {
	/** 内部データ */
	/* テキストビュー */
	private TextView mTextView = null;

	/* Handler */
	private final Handler handler = new Handler() {
		// The handler is created in a field initializer without an explicit Looper, so it is bound
		// to the thread that constructs the activity; this lets worker threads post results that
		// are then applied on that thread. Every message it receives must carry a String in obj,
		// or the cast throws a ClassCastException, and the what field is never examined. It
		// dereferences mTextView, which is only assigned in onCreate, so messages must not arrive
		// before that.
		@Override
		public void handleMessage(Message msg) {
			mTextView.setText((String) msg.obj);
		}
	};

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Must run first so the Activity base class is initialised before any views are created or
		// setContentView is called.
		super.onCreate(savedInstanceState);

		/* View */
		ScrollView scrollView = new ScrollView(this);
		// A ScrollView can hold only one direct child, so all buttons and the result text go into
		// this vertical LinearLayout, which is then placed inside it.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		// There are seventeen buttons: seven screen-launch buttons that share one click method
		// with different screen IDs, one each for the upload, download, local-auth, submit,
		// delete, fetch, button-status and G-memory requests, and two for the SNS post, one per
		// network.
		Button btn_NL02_201 = new Button(this);
		Button btn_NL02_202 = new Button(this);
		Button btn_NL02_203 = new Button(this);
		Button btn_NL02_204 = new Button(this);
		Button btn_NL02_205 = new Button(this);
		Button btn_NL02_208 = new Button(this);
		Button btn_NL02_210 = new Button(this);
		Button btn_NL05 = new Button(this);
		Button btn_NL06 = new Button(this);
		Button btn_NL07 = new Button(this);
		Button btn_NL08 = new Button(this);
		Button btn_NL09 = new Button(this);
		Button btn_NL10 = new Button(this);
		Button btn_NL11 = new Button(this);
		Button btn_NL12_TW = new Button(this);
		Button btn_NL12_FB = new Button(this);
		Button btn_NL13 = new Button(this);

		// Left gravity aligns each label to the start of its full-width button, so the bracketed
		// request codes line up down the list.
		btn_NL02_201.setGravity(Gravity.LEFT);
		btn_NL02_202.setGravity(Gravity.LEFT);
		btn_NL02_203.setGravity(Gravity.LEFT);
		btn_NL02_204.setGravity(Gravity.LEFT);
		btn_NL02_205.setGravity(Gravity.LEFT);
		btn_NL02_208.setGravity(Gravity.LEFT);
		btn_NL02_210.setGravity(Gravity.LEFT);
		btn_NL05.setGravity(Gravity.LEFT);
		btn_NL06.setGravity(Gravity.LEFT);
		btn_NL07.setGravity(Gravity.LEFT);
		btn_NL08.setGravity(Gravity.LEFT);
		btn_NL09.setGravity(Gravity.LEFT);
		btn_NL10.setGravity(Gravity.LEFT);
		btn_NL11.setGravity(Gravity.LEFT);
		btn_NL12_TW.setGravity(Gravity.LEFT);
		btn_NL12_FB.setGravity(Gravity.LEFT);
		btn_NL13.setGravity(Gravity.LEFT);

		// Each label starts with the same bracketed request code used in the Javadoc of the click
		// method it is wired to, which is how a tester matches a button to its CallLauncher call.
		btn_NL02_201.setText("【NL-02.201】起動：メニュー");
		btn_NL02_202.setText("【NL-02.202】起動：Gメモリ一覧");
		btn_NL02_203.setText("【NL-02.203】起動：Myルート一覧");
		btn_NL02_204.setText("【NL-02.204】起動：受信一覧");
		btn_NL02_205.setText("【NL-02.205】起動：オペレータサービス");
		btn_NL02_208.setText("【NL-02.208】起動：ショップコンテンツ購入");
		btn_NL02_210.setText("【NL-02.210】起動：SNS設定");
		btn_NL05.setText("【NL-05】ナビデータアップロード依頼");
		btn_NL06.setText("【NL-06】ナビデータダウンロード依頼");
		btn_NL07.setText("【NL-07】ローカル認証");
		btn_NL08.setText("【NL-08】投稿情報登録依頼");
		btn_NL09.setText("【NL-09】投稿情報削除依頼");
		btn_NL10.setText("【NL-10】投稿情報取得");
		btn_NL11.setText("【NL-11】釦状態取得");
		btn_NL12_TW.setText("【NL-12】SNSへの投稿依頼（Twitter）");
		btn_NL12_FB.setText("【NL-12】SNSへの投稿依頼（Facebook）");
		btn_NL13.setText("【NL-13】Gメモリデータ登録依頼");

		// The view starts empty, and every click method clears it first, so it shows at most one
		// response: the latest one written.
		mTextView = new TextView(this);
		mTextView.setText("");

		// The order of the addView calls is the order on screen; every child is full width and
		// only as tall as its content.
		layout.addView(btn_NL02_201, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL02_202, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL02_203, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL02_204, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL02_205, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL02_208, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL02_210, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL05, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL06, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL07, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL08, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL09, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL10, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL11, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL12_TW, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL12_FB, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(btn_NL13, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added last so the response text appears below every button and lengthens the scrollable
		// area as it grows.
		layout.addView(mTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		scrollView.addView(layout);

		// The ScrollView, not the LinearLayout, becomes the content root, so the whole list
		// scrolls as one.
		this.setContentView(scrollView);

		// イベントリスナ設定
		btn_NL02_201.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the seven screen-launch buttons passes its own screen ID into the shared
				// builder; this one yields a request whose SCRN_ID element holds 201.
				buttonNL02_OnClick(v, "201");		// 画面ID「201」
			}
		});
		btn_NL02_202.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL02_OnClick(v, "202");		// 画面ID「202」
			}
		});
		btn_NL02_203.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL02_OnClick(v, "203");		// 画面ID「203」
			}
		});
		btn_NL02_204.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL02_OnClick(v, "204");		// 画面ID「204」
			}
		});
		btn_NL02_205.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL02_OnClick(v, "205");		// 画面ID「205」
			}
		});
		btn_NL02_208.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL02_OnClick(v, "208");		// 画面ID「208」
			}
		});
		btn_NL02_210.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL02_OnClick(v, "210");		// 画面ID「210」
			}
		});
		btn_NL05.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The remaining listeners each forward to one dedicated click method; the View
				// argument is passed on, but none of those methods read it.
				buttonNL05_OnClick(v);
			}
		});
		btn_NL06.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL06_OnClick(v);
			}
		});
		btn_NL07.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL07_OnClick(v);
			}
		});
		btn_NL08.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL08_OnClick(v);
			}
		});
		btn_NL09.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL09_OnClick(v);
			}
		});
		btn_NL10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL10_OnClick(v);
			}
		});
		btn_NL11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL11_OnClick(v);
			}
		});
		btn_NL12_TW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL12_TW_OnClick(v);
			}
		});
		btn_NL12_FB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL12_FB_OnClick(v);
			}
		});
		btn_NL13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonNL13_OnClick(v);
			}
		});

		// Runs after the views and listeners are in place; AppMain is initialised before this
		// activity is registered with it and before any user data is stored into it.
		AppMain.initialize();
		AppMain.setActivity(this);

		// 保存されているユーザ情報がある場合、
		// ログイン状態をチェックする
		GBookUser gBookUser = null;
		// All three saved accounts are read through the AuthConnector singleton, using this
		// activity as the context, before the code decides whether to apply them.
		gBookUser = AuthConnector.getInstance().restoreGBookUser(this);
		ZenryokuUser zenryokuUser = null;
		zenryokuUser = AuthConnector.getInstance().restoreZenryokuUser(this);
		NaviUser naviUser = null;
		naviUser = AuthConnector.getInstance().restoreNaviUser(this);

		// Only a saved GBook user triggers the login-status check and the AppMain updates; with no
		// GBook user, the other two restored accounts are not stored even if present.
		if (gBookUser != null) {
			AppMain.setLoginStatus(AuthConnector.getInstance().checkLoginStatus(this));
			AppMain.setGBookUser(gBookUser);
			// The Zenryoku and Navi users are stored exactly as restored, so either may be null
			// when only a GBook user was saved.
			AppMain.setZenryokuUser(zenryokuUser);
			AppMain.setNaviUser(naviUser);
		}
	}

	/**
	 * 【NL-02】起動依頼
	 */
	private void buttonNL02_OnClick(View v, String screenId) {
		// Set Text
		mTextView.setText("");

		// Param
		StringBuffer reqParam = new StringBuffer();
		// Runs on the UI thread: the request is built and sent synchronously, and the response
		// goes straight to the TextView once startLauncherFromNavi returns, so no handler is
		// involved.
		reqParam.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		reqParam.append("<SPML>");
		// The screen ID is inserted verbatim between the tags; with 205 the request becomes the
		// XML declaration followed by an SPML root that wraps a single SCRN_ID element with text
		// 205.
		reqParam.append("<SCRN_ID>" + screenId + "</SCRN_ID>");
		reqParam.append("</SPML>");

		// 【NL-02】起動依頼
		String spmlResp = CallLauncher.getInstance().startLauncherFromNavi(this, reqParam.toString());

		// Set Text
		mTextView.setText(spmlResp);
	}

	/**
	 * 【NL-05】ナビデータアップロード依頼
	 */
	private void buttonNL05_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// Param
		StringBuffer reqParam = new StringBuffer();
		// Runs on the UI thread like the screen-launch request, but the handler is also passed to
		// reqUploadDataFromNavi. Any message CallLauncher sends through it must therefore carry a
		// String, which then replaces the text shown here.
		reqParam.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		reqParam.append("<SPML>");
		// The count element states one entry, matching the single UP_LST block that follows with
		// file kind 01 and file name myfavorit.
		reqParam.append("<UP_NUM>1</UP_NUM>");
		reqParam.append("<UP_LST>");
		reqParam.append("<FILE_KIND>01</FILE_KIND>");
		reqParam.append("<FILE_NAME>myfavorit</FILE_NAME>");
		reqParam.append("</UP_LST>");
		reqParam.append("</SPML>");

		// 【NL-05】ナビデータアップロード依頼
		String spmlResp = CallLauncher.getInstance().reqUploadDataFromNavi(this, reqParam.toString(), handler);

		// Set Text
		mTextView.setText(spmlResp);
	}

	/**
	 * 【NL-06】ナビデータダウンロード依頼
	 */
	private void buttonNL06_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// Param
		StringBuffer reqParam = new StringBuffer();
		// Mirrors the upload request with DOWN_ prefixed elements: a count of 1 and one list entry
		// for the same file kind and name, sent synchronously with the handler passed along.
		reqParam.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		reqParam.append("<SPML>");
		reqParam.append("<DOWN_NUM>1</DOWN_NUM>");
		reqParam.append("<DOWN_LST>");
		reqParam.append("<FILE_KIND>01</FILE_KIND>");
		reqParam.append("<FILE_NAME>myfavorit</FILE_NAME>");
		reqParam.append("</DOWN_LST>");
		reqParam.append("</SPML>");

		// 【NL-06】ナビデータダウンロード依頼
		String spmlResp = CallLauncher.getInstance().reqDownloadDataFromNavi(this, reqParam.toString(), handler);

		// Set Text
		mTextView.setText(spmlResp);
	}

	/**
	 * 【NL-07】ローカル認証
	 */
	private void buttonNL07_OnClick(View v) {
		// Set Text
		mTextView.setText("");
	}

	/**
	 * 【NL-08】投稿情報登録依頼
	 */
	private void buttonNL08_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// 【NL-08】投稿情報登録依頼
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Param
				StringBuffer reqParam = new StringBuffer();
				// The request is built on the worker thread and has no XML declaration or SPML
				// root. It holds a self-closing Contribution element with an Id attribute, the two
				// type fields, and two samples, start-up timing and contribution timing, that
				// share the same Position, RoadType and road-information layout.
				reqParam.append("<Contributions>");
				reqParam.append("<Contribution Id=\"").append("xxx").append("\" />");
				reqParam.append("<ContributionType>").append("ContributionType").append("</ContributionType>");
				reqParam.append("<ContributionTypeSubstitute>").append("ContributionTypeSubstitute").append("</ContributionTypeSubstitute>");
				reqParam.append("<StartUpTimingSample>");
				reqParam.append("<Position>");
				reqParam.append("<Latitude>").append("Latitude").append("</Latitude>");
				reqParam.append("<Longitude>").append("Longitude").append("</Longitude>");
				reqParam.append("<HorizonAccuracy>").append("HorizonAccuracy").append("</HorizonAccuracy>");
				reqParam.append("<Heading>").append("Heading").append("</Heading>");
				reqParam.append("<Speed>").append("Speed").append("</Speed>");
				reqParam.append("<Timestamp>").append("Timestamp").append("</Timestamp>");
				reqParam.append("</Position>");
				reqParam.append("<RoadType>").append("RoadType").append("</RoadType>");
				reqParam.append("<ContributionRoadInfomation>").append("ContributionRoadInfomation").append("</ContributionRoadInfomation>");
				reqParam.append("</StartUpTimingSample>");
				reqParam.append("<ContributionTimingSample>");
				reqParam.append("<Position>");
				reqParam.append("<Latitude>").append("Latitude").append("</Latitude>");
				reqParam.append("<Longitude>").append("Longitude").append("</Longitude>");
				reqParam.append("<HorizonAccuracy>").append("HorizonAccuracy").append("</HorizonAccuracy>");
				reqParam.append("<Heading>").append("Heading").append("</Heading>");
				reqParam.append("<Speed>").append("Speed").append("</Speed>");
				reqParam.append("<Timestamp>").append("Timestamp").append("</Timestamp>");
				reqParam.append("</Position>");
				reqParam.append("<RoadType>").append("RoadType").append("</RoadType>");
				reqParam.append("<ContributionRoadInfomation>").append("ContributionRoadInfomation").append("</ContributionRoadInfomation>");
				reqParam.append("</ContributionTimingSample>");
				reqParam.append("</Contributions>");

				// A fresh builder is handed to reqSubmitDataFromNavi with the request. The
				// activity is passed as DebugNaviLauncherActivity.this because plain this inside
				// the Runnable refers to the Runnable.
				StringBuilder sb = new StringBuilder();

				// 【NL-08】投稿情報登録依頼
				String spmlResp = CallLauncher.getInstance().reqSubmitDataFromNavi(DebugNaviLauncherActivity.this, reqParam.toString(), sb);

				// Set Text
				Message msg = new Message();
				// The response cannot be set on the TextView from this worker thread, so it
				// travels as the message object to the handler, which applies it on the activity's
				// thread.
				msg.obj = spmlResp;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 【NL-09】投稿情報削除依頼
	 */
	private void buttonNL09_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// Param 別スレッドで実行
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Param
				StringBuffer reqParam = new StringBuffer();
				// The delete request repeats the Contributions block with only the
				// contribution-timing sample. A separate ContributedInformations element holding a
				// ContributedInformation Id follows it at the same level.
				reqParam.append("<Contributions>");
				reqParam.append("<Contribution Id=\"").append("xxx").append("\" />");
				reqParam.append("<ContributionType>").append("ContributionType").append("</ContributionType>");
				reqParam.append("<ContributionTimingSample>");
				reqParam.append("<Position>");
				reqParam.append("<Latitude>").append("Latitude").append("</Latitude>");
				reqParam.append("<Longitude>").append("Longitude").append("</Longitude>");
				reqParam.append("<HorizonAccuracy>").append("HorizonAccuracy").append("</HorizonAccuracy>");
				reqParam.append("<Heading>").append("Heading").append("</Heading>");
				reqParam.append("<Speed>").append("Speed").append("</Speed>");
				reqParam.append("<Timestamp>").append("Timestamp").append("</Timestamp>");
				reqParam.append("</Position>");
				reqParam.append("<RoadType>").append("RoadType").append("</RoadType>");
				reqParam.append("<ContributionRoadInfomation>").append("ContributionRoadInfomation").append("</ContributionRoadInfomation>");
				reqParam.append("</ContributionTimingSample>");
				reqParam.append("</Contributions>");
				reqParam.append("<ContributedInformations>");
				reqParam.append("<ContributedInformation Id=\"").append("xxx").append("\" />");
				reqParam.append("</ContributedInformations>");

				StringBuilder sb = new StringBuilder();

				// 【NL-09】投稿情報削除依頼
				String spmlResp = CallLauncher.getInstance().deleteSubmitDataFromNavi(DebugNaviLauncherActivity.this, reqParam.toString(), sb);

				// Set Text
				Message msg = new Message();
				// This uses the same hand-off as the submit request: the result reaches mTextView
				// only through the handler.
				msg.obj = spmlResp;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 【NL-10】投稿情報取得
	 */
	private void buttonNL10_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// Param 別スレッドで実行
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Param
				StringBuffer reqParam = new StringBuffer();
				// The fetch request carries a Position without the accuracy and timestamp fields,
				// followed by Distance and MaxRecordCount elements.
				reqParam.append("<ContributedInformations>");
				reqParam.append("<Position>");
				reqParam.append("<Latitude>").append("Latitude").append("</Latitude>");
				reqParam.append("<Longitude>").append("Longitude").append("</Longitude>");
				reqParam.append("<Heading>").append("Heading").append("</Heading>");
				reqParam.append("<Speed>").append("Speed").append("</Speed>");
				reqParam.append("</Position>");
				reqParam.append("<Distance>").append("Distance").append("</Distance>");
				reqParam.append("<MaxRecordCount>").append("MaxRecordCount").append("</MaxRecordCount>");
				reqParam.append("</ContributedInformations>");

				StringBuilder sb = new StringBuilder();

				// 【NL-10】投稿情報取得
				String spmlResp = CallLauncher.getInstance().getSubmitFromNavi(DebugNaviLauncherActivity.this, reqParam.toString(), sb);

				// Set Text
				Message msg = new Message();
				msg.obj = spmlResp;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 【NL-11】釦状態取得
	 */
	private void buttonNL11_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// Param 別スレッドで実行
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 【NL-11】釦状態取得
				StringBuilder sb = new StringBuilder();
				// getButtonStatus takes no context and no request body, only a builder; the
				// returned string is posted back like the other threaded results.
				String spmlResp = CallLauncher.getInstance().getButtonStatus(sb);

				// Set Text
				Message msg = new Message();
				msg.obj = spmlResp;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 【NL-12】SNSへの投稿依頼（Twitter）
	 */
	private void buttonNL12_TW_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// 【NL-12】SNSへの投稿依頼（Twitter）
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each SNS post stamps its text with the current local time, so posts sent at
				// least a second apart carry different text. The pattern gives a four-digit year,
				// a two-digit month and day, and 24-hour hours, minutes and seconds.
				Calendar c = Calendar.getInstance(); // 当日日付
				// A new formatter is created per click on the worker thread, so no
				// SimpleDateFormat instance is shared between threads.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.getDefault());
				String currentDateTime = sdf.format(c.getTime());

				// Param
				StringBuffer reqParam = new StringBuffer();
				reqParam.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				reqParam.append("<SPML>");
				reqParam.append("<SNSTYPE>").append("Twitter").append("</SNSTYPE>");
				// The CONTENTS text is the fixed test prefix followed by the formatted time. The
				// date and time pattern produces only digits, slashes, spaces and colons, so
				// nothing in it needs XML escaping.
				reqParam.append("<CONTENTS>").append("【投稿テスト】" + currentDateTime).append("</CONTENTS>");
				reqParam.append("</SPML>");

				// 【NL-12】SNSへの投稿依頼（Twitter）
				String spmlResp = CallLauncher.getInstance().reqSubmitSNSDataFromNavi(DebugNaviLauncherActivity.this, reqParam.toString());

				// Set Text
				Message msg = new Message();
				msg.obj = spmlResp;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 【NL-12】SNSへの投稿依頼（Facebook）
	 */
	private void buttonNL12_FB_OnClick(View v) {
		// Set Text
		mTextView.setText("");

		// 【NL-12】SNSへの投稿依頼（Facebook）
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Identical to the Twitter post except for the SNSTYPE value; both go through the
				// same reqSubmitSNSDataFromNavi call, which receives neither the handler nor a
				// builder.
				Calendar c = Calendar.getInstance(); // 当日日付
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.getDefault());
				String currentDateTime = sdf.format(c.getTime());

				// Param
				StringBuffer reqParam = new StringBuffer();
				reqParam.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
				reqParam.append("<SPML>");
				reqParam.append("<SNSTYPE>").append("Facebook").append("</SNSTYPE>");
				reqParam.append("<CONTENTS>").append("【投稿テスト】" + currentDateTime).append("</CONTENTS>");
				reqParam.append("</SPML>");

				// 【NL-12】SNSへの投稿依頼（Facebook）
				String spmlResp = CallLauncher.getInstance().reqSubmitSNSDataFromNavi(DebugNaviLauncherActivity.this, reqParam.toString());

				// Set Text
				Message msg = new Message();
				// Posted back through the shared handler, like every threaded request on this
				// screen.
				msg.obj = spmlResp;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 【NL-13】Gメモリデータ登録依頼
	 */
	private void buttonNL13_OnClick(View v) {
		// Set Text
		mTextView.setText("");
	}
}
