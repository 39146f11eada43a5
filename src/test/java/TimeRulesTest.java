/*
 * One quiet game, placed at 600,600, is shared by tests that each set timeLeft directly and watch
 * the loop change it. Each test puts back the level, position or auto-respawn flag it changes,
 * since all of them are shared.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TimeRulesTest {
  static GameLoop game;

  @BeforeClass
  public static void play() {
    Phone.start();
    game = Phone.newGame();
    Phone.place(game, 600, 600, 0);
  }

  @Test
  public void enemiesDrainTimeWithinTheRadiusOfTheLevel() {
    GameLoop.level = 3;
    GameLoop.timeLeft = 100;
    // At 100 away, the level 3 radius of 124 reaches the enemy and the level 0 radius of 34 does
    // not.
    Phone.enemy(game, 100, 1, 2);
    Phone.sleep(300);
    assertTrue("level 3 reaches 124", GameLoop.timeLeft < 100);
    GameLoop.level = 0;
    GameLoop.timeLeft = 100;
    Phone.enemy(game, 100, 1, 2);
    Phone.sleep(300);
    assertEquals("level 0 reaches 34", 100, GameLoop.timeLeft);
    Phone.quiet(game);
  }

  @Test
  public void aBonusFillsOnlyTheDeficitAndTheGoalAddsUpToTheCap() {
    Phone.place(game, 600, 600, 0);
    game.bonusX[0] = game.posX;
    game.bonusY[0] = game.posY;
    game.bonusHeight[0] = 0;
    GameLoop.timeLeft = 170;
    game.bonusAmount[0] = 50;
    // A bonus gives only what is missing. At 170 it gives 30 of its 50 and keeps 20, and at 160 it
    // gives those 20, ending at 180.
    Phone.waitFor("the refill", () -> GameLoop.timeLeft == 200);
    assertEquals(20, game.bonusAmount[0]);
    GameLoop.timeLeft = 160;
    Phone.waitFor("the rest of the bonus", () -> game.bonusAmount[0] == 0);
    assertEquals(180, GameLoop.timeLeft);
    Phone.place(game, 2430, 2370, 0);
    GameLoop.timeLeft = 120;
    // At the goal, 2430,2370, time rises from 120 to the cap of 140 and holds there. At 180, above
    // the cap, it is left alone.
    Phone.waitFor("the cap", () -> GameLoop.timeLeft == 140);
    Phone.sleep(300);
    assertEquals(140, GameLoop.timeLeft);
    GameLoop.timeLeft = 180;
    Phone.sleep(300);
    assertEquals(180, GameLoop.timeLeft);
    Phone.place(game, 600, 600, 0);
  }

  @Test
  public void autoRespawnRefillsTimeInsteadOfPausing() {
    GameLoop.toggleAutoRespawn();
    GameLoop.timeLeft = -1;
    Phone.sleep(300);
    assertEquals(200, GameLoop.timeLeft);
    assertFalse(game.paused);
    GameLoop.toggleAutoRespawn();
  }
}
