/*
 * Runs a draughts game on a MIDP full-screen canvas: keypad presses move a cursor over an 8×8
 * board and select pieces, and each move is checked and applied here before the turn passes to the
 * other side. The board is held twice over: pola holds 64 squares indexed column + 8 × row, and
 * pionki holds 24 piece slots, with Pole.stoi and Pionek.pole kept pointing at each other. In
 * one-player games zmienTure hands the turn to ruchAI, which encodes the board as bytes for
 * Komputer, replays the returned path with captures, then calls zmienTure again. dane and
 * wczytajDane turn the whole state into a byte record and back, and paint draws everything from
 * the same fields.
 */
package quadeto;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plansza do gry w quadeto, sterowana za pomocą przycisków
 */
public class Plansza extends FullCanvas 
{

    	/**
    	 * Values of Pionek.typ: a man is false and a king is true; the save record marks a king by
    	 * adding 64 to its square number.
    	 */
    	public static final boolean TYP_ZWYKLY=false;
    	public static final boolean TYP_DAMKA=true;

	
	/**
	 * Cursor move codes that keyPressed maps from the keypad layout (1, 2, 3 above the 5 key, 4
	 * and 6 beside it, 7, 8, 9 below); przesunRamke carries out each diagonal code as two straight
	 * steps.
	 */
	private static final int LEFT   = 1;
	private static final int LEFTUP   = 2;
	private static final int RIGHT  = 3;
	private static final int RIGHTUP = 4;	
	private static final int UP     = 5;
	private static final int LEFTDOWN = 6;
	private static final int DOWN   = 7;	
	private static final int RIGHTDOWN = 8;
	/**
	 * SELECT is not a move: keyPressed routes it to zaznacz instead of przesunRamke.
	 */
	private static final int SELECT = 16;
        
        public static final int ROZMIAR = 8;
	/**
	 * Pieces per side, and also the offset of the first black slot in pionki, so slots 0..11 are
	 * white and 12..23 black; sprawdzBicia and sprawdzRuchy pick a side by adding 0 or 12.
	 */
	public static final byte ILOSC_NA_STRONE = 12;

	/**
	 * Side of one square in pixels. It is static, so it is shared by every board, and the
	 * constructor sets it from the screen size.
	 */
	public static int BOK;
	

//zwracane wartosci sprawdzania droog		
	private static final byte MOVE_CORRECT = 1;
	/**
	 * Results of wykonajRuch. MOVE_INCORRECT and MOVE_ARE_CAPTURES are also stored in zlyRuch,
	 * where paint shows "Zły ruch" for the first and "Są bicia" for any other non-zero value.
	 */
	private static final byte MOVE_INCORRECT = 2;
	private static final byte MOVE_AGAIN = 3;
	private static final byte MOVE_ARE_CAPTURES = 4;
	
	public static final int WHITE = 0xffffff;   //bialy
	public static final int BLACK = 0x000000;   //czarny
	/**
	 * Offset in the save record where the 24 piece slots start; 15 bytes of game state come before
	 * them.
	 */
	public static final int ILOSC_DANYCH = 15;

	private Quadeto model;
	Display disp;
	private Komputer AI;
	private Image menu_image;

	/**
	 * 0 means no message; while it is non-zero, the next key press only clears it.
	 */
	private byte zlyRuch; //jesli proba niedozwolonego ruchu, to pokaz komunikat zlyRuch;

	private int h;      //wysokosc ekranu
	private int w;      //szerokosc
	private int si;  //poczatek rysowanej szachownicy, aby wyrownac do srodka
	private int sj;

    	/**
    	 * The index of a square is column + 8 × row, so row = nr / 8 and column = nr % 8; a
    	 * diagonal step changes the index by 7 or 9 and a jump by 14 or 18.
    	 */
    	private Pole pola[];      //szachownica, 64 pola
    	/**
    	 * A slot keeps its piece until that piece is captured, and then becomes null; the capture
    	 * code finds a captured piece's slot by scanning for the same reference.
    	 */
    	private Pionek pionki[];      //24 pionki, 0-11 biale, 12-23 czarne
    
/**
 * One square of the board; kolor false marks the dark squares, and only those ever hold pieces.
 */
public class Pole
{
    /**
     * Top-left pixel of the square, precomputed by ustawPole from BOK and the centring offsets.
     */
    public int sY;   //wspolrzedne na ekranie
    public int sX;
    public boolean kolor; //bialy-true, czarny-false
    public Pionek stoi;   //null-wolne, != null, pola zajete
    /**
     * The square's own index in pola, so a piece can find its neighbours from pionek.pole.nr.
     */
    public byte nr;
}
public class Pionek
{
    public boolean kolor; //bialy-true, czarny-false
    /**
     * Kept in step with Pole.stoi; any move must update both, as przestawPionek does.
     */
    public Pole pole;     //pole na ktorym stoi
    public boolean typ=TYP_ZWYKLY; //zwykly-false, damka-true
    
