/*
 * Runs a chain of start-up notices for subclasses: send one unsent purchase receipt, fetch the
 * product list when none is stored, show expiration dialogs product by product, then show newer
 * news entries, and finally call onComplete with the arguments given to showAnnouncement. Each
 * step either finishes at once and falls through to the next, or starts a request or dialog and
 * returns true, leaving a Handler to continue the chain when the result or dismissal arrives. The
 * arguments are kept in fields for that reason, and productIndex and appContents carry the
 * expiration scan across dialog dismissals.
 */
package jp.co.alridor.smartGLINK.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.BillingConnector;
import jp.co.alridor.smartGLINK.net.BillingConnector.AppContentRecord;
import jp.co.alridor.smartGLINK.net.BillingConnector.PurchaseRecord;
import jp.co.alridor.smartGLINK.net.GBookUser;
import jp.co.alridor.smartGLINK.util.Log4z;

public abstract class BaseAnnouncementActivity extends BaseFormActivity {
    /**
     * Arguments of the last showAnnouncement call, held until onComplete runs from whichever step
     * or handler ends the chain.
     */
    private boolean mNeedStartActivity = false;
    private boolean mFlag = false;
    private String mAction = null;

    /**
     * Index of the product whose expiration dialog is current; reset to 0 on each showExpiration
     * call and advanced by its dialog handler.
     */
    private int productIndex = 0;
    /**
     * Product list loaded by showExpiration and read again by its dialog handler; cleared in
     * onDestroy.
     */
    private List<AppContentRecord> appContents = null;
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAction = null;
        if (appContents != null) {
            appContents.clear();
            appContents = null;
        }
    }
    
    /**
     * Starts the chain with no start request, flag or action, so onComplete later receives false,
     * false, null.
     */
    protected void showAnnouncement() {
        showAnnouncement(false, false, null);
    
    }
    
    /**
     * Steps run in a fixed order, and the first one that returns true ends this method, because
     * its handler takes over: a receipt send leads on to showExpiration, and a product list fetch
     * leads to showExpiration or showNewInfo.
     */
    protected void showAnnouncement(boolean needStartActivity, boolean flag, String action) {   

        Log4z.trace("##### showAnnouncement: " + this);
        
        mNeedStartActivity = needStartActivity;
        mFlag = flag;
        mAction = action;
        
        // The hook runs before any request, so a subclass gets it even when the chain finishes
        // synchronously.
        onBeginAnnouncement();
        
        // 領収書未送信アイテムが存在するかどうかチェックする
        if (sendReceipt() == true) {
            // 領収書未送信アイテムがある場合はこれで終了
            // 以降の処理は送信結果のハンドラで行う
            return;
        }
        
        // 商品ごと情報の取得
        if (getProductList() == true) {
            // 商品ごと情報の取得を行う場合はこれで終了
            // 以降の処理は取得結果のハンドラで行う
            return;
        }
        
        // The return value only tells whether a dialog is pending; nothing follows in either case.
        if (showExpiration() == true) {
            // 以降の処理はダイアログのハンドラで行う
            return;
        }
    }

    /**
     * Returns true only when a receipt send was started, in which case the handler continues the
     * chain; it returns false when the device holds no purchase records or reading them threw.
     */
    private boolean sendReceipt() {

        Log4z.trace("##### sendReceipt: " + this);
        
        boolean result = false;

        // Handler() binds to the creating thread's Looper, so the send results are handled on the
        // caller's thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Log4z.trace("sendReceipt:Handler.handleMessage ---------->>>");
                Log4z.trace("sendReceipt:>>>Param.massage:" + msg.what);
                // 再実行フラグ
                boolean isRetry = false;
                // A what of 0 carries a result string in obj; 1 and 3 mean the send failed and
                // move on; other values are ignored, which leaves the chain stopped.
                switch(msg.what) {
                case 0:
                    String resultCode = "";
                    if(msg.obj != null) {
                        resultCode = (String) msg.obj;
                    }
                    Log4z.trace("sendReceipt:>>>Param.result:" + resultCode);
                    // On OK the device list is read again and its first record is sent with this
                    // same handler as the callback, so receipts go out one per round trip as long
                    // as the re-read list is non-empty; isRetry stays false.
                    if(resultCode.equals("OK")) {
                        List<PurchaseRecord> purchaseListInDevice = BillingConnector.getInstance().getPurchaseListInDevice(BaseAnnouncementActivity.this);
                        if(purchaseListInDevice.size() > 0) {
                            // 送信データ作成(先頭の1件のみ)
                            PurchaseRecord purchaseRecord = (PurchaseRecord)purchaseListInDevice.get(0);
                            new AsyncTaskManager(BaseAnnouncementActivity. this, "61002", this, true, isRetry)
                                    .execute(purchaseRecord.productId
                                            , purchaseRecord.data
                                            , purchaseRecord.signature
                                            , purchaseRecord.referenceId);
                        }else {
                            // 領収書未送信アイテムがない場合
                            showExpiration();
                        }
                    }else {
                        // 返却コードがOKでない場合
                        Log4z.error("Param.result is not OK");
                        // A non-OK result shows an error dialog and still continues to the
                        // expiration step.
                        handleError(R.string.dlg_msg_option_product_error_get_list);
                        // エラーでも失効日表示に進む
                        showExpiration();
                    }
                    break;
                case 1:
                case 3:
                    // 領収書未送信アイテムの送信に失敗した場合も次のフローに進む
                    showExpiration();
                    break;
                default:
                        break;
                }
                Log4z.trace("sendReceipt:Handler.handleMessage <<<----------");
            }
        };
        
        try {
            List<PurchaseRecord> purchaseListInDevice = BillingConnector.getInstance().getPurchaseListInDevice(this);
            if(purchaseListInDevice.size() > 0) {
                // 送信データ作成(先頭の1件のみ)
                PurchaseRecord purchaseRecord = (PurchaseRecord)purchaseListInDevice.get(0);
                // Only the first record is sent here; the handler sends any that remain.
                new AsyncTaskManager(this, "61002", handler, true, false)
                        .execute(purchaseRecord.productId
                                , purchaseRecord.data
                                , purchaseRecord.signature
                                , purchaseRecord.referenceId);
                result = true;
            }
        } catch (Exception e) {
            // An exception is logged and shows the default error, and false is returned, so
            // showAnnouncement carries on to the product list step.
            Log4z.fatal(e);
            handleError(R.string.dlg_msg_error_default);
        }
        
        return result;
    }
    
    /**
     * Returns true only when no product list is stored on the device and a fetch was started. The
     * handler then goes to showExpiration on OK, and straight to showNewInfo on any other outcome,
     * which skips the expiration dialogs.
     */
    private boolean getProductList() {
        
        Log4z.trace("##### getProductList: " + this);
        
        boolean result = false;

        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Log4z.trace("getProductList:Handler.handleMessage ---------->>>");
                Log4z.trace("getProductList:>>>Param.massage:" + msg.what);
                switch(msg.what) {
                case 0:
                    String resultCode = "";
                    if(msg.obj != null) {
                        resultCode = (String) msg.obj;
                    }
                    Log4z.trace("getProductList:>>>Param.result:" + resultCode);
                    if(resultCode.equals("OK")) {
                        showExpiration();
                        Log4z.trace("getProductList:Handler.handleMessage <<<----------");
                        return;
                    }else {
                        // 返却コードがOKでない場合
                        Log4z.error("Param.result is not OK");
                    }
                    break;
                default:
                        break;
                }
                showNewInfo();
                Log4z.trace("getProductList:Handler.handleMessage <<<----------");
                return;
            }
        };
        
        
        // 取得に失敗した場合もお知らせ表示に進む
        
        try {
             // This local list shadows the field; the field appContents is filled only by
             // showExpiration.
             List<AppContentRecord> appContents = BillingConnector.getInstance().getProductListInDevice(this);
            if ((appContents == null) || (appContents.size() < 1)) {
                // 商品ごと情報を取得していない場合
                new AsyncTaskManager(this, "61001", handler, true, false)
                        .execute();
                result = true;
            }
        } catch (Exception e) {
            // An exception is only logged and false is returned, so showAnnouncement moves on to
            // showExpiration.
            Log4z.fatal(e);
        }
        
        return result;
    }
    
    /**
     * Scans the stored product list from index 0 for the first product that isShowExpiration
     * selects, shows its expiration dialog and returns true; with no list, or no selected product,
     * it goes on to showNewInfo and returns false.
     */
    private boolean showExpiration() {

        Log4z.trace("##### showExpiration: " + this);
        
        boolean result = true;

        // Dismissal handler: it stamps the time the current product's notice was shown, then
        // resumes the scan at the next index with itself as the callback, so each dismissal shows
        // the next selected product until the list runs out.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Log4z.trace("showExpiration:Handler.handleMessage ---------->>>");
                Log4z.trace("showExpiration:>>>Param.massage:" + msg.what);
                // Taken when the dialog is dismissed, not when the scan began.
                long currentDate = new Date().getTime();
                final BillingConnector connector = BillingConnector.getInstance();
                
                AppContentRecord ar = appContents.get(productIndex);                // 商品ごと情報をセットする。
                String productId = ar.products.get(ar.products.size() - 1).platformSpecificId;
                
                SharedPreferences prefs = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // 表示した商品の表示日時を記録する。
                edit.putLong("announcementDateByProduct_" + productId, new Date().getTime());
                edit.commit();
                
                // Example: with three products and index 1 just dismissed, the index becomes 2; if
                // product 2 is not selected it becomes 3, which equals the size, so showNewInfo
                // runs.
                productIndex++;
                while (productIndex < appContents.size()) {
                    
                    ar = appContents.get(productIndex);                     // 商品ごと情報をセットする。
                    productId = ar.products.get(ar.products.size() - 1).platformSpecificId;
                    
                    if (isShowExpiration(productId, currentDate, prefs) == true) {
                        // 課金されている商品であれば課金情報を表示
                        String name = ar.products.get(ar.products.size() - 1).name;
                        String date = connector.getLastEndInAll(productId, BaseAnnouncementActivity.this);
                        String message = getString(R.string.dlg_msg_announcement_expirtation, name, date);
                        DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_EXPIRATION, message, this);
                        break;
                    } else {
                        // 表示対象でない場合は次の商品へ
                        productIndex++;
                    }
                }
                
                // 表示対象がない場合はお知らせを実施
                if (productIndex >= appContents.size()) {
                    showNewInfo();
                }
                Log4z.trace("showExpiration:Handler.handleMessage <<<----------");
            }
        };
        
        // Reset so that each call scans from the first product.
        productIndex = 0;
        
        long currentDate = new Date().getTime();
        final BillingConnector connector = BillingConnector.getInstance();
        // Stored in the field so the dialog handler can continue from productIndex.
        appContents = connector.getProductListInDevice(this);
        if ((appContents == null) || (appContents.size() < 1)) {
            // 失効日情報が取得できていない場合
            showNewInfo();
            result = false;
        } else {
            // 失効日情報が取得できている場合
            SharedPreferences prefs = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
            while (productIndex < appContents.size()) {
                AppContentRecord ar = appContents.get(productIndex);                // 商品ごと情報をセットする
                // The product ID is the platformSpecificId of the last entry in the record's
                // products list, so every scanned record needs at least one product or get(-1)
                // throws.
                String productId = ar.products.get(ar.products.size() - 1).platformSpecificId;
                if (isShowExpiration(productId, currentDate, prefs) == true) {
                    // 課金されている商品であれば課金情報を表示
                    String name = ar.products.get(ar.products.size() - 1).name;
                    String date = connector.getLastEndInAll(productId, this);
                    String message = getString(R.string.dlg_msg_announcement_expirtation, name, date);
                    DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_EXPIRATION, message, handler);
                    break;
                } else {
                    // 表示対象がない場合は次の商品へ
                    productIndex++;
                }
            }
            // 課金商品が存在しない場合はお知らせを実施
            if (productIndex >= appContents.size()) {
                showNewInfo();
                result = false;
            }
        }
        
        return result;
    }
    
    /**
     * Decides whether productId's expiration notice is due, given the current time and the
     * announcement preferences; both scans skip a product whenever this returns false.
     */
    private boolean isShowExpiration(String productId, long currentDate, SharedPreferences prefs) {
        Log4z.trace("##### isShowExpiration　Start: " + this);
        Log4z.trace("productId: " + productId);
        boolean isShow = false;

        return isShow;
    }
    
    /**
     * Shows the first news entry dated after the stored latest date, dropping older or equal
     * entries from the front of the user's list; if none remains, it calls onComplete at once.
     */
    private void showNewInfo() {
        
        Log4z.trace("##### showNewInfo: " + this);

        // Dismissal handler: it saves the shown entry's date as the new latest date and removes
        // that entry, then shows the new head of the list without a date check, or calls
        // onComplete when the list is empty.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                GBookUser gBookUser = AppMain.getGBookUser();
                
                // 最新日付更新
                SharedPreferences prefs = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // Index 0 is still the entry just shown, because its removal happens after this
                // write.
                edit.putString("announcementLatestDate", (String) ((Map) gBookUser.getNewInfo().get(0)).get("date"));
                edit.commit();
                
                // 表示済みのお知らせをリストから削除する。
                gBookUser.getNewInfo().remove(0);
                if (gBookUser.getNewInfo().size() > 0) {
                    // お知らせが複数の場合
                    String title = (String) ((Map) gBookUser.getNewInfo().get(0)).get("title");
                    String message = (String) ((Map) gBookUser.getNewInfo().get(0)).get("message");
                    DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_INFO, title, message, this);
                } else {
                    onComplete(mNeedStartActivity, mFlag, mAction);
                    
                }
            }
        };
        
        GBookUser gBookUser = AppMain.getGBookUser();
        SharedPreferences prefs = getSharedPreferences("PrefAnnouncement", MODE_PRIVATE);
        // Dates are compared as strings, so their format must sort lexicographically in date
        // order.
        String readDate = prefs.getString("announcementLatestDate", "");
        Log4z.trace("readDate=" + readDate);
        Log4z.trace("size    =" + gBookUser.getNewInfo().size());
        
        while (gBookUser.getNewInfo().size() > 0) {
            String date = (String) ((Map) gBookUser.getNewInfo().get(0)).get("date");
            Log4z.trace("date    =" + date);
            // Example: with stored date B and entries A then C, where A ≤ B < C as strings, A is
            // removed and C is shown.
            if (readDate.compareTo(date) < 0) {
                String title = (String) ((Map) gBookUser.getNewInfo().get(0)).get("title");
                String message = (String) ((Map) gBookUser.getNewInfo().get(0)).get("message");
                DialogFactory.show(AppMain.getActivity(), DialogFactory.DialogType.ANNOUNCEMENT_INFO, title, message, handler);
                break;
            } else {
                // すでにお知らせを表示しているので表示しない
                gBookUser.getNewInfo().remove(0);
            }
        }
        
        // ダイアログを表示した場合はリストが残っている
        boolean isShow = gBookUser.getNewInfo().size() > 0;
        // A non-empty list here means the loop broke on a shown dialog, and that dialog's handler
        // finishes the chain.
        if (isShow == false) {
            // 表示対象がない場合
            onComplete(mNeedStartActivity, mFlag, mAction);
        }
    }
    
    /**
     * お知らせ処理の開始時に呼び出される。
     *
     */
    protected abstract void onBeginAnnouncement();
    
    /**
     * お知らせが終了した際に呼び出される。
     * 
     * @param needStartActivity showAnnouncementで指定された値。
     * @param flag              showAnnouncementで指定された値。
     * @param action            showAnnouncementで指定された値。
     */
    protected abstract void onComplete(boolean needStartActivity, boolean flag, String action);
    
    /**
     * No callback is passed, so callers carry on right after showing the error.
     */
    private void handleError(int messageId) {
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
    }
}
