package jp.co.alridor.smartGBOOK.navi.disaster;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.InputStream;

/**
 * 災害関連施設の選択リストの1行 (アイコン・施設種別名・表示オン/オフ)。
 */
public class DisasterPOISelectListCell extends LinearLayout {

	private final ImageView mIcon;
	private final TextView mTitle;
	private final ToggleButton mToggle;

	public DisasterPOISelectListCell(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mIcon = new ImageView(context);
		addView(mIcon);
		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mToggle = new ToggleButton(context);
		addView(mToggle);
	}

	/** 施設種別名 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * アイコン
	 * @param iconFile アセットの画像ファイル名 ("名前.png")。なければアイコンなし
	 */
	public void setIcon(String iconFile) {
		try {
			InputStream in = getContext().getAssets().open(iconFile);
			mIcon.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			Log.d("DisasterPOISelectListCell", "no icon: " + iconFile);
			mIcon.setImageDrawable(null);
		}
	}

	/** オン/オフ変更のリスナー */
	public void setToggleListener(CompoundButton.OnCheckedChangeListener listener) {
		mToggle.setOnCheckedChangeListener(listener);
	}

	/** オン/オフの設定 */
	public void switchOn(boolean on) {
		mToggle.setChecked(on);
	}
}