    public Pionek(boolean kol)
    {
        kolor=kol;
     
    }
}
    /**
     * ramka is the cursor square, 0..63, moved by przesunRamke; wykonajRuch and przestawPionek
     * always take ramka as the move target.
     */
    private byte ramka; //warunki rozgrywki
    /**
     * Cursor of the side not on move. zmienTure swaps it with ramka, so each side finds its cursor
     * where it left it; white starts at 0 and black at 56.
     */
    private byte ramka_old;
    /**
     * Index of the selected square, or -1 when nothing is selected; during a capture chain it
     * follows the capturing piece.
     */
    private byte zaznaczone;
    private byte ileCzarnych=0;
    private byte ileBialych=0;
    private boolean tura;  //bialy zaczyna - true
    /**
     * True while a capture chain is under way; wykonajRuch then refuses plain steps, and zaznacz
     * keeps the selection after a failed try.
     */
    private boolean moveagain;
    private boolean koniecGry;
    /**
     * Set by sprawdzRuchy when the side on move has any capture; plain steps are then refused with
     * MOVE_ARE_CAPTURES.
     */
    private boolean saBicia;
    private boolean na2graczy;
    private boolean turaAI;  //czy teraz ruch komputera
    /**
     * Search level passed to Komputer.ruch; reset1Pl or the save record sets it.
     */
    private byte poziom;

    /**
     * While true, paint shows the start banner, and the first key press only dismisses it.
     */
    private boolean rozpocznij=false;

    // --- --- ---
    /**
     * Konstruktor planszy
     */
    public Plansza(Quadeto m)
    {
        AI=new Komputer();
	model = m;
        disp = Display.getDisplay(model);
        h=getHeight();
        w=getWidth();
	// The board fills the shorter screen side: on a 128 × 160 screen BOK is 16, si is 0 and sj is
	// (160 − 128) / 2 = 16, which centres the board vertically.
	BOK = w < h ? w/8 : h/8;
	if (BOK<7) BOK=7;    //maly ekran lub np komorka z terminala graficznego
	si=(w-BOK*8)/2;
	sj=(h-BOK*8)/2;
        // utworzenie obiektu Image - obrazka
        try{
            menu_image = Image.createImage("/quadeto/menu.png");
        }catch(Exception e){}
        // reset2Pl builds pola and pionki, which paint, dane and every move method index, so it
        // must run before anything else.
        reset2Pl();
    }
   
public int poziom()
{
 return poziom;
}

/**
 * Places square (x, y) at index x + 8y and stores its screen position; reset2Pl alternates the
 * colour so that a square is light exactly when x + y is even.
 */
public void ustawPole(byte x, byte y, Pole pl, boolean kolor)
{
 pola[x+8*y]=pl;
 pl.kolor=kolor;
 pl.nr=(byte) (x+8*y);
 pl.sX=x*BOK+si;
 pl.sY=y*BOK+sj;
}
/**
 * Links piece and square both ways. It does not clear the square the piece stood on before, so it
 * only suits fresh placement, as in reset2Pl and wczytajDane.
 */
public void ustawPionek(int gdzie, Pionek p)
{
    p.pole=pola[gdzie];
    p.pole.stoi=p;
}
/**
 * i is the column and j the row, in the same order as ustawPole.
 */
public Pole pole(byte i, byte j)
{
    return pola[i+j*8];
}    

/**
 * Builds a fresh two-player position: white fills the dark squares of rows 0 to 2, black those of
 * rows 5 to 7, and white moves first.
 */
public void reset2Pl()
{   boolean k=true;
 pola=new Pole[64];     
 pionki=new Pionek[24];     
 byte i;
 for (i=0; i<8; i++)
 {
     for (byte j=0; j<8; j++)
     {
         ustawPole(i,j,new Pole(), k);
         k=!k;
     }
  k=!k;     
 }
 for (i=0; i<ILOSC_NA_STRONE; i++) 
 {
     Pionek p=new Pionek(true);
     pionki[i]=p;
     // Dark squares in rows 0 and 2 have odd indices and those in row 1 even ones: i = 0 gives 1,
     // i = 4 gives 8, i = 8 gives 17 and i = 11 gives 23.
     byte j= (i<4 | i>=8)? (byte) (2*i+1) : (byte) (2*i);
     ustawPionek(j,p);
 }
 for (i=0; i<ILOSC_NA_STRONE; i++) 
 {
     Pionek p=new Pionek(false);
     pionki[i+ILOSC_NA_STRONE]=p;
     // Rows 5 and 7 start dark on even indices and row 6 on odd ones: i = 0 gives 40, i = 4 gives
     // 49, i = 8 gives 56 and i = 11 gives 62.
     byte j= (i<4 | i>=8)? (byte) (40+2*i) : (byte) (40+2*i+1);
     ustawPionek(j,p);
 }        
    ramka = 0;
    // Black's cursor waits at 56, the bottom-left square, until zmienTure swaps it in.
    ramka_old= 56;
    zaznaczone = -1;
     moveagain = false;
     koniecGry = false;
     saBicia = false;
     zlyRuch = 0; 
     
    ileCzarnych=ILOSC_NA_STRONE;
    ileBialych=ILOSC_NA_STRONE;
    tura=true;      //bialy zaczyna = true
    na2graczy=true;
    turaAI=false;
    rozpocznij=false;
}

/**
 * Starts a game against the computer. With strona 0 the human moves first as white; any other
 * value makes the computer white and sets turaAI, so keyPressed makes the computer's opening move
 * when it dismisses the start banner.
 */
public void reset1Pl(byte poz, int strona)
{   

    // reset2Pl clears rozpocznij and sets na2graczy, so the flags below must be set after it.
    reset2Pl();
        na2graczy=false;
        turaAI=false;
        poziom=poz;        
        if(strona==0)
            AI.strona(false);
        else
            {
                AI.strona(true);
                turaAI=true;
            }
        rozpocznij=true;

}
/**
 * Repaints at once, then asks the computer for a move through ruchAI without checking turaAI
 * first.
 */
public void start()
{
    
    repaint();
    serviceRepaints();
    ruchAI();

}

