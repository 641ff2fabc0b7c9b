/*
 * Runs a JDK HttpServer on the local host at PORT as one shared instance, created by start() and
 * cleared by stop(), and routes each request by its path. A runtime failure in any handler answers
 * 500. Signing in with either fixed user issues a random passport kept only in memory, and a
 * dispatched request without a known passport is refused with 403. Tests change the replies while
 * the server runs by setting its public fields.
 */
package jp.co.alridor.center;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * テレマティクスセンターのスタンドイン (localhost:18080)。
 * Stands in for the telematics centre that assets/GBService.xml points every service key at:
 * login 99001, the SPML dispatcher 99002, JSON and TSC keys, billing, web pages, the app-end text
 * and the jam-push server's route CGIs (JamPushServices).
 * Started in-process by the start class and by tests.
 */
public final class CenterStub {

	/** assets/GBService.xml の URL と同じポート */
	public static final int PORT = 18080;
	/** 登録済みテストユーザのID (IDは大文字小文字を区別しない。アプリは大文字で送る) */
	public static final String USER_ID = "testuser01";
	/** 登録済みテストユーザのパスワード */
	public static final String PASSWORD = "pass1234";
	/** テストユーザのカードID (ログインIDとしても使える。アプリは保存したカードIDを入力欄に出す) */
	public static final String CARD_ID = "C0000000000000001";

	/** 2人目の登録ユーザ: まだこの端末 (電話) で利用登録していない。ログインすると 101008 で、登録後は成功 */
	public static final String USER2_ID = "testuser02";
	public static final String USER2_PASSWORD = "pass5678";
	public static final String USER2_CARD_ID = "C0000000000000002";

	/** ログインエラー: IDまたはパスワード誤り (AuthConnector.RESULT_WRONG_ID) */
	static final String CODE_WRONG_ID = "101002";
	/** ログイン: 利用登録した端末と違う (AuthConnector.RESULT_SERIAL_ID_UPDATED) */
	static final String CODE_SERIAL_ID_UPDATED = "101008";
	/** ログイン: 端末の電話番号が登録と違う (AuthConnector.RESULT_TELNO_UPDATED) */
	static final String CODE_TELNO_UPDATED = "101009";

	private static CenterStub running;

	/**
	 * テスト専用: 購入済みとして課金(61001/61002)に答える。既定は未購入。
	 * スタブ自身はこの値を変えない。
	 */
	public volatile boolean paid = false;

	/**
	 * テスト専用: 配信するアプリ終了通知のXML (AppEnd.txt)。既定は通知なし。
	 * スタブ自身はこの値を変えない。
	 */
	public volatile String appEndTxt = WebServices.APP_END_TXT;

	/**
	 * テスト専用: ログイン応答で知らせる推奨アプリバージョン (ANDROID_APP_VER) と
	 * 強制アプリバージョン (ANDROID_COM_APP_VER)。空なら付けない。スタブ自身はこの値を変えない。
	 */
	public volatile String appVer = "";
	public volatile String comAppVer = "";

	/** テスト専用: テストユーザの利用者種別 (USER_TYPE)。スタブ自身はこの値を変えない。 */
	public volatile String userType = "2";

	/** テスト専用: G-Memory 一覧 (02001) に座標を付けるか。付けなければ詳細 (02002) だけが返す。スタブ自身は変えない。 */
	public volatile boolean gMemoryListPositions = true;

	/** テスト専用: ログイン応答のお知らせ [日付 yyyyMMdd, タイトル, 本文]。既定はなし。スタブ自身は変えない。 */
	public final List<String[]> news = new CopyOnWriteArrayList<>();

	/**
	 * テスト専用: 渋滞プッシュサーバー (TrafficList?) が guid ごとに持つ渋滞
	 * [道路名, 渋滞度 (順調・混雑・渋滞), 長さ, 渋滞テキスト, 渋滞線の座標 "経度,緯度" …] と、そのルートの座標 ["経度,緯度" …]。
	 * 既定はなし (データなしと答える)。スタブ自身は変えない。
	 */
	public final Map<String, List<String[]>> jams = new ConcurrentHashMap<>();
	public final Map<String, String[]> jamRoutes = new ConcurrentHashMap<>();

	private final HttpServer server;
	private final SpmlServices spml = new SpmlServices();
	private final TscServices tsc = new TscServices(this);
	private final WebServices web = new WebServices(this);
	private final JamPushServices jamPush = new JamPushServices(this);
	/** 発行済みパスポート → 利用者ID */
	private final Map<String, String> passports = new ConcurrentHashMap<>();

