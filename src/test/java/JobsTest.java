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
 * One test a job of the map program, each on the shipped city.map.
 */
public class JobsTest extends Phone {
    @Test
    public void startShowsTheWholeMap() {
        assertEquals(map.initScale, map.scale);
        assertEquals(0, map.x);
        assertEquals(0, map.level);
        int[] painted = paintedPixels(MapCanvas.ROAD_COLOR, MapCanvas.GREEN_COLOR,
                MapCanvas.WATER_COLOR, MapCanvas.OBJECT_COLOR, MapCanvas.NAME_COLOR);
        for (int i = 0; i < painted.length; i++) {
            assertTrue("colour " + i, painted[i] > 0);
        }
    }
}