    /**
     * Ends the current side's turn: swaps the two cursors, drops the selection, crowns the mover's
     * men on the far row, flips tura, then re-checks the new side's options.
     */
    private void zmienTure()
    {
        byte r = ramka_old;
        ramka_old = ramka;
        ramka = r;
        zaznaczone = -1;
        // Crowning runs before tura flips, because awansujDamki reads tura to choose both the row
        // and the colour to crown.
        awansujDamki();
        repaint();
        serviceRepaints();
        if (tura == true)
        {
            tura = false;
            // In one-player games, if the human just moved, turaAI is set and ruchAI plays the
            // whole computer move inside this call. ruchAI ends by calling zmienTure again, where
            // turaAI is true and is only cleared, so by the time this outer call resumes, tura
            // already belongs to the human again.
            if (turaAI==true)
                turaAI=false;
            else
                if (na2graczy==false)
                {
                    turaAI=true;
                    ruchAI();
                }
        }
        else
        {
            tura=true;
            if (turaAI==true)
                turaAI=false;
            else
                if (na2graczy==false)
                {
                    turaAI=true;
                    ruchAI();
                }

        }
        repaint();
        serviceRepaints();
        // saBicia is cleared first because sprawdzRuchy only ever sets it; sprawdzRuchy also sets
        // koniecGry when the side now on move has no move at all.
        saBicia=false;
        sprawdzRuchy();
        moveagain = false;
    }


    /**
     * Computer's turn: re-checks whether the side on move is stuck, encodes the board, gets a path
     * from Komputer.ruch and replays it step by step with repaints, removing any jumped piece,
     * then passes the turn on through zmienTure.
     */
    private void ruchAI()
    {
        //przekaz Plansze do AI ale najpierw zamien pole[] na plansze
        byte[] plansza=new byte[64];
        sprawdzRuchy();
        repaint();
        serviceRepaints();
        if (koniecGry==false)
        {

        int i;
        // Encoding: 0 for empty, 1 for a white man, 2 for a white king, 3 for a black man, 4 for a
        // black king.
        for(i=0; i<64; i++)
        {   plansza[i]=0;
            Pionek p;
            if (pola[i].stoi != null)
            {
                 p=pola[i].stoi;
                if (p.kolor==true && p.typ==false)
                {
                    plansza[i]=1;
                }
                if (p.kolor==true && p.typ==true)
                {
                    plansza[i]=2;
                }
                if (p.kolor==false && p.typ==false)
                {
                    plansza[i]=3;
                }
                if (p.kolor==false && p.typ==true)
                {
                    plansza[i]=4;
                }
            }

        }
        
        // The loop reads path squares retval[1] to retval[retval[0]], taking each pair (retval[j],
        // retval[j+1]) as one step, so a single step from 17 to 26 must come back as {2, 17, 26}.
        byte[] retval=AI.ruch(plansza, poziom);
        System.out.print("!!! Wykonuje ruch: "+String.valueOf(retval[1]));
        int j;
  for(j=1; j<retval[0]; j++)
  {
        // The first frame marks the start square; the second moves the cursor to the landing
        // square before the piece itself moves.
        ramka = retval[j];
        zaznaczone=retval[j];
        repaint();
        serviceRepaints();
        Quadeto.zaczekaj(400);
        Runtime.getRuntime().gc();
        ramka=retval[j+1];
        zaznaczone=retval[j];
        repaint();
        serviceRepaints();
        Quadeto.zaczekaj(500);
        System.out.print("->"+String.valueOf(ramka));
        //i tu jest bicie
        int pom=retval[j]-retval[j+1];
        if (pom==9 | pom==7 | pom==-9 |pom==-7)
        {
        }
        else
        {
            Pionek zbity=pola[zaznaczone+(ramka-zaznaczone)/2].stoi;
          if (zbity.kolor ==true)
                ileBialych--;
            else
                ileCzarnych--;

            // The scan has no upper bound, so it relies on the piece on the middle square being
            // present in pionki.
            for (i=0; zbity != pionki[i]; i++)
            {}
            pionki[i]=null;
            pola[zaznaczone+(ramka-zaznaczone)/2].stoi=null;
        }
   // przestawPionek moves the piece to ramka, which now holds retval[j+1], so both zaznaczone and
   // ramka must be set before this call.
   przestawPionek(pola[zaznaczone].stoi);
   
            repaint();
        serviceRepaints();
        Quadeto.zaczekaj(500);
 
   }
        System.out.println();
        // Only koniecGry depends on this test; the selection is cleared and zmienTure runs after
        // every computer move.
        if (retval[0]<1)
            koniecGry=true;        
            zaznaczone=-1;
            zmienTure();
        }

    }

