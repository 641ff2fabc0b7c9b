/*
 * A completion screen that shows the message passed in the "formItem" FormItem of formParams and
 * offers one button that goes to the "mycar-setting" form. isBackButtonOFF is set before
 * super.onCreate, ahead of the base setup.
 */
package jp.co.alridor.smartGLINK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;

public class MyCarSettingGSecurityCompleteActivity extends BaseFormActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	isBackButtonOFF = true;
    	super.onCreate(savedInstanceState);
		
		String contractForm = AppMain.getContractForm();
		setTabMenuBar(contractForm);
    }

	@Override
    protected void resetControls() {
        super.resetControls();
        
        // Expects the completion item that the check screen attaches in prepareNextFormParams.
        FormItem formItem = (FormItem)this.formParams.getSerializable("formItem");
        
        TextView text;
        text = (TextView)findViewById(R.id.TextViewCompleteMsg);
        text.setText((String) formItem.map.get("message"));
        
        Button button;
        button = (Button)findViewById(R.id.ButtonMyCarSettingTop);
        button.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if( this.isProcessing ){
			return;
		}
		super.onClick(v);
		
		FormItem targetItem = null;

		switch (v.getId()){

		case R.id.ButtonMyCarSettingTop:		// マイカー設定TOP
			targetItem = new FormItem("mycar-setting");
			break;
		}

		// Only the top button sets a target, so clicks on other views go only to the base handler.
		if( targetItem != null ){
            gotoNextForm( targetItem );
		}
	}
}
