/*
 * Chooses the computer's checkers move on a 64-byte board indexed row*8+column, where 0 is an
 * empty square and the constants below mark pieces. ruch stores the level and calls compute, which
 * asks generujRuch for the best move of the side set by strona. generujRuch tries each piece in
 * four directions via wylosujRuchDla, scores the resulting boards with eval, looks ahead through
 * recursive replies as cutOff allows and extends captures into chains. The result is a path array:
 * element 0 counts the squares, and the squares follow in order, as wykonajRuchy replays them.
 */
package quadeto;

public class Komputer
{
    /**
     * B pieces move toward higher indices and C pieces toward lower ones.
     */
    private static final byte B_PION=1;
    private static final byte B_DAMKA=2;
    private static final byte C_PION=3;
    private static final byte C_DAMKA=4;

    /**
     * Weights for men, nonzero only on playable squares (row plus column odd): 4 on the edges,
     * falling to 1 near the centre.
     */
    private static final int[] tableWeight={
             0,4,0,4,0,4,0,4,
             4,0,3,0,3,0,3,0,
             0,3,0,2,0,2,0,4,
             4,0,2,0,1,0,3,0,
             0,3,0,1,0,2,0,4,
             4,0,2,0,2,0,3,0,
             0,3,0,3,0,3,0,4,
             4,0,4,0,4,0,4,0,
    };


    /**
     * Weights for kings: 2 on the first and last rows, 3 on every other playable square.
     */
    private static final int[] qTableWeight={
             0,2,0,2,0,2,0,2,
             3,0,3,0,3,0,3,0,
             0,3,0,3,0,3,0,3,
             3,0,3,0,3,0,3,0,
             0,3,0,3,0,3,0,3,
             3,0,3,0,3,0,3,0,
             0,3,0,3,0,3,0,3,
             2,0,2,0,2,0,2,0,
    };

    /**
     * True means the computer plays the B pieces; eval scores from this side, so it must be set
     * before ruch is called.
     */
    private boolean strona;
    /**
     * Level set by each ruch call: above 0 it squares the weights and adds neighbour terms in
     * eval, from 3 it adds the flanking terms, and cutOff uses it to fix the search depth.
     */
    private int poziom;

    public void strona(boolean s)
    {
        strona=s;
    }

    private byte[] kopiujPlansze(byte[] board)
    {
        byte[] retval=new byte[64];
        for(byte i=0;i<64;i++)
        {
            retval[i]=board[i];
        }
        return retval;
    }

    /**
     * Replays a path square by square; a step other than ±7 or ±9 is a jump, so the square halfway
     * is cleared. Example {3,10,28,46}: 10 to 28 clears 19, then 28 to 46 clears 37. No promotion
     * happens here.
     */
    private byte[] wykonajRuchy(byte[] board,byte[] moves)
    {
        byte[] rv=kopiujPlansze(board);
        for(int i=1;i<moves[0];i++)
        {
            rv[moves[i+1]]=rv[moves[i]];
            rv[moves[i]]=0;
            int pom=moves[i+1]-moves[i];
            if(pom!=7 && pom!=9 && pom!=-7 && pom!=-9) rv[(moves[i+1]+moves[i])/2]=0;
        }
        return rv;
    }

    private byte[] kopiujPlanszeRuch(byte[] board,byte[] ruch)
    {
        byte[] rv=kopiujPlansze(board);
        rv[ruch[0]]=0;
        // Reads the mover from the original board, so clearing the source first does not lose it.
        rv[ruch[1]]=board[ruch[0]];
        return rv;
    }

    private byte[] kopiujPlanszeBicie(byte[] board,byte[] ruch)
    {
        byte[] rv=kopiujPlanszeRuch(board,ruch);
        // The captured piece sits at the average of source and target: 10 and 28 give 19.
        rv[(ruch[0]+ruch[1])/2]=0;
        return rv;
    }