    /**
     * Crowns the men of the side on move that stand on its far row (row 7 for white, row 0 for
     * black) and returns how many it crowned.
     */
    private int awansujDamki()
    {
        int ile=0;
        byte i;
        if (tura==true) i=7;
        else i=0;
        for (int j=0; j<8; j++)
        {
            Pionek p=pola[i*8+j].stoi;
            if (p!=null)
                if (p.kolor==tura)
                    if (p.typ==false)
                    {
                        p.typ=true;
                        ile++;
                    }
        }
        return ile;
    }
    /**
     * Moves the cursor one square, clamped to the board; UP lowers the row, which paint draws
     * higher on screen. Diagonals are two straight steps, so at an edge only the possible half
     * happens: from 8, LEFTUP cannot go left and ends on 0.
     */
    private void przesunRamke(int move)
    {
        switch (move)
        {
            case UP:
                if (ramka  >= 8 )
                    ramka -=8;
                break;
            case DOWN:
                if (ramka < 56 )
                    ramka += 8;
                break;
            case RIGHT:
                if (ramka %8 < 7 )
                    ramka++;
                break;
            case LEFT:
                if (ramka %8 > 0 )
                    ramka--;
                break;
                
            case LEFTUP:
                przesunRamke(LEFT); przesunRamke(UP);
                break;
            case LEFTDOWN:
                przesunRamke(LEFT); przesunRamke(DOWN);
                break;                
            case RIGHTUP:
                przesunRamke(RIGHT); przesunRamke(UP);
                break;                
            case RIGHTDOWN:
                przesunRamke(RIGHT); przesunRamke(DOWN);
                break;                
        }
        repaint();
    }

/**
 * Reports whether the piece on gdzie can jump in any of the four diagonal directions, for men and
 * kings alike. The next square must hold an opponent of the side on move, and the one beyond must
 * be empty and dark. The dokad argument is overwritten before use.
 */
private boolean sprawdzBicie(byte gdzie, byte dokad)
{
     // A step that wraps past a row edge always lands on a light square: from 8 the +7 neighbour
     // 15 is (7, 1), light and never occupied. So the occupied-middle and dark-landing tests keep
     // jumps on the board, and the limits 0 and 63 only exclude light squares.
     int pom=gdzie-9;
     dokad=(byte) (pom-9);
    if (pom >0 )
        if ( pola[pom].stoi!=null)
            if (pola[pom].stoi.kolor!=tura)
                if (dokad >0)
                    if (pola[dokad].stoi==null)
                        if (pola[dokad].kolor==false)
                            return true;
     pom=gdzie-7;
     dokad=(byte) (pom-7);
    if (pom >0 )
        if ( pola[pom].stoi!=null)
            if (pola[pom].stoi.kolor!=tura)
                if (dokad >0)
                    if (pola[dokad].stoi==null)
                        if (pola[dokad].kolor==false)
                            return true;
     pom=gdzie+7;
     dokad=(byte) (pom+7);
    if (pom <64 )
        if ( pola[pom].stoi!=null)
            if (pola[pom].stoi.kolor!=tura)
                if (dokad <63)
                    if (pola[dokad].stoi==null)
                        if (pola[dokad].kolor==false)
                            return true;
     pom=gdzie+9;
     dokad=(byte) (pom+9);
    if (pom <64 )
        if ( pola[pom].stoi!=null)
            if (pola[pom].stoi.kolor!=tura)
                if (dokad <63)
                    if (pola[dokad].stoi==null)
                        if (pola[dokad].kolor==false)
                            return true;
    return false;
}

/**
 * With pos != -1 only that square is checked; with -1 every remaining piece of the side on move is
 * checked, stopping at the first capture found.
 */
private boolean sprawdzBicia(byte pos)
{
    int dod=0;
    byte dokad=0;
    if (pos!=-1)
        return sprawdzBicie(pos, dokad);
    if (tura==false) dod=ILOSC_NA_STRONE;
    for (int i=0; i<ILOSC_NA_STRONE; i++)
    {
        if (pionki[i+dod]!=null)
        {
            Pole pl=pionki[i+dod].pole;
            if (sprawdzBicie(pl.nr,dokad)) return true;
        }
    }
    return false;
}

