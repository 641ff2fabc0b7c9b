/*
 * Stores map point data for a route point as String entries under fixed keys (iconid, lat, lon,
 * telno, text, seqno, type, multiple) in a FormItem's map, and reads them back. setMapInfo writes
 * the five base fields. setPassMapInfo and setDistMapInfo also add a sequence number and the type
 * "pass" or "dist", which IsTypeDist later checks. Every setter stores an empty string in place of
 * null, so a getter returns null only for a key that was never set. All methods are static, and
 * the copy methods move entries from one FormItem to another.
 */
package jp.co.alridor.smartGLINK.net;

import java.util.Set;

import jp.co.alridor.smartGLINK.form.FormItem;

/**
 * 経由地登録／次の目的地登録時に使用
 */
public class MapInfo {

	/** addMapFunction次目的地登録 or 中継地登録の種別用定数 */
	private static final String TYPE_DIST = "dist";
	private static final String TYPE_PASS = "pass";
	
	private static MapInfo mapInfo = new MapInfo();
	
	private MapInfo(){
		mapInfo = MapInfo.getInstance();		
	}
	
	/**
	 * インスタンス
	 */
	public static MapInfo getInstance(){
		return mapInfo;
	}
	
	
	/**
	 * map要素登録処理
	 * 
	 * @param formItem 	FormItem対象
	 * @param	iconid    いらすとID
	 * @param	lat       緯度
	 * @param	lon     	経度 
	 * @param	telno       電話番号
	 * @param	text  テキストデータ
	 */
	public static void setMapInfo(FormItem formItem , String iconid , String lat , String lon , String telno , String text){
		// The single-field setters do not check formItem, so this guard keeps a null item from
		// reaching them.
		if(formItem == null ) { return; }
		
		setMapIconId(formItem, iconid);
		setMapLat(formItem, lat);
		setMapLon(formItem, lon);
		setMapTel(formItem, telno);
		setMapText(formItem, text);
	}
	
	/**
	 * map要素登録処理(果中継地用)
	 * 
	 * @param formItem 	FormItem対象
	 * @param	iconid    いらすとID
	 * @param	lat       緯度
	 * @param	lon     	経度 
	 * @param	telno       電話番号
	 * @param	text  テキストデータ
	 * @param seqno シーケンス番号
	 */
	public static void setPassMapInfo(FormItem formItem , String iconid , String lat , String lon , String telno , String text , String seqno){
		if(formItem == null ) { return; }

		// The base fields are written first. seqno and type are then added, replacing any earlier
		// values under those keys.
		setMapInfo(formItem, iconid, lat, lon, telno, text);
		setMapSeqNo(formItem, seqno);
		setMapType(formItem, TYPE_PASS);

	}
	
	/**
	 * map要素登録処理 (次目的地用)
	 * 
	 * @param formItem 	FormItem対象
	 * @param	iconid    いらすとID
	 * @param	lat       緯度
	 * @param	lon     	経度 
	 * @param	telno       電話番号
	 * @param	text  テキストデータ
	 * @param seqno シーケンス番号	 */
	public static void setDistMapInfo(FormItem formItem , String iconid , String lat , String lon , String telno , String text , String seqno){
		if(formItem == null ) { return; }

		setMapInfo(formItem, iconid, lat, lon, telno, text);
		setMapSeqNo(formItem, seqno);
		setMapType(formItem, TYPE_DIST);
		
	}
	
	/**
	 * mapテーブル内容コピー
	 * 
	 * @param frontItem コピー元FormItem
	 * @param nextItem 	コピー先FormItem
	 */
	public static void copyMapInfo(FormItem frontItem , FormItem nextItem){
		if(frontItem == null || nextItem == null ){ return;}
		
		// Every entry except "receives" is copied, and an entry already in nextItem under the same
		// key is overwritten. Entries that exist only in nextItem are left as they are.
		Set<String> keys = frontItem.map.keySet();
		for(String key : keys){
			
			Object value = frontItem.map.get(key);
			if(key.equals("receives")) {
				continue;
			}
			nextItem.map.put(key.toString(), value);
		}
	}
	
