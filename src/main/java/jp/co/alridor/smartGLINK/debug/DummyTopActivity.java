/*
 * A debug launcher screen that opens the app's forms directly from a list of buttons. onCreate
 * first puts form parameters for "dlrsearch-top" on its own intent and then calls the base class's
 * setup. It then builds a scrollable vertical column of buttons in code. Each button carries a
 * numeric id, and onClick's switch maps that id to a form name handed to ActivityFactory, except
 * the login button, which starts LoginSplashActivity by class name. hasAuthorizedInfo overrides
 * the base check by writing fixed users and a login status into AppMain and answering true.
 * onResume turns AppMain termination off, and onDestroy calls AppMain.terminate.
 */
package jp.co.alridor.smartGLINK.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.activity.ActivityFactory;
import jp.co.alridor.smartGLINK.activity.BaseFormActivity;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.net.LoginStatus;
import jp.co.alridor.smartGLINK.net.ZenryokuUser;

public class DummyTopActivity extends BaseFormActivity {

    /**
     * The views are built in onCreate rather than inflated, so these fields are null until
     * onCreate has run past the UI setting step.
     */
    private LinearLayout rootLayout;
    private ScrollView scrollView;
    private LinearLayout buttonList;
    /**
     * One LayoutParams instance (full width, content height) is shared by every button and
     * container below.
     */
    private ViewGroup.LayoutParams params;

    private Button menuButton;
    private Button dealerSearchButton;
    private Button gCustomizeButton;
    private Button settingsButton;
    private Button myCarSettingButton;
    private Button informationButton;
    private Button ownersDeskButton;
    private Button spotSearchButton;
    private Button gMemoryButton;
    private Button toolBoxButton;
    private Button opsCallButton;
    private Button myCarInfoButton;
    private Button myDealButton;
    private Button regularLoginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Setup
        FormItem listItem = new FormItem("dlrsearch-top");
        // prepareNextFormParams turns the form item into the bundle shape that ActivityFactory
        // also uses in onClick for navigation.
        Bundle extras = ActivityFactory.getInstance().prepareNextFormParams(listItem);
        // The same bundle is also stored in itself under the "formParams" key before it is merged
        // into the intent.
        extras.putBundle("formParams", extras);
        // This must happen before super.onCreate, so that the extras are already on the intent
        // when the base class's onCreate runs.
        getIntent().putExtras(extras);

        super.onCreate(savedInstanceState);

        //----------------
        //  UI Setting 
        //----------------
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // No layout resource is used; the tree is rootLayout, then scrollView, then buttonList,
        // then the buttons.
        rootLayout = new LinearLayout(this);
        scrollView = new ScrollView(this);
        buttonList = new LinearLayout(this);
        menuButton = new Button(this);
        dealerSearchButton = new Button(this);
        gCustomizeButton = new Button(this);
        settingsButton = new Button(this);
        myCarSettingButton = new Button(this);
        informationButton = new Button(this);
        ownersDeskButton = new Button(this);
        spotSearchButton = new Button(this);
        gMemoryButton = new Button(this);
        toolBoxButton = new Button(this);
        opsCallButton = new Button(this);
        myCarInfoButton = new Button(this);
        myDealButton = new Button(this);
        regularLoginButton = new Button(this);

        // The leading and trailing blank lines in this text make the button taller than the
        // others.
        menuButton.setText(" \nダミーではないメニュー\n※ダミー画面には戻ってこれなくなります\n ");
        dealerSearchButton.setText("販売店検索");
        gCustomizeButton.setText("Gカスタマイズ");
        settingsButton.setText("設定");
        myCarSettingButton.setText("マイカー設定");
        informationButton.setText("インフォメーション");
        ownersDeskButton.setText("レクサスオーナーズデスク");
        spotSearchButton.setText("スポット検索");
        gMemoryButton.setText("Gメモリ");
        toolBoxButton.setText("ツールBOX");
        opsCallButton.setText("オペレーターサービス");
        myCarInfoButton.setText("マイカー情報");
        myDealButton.setText("マイディーラー");
        regularLoginButton.setText("正規ログイン");

        // Ids 0 to 13 are the keys that onClick switches on, so each must stay unique and match
        // its case there; a button whose id has no case does nothing beyond super.onClick.
        menuButton.setId(0);
        menuButton.setOnClickListener(this);

        dealerSearchButton.setId(1);
        dealerSearchButton.setOnClickListener(this);

        gCustomizeButton.setId(2);
        gCustomizeButton.setOnClickListener(this);

        settingsButton.setId(3);
        settingsButton.setOnClickListener(this);

        myCarSettingButton.setId(4);
        myCarSettingButton.setOnClickListener(this);

        informationButton.setId(5);
        informationButton.setOnClickListener(this);

