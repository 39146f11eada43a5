import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TimeTest {
  @Test
  public void runningOutPausesThenTheMenuStartsANewGame() {
    Phone.start();
    GameLoop game = Phone.newGame();
    Phone.enemy(game, 20, 1, 2);
    Phone.sleep(500);
    assertTrue("drains near an enemy: " + GameLoop.timeLeft, GameLoop.timeLeft < 200);
    GameLoop.timeLeft = 0;
    Phone.waitFor("the pause", () -> game.paused);
    assertFalse(game.menuOpen);
    Phone.waitFor("the menu", () -> game.menuOpen);
    game.menuIndex = 0;
    Phone.press(Canvas.FIRE);
    Phone.waitFor("a new game", () -> !game.paused);
    assertEquals(200, GameLoop.timeLeft);
    assertEquals(150, game.posX);
  }
}
