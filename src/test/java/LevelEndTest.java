/*
 * Plays a level to its end. Four items with no enemy, or five items with one enemy left, keep the
 * level going, and five with none bring up the closing CreditsScreen. Fire is ignored there until
 * the text has passed, Up and Down scroll it, and after it closes, a run shown as 0 h 0 min ranks
 * first.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelEndTest {
  @Test
  public void fiveItemsAndNoEnemyEndTheLevelAndAFastRunIsNamedAndRanked() {
    Phone.start();
    GameLoop game = Phone.newGame();
    // Item 4 is sent far away, so that only the first four are picked up.
    game.itemX[4] = 4000;
    for (int i = 0; i < 4; i++)
      toPlayer(game, i);
    Phone.waitFor("four items", () -> game.itemsCollected == 4);
    // Gives the loop frames in which it would end the level if four items were enough.
    Phone.sleep(300);
    assertSame("one item is left", Phone.screen(), Phone.shown());
    // One far-off enemy keeps the level open once the fifth item is in.
    Phone.enemy(game, 2850, 1, 2);
    toPlayer(game, 4);
    Phone.waitFor("five items", () -> game.itemsCollected == 5);
    Phone.sleep(300);
    assertSame("one enemy is left", Phone.screen(), Phone.shown());
    game.enemyType[0] = 0;
    game.enemyCount = 0;
    Phone.waitFor("the closing text", () -> Phone.shown() instanceof CreditsScreen);
    CreditsScreen end = (CreditsScreen) Phone.shown();
    Phone.press(Canvas.FIRE);
    assertSame("fire waits for the text", end, Phone.shown());
    int up = end.getKeyCode(Canvas.UP);
    int top = end.scrollOffset;
    Phone.keys().keyPressed(up);
    Phone.waitFor("up to scroll", () -> end.scrollOffset <= top - 10);
    int scrolled = end.scrollOffset;
    Phone.keys().keyPressed(end.getKeyCode(Canvas.DOWN));
    Phone.waitFor("down to scroll back", () -> end.scrollOffset >= scrolled + 8);
    // As a player does: Up and now and then Fire, until the text has passed and Fire closes it.
    for (int i = 0; i < 400 && end.running; i++) {
      Phone.keys().keyPressed(up);
      Phone.sleep(10);
      if (i % 10 == 9)
        Phone.hold(end.getKeyCode(Canvas.FIRE), 50);
    }
    Phone.type("Ann");
    Phone.command("saveCommand");
    assertTrue(Phone.text(), Phone.text().startsWith("1. Ann\n0 h 0 min\n2. March\n"));
    Phone.command("backCommand");
    Phone.menu();
  }

  /** Moves item i onto the player, at the player's height, so that the next frame picks it up. */
  static void toPlayer(GameLoop game, int i) {
    game.itemHeight[i] = game.altitude;
    game.itemX[i] = game.posX;
    game.itemY[i] = game.posY;
  }
}
