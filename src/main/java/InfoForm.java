/*
 * Detail screen for one map object, showing its icon and full name. When the map has crossings, it
 * offers commands that make the crossing nearest to (fx, fy) the start or end of a route. Setting
 * either endpoint clears the canvas route. If no crossing is found, showError is called and the
 * method returns without switching to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;

public class InfoForm extends Form implements CommandListener {
    MapCanvas canvas;
    Street street;
    int fx, fy;

    InfoForm(MapCanvas canvas, Street street, int fx, int fy) {
        super(Locale.OBJECT_TYPE[street.type]);
        this.canvas = canvas;
        this.street = street;
        this.fx = fx;
        this.fy = fy;

        append(new ImageItem(null, canvas.main.objectTypeIcons[street.type], 
                             ImageItem.LAYOUT_CENTER|ImageItem.LAYOUT_NEWLINE_AFTER, null));
        append(street.name);
        // Without crossings no route endpoint can be chosen, so the endpoint commands are left
        // out.
        if (canvas.main.crosses.length > 0) {
            addCommand(BarnaulMap.START_POINT_CMD);
            addCommand(BarnaulMap.FINISH_POINT_CMD);
        }
        addCommand(BarnaulMap.BACK_CMD);
        setCommandListener(this);
        Display.getDisplay(canvas.main).setCurrent(this);
    }
        
    public void commandAction(Command c, Displayable d) {
        if (c == BarnaulMap.START_POINT_CMD) {
            canvas.startPoint = canvas.searchNearestCross(fx, fy);
            // The route is cleared because it no longer matches the changed endpoints.
            canvas.route = null;
            if (canvas.startPoint == null) { 
                canvas.showError("Объект не выбран");
                return;
            }
        } else if (c == BarnaulMap.FINISH_POINT_CMD) {         
            canvas.finishPoint = canvas.searchNearestCross(fx, fy);
            canvas.route = null;
            if (canvas.finishPoint == null) { 
                canvas.showError("Объект не выбран");
                return;
            }
        }
        // Back and a successful endpoint choice both end here, returning to the map.
        Display.getDisplay(canvas.main).setCurrent(canvas);
    }
}
