/*
 * Draws one map pin with its shadow at a stored GeoPoint and, when enabled, a semi-transparent
 * balloon above it that holds the address text wrapped to the balloon width. setAddress wraps the
 * text once through getFormattedAddress and keeps the lines, which draw reuses on every frame.
 * Each non-shadow draw also records the screen rectangles of the marker and the balloon, and
 * isMarkerTapped and isLabelTapped test against them, so hit tests reflect the last drawn frame.
 * Touch events go to the supplied GestureDetector first, and all pixel sizes scale with
 * scaledDensity.
 */
package jp.co.alridor.smartGLINK.location;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;

import jp.co.alridor.smartGLINK.AppMain;
import jp.co.alridor.smartGLINK.R;

/**
 * 現在地描画用クラス
 * 
 */
public class PinOverlay extends Overlay {
	// 〜〜〜〜〜〜〜〜 //
	// プロパティ定義 //
	// 〜〜〜〜〜〜〜〜 //

	/** ジェスチャー解析用 */
	private GestureDetector gestureDetector = null;

	/** ピンアイコン画像 */
	private Bitmap icon = null;

	/** ピンシャドウ画像 */
	private Bitmap iconShadow = null;

	/** アイコンのX座標移動距離 */
	private int offsetX = 0;

	/** アイコンのY座標移動距離 */
	private int offsetY = 0;

	/** マーカー領域(左)の座標 */
	private int markerLeft = 0;

	/** マーカー領域(上)の座標 */
	private int markerTop = 0;

	/** マーカー領域(右)の座標 */
	private int markerRight = 0;

	/** マーカー領域(下)の座標 */
	private int markerBottom = 0;

	/** ラベル領域(左)の座標 */
	private int labelLeft = 0;

	/** ラベル領域(上)の座標 */
	private int labelTop = 0;

	/** ラベル領域(右)の座標 */
	private int labelRight = 0;

	/** ラベル領域(下)の座標 */
	private int labelBottom = 0;

	/** 座標 */
	private GeoPoint geoPoint = null;

	/** 文字列 */
	private String address = "";

	/** 文字列リスト */
	private ArrayList<String> addresses = null;

	/** ラベル背景画像 */
	private Drawable balloon = null;

	/** ラベル背景の幅サイズ */
	private int labelWidth = 0;

	/** テキストフォントサイズ */
	private float messageSize = 0;

	/** テキストの行の高さ */
	private int messageHeight = 0;

	/** テキストのパディングサイズ(上側) */
	private int messagePaddingTop = 0;

	/** テキストのパディングサイズ(左右) */
	private int messagePaddingSide = 0;

	/** テキストのパディングサイズ(下側) */
	private int messagePaddingBottom = 0;

	/** バルーン表示可否 */
	private boolean balloonEnabled = true;

	// 〜〜〜〜〜〜〜〜 //
	// コンストラクタ //
	// 〜〜〜〜〜〜〜〜 //

	/**
	 * コンストラクタ
	 * 
	 * @param resources
	 * @param gestureDetector
	 * @param type
	 * @param scaledDensity
	 */
	public PinOverlay(Resources resources, GestureDetector gestureDetector, PinType type, float scaledDensity) {
		this.gestureDetector = gestureDetector;

		// 属性
		balloonEnabled = true;

		// ピン
		if (type == PinType.MYLOCATION) {
			// Only MYLOCATION and SPOT assign the bitmaps, and the icon width is read right after,
			// so type must be one of these two values.
			icon = BitmapFactory.decodeResource(resources, R.drawable.marker_purple);
			iconShadow = BitmapFactory.decodeResource(resources, R.drawable.marker_shadow);
		} else if (type == PinType.SPOT) {
			icon = BitmapFactory.decodeResource(resources, R.drawable.marker_red);
			iconShadow = BitmapFactory.decodeResource(resources, R.drawable.marker_shadow);
		}
		// These offsets put the icon's bottom centre on the coordinate: a 40x60 icon gives offsetX
		// -20 and offsetY -60.
		offsetX = 0 - icon.getWidth() / 2;
		offsetY = 0 - icon.getHeight();

		// バルーン
		balloon = resources.getDrawable(R.drawable.balloon);
		messageSize = 18 * scaledDensity;
		labelWidth = (int) (280 * scaledDensity);
		messageHeight = (int) (22 * scaledDensity);
		messagePaddingTop = (int) (24 * scaledDensity);
		messagePaddingSide = (int) (10 * scaledDensity);
		messagePaddingBottom = (int) (8 * scaledDensity);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param resources
	 * @param gestureDetector
	 */
	public PinOverlay(Resources resources, GestureDetector gestureDetector) {
		// Defaults to the MYLOCATION pin and the app-wide scaled density.
		this(resources, gestureDetector, PinType.MYLOCATION, AppMain.getScaledDensity());
	}

	// 〜〜〜〜〜〜〜〜 //
	// イベントハンドラ //
	// 〜〜〜〜〜〜〜〜 //

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// The detector sees every event first; when it consumes one, the base Overlay handling is
		// skipped.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event, mapView);
	}

