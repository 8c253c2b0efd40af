/*
 * Settings form with an interactive gauge for difficulty and an exclusive choice of white or black
 * pieces. Pressing OK hands both values to Quadeto.powrotZPoziomu, which stores them for the next
 * one-player game and returns to the menu.
 */
package quadeto;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

public class Poziom
    extends Form
    implements CommandListener {
    private Command ok = new Command("OK", Command.EXIT, 1);
    Gauge gauge1;
    private Quadeto model;
    ChoiceGroup choiceGroup1;

    public Poziom() {
        super("Quadeto-Ustawienia");
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The gauge is interactive, ranges from 0 to 3 and starts at 1, so the difficulty sent
        // back is always between 0 and 3.
        gauge1 = new Gauge("", true, 3, 1);
        choiceGroup1 = new ChoiceGroup("", Choice.EXCLUSIVE);
        gauge1.setLabel("Poziom trudności");
        setCommandListener(this);
        // Append order fixes the indices, so 0 means white and 1 means black in the value passed
        // back.
        choiceGroup1.append("Białe", null);
        choiceGroup1.append("Czarne", null);
        addCommand(ok);
        append(gauge1);
        append("Wybierz pionki:");
        append(choiceGroup1);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == ok) {
            // The call goes to the static method, so both values reach Quadeto without using the
            // model field.
            Quadeto.powrotZPoziomu(gauge1.getValue(), choiceGroup1.getSelectedIndex());
        }
    }


    /**
     * Called before the form is shown, so the gauge reflects the stored difficulty; under MIDP,
     * values outside 0 to 3 are clamped by the Gauge.
     */
    public void ustaw(int poz) {
        gauge1.setValue(poz);
    }

    public void ustaw(Quadeto gra) {
        model = gra;
    }
}
