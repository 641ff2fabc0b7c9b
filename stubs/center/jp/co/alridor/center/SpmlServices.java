/*
 * Answers SPML service requests with XML replies built from mutable in-memory state. handle parses
 * the request body (an empty or malformed body becomes an empty document, so every text lookup
 * yields ""), routes on the five-digit service key to one builder per key, and returns null for an
 * unknown key. loginReply builds the login answer separately. Every reply passes through
 * reply(code, body), which wraps the body in SPML with a RESULT CODE; el escapes element text and
 * writes null as empty. The fields carry state from one call to the next: 11006 sets the door,
 * window and hazard flags that 10001 and 10005 later report; 11013 changes either the live
 * settings or the reserved set; 12005 marks a received mail as opened. handle, loginReply and
 * isAssertion are synchronized on the instance, so state reached through them is read and written
 * under one lock, while MyDealer uses only constant data.
 */
package jp.co.alridor.center;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * センタースタンドインのSPML電文 (99001の応答と、99002ディスパッチャー経由の各サービスキー)。
 * Each reply is built from the request and the small in-memory state below, in the shape the
 * app's own connectors parse: &lt;SPML&gt;&lt;RESULT&gt;&lt;CODE&gt;..&lt;/CODE&gt;&lt;/RESULT&gt;..&lt;/SPML&gt;.
 */
final class SpmlServices {

	// 利用者情報 (01002・01003で変わる)
	private final Map<String, Member> members = new LinkedHashMap<>();
	private String autoLoginFlag = "1";
	private String censorFlag = "0";
	/** 体験版状態 (0:未登録 1:体験中 2:終了)。スタンドインは体験版を付与しない */
	private final String trialState = "2";
	/** 端末に電話番号が保存されていないときにアプリが送る番号 (AuthConnector の既定値) */
	private static final String NO_TEL = "00000000000";
	/** 発行済みSAMLアサーション */
	private final List<String> assertions = new ArrayList<>();

	// 車両
	private final Map<String, String[]> gSecurity = new LinkedHashMap<>();
	private final String[] supportAddress = { "09012345678", "", "", "testuser01@example.com", "", "" };
	private final Map<String, String[]> remoteHistory = new LinkedHashMap<>();
	// 車両の状態 (遠隔操作で変わる)
	private boolean doorLocked = false;
	private boolean windowClosed = true;
	private boolean hazardOn = false;
	private String remoteCheckTime = now("yyyyMMddHHmmss");
	/** うっかり通知の履歴 [ID, 検知日時, ドア施錠, 窓閉] */
	private final List<String[]> carelessHistory = new ArrayList<>();
	private final String carLat = "+35.40.52.00";
	private final String carLon = "+139.46.01.00";

	/**
	 * Gカスタマイズの設定項目 [グループID, グループ名, 項目ID, 項目名, 現在の設定値ID, (設定値ID, 設定値名)...]
	 */
	private final List<String[]> customize = new ArrayList<>();
	private int customizeTimeStamp = 1;
	/** Gカスタマイズの変更履歴 [要求日, 項目名, 設定値名] */
	private final List<String[]> customizeHistory = new ArrayList<>();
	/** Gカスタマイズの予約 [カスタマイズID, 区分, 予約日] (取消で null) と予約された設定 [グループID, 項目ID, 設定値ID] */
	private String[] customizeReserve = { "R001", "1", "20300401" };
	private final List<String[]> customizeReserveSets = new ArrayList<>();

	// OPS
	private final List<String[]> opsReceives = new ArrayList<>();

	// マイルート (PCサイトで作成したルート) [日付, 時刻, (名称, 住所, 緯度, 経度, 電話番号, 配信対象フラグ)...]
	private final List<String[]> myRoutes = new ArrayList<>();

	// G-Memory
	static final int GMEMORY_MAX = 100;
	private final List<String[]> gMemory = new ArrayList<>();
	private int gMemoryNextId = 1;

	// ディーラーメール
	private final List<Map<String, String>> mails = new ArrayList<>();
	private int mailNextKey = 1;
	/** 点検予約 [種類, 第一希望日時, 第二希望日時] */
	private final List<String[]> reservations = new ArrayList<>();

	// プッシュ通知登録
	private final List<String> deviceTokens = new ArrayList<>();

	// ナビのアップロードファイル (種別/名称 → 内容)
	private final Map<String, String> naviFiles = new LinkedHashMap<>();

	SpmlServices() {
		// テストユーザはどの端末からでも受け付ける。2人目はまだ端末も電話番号も登録していない
		members.put(CenterStub.USER_ID, new Member(CenterStub.USER_ID, CenterStub.CARD_ID, "試験", "09012345678",
				"testuser01@example.com", null));
		members.put(CenterStub.USER2_ID, new Member(CenterStub.USER2_ID, CenterStub.USER2_CARD_ID, "新規", "",
				"testuser02@example.com", ""));
		gSecurity.put("engine_started", new String[] { "エンジン始動通知", "ON", "" });
		gSecurity.put("option_accoff", new String[] { "アクセサリーOFF時通知", "OFF", "" });
		gSecurity.put("option_tenminutes", new String[] { "10分後通知", "OFF", "" });
		gSecurity.put("careless_mail", new String[] { "うっかり通知", "ON", "" });
		Map<String, String> mail = newMail("2", MyDealer.STATUS_RECEIVE, "点検のご案内",
				"いつもご利用ありがとうございます。次回点検の時期が近づいております。", "");
		mails.add(mail);
		carelessHistory.add(new String[] { "1", "20200401093000", "0", "1" });
		customize.add(new String[] { "G01", "ドアロック", "I01", "車速感応オートドアロック", "1", "1", "ON", "0", "OFF" });
		customize.add(new String[] { "G01", "ドアロック", "I02", "ワイヤレスドアロック作動音", "1", "1", "大", "2", "小", "0", "OFF" });
		customize.add(new String[] { "G02", "ライト", "I03", "ヘッドランプ消灯遅延", "30", "0", "0秒", "30", "30秒", "60", "60秒" });
		customizeReserveSets.add(new String[] { "G02", "I03", "60" });
		myRoutes.add(new String[] { "20200401", "100000",
				"横浜駅", "神奈川県横浜市西区高島2-16", "+35.27.57.00", "+139.37.20.00", "0451230000", "1",
				"品川駅", "東京都港区高輪3-26", "+35.37.42.00", "+139.44.25.00", "0312340000", "2" });
	}

