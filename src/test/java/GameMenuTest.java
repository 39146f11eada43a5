/*
 * The -6 soft key opens the game menu. Its second entry opens Help, Back returns to the game
 * screen with that menu still open, and Fire on the first entry closes it so that Left walks
 * again.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameMenuTest {
  @Test
  public void aSoftKeyOpensTheMenuWhoseEntriesLeadBackToTheGame() {
    Phone.start();
    GameLoop game = Phone.newGame();
    GameScreen screen = Phone.screen();
    Phone.hold(-6, 250);
    assertTrue(game.menuOpen);
    Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    assertEquals("Help", Phone.form().getTitle());
    Phone.command("backCommand");
    assertSame(screen, Phone.shown());
    Phone.press(Canvas.UP);
    Phone.press(Canvas.FIRE);
    assertFalse(game.menuOpen);
    Phone.press(Canvas.LEFT);
    assertTrue("plays on: " + game.posX, game.posX < 150);
  }
}
