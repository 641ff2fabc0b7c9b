/*
 * Reads the whole package list file into memory, decodes it as UTF-8 JSON, and builds one
 * AccessInfo. That AccessInfo holds one MapInfo for each "maps" entry, and each MapInfo holds one
 * MapFileInfo for each entry in its "files" list.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 地図データのパッケージ一覧ファイル (JSON) を読む。
 * 形式: {"maps":[{"baseUrl":バケット, "displayTotalSize":MB, "files":[{"src":パス, "dest":保存先, "size":byte}, …]}, …]}
 */
public class MapInfoParser {

	public static AccessInfo parse(File mapJsonFile) throws IOException {
		InputStream in = new FileInputStream(mapJsonFile);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			// The loop stops at end of stream, where read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		AccessInfo accessInfo = new AccessInfo();
		try {
			JSONObject root = new JSONObject(out.toString("UTF-8"));
			JSONArray maps = root.getJSONArray("maps");
			for (int i = 0; i < maps.length(); i++) {
				JSONObject map = maps.getJSONObject(i);
				MapInfo mapInfo = new MapInfo();
				mapInfo.setBaseUrl(map.getString("baseUrl"));
				// A missing displayTotalSize is stored as 0.
				mapInfo.setDisplayTotalSize(map.optInt("displayTotalSize", 0));
				JSONArray files = map.getJSONArray("files");
				for (int j = 0; j < files.length(); j++) {
					JSONObject file = files.getJSONObject(j);
					MapFileInfo fileInfo = new MapFileInfo();
					fileInfo.setSrcPath(file.getString("src"));
					// A file with no "dest" is saved under its "src" path, and a missing "size"
					// counts as 0.
					fileInfo.setDestPath(file.optString("dest", file.getString("src")));
					fileInfo.setSize(file.optLong("size", 0));
					mapInfo.addMapFileInfo(fileInfo);
				}
				accessInfo.addMapInfo(mapInfo);
			}
		} catch (org.json.JSONException e) {
			// Malformed text or a missing "maps", "baseUrl", "files" or "src" raises a
			// JSONException, which is rethrown as an IOException so callers handle a single
			// failure type.
			throw new IOException("invalid map list: " + e.getMessage());
		}
		return accessInfo;
	}
}