    /**
     * Decides what the side on move may do. Any capture sets saBicia; otherwise the method returns
     * as soon as one piece has an empty dark neighbour in a legal direction. If none exists, the
     * game ends and the mover's count is set to 0, so paint names the other side as winner.
     */
    private void sprawdzRuchy()
    {
        int dod=0;
        Pole pl1=null,pl2=null,pl3=null,pl4=null;
        if (sprawdzBicia( (byte) -1)==true)
        {
            saBicia=true;
            return;
        }
        if (tura==false) dod=ILOSC_NA_STRONE;
        for (int i=0; i<ILOSC_NA_STRONE; i++)
        {
            Pionek p=pionki[i+dod];
            if (p!=null)
            {
                // pl1 starts as the piece's own square, which is occupied, so the test below fails
                // when the forward neighbour is off the board.
                pl1=p.pole;
                if (p.typ==false)
                {
                     // Men step forward only: white towards higher indices (+7, +9), black towards
                     // lower ones (−7, −9). Neighbours across a row edge are light and fail the
                     // dark test.
                     if (tura==true)
                     {
                         if(p.pole.nr+7<64)
                            pl1=pola[p.pole.nr+7];
                         if(p.pole.nr+9<64)
                            pl2=pola[p.pole.nr+9];
                        if (pl1!=null)
                            if (pl1.stoi ==null)
                                if (pl1.kolor==false)
                                    return;
                        if (pl2!=null)
                            if (pl2.stoi ==null)
                                if (pl2.kolor==false)
                                    return;
                     }
                     if (tura==false)
                     {
                         if(p.pole.nr-7>=0)
                            pl1=pola[p.pole.nr-7];
                         if(p.pole.nr-9>=0)
                            pl2=pola[p.pole.nr-9];
                        if (pl1!=null)
                            if (pl1.stoi ==null)
                                if (pl1.kolor==false)
                                    return;
                        if (pl2!=null)
                            if (pl2.stoi ==null)
                                if (pl2.kolor==false)
                                    return;
                     }
                }
                else
                {
                     // Kings look in all four directions; the limits 63 and 0 only skip light
                     // squares.
                     int sasiad;
                     sasiad=p.pole.nr+7;
                     if (sasiad<63)
                         pl1=pola[sasiad];
                     else pl1=null;
                     sasiad=p.pole.nr+9;
                     if (sasiad<63)
                         pl2=pola[sasiad];
                     else pl2=null;
                     sasiad=p.pole.nr-7;
                     if (sasiad >0)
                         pl3=pola[sasiad];
                     else pl3=null;
                     sasiad=p.pole.nr-9;
                     if (sasiad >0)
                         pl4=pola[sasiad];
                     else pl4=null;
                        if (pl1!=null)
                            if (pl1.stoi ==null)
                                if (pl1.kolor==false)
                                    return;
                        if (pl2!=null)
                            if (pl2.stoi ==null)
                                if (pl2.kolor==false)
                                    return;
                        if (pl3!=null)
                            if (pl3.stoi ==null)
                                if (pl3.kolor==false)
                                    return;
                        if (pl4!=null)
                            if (pl4.stoi ==null)
                                if (pl4.kolor==false)
                                    return;
                }
            }
        }
            koniecGry=true;
            if (tura==true)
                ileBialych=0;
            else
                ileCzarnych=0;       
            return;    

    }
      /**
       * Moves p to the cursor square ramka, clearing its old square first so that Pole.stoi and
       * Pionek.pole stay in step.
       */
      private void  przestawPionek(Pionek p)
      {
                p.pole.stoi=null;
                p.pole=pola[ramka];
                p.pole.stoi=p;
                              
      }      
      
      /**
       * Tries to move the selected piece (zaznaczone) to the cursor (ramka) and returns a MOVE_*
       * code. zaznacz has already checked that ramka is dark, which also rules out steps and jumps
       * that would wrap across a row edge.
       */
      private byte wykonajRuch()
      { 
         if (pola[ramka].stoi!=null)
            return MOVE_INCORRECT;
         Pionek p=pola[zaznaczone].stoi;
        if ( 
                (ramka == zaznaczone+7) | (ramka == zaznaczone+9) | 
                (ramka == zaznaczone-7) | (ramka == zaznaczone-9) )
                 
            {       // normalny ruch
            // Captures are compulsory: a plain step is refused during a chain or while any capture
            // exists.
            if (moveagain==true)
                return MOVE_ARE_CAPTURES;
            if (saBicia==true)
                return MOVE_ARE_CAPTURES;
            // A man must go forward, so white may go from 17 to 24 or 26 but never to 8 or 10;
            // kings may step either way.
            if (p.typ==false)
                if (((tura==true) & (zaznaczone<ramka)) | ((tura==false) & (zaznaczone>ramka)))   
                    {
                    przestawPionek(p);
                    return MOVE_CORRECT;
                    }
                else
                    return MOVE_INCORRECT;
            else
            {
                przestawPionek(p);
                return MOVE_CORRECT;
            }
            }
        if (
               ( (ramka == zaznaczone+14) | (ramka == zaznaczone+18) | 
                 (ramka == zaznaczone-14) | (ramka == zaznaczone-18) )
            )
            {   
            // The jumped square is midway, so 26 → 12 checks 26 + (−14) / 2 = 19; it must hold a
            // piece of the other colour.
            if (pola[zaznaczone+(ramka-zaznaczone)/2].stoi==null)
                return MOVE_INCORRECT;     //bicie = zaznaczone - 14,18,-9o
            if   (pola[zaznaczone+(ramka-zaznaczone)/2].stoi.kolor == tura)
                return MOVE_INCORRECT; //bicie tego samego koloru to niezgodny ruch
            
            Pionek zbity=pola[zaznaczone+(ramka-zaznaczone)/2].stoi;
            // These counters are what zaznacz tests to end the game when a side loses its last
            // piece.
            if(zbity.kolor==true)
                ileBialych--;
            else
                ileCzarnych--;
            int i;
            for (i=0; zbity != pionki[i]; i++)
            {}
            pionki[i]=null;
            pola[zaznaczone+(ramka-zaznaczone)/2].stoi=null;
            // After the move the chain continues only if another jump is open from ramka. A man
            // landing on its promotion row ends the turn at once, because the test below needs
            // ramka / 8 == 7 for a white man and ramka / 8 == 0 for a black one; zmienTure then
            // crowns it.
            przestawPionek(p);  
        // kolejne bicie tym samym pionkiem, jesli jest mozliwe
        if ((p.typ==false && (ramka/8== 0 || p.kolor) && (ramka/8==7 || !p.kolor)) || !sprawdzBicia( ramka ))
                return MOVE_CORRECT;
            return MOVE_AGAIN;
              }
    return MOVE_INCORRECT;       
      }    

