/*
 * Checks Komputer.ruch on hand-built boards: board fills a 64-square array, and
 * assertLegalBlackPath replays the returned path on a copy, checking each hop. One test runs two
 * capture-heavy positions at levels 0 to 3, and the other expects level 2 to avoid a step that
 * hands white a capture.
 */
package quadeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The computer's answers on boards in the codes Plansza.ruchAI hands over: 1 white man, 2 white
 * king, 3 black man, 4 black king; squares x + 8*y.
 */
public class KomputerTest {
    private static byte[] board(int[] white, int[] black) {
        byte[] b = new byte[64];
        for (int i = 0; i < white.length; i++)
            b[white[i]] = 1;
        for (int i = 0; i < black.length; i++)
            b[black[i]] = 3;
        return b;
    }

    /** Walks a black path: own piece, empty landing squares, an enemy under each jump. */
    private static void assertLegalBlackPath(byte[] board, byte[] path) {
        // Works on a copy so the same boards entry can be passed again at the next level.
        byte[] b = (byte[]) board.clone();
        // path[0] counts the squares that follow, so they sit at path[1] to path[n], and a move
        // needs at least a start and one landing.
        int n = path[0];
        assertTrue("a move is found", n >= 2);
        for (int j = 1; j < n; j++) {
            int from = path[j], to = path[j + 1], piece = b[from];
            assertTrue("black moves its own piece from " + from, piece == 3 || piece == 4);
            assertEquals("lands on an empty square, " + to, 0, b[to]);
            int step = Math.abs(to - from);
            // A jump crosses two rows and two columns, 16 - 2 = 14 or 16 + 2 = 18 squares, with
            // the taken piece on the midpoint, e.g. 40 to 26 over 33.
            if (step == 14 || step == 18)
                assertTrue("jumps a white piece", b[(from + to) / 2] == 1 || b[(from + to) / 2] == 2);
            else
                assertEquals("a plain step is the whole move", 2, n);
            // Applies the hop so the next one is checked against the board as it then stands.
            b[(from + to) / 2] = 0;
            b[to] = b[from];
            b[from] = 0;
            // A black man reaching row 0, squares below 8, must have landed on the last square of
            // the path.
            if (piece == 3 && to < 8)
                assertEquals("promotion on " + to + " ends the move", n, j + 1);
        }
    }

    @Test
    public void captureChainsKeepTheRulesAtEveryLevel() {
        byte[][] boards = {
            board(new int[] {7, 12, 14, 33}, new int[] {17, 23, 39, 40, 55, 56, 58}),
            board(new int[] {1, 8, 12, 17, 19, 28}, new int[] {24, 35, 39, 40, 55, 56, 58, 62}),
        };
        for (int level = 0; level <= 3; level++) {
            for (int i = 0; i < boards.length; i++) {
                // A fresh Komputer each run, with strona(false) before ruch, since the path is
                // checked as a black move.
                Komputer komputer = new Komputer();
                komputer.strona(false);
                assertLegalBlackPath(boards[i], komputer.ruch(boards[i], level));
            }
        }
    }

    @Test
    public void lookaheadExpectsTheReplyWorstForTheComputer() {
        // 40-33 lets either white man jump; 55-46 is safe.
        byte[] b = board(new int[] {24, 26}, new int[] {40, 55});
        Komputer komputer = new Komputer();
        komputer.strona(false);
        // Only one level of white replies separates the two choices: after 40-33 the man on 24
        // would land on 42 and the one on 26 on the vacated 40.
        byte[] path = komputer.ruch(b, 2);
        assertEquals(55, path[1]);
        assertEquals(46, path[2]);
    }
}