    /**
     * Returns the computer side's total minus the opponent's; each piece starts from
     * calculateValue and is then adjusted by its diagonal neighbours at higher levels.
     */
    private int eval(byte[] board)
    {
        byte myP,myQ;
        byte enP,enQ;
        if(strona) {myP=B_PION; myQ=B_DAMKA; enP=C_PION; enQ=C_DAMKA;}
        else {myP=C_PION; myQ=C_DAMKA; enP=B_PION; enQ=B_DAMKA;}
        int colorForce=0;
        int enemyForce=0;

        for(int i=0;i<64;i++)
        {
            int piece=board[i];
            if(piece!=0)
            {
                if(piece==myP || piece==myQ)
                {
                    int val=calculateValue(piece,i);

                    // Each diagonal neighbour adjusts the value in a fixed order: an opposing
                    // piece divides it by 3 and a friendly one adds 2. So 63 with an enemy at i+9
                    // and a friend at i+7 becomes 21, then 23.
                    if(poziom>0)
                    {
                        if(i<=54)
                        {
                            if(board[i+9]==enQ || board[i+9]==enP) val/=3;
                            if(board[i+9]==myQ || board[i+9]==myP) val+=2;
                        }
                        if(i<=55)
                        {
                            if(board[i+7]==enQ || board[i+7]==enP) val/=3;
                            if(board[i+7]==myQ || board[i+7]==myP) val+=2;
                        }
                        if(i>=9)
                        {
                            if(board[i-9]==enQ || board[i-9]==enP) val/=3;
                            if(board[i-9]==myQ || board[i-9]==myP) val+=2;
                        }
                        if(i>=8)
                        {
                            if(board[i-7]==enQ || board[i-7]==enP) val/=3;
                            if(board[i-7]==myQ || board[i-7]==myP) val+=2;
                        }
                    }
                    // A piece with an enemy on one side of a diagonal doubles when the square
                    // opposite is occupied and is quartered when that square is empty, since the
                    // enemy could land there.
                    if(poziom>=3)
                    {
                        if(i<=54 && i>=9)
                        {
                            if((board[i+9]==enQ || board[i+9]==enP) && board[i-9]>0) val*=2;
                            else if((board[i-9]==enQ || board[i-9]==enP) && board[i+9]>0) val*=2;
                            if((board[i+9]==enQ || board[i+9]==enP) && board[i-9]==0) val/=4;
                            else if((board[i-9]==enQ || board[i-9]==enP) && board[i+9]==0) val/=4;
                        }
                        if(i<=55 && i>=8)
                        {
                            if((board[i+7]==enQ || board[i+7]==enP) && board[i-7]>0) val*=2;
                            else if((board[i-7]==enQ || board[i-7]==enP) && board[i+7]>0) val*=2;
                            if((board[i+7]==enQ || board[i+7]==enP) && board[i-7]==0) val/=4;
                            else if((board[i-7]==enQ || board[i-7]==enP) && board[i+7]==0) val/=4;
                        }
                    }
                    colorForce+=val;
                }
                else
                {
                    // Opponent pieces get the mirrored terms: their own neighbours add 2, the
                    // computer's divide by 3, and the flanking tests look at the computer's
                    // pieces.
                    int val=calculateValue(piece,i);

                    if(poziom>0)
                    {
                        if(i<=54)
                        {
                            if(board[i+9]==enQ || board[i+9]==enP) val+=2;
                            if(board[i+9]==myQ || board[i+9]==myP) val/=3;
                        }
                        if(i<=55)
                        {
                            if(board[i+7]==enQ || board[i+7]==enP) val+=2;
                            if(board[i+7]==myQ || board[i+7]==myP) val/=3;
                        }
                        if(i>=9)
                        {
                            if(board[i-9]==enQ || board[i-9]==enP) val+=2;
                            if(board[i-9]==myQ || board[i-9]==myP) val/=3;
                        }
                        if(i>=8)
                        {
                            if(board[i-7]==enQ || board[i-7]==enP) val+=2;
                            if(board[i-7]==myQ || board[i-7]==myP) val/=3;
                        }
                    }
                    if(poziom>=3)
                    {
                        if(i<=54 && i>=9)
                        {
                            if(board[i+9]>0 && (board[i-9]==myQ || board[i-9]==myP)) val*=2;
                            else if(board[i-9]>0 && (board[i+9]==myQ || board[i+9]==myP)) val*=2;
                            if(board[i+9]==0 && (board[i-9]==myQ || board[i-9]==myP)) val/=4;
                            else if(board[i-9]==0 && (board[i+9]==myQ || board[i+9]==myP)) val/=4;
                        }
                        if(i<=55 && i>=8)
                        {
                            if(board[i+7]>0 && (board[i-7]==myQ || board[i-7]==myP)) val*=2;
                            else if(board[i-7]>0 && (board[i+7]==myQ || board[i+7]==myP)) val*=2;
                            if(board[i+7]==0 && (board[i-7]==myQ || board[i-7]==myP)) val/=4;
                            else if(board[i-7]==0 && (board[i+7]==myQ || board[i+7]==myP)) val/=4;
                        }
                    }
                    enemyForce+=val;
                }
            }
        }
        return colorForce-enemyForce;
    }