	/**
	 * サービスキーごとの応答。知らないキーは null
	 */
	synchronized String handle(String key, String body, CenterStub stub, String user, String serial) {
		Document req = parse(body);
		switch (key) {
		// 認証・登録
		case "01002": return entry(req, member(user), serial);
		case "01003": return updateUser(req, member(user));
		case "01008": case "01009": case "01010": case "01011": return reply("001000", "");
		case "01016": return issueSaml();
		case "01018": return reply("001000", supportAddressXml());
		case "01019": return updateSupportAddress(req);
		// G-Memory
		case "02001": return gMemoryList(stub);
		case "02002": return gMemoryDetail(req);
		case "02003": return gMemoryAdd(req);
		case "02004": return gMemoryDelete(req);
		// OPS
		case "04001": return opsInformLocation(req);
		case "04002": return opsReceives();
		case "04003": return reply("004000", el("OPS_TEL", "0120000000"));
		// ディーラー検索
		case "07001": return MyDealer.nearShops(req);
		case "07002": return MyDealer.shops(req);
		// マイカー情報
		case "10001": return reply("010000", "<IMAGE>" + el("CODE", "010000")
				+ el("IMAGE_URL", "http://localhost:" + CenterStub.PORT + "/img/car.png") + "</IMAGE>"
				+ drivingMonitor() + remoteCheck());
		case "10003": return reply("010000", el("REMOTE_MAINTENANCE_MAIL_COUNT", "1") + el("HEALTH_CHECK_REPORT_FLG", "1"));
		case "10004": return healthCheck();
		case "10005": return reply("010000", remoteCheck() + carelessHistory());
		case "10007": return carelessDetail(text(req, "ID"));
		case "10008": return reply("010000", el("DESCRIPTION", "駐車中の車両のドア・窓・ランプの状態を確認できます。"));
		case "10009": return kbnExplain();
		case "90006": return reply("010000", el("DESCRIPTION", "充電の状態と充電完了予定時刻を確認できます。"));
		case "90007": return reply("010000", el("DESCRIPTION", "乗車前にエアコンを遠隔で操作できます。"));
		// マイカー設定
		case "11001": return myCar();
		case "11002": return gSecurityList();
		case "11003": return updateGSecurity(req);
		case "11004": return reply("011000", el("DESCRIPTION", "エンジン始動やうっかり閉め忘れをメールでお知らせします。"));
		case "11005": return reply("011000", "");
		case "11006": return remoteOperation(req);
		case "11007": return remoteCancelInfo();
		case "11008": return remoteCancel(req);
		case "11009": return reply("011000", el("DESCRIPTION", "ドアロック・パワーウィンドウ・ハザードランプを遠隔で操作します。"));
		case "11010": return reply("011000", el("DESCRIPTION", "実行中の遠隔操作を取り消します。"));
		// Gカスタマイズ
		case "11011": return reply("011000", el("REQUEST_STATUS", "01"));
		case "11012": return customizeSettings(text(req, "CUSTOMIZE_ID"));
		case "11013": return updateCustomize(req);
		case "11014": return customizeReserve();
		case "11015": return customizeReserveCancel(req);
		case "11016": return customizeExplain();
		case "11017": return customizeHistory("");
		case "11018": return customizeHistory(text(req, "REQ_DATE"));
		case "11019": return carFinder();
		case "11020": return reply("011000", el("DESCRIPTION", "最後に駐車した車の位置を地図に表示します。"));
		// マイディーラー
		case "12001": return MyDealer.shopInfo();
		case "12002": return sendMail(req);
		case "12003": return unreadMailCount();
		case "12004": return mailList(req);
		case "12005": return mailDetail(req);
		case "12006": return updateMailStatus(req);
		case "12007": return reserveMaintenance(req);
		// マイルート
		case "14001": return myRoutes();
		// 体験版
		case "13003": return registerTrial(req);
		case "15001": return reply("015000", el("TRIALSTATE", trialState));
		// プッシュ通知端末登録
		case "18001": return registerDevice(req);
		// ナビ データアップロード・ダウンロード
		case "21001": return naviUpload(req);
		case "21002": return naviDownload(req);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- 認証

	/**
	 * 99001 ログイン成功時の応答 (利用者種別・お知らせ・アプリバージョンはテストが決める。バージョンは空でなければ付ける)。
	 * 利用登録した端末と違う端末 (シリアル) からは 101008、端末の電話番号が登録と違えば 101009 で、利用者情報は同じく返す
	 */
	synchronized String loginReply(CenterStub stub, String user, String serial, String tel) {
		Member m = member(user);
		String code = "001000";
		if (m.serial != null && !m.serial.equals(serial)) {
			code = CenterStub.CODE_SERIAL_ID_UPDATED;
		} else if (!tel.isEmpty() && !tel.equals(NO_TEL) && !tel.equals(m.telNo)) {
			code = CenterStub.CODE_TELNO_UPDATED;
		}
		StringBuilder da = new StringBuilder();
		da.append("<SPML><RESULT><CODE>015000</CODE></RESULT><NEWINFO>");
		for (String[] n : stub.news) {
			da.append("<INFO>").append(el("DATE", n[0])).append(el("TITLE", n[1])).append(el("MESSAGE", n[2])).append("</INFO>");
		}
		da.append("</NEWINFO><TRIALSTATE>").append(trialState).append("</TRIALSTATE></SPML>");
		return reply(code,
				el("USER_ID", m.userId.toUpperCase())
				+ el("CARD_ID", m.cardId)
				+ el("USER_TYPE", stub.userType)
				+ el("DATA_DIRECTION", "1")
				+ el("DCM_MODEL_YEAR", "19")
				+ el("NAVI_PLAN", "0")
				+ "<OWNER_INFO>" + el("CARD_KIND", "1") + el("NAME_KNJ_1", m.lastName) + el("NAME_KNJ_2", "太郎")
				+ el("LST_NAME_KNA", "シケン") + el("FST_NAME_KNA", "タロウ") + el("BRT_DAY", "19800101")
				+ el("POST_NO", "1000001") + el("ADR_1", "東京都") + el("ADR_2", "千代田区") + el("ADR_3", "1-1")
				+ el("TEL_NO", "0312345678") + el("SEX_CLS", "1") + el("SEX_NAME", "男性")
				+ el("CELPHON_NO", m.telNo) + el("FAX_NO", "") + el("EML_ADR", m.mailAddress)
				+ el("NICKNAME", "テスト") + el("RTA_CAR_NUM", "1") + el("DATA_UPD_DATE", "20200401")
				+ "</OWNER_INFO>"
				+ "<CAR_INFO>" + el("CAR_NAME", "テストカー") + el("REG_NO", "品川 300 さ 12-34")
				+ el("SALTYP", "DAA-TEST1") + el("MOT_EXP_DATE", "20301231") + "</CAR_INFO>"
				+ "<AUTHENTICATION_INFO>" + el("NAVI_STATUS", "1")
				+ el("OPS_CENTER_TEL_NO", "{\"znnryoku_tel\":\"0120000001\",\"hybridnavi_tel\":\"0120000002\",\"va_tel\":\"0120000003\"}")
				+ el("ESPO_USE", "0") + el("GBML_VERSION", "200") + "</AUTHENTICATION_INFO>"
				+ authorizationInfo(m)
				+ el("DA_RELATION_INFO", da.toString())
				+ (stub.appVer.isEmpty() ? "" : el("ANDROID_APP_VER", stub.appVer))
				+ (stub.comAppVer.isEmpty() ? "" : el("ANDROID_COM_APP_VER", stub.comAppVer)));
	}

	private String authorizationInfo(Member m) {
		return "<AUTHORIZATION_INFO>" + el("TEL_NO", m.telNo) + el("MAIL_ADDRESS", m.mailAddress)
				+ el("START_DATE", "2020/04/01") + "</AUTHORIZATION_INFO>";
	}

	/** 01002 利用登録 (この端末・端末電話番号・メールアドレス・OPSメール送信) */
	private String entry(Document req, Member m, String serial) {
		String tel = text(req, "DEVICE_TEL");
		if (!tel.isEmpty()) {
			if (!tel.matches("0\\d{10}")) {
				return reply("201001", "");
			}
			m.telNo = tel;
		}
		String mail = text(req, "MAIL_ADDRESS");
		if (!mail.isEmpty()) {
			m.mailAddress = mail;
		}
		String flag = text(req, "OPS_MAILSEND_FLG");
		if (!flag.isEmpty()) {
			m.opsMailFlag = flag;
		}
		if (m.serial != null) {
			m.serial = serial;
		}
		return reply("001000", authorizationInfo(m));
	}

	/** 01003 利用設定更新 (自動ログインなど) */
	private String updateUser(Document req, Member m) {
		if (has(req, "AUTO_LOGIN_FLAG")) {
			autoLoginFlag = text(req, "AUTO_LOGIN_FLAG");
		}
		if (has(req, "G_CENSOR_FLAG")) {
			censorFlag = text(req, "G_CENSOR_FLAG");
		}
		if (has(req, "OPS_MAILSEND_FLG")) {
			m.opsMailFlag = text(req, "OPS_MAILSEND_FLG");
		}
		if (has(req, "MAIL_ADDRESS")) {
			m.mailAddress = text(req, "MAIL_ADDRESS");
		}
		return reply("001000", el("AUTO_LOGIN_FLAG", autoLoginFlag) + el("G_CENSOR_FLAG", censorFlag)
				+ el("OPS_MAILSEND_FLG", m.opsMailFlag));
	}

	/** 利用者 (パスポートの持ち主。分からなければテストユーザ) */
	private Member member(String user) {
		Member m = user == null ? null : members.get(user);
		return m == null ? members.get(CenterStub.USER_ID) : m;
	}

	/** 01016 SAML発行 */
	private String issueSaml() {
		String assertion = "SAML-" + UUID.randomUUID();
		assertions.add(assertion);
		return reply("001000", el("ASSERTION", assertion));
	}

	synchronized boolean isAssertion(String assertion) {
		return assertions.contains(assertion);
	}

	private String supportAddressXml() {
		StringBuilder sb = new StringBuilder("<SUPPORTADDRESS>");
		for (int i = 0; i < 3; i++) {
			sb.append(el("PHONENUMBER" + (i + 1), supportAddress[i]));
		}
		for (int i = 0; i < 3; i++) {
			sb.append(el("EMAILADDRESS" + (i + 1), supportAddress[i + 3]));
		}
		return sb.append("</SUPPORTADDRESS>").toString();
	}

	/** 01019 通知先更新: 電話番号の誤りは101002、メールアドレスの誤りは101003 */
	private String updateSupportAddress(Document req) {
		String[] values = new String[6];
		for (int i = 0; i < 3; i++) {
			values[i] = text(req, "PHONENUMBER" + (i + 1));
			values[i + 3] = text(req, "EMAILADDRESS" + (i + 1));
			if (!values[i].isEmpty() && !values[i].matches("\\d{10,11}")) {
				return reply("101002", "");
			}
			if (!values[i + 3].isEmpty() && !values[i + 3].matches("[^@\\s]+@[^@\\s]+")) {
				return reply("101003", "");
			}
		}
		System.arraycopy(values, 0, supportAddress, 0, 6);
		return reply("001000", supportAddressXml());
	}

	// ---------------------------------------------------------------- G-Memory

	/** 地点 [id, 名称, 緯度, 経度, 住所, 電話番号, メモ(登録日)] */
	private String gMemoryXml(String[] p) {
		return "<GMEMORY>" + el("ID", p[0]) + el("NAME", p[1]) + el("LAT", p[2]) + el("LON", p[3])
				+ el("ADDRESS", p[4]) + el("TEL", p[5]) + el("TEXT", p[6]) + "</GMEMORY>";
	}

	private String gMemoryList(CenterStub stub) {
		StringBuilder sb = new StringBuilder();
		for (String[] p : gMemory) {
			sb.append(gMemoryXml(stub.gMemoryListPositions ? p : new String[] { p[0], p[1], "", "", p[4], p[5], p[6] }));
		}
		return reply("002000", sb.toString());
	}

	private String gMemoryDetail(Document req) {
		String id = text(req, "ID");
		for (String[] p : gMemory) {
			if (p[0].equals(id)) {
				return reply("002000", gMemoryXml(p));
			}
		}
		return reply("211001", "");
	}

	/** 02003 登録 (GMEMORY を1件以上)。上限を超える場合は 102001 */
	private String gMemoryAdd(Document req) {
		List<Element> places = all(req, "GMEMORY");
		if (places.isEmpty()) {
			places.add(req.getDocumentElement());
		}
		if (gMemory.size() + places.size() > GMEMORY_MAX) {
			return reply("102001", "");
		}
		for (Element e : places) {
			gMemory.add(new String[] { Integer.toString(gMemoryNextId++), text(e, "NAME"), text(e, "LAT"),
					text(e, "LON"), text(e, "ADDRESS"), text(e, "TEL"), now("yyyy/MM/dd") + " 登録" });
		}
		return reply("002000", "");
	}

	/** 02004 削除 (ID はカンマ区切り) */
	private String gMemoryDelete(Document req) {
		List<String> ids = new ArrayList<>();
		for (Element e : all(req, "ID")) {
			for (String id : e.getTextContent().split(",")) {
				ids.add(id.trim());
			}
		}
		gMemory.removeIf(p -> ids.contains(p[0]));
		return reply("002000", "");
	}

	// ---------------------------------------------------------------- OPS

	/**
	 * 04001 現在地通知: オペレーターが現在地付近の目的地と、その付近のスポット2件を送信したものとして受信一覧に加える。
	 * 以前に案内した目的地 (新しいもの2件まで) は経由地として案内する
	 */
	private String opsInformLocation(Document req) {
		String lat = text(req, "CUR_POS_LAT");
		String lon = text(req, "CUR_POS_LON");
		if (!Dms.valid(lat) || !Dms.valid(lon)) {
			return reply("211001", "");
		}
		double la = Dms.parse(lat) + 0.005;
		double lo = Dms.parse(lon) + 0.005;
		// [日付, 時刻, 既読, (配信対象フラグ, 名称, 電話番号, 住所, 緯度, 経度)...]
		List<String> r = new ArrayList<>(List.of(now("yyyyMMdd"), now("HHmmss"), "0"));
		for (int i = Math.min(2, opsReceives.size()) - 1; i >= 0; i--) {
			String[] before = opsReceives.get(i);
			for (int j = 3; j + 5 < before.length; j += 6) {
				if (before[j].equals("1")) {
					r.addAll(List.of("2", before[j + 1], before[j + 2], before[j + 3], before[j + 4], before[j + 5]));
				}
			}
		}
		r.addAll(List.of("1", "オペレーター案内先", "0300000000", "現在地付近", Dms.format(la), Dms.format(lo)));
		r.addAll(List.of("3", "案内先付近の駐車場", "0300000001", "現在地付近の駐車場", Dms.format(la + 0.001), Dms.format(lo)));
		r.addAll(List.of("3", "案内先付近のコンビニ", "0300000002", "現在地付近のコンビニ", Dms.format(la), Dms.format(lo + 0.001)));
		opsReceives.add(0, r.toArray(new String[0]));
		return reply("004000", "");
	}

	/** 04002 OPS受信一覧 (最新5件)。返した受信は既読になる */
	private String opsReceives() {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (String[] r : opsReceives) {
			if (n++ == 5) {
				break;
			}
			sb.append("<LIST>").append(el("DATE", r[0])).append(el("TIME", r[1])).append(el("READ", r[2]));
			int via = 0;
			for (int i = 3; i + 5 < r.length; i += 6) {
				sb.append("<RCDELM>").append(el("SEQ_NO", Integer.toString(i / 6 + 1))).append(el("NAME", r[i + 1]))
						.append(el("TEL", r[i + 2])).append(el("ADR", r[i + 3])).append(el("LAT", r[i + 4]))
						.append(el("LON", r[i + 5])).append(el("BYWY_NO", r[i].equals("2") ? Integer.toString(++via) : ""))
						.append(el("SNDFLG", r[i])).append("</RCDELM>");
			}
			sb.append("<DIST></DIST><INFO></INFO></LIST>");
			r[2] = "1";
		}
		return reply("004000", sb.toString());
	}

	/** 14001 マイルート一覧 (OPS受信と同じ LIST/RCDELM 形式。目的地=1、経由地=2) */
	private String myRoutes() {
		StringBuilder sb = new StringBuilder();
		for (String[] r : myRoutes) {
			sb.append("<LIST>").append(el("DATE", r[0])).append(el("TIME", r[1]));
			int via = 0;
			for (int i = 2; i + 5 < r.length; i += 6) {
				boolean isVia = r[i + 5].equals("2");
				sb.append("<RCDELM>").append(el("SEQ_NO", Integer.toString(i / 6 + 1))).append(el("NAME", r[i]))
						.append(el("TEL", r[i + 4])).append(el("ADR", r[i + 1])).append(el("LAT", r[i + 2]))
						.append(el("LON", r[i + 3])).append(el("BYWY_NO", isVia ? Integer.toString(++via) : ""))
						.append(el("SNDFLG", r[i + 5])).append("</RCDELM>");
			}
			sb.append("<DIST></DIST><INFO></INFO></LIST>");
		}
		return reply("014000", sb.toString());
	}

	// ---------------------------------------------------------------- マイカー情報

	private static String carItem(String id, String type, String typeName, String data, int seq, String unit) {
		return "<ITEM>" + el("ID", id) + el("TYPE", type) + el("TYPE_NAME", typeName) + el("DATA", data)
				+ el("DISP_SEQ", Integer.toString(seq)) + el("UNIT", unit) + "</ITEM>";
	}

	/** 走行情報 (DRIVINGMONITOR区分) */
	private String drivingMonitor() {
		return "<DRIVINGMONITOR>" + el("CODE", "010000") + el("DATETIME", remoteCheckTime)
				+ carItem("1", "ODO", "走行距離", "12345.6", 1, "km") + carItem("2", "RAGE", "航続可能距離", "450", 2, "km")
				+ carItem("3", "AFFC", "平均燃費", "15.2", 3, "km/L") + carItem("4", "FUGAGE", "燃料残量", "60", 4, "%")
				+ "</DRIVINGMONITOR>";
	}

	private String remoteItems(boolean locked, boolean closed) {
		return carItem("1", locked ? "normal" : "caution", "ドアロック", locked ? "施錠" : "解錠", 1, "")
				+ carItem("2", closed ? "normal" : "caution", "パワーウィンドウ", closed ? "閉" : "開", 2, "")
				+ carItem("3", hazardOn ? "caution" : "normal", "ハザードランプ", hazardOn ? "点灯" : "消灯", 3, "");
	}

	/** 遠隔点検 (REMOTECHECK区分): 遠隔操作の結果を反映する */
	private String remoteCheck() {
		return "<REMOTECHECK>" + el("CODE", "010000") + el("DATETIME", remoteCheckTime) + el("CAR_IMAGE_FLG", "1")
				+ el("DESCRIPTION_METALTOP_FLG", "0") + el("DESCRIPTION_SENSOR_FLG", "0")
				+ remoteItems(doorLocked, windowClosed) + "</REMOTECHECK>";
	}

	/** うっかり通知の履歴一覧 (CARELESSHISTORY区分) */
	private String carelessHistory() {
		StringBuilder sb = new StringBuilder("<CARELESSHISTORY>").append(el("CODE", "010000"));
		for (String[] h : carelessHistory) {
			sb.append("<ITEM>").append(el("ID", h[0])).append(el("TYPE", "caution"))
					.append(el("TYPE_NAME", "うっかり通知")).append(el("DATE", h[1])).append("</ITEM>");
		}
		return sb.append("</CARELESSHISTORY>").toString();
	}

	/** 10007 うっかり通知の詳細 */
	private String carelessDetail(String id) {
		for (String[] h : carelessHistory) {
			if (h[0].equals(id)) {
				return reply("010000", el("DATETIME", h[1]) + el("DESCRIPTION_METALTOP_FLG", "0")
						+ el("DESCRIPTION_SENSOR_FLG", "0") + remoteItems(h[2].equals("1"), h[3].equals("1")));
			}
		}
		return reply("211001", "");
	}

	/** 点検区分 [区分ID, 名称, 判定コード (0=良好、1・2・A～D=要注意), アドバイス] */
	private static final String[][] HEALTH_CHECK = {
		{ "K01", "エンジンオイル", "0", "次回交換まで約3000kmです。" },
		{ "K02", "バッテリー", "0", "" },
		{ "K03", "タイヤ空気圧", "1", "空気圧が低下しています。販売店で点検してください。" },
	};

	/** 点灯中の警告灯 [アイコンID, 名称, 検知日時, アドバイス] */
	private static final String[][] WARNING_LAMPS = {
		{ "wbera005", "タイヤ空気圧警告灯", "20200401093000", "タイヤの空気圧を点検してください。" },
	};

	/** 10004 ヘルスチェックレポート (WARNING・REPORT区分) */
	private String healthCheck() {
		StringBuilder sb = new StringBuilder("<WARNING>");
		for (String[] w : WARNING_LAMPS) {
			sb.append("<ITEM>").append(el("ICON_ID", w[0])).append(el("TYPE_NAME", w[1])).append(el("DATE", w[2]))
					.append(el("ADVICE", w[3])).append("</ITEM>");
		}
		sb.append("</WARNING><REPORT>");
		for (int i = 0; i < HEALTH_CHECK.length; i++) {
			String[] h = HEALTH_CHECK[i];
			sb.append("<ITEM>").append(el("KBN_ID", h[0])).append(el("ICON_ID", "wbera00" + (i + 1)))
					.append(el("TYPE_NAME", h[1])).append(el("DATE", "20200401")).append(el("DECISION_RESULT", h[2]))
					.append(el("ADVICE", h[3])).append(el("DISP_SEQ", Integer.toString(i + 1))).append("</ITEM>");
		}
		return reply("010000", sb.append("</REPORT>").toString());
	}

	/** 10009 点検区分の説明 */
	private String kbnExplain() {
		StringBuilder sb = new StringBuilder();
		for (String[] h : HEALTH_CHECK) {
			sb.append("<EXPLAIN>").append(el("KBN_ID", h[0])).append(el("EXPLAIN_TEXT", h[1] + "の状態を点検します。"))
					.append("</EXPLAIN>");
		}
		return reply("010000", sb.toString());
	}

	// ---------------------------------------------------------------- マイカー設定

	private String myCar() {
		return reply("011000", el("CUSTOMIZE_FLG", "1") + el("REMOTE_FLG", "1") + el("MYCARFINDER_FLG", "1")
				+ "<RMTCTRL><ITEM name=\"doorlock\">1</ITEM><ITEM name=\"hazard\">1</ITEM>"
				+ "<ITEM name=\"window\">1</ITEM><ITEM name=\"carfinder\">1</ITEM>"
				+ "<ITEM name=\"remotestart\">0</ITEM></RMTCTRL>");
	}

	private String gSecurityList() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> e : gSecurity.entrySet()) {
			String[] v = e.getValue();
			sb.append("<SERVICE>").append(el("NAME", v[0])).append(el("TYPE", e.getKey()))
					.append(el("VALUE", v[1])).append(el("RESUME_TIME", v[2])).append("</SERVICE>");
		}
		return reply("011000", sb.toString());
	}