        /**
         * Handles the select key on square gdzie, which is always ramka. With nothing selected it
         * selects only a piece of the side on move; with a selection it tries the move and acts on
         * the result.
         */
        private void zaznacz(byte gdzie)
	{
		byte retval=0;
                if (zaznaczone > -1)        //ustaw piona
                {
                    if (pola[gdzie].kolor==false)    //to oszczedza czasu, nie szuka calego pionka, jesli wychodzi poza pole
                        retval=wykonajRuch();
                    else
                        zlyRuch=MOVE_INCORRECT;
                    
                    // A light target leaves retval at 0.
                    if (retval==MOVE_CORRECT)
                        zmienTure();

                    if (retval==MOVE_AGAIN)
                    { 
                        // The selection moves with the capturing piece and stays locked to it
                        // until the chain ends.
                        zaznaczone=ramka;
                        moveagain=true;
                    }
                    else
                    {
                        // After MOVE_CORRECT, zmienTure has already cleared moveagain, so the
                        // selection is dropped; during a chain, a failed try keeps it.
                        if (moveagain==false)
                            zaznaczone=-1;
                        if (retval==MOVE_INCORRECT | retval==MOVE_ARE_CAPTURES)
                            zlyRuch=retval;
                    }
                }
                else
                { //zaznacz tylko wlasny pionek, frajer
                    if (pola[gdzie].stoi!=null)
                        if (pola[gdzie].stoi.kolor==tura)
                            zaznaczone=gdzie;
                }
                    repaint();
            // The game ends when either piece counter reaches zero; the capture code and
            // sprawdzRuchy update these counters.
            if (ileBialych<=0 || ileCzarnych<=0) koniecGry=true;

	}

	/**
	 * Przycisk powtarzany, do poruszania ramka
	 */
	protected void keyRepeated (int keyCode) 
	{
                // Keys are ignored while the computer is on move, unless the game is over. Held
                // digit and soft keys are passed to keyPressed again, so the cursor keeps moving
                // while a key is held.
                if (turaAI==true & koniecGry==false) return;
		switch (keyCode) 
		{
                    case '1':
                        keyPressed(keyCode);
                        break;
                    case '2':
                        keyPressed(keyCode);
                        break;
                    case '3':
                        keyPressed(keyCode);
                        break;
                    case '4':
                        keyPressed(keyCode);
                        break;
                    case '5':
                        keyPressed(keyCode);
                        break;
                    case '6':
                        keyPressed(keyCode);
                        break;
                    case '7':
                        keyPressed(keyCode);
                        break;
                    case '8':
                        keyPressed(keyCode);
                        break;
                    case '9':
                        keyPressed(keyCode);
                        break;
                    case -7: keyPressed(keyCode); break;
                    case -6: keyPressed(keyCode); break;
                    
		}
	}

	/**
	 * Wybrane przycisk, do poruszania bloczkiem
	 */
	protected void keyPressed(int keyCode) 
        {
            int move=0;

            // The first key after reset1Pl only removes the start banner; if the computer plays
            // white, its opening move is made here.
            if (rozpocznij==true)
            {
                rozpocznij=false;
                repaint();
                serviceRepaints();
                if (turaAI==true)
                    ruchAI();
            return;
            }
            if (turaAI==true & koniecGry==false) return;
            // Any key pressed while an error message is shown only dismisses it, so the key is not
            // also acted on.
            if (zlyRuch!=0)
            {
                zlyRuch=0;
                repaint();
                return;
            
            }
                    synchronized (pionki)
                    {
                switch (keyCode) 
                {
                    case '1':
                        move=LEFTUP;
                        break;
                    case '2':
                        move=UP;
                        break;
                       case '3':
                        move=RIGHTUP;
                        break;
                    case '4':
                        move=LEFT;
                        break;
                    case '5':
                        move=SELECT;
                        break;
                    case '6':
                        move=RIGHT;
                        break;
                    case '7':
                        move=LEFTDOWN;
                        break;
                    case '8':
                        move=DOWN;
                        break;
                    case '9':
                        move=RIGHTDOWN;
                        break;
                    // Both soft-key codes call Quadeto.makeSave and then Quadeto.selectGlowna;
                    // move stays 0, which no case of przesunRamke matches.
                    case -6:
                        Quadeto.makeSave();
                        Quadeto.selectGlowna();
                        break;
                    case -7:
                        Quadeto.makeSave();
                        Quadeto.selectGlowna();
                        break;
                    // Other keys return before any repaint.
                    default:
                        return;
                }
                    

                // Once the game is over, only the soft keys still do anything.
                if (koniecGry==false)
                {
                    if (move==SELECT)
                        zaznacz(ramka);
                    else
                        przesunRamke(move);
                   
                }
                }
            
        }
                
