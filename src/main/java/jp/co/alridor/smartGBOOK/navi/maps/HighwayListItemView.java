/*
 * Builds one row of a highway guide list: it inflates one of two layouts, then shows a sign icon,
 * point name, distance, remaining time, an optional toll and up to eight service icons.
 * setHighwayGuideInfo is the single entry point that fills the row, calling the private setters in
 * order and reading the stored guide info again for the toll. Service icons come from a bitmap map
 * shared through setIconCacheMap, which must be supplied before any info carrying service codes
 * arrives. Each genre bitmap is fetched from the native navigation layer once and then reused from
 * that map. The same portrait-HDPI test chooses the layout, the distance text size and the icon
 * scaling.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ImageManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScreenAdapter;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZDGHighwayGuideInfo;
import jp.co.alridor.smartGBOOK.navi.data.ZLandmarkData_t;

/**
 * A RelativeLayout whose children come from an inflated XML layout; every field below is bound by
 * id once in the constructor and only updated afterwards.
 */
public class HighwayListItemView extends RelativeLayout {

    private ImageView mSignImageView;
    private TextView mPointName;
    private TextView mDistanceTextView;
    private TextView mRequiredTimeTextView;
    private TextView mTollChargeYenTextView;
    private ImageView mCurrentIcon;

    /**
     * Background image of the row; only setLastInterChange assigns its drawable.
     */
    private ImageView mBackGround;

    /**
     * Eight icon slots for service codes, bound to ids sa_1 to sa_8 and addressed by index 0 to 7
     * in setSAPA.
     */
    private ImageView mImgSAPA1;
    private ImageView mImgSAPA2;
    private ImageView mImgSAPA3;
    private ImageView mImgSAPA4;
    private ImageView mImgSAPA5;
    private ImageView mImgSAPA6;
    private ImageView mImgSAPA7;
    private ImageView mImgSAPA8;

    /**
     * Kept only by setLastInterChange and read by isLastInterChange; setHighwayGuideInfo takes its
     * own flag instead of reading this one.
     */
    private boolean mLastInterChange;

    /**
     * The info currently shown; setHighwayGuideInfo keeps the previous value briefly to decide
     * whether the service icons must be redrawn.
     */
    private ZDGHighwayGuideInfo mHighwayGuideInfo;

    // This below for HDPI map big screen
    private Context context;

    public HighwayListItemView(Context context) {
        this(context, null);
    }