	/** 11003 車両異常通知設定の更新 (SERVICE の TYPE/VALUE) */
	private String updateGSecurity(Document req) {
		List<Element> services = all(req, "SERVICE");
		for (Element s : services) {
			String value = text(s, "VALUE");
			if (!gSecurity.containsKey(text(s, "TYPE"))
					|| !(value.equals("ON") || value.equals("OFF") || value.equals("SUSPEND"))) {
				return reply("211001", "");
			}
		}
		for (Element s : services) {
			String[] v = gSecurity.get(text(s, "TYPE"));
			v[1] = text(s, "VALUE");
			v[2] = v[1].equals("SUSPEND") ? now("yyyyMMddHHmm") : "";
		}
		return reply("011000", "");
	}

	/**
	 * 11006 遠隔操作 (DL・PW・HZ: 1=ドアロック・窓閉め・ハザード消灯、HZ=2 はハザード点灯)。
	 * 受け付けて実行日時を返す
	 */
	private String remoteOperation(Document req) {
		String date = now("yyyyMMddHHmmss");
		for (String target : new String[] { "DL", "PW", "HZ" }) {
			String v = text(req, target);
			if (!v.isEmpty() && !v.equals("0")) {
				remoteHistory.put(target, new String[] { date, "1" });
			}
		}
		if (text(req, "DL").equals("1")) {
			doorLocked = true;
		}
		if (text(req, "PW").equals("1")) {
			windowClosed = true;
		}
		if (!text(req, "HZ").equals("0") && !text(req, "HZ").isEmpty()) {
			hazardOn = text(req, "HZ").equals("2");
		}
		remoteCheckTime = date;
		return reply("011000", el("DATETIME", date));
	}

