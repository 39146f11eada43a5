/*
 * Checks the bit that each key sets in the screen's keyState, and the wrap of the in-game menu.
 * Up, Left and Fire give 0x142, and the diagonals show Up 0x100, Left 0x40, Right 0x80 and Down
 * 0x1, which leaves 0x2 for Fire.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeyRulesTest {
  @Test
  public void keysSetAndClearTheirBitsAndTheGameMenuWraps() {
    Phone.start();
    GameScreen screen = Phone.screen();
    screen.keyPressed(screen.getKeyCode(Canvas.UP));
    screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
    screen.keyPressed(screen.getKeyCode(Canvas.FIRE));
    assertEquals(0x142, screen.keyState);
    screen.keyReleased(screen.getKeyCode(Canvas.UP));
    assertEquals(0x42, screen.keyState);
    screen.keyReleased(screen.getKeyCode(Canvas.LEFT));
    screen.keyReleased(screen.getKeyCode(Canvas.FIRE));
    assertEquals(0, screen.keyState);
    int[][] diagonals = {{Canvas.KEY_NUM1, 0x140}, {Canvas.KEY_NUM3, 0x180}, {Canvas.KEY_NUM7, 0x41}, {Canvas.KEY_NUM9, 0x81}};
    for (int[] key : diagonals) {
      screen.keyPressed(key[0]);
      // The mask 0x1C1 keeps only the four direction bits.
      assertEquals(key[1], screen.keyState & 0x1C1);
      screen.keyReleased(key[0]);
      assertEquals(0, screen.keyState);
    }
    screen.keyPressed(-6);
    screen.keyPressed(-7);
    assertEquals(4, screen.keyState);
    // Both soft keys set the same bit 4, so releasing either one clears it.
    screen.keyReleased(-7);
    assertEquals(0, screen.keyState);
    // The star and pound releases clear 0x10 and 0x20 even though the bits were set directly
    // rather than by a press.
    screen.keyState = 0x30;
    screen.keyReleased(Canvas.KEY_STAR);
    screen.keyReleased(Canvas.KEY_POUND);
    assertEquals(0, screen.keyState);

    GameLoop game = Phone.newGame();
    Phone.hold(-6, 250);
    assertTrue(game.menuOpen);
    Phone.press(Canvas.UP);
    assertEquals(6, game.menuIndex);
    Phone.press(Canvas.DOWN);
    assertEquals(0, game.menuIndex);
  }
}
