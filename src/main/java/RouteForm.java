/*
 * Shows the current route's travel time and distance on a form, and lets the user open the
 * street-by-street RouteList or return to the map canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class RouteForm extends Form implements CommandListener { 
    MapCanvas canvas;

    static String twoDigits(int n) { 
        String str = Integer.toString(n);        
        return str.length() == 1 ? "0" + str : str;
    }
    
    /**
     * Formats seconds as HH:MM:SS and drops the hour field when it is zero. For example, 3725
     * gives 01:02:05 and 125 gives 02:05. Hours are not wrapped, so 360000 gives 100:00:00.
     */
    static String getTime(int seconds) { 
        StringBuffer buf = new StringBuffer();
        if (seconds/3600 != 0) { 
            buf.append(twoDigits(seconds/3600));
            buf.append(':');
        }
        buf.append(twoDigits((seconds/60) % 60));
        buf.append(':');
        buf.append(twoDigits(seconds%60));
        return buf.toString();
    }
    
    RouteForm(MapCanvas canvas, String header) { 
        super(header);
        this.canvas = canvas;
        // This reads canvas.route, so a route must exist before the form is built. The constructor
        // also makes the form the current screen.
        append(new StringItem(Locale.TIME, getTime(canvas.route.time)));
        append(new StringItem(Locale.DISTANCE, Integer.toString(canvas.route.distance)));
        setCommandListener(this);
        addCommand(BarnaulMap.BACK_CMD);
        addCommand(BarnaulMap.EXPLAIN_ROUTE_CMD);
        Display.getDisplay(canvas.main).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == BarnaulMap.EXPLAIN_ROUTE_CMD) { 
            new RouteList(canvas);
        } else { 
            Display.getDisplay(canvas.main).setCurrent(canvas);
        }
    }
}
