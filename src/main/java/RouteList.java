/*
 * Lists the streets a route passes in travel order, one entry per run of consecutive edges on the
 * same street. When the user selects an entry, it asks the canvas to highlight that street and
 * then returns to the map.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class RouteList extends List implements CommandListener { 
    MapCanvas canvas;

    RouteList(MapCanvas canvas) {
        super(Locale.EXPLAIN_ROUTE, Choice.IMPLICIT);
        this.canvas = canvas;
        Edge[] edges = canvas.route.edges;
        Street[] streets = canvas.main.streets;
        String lastStreetName = null;
        // lastStreetName starts as null, so the first edge always adds an entry. A street that is
        // left and later re-entered appears twice, once for each run.
        for (int i = 0; i < edges.length; i++) { 
            String streetName = streets[edges[i].segment.streetIndex].name;
            if (!streetName.equals(lastStreetName)) {
                append(streetName, null);
            }
            lastStreetName = streetName;
        }
        setCommandListener(this);
        addCommand(BarnaulMap.BACK_CMD);
        Display.getDisplay(canvas.main).setCurrent(this);
    }
            
    public void commandAction(Command c, Displayable d) {
        // In an IMPLICIT list, choosing an item delivers List.SELECT_COMMAND, which is not
        // BACK_CMD, so selection takes this branch.
        if (c != BarnaulMap.BACK_CMD) { 
            int n = getSelectedIndex();
            if (n >= 0) { 
                Edge[] edges = canvas.route.edges;
                Street[] streets = canvas.main.streets;
                String lastStreetName = null;
                int i = 0;
                // find the first edge of the selected list entry
                while (true) { 
                    String streetName = streets[edges[i].segment.streetIndex].name;
                    if (!streetName.equals(lastStreetName)) {
                        if (n == 0) {
                            break;
                        }
                        n -= 1;
                    }
                    lastStreetName = streetName;
                    i += 1;
                }
                canvas.selectStreet(canvas.route.edges[i].segment.streetIndex);
            }                
        }
        Display.getDisplay(canvas.main).setCurrent(canvas);
        
    }
}