		/**
		 * Replaces the Quadeto reference; disp keeps the Display obtained in the constructor.
		 */
		public void ustaw(Quadeto w) 
		{
			model = w;
		}

	/**
         * Funkcja wczytująca stan plansyz z tablicy
         * @param dane
         */
		public void wczytajDane(byte[] dane) 
            {
                 // dane[0] is not checked here, and the counters and cursors are taken as stored
                 // rather than recounted from the pieces.
                 if (dane[1]==1)
                    tura=true;
                 else
                    tura=false;
                
                 ramka=dane[2];
                 zaznaczone=dane[3];
                 
                 if(dane[4]==1)
                    moveagain=true;
                 else
                    moveagain=false;
                 if(dane[5]==1)
                    koniecGry=true;
                 else
                    koniecGry=false;
                 if(dane[6]==1)
                    saBicia=true;
                 else
                    saBicia=false;
                 
                 zlyRuch=dane[7];
                 
                 ileCzarnych=dane[8];
                 ileBialych=dane[9];
                 ramka_old=dane[10];
                 if(dane[11]==1)
                    na2graczy=true;
                 else
                    na2graczy=false;
                 if(dane[12]==1)
                    turaAI=true;
                 else
                    turaAI=false;
                 poziom=dane[13];
                 if(dane[14]==1)
                    rozpocznij=true;
                 else
                    rozpocznij=false;
                 // The computer is the side to move when turaAI is set, and the other side when it
                 // is not.
                 AI.strona(turaAI ? tura : !tura);

//                 pozycje pionkow zapisane jako numery pol, 0-> a8, 63->h1
               for(int i=0; i<64; ++i)
                   pola[i].stoi=null;
               
                // A new slot array replaces the old one. Slots marked -1 stay null, so every piece
                // keeps its slot index and black stays at 12..23.
                pionki=new Pionek[24];     
               
                Pionek p;
                for(int i=0; i<24; ++i)
                {
                    if(dane[i+ ILOSC_DANYCH]!=-1)
                    {
                        if(i<ILOSC_NA_STRONE)
                            p=new Pionek(true);
                        else
                            p=new Pionek(false);
                        pionki[i]=p;
                        // The low six bits give the square and bit 64 the king flag: 90 is a king
                        // on 26, and 26 is a man on 26.
                        ustawPionek(dane[i+ ILOSC_DANYCH] & 63, p);
                        p.typ=(dane[i+ ILOSC_DANYCH] & 64)!=0;
                    }
                }
                
                repaint();

            }

		/**
		 * Record layout: d[1..14] hold game state, with booleans stored as 1 for true and 2 for
		 * false. d[15..38] hold the square numbers of pionki slots 0..23, with 64 added for a king,
		 * or -1 for a captured piece. wczytajDane reads the same offsets and treats anything but 1
		 * as false.
		 */
		public byte[] dane() 
            {
                // The buffer must hold at least 15 + 24 = 39 bytes; d[0] carries Quadeto.MAGIC.
                byte[] d=new byte[Quadeto.BUFFER_SIZE];

                d[0]=Quadeto.MAGIC;
                 if (tura==true)
                     d[1]=1;
                 else
                     d[1]=2;
                 
                 d[2]=ramka;
                 d[3]=zaznaczone;
                 
                 if (moveagain==true)
                     d[4]=1;
                 else
                     d[4]=2;
                 if (koniecGry==true)
                     d[5]=1;
                 else
                     d[5]=2;
                 if (saBicia==true)
                     d[6]=1;
                 else
                     d[6]=2;
                 
                 d[7]=zlyRuch;            
                 d[8]=ileCzarnych;
                 d[9]=ileBialych;
                 d[10]=ramka_old;
                 if (na2graczy==true)
                     d[11]=1;
                 else
                     d[11]=2;
                 if (turaAI==true)
                     d[12]=1;
                 else
                     d[12]=2;
                
                 d[13]=poziom;
                 if (rozpocznij==true)
                     d[14]=1;
                 else
                     d[14]=2;
                
                Pionek p;
                for(int i=0; i<24; ++i)
                {
                    // The largest value, a king on 63, is 127, which still fits in a signed byte
                    // and cannot be confused with -1.
                    p=pionki[i];
                    if(p!=null)
                        d[i+ ILOSC_DANYCH]=(byte) (p.typ ? p.pole.nr+64 : p.pole.nr);
                    else
                        d[i+ ILOSC_DANYCH]=-1; //zbity pionek
                }


                return d;
            }