	/** 11007 取消可能な遠隔操作 */
	private String remoteCancelInfo() {
		if (remoteHistory.isEmpty()) {
			return reply("111010", "");
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> e : remoteHistory.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(el("DATE", e.getValue()[0]))
					.append(el("STATUS", e.getValue()[1])).append("</").append(e.getKey()).append('>');
		}
		return reply("011000", sb.toString());
	}

	/** 11008 遠隔操作の取消 */
	private String remoteCancel(Document req) {
		for (String target : new String[] { "DL", "PW", "HZ" }) {
			if (text(req, target).equals("1")) {
				remoteHistory.remove(target);
			}
		}
		return reply("011000", el("DATETIME", now("yyyyMMddHHmmss")));
	}

	private static String valueName(String[] item, String valueId) {
		for (int i = 5; i + 1 < item.length; i += 2) {
			if (item[i].equals(valueId)) {
				return item[i + 1];
			}
		}
		return null;
	}

	/** 11012 Gカスタマイズの現在の設定 (グループ・項目・設定値の種類) */
	private String customizeSettings(String customizeId) {
		StringBuilder sb = new StringBuilder(el("TIMESTAMP", Integer.toString(customizeTimeStamp)))
				.append(el("DATETIME", now("yyyyMMddHHmmss")));
		String group = null;
		for (String[] item : customize) {
			if (!item[0].equals(group)) {
				sb.append(group == null ? "" : "</GROUP>").append("<GROUP>").append(el("GROUP_ID", item[0]))
						.append(el("GROUP_NM", item[1]));
				group = item[0];
			}
			sb.append("<ITEM>").append(el("ITEM_ID", item[2])).append(el("ITEM_NM", item[3]))
					.append(el("OYAKO_FLG", "0")).append(el("ABLED_FLG", "1")).append(el("NOW_VALUE_ID", item[4]))
					.append(el("NOW_VALUE_NAME", valueName(item, item[4]))).append(el("SERVICE_KUBUN", "1"));
			for (int i = 5; i + 1 < item.length; i += 2) {
				sb.append("<SET_KIND>").append(el("SET_KIN_ID", item[i])).append(el("SET_KIN_NAME", item[i + 1]))
						.append("</SET_KIND>");
			}
			sb.append("</ITEM>");
		}
		sb.append(group == null ? "" : "</GROUP>");
		// 予約のカスタマイズIDのときは予約された設定を添える
		if (customizeReserve != null && customizeReserve[0].equals(customizeId)) {
			for (String[] r : customizeReserveSets) {
				sb.append("<RESERVE_SET>").append(el("GROUP_ID", r[0])).append(el("ITEM_ID", r[1]))
						.append(el("SET_ID", r[2])).append("</RESERVE_SET>");
			}
		}
		return reply("011000", sb.toString());
	}

