/*
 * Shows the top menu as a list of categories drawn by a DrawMenuView inside a frame layout, and
 * turns a tapped category into the next form. initMenu builds the category list in AppMain from
 * the contract form, and setControls draws it at the index AppMain holds as selected. A WatchDog
 * thread polls the auto login flag each second and, once login ends, asks the main thread to
 * redraw the menu. onPause sets watchDogCancelled to stop that thread and saves the centered
 * index, and onResume starts a new thread; the flag is shared between the main thread and the
 * watchdog.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.menu.DrawMenuView;
import jp.co.alridor.smartGLINK.menu.MenuListItem;
import jp.co.alridor.smartGLINK.push.GoogleCloudMessagingUtil;
import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

/**
 * This class describes an activity or the menu screen (list version).<br>Inherits the BaseFormActivity class abstract class.
 */
public class MenuListActivity extends BaseFormActivity {

    private WatchDog watchDog = null;
    /**
     * Set by onPause and cleared by waitAutoLoginFinished; a running WatchDog reads it after each
     * sleep, and onResume reads it to decide whether to start polling again.
     */
    private boolean watchDogCancelled = false;
    private Button buttonTable = null;
    private DrawMenuView drawMenuView = null;
    private FrameLayout flDrawMenuView = null;

    public static final String SELECTED_MENU = "SelectedMenu";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // The category list is built only when contractStatus is null or empty at this point;
        // setTabMenuBar below uses the value either way.
        if ((contractStatus == null) || (contractStatus.equals("") == true)) {

            contractStatus = AppMain.getContractForm();

            initMenu(contractStatus);
        }

        setTabMenuBar(contractStatus);

        flDrawMenuView = (FrameLayout) findViewById(R.id.frameLayoutDrewMenuView);

        // If no auto login is running, the thread started here returns at once and sends nothing,
        // so no redraw comes from it.
        waitAutoLoginFinished();

        // Push Notification
        GoogleCloudMessagingUtil.register(getApplicationContext(), AppMain.getGBookUser());
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause always sets the flag, so after any pause a fresh watchdog is started here.
        if (watchDogCancelled) {
            waitAutoLoginFinished();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each onStart builds a new DrawMenuView and onStop removes it, so the frame holds one
        // menu view at a time.
        setControls();
    }

    @Override
    public void onPause() {
        super.onPause();

        watchDogCancelled = true;
        // Keeps the centered category as the selected one, so the next setControls redraws the
        // menu at the same place.
        AppMain.setSelectedMenu(AppMain.getCenterMenuIndex());

    }

    @Override
    public void onStop() {
        super.onStop();

        flDrawMenuView.removeAllViews();
        drawMenuView = null;
    }

    /**
     * Destructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        watchDog = null;

        buttonMenu = null;
        flDrawMenuView.removeAllViews();
        drawMenuView = null;
    }

    /**
     * Sets the controls on the screen to make them effective.
     */
    protected void setControls() {
        drawMenuView = new DrawMenuView(this);
        drawMenuView.drawMenu(AppMain.getSelectedMenu());

        flDrawMenuView.addView(drawMenuView);

        buttonTable = (Button) findViewById(R.id.ButtonTable);

        if (buttonTable != null) {
            buttonTable.setOnClickListener(this);
        }
        if (drawMenuView != null) {
            drawMenuView.setMenuActivity(this);
        }

        LinearLayout linearLayoutBackGroundOver = (LinearLayout) findViewById(R.id.linearLayoutBackGroundOver);
        LinearLayout linearLayoutListParent = (LinearLayout) findViewById(R.id.LinearLayoutListParent);
        if (linearLayoutBackGroundOver != null && linearLayoutListParent != null) {
            // The selected index must lie within the list stored by initMenu, or List.get throws.
            MenuListItem listItem = AppMain.getMenuListItems().get(AppMain.getSelectedMenu());

            int menuBackgroundRes = listItem.getMenuBackgroundRes();

            linearLayoutBackGroundOver.setBackgroundResource(menuBackgroundRes);
            linearLayoutListParent.setBackgroundResource(menuBackgroundRes);
        }
    }