     /**
      * Draws the whole screen from the game fields in layers: grey background, squares, board
      * frame, menu image, side markers and turn arrow, pieces, then either the start banner,
      * selection, cursor and message, or the game-over box.
      */
     public void paint(Graphics g) 
     {
         boolean k=true;
         g.setColor(0xaaaaaa);
         g.fillRect(0, 0, w, h);
         
         for (int i=0; i<8; i++)
         {
             for (int j=0; j<8; j++)
             {
                 if (pole ((byte)i, (byte)j).kolor == true)
                     g.setColor(WHITE);
                 else
                     g.setColor(BLACK);
                 g.fillRect( i*BOK+si, j*BOK+sj, BOK, BOK );
             }
         }
        g.setColor(BLACK);

         g.drawRect(si, sj, BOK*8, BOK*8);

        g.drawImage(menu_image,w,h, Graphics.BOTTOM | Graphics.RIGHT);
        
        // Two markers sit in the top corners, an outline circle on the left and a filled one on
        // the right; the arrow below is drawn at x 7 when white is on move and at w − 8 for black.
        g.drawArc(3,4, BOK, BOK, 0, 360);
        
        g.drawArc(w-4-BOK, 4, BOK, BOK, 0, 360);
        g.fillArc(w-4-BOK, 4, BOK+1, BOK+1, 0, 360);

        if(tura==true)
            k=true; //bialy
        else
            k=false;
        int i;
        if (k==true)
            i=7;       //strzalka
        else
            i=w-8;
        // A vertical stroke from y 15 to 25 with its head at the top.
        g.drawLine(i, 15, i, 25);
        g.drawLine(i-2, 19, i, 15);
        g.drawLine(i+2, 19, i, 15);
        
        
        for(i=0;i<24; i++)
        {
                if (pionki[i]!= null)
                {
                    if (pionki[i].kolor==true)
                        g.setColor(WHITE);
                    else
                        g.setColor(BLACK);
                   g.fillArc(pionki[i].pole.sX+1, pionki[i].pole.sY+1, BOK-2, BOK-2, 0, 360);

                           // Black pieces get a white rim so they stay visible on the black dark
                           // squares.
                           if (pionki[i].kolor==false)
                           {
                               g.setColor(WHITE);
                               g.drawArc(pionki[i].pole.sX+1, pionki[i].pole.sY+1, BOK-2, BOK-2, 0, 360);
                           
                           }
                   // A king is marked by a horizontal bar across its middle in the opposite
                   // colour.
                   if (pionki[i].typ==true)
                   {
                       if (pionki[i].kolor==false)
                           g.setColor(WHITE);
                       else
                           g.setColor(BLACK);
                       g.drawLine(pionki[i].pole.sX+1, pionki[i].pole.sY+BOK/2, pionki[i].pole.sX+BOK-2, pionki[i].pole.sY+BOK/2);
                   
                   }
                }
        }

        if (rozpocznij==true)
        {
            g.setColor(WHITE);
            g.fillRect(0, h/3, w, h/3);
            g.setColor(BLACK);
            g.drawRect(0, h/3, w-1, h/3);
            g.drawString("Powodzenia!", w/2, h/2+4, Graphics.BASELINE | Graphics.HCENTER);
        }

        // Selection and cursor share the same two-tone frame; the cursor is drawn last, so it
        // shows on top when both are on one square.
        if (koniecGry==false)
        {
            if (zaznaczone > -1)
            {
                g.setColor(WHITE);
                g.drawRect(pola[zaznaczone].sX-1, pola[zaznaczone].sY-1, BOK+1, BOK+1);
                g.setColor(BLACK);
                g.drawRect(pola[zaznaczone].sX-2, pola[zaznaczone].sY-2, BOK+3, BOK+3);
            }
            
        g.setColor(WHITE);
        g.drawRect(pola[ramka].sX-1, pola[ramka].sY-1, BOK+1, BOK+1);
        g.setColor(BLACK);
        g.drawRect(pola[ramka].sX-2, pola[ramka].sY-2, BOK+3, BOK+3);
        if (zlyRuch!=0)
        {
            g.setColor(WHITE);
            g.fillRect(0, h/3, w, h/3);
            g.setColor(BLACK);
            g.drawRect(0, h/3, w-1, h/3);
            if (zlyRuch==MOVE_INCORRECT)
                g.drawString("Zły ruch", w/2, h/2+4, Graphics.BASELINE | Graphics.HCENTER);
            else
                g.drawString("Są bicia", w/2, h/2+4, Graphics.BASELINE | Graphics.HCENTER);

      }
      }

      else
      {

            g.setColor(WHITE);
            g.fillRect(0, h/4-2, w, h/2+4);
            g.setColor(BLACK);
            g.drawRect(0, h/4-2, w-1, h/2+4);
            g.drawString("Koniec gry", w/2, h/2-4, Graphics.BASELINE | Graphics.HCENTER);
          String s;
          // sprawdzRuchy zeroes the stuck side's count, so this names a winner when the game ends
          // by blocking as well; the test looks only at ileBialych.
          if (ileBialych==0)
              s="Wygrały czarne";
          else
              s="Wygrały białe";
            g.drawString(s, w/2, h/2+10, Graphics.BASELINE | Graphics.HCENTER);
      }

    
	}



}
