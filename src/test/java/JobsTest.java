/*
 * Exercises each job a user can do on the map, end to end, through Phone's helpers. Each test
 * presses keys, touches map points, sends menu commands or picks list rows, then waits with screen
 * for the next displayable and checks its fields, its list items or counted pixel colours. touch
 * turns map coordinates into screen pixels with the current x, y and scale, so a touch lands where
 * that point is drawn. screen returns only a displayable other than the last one returned, and
 * command goes to that last one, so every screen change must be awaited before the next command.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of the map program, each on the shipped city.map. There, the cross of
 * "ленина" and "садовая" lies at (32768, 16384) and that of "садовая" and "мира" at
 * (32768, 40960).
 */
public class JobsTest extends Phone {
    @Test
    public void startShowsTheWholeMap() {
        // A fresh start shows level 0 at the starting scale with the view's corner at the map's
        // origin.
        assertEquals(map.initScale, map.scale);
        assertEquals(0, map.x);
        assertEquals(0, map.level);
        // Every one of the five colours must appear, so the whole-map view draws roads, greenery,
        // water, objects and names.
        int[] painted = paintedPixels(MapCanvas.ROAD_COLOR, MapCanvas.GREEN_COLOR,
                MapCanvas.WATER_COLOR, MapCanvas.OBJECT_COLOR, MapCanvas.NAME_COLOR);
        for (int i = 0; i < painted.length; i++) {
            assertTrue("colour " + i, painted[i] > 0);
        }
    }

    @Test
    public void keysPanTheViewAndMoveTheCursor() {
        // Zoom in first, so the view has room to pan. At the starting scale the view spans the
        // whole map, as RulesTest shows.
        key(Canvas.KEY_STAR);
        int x = map.x, y = map.y, quarter = map.size >> 2;
        // NUM6 moves the view right by a quarter of its span, and NUM2 moves it up by a quarter,
        // so y drops.
        key(Canvas.KEY_NUM6);
        key(Canvas.KEY_NUM2);
        assertEquals(x + quarter, map.x);
        assertEquals(y - quarter, map.y);
        // A drag of 10 pixels right and 20 down moves the view the other way. Each pixel is turned
        // into map units as (pixels << MAX_COORD_BITS) / scale.
        map.pointerPressed(50, 50);
        map.pointerDragged(60, 70);
        assertEquals(x + quarter - (10 << MapCanvas.MAX_COORD_BITS) / map.scale, map.x);
        assertEquals(y - quarter - (20 << MapCanvas.MAX_COORD_BITS) / map.scale, map.y);
        // A DOWN game action moves the cursor row rather than the view.
        gameKey(Canvas.DOWN);
        assertEquals(74, map.cy);
        // Forty LEFT steps are enough to reach the map's left edge. The view stops at x 0, and the
        // cursor column never goes negative.
        for (int i = 0; i < 40; i++) {
            gameKey(Canvas.LEFT);
        }
        assertEquals(0, map.x);
        assertTrue(map.cx >= 0);
    }

    @Test
    public void zoomKeepsTheCursorsPointAndShowsTheNextLevel() {
        // Put the cursor on a known cross before zooming, so the point it shows can be checked
        // afterwards.
        touch(32768, 16384);
        command(BarnaulMap.ZOOM_IN_CMD);
        assertEquals(2 * map.initScale, map.scale);
        assertEquals(1, map.level);
        // pixel is the number of map units in one screen pixel at this scale. It serves as the
        // tolerance, because integer division can lose up to one pixel.
        int pixel = (1 << MapCanvas.MAX_COORD_BITS) / map.scale;
        // The cursor's map point, the view corner plus the cursor offset in map units, must still
        // be the touched point.
        assertEquals(32768, map.x + (map.cx << MapCanvas.MAX_COORD_BITS) / map.scale, pixel);
        assertEquals(16384, map.y + (map.cy << MapCanvas.MAX_COORD_BITS) / map.scale, pixel);
        // STAR zooms in and POUND zooms out, so together they leave the scale at 2 times the
        // start. NUM0 jumps back to the starting scale.
        key(Canvas.KEY_STAR);
        key(Canvas.KEY_POUND);
        assertEquals(2 * map.initScale, map.scale);
        key(Canvas.KEY_NUM0);
        assertEquals(map.initScale, map.scale);
        command(BarnaulMap.ZOOM_IN_CMD);
        // RESET also undoes a zoom and returns to level 0.
        command(BarnaulMap.RESET_CMD);
        assertEquals(map.initScale, map.scale);
        assertEquals(0, map.level);
    }

