/*
 * Shows a fixed text listing the map's keypad shortcuts; its only command, Back, returns to the
 * map canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class HelpForm extends Form implements CommandListener {
    MapCanvas canvas;

    HelpForm(MapCanvas canvas) {
        super("Помощь");
        this.canvas = canvas;
        append(
            "Другие программы из проекта Вы можете найти на сайте http://maps-project.example..., а вопросы на мыло support@maps-project.example"
            + "[1] налево и вверх\n"
            + "[2] вверх\n"
            + "[3] направо и вверх\n" 
            + "[4] налево\n" 
            + "[5] поиск\n"
            + "[6] направо\n"
            + "[7] налево и вниз\n" 
            + "[8] вниз\n" 
            + "[9] направо и вниз\n"
            + "[*] увеличить\n"
            + "[0] общий план\n"
            + "[#] уменьшить\n");
        addCommand(BarnaulMap.BACK_CMD);
        setCommandListener(this);
        Display.getDisplay(canvas.main).setCurrent(this);
    }
        
    /**
     * The command and displayable are ignored, because Back is the only command this form adds.
     */
    public void commandAction(Command c, Displayable d) {
        Display.getDisplay(canvas.main).setCurrent(canvas);
    }
}
