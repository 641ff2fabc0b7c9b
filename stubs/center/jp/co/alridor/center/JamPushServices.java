package jp.co.alridor.center;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;

/**
 * 渋滞プッシュサーバーのスタンドイン (NaviRun.JNI_NE_GetJamPushServerAddress が指す localhost:18080/jampush/)。
 * Stands in for the jam-push server's route CGIs that TrafficJamHelper calls with GET parameters:
 * RouteCreate? registers a route in a user's numbered slot, RouteSelect? lists the user's routes,
 * TrafficList? gives the jams that a test set for a guid (CenterStub.jams, jamRoutes; an unknown guid has no data).
 * Replies are the JSON that TrafficJamHelper parses: {"returncode":{"code": CGI prefix + code}, "routeData":[..]}.
 */
final class JamPushServices {

	/** RouteCreate? の必須パラメータ (TrafficJamHelper.isVaidRouteCreateParam と同じ) */
	private static final List<String> CREATE_FIELDS = Arrays.asList("naviid", "uid", "num", "fromname", "fromlatlon",
			"toname", "tolatlon", "pushdatetime", "dataver");

	/** 利用者ID → (ルート番号 → 登録内容) */
	private final Map<String, Map<Integer, Map<String, String>>> routes = new TreeMap<>();

	private final CenterStub stub;

	JamPushServices(CenterStub stub) {
		this.stub = stub;
	}

	synchronized void handle(HttpExchange ex, String path) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> params = CenterStub.formFields(query == null ? "" : query);
		String cgi = path.substring(path.lastIndexOf('/') + 1);
		String reply;
		if (cgi.equals("RouteCreate")) {
			reply = create(params);
		} else if (cgi.equals("RouteSelect")) {
			reply = select(params);
		} else if (cgi.equals("TrafficList")) {
			reply = trafficList(params);
		} else {
			CenterStub.send(ex, 404, "text/plain", "unknown cgi " + cgi);
			return;
		}
		CenterStub.send(ex, 200, "application/json; charset=UTF-8", reply);
	}

	/** r01 ルート登録: 利用者のルート番号の枠に登録内容を置く (同じ番号は上書き) */
	private String create(Map<String, String> params) {
		for (String field : CREATE_FIELDS) {
			if (params.get(field) == null || params.get(field).isEmpty()) {
				return code("r01", "19100");
			}
		}
		int num;
		try {
			num = Integer.parseInt(params.get("num"));
		} catch (NumberFormatException e) {
			return code("r01", "19200");
		}
		Map<String, String> route = new TreeMap<>(params);
		route.remove("uid");
		routes.computeIfAbsent(params.get("uid"), k -> new TreeMap<>()).put(num, route);
		return code("r01", "00000");
	}

	/** r02 ルート照会: 利用者の登録済みルート (なければ空の一覧) */
	private String select(Map<String, String> params) {
		String uid = params.get("uid");
		if (uid == null || uid.isEmpty()) {
			return code("r02", "19100");
		}
		StringBuilder list = new StringBuilder();
		for (Map.Entry<Integer, Map<String, String>> route : routes.getOrDefault(uid, new TreeMap<>()).entrySet()) {
			list.append(list.length() == 0 ? "{" : ",{").append("\"num\":").append(route.getKey());
			for (Map.Entry<String, String> field : route.getValue().entrySet()) {
				if (!field.getKey().equals("num")) {
					list.append(',').append(quote(field.getKey())).append(':').append(quote(field.getValue()));
				}
			}
			list.append('}');
		}
		String reply = code("r02", "00000");
		return reply.substring(0, reply.length() - 1) + ",\"routeData\":[" + list + "]}";
	}

	/** t01 渋滞情報取得: guid の渋滞とそのルート (テストが置いたもの)。知らない guid はデータなし */
	private String trafficList(Map<String, String> params) {
		String guid = params.getOrDefault("guid", "");
		List<String[]> jams = stub.jams.get(guid);
		if (jams == null) {
			return code("t01", "11009");
		}
		StringBuilder traffic = new StringBuilder();
		for (String[] jam : jams) {
			traffic.append(traffic.length() == 0 ? "{" : ",{").append("\"roadname\":").append(quote(jam[0]))
					.append(",\"level\":").append(quote(jam[1])).append(",\"length\":").append(quote(jam[2]))
					.append(",\"traffictext\":").append(quote(jam[3])).append(",\"coordinates\":")
					.append(coordinates(Arrays.copyOfRange(jam, 4, jam.length))).append('}');
		}
		String reply = code("t01", "00000");
		return reply.substring(0, reply.length() - 1) + ",\"coordinates\":"
				+ coordinates(stub.jamRoutes.getOrDefault(guid, new String[0])) + ",\"traffic\":[" + traffic + "]}";
	}

	/** 座標群 ("経度,緯度" の配列) */
	private static String coordinates(String[] lonLats) {
		StringBuilder list = new StringBuilder("[");
		for (String lonLat : lonLats) {
			list.append(list.length() == 1 ? "" : ",").append(quote(lonLat));
		}
		return list.append(']').toString();
	}

	private static String code(String prefix, String code) {
		return "{\"returncode\":{\"code\":\"" + prefix + code + "\"}}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