    public HighwayListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighwayListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // hdpi
        if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
            // Portrait on an HDPI screen gets its own layout; both layouts must define every id
            // looked up below, or the casts and later calls fail.
            inflater.inflate(R.layout.highway_list_item_port_hdpi, this,
                    true);
        } else {
            inflater.inflate(R.layout.highway_list_item, this, true);
        }
        mSignImageView = (ImageView) findViewById(R.id.sign_image);
        mPointName = (TextView) findViewById(R.id.point_name);
        mDistanceTextView = (TextView) findViewById(R.id.distance);
        mRequiredTimeTextView = (TextView) findViewById(R.id.required_time);
        mTollChargeYenTextView = (TextView) findViewById(R.id.toll_charge);
        mCurrentIcon = (ImageView) findViewById(R.id.current_image);
        mBackGround = (ImageView) findViewById(R.id.highway_item_bg);

        mImgSAPA1 = (ImageView) findViewById(R.id.sa_1);
        mImgSAPA2 = (ImageView) findViewById(R.id.sa_2);
        mImgSAPA3 = (ImageView) findViewById(R.id.sa_3);
        mImgSAPA4 = (ImageView) findViewById(R.id.sa_4);
        mImgSAPA5 = (ImageView) findViewById(R.id.sa_5);
        mImgSAPA6 = (ImageView) findViewById(R.id.sa_6);
        mImgSAPA7 = (ImageView) findViewById(R.id.sa_7);
        mImgSAPA8 = (ImageView) findViewById(R.id.sa_8);

        // All slots start empty so a fresh row shows no service icons until setSAPA fills them.
        mImgSAPA1.setImageDrawable(null);
        mImgSAPA2.setImageDrawable(null);
        mImgSAPA3.setImageDrawable(null);
        mImgSAPA4.setImageDrawable(null);
        mImgSAPA5.setImageDrawable(null);
        mImgSAPA6.setImageDrawable(null);
        mImgSAPA7.setImageDrawable(null);
        mImgSAPA8.setImageDrawable(null);
    }

    /**
     * Genre code to bitmap map owned by the caller and possibly shared by many rows; setSAPA reads
     * and writes it without a null check, so it must be set first.
     */
    private Map<Integer, Bitmap> iconCacheMap = null;
    public void setIconCacheMap(Map<Integer, Bitmap> iconCache) {
        iconCacheMap = iconCache;
    }

    public ZDGHighwayGuideInfo getHighwayGuideInfo() {
        return mHighwayGuideInfo;
    }

    /**
     * Order matters: the new info is stored before setSingImage runs because the toll branch reads
     * mHighwayGuideInfo instead of a parameter.
     */
    public void setHighwayGuideInfo(ZDGHighwayGuideInfo highwayGuideInfo, boolean lastInterChange) {
        ZDGHighwayGuideInfo oldGuideInfo = mHighwayGuideInfo;
        mHighwayGuideInfo = highwayGuideInfo;

        // Rounds a zero rest time up to one minute whenever distance remains, for example 0
        // minutes with 350 m becomes 1 minute; this writes into the caller's object.
        if (mHighwayGuideInfo.getUlnRestTimeMinute() == 0 && mHighwayGuideInfo.getUlnDistMeter() != 0) {
            mHighwayGuideInfo.setUlnRestTimeMinute(1);
        }
        setSingImage(mHighwayGuideInfo.getIKindCode(), lastInterChange);
        setPointName(mHighwayGuideInfo.getSzName());
        setDistance(mHighwayGuideInfo.getUlnDistMeter());
        setRequiredTime(mHighwayGuideInfo.getUlnRestTimeMinute());
        // int[].equals compares identity, so the icons are kept only when the old and new info
        // hold the very same array; any null side or any other array forces a clear and redraw.
        if(oldGuideInfo == null
                || oldGuideInfo.getUnSAPAServiceCode() == null
                || mHighwayGuideInfo == null
                || mHighwayGuideInfo.getUnSAPAServiceCode() == null
                || (mHighwayGuideInfo != null
                && mHighwayGuideInfo.getUnSAPAServiceCode() != null
                && !mHighwayGuideInfo.getUnSAPAServiceCode().equals(oldGuideInfo.getUnSAPAServiceCode()))) {
            mImgSAPA1.setImageDrawable(null);
            mImgSAPA2.setImageDrawable(null);
            mImgSAPA3.setImageDrawable(null);
            mImgSAPA4.setImageDrawable(null);
            mImgSAPA5.setImageDrawable(null);
            mImgSAPA6.setImageDrawable(null);
            mImgSAPA7.setImageDrawable(null);
            mImgSAPA8.setImageDrawable(null);
            // Only codes at positions 0 to 4 reach setSAPA; for a seven-code array, slots 1 to 5
            // are filled and the rest stay cleared.
            int[] sapaCodes = mHighwayGuideInfo.getUnSAPAServiceCode();
            if (sapaCodes != null) {
                for (int i = 0;i < sapaCodes.length;i++) {
                    if (i < 5) {
                        setSAPA(i, sapaCodes[i]);
                    }
                }
            }
        }

    }

    /**
     * Reports whether the current-position marker is showing; INVISIBLE and GONE both count as
     * hidden.
     */
    public boolean isCurrentVisible() {
        return mCurrentIcon.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the marker keeps its layout space and the row does
     * not shift when it toggles.
     */
    public void setCurrnetVisible(boolean isVisible) {
        if (isVisible) {
            mCurrentIcon.setVisibility(View.VISIBLE);
        } else {
            mCurrentIcon.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isLastInterChange() {
        return mLastInterChange;
    }

    /**
     * Stores the flag returned by isLastInterChange and assigns the background drawable.
     */
    public void setLastInterChange(boolean lastInterChange) {
        mLastInterChange = lastInterChange;
        if (mLastInterChange) {
            mBackGround.setImageResource(R.drawable.bck_fw);
        } else {
            mBackGround.setImageResource(R.drawable.bck_fw);
        }
    }

    /**
     * Hides the toll text first, so it appears only when a branch below calls setTollChargeYen; a
     * stale toll from a reused row cannot linger.
     */
    private void setSingImage(int kind, boolean lastInterChange) {
        mTollChargeYenTextView.setVisibility(View.GONE);
        // The last-interchange flag overrides the kind icon with the exit icon, but kind 4 still
        // shows its toll before the early return.
        if (lastInterChange) {
            Log.d("HighwayListItemView", "set lastInterChange");
            mSignImageView.setImageResource(R.drawable.navi_icon_highway_exit);
            if (kind == 4) {
                setTollChargeYen(mHighwayGuideInfo.getUlnTollChargeYen());
            }
            return;
        }
        // Each listed kind code selects one sign drawable; kind 4 is the only code that also shows
        // the toll.
        switch (kind) {
        case 1:
            mSignImageView.setImageResource(R.drawable.navi_icon_ic);
            break;
        case 2:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct);
            break;
        case 3:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_ic);
            break;
        case 4:
            mSignImageView.setImageResource(R.drawable.navi_icon_toll);
            setTollChargeYen(mHighwayGuideInfo.getUlnTollChargeYen());
            break;
        case 8:
            mSignImageView.setImageResource(R.drawable.navi_icon_sa);
            break;
        case 9:
            mSignImageView.setImageResource(R.drawable.navi_icon_sa_ic);
            break;
        case 10:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_sa);
            break;
        case 11:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_sa_ic);
            break;
        case 16:
            mSignImageView.setImageResource(R.drawable.navi_icon_pa);
            break;
        case 17:
            mSignImageView.setImageResource(R.drawable.navi_icon_pa_ic);
            break;
        case 18:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_pa);
            break;
        case 19:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_pa_ic);
            break;
        case 48:
            mSignImageView.setImageResource(R.drawable.navi_icon_sic_pa);
            break;
        case 49:
            mSignImageView.setImageResource(R.drawable.navi_icon_sic_pa);
            break;
        case 50:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_pa_sic);
            break;
        case 40:
            mSignImageView.setImageResource(R.drawable.navi_icon_sic_sa);
            break;
        case 32:
            mSignImageView.setImageResource(R.drawable.navi_icon_sic);
            break;
        case 42:
            mSignImageView.setImageResource(R.drawable.navi_icon_jct_sa_sic);
            break;
        // Unlisted kind codes clear the icon instead of leaving the previous row's drawable.
        default:
            mSignImageView.setImageDrawable(null);
            break;
        }
    }

    private void setPointName(String pointName) {
        mPointName.setText(pointName);
    }

    /**
     * Text is formatted by CommonLib, then written with 15 in the portrait-HDPI layout and 20
     * otherwise, matching the layout chosen in the constructor.
     */
    private void setDistance(long distanceMeter) {
        String dest = CommonLib.getFormatGuideDistance(distanceMeter);
        if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
            CommonLib.setDistenceText(mDistanceTextView, dest, 15);
        } else {
            CommonLib.setDistenceText(mDistanceTextView, dest, 20);
        }
    }

    /**
     * Shows a fixed dash placeholder instead of the minutes when both native hybrid-navigation
     * checks return true; otherwise CommonLib formats the value.
     */
    private void setRequiredTime(long requiredMinute) {
        if (NaviRun.GetNaviRunObj().JNI_DG_IsHybridNavi() && NaviRun.GetNaviRunObj().JNI_DG_IsActiveRSLinkMaxedOut()) {
            mRequiredTimeTextView.setText("  --:-- ");
        } else {
            mRequiredTimeTextView.setText(CommonLib.getFormatGuideMinute(requiredMinute));
        }
    }

    /**
     * Negative values and values above Integer.MAX_VALUE show the yen-sign prefix with dashes,
     * zero shows bare dashes, and positive values show the prefix with digits, for example 850
     * becomes the prefix followed by 850. The view is made visible after the text is set.
     */
    private void setTollChargeYen(long tollChargeYen) {
        String text;
        if(tollChargeYen <= 0) {
            if (tollChargeYen < 0) {
                text = "\uffe5---";
            } else {
                text = "---";
            }
        } else if (tollChargeYen > Integer.MAX_VALUE) {
            text = "\uffe5---";
        } else {
            text = "\uffe5" + String.valueOf(tollChargeYen);
        }

        mTollChargeYenTextView.setText(text);
        mTollChargeYenTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the genre bitmap in the shared map and, on a miss, fills a ZLandmarkData_t from the
     * native layer and builds an RGBA bitmap that is cached for later rows.
     */
    private void setSAPA(int index, int genreCode) {
        Bitmap image = iconCacheMap.get(genreCode);
        if (image == null) {
            ZLandmarkData_t landmarkData = new ZLandmarkData_t();
            NaviRun.GetNaviRunObj().JNI_DAL_GetGenreIconData(genreCode, landmarkData);
            // No pixel data, or a width and height both zero, returns before touching any slot, so
            // that slot stays cleared and nothing is cached, and the next call asks the native
            // layer again.
            if (landmarkData.getSPixRGBA32() == null
                    || (landmarkData.getSWidth() == 0 && landmarkData.getSHeight() == 0)) {
                return;
            }
            image = ImageManager.getImage(landmarkData.getSPixRGBA32(), landmarkData.getSWidth(), landmarkData.getSHeight());
            iconCacheMap.put(genreCode, image);
        }
        if (image != null) {
            // Marking the bitmap as high density makes ImageView scale it by screen density
            // relative to HDPI rather than by the bitmap's default density.
            image.setDensity(DisplayMetrics.DENSITY_HIGH);
        }
        // Index picks the slot; a value outside 0 to 7 leaves every slot unchanged.
        switch (index) {
        case 0:
            mImgSAPA1.setVisibility(View.VISIBLE);
            mImgSAPA1.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                // In portrait HDPI the slot is capped at 80 percent of the bitmap size, truncated
                // to int, for example 33 by 25 pixels becomes at most 26 by 20.
                mImgSAPA1.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA1.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 1:
            mImgSAPA2.setVisibility(View.VISIBLE);
            mImgSAPA2.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA2.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA2.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 2:
            mImgSAPA3.setVisibility(View.VISIBLE);
            mImgSAPA3.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA3.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA3.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 3:
            mImgSAPA4.setVisibility(View.VISIBLE);
            mImgSAPA4.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA4.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA4.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 4:
            mImgSAPA5.setVisibility(View.VISIBLE);
            mImgSAPA5.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA5.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA5.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 5:
            mImgSAPA6.setVisibility(View.VISIBLE);
            mImgSAPA6.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA6.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA6.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 6:
            mImgSAPA7.setVisibility(View.VISIBLE);
            mImgSAPA7.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA7.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA7.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        case 7:
            mImgSAPA8.setVisibility(View.VISIBLE);
            mImgSAPA8.setImageBitmap(image);
            if (CommonLib.isHdpiDensity(context) && !ScreenAdapter.isLandMode()) {
                mImgSAPA8.setMaxHeight((int)(image.getHeight()*0.8));
                mImgSAPA8.setMaxWidth((int)(image.getWidth()*0.8));
            }
            break;
        }
    }

    /**
     * Insertion sort in place by ascending getPriority; the inner loop stops at the first
     * neighbour that is not strictly larger, so equal priorities keep their input order. For
     * example, codes with priorities 93 then 50 are swapped. Null or empty input returns
     * unchanged.
     */
    private void sortData(int[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        int i, j;
        for (i = 1; i < data.length; i++) {
            for (j = i; j > 0; j--) {
                if (getPriority(data[j]) < getPriority(data[j - 1])) {
                    swap(data, j, j - 1);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Exchanges two elements in place; both indexes must lie inside the array.
     */
    private void swap(int[] data, int i, int j) {
        int tmp = data[i];
        data[i] = data[j];
        data[j] = tmp;
    }

    // A lower value sorts first.
    private int getPriority(int sapaCode) {
        // Several codes share one priority and stay in input order among themselves; any unlisted
        // code gets 255, above the largest listed value of 177, so unknown codes always sort after
        // known ones.
        switch (sapaCode) {
        case 8320:
        case 8368:
        case 8394:
        case 8403:
        case 8404:
        case 8405:
        case 8406:
        case 8407:
            return 93;
        case 8331:
            return 92;
        case 8369:
            return 91;
        case 8371:
            return 90;
        case 8340:
            return 89;
        case 8350:
            return 88;
        case 8393:
            return 87;
        case 8352:
            return 86;
        case 8332:
            return 85;
        case 8334:
            return 84;
        case 8341:
            return 83;
        case 8347:
            return 82;
        case 8356:
            return 81;
        case 16524:
        case 16525:
        case 16535:
        case 16537:
            return 58;
        case 16522:
            return 57;
        case 16515:
            return 56;
        case 16523:
            return 55;
        case 16519:
            return 54;
        case 16516:
            return 53;
        case 16518:
            return 52;
        case 16530:
            return 51;
        case 16513:
            return 50;
        case 16517:
            return 49;
        case 34827:
        case 35136:
            return 177;
        case 34822:
            return 163;
        case 34821:
            return 162;
        case 34820:
            return 161;
        case 34846:
            return 146;
        case 34845:
            return 145;
        case 34817:
            return 130;
        case 34838:
            return 129;
        case 34825:
            return 114;
        case 34818:
            return 113;
        case 34826:
            return 101;
        case 34844:
            return 100;
        case 34819:
            return 99;
        case 34829:
            return 98;
        case 34832:
            return 97;
        case 34824:
        case 34833:
        case 34834:
            return 80;
        case 34823:
        case 34828:
        case 34830:
            return 64;
        case 34836:
            return 16;
        case 34831:
        case 34847:
            return 32;
        default:
            return 255;
        }
    }
}
