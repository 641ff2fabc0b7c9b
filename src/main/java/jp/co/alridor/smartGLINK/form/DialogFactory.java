/*
 * Builds and shows modal dialogs, short toast messages and a network-wait dialog on behalf of an
 * activity. The public show overloads turn string resource ids or plain strings into a title and
 * message text. They then let prepare choose the title, icon and buttons from the DialogType, and
 * show the result at 85% of the screen width. Button presses, cancels and checkbox changes go back
 * to the caller's Handler as Message codes, and every dismissal calls
 * BaseFormActivity.removeProcessing. A single static toast and a single static progress dialog are
 * shared by all callers; the progress dialog is always driven through a static Handler queue, so
 * start and stop requests run in the order they were posted. getErrMeg converts a numeric
 * result-code string into the string resource id of its error message.
 */
package jp.co.alridor.smartGLINK.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.BaseFormActivity;
import jp.co.alridor.smartGLINK.util.Log4z;

/**
 * Every member is static, so callers use the class directly and all of them share the toast and
 * progress-dialog fields.
 */
public class DialogFactory {
	/**
	 * ダイアログの種類
	 */
	public static enum DialogType {
		/** OKのみ */
		INFORMATION,
		/** OKのみ（警告） */
		ERROR,
		/** YES、NO */
		CONFIRMATION,
		/** 「はい」、「いいえ」 */
		CONFIRMATION2,		
		/** 「はい」のみ */
		CONFIRMATION3,		
		/** YES、終了 */
		TERMINATE,
		/** HELP、NO */
		FIRST_USE,
		/** 購入、閉じる(チェックボックス付き) */
		GUIDE,
		/** 開始、戻る */
		ROUTE,
		/** 確認(おしらせ) */
		ANNOUNCEMENT_INFO,
		/** 確認(おしらせ期限切れ) */
		ANNOUNCEMENT_EXPIRATION,
		/** HELP、閉じる(チェックボックス付き) */
		HELP_GUIDE,
		/** 同意する（はい）、同意しない（いいえ）　*/
		AGREE
		
	}

	/** メッセージがクリックされた */
	public static final int DIALOG_OK              = 1;
	/** メッセージがキャンセルされた */
	public static final int DIALOG_CANCEL          = 0;
	/** ガイドダイヤログのチェックボックスが変更された */
	public static final int CHECK_CHANGED          = -1;
	
	/**
	 * Each MSG_ constant is only an alias for a string resource id, meant to be passed as a msgid
	 * to show or as msgId to showSimple; the value is whatever id the resource compiler assigned.
	 */
	public static final int MSG_REGIST_OPS_SETUP_COMPLETE = R.string.dlg_msg_register_completed_lx;
	
	public static final int MSG_DIFFERENCE_WAS_FOUND       = R.string.dlg_msg_error_difference_was_found;
	public static final int MSG_NOT_UPDATED                = R.string.dlg_msg_error_not_updated;
	public static final int MSG_APP_CANNOT_FINISH          = R.string.dlg_msg_app_cannot_finish;
	public static final int MSG_APP_FINISH                 = R.string.dlg_msg_app_finish;	
	
	public static final int MSG_MISS_PW_INPUT                = R.string.form_msg_mistake_input_password;
	public static final int MSG_DATE_IS_OUT_OF_RANGE         = R.string.form_msg_date_is_out_of_range;
	public static final int MSG_BIRTHDAY_IS_OUT_OF_RANGE     = R.string.form_msg_birthday_is_out_of_range;
	
	public static final int MSG_CALL_EMERGENCY             = R.string.dlg_msg_call_emergency;
	public static final int MSG_NO_ITEM_SELECTED           = R.string.dlg_msg_error_no_item_selected;
	public static final int MSG_ERROR_INFO_MYCAR           = R.string.dlg_msg_error_info_car;
	/**
	 * This resource is also the fallback that getErrMeg returns for unknown or unparsable codes.
	 */
	public static final int MSG_SYSTEM_ERROR               = R.string.dlg_msg_error_default;
	public static final int MSG_CONNECTION_FAILED          = R.string.dlg_msg_error_connection_failed;
	public static final int MSG_WRONG_ID                   = R.string.dlg_msg_error_wrong_id;
	public static final int MSG_WRONG_ID_2                 = R.string.dlg_msg_error_wrong_id_2;
	public static final int MSG_WRONG_PIN                  = R.string.dlg_msg_error_wrong_pin;
	public static final int MSG_WRONG_NAME                 = R.string.dlg_msg_error_wrong_name;
	public static final int MSG_WRONG_NAME_FORMAT          = R.string.dlg_msg_error_wrong_name_format;
	public static final int MSG_NOT_SELECTED               = R.string.dlg_msg_error_not_selected;
	public static final int MSG_WRONG_INPUT                = R.string.dlg_msg_error_wrong_input;
	public static final int MSG_BLUETOOTH_NOT_AVAILABLE    = R.string.dlg_msg_bluetooth_not_available;
	public static final int MSG_BLUETOOTH_PAIR_ERROR               = R.string.dlg_msg_bluetooth_paired_device_notfound;
	public static final int MSG_BLUETOOTH_SEND_ERROR               = R.string.dlg_msg_bluetooth_send_error;	
	public static final int MSG_ACCOUNT_LOCKED             = R.string.dlg_msg_error_account_locked;
	public static final int MSG_ACTIVATE_REQUIRED          = R.string.dlg_msg_activate_required;
	public static final int MSG_REGISTER_COMPLETED         = R.string.dlg_msg_register_completed;
	/**
	 * This resource is the same message that getErrMeg returns for code 111002.
	 */
	public static final int MSG_ENGINE_START_NOTICE_CHECK_ERROR = R.string.dlg_msg_error_result_code_1VV002;
	public static final int MSG_REMOTE_RESULT_CHECK_FAILED = R.string.dlg_msg_error_result_code_1VV004;
	/**
	 * These four and the three after them use the same resources that getErrMeg returns for codes
	 * 111011 to 111017 and 111019.
	 */
	public static final int MSG_REQUEST_STATUS_REQUEST      = R.string.dlg_msg_error_result_code_1VV011;
	public static final int MSG_REQUEST_STATUS_PROCESSING   = R.string.dlg_msg_error_result_code_1VV012;
	public static final int MSG_REQUEST_STATUS_CANCEL       = R.string.dlg_msg_error_result_code_1VV013;
	public static final int MSG_REQUEST_STATUS_FINISH_PROCESSING = R.string.dlg_msg_error_result_code_1VV014;
	public static final int MSG_REQUEST_CANCEL_STATUS_PROCESSING      = R.string.dlg_msg_error_result_code_1VV015;
	public static final int MSG_REQUEST_CANCEL_STATUS_CANCEL          = R.string.dlg_msg_error_result_code_1VV016;
	public static final int MSG_REQUEST_CANCEL_STATUS_FINISH_PROCESSING = R.string.dlg_msg_error_result_code_1VV017;
	public static final int MSG_REQUEST_STATUS_INCORRECT    = R.string.dlg_msg_error_result_code_1VV019;
	public static final int MSG_TEMPORARY_STOP_FILED_NOT_INPUT_SUPPORT_ADDRESS      = R.string.dlg_msg_temporary_stop_filed_not_input_support_address;	
	public static final int MSG_TEMPORARY_STOP_FILED_IN_EXECUTING  = R.string.dlg_msg_temporary_stop_filed_in_executing;
	public static final int MSG_NO_INFO_REMOTE_OPERATION = R.string.dlg_msg_no_info_remote_operation;
	public static final int MSG_ID_DUPLICATED            = R.string.dlg_msg_error_id_duplicated;
	public static final int MSG_MAIL_ADDRESS_DUPLICATED   = R.string.dlg_msg_error_mail_address_duplicated;
	public static final int MSG_HELPNET_DUPLICATED         = R.string.dlg_msg_error_helpnet_duplicated;
	public static final int MSG_DELETE_SELECTED_G_MEMORIES_COMPLETED = R.string.dlg_msg_delete_selected_g_memories_completed;
	public static final int MSG_INPUT_THE_NAME_IN_FULL_WIDTH = R.string.form_msg_input_the_name_in_full_width;
	public static final int MSG_TEMPORARY_STOP_COMPLETED = R.string.dlg_msg_temporary_stop_completed;
	public static final int MSG_TEL_NUM_REGISTRATION_AGREE = R.string.dlg_msg_tel_num_registration_agree;	
	
