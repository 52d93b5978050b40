/*
 * Lists every street of one object type and, when one is chosen, passes its index to
 * MapCanvas.selectStreet and shows the map. Back, or a choice with nothing selected, returns to
 * the parent screen. List positions are not stored; commandAction recovers the street by repeating
 * the constructor's filter over streets in the same order.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class CategoryList extends List implements CommandListener {
    MapCanvas canvas;
    int type;
    Displayable parent;

    CategoryList(MapCanvas canvas, Displayable parent, int type) {
        super(Locale.OBJECT_TYPE[type], List.IMPLICIT);
        this.canvas = canvas;
        this.type = type;
        this.parent = parent;
        BarnaulMap main = canvas.main;
        Street[] streets = main.streets;
        for (int i = 0; i < streets.length; i++) {
            if (streets[i].type == type) {
                append(StreetList.extractName(streets[i].name), main.objectTypeIcons[type]);
            }
        }
        setCommandListener(this);
        addCommand(BarnaulMap.BACK_CMD);
        Display.getDisplay(main).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c != BarnaulMap.BACK_CMD) {
            int selectedIndex = getSelectedIndex();
            if (selectedIndex >= 0) {
                Street[] streets = canvas.main.streets;
                int type = this.type;
                // The selected position counts down once per matching street. Example: with types
                // [3,5,3,3] and type 3, position 2 skips streets 0 and 2 and picks street 3.
                for (int i = 0; i < streets.length; i++) {
                    if (streets[i].type == type) { 
                        if (selectedIndex == 0) {
                            canvas.selectStreet(i);
                            Display.getDisplay(canvas.main).setCurrent(canvas);
                            return;
                        }
                        selectedIndex -= 1;
                    }
                }
            }
        }
        Display.getDisplay(canvas.main).setCurrent(parent);
    }
}
