/*
 * Shows the guide detail screen and, when the buy button is pressed, opens a download page in the
 * browser whose URL carries the device's CPU id and the app code "glink".
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.util.Constants;
import jp.co.alridor.smartGLINK.util.Utility;

/**
 * 全力案内詳細画面
 * @see BaseFormActivity
 *
 */
public class ZenryokuGuideActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void resetControls() {
		
		super.resetControls();
		
		Button button = (Button) findViewById( R.id.ButtonBuy );
		button.setOnClickListener( this );
	}
	
	@Override
	public void onClick( View v ) {
		
		// Clicks are ignored while processing is flagged, before the base class sees them.
		if ( isProcessing == true ) {
			return;
		}
		super.onClick( v );
		
		AppMain.getZenryokuUser();
		switch ( v.getId() ) {
		
		case R.id.ButtonBuy:
			browse( getAppDLUrl() );
			break;
		}
	}
	/**
	 * CPUID,CPAPPを付け加えたサイトのURLを返す
	 * @return 遷移先URL
	 */
	private String getAppDLUrl() {
		
		// Every occurrence of the placeholders "CPUID" and "CPAPP" in the constant URL is
		// replaced; the same placeholder may appear more than once.
		String url = Constants.URL_ZENRYOKU_GUIDE_APP_DL_HTML.replaceAll( "CPUID", Utility.getCpuId( this ) );
		url = url.replaceAll( "CPAPP", "glink" );
		
		return url;
	}
}
