/*
 * Form that presents the game rules as appended text items and returns through
 * Quadeto.selectGlowna when its EXIT-type back command fires. jbInit registers the form as its own
 * listener, appends the text in reading order and adds the command. The constructor stores the
 * Quadeto reference only after that setup.
 */
package quadeto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class Instrukcje extends Form implements CommandListener{
    private Quadeto model;
    /**
     * Heading appended as the first item, ahead of the rules text.
     */
    private final String NAGLOWEK="Zasady gry:";

    public Instrukcje(Quadeto w) {
        super("Quadeto-Instrukcje");
        // Any exception from jbInit is printed and swallowed, so the form is still constructed,
        // possibly with only part of its text.
        try {
            this.jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        model=w;
    }
    private void jbInit() throws Exception {
        this.setCommandListener(this);
        // Items appear in the order they are appended, so this sequence fixes the reading order of
        // the rules.
        this.append(NAGLOWEK);
        this.append("Obowiązują zasady warcabów angielskich.\nW grze biorą udział 2 zestawy po 12 pionków, które poruszają się wyłącznie po polach czarnych.\n");
        this.append("Zwyczajne pionki (oznaczone pełnym kółkiem) mogą się poruszać wyłącznie do przodu o 1 pole na ukos. ");
        this.append("Damki (oznaczone przekreślonym kółkiem) mogą się poruszać do przodu i do tyłu, również o 1 pole.\n");
        this.append("Bicie to przeskoczenie nad pojedynczym pionkiem przeciwnika na wolne pole bezpośrednio za nim. ");
        this.append("Bicia mogą być wykonywane w przód i w tył. ");
        this.append("Bicia są obowiązkowe.\n");
        this.append("W jednej turze można ruszyć dowolnym pionkiem, lub, jeśli trzeba, wykonać bicie.");
        this.append("Pionek musi bić dopóki ma taką możliwość. Kończy swój ruch dopiero gry nie ma juz co bić.\n");
        this.append("Zwyczajny pionek, który dojdzie do końcowej linii zostaje zamieniony w Damkę i kończy swój ruch (nawet jeśli jest w trakcie bicia).\n");
        this.append("Celem gry jest zbicie wszystkich pionków przeciwnika lub uniemożliwienie mu ruchu.\n");
        this.append("\nPrzed grą na 1 gracza, można wybrać poziom trudności oraz stronę.\n");
        this.append("Na wyższych poziomach trudności mogą być zauważalne przerwy podczas ruchu komputera.\n");
        this.append("\nPowodzenia !");
        this.addCommand(new Command("Powrót", Command.EXIT, 1));
    }

    /**
     * Only one command is added, so checking its type identifies it.
     */
    public void commandAction(Command command, Displayable displayable) {
        if(command.getCommandType()==Command.EXIT) Quadeto.selectGlowna();
    }
}
