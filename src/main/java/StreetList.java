/*
 * Lists streets from start up to end (exclusive) for picking, then passes the chosen street's
 * array index, or -1 on Back, to the map canvas and shows it again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class StreetList extends List implements CommandListener {
	MapCanvas canvas;
	int index;

	/**
	 * Keeps only the text before the first newline, or the whole name if there is none.
	 */
	static String extractName(String name) {
		int end = name.indexOf('\n');
		return end >= 0 ? name.substring(0, end) : name;
	}

	StreetList(MapCanvas canvas, int start, int end)
	{
		super("Результат поиска", List.IMPLICIT);
		this.canvas = canvas;
		// Stores start so that row positions can be turned back into streets array indexes.
		index = start;
		Street[] streets = canvas.main.streets;
		for (int i = start; i < end; i++) { 
            		append(extractName(streets[i].name), null);
		}
        	setCommandListener(this);
        	addCommand(BarnaulMap.BACK_CMD);
		Display.getDisplay(canvas.main).setCurrent(this);
	}
    
	public void commandAction(Command cmd, Displayable s)
	{
		// Any command other than Back, including the implicit select, gives start plus the
		// selected row.
		canvas.selectStreet((cmd == BarnaulMap.BACK_CMD) ? -1 : index + getSelectedIndex()); 
		Display.getDisplay(canvas.main).setCurrent(canvas);
	}
}