	// 〜〜〜〜〜〜〜〜〜〜〜〜〜 //
	// イベントハンドラ(Overlay) //
	// 〜〜〜〜〜〜〜〜〜〜〜〜〜 //

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// All drawing happens in the non-shadow pass; the shadow bitmap is drawn explicitly in
		// that same pass, just before the marker.
		if (!shadow) {
			if (geoPoint != null) {
				// 指定座標
				Projection projection = mapView.getProjection();
				Point screenOffset = new Point();
				projection.toPixels(geoPoint, screenOffset);
				// Moves the projected pixel to the icon's top-left corner so the pin tip lands on
				// the coordinate.
				screenOffset.offset(offsetX, offsetY);

				// ピン
				// (影の描画)
				canvas.drawBitmap(iconShadow, screenOffset.x, screenOffset.y, null);
				// (マーカーの描画)
				canvas.drawBitmap(icon, screenOffset.x, screenOffset.y, null);
				// (マーカー領域)
				markerLeft = screenOffset.x;
				// Together with markerLeft, these store the icon rectangle in screen pixels for
				// isMarkerTapped.
				markerTop = screenOffset.y;
				markerRight = screenOffset.x + icon.getWidth();
				markerBottom = screenOffset.y + icon.getHeight();

				// ラベル
				// (バルーン表示無効の場合)
				if (!balloonEnabled) {
					// With the balloon disabled, the label rectangle collapses to zero, so
					// isLabelTapped can only match the pixel (0,0).
					labelLeft = 0;
					labelTop = 0;
					labelRight = 0;
					labelBottom = 0;
				} else if (addresses != null) {
					// (背景画像の描画)
					int defHeight = messagePaddingTop + messageHeight * addresses.size() + messagePaddingBottom;
					// Subtracting offsetX brings x back to the coordinate, and the balloon is
					// centred on it and placed directly above the icon top. With point x 300, icon
					// width 40 and labelWidth 280, left is 280+20-140=160 and right is 440. At
					// density 1, two lines give a height of 24+44+8=76.
					labelLeft = screenOffset.x - offsetX - labelWidth / 2;
					labelTop = screenOffset.y - defHeight;
					labelRight = labelLeft + labelWidth;
					labelBottom = labelTop + defHeight;
					// Alpha 200 of 255 leaves the map slightly visible through the balloon.
					balloon.setAlpha(200);
					balloon.setBounds(labelLeft, labelTop, labelRight, labelBottom);
					balloon.draw(canvas);
					// (文字列の描画)
					Paint paint = new Paint();
					paint.setTextSize(messageSize);
					paint.setAntiAlias(true);
					paint.setStyle(Style.STROKE);
					paint.setColor(Color.BLACK);
					int idx = 0;
					for (String str : addresses) {
						// The y value is the text baseline, so the first line's baseline sits
						// paddingTop below the balloon top and each further line drops by
						// messageHeight.
						canvas.drawText(str, labelLeft + messagePaddingSide, labelTop + messagePaddingTop + messageHeight * idx, paint);
						idx++;
					}
				}
			}
		}
	}

	// 〜〜〜〜〜〜〜〜〜〜〜 //
	// メンバメソッド(一般) //
	// 〜〜〜〜〜〜〜〜〜〜〜 //

	/**
	 * 座標の設定
	 * 
	 * @param geoPoint
	 */
	public void setPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	/**
	 * 座標の取得
	 * 
	 * @return
	 */
	public GeoPoint getPoint() {
		return geoPoint;
	}

	/**
	 * 住所の設定
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		// The address must not be null, because getFormattedAddress measures it; wrapping uses the
		// sizes fixed in the constructor.
		this.address = address;
		if (addresses != null) {
			addresses.clear();
		}
		this.addresses = getFormattedAddress();
	}

	/**
	 * 住所の取得
	 * 
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * バルーン表示可否の設定
	 * 
	 * @param balloonEnabled
	 */
	public void setBalloonEnabled(boolean balloonEnabled) {
		this.balloonEnabled = balloonEnabled;
	}

	/**
	 * バルーン表示可否の取得
	 * 
	 * @return
	 */
	public boolean isBalloonEnabled() {
		return balloonEnabled;
	}

	/**
	 * 全情報をクリアする
	 */
	public void clear() {
		// With geoPoint null, draw paints nothing, and the zeroed rectangles make both tap tests
		// match only the pixel (0,0).
		geoPoint = null;
		address = null;
		if (addresses != null) {
			addresses.clear();
			addresses = null;
		}
		markerLeft = 0;
		markerTop = 0;
		markerRight = 0;
		markerBottom = 0;
		labelLeft = 0;
		labelTop = 0;
		labelRight = 0;
		labelBottom = 0;
	}

	/**
	 * マーカータップ判定
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isMarkerTapped(int x, int y) {
		// Bounds are inclusive and in screen pixels from the most recent draw.
		return (markerLeft <= x && x <= markerRight && markerTop <= y && y <= markerBottom);
	}

	/**
	 * ラベルタップ判定
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isLabelTapped(int x, int y) {
		return (labelLeft <= x && x <= labelRight && labelTop <= y && y <= labelBottom);
	}

	/**
	 * 文字列のフォーマットを実施し、描画用の文字リストを構築して、返却する。
	 * 
	 * @return
	 */
	private ArrayList<String> getFormattedAddress() {
		// Splits address into lines no wider than the balloon minus both side paddings. If the
		// whole string fits (compare < 1 means width <= limit), it stays one line; an empty string
		// gives one empty line.
		ArrayList<String> ret = new ArrayList<String>();

		Paint paint = new Paint();
		paint.setTextSize(messageSize);
		paint.setAntiAlias(true);
		float roundWidth = labelWidth - messagePaddingSide * 2;
		if (Float.compare(paint.measureText(address), roundWidth) < 1) {
			ret.add(address);
		} else {
			int start = 0;
			// End grows one character at a time. Once start..end is too wide, start..end-1 is
			// emitted and start moves to end-1; the tail is added when end reaches the length.
			// With a 260px limit and 20px characters, a 30-character string becomes lines of 13,
			// 13 and 4.
			for (int end = 1; end <= address.length(); end++) {
				float measuredWidth = paint.measureText(address, start, end);
				if (Float.compare(measuredWidth, roundWidth) > 0) {
					ret.add(address.substring(start, end - 1));
					start = end - 1;
					if (end == address.length()) {
						ret.add(address.substring(start, end));
					}
				} else {
					if (end == address.length()) {
						ret.add(address.substring(start, end));
					}
				}
			}
		}

		return ret;
	}

	// 〜〜〜〜〜〜〜〜〜 //
	// 列挙型(PinType) //
	// 〜〜〜〜〜〜〜〜〜 //

	/**
	 * ピン種別
	 * 
	 */
	public enum PinType {
		/** 現在地ピン */
		MYLOCATION,
		/** 地点ピン */
		SPOT,
	}
}
