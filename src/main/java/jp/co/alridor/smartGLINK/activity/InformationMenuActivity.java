package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.util.TrackingHelper;

/**
 * <p>Form activity launched when the form of information menu is being displayed.</p>
 * 
 *
 */
public class InformationMenuActivity extends BaseFormActivity
{
	/**
	 * Raised when instance is firstly created.
	 * @param savedInstanceState saved instance.
	 */
    public void onCreate(final Bundle savedInstanceState)
    {
		/* Backup the form data and re-assign with only involved elements. */
	    Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			// getExtras hands back a copy, so the list is put back into the intent before
			// super.onCreate. When there are no extras, nothing is replaced.
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
    	
        super.onCreate(savedInstanceState);
		/* Set tab menu bar */
        super.setTabMenuBar(AppMain.getContractForm());
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData()
	{
		ArrayList<FormItem> items = new ArrayList<FormItem>();
		/* Prepares form array. */
    	String formTitles[] 	= {getString(R.string.form_title_whats_new), getString(R.string.form_title_news)}; 
    	// Titles and actions are parallel arrays: each index must pair a title with its action,
    	// and the loop follows formActions' length.
    	String formActions[]	= {"whats-new", "news"};
		for (int i = 0; i < formActions.length; i++)
		{
			// Ids follow position: "id0", "id1".
			FormItem item = new FormItem("id" + i, formTitles[i], "", formActions[i], 0);
			items.add(item);
		}
		/* Adds footer */
		{
			// One footer always ends the list.
			FormItem footer = new FormItem(13, "idfooter", "");
			items.add(footer);
		}
		
		return items;
	}
	
	/**
	 * Handles clicking event of form item. 
	 * @param formItem item clicked.
	 */
	@Override
	protected void gotoNextForm(FormItem formItem)
	{
		/* Tracking actionName. */
		if (formItem.getAction() != null)
		{
			// Tracking runs only for items with an action. Navigation happens either way.
			TrackingHelper.trackClickAction(formItem.getAction());
		}
		
		/* Start next form activity. */
		super.gotoNextForm(formItem);
	}
}
