// Stand-in helper shared by the AMap search and Baidu search stand-ins (no map service can be reached
// here): the one small place list, the "places" of the stand-in server's seed (stubs/server), filtered
// by keyword, city or distance and cut into pages.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    /** One place: id, title, address, tel (";"-separated), category, lat, lng, province, city, district. */
    public static final class Place {
        public String id, title, address, tel, category, province, city, district;
        public double lat, lng;
    }

    private static List<Place> places;

    private PlaceList() {}

    public static synchronized List<Place> all() {
        if (places != null) return places;
        places = new ArrayList<>();
        try (Reader in = new InputStreamReader(PlaceList.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("places")) {
                JsonObject o = e.getAsJsonObject(), loc = o.getAsJsonObject("location"), ad = o.getAsJsonObject("ad_info");
                Place p = new Place();
                p.id = o.get("id").getAsString();
                p.title = o.get("title").getAsString();
                p.address = o.get("address").getAsString();
                p.tel = o.get("tel").getAsString();
                p.category = o.get("category").getAsString();
                p.lat = loc.get("lat").getAsDouble();
                p.lng = loc.get("lng").getAsDouble();
                p.province = ad.get("province").getAsString();
                p.city = ad.get("city").getAsString();
                p.district = ad.get("district").getAsString();
                places.add(p);
            }
        } catch (Exception e) {
            // no list: every search finds nothing
        }
        return places;
    }

    /** Does the place lie in the named district, city or province ("深圳" matches 深圳市)? */
    public static boolean inArea(Place p, String area) {
        String want = area == null ? "" : area.replaceAll("[市省]$", "");
        return !want.isEmpty() && (p.district.contains(want) || p.city.contains(want) || p.province.contains(want));
    }

    /** Metres between two points. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2), d = Math.toRadians(lng2 - lng1);
        return 6371000 * Math.acos(Math.min(1, Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d)));
    }

    /** Places whose title or category holds keyword, in area when area is given, within radius metres of (lat, lng) when radius > 0. */
    public static List<Place> find(String keyword, String area, double lat, double lng, int radius) {
        List<Place> out = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return out;
        for (Place p : all()) {
            if (!(p.title + p.category).contains(keyword)) continue;
            if (area != null && !area.isEmpty() && !inArea(p, area)) continue;
            if (radius > 0 && distance(lat, lng, p.lat, p.lng) > radius) continue;
            out.add(p);
        }
        return out;
    }

    /** Page index (counted from 0) of size items. */
    public static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.min(list.size(), Math.max(0, index) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** How many pages of size items the list fills. */
    public static int pageCount(List<?> list, int size) {
        return (list.size() + size - 1) / size;
    }

    /** Reports on the main thread, as the map services call back. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
