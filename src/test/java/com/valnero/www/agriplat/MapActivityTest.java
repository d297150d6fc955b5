/*
 * Exercises the map screen in two modes. In picking mode OK returns the latest position as a
 * latitude and longitude string pair, and the site field shows the reverse-geocoded address. In
 * the mode with a unit passed in the intent, each location update draws one line and one distance
 * label to that unit. Robolectric's geocoder supplies the reverse-geocode and place-search
 * results. The helpers read the map's overlays field and each overlay's options field by
 * reflection, then split them by type into text labels, marker positions and polyline point lists.
 */
package com.valnero.www.agriplat;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTestBase {
    /**
     * NEAR_LAT below adds 100 / 111195.0, about 0.000899 degrees, to UNIT_LAT, giving about
     * 23.0441, which the distance test expects to show as 100 m within 1 m.
     */
    private static final double UNIT_LAT = 23.0432, UNIT_LNG = 113.7487;
    // about 100 m north of the unit (one degree of latitude is about 111.2 km)
    private static final double NEAR_LAT = UNIT_LAT + 100 / 111195.0;

    private static Address address(String line, double lat, double lng) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setFeatureName(line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** What the map holds: its overlays, and the options each was made from (package-private in the stand-in). */
    private static List<Object> overlays(MapActivity activity) {
        BaiduMap map = ((MapView) activity.findViewById(R.id.baiduMapView)).getMap();
        // Reflection bypasses field access, so renaming the field breaks these helpers at run
        // time, not at compile time.
        return ReflectionHelpers.getField(map, "overlays");
    }

    private static List<Object> overlayOptions(MapActivity activity) {
        List<Object> options = new ArrayList<>();
        for (Object overlay : overlays(activity))
            options.add(ReflectionHelpers.getField(overlay, "options"));
        return options;
    }

    /**
     * Only TextOptions overlays count, so this yields labels such as the unit name and the
     * distance.
     */
    private static List<String> texts(MapActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Object options : overlayOptions(activity))
            if (options instanceof TextOptions)
                texts.add(ReflectionHelpers.<String>getField(options, "text"));
        return texts;
    }

    /**
     * A marker's position is read from the marker itself, not its options, so a marker moved after
     * it was made reports where it is now.
     */
    private static List<LatLng> markerPositions(MapActivity activity) {
        List<LatLng> positions = new ArrayList<>();
        for (Object overlay : overlays(activity))
            if (overlay instanceof Marker)
                positions.add(((Marker) overlay).getPosition());
        return positions;
    }

    private static List<List<LatLng>> lines(MapActivity activity) {
        List<List<LatLng>> lines = new ArrayList<>();
        for (Object options : overlayOptions(activity))
            if (options instanceof PolylineOptions)
                lines.add(ReflectionHelpers.<List<LatLng>>getField(options, "points"));
        return lines;
    }

    /**
     * Compares with exact double equality, so callers must pass the very doubles that were fed in,
     * not rounded ones.
     */
    private static boolean hasPoint(List<LatLng> points, double lat, double lng) {
        for (LatLng p : points)
            if (p.latitude == lat && p.longitude == lng)
                return true;
        return false;
    }

    /**
     * The pattern must match the whole label, so 距离100.0米 gives 100.0; the first matching label
     * wins, and if none matches the error lists every label.
     */
    private static double shownDistance(MapActivity activity) {
        for (String text : texts(activity)) {
            Matcher m = Pattern.compile("距离([0-9.]+)米").matcher(text);
            if (m.matches())
                return Double.parseDouble(m.group(1));
        }
        throw new AssertionError("no distance shown in " + texts(activity));
    }

    private MapActivity startPicking() {
        // CheckActivity starts the map with startActivityForResult(1001) and no extras
        return Robolectric.buildActivity(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup().get();
    }

    @Test
    public void pickReturnsTheFixAsLatitudeLongitudeWithTheCentreAddress() throws Exception {
        // With no latlng or unit extras the screen has no unit to mark, which these tests use as
        // the picking case.
        MapActivity activity = startPicking();
        // before any fix the map shows Dongguan (LatLng takes latitude first)
        LatLng centre = ((MapView) activity.findViewById(R.id.baiduMapView)).getMap().getMapStatus().target;
        // A tolerance of 0.1 degree accepts any centre near Dongguan.
        assertEquals(23.03, centre.latitude, 0.1);
        assertEquals(113.76, centre.longitude, 0.1);
        click(activity, R.id.btnok);
        // OK is refused before any position arrives, and the screen stays open.
        assertEquals("坐标不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // Any reverse-geocode request now returns this one address, whatever coordinates it asks
        // for, so the site field shows it instead of the text fed with the position.
        shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Collections.singletonList(address("东莞市莞城街道可园路3号", 0, 0)));
        feedFix(activity, UNIT_LAT, UNIT_LNG, "GPS address");
        // The fields hold String.valueOf of the fed doubles, so the text must match exactly.
        assertEquals(String.valueOf(UNIT_LAT), text(activity, R.id.editText_la));
        assertEquals(String.valueOf(UNIT_LNG), text(activity, R.id.editText_lg));
        assertEquals("东莞市莞城街道可园路3号", text(activity, R.id.editText_site));

        click(activity, R.id.btnok);
        assertTrue(activity.isFinishing());
        // The result is a String[] extra in the order latitude, longitude.
        String[] latlng = shadowOf(activity).getResultIntent().getStringArrayExtra("latlng");
        assertEquals(Arrays.asList(String.valueOf(UNIT_LAT), String.valueOf(UNIT_LNG)), Arrays.asList(latlng));
    }

    @Test
    public void unitExtraShowsTheUnitAndMeasuresTheDistanceToEachFix() throws Exception {
        // as NZActivity (and the other lists) send it: "latlng" = [latitude, longitude], "unit"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        // The unit comes in as an ArrayList extra, unlike the String[] the pick result returns.
        intent.putStringArrayListExtra("latlng", new ArrayList<>(Arrays.asList(String.valueOf(UNIT_LAT), String.valueOf(UNIT_LNG))));
        intent.putExtra("unit", "莞城农资经营部");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The unit's marker and name label are drawn on creation, before any position arrives.
        assertTrue(hasPoint(markerPositions(activity), UNIT_LAT, UNIT_LNG));
        assertTrue(texts(activity).contains("莞城农资经营部"));

        feedFix(activity, NEAR_LAT, UNIT_LNG, "GPS address");
        assertEquals(100, shownDistance(activity), 1);
        assertEquals(1, lines(activity).size());
        assertTrue(hasPoint(lines(activity).get(0), NEAR_LAT, UNIT_LNG));
        assertTrue(hasPoint(lines(activity).get(0), UNIT_LAT, UNIT_LNG));
        // measuring keeps the unit where it is: the map move of the first fix does not drag it
        assertTrue(hasPoint(markerPositions(activity), UNIT_LAT, UNIT_LNG));

        // the next fix, one scan span later, replaces the line and the distance
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // 200 / 111195.0 is about 0.001799 degrees, about 200 m north of the unit.
        feedFix(activity, UNIT_LAT + 200 / 111195.0, UNIT_LNG, "GPS address");
        assertEquals(200, shownDistance(activity), 1);
        assertEquals(1, lines(activity).size());
        // Exactly one label starting with 距离 shows that the old distance label was removed, not
        // kept beside the new one.
        int distances = 0;
        for (String text : texts(activity))
            if (text.startsWith("距离"))
                distances++;
        assertEquals(1, distances);
        assertTrue(texts(activity).contains("莞城农资经营部"));
    }

    @Test
    public void poiSearchMarksEachPlaceFoundAndNothingFoundLeavesTheMap() throws Exception {
        MapActivity activity = startPicking();
        // The first search runs before setFromLocation, so the geocoder returns no places for it.
        Geocoder geocoder = SDKInitializer.getGeocoder();
        setText(activity, R.id.editText_site, "农资");
        List<LatLng> before = markerPositions(activity);
        click(activity, R.id.btnsearch);
        // An empty search leaves the markers as they were.
        assertEquals(before, markerPositions(activity));

        // Both addresses are returned for the search text, and each should get a marker at its own
        // coordinates.
        shadowOf(geocoder).setFromLocation(Arrays.asList(address("莞城农资经营部", 23.0432, 113.7487),
                address("南城农资批发部", 23.0125, 113.7392)));
        click(activity, R.id.btnsearch);
        List<LatLng> markers = markerPositions(activity);
        assertTrue(hasPoint(markers, 23.0432, 113.7487));
        assertTrue(hasPoint(markers, 23.0125, 113.7392));
        // moving the map afterwards still drags the second marker
        ((MapView) activity.findViewById(R.id.baiduMapView)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.02, 113.75)));
        // Exact equality means the moved marker sits at precisely the new map centre.
        assertTrue(hasPoint(markerPositions(activity), 23.02, 113.75));
    }
}