	public static final int MSG_ROUTE_END = R.string.dlg_msg_route_end;
	public static final int MSG_ROUTE_RECALC = R.string.dlg_msg_route_recalc;
	
	public static final int MSG_CANNOT_CHANGE              = R.string.form_msg_cannot_change;
	
	public static final int MSG_SPOT_NOT_FOUND				= R.string.dlg_msg_spot_not_found;
	
	public static final int MSG_LIMIT_OVER					= R.string.dlg_msg_error_limit_over;
	
	public static final int MSG_FIRST_TIME_USER = R.string.dlg_msg_first_time_use;

	public static final int MSG_VOICE_RECOGNITION_ERROR = R.string.dlg_msg_voice_recognition_error1;
	
	public static final int MSG_TESTCALL_NOT_COMPLETED = R.string.dlg_msg_error_testcall_not_completed;
	
	/**
	 * This resource is the same message that getErrMeg returns for code 211011.
	 */
	public static final int MSG_REMOTE_DATA_MISMATCH_ERROR = R.string.dlg_msg_error_result_code_2VV011;
	public static final int MSG_REMOTE_NOW_OPERATION = R.string.dlg_msg_error_result_code_1VV005;
	public static final int MSG_REMOTE_NOW_CANCEL_OPERATION = R.string.dlg_msg_error_result_code_1VV006;
	public static final int MSG_REMOTE_NOW_CARFINDER = R.string.dlg_msg_error_result_code_1VV007;
	public static final int MSG_REMOTE_NOW_PURSUIT = R.string.dlg_msg_error_result_code_1VV008;
	public static final int MSG_REMOTE_NOW_REMOTECONTROL_LOCK = R.string.dlg_msg_error_result_code_1VV009;
	public static final int MSG_REMOTE_CANCEL_OPERATION_NOT_FOUND = R.string.dlg_msg_error_result_code_1VV010;
	public static final int MSG_REMOTE_INFO_NOT_FOUND = R.string.dlg_msg_error_result_code_1VV003;
	public static final int MSG_DATA_NOT_FOUND = R.string.dlg_msg_error_result_code_1VV018;
	public static final int MSG_REMOTE_TIMING_OBSTACLE_ERROR = R.string.dlg_msg_error_result_code_2VV010;
	/**
	 * This constant and the next two hold the same resource ids as MSG_REMOTE_NOW_OPERATION,
	 * MSG_REMOTE_NOW_CANCEL_OPERATION and MSG_REMOTE_NOW_CARFINDER, so either name shows identical
	 * text.
	 */
	public static final int MSG_TURN_ON_HAZARD_FILED_REMOTE_NOW_OPERATION = R.string.dlg_msg_error_result_code_1VV005;
	public static final int MSG_TURN_ON_HAZARD_FILED_REMOTE_NOW_CANCEL_OPERATION = R.string.dlg_msg_error_result_code_1VV006;
	public static final int MSG_TURN_ON_HAZARD_FILED_REMOTE_NOW_CARFINDER = R.string.dlg_msg_error_result_code_1VV007;
	public static final int MSG_TURN_ON_HAZARD_FILED_REMOTE_NOW_PURSUIT = R.string.dlg_msg_turn_on_hazard_filed_now_pursuit;	
	public static final int MSG_TURN_ON_HAZARD_COMPLETED = R.string.dlg_msg_turn_on_hazard_completed;
	public static final int MSG_TURN_ON_HAZARD_FILED_REMOTE_ERROR = R.string.dlg_msg_turn_on_hazard_filed_error;

	public static final int MSG_GATHER_PRE_MEMBER = R.string.dlg_msg_gather_pre_member;
	public static final int MSG_TOS_FOR_PRE_MEMBER = R.string.dlg_msg_tos_for_pre_member;
	
	public static final int MSG_ALREADY_REGISTERED			= R.string.dlg_msg_error_already_registered;

	public static final int MSG_NO_ZENRYOKU                   = R.string.dlg_msg_no_zenryoku;

	//重要なお知らせ メッセージ	
	public static final int MSG_OPS_RECEIVED                    = R.string.dlg_msg_ops_received;
	public static final int MSG_NO_OPS_RECEIVES                   = R.string.dlg_msg_no_ops_receives;

