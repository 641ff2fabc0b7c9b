/*
 * Drives a touch-controlled vertical menu picker. On its first draw it measures itself, loads one
 * icon per menu entry into a ControlPriority, centers the chosen index and looks up the host
 * activity's index bars and background layouts. Drags move the list directly, and a fast release
 * starts a decaying flick on a worker thread that reports back through mHandler. Once motion
 * settles, setBackground switches the backgrounds to the new center item's and pulls the list back
 * if it overran an end. A short tap on the center item passes its icon resource ID to
 * MenuListActivity.
 */
package jp.co.alridor.smartGLINK.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;
import jp.co.alridor.smartGLINK.activity.MenuListActivity;

/**
 * メニュー用リスト
 */
public class DrawMenuView extends View{
	//背景アニメーションメッセージキー
	private static final int MSG_BACKGROUDN_ANIMATION = 11;
	private static final int MSG_CHANGE_BACKGROUDN = 12;

	//背景のアニメーション
	private static final int BACKGROUND_ANIMATION_DURATION		= 300;				//アニメーションの時間(ms)
	private static final float BACKGROUND_ANIMATION_FROM_ALPHA	= 1.0f;				//アニメーション開始時の背景の透明度
	private static final float BACKGROUND_ANIMATION_TO_ALPHA	= 0.0f;				//アニメーション終了時の背景の透明度

	//メッセージ定数
	private static final int MSG_FLICK = 0;
	private static final int MSG_SET_BACKGROUND = 1;

	//フリックジャッジ関連
	private static int CLICK_JUDGE_AMOUNT = 5;
	/**
	 * The last move step must exceed this many pixels for a release to start a flick.
	 */
	private static int FLICK_JUDGE_AMOUNT = 20;
	private static final int FLICK_LOOP_NUM = 30;
	private static final int FLICK_DELAY = 60;
	private static final float FLICK_SLOWDOWN = 0.9f;
	/**
	 * Per-step flick distance, written by the UI thread and then by the flick thread.
	 */
	private Integer flickAmount = 0;

	//メニューリスト関連
	private ControlPriority controlPriority;

	//ハンドラー、スレッド関連
	private Handler mHandler;
	private int intCanvasWidth		= 0;
	private int intCanvasHeight		= 0;

	//背景すかし
	private LinearLayout llBackGroundOver = null;				//背景すかし

	//背景
	private LinearLayout llListParent = null;		//メニューリストの背景

	private int intOldY				= 0;						//前回のY座標
	private int intNewY				= 0;						//現在のY座標
	private int intTouchDownY		= 0;						//最初にタッチした時のY座標
	/**
	 * Menu index whose background is shown. It starts at 2 and is the index the first draw
	 * centers.
	 */
	private int centerIndex			= 2;

	private MenuListActivity menuListActivity	= null;			//MenuListActivityのオブジェクト

	//移動量格納
	private int intMoveAmount = 0;

	//フリック制御フラグ
	private volatile boolean flickStop	= false;

	//サイドのアイコンのバー
	private View[] indexBar;

	public DrawMenuView(Context context) {
		super(context);
		init(context);
	}