        ownersDeskButton.setId(6);
        ownersDeskButton.setOnClickListener(this);

        spotSearchButton.setId(7);
        spotSearchButton.setOnClickListener(this);

        gMemoryButton.setId(8);
        gMemoryButton.setOnClickListener(this);

        toolBoxButton.setId(9);
        toolBoxButton.setOnClickListener(this);

        opsCallButton.setId(10);
        opsCallButton.setOnClickListener(this);

        myCarInfoButton.setId(11);
        myCarInfoButton.setOnClickListener(this);

        myDealButton.setId(12);
        myDealButton.setOnClickListener(this);

        regularLoginButton.setId(13);
        regularLoginButton.setOnClickListener(this);


        // The order of addView alone sets the on-screen order and is independent of the ids; the
        // login button (id 13) is shown first, and the menu button (id 0) second.
        buttonList.addView(regularLoginButton, params);
        buttonList.addView(menuButton, params);
        buttonList.addView(dealerSearchButton, params);
        buttonList.addView(gCustomizeButton, params);
        buttonList.addView(settingsButton, params);
        buttonList.addView(myCarSettingButton, params);
        buttonList.addView(informationButton, params);
        buttonList.addView(ownersDeskButton, params);
        buttonList.addView(spotSearchButton, params);
        buttonList.addView(gMemoryButton, params);
        buttonList.addView(toolBoxButton, params);
        buttonList.addView(opsCallButton, params);
        buttonList.addView(myCarInfoButton, params);
        buttonList.addView(myDealButton, params);

        rootLayout.setLayoutParams(params);
        scrollView.setLayoutParams(params);
        buttonList.setLayoutParams(params);
        // LinearLayout defaults to horizontal, so without this line the fourteen buttons would sit
        // in one row.
        buttonList.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes a single child, so the buttons are wrapped in buttonList and that
        // list is scrolled as one view.
        scrollView.addView(buttonList);
        rootLayout.addView(scrollView);

        setContentView(rootLayout);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this method dispatches on the clicked
        // view's id.
        super.onClick(v);

        Bundle extras = null;
        // For cases 0 to 12, a form name is wrapped in a FormItem, converted by
        // prepareNextFormParams, and passed to gotoNextForm with this activity; for example,
        // tapping "設定" (id 3) opens "setting-top".
        switch(v.getId()) {
        case 0:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("menu"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 1:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("dlrsearch-top"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 2:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("gcustom-top"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 3:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("setting-top"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 4:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mycar-setting"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 5:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("information"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 6:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("owners-desk"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 7:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("spot"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 8:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("g-memory"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 9:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("toolbox-top"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 10:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("ops-call-smartphone"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 11:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mycar-info-Top"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        case 12:
            extras = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mydeal-Top"));
            ActivityFactory.getInstance().gotoNextForm(this, extras);
            break;
        // The login button skips ActivityFactory and starts LoginSplashActivity with an explicit
        // intent, where the first argument of setClassName is the package name and the second is
        // the full class name.
        case 13: {
                Intent intent=new Intent();
                intent.setClassName("jp.co.alridor.smartGLINK.activity", "jp.co.alridor.smartGLINK.activity.LoginSplashActivity");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * ダミーの認証情報を設定する
     */
    @Override
    protected boolean hasAuthorizedInfo(){
        // GBookUser
        AppMain.setGBookUser(new GBookUser());
        // ZenryokuUser
        AppMain.setZenryokuUser(new ZenryokuUser());
        // 認証情報
        AppMain.setLoginStatus(new LoginStatus(2));
        // GBookUser
        AppMain.setGBookUser(new GBookUser(
            "0",
            "",
            "",
            "",
            "0120-111-111",
            "testuser@mail.example",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "1234-5678-9012-3456",
            "",
            "",
            "",
            "テスト",
            "太郎",
            "テスト",
            "タロウ",
            "19831111",
            "111-1111",
            "東京都港区台場3-20-BBB-CCC-あかさたなはまやらわ荘201",
            "",
            "男性",
            "",
            "",
            "",
            "",
            "20111111",
            "",
            "",
            "",
            "",
            "",
            "testuser@mail.example",
            "1",
            "",
            new ArrayList<Map<String, String>>(),
            "",
            "0",
            "",
            ""
        ));

        // The users and login status are all set before this call to the StubControl singleton;
        // GBookUser is set twice, and the second, filled record replaces the empty one.
        StubControl.getInstance().setNumber("0");
        // This returns true unconditionally, so whatever the base class does with this check, this
        // screen always reports authorization info as present.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so termination stays disabled whenever this screen comes back
        // to the foreground.
        AppMain.setTerminateEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AppMain.terminate runs after the base class's own teardown.
        AppMain.terminate();
    }
}