	public static final int MSG_REGISTER_SUPPORT_ADDRESS_SUPPORT_ADDRESS_REQUIRED                   = R.string.dlg_msg_register_support_address_support_address_required;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_SUPPORT_ADDRESS_VALID_ERROR                   = R.string.dlg_msg_register_support_address_support_address_valid_error;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_SPARE_SUPPORT_ADDRESS_FIRST_VALID_ERROR                   = R.string.dlg_msg_register_support_address_spare_support_address_first_valid_error;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_SPARE_SUPPORT_ADDRESS_SECOND_VALID_ERROR                   = R.string.dlg_msg_register_support_address_spare_support_address_second_valid_error;
	
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_MOBILE_PHONE_NUMBER_REQUIRED						= R.string.dlg_msg_register_support_address_mobile_phone_number_required;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_LANDLINE_NUMBER_REQUIRED						= R.string.dlg_msg_register_support_address_landline_number_required;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_SPARE_PHONE_NUMBER_STRING_TYPE             = R.string.dlg_msg_register_support_address_spare_phone_number_string_type;

	public static final int MSG_REGISTER_SUPPORT_ADDRESS_MOBILE_PHONE_NUMBER_STRING_TYPE						= R.string.dlg_msg_register_support_address_mobile_phone_number_string_type;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_LANDLINE_NUMBER_STRING_TYPE						= R.string.dlg_msg_register_support_address_landline_number_string_type;
	public static final int MSG_REGISTER_SUPPORT_ADDRESS_COMPLETED                   = R.string.dlg_msg_register_support_address_completed;
	
	public static final int MSG_GET_NEW_VALUE_RESERVE							=R.string.from_msg_under_newest_value_acquisition;
	public static final int MSG_GET_NEW_VALUE_EXECUTE							=R.string.form_msg_under_newest_value_acquisition_execution;
	public static final int MSG_SETTING_MODIFY_RESERVE							=R.string.form_msg_requesting_now;
	public static final int MSG_SETTING_MODIFY_EXECUTE							=R.string.form_msg_under_setting_change_execution;
	public static final int MSG_MENU_GUIDE										=R.string.form_msg_requesting_menu_guide;
	
	public static final int MSG_PROHIBITION_CHARACTER_CHECK							=R.string.form_msg_maintenance_prohibition_char_error;
	public static final int MSG_MAINTENANCE_NAME_REQUIRED							=R.string.form_msg_maintenance_name_required;
	public static final int MSG_MAINTENANCE_NAME_KANA_REQUIRED						=R.string.form_msg_maintenance_name_kana_required;
	public static final int MSG_MAINTENANCE_BIRTHDAY_REQUIRED						=R.string.form_msg_maintenance_birthday_required;
	public static final int MSG_MAINTENANCE_POSTAL_CODE_REQUIRED					=R.string.form_msg_maintenance_postal_code_required;
	public static final int MSG_MAINTENANCE_ADDRESS_REQUIRED						=R.string.form_msg_maintenance_address_required;
	public static final int MSG_MAINTENANCE_EMAIL_REQUIRED							=R.string.form_msg_maintenance_email_required;
	public static final int MSG_MAINTENANCE_NAME_LENGTH_ERROR						=R.string.form_msg_maintenance_name_length_error;
	public static final int MSG_MAINTENANCE_NAME_KANA_LENGTH_ERROR					=R.string.form_msg_maintenance_name_kana_length_error;
	public static final int MSG_MAINTENANCE_NAME_KANA_STRING_TYPE					=R.string.form_msg_maintenance_name_kana_string_type;
	public static final int MSG_MAINTENANCE_PHONE_REQUIRED							=R.string.form_msg_maintenance_phone_required;
	public static final int MSG_MAINTENANCE_PHONE_NUMBER_ERROR						=R.string.form_msg_maintenance_phone_number_error;
	
	public static final int MSG_MAINTENANCE_PHONE_LENGTH_ERROR						=R.string.form_msg_maintenance_phone_length_error;	
	public static final int MSG_MAINTENANCE_POSTAL_HYPHEN_ERROR						=R.string.form_msg_maintenance_postal_hyphen_error;
	public static final int MSG_MAINTENANCE_POSTAL_LENGTH_ERROR						=R.string.form_msg_maintenance_postal_length_error;
	public static final int MSG_MAINTENANCE_POSTAL_NUMBER_ERROR						=R.string.form_msg_maintenance_postal_number_error;
	public static final int MSG_MAINTENANCE_ADDRESS_LENGTH_ERROR					=R.string.form_msg_maintenance_address_length_error;

	
	public static final int MSG_MAINTENANCE_EMAIL_LENGTH_ERROR						=R.string.form_msg_maintenance_email_length_error;
	public static final int MSG_MAINTENANCE_EMAIL_VALID_ERROR						=R.string.form_msg_maintenance_email_valid_error;
	
	public static final int MSG_MAINTENANCE_FAX_LENGTH_ERROR						=R.string.form_msg_maintenance_fax_length_error;
	public static final int MSG_MAINTENANCE_FAX_NUMBER_ERROR						=R.string.form_msg_maintenance_fax_number_error;
	public static final int MSG_MAINTENANCE_REQUESTS_LENGTH_ERROR					=R.string.form_msg_maintenance_requests_length_error;
	public static final int MSG_BEFORE_DELIVERY_CARS = R.string.dlg_msg_before_delivery_cars;
	
	//Dmail
	public static final int MSG_NORECEIVE_DMAIL                    = R.string.form_msg_noreceive_d_mail;
	public static final int MSG_NOSEND_DMAIL                    = R.string.form_msg_nosend_d_mail;
	
	public static final int MSG_DMAIL_SUBJECT_NULL_ERROR              = R.string.form_msg_mail_title_input_error;
	public static final int MSG_DMAIL_SUBJECT_LENGTH_ERROR              = R.string.form_msg_mail_title_length_error;
	public static final int MSG_DMAIL_MESSAGE_NULL_ERROR              = R.string.form_msg_mail_body_input_error;
	public static final int MSG_DMAIL_MESSAGE_LENGTH_ERROR            = R.string.form_msg_mail_body_length_error;
	public static final int MSG_DMAIL_DELETE_COMPLETE                 = R.string.form_msg_d_mail_deleted;
	public static final int MSG_DMAIL_TRANSMISSION_COMPLETE                 = R.string.form_msg_transmission_complete;
	public static final int MSG_DMAIL_TRANSMISSION_ERROR                     = R.string.form_msg_transmission_error;
	