	private CenterStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * スタンドインを起動する (起動済みならそれを返す)
	 */
	public static synchronized CenterStub start() throws IOException {
		if (running == null) {
			running = new CenterStub();
		}
		return running;
	}

	/**
	 * スタンドインを停止する
	 */
	public void stop() {
		synchronized (CenterStub.class) {
			server.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	/** 発行済みのパスポートか */
	boolean isPassport(String passport) {
		return passport != null && passports.containsKey(passport);
	}

	/** SPML電文の状態 (発行済みSAMLアサーションなど) */
	SpmlServices spml() {
		return spml;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = readBody(ex);
			if (path.equals("/login")) {
				login(ex);
			} else if (path.equals("/spml") || path.startsWith("/spml/")) {
				dispatch(ex, path, body);
			} else if (path.startsWith("/json/") || path.startsWith("/tsc/") || path.startsWith("/billing/")) {
				tsc.handle(ex, path, body);
			} else if (path.startsWith("/jampush/")) {
				jamPush.handle(ex, path);
			} else if (path.equals("/weblogin")) {
				web.webLogin(ex, body);
			} else {
				web.handle(ex, path, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error");
		} finally {
			ex.close();
		}
	}

	/**
	 * 99001 ログイン: Authorization: GBOOK ID=..;PASS=..;PIN=0 またはログイン済みの X-Passport で認証し、
	 * 成功時は X-Set-Passport を返す。失敗時はパスポートなしで 101002。
	 */
	private void login(HttpExchange ex) throws IOException {
		String passport = null;
		String user = null;
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("GBOOK ")) {
			Map<String, String> fields = new HashMap<>();
			for (String part : auth.substring(6).split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					fields.put(part.substring(0, eq).trim(), part.substring(eq + 1));
				}
			}
			if ((USER_ID.equalsIgnoreCase(fields.get("ID")) || CARD_ID.equalsIgnoreCase(fields.get("ID")))
					&& PASSWORD.equals(fields.get("PASS"))) {
				user = USER_ID;
			} else if ((USER2_ID.equalsIgnoreCase(fields.get("ID")) || USER2_CARD_ID.equalsIgnoreCase(fields.get("ID")))
					&& USER2_PASSWORD.equals(fields.get("PASS"))) {
				user = USER2_ID;
			}
			if (user != null) {
				passport = "PP" + UUID.randomUUID().toString().replace("-", "");
				passports.put(passport, user);
			}
		} else if (isPassport(ex.getRequestHeaders().getFirst("X-Passport"))) {
			passport = ex.getRequestHeaders().getFirst("X-Passport");
			user = passports.get(passport);
		}
		if (passport == null) {
			sendXml(ex, SpmlServices.reply(CODE_WRONG_ID, ""));
			return;
		}
		ex.getResponseHeaders().set("X-Set-Passport", passport);
		sendXml(ex, spml.loginReply(this, user, smartGbook(ex, "Serial"), smartGbook(ex, "Tel")));
	}

	/**
	 * 99002 ディスパッチャー: X-Servicekey (なければパスの末尾) のサービスへ振り分ける
	 */
	private void dispatch(HttpExchange ex, String path, String body) throws IOException {
		if (!isPassport(ex.getRequestHeaders().getFirst("X-Passport"))) {
			send(ex, 403, "text/plain", "no passport");
			return;
		}
		String key = ex.getRequestHeaders().getFirst("X-Servicekey");
		if (key == null) {
			key = path.substring(path.lastIndexOf('/') + 1);
		}
		String reply = spml.handle(key, body, this, passports.get(ex.getRequestHeaders().getFirst("X-Passport")),
				smartGbook(ex, "Serial"));
		if (reply == null) {
			send(ex, 404, "text/plain", "unknown service " + key);
		} else {
			sendXml(ex, reply);
		}
	}

	/** X-Smartgbook ヘッダ (ver=..;Device=..;Serial=端末ID;Tel=端末の電話番号;..) の項目 (なければ空文字) */
	static String smartGbook(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("X-Smartgbook");
		if (header != null) {
			for (String part : header.split(";")) {
				if (part.startsWith(name + "=")) {
					return part.substring(name.length() + 1);
				}
			}
		}
		return "";
	}

	static String readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** application/x-www-form-urlencoded を読む */
	static Map<String, String> formFields(String body) {
		Map<String, String> map = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}

	static void sendXml(HttpExchange ex, String xml) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", xml);
	}

	static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
		send(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		}
	}
}