	/**
	 * mapテーブル内容コピー
	 * 
	 * @param frontItem   コピー元FormItem
	 * @param nextItem 	  コピー先FormItem
	 * @param key         object key
	 */
	public static void copyMapInfo(FormItem frontItem , FormItem nextItem ,String key){
		if(frontItem == null || nextItem == null ||
				key == null || key.equals("")){
			return;
		}
		// The value must be a String or absent. An absent key puts null under that key in
		// nextItem.
		String value = (String)frontItem.map.get(key);
		nextItem.map.put(key, value);
	}
	
	public static void setMapIconId(FormItem formItem , String iconid){
		// A null value is stored as an empty string, so later reads get "" rather than null.
		if(iconid != null ){
			formItem.map.put("iconid" , iconid);
		}else{
			formItem.map.put("iconid", "");
		}
	}
	
	public static void setMapLat(FormItem formItem , String lat){
		if(lat != null ){
			formItem.map.put("lat" , lat);
		}else{
			formItem.map.put("lat", "");
		}
	}
	
	public static void setMapLon(FormItem formItem , String lon){
		if(lon != null ){
			formItem.map.put("lon" , lon);
		}else{
			formItem.map.put("lon", "");
		}
	}
	
	public static void setMapTel(FormItem formItem , String tel){
		if(tel != null ){
			formItem.map.put("telno" , tel);
		}else{
			formItem.map.put("telno", "");
		}
	}
	
	public static void setMapText(FormItem formItem , String text){
		if(text != null ){
			formItem.map.put("text" , text);
		}else{
			formItem.map.put("text", "");
		}
	}
	
	public static void setMapSeqNo(FormItem formItem , String seqno){
		if(seqno != null ){
			formItem.map.put("seqno" , seqno);
		}else{
			formItem.map.put("seqno", "");
		}
	}
	
	public static void setMapType(FormItem formItem , String type){
		if(type != null ){
			formItem.map.put("type" , type);
		}else{
			formItem.map.put("type", "");
		}
	}
	
	/**
	 * setMapInfo does not write this entry; it is set only by a direct call.
	 */
	public static void setMapMultiple(FormItem formItem , String multiple){
		if(multiple != null ){
			formItem.map.put("multiple" , multiple);
		}else{
			formItem.map.put("multiple", "");
		}
	}
	
	/**
	 * map内を参照するメソッド
	 * (map内容が必要な処理は当メソッドを使う)
	 * @param formItem
	 * @return
	 */
	public static String getMapIconId(FormItem formItem){
		// The cast requires the entry to be a String. A key that was never set returns null.
		return (String)formItem.map.get("iconid");
	}
	
	public static String getMapLat(FormItem formItem){
		return (String)formItem.map.get("lat");
	}
	
	public static String getMapLon(FormItem formItem){
		return (String)formItem.map.get("lon");
	}
	
	public static String getMapTel(FormItem formItem){
		return (String)formItem.map.get("telno");
	}
	
	public static String getMapText(FormItem formItem){
		return (String)formItem.map.get("text");
	}
	
	public static String getmapSeqNo(FormItem formItem){
		return (String)formItem.map.get("seqno");		
	}
	
	public static String getMapType(FormItem formItem){
		return (String)formItem.map.get("type");
	}
	
	public static String getMapMultiple(FormItem formItem){
		return (String)formItem.map.get("multiple");
	}
	
	/**
	 * 指定マップ種別が	次目的地用か判定する
	 * @param formItem
	 * @return
	 */
	public static boolean IsTypeDist(FormItem formItem){
		// Returns false for a null item or an unset type. It is true only when the type is exactly
		// "dist", so a "pass" or empty type gives false.
		if(formItem == null || MapInfo.getMapType(formItem) == null ){return false;}
		
		return MapInfo.getMapType(formItem).equals(MapInfo.TYPE_DIST);
		
	}
	
}