    /**
     * A king's base value is 10 and a man's is 5, or 7 one row before promotion (B on 48-55, C on
     * 8-15); this is multiplied by the table weight. Example: a B man on 49 has weight 3, giving
     * 21 at level 0 and 7*3*3=63 above.
     */
    private int calculateValue(int piece,int pos)
    {
        int value,vt;
        if(piece==C_PION)
        {
            if(pos>=8 && pos<=15) value=7;
            else value=5;
        }
        else if(piece==B_PION)
        {
            if(pos>=48 && pos<=55) value=7;
            else value=5;
        }
        else value=10;

        if(piece==B_PION || piece==C_PION)vt=tableWeight[pos];
        else vt=qTableWeight[pos];

        if(poziom>0) return value*vt*vt;
        else return value*vt;
    }


    /**
     * Returns at most one move {from,to} for the piece on i in the direction chosen by nrRuchu 0
     * to 3, or {-1,-1}; a capture in that direction is returned before any plain step.
     */
    private byte[] wylosujRuchDla(byte[] pl, byte i, boolean tstrona, byte nrRuchu)
    {
        byte[] ruch=new byte[2];
        int pos=i;
        boolean jest=false;
        byte myP,myQ,enP,enQ,w_prawo,w_lewo;
        if(tstrona)
        {
            myP=B_PION; myQ=B_DAMKA; enP=C_PION; enQ=C_DAMKA; w_prawo=9; w_lewo=7;//wyliczamy mozliwe ruchy 1 pionka
        }
        else
        {
            myP=C_PION; myQ=C_DAMKA; enP=B_PION; enQ=B_DAMKA; w_prawo=-7; w_lewo=-9;
        }
        ruch[0]=-1; ruch[1]=-1;

        // Jump to i+18 over i+9: i<=45 keeps the target on the board, and the column tests exclude
        // columns 6 and 7, where the index would wrap to the next row.
        if(nrRuchu==0)
        {
            //BICIE PRAWO DOL
            if(i<=45 && (pl[i+9]==enP || pl[i+9]==enQ) && (i+1)%8!=0 && pl[i+18]==0 && (i+2)%8!=0)
            {
                ruch[0]=i;
                ruch[1]=(byte)(i+18);
                jest=true;
            }
            if(jest) return ruch;
        }
        if(nrRuchu==1)
        {
            //BICIE LEWO DOL
            if(i<=47 && (pl[i+7]==enP || pl[i+7]==enQ) && i%8!=0 && pl[i+14]==0 && (i-1)%8!=0)
            {
                ruch[0]=i;
                ruch[1]=(byte)(i+14);
                jest=true;
            }
            if(jest) return ruch;
        }
        // Backward jumps mirror the forward ones (i-18 excludes columns 0 and 1, i-14 excludes
        // columns 6 and 7), so men capture in all four directions.
        if(nrRuchu==2)
        {
            //BICIE PRAWO GORA
            if(i>=18 && (pl[i-9]==enP || pl[i-9]==enQ) && i%8!=0 && pl[i-18]==0 && (i-1)%8!=0)
            {
                ruch[0]=i;
                ruch[1]=(byte)(i-18);
                jest=true;
            }
            if(jest) return ruch;
        }
        if(nrRuchu==3)
        {
            //BICIE LEWO GORA
            if(i>=16 && (pl[i-7]==enP || pl[i-7]==enQ) && (i+1)%8!=0 && pl[i-14]==0 && (i+2)%8!=0)
            {
                ruch[0]=i;
                ruch[1]=(byte)(i-14);
                jest=true;
            }
            if(jest) return ruch;
        }
        // A man steps only forward, using w_lewo for nrRuchu 0 and w_prawo for 1, and gets nothing
        // for 2 or 3. A step is refused going right from column 7 or left from column 0, where the
        // index would wrap.
        if(nrRuchu>=0 && nrRuchu<=3)
        {
            //zwykle ruchy
            byte pom;
            if(nrRuchu==0) pom=w_lewo;
            else pom=w_prawo;

            if(pl[i]==myP)
            {
                if(nrRuchu<2)
                {
                    if(i+pom<64 && i+pom>=0)
                    {
                        if(pl[i+pom]==0)
                        {
                            if(!(pom==w_prawo && (i+1)%8==0) && !(pom==w_lewo && i%8==0))
                            {
                            ruch[0]=i;
                            ruch[1]=(byte)(i+pom);
                            }
                        }
                    }
                }
                return ruch; //zwykly pionek nie liczy dalej niz pionek+pom
            }
            else //damka
            {
                // Kings step along all four diagonals, one per nrRuchu value, with the same column
                // guard against wrapping.
                if(nrRuchu==0) pom=-9;
                if(nrRuchu==1) pom=7;
                if(nrRuchu==2) pom=-7;
                if(nrRuchu==3) pom=9;

                if(i+pom<64 && i+pom>=0)
                {
                    if(pl[i+pom]==0)
                    {
                        if(!(((pom==-7 || pom==9) && (i+1)%8==0) || (((pom==7 || pom==-9) && i%8==0))))
                        {
                        ruch[0]=i;
                        ruch[1]=(byte)(i+pom);
                        }
                    }
                }
                return ruch;
            }
        }
        return ruch;//pusty ruch, gdy nrRuchu>3

    }

