import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Assert;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs BarnaulMap in MicroEmulator's headless mode and drives it as a phone's keys, pointer and
 * menu would. Each test begins on a new map screen, built by the MIDlet's own startApp.
 */
public abstract class Phone {
    static BarnaulMap midlet;
    static Displayable last;
    MapCanvas map;

    @Before
    public void startMap() {
        if (midlet == null || MIDletBridge.getMIDletContext(midlet) == null) {
            last = null;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BarnaulMap"});
            midlet = (BarnaulMap) MIDletBridge.getCurrentMIDlet();
        } else {
            last = Display.getDisplay(midlet).getCurrent();
            midlet.startApp();
        }
        map = screen(MapCanvas.class);
    }

    /** Waits for the next screen of the given type that the MIDlet shows. */
    <T> T screen(Class<T> type) {
        for (int i = 0; i < 500; i++) {
            Displayable shown = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(shown) && shown != last) {
                last = shown;
                return type.cast(shown);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("not shown: " + type.getName());
    }

    void command(Command command) {
        ((CommandListener) last).commandAction(command, last);
    }

    void key(int keyCode) {
        map.keyPressed(keyCode);
        map.keyReleased(keyCode);
    }

    void gameKey(int gameAction) {
        key(map.getKeyCode(gameAction));
    }

    /** Touches the screen where the map point (x, y) is shown. */
    void touch(int x, int y) {
        map.pointerPressed((x - map.x) * map.scale >> MapCanvas.MAX_COORD_BITS,
                (y - map.y) * map.scale >> MapCanvas.MAX_COORD_BITS);
    }

    void choose(int index) {
        List list = (List) last;
        list.setSelectedIndex(index, true);
        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list);
    }

    static String[] items(List list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    /** Paints the map as the phone would and counts the pixels of each colour asked for. */
    int[] paintedPixels(int... colours) {
        map.serviceRepaints();
        Image image = Image.createImage(map.getWidth(), map.getHeight());
        map.paint(image.getGraphics());
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int[] counts = new int[colours.length];
        for (int p : rgb) {
            for (int i = 0; i < colours.length; i++) {
                if ((p & 0xffffff) == colours[i]) {
                    counts[i]++;
                }
            }
        }
        return counts;
    }

    void assertAlert(String message) {
        Assert.assertEquals(message, screen(Alert.class).getString());
    }

    /** Sets the route ends with the map's commands and FIRE, at the crosses nearest two points. */
    void routeEnds(int startX, int startY, int finishX, int finishY) {
        command(BarnaulMap.START_POINT_CMD);
        touch(startX, startY);
        gameKey(Canvas.FIRE);
        command(BarnaulMap.FINISH_POINT_CMD);
        touch(finishX, finishY);
        gameKey(Canvas.FIRE);
    }
}