	public DrawMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(final Context context) {
		controlPriority = new ControlPriority(context);
		// The Handler is built on the thread that runs init, normally the UI thread, so worker
		// threads send messages here to reach the views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch(msg.what) {
					case MSG_FLICK:
						// Each step shrinks flickAmount by 0.9 with truncation before moving, then
						// sleeps 60 ms, for at most 30 steps (about 1.8 s). A release of 40 moves
						// the list 36, 32, 28, 25 and so on down to 0. If a step would carry an
						// end item past the center line, the list moves just enough to park it
						// there and the loop ends.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (int i = 0; i<FLICK_LOOP_NUM; i++) {
									if (!flickStop) {
										break;
									}
									flickAmount = (int)(flickAmount*FLICK_SLOWDOWN);
									int maganaryNum = controlPriority.checkFlickOutRange(flickAmount);
									if (maganaryNum != 0) {
										controlPriority.moveList(maganaryNum);
										postInvalidate();
										flickAmount = 0;
										flickStop = true;
										break;
									}
									controlPriority.moveList(flickAmount);
									postInvalidate();
									intOldY -= flickAmount;
									try {
										Thread.sleep(FLICK_DELAY);
									} catch (InterruptedException e) {

									}
								}
								// MSG_SET_BACKGROUND is sent however the loop ended, so the
								// background change and the range pull-back happen on the UI
								// thread.
								Message message = Message.obtain();
								message.what = MSG_SET_BACKGROUND;
								mHandler.sendMessage(message);
							}
						}).start();
						break;

					case MSG_BACKGROUDN_ANIMATION:
						// While it fades, the overlay still carries the previous center's
						// background, which has already been replaced underneath on llListParent.
						// After the 300 ms wait the overlay is given the new background as well,
						// so both match when the animation ends and the overlay is shown again.
						AlphaAnimation _aa = new AlphaAnimation(BACKGROUND_ANIMATION_FROM_ALPHA, BACKGROUND_ANIMATION_TO_ALPHA);
						_aa.setDuration(BACKGROUND_ANIMATION_DURATION);
						_aa.setInterpolator(new LinearInterpolator());
						llBackGroundOver.startAnimation(_aa);

						//背景の変更
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(BACKGROUND_ANIMATION_DURATION);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}finally{

									Message message = Message.obtain();
									message.what = MSG_CHANGE_BACKGROUDN;
									mHandler.sendMessage(message);
								}
							}
						}).start();

						break;

					case MSG_CHANGE_BACKGROUDN:
						llBackGroundOver.setBackgroundResource(AppMain.getMenuListItems().get(centerIndex).getMenuBackgroundRes());
						break;
					case MSG_SET_BACKGROUND:
						setBackground();
						postInvalidate();

					default:
						break;
				}
			}
		};
	}

	//canvasを可視化
	@Override
	public void onDraw(Canvas canvas) {

		// Setup runs once, on the first draw after measuring, because item placement needs the
		// view's size. A width of 0 means setup has not run yet.
		if (intCanvasWidth == 0) {
			Resources resources = getResources();
			intCanvasWidth = getMeasuredWidth();
			intCanvasHeight = getMeasuredHeight();
			controlPriority.setCanvasSize(intCanvasWidth, intCanvasHeight);
			List<MenuListItem> menuListItems = AppMain.getMenuListItems();
			int intPosition = 0;
			for(int i = 0; i < menuListItems.size(); i++) {
				// Without a contract, entry 0 is skipped and intPosition is not advanced, so
				// positions stay 0..n-1 while indexes start at 1. ControlPriority's range checks
				// rely on positions being contiguous.
				if (AppMain.isOwners() == true) {
					//Gオーナーズか
					if (AppMain.hasGLinkContract() == true) {
						//G-Link契約有
						Bitmap bitmap = BitmapFactory.decodeResource(resources, menuListItems.get(i).getMenuItemRes());
						controlPriority.addBitmap(bitmap, i, intPosition);
					} else {
						//G-Link契約なし
						if (i == 0) {
							//G-Link契約なしの場合、0番目は飛ばす
							continue;
						} else {
							Bitmap bitmap = BitmapFactory.decodeResource(resources, menuListItems.get(i).getMenuItemRes());
							controlPriority.addBitmap(bitmap, i, intPosition);
						}
					}
				} else {
					//G-Linkユーザーの場合
					Bitmap bitmap = BitmapFactory.decodeResource(resources, menuListItems.get(i).getMenuItemRes());
					controlPriority.addBitmap(bitmap, i, intPosition);
				}
				intPosition++;
			}
			// centerIndex shapes the layout only here, so drawMenu affects placement only when
			// called before the first draw.
			controlPriority.setCenterIndex(centerIndex);
			
			if (menuListActivity != null) {
				// Seven bars are looked up by fixed IDs, one per menu index.
				this.indexBar = new View[7];
				this.indexBar[0] = menuListActivity.findViewById(R.id.ViewIndexBar01);
				this.indexBar[1] = menuListActivity.findViewById(R.id.ViewIndexBar02);
				this.indexBar[2] = menuListActivity.findViewById(R.id.ViewIndexBar03);
				this.indexBar[3] = menuListActivity.findViewById(R.id.ViewIndexBar04);
				this.indexBar[4] = menuListActivity.findViewById(R.id.ViewIndexBar05);
				this.indexBar[5] = menuListActivity.findViewById(R.id.ViewIndexBar06);
				this.indexBar[6] = menuListActivity.findViewById(R.id.ViewIndexBar07);
				if (AppMain.isOwners() == true) {
					//Gオーナーズか
					if (AppMain.hasGLinkContract() == true) {
						//G-Link契約有の場合は何もしない
					} else {
						//G-Link契約なしの場合、0番目の項目を非表示にする
						this.indexBar[0].setVisibility(View.GONE);
					}
				} else {
					if (AppMain.getContractForm().equals("4") == true) {
						//契約形態が"4"の場合は、7番目の項目を非表示にする
						this.indexBar[6].setVisibility(View.GONE);
					}
				}
				
				this.llBackGroundOver = (LinearLayout)menuListActivity.findViewById(R.id.linearLayoutBackGroundOver);
				//リストの背景
				this.llListParent = (LinearLayout)menuListActivity.findViewById(R.id.LinearLayoutListParent);
			}
		}

		canvas.save();
		this.controlPriority.drawMenuList(canvas);
		canvas.restore();

		// Bar i is lit when i equals the center item's menu index, which drawMenuList above has
		// just updated.
		if (this.indexBar != null) {
			for (int i = 0; i<this.indexBar.length; i++) {
				if (i != controlPriority.getCenterIndex()) {
					this.indexBar[i].setBackgroundColor(getResources().getColor(R.color.menu_background_normal));			//通常色に
				} else {
					this.indexBar[controlPriority.getCenterIndex()].setBackgroundColor(getResources().getColor(R.color.menu_background_selected));
				}

			}
		}
	}

	/**
	 * Stores the index only. After the first draw it serves just as setBackground's comparison
	 * value.
	 */
	public void drawMenu(int centerIndex) {
		this.centerIndex = centerIndex;
	}

	//画面タッチイベント
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);

		switch (event.getAction()){
			//タッチした時
			case MotionEvent.ACTION_DOWN:
				intTouchDownY = (int)event.getY();
				intOldY = intTouchDownY;

				flickStop = false;


				break;
			//タッチを離した時
			case MotionEvent.ACTION_UP:
				intNewY = (int)event.getY();

				// Total travel since touch-down decides a tap, not the last step, and only the
				// center item can be hit.
				if (Math.abs(intTouchDownY-intNewY) < CLICK_JUDGE_AMOUNT) {
					int index = controlPriority.onClick(event);
					if (index >= 0) {
						menuListActivity.menuListSelect(AppMain.getMenuListItems().get(index).getMenuItemRes());
					}
				}
				//リスト選択のフリック処理
				if(Math.abs(intMoveAmount) > FLICK_JUDGE_AMOUNT){
					// The last move step gives the flick its direction and speed. A finger moving
					// up 30 px makes intMoveAmount 30, so the flick starts at -30 and the list
					// keeps moving up.
					flickAmount = -intMoveAmount;
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Set before posting. The flick thread tests this on its first step.
							flickStop = true;
							Message message = Message.obtain();
							message.what = MSG_FLICK;
							mHandler.sendMessage(message);
						}
					}).start();
				} else {
					//指を離しても、スクロールがない場合背景色を変更
					setBackground();
				}
				intTouchDownY = 0;
				intMoveAmount = 0;
				break;
			//移動している時
			case MotionEvent.ACTION_MOVE:
				intNewY = (int)event.getY();

				//移動量保存
				intMoveAmount = intOldY - intNewY;

				int intDifferenceCoordY = intNewY - intOldY;

				controlPriority.moveList(intDifferenceCoordY);

				intOldY = intNewY;
				break;
		}
		//invalidate()により画面を再描画
		invalidate();
		return true;
	}

	//メニューリスト表示のアクティビティオブジェクトを設定
	public void setMenuActivity(MenuListActivity menuListActivity){
		this.menuListActivity = menuListActivity;
	}

	/**
	 * Runs on the UI thread once motion settles. The backgrounds change and the overlay fade
	 * starts only when the activity's layouts were found and the center item's index differs from
	 * centerIndex. The pull-back for an overrun end runs in either case.
	 */
	private void setBackground() {
		//今現在のセンターインデックスと変更後のインデックスを比較
		if(llBackGroundOver != null && llListParent != null && centerIndex != controlPriority.getCenterIndex()) {
			//インデックスが変わったらセンターインデックス変更
			centerIndex = controlPriority.getCenterIndex();
			//リストの背景を設定
			llListParent.setBackgroundResource(AppMain.getMenuListItems().get(centerIndex).getMenuBackgroundRes());

			//背景すかしのアニメーションと背景の変更
			Message message = Message.obtain();
			message.what = MSG_BACKGROUDN_ANIMATION;
			mHandler.sendMessage(message);
		}

		if (controlPriority.checkOutRange()) {
			controlPriority.moveBackList();
		}
	}
}
