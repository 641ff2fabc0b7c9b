/*
 * Places one menu icon on a vertical arc and fades it by distance. setBitmap stacks it H/7 per
 * index away from AppMain's selected menu, and move shifts it vertically and derives its left edge
 * from an ellipse. onDraw fades it by its index distance from AppMain's center menu index.
 * ControlPriority holds these items and calls draw on them directly; they are not placed in a
 * layout.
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

public class DrawMenuItem extends View{
	//楕円加算係数
	private static final float OVAL_PARAM = 4.5f;
	private static final float RADIUS_PARAM = 1.0f;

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
	private int intPosition			= 0;
	private int priority			= -1;

	/**
	 * The first argument is the canvas width and serves as both origin X and canvas width.
	 * intOriginY is the center line H/2 - H/7 that ControlPriority also uses.
	 */
	public DrawMenuItem(Context context,int intOriginX,int intCanvasHeight) {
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
	 * A null bitmap leaves every field unset, and onDraw then draws nothing. dst.left stays 0
	 * until move runs.
	 */
	public void setBitmap(Bitmap bitmap,int intIndex,int intPosition) {
		if (bitmap == null) {
			return;
		}
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		this.intIndex = intIndex;
		this.intPosition = intPosition;
		this.bitmap = bitmap;
		setPriority(intIndex);
		int top = ((intCanvasHeight-imageHeight)/2) + (intIndex - AppMain.getSelectedMenu()) * intCanvasHeight/7;
		src = new Rect(0,0, imageWidth, imageHeight);
		dst = new Rect(0, top, imageWidth+0, imageHeight+top);
	}

	/**
	 * The left edge works out to about r - sqrt(r² - 4.5·(top - originY)²), where r is the canvas
	 * height: 0 on the center line and growing away from it. With height 700 and top 350,
	 * sqrt(490000 - 45000) ≈ 667, so left ≈ 33. Beyond about 0.47r from the line the root is NaN,
	 * which casts to 0 and puts the item at r plus the canvas width.
	 */
	public void move(int addition) {
		int top = dst.top + addition;
		double dbMoveRightDistance = Math.pow(intRadius, 2)
				-(Math.pow(top-intOriginY, 2)*OVAL_PARAM);
		dbMoveRightDistance = Math.sqrt(dbMoveRightDistance);

		int moveDistance = intRadius
				+ (intCanvasWidth-(int)(dbMoveRightDistance + intOriginX));

		dst.left = moveDistance;
		dst.top = top;
		dst.right = dst.left+imageWidth;
		dst.bottom = top+imageHeight;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}

		// Priority is recomputed on every draw from the shared center index, replacing any value
		// ControlPriority set. Alpha drops 32 per index step: with the center at 2, index 2 draws
		// at 255 and index 0 at 191.
		int menuListSize = AppMain.getMenuListItems().size();
		int centerIndex = AppMain.getCenterMenuIndex();

		if(this.intIndex == centerIndex) {
			setPriority(menuListSize);
		} else if(this.intIndex < centerIndex) {
			setPriority(menuListSize-(centerIndex-this.intIndex));
		} else {
			setPriority(menuListSize - (this.intIndex-centerIndex));
		}

		//メニューアイテムの透明度制御
		int intAlpha = 255 - 32 * ((menuListSize) - priority);
		paint.setColor(Color.argb(intAlpha,  0,  0,  0));

		canvas.drawBitmap(bitmap, src, dst, paint);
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

	public int getPosition() {
		return this.intPosition;
	}

	public int getRectTop() {
		return this.dst.top;
	}
	public int getRectleft() {
		return this.dst.left;
	}
	public int getRectBottom() {
		return this.dst.bottom;
	}
	public void setRectY(int y) {
		this.dst.top = y;
		this.dst.bottom = y+imageHeight;
	}

}
