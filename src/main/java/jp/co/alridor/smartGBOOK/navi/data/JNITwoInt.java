package jp.co.alridor.smartGBOOK.navi.data;

/**
 * JNI出力用の int 2値の入れ物 (ZNE_VehicleInfo_t の道路種別)。値はエンジンが書き込む。
 */
public class JNITwoInt {
}
