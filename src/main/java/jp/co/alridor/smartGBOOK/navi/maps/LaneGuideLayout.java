/*
 * Lays out a junction-name text, in a large or a small variant, above a lane-arrow view, and picks
 * which text shows and how far the arrows shift from lane count, orientation and screen density.
 * setVisibility and setLaneCount both go through action(). action() skips repeated identical
 * states unless the orientation changed, looks up child views lazily on the first visible call,
 * then applies the chosen mode. A global layout listener records the lane container width once it
 * is laid out and applies the mode again, because that width is 0 before layout.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;

public class LaneGuideLayout extends RelativeLayout {

	//-----------------------------------------------------------------
	private static final String TAG = "LaneGuideLayout";
	private static final boolean IS_DEBUGGING_LOG = false;
	
	//-----------------------------------------------------------------
	private static final boolean IS_DEBUGGING_VIEW = false;
	private static final int DEBUG_LANE_5_DUMMY	= 3;
	private static final int DEBUG_LANE_6_DUMMY = 4;
	
	//-----------------------------------------------------------------
	private static final int CUSTOMIZE_MODE_NOP	= 0;
	/**
	 * Modes returned by check(): LANE_5 swaps to the small text and centres the arrows;
	 * LANE_OVER_6 hides both texts.
	 */
	private static final int CUSTOMIZE_MODE_LANE_5 = 1;		//レーン枚数5
	private static final int CUSTOMIZE_MODE_LANE_OVER_6 = 2;		//レーン枚数6以上　小さいテキスト無い
	private static final int CUSTOMIZE_LANE_5 = 5;
	private static final int CUSTOMIZE_LANE_6 = 6;
	
	//-----------------------------------------------------------------
	private boolean	is_init = false;
	
	private LinearLayout root_layoutLaneInfo = null;
	private boolean is_init_views = false;
	private TextView txtLaneName = null;		//交差点名
	private TextView txtLaneName_small = null;	
	private DrawLaneGuideView laneView = null;	//レーン矢印
	
	/**
	 * True when densityDpi is 320 or less; set once in init.
	 */
	private boolean is_under_xhdpi = true;		//xhdpi以下
	private int lane_count = 0;					//レーン枚数
	/**
	 * Last state applied by action(); 0 equals View.VISIBLE, so before any setVisibility call
	 * setLaneCount acts as if the view is shown.
	 */
	private int lastvisibility  = 0;
	private boolean lastlandmode = ScreenAdapter.isLandMode();
	private int lastlanecount = 0;
	/**
	 * Width of root_layoutLaneInfo saved by the layout listener; it stays 0 until the first layout
	 * with a positive width.
	 */
	private int stock_width_laneview = 0;
	
	//-----------------------------------------------------------------
	public LaneGuideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }	
	public LaneGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	public LaneGuideLayout(Context context) {
		super(context);
        init(context);
    }
	@Override
	public void setVisibility(int visibility)
    {
		// Passes lastlanecount, so only the visibility part of the state is new here.
		super.setVisibility(visibility);
		
        //レーン見え方要変更
		action(visibility, lastlanecount);
    }
	public void setLaneCount(int _lane_count){
		lane_count = _lane_count;
		
		// Passes lastvisibility, pairing the new count with the last visibility seen.
		action(lastvisibility, lane_count);
	}
	public void setCrossName(String strName){
		// txtLaneName is set only by init_views, so a name given before the first visible action()
		// is not applied.
		if(txtLaneName != null){
			set_textview(strName);
		}
	}
	private void action(int _visibility, int _laneCount){
		int visibility = _visibility;
		int laneCount = _laneCount;
		boolean landmode = ScreenAdapter.isLandMode();
		
		// 画面の向きが変わった場合は、状態が同じでも必ず更新する
		if(landmode != lastlandmode){
			lastlandmode = landmode;
			this.lastvisibility = visibility;
			lastlanecount = laneCount;
		}
		else if((lastvisibility == visibility) && (lastlanecount == laneCount)){
			
		return;
		}
		else{
			lastvisibility = visibility;
			lastlanecount = laneCount;
		}
		
		
		// Hiding the view changes no children; only VISIBLE looks up views and applies a mode.
		if(visibility == View.VISIBLE){
			init_views();
			
			int mode = check();
			switch_textview(mode);
			switch_laneview(mode);
		}
	}
	
	//-----------------------------------------------------------------
	private void init_views(){
		if(this.is_init_views){
			return;
		}
		this.is_init_views = true;
		
 		//路口名。
		txtLaneName = (TextView)findViewById(R.id.txtLaneName);
		if(txtLaneName != null){
			txtLaneName_small = (TextView)findViewById(R.id.txtLaneName_small);
			// Without the small text the large one is dropped too, so later code either has both
			// texts or neither, and set_textview can use the small one without a check.
			if(txtLaneName_small == null){
				txtLaneName = null;
				}
		}
		
		//各レーン情報。
		root_layoutLaneInfo = (LinearLayout)findViewById(R.id.root_layoutLaneInfo);
		laneView = (DrawLaneGuideView)findViewById(R.id.layoutLaneInfo);
	}
    /**
     * Guarded by is_init so repeated calls neither reset state nor add a second layout listener.
     */
    private void init(Context context) {
		if(this.is_init){
			return;
		}
		
		this.is_init = true;
		this.is_init_views = false;
		this.lane_count = 0;
		this.txtLaneName_small = null;
		this.txtLaneName = null;
		this.laneView = null;
		this.lastvisibility = 0;
		this.lastlandmode = ScreenAdapter.isLandMode();
		this.lastlanecount = 0;
		
		this.is_under_xhdpi = (context.getResources().getDisplayMetrics().densityDpi <= 320);
		
		init_globallayout();
	}
    
    /**
     * Yields 5 either way: when the dummy is 3 the comparison fails and CUSTOMIZE_LANE_5 is
     * returned. The 6-lane variant below likewise yields 6.
     */
    private static int getlane5_lanecount(){
    	return (DEBUG_LANE_5_DUMMY == CUSTOMIZE_LANE_5) ? DEBUG_LANE_5_DUMMY : CUSTOMIZE_LANE_5;
    }
    private static int getlane6_lanecount(){
    	return (DEBUG_LANE_6_DUMMY == CUSTOMIZE_LANE_6) ? DEBUG_LANE_6_DUMMY : CUSTOMIZE_LANE_6;
    }
    
    /**
     * Example: landscape at 240 dpi with a name view gives LANE_5 for 5 lanes and LANE_OVER_6 for
     * 6 or more. At 480 dpi, 6 lanes gives NOP and 7 gives LANE_OVER_6.
     */
    private int check(){
    	int mode = CUSTOMIZE_MODE_NOP;
    	
    	if((txtLaneName != null) && is_under_xhdpi && ScreenAdapter.isLandMode())
    	{
   			//横屏 レーン枚数5 調整
	   		if(lane_count == getlane5_lanecount())
	   		{
		   		mode = CUSTOMIZE_MODE_LANE_5;
	   		}
	    	//（5枚を除く）6枚以上のレーンがある場合、下側の中のテキスト（小）は無い。
	   		else if(lane_count >= getlane6_lanecount())
	   		{
		   		mode = CUSTOMIZE_MODE_LANE_OVER_6;
	   		}
    	}
   		
   		// Above xhdpi this ignores orientation and whether the text views exist, and it overrides
   		// any landscape result.
   		if(!is_under_xhdpi && (lane_count > getlane6_lanecount()))
   		{
	   		//xhdpi超でレーン枚数6超の場合、テキストは表示しない
	   		mode = CUSTOMIZE_MODE_LANE_OVER_6;
   		}
    	
    	return mode;
    }
    
    private void switch_textview(int mode){
    	if(txtLaneName != null && txtLaneName_small != null){
    		switch(mode){
	    		case CUSTOMIZE_MODE_NOP:
					txtLaneName_small.setVisibility(View.GONE);
					txtLaneName.setVisibility(View.VISIBLE);
	    		break;
	    		case CUSTOMIZE_MODE_LANE_5:
					txtLaneName.setVisibility(View.GONE);
					txtLaneName_small.setVisibility(View.VISIBLE);
	    	     break;
	    		case CUSTOMIZE_MODE_LANE_OVER_6:
					txtLaneName.setVisibility(View.GONE);
					txtLaneName_small.setVisibility(View.GONE);
	    	    break;
    		}
    	}
    }
    
    private void set_textview(String strName){
    	if(txtLaneName != null){
    		// 長い名前は全角スペースを付け足す
    		String largeName = strName;
    		// Longer names get a full-width space appended. With 5 characters, only the small text
    		// gets one (its limit is 4, the large limit is 6). A null name is passed on to setText
    		// unchanged.
    		if(strName   != null && strName.length() > 6)
    		{
    			largeName   += "　";
    		}
    		
    		String smallName = strName;
    		if(strName   != null && strName.length() > 4)
    		{
    			smallName   += "　";
    		}
    		
    		txtLaneName.setText(largeName);
    		txtLaneName_small.setText(smallName);
    	}
    }
    
    private void switch_laneview(int mode){
    	if((laneView != null) && (root_layoutLaneInfo != null) && (mode == CUSTOMIZE_MODE_LANE_5)){
    		// No recorded width yet means no offset; the layout listener calls this again once the
    		// width is known.
    		if((stock_width_laneview <= 0)){
    			//Visibility is VISIBLE but GlobalLayout is not initial
    			laneView.setUserOffsetX(0);
    		}else{
    			int parent_width = stock_width_laneview;
    			// Total arrow width is one lane background width times the lane count.
    			int child_width = (int)(laneView.getBackGroundWidth()*lane_count);
    			// A fixed 45.751 dp, converted to pixels with the display density.
    			int width = (int)(this.getResources().getDisplayMetrics().density * 45.751f);
	    		// Example: parent 600 px, density 1.5 gives width 68, and 5 lanes of 60 px give
	    		// 300. Then 300 - 68 - 150 = 82 px. A result of zero or less is clamped to 0.
	    		int offsetX =  (int)(parent_width/2 - width - child_width/2);
	    		if(offsetX > 0){
	    			laneView.setUserOffsetX(offsetX);
	    		}else{
	    			laneView.setUserOffsetX(0);
	    		}
    		}
    	}else{
    		if(laneView != null)
    		laneView.setUserOffsetX(0);
    	}
    }
    private void init_globallayout(){
    	// The listener is never removed, so it runs after every layout pass and re-applies the
    	// mode with the latest width.
    	getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int mode;
				if(root_layoutLaneInfo != null){
					int parent_width = root_layoutLaneInfo.getWidth();
					// A width of 0 means the container has not been measured yet, so nothing is
					// stored or applied.
					if(parent_width > 0){
						stock_width_laneview = parent_width;
						
						mode = check();
						
						switch_laneview(mode);

						switch_textview(mode);
					}
				}
			}});
    }
    private void log(String strLog){
		Log.d(TAG, "[log]" + strLog);
    }
}