    @Test
    public void searchSelectsAStreet() {
        // NUM5 opens the search box. "Лен" matches two names, listed in this order. Row 1 selects
        // the second one.
        key(Canvas.KEY_NUM5);
        TextBox box = screen(SearchBox.class);
        box.setString("Лен");
        command(BarnaulMap.SEARCH_CMD);
        assertArrayEquals(new String[] {"ленина", "ленинградская"}, items(screen(StreetList.class)));
        choose(1);
        screen(MapCanvas.class);
        assertEquals("ленинградская", midlet.streets[map.selectedStreetIndex].name);
        // Selecting a street switches the map to that street's level, 1 here, and draws it in the
        // selection colour.
        assertEquals(1, map.level);
        assertTrue(paintedPixels(MapCanvas.SELECTION_COLOR)[0] > 0);
        command(BarnaulMap.SEARCH_CMD);
        screen(SearchBox.class).setString("больн");
        command(BarnaulMap.SEARCH_CMD);
        // Up to ten matches are shown. The first is listed by name only, without an address line.
        String[] found = items(screen(StreetList.class));
        assertEquals(10, found.length);
        assertEquals("городская больница", found[0]);
        // BACK from the list returns to the same map object and clears the selection: the index
        // becomes -1 and no selection pixels are drawn.
        command(BarnaulMap.BACK_CMD);
        assertSame(map, screen(MapCanvas.class));
        assertEquals(-1, map.selectedStreetIndex);
        assertEquals(0, paintedPixels(MapCanvas.SELECTION_COLOR)[0]);
    }

    @Test
    public void indexListsTypesAndTheirObjects() {
        // The index lists the four object types in this order. Row 3, "Аптека", holds a single
        // object.
        command(BarnaulMap.INDEX_CMD);
        List index = screen(IndexList.class);
        assertArrayEquals(new String[] {"Кафе", "Магазин", "Больница", "Аптека"}, items(index));
        choose(3);
        assertArrayEquals(new String[] {"аптека здоровье"}, items(screen(CategoryList.class)));
        // BACK from a category returns to the very same index list.
        command(BarnaulMap.BACK_CMD);
        assertSame(index, screen(IndexList.class));
        choose(0);
        assertEquals("Кафе", screen(CategoryList.class).getTitle());
        // Choosing an object selects it on the map. Its stored name keeps the address after a line
        // break.
        choose(1);
        screen(MapCanvas.class);
        assertEquals("кафе уют\nмира, 20", midlet.streets[map.selectedStreetIndex].name);
    }

    @Test
    public void fireShowsTheObjectUnderTheCursor() {
        // FIRE on an object opens its info form, titled with the type. The form's second item
        // holds the full name and address.
        touch(20480, 18432);
        gameKey(Canvas.FIRE);
        Form info = screen(InfoForm.class);
        assertEquals("Аптека", info.getTitle());
        assertEquals("аптека здоровье\nленина, 10", ((StringItem) info.get(1)).getText());
        // START_POINT from the info form does not put the start at the touched point, which was
        // (20480, 18432). It puts it at (16384, 16384).
        command(BarnaulMap.START_POINT_CMD);
        screen(MapCanvas.class);
        assertEquals(16384, map.startPoint.x);
        assertEquals(16384, map.startPoint.y);
        // FIRE on an empty corner raises an alert instead of a form.
        touch(2048, 2048);
        gameKey(Canvas.FIRE);
        assertAlert("Объект не выбран");
    }

