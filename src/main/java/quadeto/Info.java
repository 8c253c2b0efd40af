/*
 * Form that shows the game's credits text with a single back command, which returns through
 * Quadeto.selectGlowna.
 */
package quadeto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class Info extends Form implements CommandListener{
    private Quadeto model;

    public Info(Quadeto ww) {
        super("Quadeto-O Grze");
        model=ww;
        this.append("(C) Quadeto, wersja 2.0\n\nWyprodukowana przez: Studio Gier\nwww.studio-gier.example\n");
        this.append("Wszelkie prawa zastrzeżone\n\n");
        this.append("Autor: Jan Kowalski\n\n");
        addCommand(new Command("Powrót", Command.EXIT, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // This form adds only one command, so checking its type is enough to recognise it.
        if(command.getCommandType()==Command.EXIT) Quadeto.selectGlowna();
    }
}
