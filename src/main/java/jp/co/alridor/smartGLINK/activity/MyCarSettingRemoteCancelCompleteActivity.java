package jp.co.alridor.smartGLINK.activity;

/**
 * リモート操作取消完了画面Activity（取消の結果）
 * 表示（formItem の message）と戻り先（マイカー設定トップ）はリモート操作完了画面と同じ。
 */
public class MyCarSettingRemoteCancelCompleteActivity extends MyCarSettingRemoteCompleteActivity {
}
