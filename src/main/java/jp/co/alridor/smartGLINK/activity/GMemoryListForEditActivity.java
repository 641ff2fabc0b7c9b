package jp.co.alridor.smartGLINK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.form.DialogFactory;
import jp.co.alridor.smartGLINK.form.FormAdapter;
import jp.co.alridor.smartGLINK.form.FormItem;
import jp.co.alridor.smartGLINK.form.FormView;
import jp.co.alridor.smartGLINK.net.AsyncTaskManager;
import jp.co.alridor.smartGLINK.net.GMemoryConnector;

public class GMemoryListForEditActivity extends BaseFormActivity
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
			// prepareFormData reads the formParams extras of this same intent and must run before
			// super.onCreate so the rebuilt list is already in the extras. When the intent has no
			// extras, nothing is replaced.
			extras.putSerializable("formData", prepareFormData());
			// getExtras hands back a copy, so the changed bundle has to be put back into the
			// intent.
			intent.putExtras(extras);
		}
    	
        super.onCreate(savedInstanceState);
		/* Set tab menu bar */
        super.setTabMenuBar(AppMain.getContractForm());
    }
	
    /**
     * Gathers previous form information and inserts them into current form item list.
     * @return ArrayList items.
     */
	@Override
	protected ArrayList<FormItem> prepareFormData()
	{
		ArrayList<FormItem> items = new ArrayList<FormItem>();
    	
    	// This stays empty when there are no extras or no formParams bundle, and the result is
    	// then only the footer.
    	ArrayList<FormItem> formItems = new ArrayList<FormItem>();
    	if (this.getIntent().getExtras() != null)
    	{
    		Bundle formParams = this.getIntent().getExtras().getBundle("formParams");
    		if (formParams != null)
    		{
    			formItems = (ArrayList<FormItem>)formParams.getSerializable("formItemList");
    		}
    	}
    	
    	int count = formItems.size();
    	// Gathers information of the previous g_memory list screen.
    	for (int i = 0; i < count; i++)
    	{
    		FormItem item = formItems.get(i);
    		// Footer items are skipped.
    		if (item.getType() != 13)
    		{ 
        		// Every item that is not type 13 (footer) is copied as a type 6 item that is
        		// editable and selectable, keeping its id, value, extra and action. The click
        		// listener only toggles items with a non-empty action.
        		FormItem favItem = new FormItem(6, item.getId(), item.getValue(), item.getExtra(), item.getAction(),
        										true/*edit*/, true/*can be selected*/);
        		String tel = (String) item.map.get("telno");
        		// The phone number is kept in the item's map, not in the constructor fields, so it
        		// is copied separately. A missing entry is copied as null.
        		favItem.map.put("telno", tel);
        		items.add(favItem);
    		}
    	}
		
		{
			// Exactly one footer always ends the list, because any footers in the input were
			// dropped above.
			FormItem footer = new FormItem(13, "idfooter", "");
			items.add(footer);
		}
		
		return items;
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem)
	{
		Bundle bundle = super.prepareNextFormParams(formItem);
		// Adds the tapped item itself on top of the base parameters.
		bundle.putSerializable("formItem", formItem);
		return bundle;
	}
    
    /**
     * Linear layout for footer.
     */
    private LinearLayout linearLayoutFooter = null;
    
    /**
     * Toggles the checkbox of the tapped item.
     */
	private AdapterView.OnItemClickListener checkBoxItemClickListener =
		new AdapterView.OnItemClickListener()
	{
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
        	/* Discards the new processing request since we're doing processing */
			if (loading) return;
			
        	hideKeyboard();
        	
        	FormAdapter adapter = (FormAdapter) parent.getAdapter();
            FormItem formItem = (FormItem) adapter.getItem(position);
            
            // Skip if it's not selectable.
            if (formItem == null || formItem.getAction() == null || formItem.getAction().equals(""))
            {
                return;
            }
            
            LinearLayout layout			= (LinearLayout) v;
            // Assumes the row view is a LinearLayout whose first child is the checkbox.
            CheckBox	 checkBox		= (CheckBox) layout.getChildAt(0);
            
            checkBox.toggle();
            // deleteGMemory reads this flag from the adapter, so the item must mirror the
            // checkbox.
            formItem.setChecked(checkBox.isChecked());
        }
    };
    
	/**
	 * Overrides onDestroy.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		linearLayoutFooter = null;
	}
	
	/**
	 * Resets controls and data views.
	 */
	@Override
	protected void resetControls()
	{
        /* Set title and title icon. */
        updateFormTitle();
        /* Force to assign new item or editable status */ 
		mListView = (FormView) findViewById(R.id.formBody);
	    if (mListView != null)
	    {
    	   /* Set item click listener */
	    	mListView.setOnItemClickListener(checkBoxItemClickListener);
			/* Starts with an empty adapter. */
        	FormAdapter adapter = new FormAdapter(this, new ArrayList<FormItem>() {});
            mListView.setAdapter(adapter);
	    }
	    mListView.setItemsCanFocus(false);
	    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    
		/* ButtonEdit acts as 'No' */
	    Button edit = (Button)findViewById(R.id.ButtonEdit);
	    // The edit button is relabelled 'No', and clicking it finishes the activity without
	    // deleting anything.
	    edit.setText(R.string.dlg_common_no);
	    
	    /* Footer */
	    linearLayoutFooter = (LinearLayout) findViewById(R.id.LinearLayoutFooter);
	    /* Set visibility */
	    linearLayoutFooter.setVisibility(LinearLayout.VISIBLE);
	    
	    /* Set custom listener on button 'No'. */
	    edit.setOnClickListener(this);
	    
	    /* Button Delete */
	    Button del = (Button)findViewById(R.id.ButtonDelete);
	    /* Set custom listener */
	    del.setOnClickListener(this);
	    
	}
	
    @Override
    /**
     * Handles clicking events on the buttons.
     * @param view button clicked.
     */
    public void onClick(View button)
    {
    	// Ignores taps while a delete request is running. The handler in deleteGMemory clears
    	// isProcessing on message 0 or 3.
    	if (isProcessing) return;
    	
		super.onClick(button);

    	int    id  = button.getId();
    	if (id == R.id.ButtonEdit)
    	{
    		finish();
    	}
    	else if (id == R.id.ButtonDelete)
    	{
    		// The request is sent only when the adapter reports a checked item. Otherwise an error
    		// dialog is shown and nothing is sent.
    		boolean checked = ((FormAdapter) mListView.getAdapter()).isChecked();
    		if (!checked)
    		{
        		DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_not_selected);
    		}
    		else
    		{
    			deleteGMemory();
    		}
    	}
    }

    /**
     * Deletes the checked g_memories.
     */
    private void deleteGMemory()
	{
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				RelativeLayout blockLayout = (RelativeLayout)findViewById(R.id.RelativeLayoutForm);

				switch (msg.what)
				{
				case 0:
					GMemoryConnector connector = GMemoryConnector.getInstance();
					// Any code other than "002000" is shown as the default error. On both paths
					// the activity finishes through the dialog's handler.
					String code = connector.receiveDelete((String)msg.obj);
					if (code.equals("002000"))
					{
						/* Notify that the g_memories are deleted successfully. */
						GMemoryListForEditActivity.this.setResult(102);
						handleSuccess(R.string.dlg_msg_delete_selected_g_memories_completed);
					}
					else
					{
						handleError(R.string.dlg_msg_error_default);
					}
					
					if (blockLayout != null)
					{
						removeBlockLayout(blockLayout);
					}
					/* Turn off the processing indicator */
					isProcessing = false;
					break;
				// Message 3 only removes the block layout and clears isProcessing. No dialog is
				// shown and the activity stays open.
				case 3:
					if (blockLayout != null)
					{
						removeBlockLayout(blockLayout);
					}
					/* Turn off the processing indicator */
					isProcessing = false;
					break;
				default:
					// Other message codes leave the block layout and isProcessing unchanged.
					break;
				}
			}
		};
		
		AsyncTaskManager manager = new AsyncTaskManager(this, "02004", handler, true, false);
		
		/* Prepares ids of the checked items */
		FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		int count = adapter.getCount();
		// A comma follows each checked id, so ids "12" and "34" give "12,34,".
		StringBuffer buffer = new StringBuffer();
		
		for (int i = 0; i < count; i++)
		{
			FormItem formItem = (FormItem) adapter.getItem(i);
			if (formItem.isChecked())
			{
				buffer.append(formItem.getId());
				buffer.append(",");
			}
		}
		
		// The joined id string is the only argument of the request.
		manager.execute(buffer.toString());
	}
	
	/**
	 * Handles error.
	 * @param resId error resource id.
	 */
	private void handleError(int resId)
	{
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				GMemoryListForEditActivity.this.finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId, handler);
	}

	/**
	 * Handles success.
	 * @param resId resource id.
	 */
	private void handleSuccess(int resId)
	{
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				GMemoryListForEditActivity.this.finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, resId, handler);
	}
}
