/*
 * Places one menu icon on a vertical arc and sets its alpha from how far it is from mid-height.
 * setBitmap stacks it at index·H/7 and places it at once with move(0). onDraw decides from the
 * item's own position whether it is the center item, writing that to AppMain, and otherwise fades
 * it by its pixel distance from mid-height.
 */
package jp.co.alridor.smartGLINK.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import jp.co.alridor.smartGLINK.AppMain;

public class MenuItem extends View{
	//楕円加算係数
	private final float OVAL_PARAM = 4.5f;
	private final float RADIUS_PARAM = 1.0f;

	Paint paint = null;
	private Bitmap bitmap;
	private Rect src,dst;
	private int imageWidth			= 0;
	private int imageHeight			= 0;
	private int intOriginX			= 0;
	private int intOriginY			= 0;
	private int intRadius			= 0;
	private int intCanvasHeight		= 0;
	private int intCanvasWidth		= 0;
	private int intIndex			= 0;
	private int priority			= -1;

	/**
	 * The first argument is the canvas width and serves as both origin X and canvas width. The
	 * vertical origin is H/2 - H/7.
	 */
	public MenuItem(Context context,int intOriginX,int intCanvasHeight) {
		super(context);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.argb(250,  0,  0,  0));

		intRadius = (int)(intCanvasHeight * RADIUS_PARAM);
		this.intOriginX = intOriginX;
		this.intOriginY = intCanvasHeight/2 - intCanvasHeight/7;
		this.intCanvasWidth = intOriginX;
		this.intCanvasHeight = intCanvasHeight;
	}

	/**
	 * The top ignores the selected menu, so index 0 starts at top 0. move(0) sets the left edge
	 * right away.
	 */
	public void setBitmap(Bitmap bitmap,int intIndex) {
		if (bitmap == null) {
			return;
		}
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		this.intIndex = intIndex;
		this.bitmap = bitmap;
		setPriority(intIndex);
		int top = intIndex * intCanvasHeight/7;
		src = new Rect(0,0, imageWidth, imageHeight);
		dst = new Rect(0, top, imageWidth+0, imageHeight+top);
		move(0);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}

		//メニューアイテムの透明度制御
		int intAlpha = 250;

		// An item is the center when its top lies strictly between H/2 - imageHeight/2 and H/2.
		// Whichever item passes this test sets AppMain's center index as a side effect of drawing.
		if(dst.top > (intCanvasHeight/2 - imageHeight/2) && dst.top < intCanvasHeight/2) {
			//画面中央なら
			setPriority(AppMain.getMenuListItems().size());
			//センターインデックス変更
			AppMain.setCenterMenuIndex(this.intIndex);
		} else {
			int centerMenuIndex = AppMain.getCenterMenuIndex();
			int opacity = 0;
			if(this.intIndex > centerMenuIndex) {
				setPriority(centerMenuIndex - (this.intIndex-centerMenuIndex));
				// opacity counts H/20 steps from mid-height, and items after the center add one
				// H/7 step. With height 700, an earlier item at top 210 gives 140/35 = 4, so alpha
				// is 218. A later item at top 490 gives 240/35 = 6, so alpha is 190. An opacity of
				// exactly 3 falls to the last branch, giving alpha 220.
				opacity = (Math.abs(dst.top-intCanvasHeight/2) + (intCanvasHeight/7))/(intCanvasHeight/20);
			}
			else {
				setPriority(this.intIndex);
				opacity = Math.abs(dst.top-intCanvasHeight/2)/(intCanvasHeight/20);
			}
			if(opacity < 3) {
				intAlpha = 250 - opacity*5;
			} else if(opacity > 3 && opacity < 6) {
				intAlpha = 250 - opacity*8;
			} else {
				intAlpha = 250 - opacity*10;
			}
		}

		paint.setColor(Color.argb(intAlpha,  0,  0,  0));

		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	public void move(int addition) {
		int top = dst.top + addition;
		double dbMoveRightDistance = Math.pow(intRadius, 2)-(Math.pow(top-intOriginY, 2)*OVAL_PARAM);
		dbMoveRightDistance = Math.sqrt(dbMoveRightDistance);

		// Because origin X equals the canvas width, this reduces to r - sqrt(r² - 4.5·(top -
		// originY)²), the same offset as DrawMenuItem.move. Items therefore touch the left edge on
		// the line H/2 - H/7.
		int moveDistance = ((intCanvasWidth*2)-(int)(dbMoveRightDistance + intOriginX) - (imageWidth-intRadius)) + (imageWidth-intCanvasWidth);

		dst.left = moveDistance;
		dst.top = top;
		dst.right = dst.left+imageWidth;
		dst.bottom = top+imageHeight;
	}

	/**
	 * The hit test is half-open: the left and top edges count, the right and bottom edges do not.
	 */
	public boolean isTouchImage(float x, float y) {
		int left = dst.left;
		int top = dst.top;
		if (0 <= x - left && x - left < dst.width() && 0<=y-top && y-top < dst.height()) {
			return true;
		}
		return false;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	public void downPriority() {
		this.priority--;
	}

	public int getIndex() {
		return this.intIndex;
	}

	public int getRectTop() {
		return this.dst.top;
	}
	public int getRectBottom() {
		return this.dst.bottom;
	}
	public void setRectY(int y) {
		this.dst.top = y;
		this.dst.bottom = y+imageHeight;
	}

}
