/*
 * Answers the app's web requests by path: the configured app-end text, a title-only HTML page for
 * a known `/web/` key (a trailing `.html` is dropped first, so `05001.html` and `05001` match
 * alike), a map page whose script functions reply at once through `window.android` callbacks, or a
 * plain grey 160×90 PNG. Anything else gets 404. `webLogin` redirects with 302 only when
 * `stub.isPassport` accepts `X-Passport` and `sendURL` points at this server's localhost port;
 * otherwise it returns a 403 page.
 */
package jp.co.alridor.center;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

/**
 * センタースタンドインのWebページ (WebViewで表示するサービス、地図ページ)、Webログイン、
 * アプリ終了通知テキストと車両画像。
 */
final class WebServices {

	private static final Map<String, String> TITLES = new HashMap<>();
	static {
		String[] pairs = {
			"05001", "ドライブプラン", "05002", "交通情報", "05004", "通知先設定", "05005", "お知らせ",
			"05006", "ご利用案内", "05007", "マイルート", "05008", "アプリのダウンロード", "05010", "サポート",
			"05101", "新着情報", "05102", "ニュース", "05201", "履歴", "05501", "Gセキュリティ",
			"05601", "ハーモニアスドライビングナビゲーター", "05701", "マイカー情報", "05801", "セキュリティカメラ",
			"05802", "うっかり通知", "05803", "ハザードランプ点灯", "06001", "メール", "06101", "かんたんログイン設定",
			"06202", "登録情報", "06203", "G-BOOK解約", "06207", "契約内容", "06209", "スマートG-BOOK解約",
			"06304", "よくあるご質問", "06312", "リンク", "06401", "タイモ", "61005", "ストア",
			"61007", "ナビ無料体験のご案内", "61008", "ナビのご案内", "80002", "利用規約", "80003", "ヘルプ",
			"80010", "プライバシーポリシー", "90004", "充電情報", "90005", "リモートエアコン",
			"99007", "おでかけ", "99011", "連携アプリ", "dealer", "販売店ホームページ",
		};
		for (int i = 0; i < pairs.length; i += 2) {
			TITLES.put(pairs[i], pairs[i + 1]);
		}
	}

	/** アプリ終了通知 (通知なし。CenterStub.appEndTxt の既定) */
	static final String APP_END_TXT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<APP_END>\n</APP_END>\n";

	private final CenterStub stub;

	WebServices(CenterStub stub) {
		this.stub = stub;
	}

	void handle(HttpExchange ex, String path, String body) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String key = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
		if (path.equals("/append/AppEnd.txt")) {
			CenterStub.send(ex, 200, "text/plain; charset=UTF-8", stub.appEndTxt);
		} else if (path.startsWith("/web/") && TITLES.containsKey(key)) {
			CenterStub.send(ex, 200, "text/html; charset=UTF-8", page(key, TITLES.get(key)));
		} else if (path.startsWith("/map/") && key.matches("7000[123]")) {
			CenterStub.send(ex, 200, "text/html; charset=UTF-8", mapPage(key));
		} else if (path.equals("/img/car.png")) {
			CenterStub.send(ex, 200, "image/png", carImage());
		} else {
			CenterStub.send(ex, 404, "text/plain", "not found " + path);
		}
	}

	/**
	 * 99003 Webログイン: フォームの X-Passport を確かめ、sendURL のページへ送る
	 */
	void webLogin(HttpExchange ex, String body) throws IOException {
		Map<String, String> form = CenterStub.formFields(body);
		String sendUrl = form.get("sendURL");
		if (!stub.isPassport(form.get("X-Passport")) || sendUrl == null
				|| !sendUrl.startsWith("http://localhost:" + CenterStub.PORT + "/")) {
			CenterStub.send(ex, 403, "text/html; charset=UTF-8", page("403", "ログインしてください"));
			return;
		}
		ex.getResponseHeaders().set("Location", sendUrl);
		CenterStub.send(ex, 302, "text/html; charset=UTF-8", "");
	}

	private static String page(String key, String title) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + SpmlServices.esc(title)
				+ "</title></head>\n<body><h1>" + SpmlServices.esc(title) + "</h1><p>(" + key + ")</p></body></html>\n";
	}

	/**
	 * 70001-70003 地図ページ: アプリが呼ぶ関数を持ち、読み込み完了を android.callback_complete で知らせる
	 */
	private static String mapPage(String key) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>地図</title>\n<script>\n"
				+ "function cb(name){ var a=[].slice.call(arguments,1); if(window.android&&android[name]){android[name].apply(android,a);} }\n"
				+ "function Initialization(){ cb('callback_complete','000'); }\n"
				+ "function MultiPinDrop(json){ cb('callback_complete','000'); }\n"
				+ "function Search(key,type){ cb('callback_searchlist','301','{}'); }\n"
				+ "function RootSearchByCar(json){ cb('callback_RootSearchByCar','000',json); }\n"
				+ "function RootSearchByWalk(json){ cb('callback_RootSearchByWalk','000',json); }\n"
				+ "function RootGuideStart(){}\nfunction RootGuideEnd(){}\n"
				+ "function ViewInfo(){ cb('callback_ViewInfo','000','{}'); }\n"
				+ "function RootPossible(){ cb('callback_RootPossible','000'); }\n"
				+ "function DistinationResult(code,json){ document.getElementById('hist').textContent=json; }\n"
				+ "window.onload=function(){ cb('callback_complete','000'); };\n"
				+ "</script></head>\n<body><p>地図 (" + key + ")</p><p id=\"hist\"></p></body></html>\n";
	}

	/** 車両画像 (無地のPNG) */
	private static byte[] carImage() throws IOException {
		BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 160, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