	public static final int MSG_OPTION_PRODUCT_ERROR_VERIFY 							= R.string.dlg_msg_option_product_error_verify;
	public static final int MSG_OPTION_PRODUCT_INFO_PURCHASE_SUCCESS 				= R.string.dlg_msg_option_product_info_purchase_success;
	public static final int MSG_OPTION_PRODUCT_INFO_NO_AVAILABLE 					= R.string.dlg_msg_option_product_info_no_available;
	public static final int MSG_OPTION_PRODUCT_ERROR_PURCHASE 						= R.string.dlg_msg_option_product_error_purchase;
	public static final int MSG_OPTION_PRODUCT_ERROR_GET_LIST						= R.string.dlg_msg_option_product_error_get_list;
	public static final int MSG_OPTION_PRODUCT_INFO_PURCHASE_NOT_AVAILABLE				= R.string.dlg_msg_option_product_info_purchase_not_available;
	public static final int MSG_OPTION_PRODUCT_NEED_PURCHASE = R.string.dlg_msg_option_product_need_purchase;
	public static final int MSG_SYSTEM_ERROR_NOTIFICATION_DIF = R.string.dlg_msg_error_notification_dif;

	//MapServiceError
	public static final int MSG_SIM_NOT_FOUND = R.string.dlg_msg_sim_not_found;
	public static final int MSG_ROUTE_BYWALK_ERROR = R.string.dlg_msg_route_bywalk_error;
	
	//Location Service
	public static final int MSG_LOCATION_DISABLED = R.string.dlg_msg_location_disabled;
	public static final int MSG_LOCATION_OUT_OF_SERVICE = R.string.dlg_msg_location_out_of_service;
	public static final int MSG_LOCATION_TEMPORARILY_UNAVAILABLE = R.string.dlg_msg_location_temporarily_unavailable;
	public static final int MSG_LOCATION_AVAILABLE = R.string.dlg_msg_location_available;
	
	//Before Search
	public static final int MSG_NO_INPUT = R.string.dlg_msg_error_no_input;
	
	//LX Settings
	public static final int MSG_CHECK_THE_KIND_OF_MAINTENANCE = R.string.form_msg_check_the_kind_of_maintenance;
	public static final int MSG_SPECIFY_TWO_DAYS_OF_CHOICE = R.string.form_msg_specify_two_days_of_choice;
	
	//Navi Contract Status
	public static final int MSG_NAVI_NEVER_PURCHASED = R.string.dlg_msg_navi_never_purchased;
	public static final int MSG_NAVI_RUN = R.string.dlg_msg_navi_run;
	public static final int MSG_NAVI_RUN_TRIAL = R.string.dlg_msg_navi_run_trial;
	public static final int MSG_CONFIRM_BEGIN_TRIAL = R.string.dlg_msg_confirm_begin_trial;
	public static final int MSG_NAVICON_NOT_INSTALLED = R.string.dlg_message_not_installed_navicon;
	
	//Transition to Browser
	public static final int MSG_RUN_BROWSER = R.string.dlg_msg_run_browser;
	
	//Call Sub-APP
	public static final int MSG_G_MY_NOT_FOUND = R.string.dlg_msg_g_my_not_found;
	
	//SNS
	public static final int MSG_NO_INFORMATION_REQUIRED_FOR_CONNECTION = R.string.form_msg_no_information_required_for_connection;
	public static final int MSG_SETTING_SNS_CONF_LOGOUT = R.string.dlg_msg_settings_sns_conf_logout;

	
	/**
	 * Holds the most recent toast so showSimple can cancel it before making a new one; at most one
	 * toast from this class is pending at a time.
	 */
	private static Toast toast = null;

	public static void show(Activity activity, DialogType type,
			int id) {
		// No title id and no prefix; with this overload the handler is null, so button presses and
		// cancels are not reported to anyone.
		show(activity, type, 0, id, 0, null, null);
	}

	/**
	 * msgid2 lands in the msgidpre slot, so its text is placed before msgid's text. For example,
	 * msgid "failed." and msgid2 "Upload " produce "Upload failed.".
	 */
	public static void show(Activity activity, DialogType type,
			int msgid, int msgid2) {
		show(activity, type, 0, msgid, msgid2, null, null);
	}

	public static void show(Activity activity, DialogType type,
			int id, Handler handler) {
		// Same as the id-only form but reports clicks and cancels to handler.
		show(activity, type, 0, id, 0, handler, null);
	}
	
	public static void show(Activity activity, DialogType type,
			int id, Handler handler, String msgpost) {
		// msgpost is substituted into the message with String.format, so the resource text for id
		// must contain a placeholder such as %s for it to appear.
		show(activity, type, 0, id, 0, handler, msgpost);
	}
	
	public static void show(Activity activity, DialogType type,
			int id, String msgpost) {
		// No handler, so the dialog closes without notifying the caller.
		show(activity, type, 0, id, 0, null, msgpost);
		
	}

	/**
	 * Title is "", so for types whose case sets a title, the fixed type title is used. A null msg
	 * with no msgpost is shown as an empty message.
	 */
	public static void show(Activity activity, DialogType type,
			String msg, Handler handler) {
		show(activity, type, 0, 0, 0, "", msg, handler, null);
		
	}

	public static void show(Activity activity, DialogType type,
			String title, String msg, Handler handler) {
		// For every type except ANNOUNCEMENT_INFO, prepare sets its own fixed title or none, so
		// the title string only shows up in the announcement layout.
		show(activity, type, 0, 0, 0,
				title, msg, handler, null);
	}
	
	/**
	 * ダイアログ表示
	 * 
	 * @param activity
	 *            表示を依頼したアクティビティ
	 * @param type
	 *            このダイアログの種類
	 * @param titleid
	 *            タイトルのリソースID( 0 : タイトルなし)
	 * @param msgid
	 *            メッセージのリソースID( 0 : メッセージなし)
	 * @param msgidpre
	 *            文頭部分のメッセージのリソースID( 0 : なし)
	 * @param handler
	 *            メッセージ選択時のイベントハンドラ
	 * @param msgpost
	 *            メッセージのフォーマットに埋め込む文字列
	 */
	public static void show(Activity activity, DialogType type,
			int titleid, int msgid, int msgidpre, Handler handler,
			String msgpost) {
		// Passing "" for both strings means that when titleid or msgid is 0 the resulting text is
		// empty rather than null.
		show(activity, type, titleid, msgid, msgidpre, "", "", handler, msgpost);
	}
	
