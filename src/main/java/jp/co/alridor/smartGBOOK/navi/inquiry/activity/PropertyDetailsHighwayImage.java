/*
 * Shows the detail screen for a highway-image point and adds the camera image to it. showDetails
 * looks up the point's code through HighwayImageIF. When the result arrives, it lays out the
 * detail lines and puts an empty ImageView into the content. loadImage then fetches the image
 * bytes on a worker thread, decodes them, and posts the bitmap back to the UI thread.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;

import jp.co.alridor.smartGBOOK.launcher.navi.CallLauncher;
import jp.co.alridor.smartGBOOK.navi.common.data.PoiBaseData;
import jp.co.alridor.smartGBOOK.navi.highwayimage.HighwayImageIF;

/**
 * ハイウェイ画像の地点詳細画面 (リクエストコード 66)。
 * タップした地点 (poi_data の地点コード "WP_HIGHWAYIMAGE:情報管理ID") の画像を HighwayImageIF の検索結果から表示する。
 * 「ここへ行く」は地点の詳細画面と同じ。
 */
public class PropertyDetailsHighwayImage extends PropertyDetails {

	@Override
	protected void showDetails(final PoiBaseData poi) {
		HighwayImageIF.getInstance().search(this, poi.getPoiCodeData(),
				new HighwayImageIF.HighwayImageFromNaviResultListener() {
			public void onResult(int resultCode, HighwayImageIF.HighwayImageResult result) {
				// A null result still opens the screen, only without the establishment, route and
				// date lines.
				if (result == null) {
					showDetails(poi, new String[0]);
					return;
				}
				// Only the first entry of the details map is shown, even if the search returned
				// several.
				HighwayImageIF.HighwayImageDetail detail = result.details.values().iterator().next();
				LinearLayout content = showDetails(poi, detail.Establishment, detail.Route, detail.ImageDateTime);
				ImageView image = new ImageView(PropertyDetailsHighwayImage.this);
				// Index 1 puts the image directly after the first child of the returned content
				// layout.
				content.addView(image, 1);
				loadImage(detail.ImagePath, image);
			}
		});
	}

	/** 画像をセンターから読み込んで表示する */
	private void loadImage(final String imagePath, final ImageView image) {
		new Thread(new Runnable() {
			public void run() {
				// The launcher writes the image bytes into this buffer.
				// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
				// image.
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				CallLauncher.getInstance().getHighwayImageFromNavi(getApplicationContext(),
						"<ImagePath>" + TextUtils.htmlEncode(imagePath) + "</ImagePath>", data);
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
				// Views may only be changed on the UI thread, so the decoded bitmap is handed back
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						image.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