    /**
     * Executes the process indicated by each of the buttons on the menu screen.
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored while the base class reports loading.
        if (loading) {
            return;
        }

        int id = v.getId();

        hideKeyboard();

        // The table button starts the table form, and the base handler still runs for every click.
        if (id == R.id.ButtonTable) {
            gotoNextForm(new FormItem("menu-table"));
        }

        super.onClick(v);
    }

    /**
     * Jumps to the next screen.
     */
    public void menuListSelect(int resourceId) {
        FormItem nextItem = null;
        // Maps a category drawable to its form. The three sub-menu entries carry an index (1, 2 or
        // 4) that prepareNextFormParams copies into the bundle; any other id gives no navigation
        // and no tracking.
        switch (resourceId) {
            case R.drawable.lx_menu_category_dealer:
                nextItem = new FormItem("sub-menu");
                nextItem.map.put(SELECTED_MENU, 2);
                break;
            case R.drawable.lx_menu_category_info:
                nextItem = new FormItem("information");
                break;
            case R.drawable.lx_menu_category_lod:
                nextItem = new FormItem("owners-desk");
                break;
            case R.drawable.lx_menu_category_mycar:
                nextItem = new FormItem("sub-menu");
                nextItem.map.put(SELECTED_MENU, 1);
                break;
            case R.drawable.lx_menu_category_navi:
                nextItem = new FormItem("sub-menu");
                nextItem.map.put(SELECTED_MENU, 4);
                break;
            case R.drawable.lx_menu_category_setting:
                nextItem = new FormItem("setting-top");
                break;
            case R.drawable.lx_menu_category_toolbox:
                nextItem = new FormItem("toolbox-top");
                break;
            default:
                nextItem = null;
                break;
        }
        if (nextItem != null) {
            TrackingHelper.trackClickAction(nextItem.getAction());
            gotoNextForm(nextItem);
        }
    }

    /**
     * Configures the parameters to be passed to the next screen, adding the
     * selected menu index if the item has one.
     *
     * @param nextItem The item of the next screen.
     * @return Returns the parameter.
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem nextItem) {
        Bundle params = super.prepareNextFormParams(nextItem);

        // Adds the menu index.
        Integer selected = (Integer) nextItem.map.get(SELECTED_MENU);

        // Only sub-menu items carry this key; for the rest the value is null and the bundle is
        // left as the base built it.
        if (selected != null) {
            params.putInt(SELECTED_MENU, selected);
        }

        return params;
    }

    /**
     * Waits until the background auto login has finished, then redraws the menu.
     */
    private void waitAutoLoginFinished() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log4z.trace("### MenuListActivity.waitAutoLoginFinished: login at background was finished.");
                if (drawMenuView != null) {
                    drawMenuView.drawMenu(AppMain.getSelectedMenu());
                }
            }
        };

        // The flag is cleared before the thread starts, or the new thread would stop after its
        // first sleep. Each call replaces the stored thread with a new one.
        watchDogCancelled = false;
        watchDog = new WatchDog(handler);
        watchDog.start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Intercept the event by MENU key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Initializes the menu screen.
     *
     * @param contractForm Designates the contract form.
     */
    private void initMenu(String contractForm) {
        List<MenuListItem> menuListItems = new ArrayList<MenuListItem>();

        menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_info, R.drawable.lx_menu_back_info));
        menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_mycar, R.drawable.lx_menu_back_mycar));
        // The dealer category is left out when the contract form is "4" or either service card
        // check is true, giving six entries instead of seven and shifting the index of each later
        // category down by one.
        if ((!contractForm.equals("4")) && (!AppMain.isServiceCardLite3G()) && (!AppMain.isServiceCardNoLite3G())) {
            menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_dealer, R.drawable.lx_menu_back_dealer));
        }

        menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_lod, R.drawable.lx_menu_back_lod));
        menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_navi, R.drawable.lx_menu_back_navi));
        menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_toolbox, R.drawable.lx_menu_back_toolbox));
        menuListItems.add(new MenuListItem(R.drawable.lx_menu_category_setting, R.drawable.lx_menu_back_setting));

        AppMain.setMenuListItems(menuListItems);
    }

    /**
     * WatchDog thread class.
     */
    private class WatchDog extends Thread {
        /**
         * Check interval.
         */
        private final static int CHECK_INTERVAL = 1000; // (ms)

        /**
         * Stores the handler object.
         */
        private Handler handler = null;


        /**
         * Constructor.
         *
         * @param handler Specifies the handler object.
         */
        public WatchDog(Handler handler) {
            this.handler = handler;
        }

        /**
         * Starts monitoring.
         */
        @Override
        public void run() {
            // Nothing to wait for: the thread ends without a message.
            if (AppMain.isNowUnderAutoLogin() == false) {
                return;
            }

            // Checks once a second. Example: if auto login ends 2.5 s after start, the checks at 1
            // s and 2 s still see it running and the check at 3 s ends the loop. An interrupt only
            // ends the current sleep early.
            while (AppMain.isNowUnderAutoLogin()) {
                try {
                    sleep(CHECK_INTERVAL);
                } catch (InterruptedException e) {
                    // Ignored.
                }

                // A pause during the wait ends the loop here, and the message below is skipped.
                if (watchDogCancelled == true) {
                    break;
                }
            }
            if (watchDogCancelled == false) {
                // The handler was created on the thread that called waitAutoLoginFinished, so the
                // redraw runs there rather than on this worker thread.
                handler.sendMessage(Message.obtain(handler, 0, null));
            }
        }
    }
}