    /**
     * Returns the best path for side tstrona. With a negative pionek every piece is tried;
     * otherwise only the piece on pionek, continuing a capture chain. best_ruch[0] stays 0 when no
     * move is found.
     */
    private byte[] generujRuch(byte[] pl,boolean tstrona,byte pionek,int lvl)
    {
        byte[] ruch=new byte[15];
        byte[] best_ruch=new byte[15]; best_ruch[0]=0;
        byte[] temp_best=new byte[15];
        byte[] pionki=new byte[12]; int ile_p=0;
        boolean jest_bicie=false;
        boolean jest_ruch=false;
        int best=Integer.MIN_VALUE;

        byte myP,myQ;
        if(tstrona) {myP=B_PION; myQ=B_DAMKA;}
        else{myP=C_PION; myQ=C_DAMKA;}

        // A man standing on its promotion row ends a chain here: C men on 0-7, B men on 56-63.
        if(pionek>=0 && ((pl[pionek]==C_PION && pionek-8<0) || (pl[pionek]==B_PION && pionek+8>63))) return best_ruch;

        for(byte i=0;i<64;i++)
        {
            if(pl[i]==myP || pl[i]==myQ)
            {
                pionki[ile_p]=i;
                ile_p++;
            }
        }

        for(byte i=0;i<ile_p;i++)
        {
            boolean saRuchy=true;
            byte nrRuchu=0;
            while(saRuchy)
            {
                if(pionek<0) ruch=wylosujRuchDla(pl,pionki[i],tstrona,nrRuchu);
                else ruch=wylosujRuchDla(pl,pionek,tstrona,nrRuchu);
                if(ruch[0]!=-1)
                {
                    jest_ruch=true;
                    byte pom=(byte)(ruch[0]-ruch[1]);
                    // pom is from minus to, so ±7 and ±9 are single steps and ±14 or ±18 are
                    // jumps.
                    if(pom==9 || pom==7 || pom==-7 || pom==-9)
                    {
                        //ruch zwykly
                        if(jest_bicie || pionek>=0) {}
                        else
                        {
                            byte[] temp_pl=kopiujPlanszeRuch(pl,ruch);
                            // The plain move is scored after the opponent's reply when cutOff
                            // allows lookahead. The opponent's side scores boards by the negated
                            // eval, so its reply is the one worst for the computer.
                            if(!cutOff(lvl))
                            {
                                byte[] t_ruch=generujRuch(temp_pl,!tstrona,pionek,lvl+1);
                                temp_pl=wykonajRuchy(temp_pl,t_ruch);
                            }
                            int wart=tstrona==strona ? eval(temp_pl) : -eval(temp_pl);
                            if(wart>best)
                            {
                                best=wart;
                                best_ruch[0]=2;
                                best_ruch[1]=ruch[0];
                                best_ruch[2]=ruch[1];
                            }
                        }
                    }
                    else
                    {
                        //bicie
                        byte[] temp_pl= kopiujPlanszeBicie(pl, ruch);
                        int wart=tstrona==strona ? eval(temp_pl) : -eval(temp_pl);
                        // The first capture replaces best whatever plain moves were scored before,
                        // which makes captures mandatory; later captures win only by value.
                        if(!jest_bicie)
                        {
                            best=wart;
                            best_ruch[0]=2;
                            best_ruch[1]=ruch[0];
                            best_ruch[2]=ruch[1];
                        }
                        else
                        {
                            if(wart>best)
                            {
                                best=wart;
                                best_ruch[0]=2;
                                best_ruch[1]=ruch[0];
                                best_ruch[2]=ruch[1];
                            }
                        }
                        // If best_ruch now holds this capture, whose board temp_pl is, and no
                        // man was promoted, further jumps from the landing square are searched at
                        // the same depth.
                        jest_bicie=true;
                        //sprawdzenie dalszych paru bic
                        if(best_ruch[1]==ruch[0] && best_ruch[2]==ruch[1] && !((!tstrona && temp_pl[best_ruch[2]]==myP && best_ruch[2]-8<0)|| (tstrona && temp_pl[best_ruch[2]]==myP && best_ruch[2]+8>63)))
                        {
                        // The continuation is searched at the same depth on the board after this
                        // jump. A result whose first landing is the chain's start square is
                        // dropped.
                        temp_best=generujRuch(temp_pl,tstrona,best_ruch[2],lvl);
                        if(temp_best[0]>0 && temp_best[2]!=best_ruch[1])
                            {
                                // temp_best starts at the landing square, so prefixing the start
                                // adds one square: {2,10,28} joined with {2,28,46} gives
                                // {3,10,28,46}. Moves were compared on the first jump's value
                                // only.
                                best_ruch[0]=(byte) (temp_best[0]+1);
                                for(byte j=1;j<=temp_best[0];j++)
                                {
                                    best_ruch[j+1]=temp_best[j];
                                }
                            }
                        }
                    }
                }
                nrRuchu++;
                if(nrRuchu>3) saRuchy=false;
            }
            // In a chain only the piece on pionek is searched, so one pass suffices.
            if(pionek>=0) break;
        }
        return best_ruch;
    }

