import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Drains time beside an enemy, then sets timeLeft to 0. The game pauses with its menu shut, a
 * paused frame paints without the splash image, and the menu then opens. Fire on entry 0 starts a
 * new game with full time at x 150.
 */
public class TimeTest {
  @Test
  public void runningOutPausesThenTheMenuStartsANewGame() {
    Phone.start();
    GameLoop game = Phone.newGame();
    Phone.place(game, 2000, 2000, 0);
    Phone.enemy(game, 20, 1, 2);
    Phone.sleep(500);
    assertTrue("drains near an enemy: " + GameLoop.timeLeft, GameLoop.timeLeft < 200);
    GameLoop.timeLeft = 0;
    Phone.waitFor("the pause", () -> game.paused);
    assertFalse(game.menuOpen);
    // With no pause picture the paused frame still draws.
    Phone.set(Phone.screen(), "splash", null);
    Phone.screen().paint(Image.createImage(176, 208).getGraphics());
    Phone.waitFor("the menu", () -> game.menuOpen);
    game.menuIndex = 0;
    // The first enemy's first spot is the start: far from where the player was, but not from
    // where the new game puts the player.
    Phone.set(game, "random", new Random() {
      int draws;

      public int nextInt() {
        return ++draws <= 3 ? 150 : super.nextInt();
      }
    });
    Phone.press(Canvas.FIRE);
    Phone.waitFor("a new game", () -> GameLoop.timeLeft == 200);
    assertFalse(game.paused);
    assertEquals(150, game.posX);
    for (int i = 0; i < 64; i++)
      assertTrue("enemy " + i + " away from the start",
          Math.hypot(game.enemyX[i] - 150, game.enemyY[i] - 150) >= 240);
  }
}
