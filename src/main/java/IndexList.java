/*
 * Top-level category list: it shows one entry, with icon, for each object type from 2 through 88
 * that has at least one street in the loaded map. Choosing an entry opens a CategoryList for that
 * type, with this list as its parent.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class IndexList extends List implements CommandListener {
    MapCanvas canvas;

    IndexList(MapCanvas canvas) {
        super("Барсетка", List.IMPLICIT);
        this.canvas = canvas;
        BarnaulMap main = canvas.main;
        // Types with a zero count are skipped, so list positions do not equal type numbers.
        // commandAction repeats this scan to map a position back to a type; for example, if only
        // types 4 and 7 have objects, position 1 gives type 7.
        for (int i = 2; i < 89; i++) {
            if (main.nObjects[i] != 0) {
                append(Locale.OBJECT_TYPE[i], main.objectTypeIcons[i]);
            }
        }
        setCommandListener(this);
        addCommand(BarnaulMap.BACK_CMD);
        Display.getDisplay(canvas.main).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c != BarnaulMap.BACK_CMD) {
            int selectedIndex = getSelectedIndex();
            if (selectedIndex >= 0) {
                BarnaulMap main = canvas.main;
                for (int i = 2; i < 89; i++) {
                    if (main.nObjects[i] != 0) { 
                        if (selectedIndex == 0) {
                            new CategoryList(canvas, this, i);
                            return;
                        }
                        selectedIndex -= 1;
                    }
                }
            }
        }
        // Back, or a choice with nothing selected, returns straight to the map.
        Display.getDisplay(canvas.main).setCurrent(canvas);
    }
}