	/** 11014 Gカスタマイズの予約 (予約がなければ RESERVE なし) */
	private String customizeReserve() {
		if (customizeReserve == null) {
			return reply("011000", "");
		}
		StringBuilder sb = new StringBuilder("<RESERVE>").append(el("CUSTOMIZE_ID", customizeReserve[0]))
				.append(el("CON_KBN", customizeReserve[1])).append(el("RESERVE_DATE", customizeReserve[2]));
		for (String[] r : customizeReserveSets) {
			for (String[] item : customize) {
				if (item[0].equals(r[0]) && item[2].equals(r[1])) {
					sb.append("<ITEM>").append(el("GROUP_NM", item[1])).append(el("ITEM_NM", item[3]))
							.append(el("SET_KIN_NAME", valueName(item, r[2]))).append("</ITEM>");
				}
			}
		}
		return reply("011000", sb.append("</RESERVE>").toString());
	}

	/** 11015 Gカスタマイズの予約取消 (CON_KBN・RESERVE_DATE が予約と合うこと) */
	private String customizeReserveCancel(Document req) {
		if (customizeReserve == null || !customizeReserve[1].equals(text(req, "CON_KBN"))
				|| !customizeReserve[2].equals(text(req, "RESERVE_DATE"))) {
			return reply("211001", "");
		}
		customizeReserve = null;
		customizeReserveSets.clear();
		return reply("011000", "");
	}

