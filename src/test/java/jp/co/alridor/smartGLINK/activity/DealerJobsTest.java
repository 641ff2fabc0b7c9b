/*
 * Drives the dealer functions (my dealer's shop, D-mail and maintenance reservation, and dealer
 * search) end to end under Robolectric, acting as a user does. Each test gets a freshly started
 * centre and an AppHost already signed in on the menu, then taps rows by their action, buttons by
 * id and dialog buttons, and checks what the screens show. Waits go through host.runUntil, which
 * returns false on timeout, so each wait is wrapped in assertTrue. The expected texts (the shop
 * name and address, one unread mail, 東京都 with two shops) depend on what the centre serves.
 */
package jp.co.alridor.smartGLINK.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ListAdapter;

import jp.co.alridor.center.CenterStub;
import jp.co.alridor.smartGLINK.AppHost;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormView;

/** My dealer (shop, D-mail, maintenance reservation) and dealer search. */
@RunWith(RobolectricTestRunner.class)
public class DealerJobsTest {

	/**
	 * Started before each test and stopped after it, so each test begins with the centre's initial
	 * data, one unread mail among it.
	 */
	private CenterStub center;
	/**
	 * Built by AppHost.signIn, so every test starts with MenuListActivity in front.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// The centre must serve before signIn, which logs in against it and throws
		// IllegalStateException when no menu comes within 30 s.
		center = CenterStub.start();
		host = AppHost.signIn(System.out);
	}

	@After
	public void tearDown() {
		// @After also runs when a test fails, so the centre is stopped in every case.
		center.stop();
	}

	@Test
	public void dealerHomeShowsTheShopAndUnreadMails() {
		openMyDealer();
		assertTrue(texts().contains("テスト販売 本店"));
		// The unread count is matched against the app's own formatted resource with "1", so any
		// wording change in the string still matches.
		assertTrue(texts().contains(host.app().getString(R.string.form_msg_unread_d_mail_count, "1")));
	}

	@Test
	public void shopInfoShowsTheShopAndCallsIt() {
		openMyDealer();
		host.tapRowFor("mydeal-shopinfo");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerShopInfoActivit.class)));
		assertTrue(texts().contains("0312340001"));
		assertTrue(texts().contains("東京都千代田区丸の内1-1"));

		host.tapRowFor("mydeal-shopmap");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerShopMapActivity.class)));
		// After onBackPressed finishes the map, the host's next step removes it and resumes the
		// shop info below, which the wait then sees in front.
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerShopInfoActivit.class)));

		// Clears the intents the host has not yet taken, so the next read returns the call intent;
		// reading it here consumes it before any host step could.
		shadowOf(host.app()).clearNextStartedActivities();
		host.tapRowFor("dial");
		Intent call = shadowOf(host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0312340001", call.getDataString());
	}


	@Test
	public void receivedMailIsReadAndAnsweredAndTheAnswerIsInTheSentList() {
		openMyDealer();
		host.tapRowFor("mydeal-receive_mail-list");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class) && texts().contains("点検のご案内")));
		host.tapRowFor("mydeal-receive_mail-detail");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailDetailActivity.class) && texts().contains("次回点検の時期")));

		host.current().findViewById(R.id.ButtonReply).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerNewMailActivity.class)));
		// The reply screen fills the subject from the received mail with a "Re:" prefix.
		assertEquals("Re:点検のご案内", ((EditText) host.current().findViewById(R.id.EditTextSubject)).getText().toString());
		((EditText) host.current().findViewById(R.id.EditTextBody)).setText("土曜日にお願いします。");
		host.current().findViewById(R.id.ButtonSend).performClick();
		// dialogSays looks only at the latest dialog that is still showing.
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.form_msg_transmission_complete))));
		// Closes the completion dialog; its handler closes the list and detail screens as well.
		ok();

		// 返信すると一覧・詳細も閉じてトップへ戻り、既読になった件数が表示される
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerTopActivity.class)
				&& texts().contains(host.app().getString(R.string.form_msg_unread_d_mail_count, "0"))));
		host.tapRowFor("mydeal-send_mail-list");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class) && texts().contains("Re:点検のご案内")));
	}

	@Test
	public void newMailChecksSubjectAndBodyBeforeSending() {
		openMyDealer();
		host.tapRowFor("mydeal-new_mail");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerNewMailActivity.class)));
		assertTrue(texts().contains("テスト販売 本店"));
		EditText subject = (EditText) host.current().findViewById(R.id.EditTextSubject);
		EditText body = (EditText) host.current().findViewById(R.id.EditTextBody);

		body.setText("本文");
		host.current().findViewById(R.id.ButtonSend).performClick();
		// The error dialog is expected within 2 s; the subject is still empty here while the body
		// is set.
		assertTrue(host.runUntil(2000, () -> host.dialogSays(host.app().getString(R.string.form_msg_mail_title_input_error))));
		ok();

		// Forty-three NUL characters each become 件, three bytes each in UTF-8: 43 × 3.
		subject.setText(new String(new char[43]).replace("\0", "件")); // 129 バイト
		host.current().findViewById(R.id.ButtonSend).performClick();
		assertTrue(host.runUntil(2000, () -> host.dialogSays(host.app().getString(R.string.form_msg_mail_title_length_error))));
		ok();

		subject.setText("タイヤ交換");
		// 334 characters of three UTF-8 bytes each: 334 × 3.
		body.setText(new String(new char[334]).replace("\0", "本")); // 1002 バイト
		host.current().findViewById(R.id.ButtonSend).performClick();
		assertTrue(host.runUntil(2000, () -> host.dialogSays(host.app().getString(R.string.form_msg_mail_body_length_error))));
		ok();

		// The subject keeps タイヤ交換 from before, so only the body changes for the valid send.
		body.setText("見積もりをお願いします。");
		host.current().findViewById(R.id.ButtonSend).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.form_msg_transmission_complete))));
	}

	@Test
	public void onlyOpenedMailsCanBeDeleted() {
		openMyDealer();
		host.tapRowFor("mydeal-receive_mail-list");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class) && texts().contains("点検のご案内")));
		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailEditActivity.class)));
		// Selects the first mail, which has not been opened yet, so Delete answers that nothing is
		// selected.
		tapFirstRow();
		host.current().findViewById(R.id.ButtonDelete).performClick();
		assertTrue(host.runUntil(2000, () -> host.dialogSays(host.app().getString(R.string.dlg_msg_error_not_selected))));
		ok();
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class)));

		// 開封すると削除できる
		host.tapRowFor("mydeal-receive_mail-detail");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailDetailActivity.class) && texts().contains("次回点検の時期")));
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class)));
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerTopActivity.class)));
		host.tapRowFor("mydeal-receive_mail-list");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class) && texts().contains("点検のご案内")));
		host.current().findViewById(R.id.ButtonEdit).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailEditActivity.class)));
		tapFirstRow();
		host.current().findViewById(R.id.ButtonDelete).performClick();
		assertTrue(host.runUntil(10000, () -> host.dialogSays(host.app().getString(R.string.form_msg_d_mail_deleted))));
		ok();
		// After the delete the list reloads without the mail.
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMailListActivity.class) && !texts().contains("点検のご案内")));
	}

	@Test
	public void maintenanceReservationGoesThroughLoginCheckConfirmAndSuccess() {
		openMyDealer();
		host.tapRowFor("login-check");
		assertTrue(host.runUntil(10000, () -> host.on(LoginCheckActivity.class)));
		((EditText) host.current().findViewById(R.id.EditTextPassword)).setText(CenterStub.PASSWORD);
		host.current().findViewById(R.id.ButtonLogin).performClick();
		// The password check goes to the centre before the input screen opens, hence the 30 s
		// wait.
		assertTrue(host.runUntil(30000, () -> host.on(MyDealerMaintenaceInputActivity.class)));

		host.run(500);
		host.current().findViewById(R.id.ButtonNext).performClick();
		assertTrue(host.runUntil(2000, () -> host.dialogSays(host.app().getString(R.string.form_msg_check_the_kind_of_maintenance))));
		ok();

		((Spinner) host.current().findViewById(R.id.SpinnerKindOfCheck)).setSelection(1);
		// 5番目の連絡方法は携帯電話の12:00～18:00を送る
		((Spinner) host.current().findViewById(R.id.SpinnerConnectionMethod)).setSelection(4);
		host.current().findViewById(R.id.ButtonNext).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMaintenaceConfirmActivity.class)));
		// The confirm screen shows the chosen kind and the fifth contact method as texts.
		assertTrue(texts().contains("試験") && texts().contains("携帯電話（12:00～18:00）"));
		host.current().findViewById(R.id.ButtonReservation).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerMaintenaceRequestSuccessActivity.class)));
		assertTrue(texts().contains(host.app().getString(R.string.form_btn_return_to_my_dealer)));
		// 戻ると予約の画面 (成功・確認・入力) がまとめて閉じる
		host.current().findViewById(R.id.ButtonReturn).performClick();
		// The three reservation screens close together, leaving the login check in front.
		assertTrue(host.runUntil(10000, () -> !host.on(MyDealerMaintenaceRequestSuccessActivity.class)
				&& !host.on(MyDealerMaintenaceConfirmActivity.class) && !host.on(MyDealerMaintenaceInputActivity.class)));
		// 残ったログイン確認を閉じてマイディーラーへ戻ると、店舗情報は地図から戻っても開いたまま
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerTopActivity.class)));
		host.tapRowFor("mydeal-shopinfo");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerShopInfoActivit.class)));
		host.tapRowFor("mydeal-shopmap");
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerShopMapActivity.class)));
		host.current().onBackPressed();
		assertTrue(host.runUntil(10000, () -> host.on(MyDealerShopInfoActivit.class)));
	}

	@Test
	public void dealerSearchByRegionShowsTheShopDetail() {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_dealer);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_dsearch).performClick();
		assertTrue(host.runUntil(10000, () -> host.on(DlrSearchTopActivity.class)));
		// Builds the row's view from the adapter and passes the position as both position and id.
		clickListRow(R.id.list_view, 1);
		assertTrue(host.runUntil(10000, () -> host.on(DlrSearchAreaActivity.class)));
		clickListRow(R.id.list_view, 2); // 関東
		assertTrue(host.runUntil(10000, () -> host.on(DlrSearchPlaceActivity.class)));
		ExpandableListView places = (ExpandableListView) host.current().findViewById(R.id.ExpandableListView);
		// Waits until the places are loaded and group 5 has two children before expanding it.
		assertTrue(host.runUntil(10000, () -> places.getExpandableListAdapter() != null
				&& places.getExpandableListAdapter().getChildrenCount(5) == 2)); // 東京都
		places.expandGroup(5);
		host.run(200);
		// Flat position 6: groups 0 to 4 are collapsed at positions 0 to 4, group 5's header is 5,
		// so 6 is its first child.
		places.performItemClick(null, 6, 0);
		assertTrue(host.runUntil(10000, () -> host.on(DlrSearchDetailActivity.class)));
		assertTrue(texts().contains("テスト販売 本店"));
		assertTrue(texts().contains("東京都千代田区丸の内1-1"));
	}

	// ---------------------------------------------------------------- helpers

	private void ok() {
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper 200 ms so the button's handler and any screen it opens or closes take
		// effect before the next check.
		host.run(200);
	}

	/**
	 * Only for plain ListViews; form lists are tapped through host.tapRowFor.
	 */
	private void clickListRow(int listId, int position) {
		ListView list = (ListView) host.current().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private void tapFirstRow() {
		// Taps row 0 as the user does, which selects it on the edit screen.
		FormView list = (FormView) host.current().findViewById(R.id.formBody);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	private void openMyDealer() {
		((MenuListActivity) host.current()).menuListSelect(R.drawable.lx_menu_category_dealer);
		assertTrue(host.runUntil(10000, () -> host.on(MenuSubListActivity.class)));
		host.current().findViewById(R.drawable.lx_menu_detail_mydealer).performClick();
		// Waiting for five rows ensures the form is loaded before a row is tapped by its action.
		assertTrue(host.runUntil(20000, () -> host.on(MyDealerTopActivity.class) && rows().getCount() == 5));
	}

	private String texts() {
		// Runs the looper 200 ms first, so every call also advances the app while a runUntil
		// condition is polled.
		host.run(200);
		// The list's toString joins its items as "[a, b]", so contains matches a substring of any
		// item, not only a whole text.
		return AppHost.texts(host.current().getWindow().getDecorView()).toString();
	}

	private ListAdapter rows() {
		// The adapter of the form list, read fresh from the screen in front on each call.
		return ((FormView) host.current().findViewById(R.id.formBody)).getAdapter();
	}

}
