package portalserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Photography (industry 2) and car wash (industry 4). Their lists, details, favourites, time slots, orders and WeChat pay
 * are TailorApis's calls, which work over industry ids: photo works filter on isRecommend, the doorstep wash is the
 * project of type 0 and the value packages (超值套餐) those of type 1, and orderGenerate prices a car wash itself (price x
 * number, plus priceSurcharge when attributeJson.interiorClean is "1"). This area moves its seed (data/photowash.json:
 * photographers and car washers, works, wash projects and packages, a car-wash banner, orders, reviews, favourites) into
 * Tailor's lists, and serves the car brand dictionary. Saved cars stay on the phone (FinalDb); nothing sends them here.
 */
class PhotoWashApis {

	static void register(final PortalServer s) {
		final JSONObject d = s.data;
		for (String k : new String[] { "Artificers", "Projects", "Activities", "Orders", "Comments", "Favorites" }) {
			JSONArray mine = (JSONArray) d.remove("pw" + k);
			if (mine != null) {
				TailorApis.list(d, "pt" + k).addAll(mine);
			}
		}

		// Car brands with their models, sorted by first letter (the brand picker groups and indexes by it).
		s.add("dicCarsList", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : TailorApis.list(d, "carBrands")) {
				rows.add((JSONObject) o);
			}
			Collections.sort(rows, (x, y) -> x.getString("firstchar").compareTo(y.getString("firstchar")));
			return TailorApis.ok(rows);
		});
	}
}