	/** 11013 Gカスタマイズの設定変更 (LIST/ITEM の GROUP_ID・ITEM_ID・SET_ID) */
	private String updateCustomize(Document req) {
		List<String[]> changes = new ArrayList<>();
		for (Element e : all(req, "ITEM")) {
			String[] target = null;
			for (String[] item : customize) {
				if (item[0].equals(text(e, "GROUP_ID")) && item[2].equals(text(e, "ITEM_ID"))) {
					target = item;
				}
			}
			if (target == null || valueName(target, text(e, "SET_ID")) == null) {
				return reply("211001", "");
			}
			changes.add(new String[] { Integer.toString(customize.indexOf(target)), text(e, "SET_ID") });
		}
		// 予約のカスタマイズIDのときは予約された設定を置き換える
		if (customizeReserve != null && customizeReserve[0].equals(text(req, "CUSTOMIZE_ID"))) {
			customizeReserveSets.clear();
			for (String[] c : changes) {
				String[] item = customize.get(Integer.parseInt(c[0]));
				customizeReserveSets.add(new String[] { item[0], item[2], c[1] });
			}
			return reply("011000", "");
		}
		String date = now("yyyyMMdd");
		for (String[] c : changes) {
			String[] item = customize.get(Integer.parseInt(c[0]));
			item[4] = c[1];
			customizeHistory.add(0, new String[] { date, item[3], valueName(item, c[1]) });
		}
		customizeTimeStamp++;
		return reply("011000", "");
	}

	/** 11016 Gカスタマイズのグループ説明 */
	private String customizeExplain() {
		StringBuilder sb = new StringBuilder();
		String group = null;
		for (String[] item : customize) {
			if (!item[0].equals(group)) {
				sb.append(group == null ? "" : "</GROUP>").append("<GROUP>").append(el("GROUP_ID", item[0]))
						.append(el("GROUP_NM", item[1])).append(el("GROUP_TEXT", item[1] + "に関する設定を変更できます。"));
				group = item[0];
			}
			sb.append("<ITEM>").append(el("ITEM_NM", item[3]))
					.append(el("EXPLAIN_TEXT", item[3] + "の設定を切り替えます。")).append("</ITEM>");
		}
		return reply("011000", sb.append(group == null ? "" : "</GROUP>").toString());
	}

	/** 11017 要求履歴 / 11018 指定日の要求履歴 */
	private String customizeHistory(String date) {
		StringBuilder sb = new StringBuilder();
		for (String[] h : customizeHistory) {
			if (date.isEmpty() || h[0].equals(date)) {
				sb.append("<HISTORY>").append(el("REQ_DATE", h[0])).append(el("ITEM_NM", h[1]))
						.append(el("SET_KIN_NAME", h[2])).append("</HISTORY>");
			}
		}
		return reply("011000", sb.toString());
	}

	/** 11019 車両位置 (車種判定 + 最終位置) */
	private String carFinder() {
		return reply("011000", "<CHECKCARTYPE>" + el("CODE", "011000") + el("REMOTE_FLG", "1")
				+ el("MYCARFINDER_FLG", "1") + "</CHECKCARTYPE><GETREMOTECONTROLINFO>" + el("CODE", "011000")
				+ el("DATETIME", now("yyyyMMddHHmmss")) + el("LAT", carLat) + el("LON", carLon)
				+ "</GETREMOTECONTROLINFO>");
	}

	// ---------------------------------------------------------------- マイディーラーのメール