	/**
	 * Core display path for the string-capable overloads: it resolves text, builds the listeners,
	 * asks prepare for the dialog and shows it only if the activity window is active.
	 */
	public static void show(Activity activity, DialogType type,
			int titleid, int msgid, int msgidpre, 
			String title, String msg, Handler handler, String msgpost) {
		// A null activity returns before anything is built, so the handler receives no message at
		// all.
		if (activity == null) {
			return;
		}

		// Index 0 is wired to the positive button and index 1 to the negative button by prepare,
		// so the order here matters.
		DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[2];
		/** 選択肢クリック時の動作 */
		listeners[0] = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					AlertDialog adialog = (AlertDialog) dialog;
					// prepare never adds list items, so getListView is null here and a button
					// press sends DIALOG_OK with the dialog as obj. The which+1 branch would map
					// list position p to what p+1, where position 0 gives the same value as
					// DIALOG_OK.
					if(adialog.getListView() == null || adialog.getListView().getCount() <= 0) {
						handler.sendMessage(Message.obtain(handler, DIALOG_OK, dialog));
					}else {
						handler.sendMessage(Message.obtain(handler, which + 1, dialog));
					}
				}
			}
		};
	    /** 選択肢閉じる動作 */
		listeners[1] = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The negative button cancels instead of dismissing, which triggers the
				// OnCancelListener below and sends DIALOG_CANCEL; cancel also dismisses, so the
				// dismiss listener still runs.
				dialog.cancel();
			}
		};

		/** キャンセル時の動作 */
		DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
			// Runs both for the negative button and for the back key, because prepare registers
			// this listener and leaves the dialog cancelable; what is DIALOG_CANCEL with no obj.
			public void onCancel(DialogInterface dialog) {
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL));
				}
			}
		};

		/** ダイアログクローズの動作 */
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			// Fires once for every close path, whether OK, negative button or back key.
			public void onDismiss(DialogInterface dialog) {
				// 表示カウンター削除
				BaseFormActivity.removeProcessing();
			}
		};

		
	    /** チェックボックスチェック状態変化時の動作 */
		CompoundButton.OnCheckedChangeListener chkListener = null;
		// Only GUIDE and HELP_GUIDE inflate the checkbox layout, so other types leave chkListener
		// null. Each toggle sends what CHECK_CHANGED (-1) with a Boolean isChecked as obj,
		// separate from the final OK or cancel message.
		if(type.equals(DialogType.GUIDE) || type.equals(DialogType.HELP_GUIDE)){
			chkListener = new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (handler != null) {
						handler.sendMessage(Message.obtain(handler, CHECK_CHANGED, isChecked));
					}
				}
			};
		}

		String title2 = title;
		// A nonzero resource id takes precedence over the title string passed in.
		if(titleid!=0){
			title2 = activity.getString(titleid);
		}
		String msg2 = msg;
		// Same precedence for the message: when msgid is nonzero, msg is ignored.
		if(msgid!=0){
			msg2 = activity.getString(msgid);
		}
		
		// Formatting runs on the message alone, before the prefix is added. For example, "Retry in
		// %s" with msgpost "5" becomes "Retry in 5". msg2 must be non-null whenever msgpost is
		// given, and any literal percent sign in it is read as a format specifier.
		if (msgpost!=null) {
			msg2 = String.format(msg2, msgpost);
		}
		
		// The prefix is appended after formatting, so a percent sign in the prefix text is shown
		// literally.
		String msgpre = "";
		if(msgidpre!=0){
			msgpre = activity.getString(msgidpre);
		}
		
		// When msg2 is null, only the prefix (possibly "") becomes the message, so no "null" text
		// appears.
		AlertDialog dialog = prepare(activity, type, title2, msg2 == null ? msgpre : msgpre+msg2,
				listeners, listener,chkListener);
		
		// prepare returns null only from its default branch; in that case nothing is shown and no
		// listener is attached.
		if(dialog == null) return;		
		
		// prepare has no parameter for a dismiss listener, so it is attached here after the dialog
		// is created.
		dialog.setOnDismissListener(dismissListener);
		

		// If the window is not active, the dialog is built but never shown, so neither the dismiss
		// listener nor removeProcessing runs for it.
		if (activity.getWindow().isActive()) {
			try {
				dialog.show();
				
				// ダイアログ幅を画面幅の85%にする
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				// On a 1080-pixel-wide screen, 1080 * 0.85 = 918.0, and the cast truncates it to
				// 918 pixels; a 720-pixel screen gives 612.
				int width = dm.widthPixels;
				double sw = width*0.85;
				int dw = (int)sw;
				
				WindowManager.LayoutParams dsp = dialog.getWindow().getAttributes();
				
				// The width is logged before and after the change.
				Log4z.info("@@@ DialogWidth="+ dsp.width);
				dsp.width = dw;
				Log4z.info("@@@ DialogWidth="+ dsp.width);
				dialog.getWindow().setAttributes(dsp);
				
			} catch (WindowManager.BadTokenException e) {
				// Thrown by show when the activity's window token is no longer valid, for example
				// while the activity is finishing; it is logged and swallowed, so the caller gets
				// no callback.
				Log4z.fatal(e, "### DialogFactory.show");
	
			}
		}
	}
	
	public static void show(Activity activity, DialogType type,
			int id, boolean cancel, Handler handler) {
		// Routed to the int-only variant, which has no plain-string inputs; id becomes msgid, and
		// titleid, msgid2 and msgid3 are 0.
		show(activity, type, 0, id, 0, 0, handler, cancel, null);
	}
	
	public static void show(Activity activity, DialogType type,
			int id, int id2, boolean cancel, Handler handler) {
		// id2 becomes msgid2, whose text is appended after id's text (not placed before it, as in
		// the four-argument int overload).
		show(activity, type, 0, id, id2, 0, handler, cancel, null);
	}
	
	public static void show(Activity activity, DialogType type,
			int id, int id2, boolean cancel, Handler handler, String msgpost) {
		// Because msgid2 is appended before formatting, the placeholder for msgpost may sit in
		// either id's text.
		show(activity, type, 0, id, id2, 0, handler, cancel, msgpost);
	}

	/**
	 * メッセージを画面に表示する
	 * 
	 * @param activity
	 *            表示を依頼したアクティビティ
	 * @param type
	 *            ダイアログタイプ
	 * @param titleid
	 *            タイトルのリソースID(空の場合にはタイトルなし)
	 * @param msgid
	 *            メッセージのリソースID(空の場合にはメッセージなし) 
	 * @param msgid2 文末部分のメッセージ用ID 
	 * @param msgid3 文頭部分のメッセージ用ID
	 * @param handler
	 *            イベントハンドラ
	 * @param msgpost
	 *            メッセージのフォーマットに埋め込む文字列
	 */
	public static void show(Activity activity, DialogType type,
			int titleid, int msgid, int msgid2, int msgid3,
			Handler handler, boolean cancel, String msgpost) {

		// Same null-activity guard as the other core variant; nothing is built or reported.
		if(activity == null) return;
		
		
		/** 選択肢クリック時の動作 */
		DialogInterface.OnClickListener yesClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					AlertDialog adialog = (AlertDialog) dialog;
					// Same mapping as in the other variant: without list items, a button press
					// reports DIALOG_OK with the dialog as obj.
					if(adialog.getListView() == null || adialog.getListView().getCount() <= 0) {
						handler.sendMessage(Message.obtain(handler, DIALOG_OK, dialog));
					}else {
						handler.sendMessage(Message.obtain(handler, which + 1, dialog));
					}						
				}
			}
		};
		/** 選択肢閉じる動作 */
		DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling routes the negative button through the OnCancelListener so the
				// handler sees DIALOG_CANCEL.
				dialog.cancel();
			}
		};

		/** キャンセル時の動作 */
		DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, DIALOG_CANCEL));
				}
			}
		};

		/** ダイアログクローズの動作 */
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
			// Runs for every way the dialog closes, keeping the removeProcessing calls in step
			// with dismissals.
			public void onDismiss(DialogInterface dialog) {
				// 表示カウンター削除
				BaseFormActivity.removeProcessing();
			}
		};

		/** 選択肢(OK, キャンセル) */
		DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[] {
				yesClick, cancelClick };

		// This variant starts from "" rather than from caller strings, so a zero id always yields
		// empty text.
		String title = "";
		if (titleid != 0) {
			title = activity.getString(titleid);
		}

		String msg = "";
		if (msgid != 0) {
			msg = activity.getString(msgid);
		}
		
		// The suffix is concatenated before formatting. For example, "Sent %s" plus " items."
		// formatted with "3" gives "Sent 3 items.".
		if (msgid2 != 0) {
			msg += activity.getString(msgid2);
		}
		
		if (msgpost!=null) {
			msg = String.format(msg, msgpost);
		}
		
		// msgid3 supplies text placed before the message, added after formatting, like msgidpre in
		// the other variant.
		String msgpre = "";
		if(msgid3!=0){
			msgpre = activity.getString(msgid3);
		}
		// The six-argument prepare passes a null checkbox listener, so for GUIDE or HELP_GUIDE
		// opened through this path, checkbox toggles are not reported.
		AlertDialog dialog = prepare(activity, type, title, msgpre+msg, listeners,
				listener);

		if(dialog == null) return;		
		
		// Attached after creation for the same reason as in the other variant.
		dialog.setOnDismissListener(dismissListener);

		// Unlike the other core variant, there is no window-active check; an invalid window is
		// handled only by catching BadTokenException below.
		try {

			dialog.show();
			
			// ダイアログ幅を画面幅の85%にする
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// Same 85% width rule, for example 1440 pixels giving 1224.
			int width = dm.widthPixels;
			double sw = width * 0.85;
			int dw = (int) sw;
			
			WindowManager.LayoutParams dsp = dialog.getWindow().getAttributes();
			
			Log4z.info("@@@ DialogWidth="+ dsp.width);
			dsp.width = dw;
			Log4z.info("@@@ DialogWidth="+ dsp.width);
			dialog.getWindow().setAttributes(dsp);
			
		} catch (WindowManager.BadTokenException e) {

			// Logged and swallowed; the dialog was never shown, so no handler message is sent.
			Log4z.fatal(e, "### DialogFactory.show");

		}
	}
	/**
	 * ダイアログを作成する
	 * 
	 * @param activity
	 *            表示を依頼したアクティビティ
	 * @param type
	 *            ダイアログのタイプ
	 * @param title
	 *            タイトル文字列
	 * @param msg
	 *            メッセージ文字列
	 * @param listeners
	 *            選択ダイアログイベントハンドラの配列
	 * @param listener
	 *            キャンセルリスナー
	 */
	private static AlertDialog prepare(Activity activity, DialogType type,
			String title, String msg,
			DialogInterface.OnClickListener[] listeners,
			DialogInterface.OnCancelListener listener) {
		// Convenience form used by the int-only show path; it supplies no checkbox listener.
		return prepare(activity, type, title, msg, listeners, listener, null);
	}
	
	/**
	 * Creates, without showing, an AlertDialog whose title, icon and button labels come from the
	 * type's case. listeners[0] is always the positive button and listeners[1] the negative one.
	 * The title argument is used only by ANNOUNCEMENT_INFO, and null is returned only when the
	 * type has no case. The result cannot be dismissed by touching outside it.
	 */
	private static AlertDialog prepare(Activity activity, DialogType type,
			String title, String msg,
			DialogInterface.OnClickListener[] listeners,
			DialogInterface.OnCancelListener listener,
			CompoundButton.OnCheckedChangeListener chkListener) {

		// Stays true for every handled type; only the default branch clears it.
		boolean flag = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		switch (type) {

		//確認
		case CONFIRMATION3:
			// A single positive button; listeners[1] is unused, so the back key is the only way
			// this dialog reaches DIALOG_CANCEL.
			builder.setTitle(activity.getString(R.string.dlg_title_confirmation));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_common_hai), listeners[0]);
			break;
		//終了
		case TERMINATE:
			builder.setTitle(activity.getString(R.string.dlg_title_information));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_common_yes), listeners[0]);
			// The terminate button is the negative one, so the handler receives it as
			// DIALOG_CANCEL rather than as a distinct code.
			builder.setNegativeButton(activity.getString(R.string.dlg_common_terminate), listeners[1]);
			break;
		//「はい」「いいえ」
		case CONFIRMATION2:
			builder.setTitle(activity.getString(R.string.dlg_title_confirmation));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_common_hai), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_common_iie), listeners[1]);
			break;
		//確認
		case CONFIRMATION:
			builder.setTitle(activity.getString(R.string.dlg_title_confirmation));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_common_yes), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_common_no), listeners[1]);
			break;
			
		//初回利用
		case FIRST_USE:
			builder.setTitle(activity.getString(R.string.dlg_title_information));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_btn_help), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_common_no), listeners[1]);
			
			break;
		//ガイド
		case GUIDE:
			LayoutInflater li=LayoutInflater.from(activity);
			// Inflated with no parent and placed alongside the normal message set below.
			// chkListener is null when called from the six-argument prepare, which leaves the box
			// unobserved.
			View infoView=li.inflate(R.layout.navi_guide_dialog, null);
			CheckBox chkBox = (CheckBox)infoView.findViewById(R.id.chkAlert);
			chkBox.setOnCheckedChangeListener(chkListener);
			
			builder.setView(infoView);
			builder.setTitle(activity.getString(R.string.dlg_title_information));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_btn_buy), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_btn_close), listeners[1]);
			
			break;
			
		//案内を開始します / 戻る	
		case ROUTE:
			// The only type with neither a title nor an icon.
			builder.setMessage(msg);
			builder.setPositiveButton(activity.getString(R.string.dlg_btn_start), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_btn_back), listeners[1]);
			break;
			
		//おしらせ表示用
		case ANNOUNCEMENT_INFO:
			LayoutInflater liAnnouncement=LayoutInflater.from(activity);
			// The message goes into the layout's own TextViews instead of setMessage, and the
			// caller's title is shown inside the layout beneath the fixed announcement title.
			View infoViewAnnouncement=liAnnouncement.inflate(R.layout.announcement_info_dialog, null);
			TextView messageTitle = (TextView)infoViewAnnouncement.findViewById(R.id.title);
			TextView message = (TextView)infoViewAnnouncement.findViewById(R.id.message);

			builder.setView(infoViewAnnouncement);
			builder.setTitle(activity.getString(R.string.dlg_title_announcement));
			messageTitle.setText(title);
			message.setText(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_btn_confirmation), listeners[0]);
			
			break;
			
		//おしらせ期限切れ表示用
		case ANNOUNCEMENT_EXPIRATION:
			// Same title and button as ANNOUNCEMENT_INFO but uses the standard message area, so
			// the caller's title is not shown.
			builder.setTitle(activity.getString(R.string.dlg_title_announcement));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_btn_confirmation), listeners[0]);
			break;
			
		//ヘルプ、閉じる(チェックボックス付き)
		case HELP_GUIDE:
			LayoutInflater liHelpGuide=LayoutInflater.from(activity);
			// Reuses the GUIDE layout and checkbox; it differs from GUIDE only in the positive
			// button label.
			View helpGuideView=liHelpGuide.inflate(R.layout.navi_guide_dialog, null);
			CheckBox chkBoxHelpGuide = (CheckBox)helpGuideView.findViewById(R.id.chkAlert);
			chkBoxHelpGuide.setOnCheckedChangeListener(chkListener);
			
			builder.setView(helpGuideView);
			builder.setTitle(activity.getString(R.string.dlg_title_information));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_btn_help), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_btn_close), listeners[1]);
			break;
			
		case INFORMATION:
			builder.setTitle(activity.getString(R.string.dlg_title_information));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton(activity.getString(R.string.dlg_common_ok), listeners[0]);
			break;
			
		case ERROR:
			// Differs from INFORMATION only in its title and in using the alert icon instead of
			// the info icon.
			builder.setTitle(activity.getString(R.string.dlg_title_error));
			builder.setMessage(msg);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setPositiveButton(activity.getString(R.string.dlg_common_ok), listeners[0]);
			break;

		case AGREE:
			// No icon is set for this type.
			builder.setTitle(activity.getString(R.string.dlg_title_agree_tel));
			builder.setMessage(msg);			
			builder.setPositiveButton(activity.getString(R.string.dlg_agree_yes), listeners[0]);
			builder.setNegativeButton(activity.getString(R.string.dlg_agree_no), listeners[1]);			
			break;
			
		default:
			// All thirteen current DialogType constants have a case, so this branch runs only if a
			// constant is added without one.
			flag = false;
			break;

		}

		// Returns before any cancel listener or create call, so callers must check for null.
		if (!flag)
			return null;

		// Both show paths always pass a non-null listener. The else branch would make the back key
		// ignored, leaving the buttons as the only way to close the dialog.
		if (listener != null)
			builder.setOnCancelListener(listener);
		else
			builder.setCancelable(false);

		AlertDialog dialog = builder.create();
		// Touching outside does nothing, so a dialog closes only through its buttons or, when
		// cancelable, the back key.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/**
	 * 画面最下部にメッセージを画面に表示する
	 * 
	 * @param activity
	 *            表示を依頼したアクティビティ
	 * @param msgId
	 *            メッセージのリソースID(空の場合にはメッセージなし)
	 */
	public static void showSimple(Activity activity, int msgId) {
		// A zero id means "no message", and nothing is cancelled or shown.
		if (msgId == 0) {
			return;
		}

		if (toast != null) {
			// Cancels the earlier toast so a new message replaces it immediately instead of
			// waiting in the toast queue.
			toast.cancel();
		}
		// LENGTH_LONG display duration.
		toast = Toast.makeText(activity, activity.getString(msgId),
				Toast.LENGTH_LONG);
		
		// When the window is inactive, the toast is created and stored but not shown; it will
		// still be cancelled by the next showSimple call.
		if (activity.getWindow().isActive()) toast.show();
	}

	/**
	 * 画面最下部にメッセージを画面に表示する
	 * 
	 * @param activity
	 *            表示を依頼したアクティビティ
	 * @param msg
	 *            表示させるメッセージ
	 */
	public static void showSimple(Activity activity, String msg) {
		// A null or empty string is ignored without touching the current toast.
		if (msg == null || msg.equals("")) {
			return;
		}

		if (toast != null) {
			toast.cancel();
		}
		// Same replace-then-show sequence as the resource-id form.
		toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
		
		if (activity.getWindow().isActive()) toast.show();
	}

	// 通信中を表すプログレスダイアログ表示
	private static AlertDialog progressDialog = null;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that first
	 * initializes this class. what 0 shows the dialog and what 1 hides it, with the Activity as
	 * obj. Other what values are ignored.
	 */
	private static Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showProgress((Activity) msg.obj);
				break;
			case 1:
				hideProgress((Activity) msg.obj);
				break;
			}
		}
	};

	/**
	 * Reached only through progressHandler. A second call before hideProgress replaces the stored
	 * reference, so the next hide dismisses only the newest dialog.
	 */
	private static void showProgress(Activity activity) {
		Resources res = activity.getResources();
        LayoutInflater li=LayoutInflater.from(activity);
        View progressView=li.inflate(R.layout.progress_dialog, null);

		ProgressBar progress = (ProgressBar) progressView.findViewById(R.id.progress);
		TextView  msg = (TextView)progressView.findViewById(R.id.message);
		Button btn = (Button)progressView.findViewById(R.id.progress_cancel);
		// The layout's cancel button is hidden and the builder is non-cancelable, so the back key
		// cannot close this dialog; only stopProgress can.
		btn.setVisibility(View.GONE);

		AlertDialog.Builder  dialogBuilder	= new AlertDialog.Builder ( activity );
		
		dialogBuilder.setView(progressView);
		dialogBuilder.setCancelable( false );
		dialogBuilder.setTitle( res.getString( R.string.dlg_net_waiting_title ) );		
		msg.setText(res.getString( R.string.dlg_net_waiting_msg ) );
		
		// Indeterminate mode shows an endless spinner, since no progress value is ever reported.
		progress.setIndeterminate(true);
		
		progressDialog = dialogBuilder.create();
		progressDialog.setCanceledOnTouchOutside(false);
		
		// ダイアログ表示
		if (activity.getWindow().isActive()) progressDialog.show();
	}

	/**
	 * A showing dialog is dismissed whether or not the window is active, and the reference is
	 * then cleared.
	 */
	private static void hideProgress(Activity activity) {
		// A null reference means nothing was started or it was already hidden, so a stop without a
		// matching start does nothing.
		if (progressDialog != null) {
			// ダイアログが表示されていたら消す
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Cleared even when the dialog was never shown because the window was inactive, so the
			// next start begins fresh.
			progressDialog = null;
		}
	}

	/**
	 * プログレスダイアログ表示
	 * 
	 * @param activity
	 *            表示を依頼したアクティビティ
	 */
	public static void startProgress(Activity activity) {
		// Posts a message instead of calling showProgress directly, so it returns at once. The
		// dialog appears when progressHandler's looper processes the message, in order with any
		// earlier start or stop requests.
		progressHandler.sendMessage(Message.obtain(progressHandler, 0, activity));
	}

	public static void stopProgress(Activity activity) {
		// Because it is queued behind any pending start, calling startProgress then stopProgress
		// shows the dialog and then hides it, never the reverse.
		progressHandler.sendMessage(Message.obtain(progressHandler, 1, activity));
	}
	
	/**
	 * Parses errCode as a decimal int and switches on it. Known codes map to specific resources
	 * and everything else keeps the default message. For example, "111005" gives the 1VV005
	 * message, "999" gives the default, and "abc" or null throws NumberFormatException, which also
	 * gives the default.
	 */
	public static int getErrMeg(String errCode){
		int errCodeNum = R.string.dlg_msg_error_default;
		try{
		// A leading sign is accepted, but surrounding spaces or non-digit characters make parsing
		// fail and fall through to the catch below.
		switch(Integer.valueOf(errCode).intValue()){
		case 100:
			errCodeNum = R.string.dlg_msg_error_result_code_100;
			break;
		case 200:
			errCodeNum = R.string.dlg_msg_error_result_code_200;
			break;
		case 201:
			errCodeNum = R.string.dlg_msg_error_result_code_201;
			break;
		case 100200:
			errCodeNum = R.string.dlg_msg_error_result_code_100200;
			break;
		//Can't communicate with XXX
		case 111001:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV001;
			break;
		case 111002:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV002;
			break;
		//There is no useful car information.
		case 111003:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV003;
			break;
		//Operation result check failure
		case 111004:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV004;
			break;
		//Now other remote operation being done
		case 111005:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV005;
			break;
		//Now cancel of request being done
		case 111006:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV006;
			break;
		//Now car finder being done
		case 111007:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV007;
			break;
		case 111008:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV008;
			break;
		case 111009:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV009;
			break;
		//There is no useful cancel of request.
		case 111010:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV010;
			break;
		case 111011:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV011;
			break;
		case 111012:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV012;
			break;

		case 111013:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV013;
			break;
		case 111014:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV014;
			break;
		case 111015:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV015;
			break;
		case 111016:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV016;
			break;
		case 111017:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV017;
			break;
		case 111018:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV018;
			break;
		case 111019:
			errCodeNum = R.string.dlg_msg_error_result_code_1VV019;
			break;
			
		//Communication error with DCM
		case 211000:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV000;
			break;
		//Communication error with R_COM
		case 211001:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV001;
			break;
		//There is no useful operating object.
		case 210002:
		// The 210xxx and 211xxx codes share one message; the two cases that follow pair up the
		// same way.
		case 211002:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV002;
			break;
		//The remote operation was interrupted.
		case 210003:
		case 211003:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV003;
			break;
		case 210004:
		case 211004:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV004;
			break;

		// 既定のエラーメッセージを返す
		case 201010:
		case 201011:
		case 210000:
		case 210001:
			// These codes deliberately keep the default message, the same result as a code that is
			// not listed at all.
			break;
			
		case 211010:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV010;
			break;
		case 211011:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV011;
			break;
		//DCM-SA return organization code error
		case 299021:
			errCodeNum = R.string.dlg_msg_error_result_code_299021;
			break;
		//DCM-SA return ma-code error
		case 299401:
			errCodeNum = R.string.dlg_msg_error_result_code_299401;
			break;
		//Address search server failure
		case 299609:
			errCodeNum = R.string.dlg_msg_error_result_code_299609;
			break;
		//WEB service internal error
		case 299999:
			errCodeNum = R.string.dlg_msg_error_result_code_299999;
			break;
		//DCM-SA return RELTXT error
		case 299023:
			errCodeNum = R.string.dlg_msg_error_result_code_299023;
			break;
		//DCM-SA return rc error
		case 299024:
			errCodeNum = R.string.dlg_msg_error_result_code_299024;
			break;

		//Bad Request (既定のエラーメッセージを返す)
		case 201000:
			// Also keeps the default message.
			break;
		//Unauthorized
		case 201001:
			// Reuses the wrong-id message constant rather than a result-code resource.
			errCodeNum = R.string.dlg_msg_error_wrong_id;
			break;
		//Payment required
		case 201002:
			// 201002 to 201004 reuse the same 2VV002 to 2VV004 messages as the 210xxx and 211xxx
			// codes above.
			errCodeNum = R.string.dlg_msg_error_result_code_2VV002;
			break;
		//Forbidden
		case 201003:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV003;
			break;
		// NOT FOUND
		case 201004:
			errCodeNum = R.string.dlg_msg_error_result_code_2VV004;
			break;
			
		case 190000:
			errCodeNum = R.string.dlg_msg_error_result_code_190000;
			break;
	
		}
		} catch (NumberFormatException e) {
		// Any parse failure gives the default message, matching an unlisted code, so the return
		// value is always a usable resource id.
		errCodeNum = R.string.dlg_msg_error_default;
		}
		
		return errCodeNum;
	}
	
}
