/*
 * Checks the loaded map data directly through the MIDlet's fields and static helpers, then the
 * alert order of the route commands and the bounds of zoom. The loader checks walk streets, their
 * segments, the grid cells and the cross graph, and each structure must agree with the others. The
 * other tests drive the map through Phone's helpers, like the job tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * The rules that the jobs rest on, on the shipped city.map, related cases grouped.
 */
public class RulesTest extends Phone {
    /**
     * Both sides use the same short encoding, so no unsigned masking is needed to compare
     * vertices.
     */
    static boolean hasVertex(Segment segment, short x, short y) {
        for (int i = 0; i < segment.x.length; i++) {
            if (segment.x[i] == x && segment.y[i] == y) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loaderKeepsStreetOrderCellsAndEdges() {
        Street[] streets = midlet.streets;
        for (int i = 1; i < streets.length; i++) {
            // Names must rise strictly, which also rules out duplicate names.
            assertTrue(streets[i].name, streets[i - 1].name.compareTo(streets[i].name) < 0);
        }
        for (int s = 0; s < streets.length; s++) {
            for (int k = 0; k < streets[s].segments.length; k++) {
                Segment segment = streets[s].segments[k];
                assertEquals(s, segment.streetIndex);
                // Bounds are found on the unsigned values (& 0xffff), because coordinates above
                // 32767 are stored negative.
                int minX = 0xffff, minY = 0xffff, maxX = 0, maxY = 0;
                for (int j = 0; j < segment.x.length; j++) {
                    minX = Math.min(minX, segment.x[j] & 0xffff);
                    maxX = Math.max(maxX, segment.x[j] & 0xffff);
                    minY = Math.min(minY, segment.y[j] & 0xffff);
                    maxY = Math.max(maxY, segment.y[j] & 0xffff);
                }
                // A cell spans 8192 map units (>> 13). Every cell the segment's bounding box
                // covers must list it. For example, x from 30000 to 40000 gives columns 3 and 4.
                for (int cx = minX >> 13; cx <= maxX >> 13; cx++) {
                    for (int cy = minY >> 13; cy <= maxY >> 13; cy++) {
                        assertTrue(Arrays.asList(midlet.cells[cx][cy]).contains(segment));
                    }
                }
            }
        }
        // Each edge's segment must pass through both its crosses as vertices, and no edge may lead
        // back to its own cross.
        for (Cross cross : midlet.crosses) {
            for (Edge edge : cross.neighbors) {
                assertTrue(hasVertex(edge.segment, cross.x, cross.y));
                assertTrue(hasVertex(edge.segment, edge.target.x, edge.target.y));
                assertTrue(cross != edge.target);
            }
        }
        // Within each cell, segments are sorted by level in non-decreasing order.
        for (Segment[][] column : midlet.cells) {
            for (Segment[] cell : column) {
                for (int i = 1; i < cell.length; i++) {
                    assertTrue(cell[i - 1].level <= cell[i].level);
                }
            }
        }
    }

    @Test
    public void findStreetMatchesAPrefixThenAnyPartThenNothing() {
        // A prefix match comes first, then a match inside the name. No match at all returns
        // streets.length rather than an index.
        assertEquals("ленина", midlet.streets[midlet.findStreet("лен")].name);
        assertEquals("городская больница\nмира, 5", midlet.streets[midlet.findStreet("больн")].name);
        assertEquals(midlet.streets.length, midlet.findStreet("ящ"));
    }

    @Test
    public void routeCommandsAlertWhenAnEndIsMissingOrUnreachable() {
        Command[] routes = {BarnaulMap.SHORTEST_ROUTE_CMD, BarnaulMap.FASTEST_ROUTE_CMD};
        String[] alerts = {"Начальная точка не задана", "Конечная точка не задана", "Маршрут не найден"};
        Command[] ends = {BarnaulMap.START_POINT_CMD, BarnaulMap.FINISH_POINT_CMD};
        // the finish lies on "берёзовая", which joins no other road
        int[][] points = {{32768, 16384}, {24576, 59392}};
        // Pass 0 has no ends set, and pass 1 has only the start. Pass 2 has both, but the finish
        // is unreachable, so each pass expects its own alert for both route commands.
        for (int i = 0; i < alerts.length; i++) {
            for (Command route : routes) {
                command(route);
                assertAlert(alerts[i]);
                assertNull(map.route);
                // Show the map again and wait for it, so that command, which goes to the last
                // screen seen, reaches the map.
                Display.getDisplay(midlet).setCurrent(map);
                screen(MapCanvas.class);
            }
            if (i < ends.length) {
                command(ends[i]);
                touch(points[i][0], points[i][1]);
                gameKey(Canvas.FIRE);
            }
        }
    }

    @Test
    public void textRulesOfTimeNamesAndTheMapsLetters() {
        // 125 seconds is 2:05. 3725 seconds is 1 h 2 min 5 s, so the hours field appears only from
        // an hour on.
        assertEquals("02:05", RouteForm.getTime(125));
        assertEquals("01:02:05", RouteForm.getTime(3725));
        assertEquals("кафе уют", StreetList.extractName("кафе уют\nмира, 20"));
        assertEquals("мира", StreetList.extractName("мира"));
        // 66 bytes: 0xa8, 0xb8, then every byte from 0xc0 to 0xff. The next assertion fixes their
        // decoding.
        byte[] bytes = new byte[66];
        bytes[0] = (byte) 0xa8;
        bytes[1] = (byte) 0xb8;
        for (int i = 0; i < 64; i++) {
            bytes[i + 2] = (byte) (0xc0 + i);
        }
        String letters = Locale.decodeString(bytes);
        assertEquals("ЁёАБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюя", letters);
        // Plain ASCII bytes, including space, comma and newline, decode unchanged.
        assertEquals("a 1,\n", Locale.decodeString("a 1,\n".getBytes()));
    }

    @Test
    public void zoomStopsAtItsBoundsAndTheViewStaysInsideTheMap() {
        // Put the cursor near the far corner, then press STAR more times than zoom allows.
        touch(65000, 65000);
        for (int i = 0; i < 12; i++) {
            key(Canvas.KEY_STAR);
        }
        // The scale stops after seven doublings. The view is still held inside the map, even with
        // the cursor at the corner.
        assertEquals(map.initScale << 7, map.scale);
        assertEquals(1, map.level);
        assertTrue(map.x + map.size <= MapCanvas.MAX_COORD && map.y + map.size <= MapCanvas.MAX_COORD);
        key(Canvas.KEY_POUND);
        assertEquals(map.initScale << 6, map.scale);
        assertTrue(map.x + map.size <= MapCanvas.MAX_COORD && map.y + map.size <= MapCanvas.MAX_COORD);
        // Zooming fully out restores the whole-map view, whose span is MAX_COORD.
        while (map.scale > map.initScale) {
            key(Canvas.KEY_POUND);
        }
        assertEquals(0, map.y);
        assertEquals(MapCanvas.MAX_COORD, map.size);
        // A scale equal to minLevelScale[1] still shows level 0. Level 1 needs a larger scale.
        map.scale = map.minLevelScale[1];
        map.setLevel();
        assertEquals(0, map.level);
        map.scale += 1;
        map.setLevel();
        assertEquals(1, map.level);
    }
}