	private Map<String, String> newMail(String direction, String status, String subject, String body,
			String inReplyTo) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("GLOBAL_KEY", "M" + (mailNextKey++));
		m.put("STORE_CODE", MyDealer.STORE_CODE);
		m.put("STORE_NAME", MyDealer.STORE_NAME);
		m.put("COMPOSITION_CLASS_CODE", "012");
		m.put("COMPOSITION_SUBCLASS_CODE", direction.equals("1") ? "1" : "2");
		m.put("STATUS_CODE", status);
		m.put("DATE_REGISTERED", now("yyyy/MM/dd HH:mm:ss"));
		m.put("IN_REPLY_TO", inReplyTo);
		m.put("REPLY_FLG", "0");
		m.put("SUBJECT", subject);
		m.put("MESSAGE_BODY", body);
		m.put("DIRECTION", direction);
		return m;
	}

	private Map<String, String> findMail(String key) {
		for (Map<String, String> m : mails) {
			if (m.get("GLOBAL_KEY").equals(key)) {
				return m;
			}
		}
		return null;
	}

	/** 12002 メール送信 (送信済みに加える。返信なら元メールに返信済みを付ける) */
	private String sendMail(Document req) {
		String subject = text(req, "SUBJECT");
		if (subject.isEmpty()) {
			return reply("211001", "");
		}
		String inReplyTo = text(req, "IN_REPLY_TO");
		mails.add(0, newMail("1", MyDealer.STATUS_SEND, subject, text(req, "MESSAGE_BODY"), inReplyTo));
		Map<String, String> original = findMail(inReplyTo);
		if (original != null) {
			original.put("REPLY_FLG", "1");
		}
		return reply("012000", "");
	}

	/** 12003 未読件数 */
	private String unreadMailCount() {
		int count = 0;
		for (Map<String, String> m : mails) {
			if (m.get("DIRECTION").equals("2") && m.get("STATUS_CODE").equals(MyDealer.STATUS_RECEIVE)) {
				count++;
			}
		}
		return reply("012000", "<UNREADMAIL>" + el("CODE", "012000") + el("COUNT", Integer.toString(count))
				+ "</UNREADMAIL>");
	}

	/** 12004 メール一覧 (方向・ページ指定、削除済みを除く) */
	private String mailList(Document req) {
		String direction = text(req, "TRANSPORT_DIRECTION_CODE");
		int page = Math.max(1, parseInt(text(req, "PAGE_INDEX"), 1));
		int perPage = Math.max(1, parseInt(text(req, "NUMBER_OF_RECORDS_PER_PAGE"), 20));
		List<Map<String, String>> hits = new ArrayList<>();
		for (Map<String, String> m : mails) {
			if (m.get("DIRECTION").equals(direction) && !m.get("STATUS_CODE").equals(MyDealer.STATUS_DELETE)) {
				hits.add(m);
			}
		}
		int from = Math.min(hits.size(), (page - 1) * perPage);
		int to = Math.min(hits.size(), from + perPage);
		StringBuilder sb = new StringBuilder("<DMAIL_HEAD>");
		sb.append(el("NUMBER_OF_REMAINING_RECORDS", Integer.toString(hits.size() - to)));
		for (Map<String, String> m : hits.subList(from, to)) {
			sb.append("<DMAIL>");
			for (String k : new String[] { "GLOBAL_KEY", "STORE_CODE", "STORE_NAME", "COMPOSITION_CLASS_CODE",
					"COMPOSITION_SUBCLASS_CODE", "STATUS_CODE", "DATE_REGISTERED", "IN_REPLY_TO", "REPLY_FLG",
					"SUBJECT" }) {
				sb.append(el(k, m.get(k)));
			}
			sb.append("</DMAIL>");
		}
		return reply("012000", sb.append("</DMAIL_HEAD>").toString());
	}

	/** 12005 メール詳細 */
	private String mailDetail(Document req) {
		Map<String, String> m = findMail(text(req, "GLOBAL_KEY"));
		if (m == null || m.get("STATUS_CODE").equals(MyDealer.STATUS_DELETE)) {
			return reply("211001", "");
		}
		// 受信メールは詳細を返すと開封済み (3) になる
		if (m.get("STATUS_CODE").equals(MyDealer.STATUS_RECEIVE)) {
			m.put("STATUS_CODE", MyDealer.STATUS_OPEN);
		}
		StringBuilder sb = new StringBuilder("<DMAIL_DETAIL>");
		for (String k : new String[] { "GLOBAL_KEY", "STORE_CODE", "STORE_NAME", "COMPOSITION_CLASS_CODE",
				"COMPOSITION_SUBCLASS_CODE", "STATUS_CODE", "DATE_REGISTERED", "IN_REPLY_TO", "SUBJECT",
				"MESSAGE_BODY" }) {
			sb.append(el(k, m.get(k)));
		}
		return reply("012000", sb.append("</DMAIL_DETAIL>").toString());
	}

	/** 12006 メール状態更新 (3:開封 4:削除) */
	private String updateMailStatus(Document req) {
		for (Element e : all(req, "DMAIL_DETAIL")) {
			Map<String, String> m = findMail(text(e, "GLOBAL_KEY"));
			if (m != null) {
				m.put("STATUS_CODE", text(e, "STATUS_CODE"));
			}
		}
		return reply("012000", "");
	}

	/** 12007 点検予約 (担当販売店宛てで、第一希望日のあるものを受け付ける) */
	private String reserveMaintenance(Document req) {
		if (!text(req, "STORE_CODE").equals(MyDealer.STORE_CODE) || text(req, "PREFERABLE_RESERVATION_DATE1").isEmpty()) {
			return reply("211001", "");
		}
		reservations.add(new String[] { text(req, "RESERVATION_CODE"), text(req, "PREFERABLE_RESERVATION_DATE1"),
				text(req, "PREFERABLE_RESERVATION_DATE2") });
		return reply("012000", "");
	}

	// ---------------------------------------------------------------- 体験版・端末登録・ナビ

	/**
	 * 13003 体験版登録 (KIND 0:体験開始 1:購入履歴登録)。体験版は付与しないので状態はそのまま返す
	 */
	private String registerTrial(Document req) {
		String kind = text(req, "KIND");
		if (!kind.equals("0") && !kind.equals("1")) {
			return reply("211001", "");
		}
		return reply("013000", "<TRIAL>" + el("TRIALSTATE", trialState) + "</TRIAL>");
	}

	/** 18001 プッシュ通知端末登録 (Operation 0:登録 それ以外:解除) */
	private String registerDevice(Document req) {
		String token = text(req, "DeviceToken");
		if (token.isEmpty()) {
			return reply("211001", "");
		}
		deviceTokens.remove(token);
		if (text(req, "Operation").equals("0")) {
			deviceTokens.add(token);
		}
		return reply("018000", "");
	}

	/** 21001 ナビデータのアップロード (UP_LST ごとに種別・名称で保存) */
	private String naviUpload(Document req) {
		for (Element e : all(req, "UP_LST")) {
			naviFiles.put(text(e, "FILE_KIND") + "/" + text(e, "FILE_NAME"), inner(e));
		}
		return reply("021000", el("UP_NUM", Integer.toString(all(req, "UP_LST").size())));
	}

	/** 21002 ナビデータのダウンロード (保存済みのものを返す) */
	private String naviDownload(Document req) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (Element e : all(req, "DOWN_LST")) {
			String stored = naviFiles.get(text(e, "FILE_KIND") + "/" + text(e, "FILE_NAME"));
			if (stored != null) {
				sb.append("<DOWN_LST>").append(stored).append("</DOWN_LST>");
				n++;
			}
		}
		return reply("021000", el("DOWN_NUM", Integer.toString(n)) + sb);
	}

	/**
	 * 登録ユーザの利用登録の状態 (01002・01003で変わる)
	 */
	static final class Member {
		final String userId;
		final String cardId;
		final String lastName;
		String telNo;
		String mailAddress;
		String opsMailFlag = "1";
		/** 利用登録した端末のシリアル (null: 端末を問わない 空: 未登録) */
		String serial;

		Member(String userId, String cardId, String lastName, String telNo, String mailAddress, String serial) {
			this.userId = userId;
			this.cardId = cardId;
			this.lastName = lastName;
			this.telNo = telNo;
			this.mailAddress = mailAddress;
			this.serial = serial;
		}
	}

	// ---------------------------------------------------------------- XML

	static String reply(String code, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SPML><RESULT><CODE>" + code + "</CODE></RESULT>"
				+ body + "</SPML>";
	}

	static String el(String tag, String text) {
		return "<" + tag + ">" + esc(text == null ? "" : text) + "</" + tag + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 要求XMLを読む。空または壊れたXMLは空の文書 */
	static Document parse(String xml) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			if (xml == null || xml.trim().isEmpty()) {
				return f.newDocumentBuilder().newDocument();
			}
			return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
		} catch (Exception e) {
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e2) {
				throw new IllegalStateException(e2);
			}
		}
	}

	static List<Element> all(Node node, String tag) {
		NodeList list = node instanceof Document ? ((Document) node).getElementsByTagName(tag)
				: ((Element) node).getElementsByTagName(tag);
		List<Element> out = new ArrayList<>();
		for (int i = 0; i < list.getLength(); i++) {
			out.add((Element) list.item(i));
		}
		return out;
	}

	static boolean has(Node node, String tag) {
		return !all(node, tag).isEmpty();
	}

	/** 最初の要素の文字列 (なければ空文字) */
	static String text(Node node, String tag) {
		List<Element> list = node == null ? new ArrayList<Element>() : all(node, tag);
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	/** 要素の子を XML のまま返す */
	static String inner(Element e) {
		StringBuilder sb = new StringBuilder();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				sb.append('<').append(c.getNodeName()).append('>');
				sb.append(((Element) c).getElementsByTagName("*").getLength() > 0 ? inner((Element) c)
						: esc(c.getTextContent()));
				sb.append("</").append(c.getNodeName()).append('>');
			}
		}
		return sb.toString();
	}

	static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 度分秒文字列 (+DD.MM.SS.ss) と度の変換
	 */
	static final class Dms {
		static boolean valid(String s) {
			return s.matches("[+-]?\\d{1,3}\\.\\d{1,2}\\.\\d{1,2}\\.\\d{1,3}");
		}

		static double parse(String s) {
			String[] v = s.replace("+", "").replace("-", "").split("\\.");
			double deg = Integer.parseInt(v[0]) + Integer.parseInt(v[1]) / 60.0
					+ Double.parseDouble(v[2] + "." + v[3]) / 3600.0;
			return s.startsWith("-") ? -deg : deg;
		}

		static String format(double deg) {
			long hundredths = Math.round(Math.abs(deg) * 360000);
			return String.format("%s%d.%02d.%02d.%02d", deg < 0 ? "-" : "+", hundredths / 360000,
					hundredths / 6000 % 60, hundredths / 100 % 60, hundredths % 100);
		}
	}

	/**
	 * ディーラー (マイディーラーの店舗情報と、ディーラー検索の店舗一覧)
	 */
	static final class MyDealer {
		static final String STORE_CODE = "S0001";
		static final String STORE_NAME = "テスト販売 本店";
		static final String STATUS_SEND = "1";
		static final String STATUS_RECEIVE = "2";
		static final String STATUS_OPEN = "3";
		static final String STATUS_DELETE = "4";

		/** [都道府県, 店舗名, 住所, 緯度, 経度, 電話番号] */
		private static final String[][] SHOPS = {
			{ "東京都", "テスト販売 本店", "東京都千代田区丸の内1-1", "+35.40.52.00", "+139.46.01.00", "0312340001" },
			{ "東京都", "テスト販売 新宿店", "東京都新宿区西新宿2-8", "+35.41.22.00", "+139.41.30.00", "0312340002" },
			{ "神奈川県", "テスト販売 横浜店", "神奈川県横浜市西区1-1", "+35.27.57.00", "+139.37.20.00", "0451230001" },
			{ "愛知県", "テスト販売 名古屋店", "愛知県名古屋市中村区1-1", "+35.10.14.00", "+136.52.55.00", "0521230001" },
			{ "大阪府", "テスト販売 大阪店", "大阪府大阪市北区1-1", "+34.42.08.00", "+135.29.48.00", "0661230001" },
		};

		static String shopInfo() {
			return reply("012000", "<DEALER_INFO>" + el("STORE_CODE", STORE_CODE) + el("STORE_NAME", STORE_NAME)
					+ el("POSTAL_CODE", "1000005") + el("ADDRESS", SHOPS[0][2]) + el("PHONE_NUMBER", SHOPS[0][5])
					+ el("FAX_NUMBER", "0312349999") + el("EMAIL_ADDRESS", "shop@example.com")
					+ el("BUSINESS_HOUR", "10:00～18:00") + el("HOLIDAY", "毎週月曜日") + el("STAFF_NAME", "販売 一郎")
					+ el("STORE_URL", "http://localhost:" + CenterStub.PORT + "/web/dealer.html") + "</DEALER_INFO>");
		}

		/** 07002 都道府県 (名称) ごとの店舗一覧 */
		static String shops(Document req) {
			StringBuilder sb = new StringBuilder();
			for (Element pref : all(req, "PREFECT")) {
				String name = pref.getTextContent().trim();
				sb.append("<DEALER>").append(el("PREF_NAME", name));
				for (String[] s : SHOPS) {
					if (s[0].equals(name)) {
						sb.append("<SHOP>").append(el("DLR_NAME", s[1])).append(el("ADR", s[2]))
								.append(el("LAT", s[3])).append(el("LON", s[4])).append(el("TEL", s[5]))
								.append(el("DLR_URL", "")).append("</SHOP>");
					}
				}
				sb.append("</DEALER>");
			}
			return reply("007000", sb.toString());
		}

		/** 07001 現在地から RANGE (m) 以内の店舗 (近い順) */
		static String nearShops(Document req) {
			String lat = text(req, "CUR_POS_LAT");
			String lon = text(req, "CUR_POS_LON");
			if (!Dms.valid(lat) || !Dms.valid(lon)) {
				return reply("211001", "");
			}
			double range = parseInt(text(req, "RANGE"), 5000);
			List<Object[]> hits = new ArrayList<>();
			for (String[] s : SHOPS) {
				double d = distance(Dms.parse(lat), Dms.parse(lon), Dms.parse(s[3]), Dms.parse(s[4]));
				if (d <= range) {
					hits.add(new Object[] { d, s });
				}
			}
			hits.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
			StringBuilder sb = new StringBuilder();
			for (Object[] h : hits) {
				String[] s = (String[]) h[1];
				sb.append("<DEALER>").append(el("PREF_NAME", s[0])).append(el("DLR_NAME", s[1]))
						.append(el("ADR", s[2])).append(el("LAT", s[3])).append(el("LON", s[4]))
						.append(el("TEL", s[5])).append(el("DLR_URL", ""))
						.append(el("DISTANCE", Long.toString(Math.round((Double) h[0])))).append("</DEALER>");
			}
			return reply("007000", sb.toString());
		}

		/** 2点間の距離 (m) */
		private static double distance(double lat1, double lon1, double lat2, double lon2) {
			double r = Math.toRadians(1);
			double x = (lon2 - lon1) * r * Math.cos((lat1 + lat2) / 2 * r);
			double y = (lat2 - lat1) * r;
			return Math.sqrt(x * x + y * y) * 6371000;
		}
	}
}