    @Test
    public void routeEndsAreSetAtTheNearestCrosses() {
        // Count route-colour pixels before any end is set, so the end markers can be seen to add
        // some.
        int before = paintedPixels(MapCanvas.ROUTE_COLOR)[0];
        routeEnds(32000, 17000, 33000, 40000);
        // Coordinates are stored as short, so 32768 and 40960 read back negative. For example,
        // 32768 is held as -32768, and & 0xffff restores 32768. 16384 fits in a short and needs no
        // mask.
        assertEquals(32768, map.startPoint.x & 0xffff);
        assertEquals(16384, map.startPoint.y);
        assertEquals(32768, map.finishPoint.x & 0xffff);
        assertEquals(40960, map.finishPoint.y & 0xffff);
        assertTrue(paintedPixels(MapCanvas.ROUTE_COLOR)[0] > before);
    }

    @Test
    public void shortestRouteTakesTheShortStreet() {
        routeEnds(32768, 16384, 32768, 40960);
        key(Canvas.KEY_STAR); // "садовая" is a street of the second level
        // flags counts route-colour pixels of the end markers alone, before any route is drawn.
        int flags = paintedPixels(MapCanvas.ROUTE_COLOR)[0];
        command(BarnaulMap.SHORTEST_ROUTE_CMD);
        Form form = screen(RouteForm.class);
        assertEquals("Кратчайший путь", form.getTitle());
        // The time is shown as mm:ss and the distance in metres: 442 seconds for 2458 m.
        assertEquals("07:22", ((StringItem) form.get(0)).getText());
        assertEquals("2458", ((StringItem) form.get(1)).getText());
        command(BarnaulMap.BACK_CMD);
        screen(MapCanvas.class);
        assertTrue(paintedPixels(MapCanvas.ROUTE_COLOR)[0] > flags);
    }

    @Test
    public void fastestRouteTakesTheFastStreets() {
        routeEnds(32768, 16384, 32768, 40960);
        command(BarnaulMap.FASTEST_ROUTE_CMD);
        Form form = screen(RouteForm.class);
        assertEquals("Быстрейший путь", form.getTitle());
        // The fastest route is longer, 5734 m, but quicker, 344 seconds against 442.
        assertEquals("05:44", ((StringItem) form.get(0)).getText());
        assertEquals("5734", ((StringItem) form.get(1)).getText());
    }

    @Test
    public void routeDescriptionListsItsStreets() {
        routeEnds(32768, 16384, 32768, 40960);
        command(BarnaulMap.FASTEST_ROUTE_CMD);
        screen(RouteForm.class);
        command(BarnaulMap.EXPLAIN_ROUTE_CMD);
        assertArrayEquals(new String[] {"ленина", "строителей", "мира"}, items(screen(RouteList.class)));
        // The route list names its streets in order. Choosing row 2 selects "мира" on the map.
        choose(2);
        screen(MapCanvas.class);
        assertEquals("мира", midlet.streets[map.selectedStreetIndex].name);
        // The route outlives that choice: explaining again still lists 3 streets.
        command(BarnaulMap.EXPLAIN_ROUTE_CMD);
        assertEquals(3, screen(RouteList.class).size());
    }

    @Test
    public void helpShowsTheKeys() {
        command(BarnaulMap.HELP_CMD);
        Form help = screen(HelpForm.class);
        assertTrue(((StringItem) help.get(0)).getText().contains("[5] поиск"));
        // BACK from help returns to the same map object.
        command(BarnaulMap.BACK_CMD);
        assertSame(map, screen(MapCanvas.class));
    }

    @Test
    public void quitEndsTheMidlet() {
        // QUIT destroys the MIDlet, so its context is gone. The next test's startMap then launches
        // a new one.
        command(BarnaulMap.QUIT_CMD);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
