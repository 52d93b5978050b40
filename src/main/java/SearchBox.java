/*
 * Prompts for a street-name prefix, collects the run of matching streets starting at the index
 * findStreet returns, and opens a StreetList over that index range.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class SearchBox extends TextBox implements CommandListener {
    MapCanvas canvas;
    static final int MAX_ALTERNATIVES = 10;

    SearchBox(MapCanvas canvas) {
        super(Locale.SEARCH_PATTERN, "", 256, TextField.ANY); 
        this.canvas = canvas;
        setCommandListener(this);
        addCommand(BarnaulMap.SEARCH_CMD);
        addCommand(BarnaulMap.BACK_CMD);
        Display.getDisplay(canvas.main).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) {
        if (c == BarnaulMap.SEARCH_CMD) { 
            String pattern = getString().toLowerCase();
            int i = canvas.main.findStreet(pattern);
            Street[] streets = canvas.main.streets;
            int j = i;
            boolean matched = false;
            // The scan moves forward from i. Once a match is seen, the first non-match ends the
            // range; with no match at all, it gives up after MAX_ALTERNATIVES entries, so j - i is
            // then 10. Only the pattern is lowercased, so names are compared case-sensitively.
            while (j < streets.length) { 
                if (streets[j].name.startsWith(pattern)) { 
                    matched = true;
                } else if (matched || j - i >= MAX_ALTERNATIVES) { 
                    break;
                }
                j += 1;
            }
            new StreetList(canvas, i, j);
        } else { 
            Display.getDisplay(canvas.main).setCurrent(canvas);
        }
    }
}
