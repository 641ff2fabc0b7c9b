package jp.co.alridor.smartGBOOK.navi.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.alridor.smartGBOOK.navi.downloader.SevenZipDecoder.DecodeResult;

/**
 * 7z 展開ライブラリ (端末の lib7z) のホスト用スタンドイン。
 * Stands in for the native lib7z behind SevenZipDecoder, which is a device library that the host
 * does not have: a Robolectric shadow, registered for every test and the start class in
 * src/test/resources/robolectric.properties, that replaces the class's System.loadLibrary("7z")
 * and its native decode with Apache Commons Compress, and answers with the native return codes.
 */
@Implements(value = SevenZipDecoder.class, isInAndroidSdk = false)
public class ShadowSevenZipDecoder {

	/** lib7z の読み込み (ホストにはないので何もしない) */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** archive (.7z) を output ディレクトリへ展開する */
	@Implementation
	protected int decode(String input, String output) {
		File archive = new File(input);
		if (!archive.isFile()) {
			return DecodeResult.ERROR_NO_ARCHIVE.getValue();
		}
		SevenZFile sevenZ;
		try {
			sevenZ = SevenZFile.builder().setFile(archive).get();
		} catch (IOException e) {
			return DecodeResult.ERROR_ARCHIVE.getValue();
		}
		try (SevenZFile z = sevenZ) {
			byte[] buf = new byte[8192];
			for (SevenZArchiveEntry entry = z.getNextEntry(); entry != null; entry = z.getNextEntry()) {
				File out = new File(output, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					for (int n = z.read(buf); n > 0; n = z.read(buf)) {
						os.write(buf, 0, n);
					}
				}
			}
		} catch (IOException e) {
			return DecodeResult.ERROR_DATA.getValue();
		}
		return DecodeResult.SUCCESS.getValue();
	}
}
