/*
 * Shows the new-game screen as a list of two icon entries, one player and two players, cut from
 * the same sprite sheet as the main menu; OK starts the chosen mode and the back command returns
 * to the main screen.
 */
package quadeto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class NowaGra extends List implements CommandListener {

  private Quadeto model;
  private Command ok=new Command("OK",Command.OK,1);
  private Command back=new Command("Powrót",Command.EXIT,1);
  private Image ikonki;               //grafika przycisków paska menu
  private Image nowa1_i;
  private Image nowa2_i;

  public NowaGra() {
    super("Quadeto-Nowa Gra",List.IMPLICIT);

    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    ikonki=Image.createImage("/quadeto/ikonki.png");
    Image i=Image.createImage(10,10);
    Graphics g=i.getGraphics();
    // Offsets -50 and -60 pick sheet columns 50 to 59 and 60 to 69 for the two icons.
    g.drawImage(ikonki,-50,0,Graphics.TOP|Graphics.LEFT);
    nowa1_i=Image.createImage(i);
    g.drawImage(ikonki,-60,0,Graphics.TOP|Graphics.LEFT);
    nowa2_i=Image.createImage(i);
    this.append(" 1 gracz",nowa1_i);
    this.append(" 2 graczy",nowa2_i);
    this.setCommandListener(this);
    // Unlike the main menu, this list adds an explicit OK command, and commandAction reacts only
    // to that and to back.
    this.addCommand(ok);
    this.addCommand(back);
  }

  public void commandAction(Command command, Displayable displayable) {
     // Index 0 is the first appended entry, one player, and index 1 is two players.
     if (command==ok) {
          int co=getSelectedIndex();
          if (co==0) Quadeto.nowaGra1Pl();
          if (co==1) Quadeto.nowaGra2Pl();
    }
    // Back returns to the main screen without reading the selection.
    if (command==back) {
        Quadeto.selectGlowna();
    }
  }
  
  public void ustaw(Quadeto w) {
    model=w;
  }
}
