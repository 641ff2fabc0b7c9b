package jp.co.alridor.center;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;

/**
 * センタースタンドインの JSON キー (90001-90003)、目的地履歴 (22001-22003) と課金 (61001/61002)。
 * These keys are posted to their own URLs rather than through the dispatcher.
 */
final class TscServices {

	private final CenterStub stub;

	/** 19eコネクト (0:利用可) */
	private final String eConnectFlag = "0";
	/** メール通知設定 (通知種別 → 0/1)。90003 で変わる */
	private final Map<String, String> notifications = new LinkedHashMap<>();
	/** 目的地履歴 (RECORD の中身) */
	private final List<String> destinations = new ArrayList<>();
	/** ナビからの投稿 (Id → 投稿の中身) */
	private final Map<String, String> contributions = new LinkedHashMap<>();
	private int contributionNextId = 1;

	/** 高速道路カメラ [名称, 路線, 緯度, 経度] */
	private static final String[][] CAMERAS = {
		{ "箱崎", "首都高速6号向島線", "35.681236", "139.786512" },
		{ "浜崎橋", "首都高速1号羽田線", "35.654520", "139.757210" },
	};

	/** 課金の商品 [コンテンツID, 端末の商品ID, 名称, 説明] */
	private static final String[][] PRODUCTS = {
		{ "Navi", "navi", "ナビ", "スマートフォンでカーナビを使えます" },
		{ "Vics", "vics", "VICS渋滞情報", "渋滞情報を地図に表示します" },
		{ "CityArea", "city_area", "市街地図", "詳細な市街地図を表示します" },
		{ "GasStation", "gas_station", "ガソリン価格", "ガソリンスタンドの価格を表示します" },
		{ "ORBIS", "orbis", "オービス情報", "オービスの位置をお知らせします" },
	};

	TscServices(CenterStub stub) {
		this.stub = stub;
		for (String type : new String[] { "ChargingComplete", "ChargingStop", "ChargingStart",
				"PreAirConditioningStart", "PreAirConditioningStop", "PreAirConditioningFailure" }) {
			notifications.put(type, "1");
		}
	}

