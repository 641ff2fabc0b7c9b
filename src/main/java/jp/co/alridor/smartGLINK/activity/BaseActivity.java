/*
 * Base activity for the form screens. Each instance builds a fixed lookup of five product-ID
 * pairs, passes destruction straight to Activity, and overrides onActivityResult with an empty
 * body, so no result handling happens at this level.
 */
package jp.co.alridor.smartGLINK.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * すべてのフォームActivityの基底クラス。<br>
 * 
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends Activity {

    /**
     * クラス名<br>
     */
    private static final String CLASS_NAME = BaseActivity.class
            .getSimpleName();
    
    /**
     * 商品IDの対応Map。<br>
     */
    private Map<String, String> mBillingIdMap = new HashMap<String, String>() {
        {
            // Double-brace initializer: an anonymous HashMap subclass fills these entries when the
            // activity instance is constructed, and the left-hand strings are the keys.
            put("jp.co.alridor.smart_glink.android.navi.365days",
                    "jp.co.toyota-ms.smartGLINK.Android.Navi.365Days");
            put("jp.co.alridor.smart_glink.android.vics.365days",
                    "jp.co.toyota-ms.smartGLINK.Android.Vics.365Days");
            put("jp.co.alridor.smart_glink.android.city_area.365days",
                    "jp.co.toyota-ms.smartGLINK.Android.CityArea.365Days");
            put("jp.co.alridor.smart_glink.android.gas_station.365days",
                    "jp.co.toyota-ms.smartGLINK.Android.GasStation.365Days");
            put("jp.co.alridor.smart_glink.android.orbis.365days",
                    "jp.co.toyota-ms.smartGLINK.Android.ORBIS.365Days");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