    /**
     * Tells when lookahead stops: levels 0 and 1 never look ahead, levels 2 and 3 add one opponent
     * reply, and level 4 looks three plies ahead and stops at depth 3.
     */
    private boolean cutOff(int glebokosc)
    {
        if(poziom<2) return true;
        if(poziom==2 && glebokosc==1) return true;
        if(poziom==3 && glebokosc==1) return true;
        if(poziom==4 && glebokosc==3) return true;
        return false;
    }

    /**
     * Runs the search for the given side, scores the replayed path and returns it when that score
     * beats the starting Integer.MIN_VALUE, or null when no move exists.
     */
    public byte[] compute(byte[] plansza,boolean strona)
    {
        byte[] retval=null;
        int best=Integer.MIN_VALUE;
        byte[] moves=generujRuch(plansza,strona,(byte)-1,0);
        if(moves[0]>0)
        {
            byte[] test=wykonajRuchy(plansza,moves);
            int wart=eval(test);
            if(wart>best)
            {
                best=wart;
                retval=moves;
            }
        }
        System.out.println("Zwracany ruch ma wartosc: "+String.valueOf(best));
        return retval;
    }

    /**
     * eval, calculateValue and cutOff all read poziom, so the level is set before the search,
     * which then plays the side last given to strona.
     */
    public byte[] ruch(byte[] plansza,int poz)
    {
        poziom=poz;
        return compute(plansza,strona);
    }

}
