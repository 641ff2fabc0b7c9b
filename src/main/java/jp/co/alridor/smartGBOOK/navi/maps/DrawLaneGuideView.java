/*
 * Draws a row of lane-guidance tiles on an Android view, one tile per entering lane, each built
 * from a coloured background with white or gray arrows and lane-change lines on top. Callers first
 * size the per-lane flag array with setEnterLaneNum, then flag each lane's shapes with addLane,
 * set the add/reduce lane counts, the half-width flag, the scale via setHight and the start x, and
 * the next onDraw paints everything. All geometry is written in fixed units of a 34 by 46 tile
 * against a 45-unit design height, and onDraw scales the canvas by mScale so those units become
 * pixels. The drawing helpers share two Paint objects and read the tile width that onDraw sets at
 * its start, so each helper sets its own colour and style before drawing.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.EnumSet;

public class DrawLaneGuideView extends View {
	/**
	 * Fill paint shared by every shape helper; each helper resets antialiasing, style and colour
	 * before drawing because the previous helper leaves its own colour set.
	 */
	Paint paint = new Paint();
	/**
	 * Stroke paint for lane-change lines and the U-turn outline; its width and cap persist between
	 * helpers, so the U-turn and increase-middle helpers, which set no cap, inherit whichever cap
	 * was set last (round once any other lane-change helper has run, the Paint default before
	 * that).
	 */
	Paint paintLine = new Paint();
	
	/**
	 * Per-lane drawing flags held in an EnumSet; most kinds come in _ON/_OFF pairs where ON draws
	 * white on blue and OFF gray on dark gray, while the four LANE_ADD/LANE_DEL kinds draw
	 * lane-change markings whose colour follows the lane's background flag.
	 */
	public enum DrawKind {
	    BACK_GURAND_ON,
	    BACK_GURAND_OFF,
	    STRAIGHT_ON,
	    STRAIGHT_OFF,
	    LEFT_ON,
	    LEFT_OFF,
	    RIGHT_ON,
	    RIGHT_OFF,
	    DIAGONALLY_FRONT_LEFT_ON,
	    DIAGONALLY_FRONT_LEFT_OFF,
	    DIAGONALLY_FRONT_RIGHT_ON,
	    DIAGONALLY_FRONT_RIGHT_OFF,
	    DIAGONALLY_BACK_LEFT_ON,
	    DIAGONALLY_BACK_LEFT_OFF,
	    DIAGONALLY_BACK_RIGHT_ON,
	    DIAGONALLY_BACK_RIGHT_OFF,
	    UTREN_ON,
	    UTREN_OFF,
	    LEFT_LANE_ADD,
	    LEFT_LANE_DEL,
	    RIGHT_LANE_ADD,
	    RIGHT_LANE_DEL
	}
	
	/**
	 * Full tile size in drawing units before scaling; getBackGroundWidth multiplies the width by
	 * mScale to report pixels.
	 */
	public static final float BACK_GROUND_WIDTH = 34;
	public static final float BACK_GROUND_HEIGHT = 46;
	/**
	 * Design height the layout is measured in; it seeds mLaneInfoHight, which setHight divides the
	 * requested pixel height by to get mScale.
	 */
	private static final float BASIS_HEIGHT = 45;
	private static final float STROKE_WIDTH = 3;
	private static final float HORIZONTAL_ARROW_HEIGHT = 19;
	private static final float DIAGONALLY_ARROW_HEIGHT = 29;
	private static final float DIAGONALLY_ARROW_TOP_PADDING = 4;
	/**
	 * Top of the vertical stem that the left, right and front-diagonal helpers draw down to
	 * ARROW_HEIGHT, so the stem runs from y 24 to y 40 below their turned heads.
	 */
	private static final float DIAGONALLY_ARROW_REST_HEIGHT = 24;
	private static final float BACK_DIAGONALLY_ARROW_HEIGHT = 42;
	/**
	 * Evaluates to 46 / 2 - 3 = 20: the tip y of the back-diagonal heads before rotation and the
	 * top of their unrotated centre stem.
	 */
	private static final float BACK_DIAGONALLY_ARROW_TOP_PADDING = (BACK_GROUND_HEIGHT / 2) - STROKE_WIDTH;
	private static final float BACK_DIAGONALLY_ARROW_ADJUSTED = 2;
	private static final float ARROW_WIDTH = 6;
	/**
	 * Arrow heads are triangles 12 units tall whose base spans 2 * ARROW_WIDTH = 12 units.
	 */
	private static final float ARROW_HEAD_HEIGHT = 12;
	
	/**
	 * y of the U-turn head's downward tip; its base sits ARROW_HEAD_HEIGHT higher, at y 18, where
	 * the right leg stops.
	 */
	private static final float ARROW_U_TURN_TOP = 30;
	private static final float ARROW_TOP_PADDING = 2;
	/**
	 * Bottom y of the straight arrow's shaft, of every centre stem below a turned head, and of the
	 * U-turn's left leg.
	 */
	private static final float ARROW_HEIGHT = 40;
	private static final float ARROW_BUTTOM_WIDTH = 4;

	private static final float DECREASE_LANE_ARROW_TOP_PADDING = 14;
	private static final float DECREASE_LANE_BUTTOM_PADDING = 4;
	private static final float DECREASE_LANE_DOWN_LINE = 15;
	private static final float DECREASE_LANE_DOWN_LINE_MULTIPLE = 11;
	/**
	 * Inset of 6 units from the tile's right edge, used by the right-side decrease pieces for
	 * their drop line.
	 */
	private static final float DECREASE_LANE_DOWN_PADDING_L = 6;
	private static final float DECREASE_LANE_DOWN_PADDING_R = 28;
	private static final float DECREASE_LANE_UP_LINE = 6;
	private static final float DECREASE_LANE_UP_LINE_MULTIPLE = 5;
	private static final float DEVIDER_HEIGHT = 10;
	private static final float INCREASE_LANE_DOWN_PADDING = 6;
	/**
	 * y 38, where every lane-increase horizontal line runs, inside the bottom-quarter strip that
	 * starts at 46 - 11.5 = 34.5.
	 */
	private static final float INCREASE_LANE_HORIZONTAL_POS = 38;
	private static final float INCREASE_LANE_SLANTING_UP_PADDING = 8;
	private static final float INCREASE_LANE_UP_LINE_POS = 28;
	private static final float INCREASE_LANE_UP_PADDING = 3;


	  
	/**
	 * Field initializers run in declaration order, so this reads mLaneInfoHight before its own
	 * initializer further down has run and gets 0; the Point_ columns are therefore 0, 34, 68 and
	 * so on up to 272, one full tile apart, and only testDraw reads them.
	 */
	float Point_001 = this.mLaneInfoHight;
	float Point_002 = Point_001 + BACK_GROUND_WIDTH;
	float Point_003 = Point_001 + (BACK_GROUND_WIDTH * 2);
	float Point_004 = Point_001 + (BACK_GROUND_WIDTH * 3);
	float Point_005 = Point_001 + (BACK_GROUND_WIDTH * 4);
	float Point_006 = Point_001 + (BACK_GROUND_WIDTH * 5);
	float Point_007 = Point_001 + (BACK_GROUND_WIDTH * 6);
	float Point_008 = Point_001 + (BACK_GROUND_WIDTH * 7);
	float Point_009 = Point_001 + (BACK_GROUND_WIDTH * 8);
	  
	/**
	 * Row tops for testDraw, 50 units apart so each 46-unit row of tiles leaves a 4-unit gap
	 * before the next.
	 */
	float hight_padding1 = 4;
	float hight_padding2 = 54;
	float hight_padding3 = 104;
	float hight_padding4 = 154;
	float hight_padding5 = 204;

	/**
	 * Extra x shift in pixels that setFirstDrawPointX folds into the start x; it is not read at
	 * draw time, so it must be set before that call.
	 */
	private int userOffsetX = 0;

	/**
	 * Number of lanes onDraw iterates, set only by setEnterLaneNum together with the array below.
	 */
	private int mEnterLaneNum = 0;
	/**
	 * One flag set per lane, index 0 leftmost because onDraw places lane n at n tile widths right
	 * of mFirstDrawPointX; setEnterLaneNum replaces it with empty sets.
	 */
	EnumSet<DrawKind>[] mDrawKind;

	/**
	 * How many lanes carry each add/delete flag; onDraw compares its running counters with these
	 * to pick the single, end, start or middle piece, so the pieces form one continuous marking
	 * only when each count equals the number of lanes flagged with that kind.
	 */
	private int mEnterLeftAddLaneNum;
	private int mEnterRightAddLaneNum;
	private int mEnterLeftReduceLaneNum;
	private int mEnterRightReduceLaneNum;

	/**
	 * When true, onDraw halves the tile width from 34 to 17 units.
	 */
	private boolean mBackGroundNotFitFlag = false;
	/**
	 * Left edge of lane 0 in unscaled units, already divided by mScale in setFirstDrawPointX.
	 */
	private float mFirstDrawPointX;
	/**
	 * Tile width every helper reads: 34, or 17 in half-width mode; assigned at the start of each
	 * onDraw and 0 before the first one.
	 */
	private float BACK_GROUND_WIDTH_INNER;
	/**
	 * Design height of 45 units that mScale is measured against; no shown code assigns it after
	 * construction.
	 */
	private float mLaneInfoHight = BASIS_HEIGHT;
	/**
	 * Canvas scale factor in pixels per unit; 1 until setHight runs, so the tiles then draw at
	 * their unit size.
	 */
	private float mScale = 1;
	
		  
	/**
	 * Constructor used when the view is inflated from a layout; all lane data arrives later
	 * through the setters, and onDraw draws nothing while mEnterLaneNum is 0.
	 */
	public DrawLaneGuideView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	/**
	 * Paints lanes left to right; within a lane the background comes first, then all OFF arrows,
	 * then all ON arrows so highlighted directions sit on top of gray ones, then lane-change
	 * markings, then the divider.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Scaling the canvas once lets every helper use fixed unit coordinates; with setHight(90),
		// mScale is 2 and a 34-unit tile becomes 68 pixels wide.
		Matrix matrix = new Matrix();
		matrix.postScale( mScale, mScale );
		canvas.concat(matrix);
		
		// Running counts of lanes already drawn with each add/delete flag, giving each flagged
		// lane its position within its group from the left.
		int leftAdd_cnt = 0;
		int leftReduce_cnt = 0;
		int rightAdd_cnt = 0;
		int rightReduce_cnt = 0;
		// straight picks the colour scheme of the lane-change markings from the background flag;
		// bLine decides whether this lane gets a divider.
		boolean straight;
		boolean bLine;
		float firstLeft = mFirstDrawPointX;
		// Centres the 46-unit tile in the 45-unit design height: round(22.5 - 23) = round(-0.5),
		// which Math.round takes to 0, so tiles start at the top edge.
		float firstTop = Math.round((mLaneInfoHight / 2) - (BACK_GROUND_HEIGHT / 2));

		// Lanes are drawn at half width when the full width does not fit
		if (mBackGroundNotFitFlag) {
			BACK_GROUND_WIDTH_INNER = BACK_GROUND_WIDTH / 2;
		} else {
			BACK_GROUND_WIDTH_INNER = BACK_GROUND_WIDTH;
		}
		
		// Each lane's left edge is firstLeft + BACK_GROUND_WIDTH_INNER * laneCnt; in half-width
		// mode lane 2 starts 34 units right of lane 0, at full width 68.
		for (int laneCnt = 0; laneCnt < mEnterLaneNum; laneCnt++) {
			straight = false;
			bLine = false;
			// A lane with BACK_GURAND_ON is drawn blue and its lane-change markings white; a
			// background flag also turns the divider on.
			if (mDrawKind[laneCnt].contains(DrawKind.BACK_GURAND_ON)) {
				onDrawBackGround(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
				straight = true;
				bLine = true;
			}
			// Checked after ON, so a lane flagged with both backgrounds ends up dark gray with
			// gray lane-change markings; a lane with neither flag also gets gray markings.
			if (mDrawKind[laneCnt].contains(DrawKind.BACK_GURAND_OFF)) {
				onDrawBackGround(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
				straight = false;
				bLine = true;
			}
			// OFF arrows go down before any ON arrow, so where two arrows share the centre stem
			// the highlighted one is painted over the gray one.
			if (mDrawKind[laneCnt].contains(DrawKind.STRAIGHT_OFF)) {
				onDrawStraight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.LEFT_OFF)) {
				onDrawLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.RIGHT_OFF)) {
				onDrawRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_FRONT_LEFT_OFF)) {
				onDrawDiagonallyFrontLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_FRONT_RIGHT_OFF)) {
				onDrawDiagonallyFrontRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_BACK_LEFT_OFF)) {
				onDrawDiagonallyBackLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_BACK_RIGHT_OFF)) {
				onDrawDiagonallyBackRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
			}
			// onDrawUturn repaints the whole tile background, so arrows drawn before it in this
			// lane are covered; it also turns the divider on even without a background flag.
			if (mDrawKind[laneCnt].contains(DrawKind.UTREN_OFF)) {
				onDrawUturn(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, false);
				bLine = true;
			}
			
			if (mDrawKind[laneCnt].contains(DrawKind.STRAIGHT_ON)) {
				onDrawStraight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.LEFT_ON)) {
				onDrawLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.RIGHT_ON)) {
				onDrawRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_FRONT_LEFT_ON)) {
				onDrawDiagonallyFrontLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_FRONT_RIGHT_ON)) {
				onDrawDiagonallyFrontRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_BACK_LEFT_ON)) {
				onDrawDiagonallyBackLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			if (mDrawKind[laneCnt].contains(DrawKind.DIAGONALLY_BACK_RIGHT_ON)) {
				onDrawDiagonallyBackRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
			}
			// UTREN_ON repaints the background too, covering every arrow drawn earlier in this
			// lane, including the ON arrows checked above it.
			if (mDrawKind[laneCnt].contains(DrawKind.UTREN_ON)) {
				onDrawUturn(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, true);
				bLine = true;
			}
			
			// A single flagged lane gets the complete marking; otherwise the first flagged lane
			// from the left gets the end piece with the upward slant, the last gets the start
			// piece with the drop, and any between get a plain line. With mEnterLeftAddLaneNum 3,
			// the three flagged lanes get end, middle, start in that order.
			if (mDrawKind[laneCnt].contains(DrawKind.LEFT_LANE_ADD)) {
				if (mEnterLeftAddLaneNum == 1) {
					onDrawLeftLaneIncrease(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (leftAdd_cnt == 0) {
					onDrawLaneIncreaseEndPointLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (leftAdd_cnt == mEnterLeftAddLaneNum -1) {
					onDrawLaneIncreaseStartPointLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else {
					onDrawLaneIncreaseMiddlePoint(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				}
				leftAdd_cnt++;
			}
			
			// Every decrease piece repaints the full tile, so everything drawn earlier in this
			// lane, arrows and increase markings alike, is covered and only the piece's own short
			// up arrow and line remain.
			if (mDrawKind[laneCnt].contains(DrawKind.LEFT_LANE_DEL)) {
				if (mEnterLeftReduceLaneNum == 1) {
					onDrawLeftLaneDecrease(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (leftReduce_cnt == 0) {
					onDrawLaneDecreaseEndPointLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (leftReduce_cnt == mEnterLeftReduceLaneNum -1) {
					onDrawLaneDecreaseStartPointLeft(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else {
					onDrawLaneDecreaseMiddlePoint(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				}
				leftReduce_cnt++;
			}
			
			// Mirror of the left choice: the first flagged lane gets the start piece with its drop
			// at x 6, the last gets the end piece whose slant rises at the right edge.
			if (mDrawKind[laneCnt].contains(DrawKind.RIGHT_LANE_ADD)) {
				if (mEnterRightAddLaneNum == 1) {
					onDrawRightLaneIncrease(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (rightAdd_cnt == 0) {
					onDrawLaneIncreaseStartPointRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (rightAdd_cnt == mEnterRightAddLaneNum -1) {
					onDrawLaneIncreaseEndPointRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else {
					onDrawLaneIncreaseMiddlePoint(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				}
				rightAdd_cnt++;
			}
			
			// The first flagged lane gets the start piece that rises at a quarter width, the last
			// gets the end piece with its drop near the right edge, and lanes between get the
			// middle line.
			if (mDrawKind[laneCnt].contains(DrawKind.RIGHT_LANE_DEL)) {
				if (mEnterRightReduceLaneNum == 1) {
					onDrawRightLaneDecrease(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (rightReduce_cnt == 0) {
					onDrawLaneDecreaseStartPointRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else if (rightReduce_cnt == mEnterRightReduceLaneNum -1) {
					onDrawLaneDecreaseEndPointRight(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				} else {
					onDrawLaneDecreaseMiddlePoint(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt), firstTop, straight);
				}
				rightReduce_cnt++;
			}
			
			// Dashed divider on the left edge of every lane but the first
			if (laneCnt > 0 && laneCnt < mEnterLaneNum) {
				if (bLine == true) {
					// Shifted one unit left so the 2-unit dashes straddle the boundary,
					// overlapping the previous tile and this one by one unit each.
					onDrawLine(canvas, firstLeft + (BACK_GROUND_WIDTH_INNER * laneCnt) - 1, firstTop);
				}
			}
		}
		
	}
  
	/**
	 * Paints a fixed sample sheet instead of lane data: nine columns at the Point_ positions and
	 * five rows at the hight_padding tops, each cell a background plus one or more shapes, then
	 * dashed dividers between columns in every row. It reads BACK_GROUND_WIDTH_INNER as last set
	 * by onDraw, while its columns stay one full tile apart.
	 */
	private void testDraw(Canvas canvas) {
		onDrawBackGround(canvas, Point_001, hight_padding1, true);
		onDrawStraight(canvas, Point_001, hight_padding1, true);
		  
		onDrawBackGround(canvas, Point_002, hight_padding1, false);
		onDrawStraight(canvas, Point_002, hight_padding1, false);
		  
		onDrawBackGround(canvas, Point_003, hight_padding1, true);
		onDrawDiagonallyFrontLeft(canvas, Point_003, hight_padding1, true);
		  
		onDrawBackGround(canvas, Point_004, hight_padding1, false);
		onDrawDiagonallyFrontLeft(canvas, Point_004, hight_padding1, false);
		  
		onDrawBackGround(canvas, Point_005, hight_padding1, true);
		onDrawLeft(canvas, Point_005, hight_padding1, true);
		  
		onDrawBackGround(canvas, Point_006, hight_padding1, false);
		onDrawLeft(canvas, Point_006, hight_padding1, false);
		  
		onDrawBackGround(canvas, Point_007, hight_padding1, true);
		onDrawDiagonallyFrontRight(canvas, Point_007, hight_padding1, true);
		  
		onDrawBackGround(canvas, Point_008, hight_padding1, false);
		onDrawDiagonallyFrontRight(canvas, Point_008, hight_padding1, false);
		  
		onDrawBackGround(canvas, Point_009, hight_padding1, true);
		onDrawRight(canvas, Point_009, hight_padding1, true);
		  
		onDrawBackGround(canvas, Point_001, hight_padding2, false);
		onDrawRight(canvas, Point_001, hight_padding2, false);
		  
		// Cells can stack several shapes: here a gray left arrow, a white straight arrow and the
		// end piece of a multi-lane left increase.
		onDrawBackGround(canvas, Point_002, hight_padding2, true);
		onDrawLeft(canvas, Point_002, hight_padding2, false);
		onDrawStraight(canvas, Point_002, hight_padding2, true);
		onDrawLaneIncreaseEndPointLeft(canvas, Point_002, hight_padding2, true);
		  
		onDrawBackGround(canvas, Point_003, hight_padding2, true);
		onDrawStraight(canvas, Point_003, hight_padding2, true);
		onDrawLaneIncreaseStartPointLeft(canvas, Point_003, hight_padding2, true);
		  
		onDrawBackGround(canvas, Point_004, hight_padding2, false);
		onDrawStraight(canvas, Point_004, hight_padding2, false);
		onDrawLaneIncreaseEndPointLeft(canvas, Point_004, hight_padding2, false);
		  
		onDrawBackGround(canvas, Point_005, hight_padding2, false);
		onDrawStraight(canvas, Point_005, hight_padding2, false);
		onDrawLaneIncreaseStartPointLeft(canvas, Point_005, hight_padding2, false);
		  
		onDrawBackGround(canvas, Point_006, hight_padding2, true);
		onDrawStraight(canvas, Point_006, hight_padding2, false);
		onDrawRight(canvas, Point_006, hight_padding2, true);
		onDrawLaneIncreaseStartPointRight(canvas, Point_006, hight_padding2, true);
		  
		onDrawBackGround(canvas, Point_007, hight_padding2, true);
		onDrawStraight(canvas, Point_007, hight_padding2, true);
		onDrawLaneIncreaseMiddlePoint(canvas, Point_007, hight_padding2, true);
		  
		onDrawBackGround(canvas, Point_008, hight_padding2, true);
		onDrawStraight(canvas, Point_008, hight_padding2, true);
		onDrawRight(canvas, Point_008, hight_padding2, true);
		onDrawLaneIncreaseMiddlePoint(canvas, Point_008, hight_padding2, true);
		  
		onDrawBackGround(canvas, Point_009, hight_padding2, true);
		onDrawDiagonallyFrontRight(canvas, Point_009, hight_padding2, false);
		onDrawStraight(canvas, Point_009, hight_padding2, true);
		onDrawLaneIncreaseEndPointRight(canvas, Point_009, hight_padding2, true);
		  
		onDrawBackGround(canvas, Point_001, hight_padding3, false);
		onDrawStraight(canvas, Point_001, hight_padding3, false);
		onDrawRight(canvas, Point_001, hight_padding3, false);
		onDrawLaneIncreaseStartPointRight(canvas, Point_001, hight_padding3, false);
		  
		onDrawBackGround(canvas, Point_002, hight_padding3, false);
		onDrawStraight(canvas, Point_002, hight_padding3, false);
		onDrawRight(canvas, Point_002, hight_padding3, false);
		onDrawLaneIncreaseMiddlePoint(canvas, Point_002, hight_padding3, false);
		  
		onDrawBackGround(canvas, Point_003, hight_padding3, false);
		onDrawStraight(canvas, Point_003, hight_padding3, false);
		onDrawRight(canvas, Point_003, hight_padding3, false);
		onDrawLaneIncreaseEndPointRight(canvas, Point_003, hight_padding3, false);
		  
		onDrawBackGround(canvas, Point_004, hight_padding3, true);
		onDrawDiagonallyBackLeft(canvas, Point_004, hight_padding3, true);
		  
		onDrawBackGround(canvas, Point_005, hight_padding3, false);
		onDrawDiagonallyBackLeft(canvas, Point_005, hight_padding3, false);
		  
		onDrawBackGround(canvas, Point_006, hight_padding3, true);
		onDrawDiagonallyBackRight(canvas, Point_006, hight_padding3, true);
		  
		onDrawBackGround(canvas, Point_007, hight_padding3, false);
		onDrawDiagonallyBackRight(canvas, Point_007, hight_padding3, false);
		  
		onDrawBackGround(canvas, Point_008, hight_padding3, true);
		onDrawUturn(canvas, Point_008, hight_padding3, true);
		  
		onDrawBackGround(canvas, Point_009, hight_padding3, false);
		onDrawUturn(canvas, Point_009, hight_padding3, false);
		  
		// All eight arrow kinds in one tile, OFF ones first so the ON ones overlap them, the same
		// order onDraw uses.
		onDrawBackGround(canvas, Point_001, hight_padding4, true);
		onDrawDiagonallyFrontLeft(canvas, Point_001, hight_padding4, false);
		onDrawDiagonallyBackLeft(canvas, Point_001, hight_padding4, false);
		onDrawRight(canvas, Point_001, hight_padding4, false);
		onDrawStraight(canvas, Point_001, hight_padding4, true);
		onDrawLeft(canvas, Point_001, hight_padding4, true);
		onDrawDiagonallyFrontRight(canvas, Point_001, hight_padding4, true);
		onDrawDiagonallyBackRight(canvas, Point_001, hight_padding4, true);
		  
		onDrawBackGround(canvas, Point_002, hight_padding4, true);
		onDrawLeft(canvas, Point_002, hight_padding4, false);
		onDrawStraight(canvas, Point_002, hight_padding4, true);
		onDrawLeftLaneIncrease(canvas, Point_002, hight_padding4, true);
		  
		onDrawBackGround(canvas, Point_003, hight_padding4, true);
		onDrawRight(canvas, Point_003, hight_padding4, false);
		onDrawStraight(canvas, Point_003, hight_padding4, true);
		onDrawRightLaneIncrease(canvas, Point_003, hight_padding4, true);
		  
		onDrawBackGround(canvas, Point_004, hight_padding4, true);
		onDrawStraight(canvas, Point_004, hight_padding4, true);
		onDrawLeftLaneDecrease(canvas, Point_004, hight_padding4, true);
		  
		onDrawBackGround(canvas, Point_005, hight_padding4, true);
		onDrawStraight(canvas, Point_005, hight_padding4, true);
		onDrawRightLaneDecrease(canvas, Point_001, hight_padding4, true);
		  
		onDrawBackGround(canvas, Point_001, hight_padding5, true);
		onDrawStraight(canvas, Point_001, hight_padding5, true);
		onDrawLaneDecreaseEndPointLeft(canvas, Point_001, hight_padding5, true);
		  
		onDrawBackGround(canvas, Point_002, hight_padding5, true);
		onDrawStraight(canvas, Point_002, hight_padding5, true);
		onDrawLaneDecreaseStartPointLeft(canvas, Point_002, hight_padding5, true);
		  
		onDrawBackGround(canvas, Point_003, hight_padding5, true);
		onDrawStraight(canvas, Point_003, hight_padding5, true);
		
		onDrawBackGround(canvas, Point_004, hight_padding5, true);
		onDrawStraight(canvas, Point_004, hight_padding5, true);
		
		onDrawBackGround(canvas, Point_005, hight_padding5, true);
		onDrawStraight(canvas, Point_005, hight_padding5, true);
		onDrawLaneDecreaseStartPointRight(canvas, Point_005, hight_padding5, true);
		
		onDrawBackGround(canvas, Point_006, hight_padding5, true);
		onDrawStraight(canvas, Point_006, hight_padding5, true);
		onDrawLaneDecreaseEndPointRight(canvas, Point_006, hight_padding5, true);
		
		// Dividers start from the second column, offset one unit left as in onDraw.
		onDrawLine(canvas, Point_002 - 1, hight_padding1);
		onDrawLine(canvas, Point_003 - 1, hight_padding1);
		onDrawLine(canvas, Point_004 - 1, hight_padding1);
		onDrawLine(canvas, Point_005 - 1, hight_padding1);
		onDrawLine(canvas, Point_006 - 1, hight_padding1);
		onDrawLine(canvas, Point_007 - 1, hight_padding1);
		onDrawLine(canvas, Point_008 - 1, hight_padding1);
		onDrawLine(canvas, Point_009 - 1, hight_padding1);
		
		onDrawLine(canvas, Point_002 - 1, hight_padding2);
		onDrawLine(canvas, Point_003 - 1, hight_padding2);
		onDrawLine(canvas, Point_004 - 1, hight_padding2);
		onDrawLine(canvas, Point_005 - 1, hight_padding2);
		onDrawLine(canvas, Point_006 - 1, hight_padding2);
		onDrawLine(canvas, Point_007 - 1, hight_padding2);
		onDrawLine(canvas, Point_008 - 1, hight_padding2);
		onDrawLine(canvas, Point_009 - 1, hight_padding2);
		
		onDrawLine(canvas, Point_002 - 1, hight_padding3);
		onDrawLine(canvas, Point_003 - 1, hight_padding3);
		onDrawLine(canvas, Point_004 - 1, hight_padding3);
		onDrawLine(canvas, Point_005 - 1, hight_padding3);
		onDrawLine(canvas, Point_006 - 1, hight_padding3);
		onDrawLine(canvas, Point_007 - 1, hight_padding3);
		onDrawLine(canvas, Point_008 - 1, hight_padding3);
		onDrawLine(canvas, Point_009 - 1, hight_padding3);
		
		onDrawLine(canvas, Point_002 - 1, hight_padding4);
		onDrawLine(canvas, Point_003 - 1, hight_padding4);
		onDrawLine(canvas, Point_004 - 1, hight_padding4);
		onDrawLine(canvas, Point_005 - 1, hight_padding4);
		onDrawLine(canvas, Point_006 - 1, hight_padding4);
		onDrawLine(canvas, Point_007 - 1, hight_padding4);
		onDrawLine(canvas, Point_008 - 1, hight_padding4);
		onDrawLine(canvas, Point_009 - 1, hight_padding4);
		
		onDrawLine(canvas, Point_002 - 1, hight_padding5);
		onDrawLine(canvas, Point_003 - 1, hight_padding5);
		onDrawLine(canvas, Point_004 - 1, hight_padding5);
		onDrawLine(canvas, Point_005 - 1, hight_padding5);
		onDrawLine(canvas, Point_006 - 1, hight_padding5);
		onDrawLine(canvas, Point_007 - 1, hight_padding5);
		onDrawLine(canvas, Point_008 - 1, hight_padding5);
		onDrawLine(canvas, Point_009 - 1, hight_padding5);
	}
	  
  
	/**
	 * Fills one tile, BACK_GROUND_WIDTH_INNER by 46 units, from (xPosition, yPosition): blue when
	 * nomalColor is true, dark gray otherwise. The U-turn and decrease helpers call it to wipe a
	 * tile before drawing over it.
	 */
	private void onDrawBackGround(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	    paint.setAntiAlias(true);
	  
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	    if(nomalColor){
	    	paint.setColor(Color.BLUE);
	    } else {
	    	paint.setColor(Color.DKGRAY);
	    }
	  
	    canvas.drawRect(xPosition + 0, yPosition + 0,
	    		BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
	}

	/**
	 * Up arrow centred in the tile: a triangular head with its tip 2 units below the top and its
	 * base 12 lower at y 14, then a 4-unit shaft from y 14 to 40. With a 34-unit tile the head
	 * spans x 11 to 23.
	 */
	private void onDrawStraight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	    paint.setAntiAlias(true);
	  
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	    if(nomalColor){
	    	paint.setColor(Color.WHITE);
	    } else {
	    	paint.setColor(Color.GRAY);
	    }
	    
		Path path = new Path();
		path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + xPosition, ARROW_TOP_PADDING + yPosition);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH) + xPosition, ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH) + xPosition, ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
		canvas.drawPath(path, paint);
		canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition,
				(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);

	}

	/**
	 * Arrow leaning up-left: an upright head and thin shaft are drawn at a quarter of the tile
	 * width and turned by a canvas rotation, after which an unrotated stem is added at the tile
	 * centre.
	 */
	private void onDrawDiagonallyFrontLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	    // save/restore confine the rotation to the head and its shaft; without the restore the
	    // stem and every later shape in the frame would be drawn rotated too.
	    canvas.save();
	    // 315 degrees clockwise is 45 degrees anticlockwise on screen, pivoting at (W/4, 16) where
	    // W is the tile width, the base of the head, so the tip swings up-left; for W = 34 the
	    // pivot is (8.5, 16).
	    canvas.rotate(315,  (BACK_GROUND_WIDTH_INNER / 4) + xPosition,  DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
	  
	    if(nomalColor){
	    	paint.setColor(Color.WHITE);
	    } else {
	    	paint.setColor(Color.GRAY);
	    }
	    
		Path path = new Path();
		path.moveTo((BACK_GROUND_WIDTH_INNER / 4) + xPosition, DIAGONALLY_ARROW_TOP_PADDING + yPosition);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH) + xPosition, DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH) + xPosition, DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
		canvas.drawPath(path, paint);
		// Shaft 4 units wide (ARROW_WIDTH / 3 each side) from y 12 to y 29, starting inside the
		// head so no gap shows after rotation.
		canvas.drawRect((BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH / 3) + xPosition, ARROW_HEAD_HEIGHT + yPosition,
				(BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH / 3) + xPosition, DIAGONALLY_ARROW_HEIGHT + yPosition, paint);
	    
	    canvas.restore();
	    
	    // Stem from y 24 to 40 at the tile centre, in the unrotated frame, joining the turned head
	    // to the bottom of the tile.
	    canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, DIAGONALLY_ARROW_REST_HEIGHT + yPosition,
					(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);
	  
	}

	/**
	 * Mirror of the front-left arrow: the head sits at three-quarter width and turns the other
	 * way.
	 */
	private void onDrawDiagonallyFrontRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	    canvas.save();
	    // 45 degrees clockwise about (3W/4, 16), where W is the tile width, so the tip points
	    // up-right; for W = 34 the pivot is (25.5, 16).
	    canvas.rotate(45,   (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition,  DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
	  
	    if(nomalColor){
	    	paint.setColor(Color.WHITE);
	    } else {
	    	paint.setColor(Color.GRAY);
	    }
	    
		Path path = new Path();
		path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition, DIAGONALLY_ARROW_TOP_PADDING + yPosition);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH) + xPosition, DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH) + xPosition, DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
		canvas.drawPath(path, paint);
		canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH / 3) + xPosition, ARROW_HEAD_HEIGHT + yPosition,
				(BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH / 3) + xPosition, DIAGONALLY_ARROW_HEIGHT + yPosition, paint);
	    canvas.restore();
	    
	    canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, DIAGONALLY_ARROW_REST_HEIGHT + yPosition,
					(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);
	}

	/**
	 * Left-turn arrow: head tip at x 2 on the tile's mid-height y 23, head base at x 12 spanning y
	 * 17 to 29, a 4-unit bar from x 12 to x 19, and the centre stem from y 24 to 40. The head and
	 * bar use fixed offsets from the left edge, so they keep their size when the tile is halved.
	 */
	private void onDrawLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	  paint.setAntiAlias(true);
	  
	  paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	  if(nomalColor){
	  	paint.setColor(Color.WHITE);
	  } else {
	  	paint.setColor(Color.GRAY);
	  }
	    
	  Path path = new Path();
		path.moveTo(ARROW_TOP_PADDING + xPosition, (BACK_GROUND_HEIGHT / 2) + yPosition);
		path.lineTo(xPosition + (ARROW_WIDTH*2), (BACK_GROUND_HEIGHT / 2) - ARROW_WIDTH + yPosition);
		path.lineTo(xPosition + (ARROW_WIDTH*2), (BACK_GROUND_HEIGHT / 2) + ARROW_WIDTH + yPosition);
		canvas.drawPath(path, paint);
		canvas.drawRect(xPosition + (ARROW_WIDTH*2), (BACK_GROUND_HEIGHT / 2) - (ARROW_BUTTOM_WIDTH / 2) + yPosition,
				xPosition + HORIZONTAL_ARROW_HEIGHT, (BACK_GROUND_HEIGHT / 2) + (ARROW_BUTTOM_WIDTH / 2) + yPosition, paint);
	  
	  canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, DIAGONALLY_ARROW_REST_HEIGHT + yPosition,
					(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);
	
	}

	/**
	 * Right-turn mirror measured from the right edge W: tip at W - 2, head base at W - 12, bar
	 * between W - 12 and W - 19 at y 21 to 25, plus the same centre stem.
	 */
	private void onDrawRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	  paint.setAntiAlias(true);
	  
	  paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	  if(nomalColor){
	  	paint.setColor(Color.WHITE);
	  } else {
	  	paint.setColor(Color.GRAY);
	  }
	  
	  Path path = new Path();
		path.moveTo(BACK_GROUND_WIDTH_INNER - ARROW_TOP_PADDING + xPosition, (BACK_GROUND_HEIGHT / 2) + yPosition);
		path.lineTo(BACK_GROUND_WIDTH_INNER - (ARROW_WIDTH*2) + xPosition, (BACK_GROUND_HEIGHT / 2) - ARROW_WIDTH + yPosition);
		path.lineTo(BACK_GROUND_WIDTH_INNER - (ARROW_WIDTH*2) + xPosition, (BACK_GROUND_HEIGHT / 2) + ARROW_WIDTH + yPosition);
		canvas.drawPath(path, paint);
		canvas.drawRect(BACK_GROUND_WIDTH_INNER - (ARROW_WIDTH*2) + xPosition, (BACK_GROUND_HEIGHT / 2) - (ARROW_BUTTOM_WIDTH / 2) + yPosition,
				BACK_GROUND_WIDTH_INNER - HORIZONTAL_ARROW_HEIGHT + xPosition, (BACK_GROUND_HEIGHT / 2) + (ARROW_BUTTOM_WIDTH / 2) + yPosition, paint);
	    
		canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, DIAGONALLY_ARROW_REST_HEIGHT + yPosition,
					(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);
		
	}


	/**
	 * Arrow turned down-left: an upright head (tip y 20, base y 32) and a shaft from y 30 to 42 at
	 * quarter width are rotated about (W/4, 30), sending the tip down-left and the shaft up-right,
	 * then an unrotated centre stem runs from y 20 to 40.
	 */
	private void onDrawDiagonallyBackLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	  paint.setAntiAlias(true);
	  paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	  canvas.save();
	  // 225 degrees clockwise turns an upward tip to point down-left; the pivot y of 30 is the top
	  // of the rotated shaft, so the shaft swings about its own end.
	  canvas.rotate(225,  (BACK_GROUND_WIDTH_INNER / 4) + xPosition,  30 + yPosition);
	  
	  if(nomalColor){
	      paint.setColor(Color.WHITE);
	  } else {
	      paint.setColor(Color.GRAY);
	  }
	  
	  Path path = new Path();
	  path.moveTo((BACK_GROUND_WIDTH_INNER / 4) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + yPosition);
	  path.lineTo((BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
	  path.lineTo((BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
	  canvas.drawPath(path, paint);
	  canvas.drawRect((BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH / 3) + xPosition, 30 + yPosition,
			  (BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH / 3) + xPosition, BACK_DIAGONALLY_ARROW_HEIGHT + yPosition, paint);
	    
	  canvas.restore();
	  
	  canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + yPosition,
					(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);
	}

	/**
	 * Mirror of the back-left arrow at three-quarter width.
	 */
	private void onDrawDiagonallyBackRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
		paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	    
	    canvas.save();
	    // 135 degrees clockwise about (3W/4, 30), where W is the tile width, turns the upward tip
	    // to point down-right.
	    canvas.rotate(135,  (BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition,  yPosition + 30);
	    
	    if(nomalColor){
	      	paint.setColor(Color.WHITE);
	    } else {
	      	paint.setColor(Color.GRAY);
	    }
	    
	    Path path = new Path();
	    path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + yPosition);
	    path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
	    path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + ARROW_HEAD_HEIGHT + yPosition);
	    canvas.drawPath(path, paint);
	    
	    canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH / 3) + xPosition, yPosition + 30,
	    		(BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH / 3) + xPosition, BACK_DIAGONALLY_ARROW_HEIGHT + yPosition, paint);
	    canvas.restore();
	    
	    canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_BUTTOM_WIDTH / 2) + xPosition, BACK_DIAGONALLY_ARROW_TOP_PADDING + yPosition,
					(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_BUTTOM_WIDTH / 2) + xPosition, ARROW_HEIGHT + yPosition, paint);
	}

	/**
	 * U-turn sign: repaints the tile background, then strokes a half ellipse with 4-unit lines, a
	 * left leg down to y 40 and a short right leg, and fills a downward head whose tip is at y 30.
	 */
	private void onDrawUturn(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	    
	    onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
	    
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);

	    // Width 4 is set here on the shared stroke paint, but the cap is left as the previous
	    // helper set it.
	    paintLine.setStrokeWidth(STROKE_WIDTH + 1);
        paintLine.setStyle(Style.STROKE);
	    
	    if(nomalColor){
		    paint.setColor(Color.WHITE);
		    paintLine.setColor(Color.WHITE);
		    
	    } else {
	    	paint.setColor(Color.GRAY);
	    	paintLine.setColor(Color.GRAY);
	    }
	    
	    // 46 / 3, about 15.3 units below the tile top: where both legs begin, inside the arc's
	    // bounds so legs and arc join.
	    float ArrowUTurnTop = yPosition + (BACK_GROUND_HEIGHT / 3);

	    // The oval spans x W/4 to 3W/4 and y about 7.7 to 30.7; start 180 with sweep 180 traces
	    // its upper half, since Android arc angles run clockwise from three o'clock.
	    canvas.drawArc(new RectF((BACK_GROUND_WIDTH_INNER / 4) + xPosition, yPosition + (BACK_GROUND_HEIGHT / 6),
	    		(BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition, yPosition + (BACK_GROUND_HEIGHT * 2 / 3)),
	    		180, 180, false, paintLine);
	    canvas.drawLine((BACK_GROUND_WIDTH_INNER / 4) + xPosition, ArrowUTurnTop, (BACK_GROUND_WIDTH_INNER / 4) + xPosition, yPosition + ARROW_HEIGHT, paintLine);
	    // The right leg stops at y 18 (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT), exactly where the
	    // head's base begins.
	    canvas.drawLine((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition, ArrowUTurnTop,
	    		(BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition, yPosition + (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT), paintLine);

	    // Downward arrow head at the end of the U-turn
	    Path path = new Path();
		path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + xPosition, yPosition + ARROW_U_TURN_TOP);
		path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) - (ARROW_WIDTH) + xPosition, yPosition + (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT));
		path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (BACK_GROUND_WIDTH_INNER / 4) + (ARROW_WIDTH) + xPosition, yPosition + (ARROW_U_TURN_TOP - ARROW_HEAD_HEIGHT));
		canvas.drawPath(path, paint);

	}

	/**
	 * Complete marking for one added lane on the left: a bottom-quarter strip in the background
	 * colour, a line at y 38 from x 8 to W - 6, a short slant from its left end up to (3, 28), and
	 * a drop from its right end to the tile bottom.
	 */
	public void onDrawLeftLaneIncrease(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
    	paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	    if(nomalColor){
	    	paint.setColor(Color.BLUE);
	    } else {
	    	paint.setColor(Color.DKGRAY);
	    }
	    // Repaints only y 34.5 to 46, so the arrows above stay visible while the lower end of any
	    // stem (y 34.5 to 40) is covered.
	    canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT /4),
	    		xPosition + BACK_GROUND_WIDTH_INNER, yPosition + BACK_GROUND_HEIGHT, paint);
	    if(nomalColor){
	    	paintLine.setColor(Color.WHITE);
	    } else {
	    	paintLine.setColor(Color.GRAY);
	    }
	    // These stroke settings stay on paintLine for later helpers in the same frame.
	    paintLine.setStrokeWidth(3);
	    paintLine.setStrokeCap(Cap.ROUND);
		  
		canvas.drawLine(xPosition + 8 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
		    	BACK_GROUND_WIDTH_INNER - ARROW_WIDTH + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
	    canvas.drawLine(xPosition + 8 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
	    		xPosition + 3, yPosition + 28, paintLine);
	    canvas.drawLine(BACK_GROUND_WIDTH_INNER - ARROW_WIDTH + xPosition , yPosition + INCREASE_LANE_HORIZONTAL_POS,
	    		BACK_GROUND_WIDTH_INNER - ARROW_WIDTH + xPosition, yPosition + BACK_GROUND_HEIGHT, paintLine);

	}

	/**
	 * Mirror of the left single-lane marking: line at y 38 from x 6 to W - 8, slant from its right
	 * end up to (W - 3, 28), and a drop at x 6 to the tile bottom.
	 */
	public void onDrawRightLaneIncrease(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
    	paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	    if(nomalColor){
	    	paint.setColor(Color.BLUE);
	    } else {
	    	paint.setColor(Color.DKGRAY);
	    }
	    canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT /4),
	    		BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
	    if(nomalColor){
	    	paintLine.setColor(Color.WHITE);
	    } else {
	    	paintLine.setColor(Color.GRAY);
	    }
	    paintLine.setStrokeWidth(3);
	    paintLine.setStrokeCap(Cap.ROUND);
		  
		canvas.drawLine(xPosition + 6 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
		    	BACK_GROUND_WIDTH_INNER - 8 + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
	    canvas.drawLine(BACK_GROUND_WIDTH_INNER - 8 + xPosition , yPosition + INCREASE_LANE_HORIZONTAL_POS,
	    		BACK_GROUND_WIDTH_INNER - 3 + xPosition, yPosition + 28, paintLine);
	    canvas.drawLine(xPosition + 6 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
	    		xPosition + 6, yPosition + BACK_GROUND_HEIGHT, paintLine);

	}

	/**
	 * Rightmost piece of a multi-lane left increase: the y 38 line starts at the left edge,
	 * meeting the neighbouring tile's line, and runs to W - 6, where it drops to the tile bottom.
	 */
	private void onDrawLaneIncreaseStartPointLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
		paint.setAntiAlias(true);
		  
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		  
		if (nomalColor) {
			paint.setColor(Color.BLUE);
		} else {
			paint.setColor(Color.DKGRAY);
		}
		canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT /4),
				BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
		  
		  if (nomalColor) {
			  paintLine.setColor(Color.WHITE);
		  } else {
			  paintLine.setColor(Color.GRAY);
		  }
		  paintLine.setStrokeWidth(3);
		  paintLine.setStrokeCap(Cap.ROUND);
		  
		  canvas.drawLine(xPosition , yPosition + INCREASE_LANE_HORIZONTAL_POS,
				  BACK_GROUND_WIDTH_INNER - ARROW_WIDTH + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
		  canvas.drawLine(BACK_GROUND_WIDTH_INNER - ARROW_WIDTH + xPosition , yPosition + INCREASE_LANE_HORIZONTAL_POS,
				  BACK_GROUND_WIDTH_INNER - ARROW_WIDTH + xPosition, yPosition + BACK_GROUND_HEIGHT, paintLine);
		  
	}

	/**
	 * Leftmost piece of a multi-lane left increase: the y 38 line runs from x 8 to the right edge
	 * to join the next tile, with the slant up to (3, 28) at its left end.
	 */
	private void onDrawLaneIncreaseEndPointLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
		paint.setAntiAlias(true);
		  
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		  
		if (nomalColor) {
			paint.setColor(Color.BLUE);
		} else {
			paint.setColor(Color.DKGRAY);
		}
		canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT /4),
				BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
		  
		  if (nomalColor) {
			  paintLine.setColor(Color.WHITE);
		  } else {
			  paintLine.setColor(Color.GRAY);
		  }
		  paintLine.setStrokeWidth(3);
		  paintLine.setStrokeCap(Cap.ROUND);
		  
		  canvas.drawLine(xPosition + 8 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
				  BACK_GROUND_WIDTH_INNER + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
		  canvas.drawLine(xPosition + 8 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
				  xPosition + 3, yPosition + 28, paintLine);
		  
	}

	/**
	 * Leftmost piece of a multi-lane right increase: a drop at x 6 and the y 38 line from there to
	 * the right edge.
	 */
	private void onDrawLaneIncreaseStartPointRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
		paint.setAntiAlias(true);
		  
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		if (nomalColor) {
			paint.setColor(Color.BLUE);
		} else {
			paint.setColor(Color.DKGRAY);
		}
		canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT /4),
				BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
		  
		  if (nomalColor) {
			  paintLine.setColor(Color.WHITE);
		  } else {
			  paintLine.setColor(Color.GRAY);
		  }
		  paintLine.setStrokeWidth(3);
		  paintLine.setStrokeCap(Cap.ROUND);
		  
		  canvas.drawLine(xPosition + 6 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
				  BACK_GROUND_WIDTH_INNER + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
		  canvas.drawLine(xPosition + 6 , yPosition + INCREASE_LANE_HORIZONTAL_POS,
				  xPosition + 6, yPosition + BACK_GROUND_HEIGHT, paintLine);
		  
	}

	/**
	 * Rightmost piece of a multi-lane right increase: the y 38 line from the left edge to W - 8,
	 * with the slant up to (W - 3, 28).
	 */
	private void onDrawLaneIncreaseEndPointRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	paint.setAntiAlias(true);
	  
	paint.setStyle(Paint.Style.FILL_AND_STROKE);
	if (nomalColor) {
		paint.setColor(Color.BLUE);
	} else {
		paint.setColor(Color.DKGRAY);
	}
	canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT / 4),
					BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
	  
	  if (nomalColor) {
		  paintLine.setColor(Color.WHITE);
	  } else {
		  paintLine.setColor(Color.GRAY);
	  }
	  paintLine.setStrokeWidth(3);
	  paintLine.setStrokeCap(Cap.ROUND);
	  
	  canvas.drawLine(xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS,
					BACK_GROUND_WIDTH_INNER - 8 + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
	  canvas.drawLine(BACK_GROUND_WIDTH_INNER - 8 + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS,
					BACK_GROUND_WIDTH_INNER -3 + xPosition, yPosition + 28, paintLine);
	  
}

	/**
	 * Middle piece shared by left and right increases: the strip plus an edge-to-edge line at y
	 * 38, so the start and end pieces on either side connect through it.
	 */
	private void onDrawLaneIncreaseMiddlePoint(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
	paint.setAntiAlias(true);
	  
	paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  if (nomalColor) {
		  paint.setColor(Color.BLUE);
	  } else {
		  paint.setColor(Color.DKGRAY);
	  }
	  canvas.drawRect(xPosition, yPosition + BACK_GROUND_HEIGHT - (BACK_GROUND_HEIGHT /4),
					BACK_GROUND_WIDTH_INNER + xPosition, yPosition + BACK_GROUND_HEIGHT, paint);
	  
	  if (nomalColor) {
		  paintLine.setColor(Color.WHITE);
	  } else {
		  paintLine.setColor(Color.GRAY);
	  }
	  paintLine.setStrokeWidth(3);
	  
	  canvas.drawLine(xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS,
					BACK_GROUND_WIDTH_INNER + xPosition, yPosition + INCREASE_LANE_HORIZONTAL_POS, paintLine);
	  
}

	/**
	 * Rightmost piece of a multi-lane left decrease: the full background, a short up arrow (tip y
	 * 14, head base y 26, shaft to y 40), then a vertical line at 3W/4 from the tile top to y 5
	 * and a slant from there to the left edge at y 11.
	 */
	public void onDrawLaneDecreaseStartPointLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
		onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
		
			if (nomalColor) {
			paint.setColor(Color.WHITE);
			} else {
			paint.setColor(Color.GRAY);
			}
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			// This head runs y 14 to 26 instead of the straight arrow's 2 to 14, which leaves the
			// top 11 units for the lane line.
			Path path = new Path();
			path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + xPosition, 14 + yPosition);
			path.lineTo((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH) + xPosition, 26 + yPosition);
			path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH) + xPosition, 26 + yPosition);
			canvas.drawPath(path, paint);
			
			canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
									(BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
			
			  
			  if (nomalColor) {
				  paintLine.setColor(Color.WHITE);
			  } else {
				  paintLine.setColor(Color.GRAY);
			  }
			  paintLine.setStrokeWidth(3);
			  paintLine.setStrokeCap(Cap.ROUND);
			  
			  canvas.drawLine(BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition,
									  BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition + 5, paintLine);
			  canvas.drawLine(BACK_GROUND_WIDTH_INNER / 2 	+	BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition + 5,
									  xPosition, yPosition + 11, paintLine);
			  
		}

		/**
		 * Leftmost piece of a multi-lane left decrease: same background and short up arrow as the
		 * start piece, with its y 11 line reaching the right edge to meet the middle pieces.
		 */
		public void onDrawLaneDecreaseEndPointLeft(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
			onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
				if (nomalColor) {
				  paint.setColor(Color.WHITE);
				} else {
				  paint.setColor(Color.GRAY);
				}
				paint.setAntiAlias(true);
				  
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
								
				  Path path = new Path();
				  path.moveTo(BACK_GROUND_WIDTH_INNER / 2 + xPosition, 14 + yPosition);
				  path.lineTo(BACK_GROUND_WIDTH_INNER / 2  -  (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  path.lineTo((BACK_GROUND_WIDTH_INNER / 2)  +  (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  canvas.drawPath(path, paint);
				  
				  canvas.drawRect(BACK_GROUND_WIDTH_INNER / 2 -  (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
								  BACK_GROUND_WIDTH_INNER / 2 + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
				  
				  if (nomalColor) {
					  paintLine.setColor(Color.WHITE);
				  } else {
					  paintLine.setColor(Color.GRAY);
				  }
				  paintLine.setStrokeWidth(3);
				  paintLine.setStrokeCap(Cap.ROUND);
				  
			      // Line at y 11 from x 6 to the right edge (INNER), and the drop at x 6 runs down
			      // to y 42.
			      canvas.drawLine( 6 + xPosition, 11 + yPosition, BACK_GROUND_WIDTH_INNER + xPosition, 11 + yPosition, paintLine);
			      canvas.drawLine( 6 + xPosition, 42 + yPosition, 6 + xPosition, 11 + yPosition, paintLine);
			  
		}

		/**
		 * Leftmost piece of a multi-lane right decrease: a vertical line at W/4 from the tile top
		 * to y 5, then a slant down to the right edge at y 11, where the next tile's line
		 * continues.
		 */
		public void onDrawLaneDecreaseStartPointRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
			onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
			if (nomalColor) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.GRAY);
			}
				paint.setAntiAlias(true);
				  
				  paint.setStyle(Paint.Style.FILL_AND_STROKE);
								
				  Path path = new Path();
				  path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + xPosition, 14 + yPosition);
				  path.lineTo((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  canvas.drawPath(path, paint);
				  
				  canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
								  (BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
				  
				  if (nomalColor) {
					  paintLine.setColor(Color.WHITE);
				  } else {
					  paintLine.setColor(Color.GRAY);
				  }
				  paintLine.setStrokeWidth(3);
				  paintLine.setStrokeCap(Cap.ROUND);
				  
			      canvas.drawLine(BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition,
			    		  BACK_GROUND_WIDTH_INNER /4  + xPosition, yPosition + 5, paintLine);
			      canvas.drawLine(BACK_GROUND_WIDTH_INNER  /4 +  xPosition, yPosition + 5 ,
			    		  BACK_GROUND_WIDTH_INNER + xPosition, yPosition + 11, paintLine);
			}

		/**
		 * Rightmost piece of a multi-lane right decrease, joined to the start piece through the y
		 * 11 lines of any middle pieces.
		 */
		public void onDrawLaneDecreaseEndPointRight(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
			onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
				if (nomalColor) {
				  paint.setColor(Color.WHITE);
				} else {
				  paint.setColor(Color.GRAY);
				}
				paint.setAntiAlias(true);
				  
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
								
				  Path path = new Path();
				  path.moveTo(BACK_GROUND_WIDTH_INNER / 2 + xPosition, 14 + yPosition);
				  path.lineTo(BACK_GROUND_WIDTH_INNER / 2  - (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  canvas.drawPath(path, paint);
				  
				  canvas.drawRect(BACK_GROUND_WIDTH_INNER / 2 - (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
								  BACK_GROUND_WIDTH_INNER / 2 + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
				  
				  if (nomalColor) {
					  paintLine.setColor(Color.WHITE);
				  } else {
					  paintLine.setColor(Color.GRAY);
				  }
				  paintLine.setStrokeWidth(3);
				  paintLine.setStrokeCap(Cap.ROUND);
				  
				  // Line at y 11 from the left edge to x INNER - 6, then a drop at x INNER - 6 down to
				  // y 42.
				  canvas.drawLine( xPosition, 11 + yPosition, BACK_GROUND_WIDTH_INNER - DECREASE_LANE_DOWN_PADDING_L + xPosition, 11 + yPosition, paintLine);
				  canvas.drawLine( BACK_GROUND_WIDTH_INNER - DECREASE_LANE_DOWN_PADDING_L + xPosition, 42 + yPosition, BACK_GROUND_WIDTH_INNER - DECREASE_LANE_DOWN_PADDING_L + xPosition, 11 + yPosition, paintLine);
			}

		/**
		 * Middle piece for either decrease side: the short up arrow plus an edge-to-edge line at y
		 * 11.
		 */
		public void onDrawLaneDecreaseMiddlePoint(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
			onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
			if (nomalColor) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.GRAY);
			}
				paint.setAntiAlias(true);
				  
				  paint.setStyle(Paint.Style.FILL_AND_STROKE);
								
				  Path path = new Path();
				  path.moveTo((BACK_GROUND_WIDTH_INNER / 2) + xPosition, 14 + yPosition);
				  path.lineTo((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  path.lineTo((BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  canvas.drawPath(path, paint);
				  
				  canvas.drawRect((BACK_GROUND_WIDTH_INNER / 2) - (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
								  (BACK_GROUND_WIDTH_INNER / 2) + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
				  
				  if (nomalColor) {
					  paintLine.setColor(Color.WHITE);
				  } else {
					  paintLine.setColor(Color.GRAY);
				  }
				  paintLine.setStrokeWidth(3);
				  paintLine.setStrokeCap(Cap.ROUND);
				  
				  canvas.drawLine( xPosition, 11 + yPosition, BACK_GROUND_WIDTH_INNER + xPosition, 11 + yPosition, paintLine);
			      
		}

		/**
		 * Single-lane left decrease within one tile: a vertical line at 3W/4 from the top to y 6,
		 * a slant to (6, 15), then down at x 6 to y 42. For W = 34 the first segment sits at x
		 * 25.5.
		 */
		public void onDrawLeftLaneDecrease(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
				onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
				if (nomalColor) {
				  paint.setColor(Color.WHITE);
				} else {
				  paint.setColor(Color.GRAY);
				}
				paint.setAntiAlias(true);
				  
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				  
				Path path = new Path();
				path.moveTo(BACK_GROUND_WIDTH_INNER / 2 + xPosition, 14 + yPosition);
				path.lineTo(BACK_GROUND_WIDTH_INNER / 2 - (ARROW_WIDTH) + xPosition, 26 + yPosition);
				path.lineTo(BACK_GROUND_WIDTH_INNER / 2 + (ARROW_WIDTH) + xPosition, 26 + yPosition);
				canvas.drawPath(path, paint);
				  
				canvas.drawRect(BACK_GROUND_WIDTH_INNER / 2 - (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
								BACK_GROUND_WIDTH_INNER / 2 + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
				  
				if (nomalColor) {
					  paintLine.setColor(Color.WHITE);
				  } else {
					  paintLine.setColor(Color.GRAY);
				  }
				  paintLine.setStrokeWidth(3);
				  paintLine.setStrokeCap(Cap.ROUND);
				  
				  canvas.drawLine(BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition,
						  		  BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition + 6, paintLine);
		  	      canvas.drawLine(BACK_GROUND_WIDTH_INNER / 2 + BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition + 6 ,
		  	    		  6 + xPosition, yPosition + 15, paintLine);
				  canvas.drawLine(6 + xPosition, yPosition + 15, 6 + xPosition, yPosition + 42, paintLine);
			  
			}

		/**
		 * Mirror of onDrawLeftLaneDecrease: down from INNER / 4 to y 6, slanted to (INNER - 6, 15), then
		 * down to y 42.
		 */
		public void onDrawRightLaneDecrease(Canvas canvas, float xPosition, float yPosition, boolean nomalColor) {
				onDrawBackGround(canvas, xPosition, yPosition, nomalColor);
				  if (nomalColor) {
				  paint.setColor(Color.WHITE);
				  } else {
				  paint.setColor(Color.GRAY);
				  }
				  paint.setAntiAlias(true);
					  
				  paint.setStyle(Paint.Style.FILL_AND_STROKE);
					  
				  Path path = new Path();
				  path.moveTo(BACK_GROUND_WIDTH_INNER / 2 + xPosition, 14 + yPosition);
				  path.lineTo(BACK_GROUND_WIDTH_INNER / 2 - (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  path.lineTo(BACK_GROUND_WIDTH_INNER / 2 + (ARROW_WIDTH) + xPosition, 26 + yPosition);
				  canvas.drawPath(path, paint);
				  
				  canvas.drawRect(BACK_GROUND_WIDTH_INNER / 2 - (ARROW_WIDTH / 3) + xPosition, 26 + yPosition,
								  BACK_GROUND_WIDTH_INNER / 2 + (ARROW_WIDTH / 3) + xPosition, 40 + yPosition, paint);
				  
				  if (nomalColor) {
					  paintLine.setColor(Color.WHITE);
				  } else {
					  paintLine.setColor(Color.GRAY);
				  }
				  paintLine.setStrokeWidth(3);
				  paintLine.setStrokeCap(Cap.ROUND);
				  
				  canvas.drawLine(BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition,
						  			BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition + 6, paintLine);
				  canvas.drawLine(BACK_GROUND_WIDTH_INNER / 4 + xPosition, yPosition + 6 ,
								BACK_GROUND_WIDTH_INNER - DECREASE_LANE_DOWN_PADDING_L + xPosition, yPosition + 15, paintLine);
				  canvas.drawLine(BACK_GROUND_WIDTH_INNER - DECREASE_LANE_DOWN_PADDING_L + xPosition, yPosition + 15, BACK_GROUND_WIDTH_INNER - DECREASE_LANE_DOWN_PADDING_L + xPosition, yPosition + 42, paintLine);
			}


	/**
	 * Vertical dashed divider 2 units wide starting at xPosition: four light-gray dashes covering
	 * y 4-10, 14-20, 24-30 and 34-40 below yPosition, each 6 units tall with 4-unit gaps, drawn
	 * through the shared fill paint.
	 */
	public void onDrawLine(Canvas g, float xPosition, float yPosition) {
	    paint.setAntiAlias(true);
	  
	    paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  
	    paint.setColor(Color.LTGRAY);
	  
	    for(int i = 0; i < 4; i++) {
	      g.drawRect(0 + xPosition, 4 + i * 10 + yPosition,
	    		  2 + xPosition, (i+1) * 10 + yPosition, paint);
	    }
	  
	}
  

	/**
	 * Replaces the lane array with nLaneNum fresh empty sets, discarding every earlier addLane
	 * flag, so it must run before addLane. With 0 or a negative count nothing is allocated and
	 * onDraw draws no lanes; any earlier array stays in place.
	 */
	public void setEnterLaneNum(int nLaneNum) {
		mEnterLaneNum = nLaneNum;
		if( mEnterLaneNum > 0) {
			mDrawKind = new EnumSet[mEnterLaneNum];
		}
		for (int laneCnt = 0; laneCnt < mEnterLaneNum; laneCnt++) {
			mDrawKind[laneCnt] = EnumSet.noneOf(DrawKind.class);
		}
	}
	
	public int getEnterLaneNum() {
		return mEnterLaneNum;
	}

	/**
	 * Adds one flag to one lane; EnumSet ignores a repeat. position must lie in 0 to mEnterLaneNum
	 * - 1, and mDrawKind is null until setEnterLaneNum has run with a positive count, so an
	 * earlier call throws.
	 */
	public void addLane(DrawKind laneKind, int position) {
		mDrawKind[position].add(laneKind);
	}
	
	/**
	 * Converts a pixel x plus userOffsetX into unscaled units because onDraw scales the canvas by
	 * mScale: with mScale 2, x 100 and offset 10 give 55 units, drawn back at pixel 110. It uses
	 * mScale and userOffsetX as they are now, so setHight and setUserOffsetX must come first; a
	 * zero scale skips the division.
	 */
	public void setFirstDrawPointX(int x) {

		if(mScale != 0) {
			mFirstDrawPointX = (x + userOffsetX) / mScale;
		} else {
			mFirstDrawPointX = x + userOffsetX;
		}
		
	}

	/**
	 * Takes effect at the next onDraw, which halves the tile width from 34 to 17 units while true.
	 */
	public void setBackGroundNotFitFlag(boolean flag) {
		mBackGroundNotFitFlag = flag;
	}

	/**
	 * Number of lanes flagged LEFT_LANE_ADD; onDraw compares it with its running count to choose
	 * single, end, middle or start pieces.
	 */
	public void setEnterLeftAddLaneNum(int laneNum) {
		mEnterLeftAddLaneNum = laneNum;
	}

	public void setEnterRightAddLaneNum(int laneNum) {
		mEnterRightAddLaneNum = laneNum;
	}

	/**
	 * Number of lanes flagged LEFT_LANE_DEL, used the same way for the decrease pieces.
	 */
	public void setEnterLeftReduceLaneNum(int laneNum) {
		mEnterLeftReduceLaneNum = laneNum;
	}

	public void setEnterRightReduceLaneNum(int laneNum) {
		mEnterRightReduceLaneNum = laneNum;
	}
	
	/**
	 * Sets the scale so the 45-unit design height fills the given pixel height: height 90 gives
	 * mScale 2, height 0 gives 0. Call it before setFirstDrawPointX, which bakes the scale into
	 * the start x.
	 */
	public void setHight(int height) {
		mScale = (float)height / mLaneInfoHight;
	}
	
	/**
	 * Returns the current pixels-per-unit scale through a local copy.
	 */
	public float getScale() {
		float hoge;
		hoge = mScale;
		return hoge;
	}
	
	/**
	 * Full tile width in pixels, 34 * mScale; it does not look at the half-width flag, so in that
	 * mode the drawn tiles are half this wide.
	 */
	public float getBackGroundWidth() {
		return BACK_GROUND_WIDTH * mScale;
	}
	
	/**
	 * Only setFirstDrawPointX reads this, so a new offset shows up after that method is called
	 * again.
	 */
	public void setUserOffsetX(int x) {
		userOffsetX = x;
	}
}
