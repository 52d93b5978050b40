import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The rules that the jobs rest on, on the shipped city.map, related cases grouped.
 */
public class RulesTest extends Phone {
    /** Searches from the map with key 5 and returns to the map with the streets listed. */
    String[] search(String text) {
        key(Canvas.KEY_NUM5);
        screen(SearchBox.class).setString(text);
        command(BarnaulMap.SEARCH_CMD);
        String[] found = items(screen(StreetList.class));
        command(BarnaulMap.BACK_CMD);
        screen(MapCanvas.class);
        return found;
    }

    @Test
    public void searchIgnoresTheCaseOfTheText() {
        assertArrayEquals(search("лен"), search("Лен"));
    }
}