	synchronized void handle(HttpExchange ex, String path, String body) throws IOException {
		String key = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/json/")) {
			if (!stub.isPassport(ex.getRequestHeaders().getFirst("X-Passport"))) {
				CenterStub.send(ex, 403, "text/plain", "no passport");
			} else if (key.equals("90001")) {
				// 19eコネクト取得: JSONキーだが応答はXML
				CenterStub.sendXml(ex, SpmlServices.reply("000000", SpmlServices.el("ECONNECT_FLAG", eConnectFlag)));
			} else if (key.equals("90002")) {
				CenterStub.send(ex, 200, "application/json; charset=UTF-8", notificationJson());
			} else if (key.equals("90003")) {
				CenterStub.send(ex, 200, "application/json; charset=UTF-8", updateNotifications(body));
			} else {
				CenterStub.send(ex, 404, "text/plain", "unknown service " + key);
			}
		} else if (key.startsWith("23") || key.equals("24001")) {
			String reply = key.equals("24001") ? highwayImages(SpmlServices.parse(body)) : submit(key, body);
			CenterStub.send(ex, reply == null ? 404 : 200, "text/xml; charset=UTF-8", reply == null ? "" : reply);
		} else if (!isAssertion(SpmlServices.text(SpmlServices.parse(body), "SAML_TICKET"))) {
			// 目的地履歴・課金は発行済みのSAMLアサーションが必要
			CenterStub.send(ex, 403, "text/plain", "invalid SAML ticket");
		} else if (path.startsWith("/tsc/")) {
			String reply = destinationHistory(key, SpmlServices.parse(body));
			if (reply == null) {
				CenterStub.send(ex, 404, "text/plain", "unknown service " + key);
			} else {
				CenterStub.sendXml(ex, "<TCDH><RESULT><CODE>000000</CODE></RESULT>" + reply + "</TCDH>");
			}
		} else if (key.equals("61001")) {
			CenterStub.send(ex, 200, "application/xml; charset=UTF-8", productList());
		} else if (key.equals("61002")) {
			CenterStub.send(ex, 200, "application/xml; charset=UTF-8", verifyPurchase());
		} else {
			CenterStub.send(ex, 404, "text/plain", "unknown service " + key);
		}
	}

	// ---------------------------------------------------------------- JSON

	private String notificationJson() {
		StringBuilder sb = new StringBuilder("{\"ResultCode\":\"000\",\"NotificationInfo\":[");
		String sep = "";
		for (Map.Entry<String, String> e : notifications.entrySet()) {
			sb.append(sep).append("{\"NotificationType\":\"").append(e.getKey())
					.append("\",\"Status\":\"").append(e.getValue()).append("\"}");
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	/** 90003 {"NotificationInfo":[{"NotificationType":..,"Status":..},..]} で通知設定を更新する */
	private String updateNotifications(String body) {
		Matcher item = Pattern.compile("\\{([^{}]*)\\}").matcher(body);
		Map<String, String> changes = new LinkedHashMap<>();
		while (item.find()) {
			String type = jsonString(item.group(1), "NotificationType");
			String status = jsonString(item.group(1), "Status");
			if (!notifications.containsKey(type) || !(status.equals("0") || status.equals("1"))) {
				return "{\"ResultCode\":\"100\"}";
			}
			changes.put(type, status);
		}
		notifications.putAll(changes);
		return "{\"ResultCode\":\"000\"}";
	}

	private static String jsonString(String object, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(object);
		return m.find() ? m.group(1) : "";
	}

	// ---------------------------------------------------------------- 目的地履歴

	/** 22001 登録 / 22002 取得 / 22003 削除 */
	private String destinationHistory(String key, Document req) {
		switch (key) {
		case "22001":
			for (Element e : SpmlServices.all(req, "RECORD")) {
				destinations.add(0, SpmlServices.inner(e));
			}
			return "";
		case "22002":
			StringBuilder sb = new StringBuilder(SpmlServices.el("RECORDNUM", Integer.toString(destinations.size())));
			for (String r : destinations) {
				sb.append("<RECORD>").append(r).append("</RECORD>");
			}
			return sb.toString();
		case "22003":
			destinations.clear();
			return "";
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- ナビの投稿・高速道路カメラ

	/** 23001 投稿登録 / 23002 投稿削除 (ContributedInformation の Id) / 23003 投稿取得 */
	private String submit(String key, String body) {
		Document req = SpmlServices.parse(body);
		StringBuilder sb = new StringBuilder("<Response>").append(SpmlServices.el("ResultCode", "000000"));
		switch (key) {
		case "23001":
			List<Element> list = SpmlServices.all(req, "Contributions");
			if (list.isEmpty()) {
				return "<Response>" + SpmlServices.el("ResultCode", "100001") + "</Response>";
			}
			String id = "C" + (contributionNextId++);
			contributions.put(id, SpmlServices.inner(list.get(0)));
			sb.append("<Contribution Id=\"").append(id).append("\" />");
			break;
		case "23002":
			for (Element e : SpmlServices.all(req, "ContributedInformation")) {
				contributions.remove(e.getAttribute("Id"));
			}
			break;
		case "23003":
			sb.append("<ContributedInformations>");
			for (Map.Entry<String, String> c : contributions.entrySet()) {
				sb.append("<ContributedInformation Id=\"").append(c.getKey()).append("\">").append(c.getValue())
						.append("</ContributedInformation>");
			}
			sb.append("</ContributedInformations>");
			break;
		default:
			return null;
		}
		return sb.append("</Response>").toString();
	}

	/** 24001 高速道路カメラ画像の検索 (Latitude/Longitude から Distance (m) 以内) */
	private String highwayImages(Document req) {
		double lat = parseDouble(SpmlServices.text(req, "Latitude"));
		double lon = parseDouble(SpmlServices.text(req, "Longitude"));
		double distance = parseDouble(SpmlServices.text(req, "Distance"));
		int limit = SpmlServices.parseInt(SpmlServices.text(req, "LimitDataCount"), CAMERAS.length);
		StringBuilder details = new StringBuilder();
		int count = 0;
		for (int i = 0; i < CAMERAS.length && count < limit; i++) {
			String[] c = CAMERAS[i];
			double dy = (Double.parseDouble(c[2]) - lat) * 111000;
			double dx = (Double.parseDouble(c[3]) - lon) * 111000 * Math.cos(Math.toRadians(lat));
			if (Math.sqrt(dx * dx + dy * dy) <= distance) {
				count++;
				details.append("<ImageDetail>").append(SpmlServices.el("InformationManagementId", "H" + (i + 1)))
						.append(SpmlServices.el("Establishment", c[0])).append(SpmlServices.el("Route", c[1]))
						.append(SpmlServices.el("Latitude", c[2])).append(SpmlServices.el("Longitude", c[3]))
						.append(SpmlServices.el("DataFormat", "png")).append(SpmlServices.el("ImageWidth", "160"))
						.append(SpmlServices.el("ImageHeight", "90"))
						.append(SpmlServices.el("ImageDateTime", SpmlServices.now("yyyyMMdd_HHmm")))
						.append(SpmlServices.el("ImagePath", "http://localhost:" + CenterStub.PORT + "/img/car.png"))
						.append("</ImageDetail>");
			}
		}
		return "<SPML><HighwayImageResults>" + SpmlServices.el("ResultCode", "000000") + "<ImageDetails>"
				+ SpmlServices.el("DataCount", Integer.toString(count)) + details
				+ "</ImageDetails></HighwayImageResults></SPML>";
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- 課金

	private boolean isAssertion(String ticket) {
		return stub.spml().isAssertion(ticket);
	}

	/**
	 * 61001 商品一覧。利用者の購入有効期間 (Product の StartDate/EndDate) は
	 * paid (テスト専用) のときだけ付ける。既定は未購入
	 */
	private String productList() {
		StringBuilder sb = new StringBuilder("<AppContents>");
		sb.append(SpmlServices.el("ResultCode", "000000"));
		for (String[] p : PRODUCTS) {
			String referenceId = "jp.co.toyota-ms.smartGLINK.Android." + p[0];
			sb.append("<AppContent>").append(SpmlServices.el("Name", p[2]))
					.append(SpmlServices.el("Summary", p[3]))
					.append(SpmlServices.el("ReferenceId", referenceId))
					.append(SpmlServices.el("IsAvailableForPurchase", "True"))
					.append("<Products><Product>")
					.append(SpmlServices.el("PlatformSpecificId", "jp.co.alridor.smart_glink.android." + p[1] + ".365days"))
					.append(SpmlServices.el("ReferenceId", referenceId + ".365Days"))
					.append(SpmlServices.el("Name", p[2] + " 365日"));
			if (stub.paid) {
				sb.append(SpmlServices.el("StartDate", SpmlServices.now("yyyy/MM/dd")))
						.append(SpmlServices.el("EndDate", new java.text.SimpleDateFormat("yyyy/MM/dd")
								.format(new java.util.Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000))));
			}
			sb.append("</Product></Products></AppContent>");
		}
		return sb.append("</AppContents>").toString();
	}

	/** 61002 購入レシートの検証。購入のないスタンドインでは paid (テスト専用) でない限り無効 */
	private String verifyPurchase() {
		return "<VerifyResult>" + SpmlServices.el("ResultCode", "000000")
				+ SpmlServices.el("IsValid", stub.paid ? "True" : "False") + "</VerifyResult>";
	}
}
