/*
 * Fires single shots at a lone enemy to check the damage table of the five elements, the piercing
 * and instant-kill cheats, and the shot queue. All tests share one game, so each hit rebuilds the
 * enemy through Phone.enemy, and the cheat test switches its static flags back off.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ElementRulesTest {
  static GameLoop game;

  @BeforeClass
  public static void play() {
    Phone.start();
    game = Phone.newGame();
  }

  static void hit(int shot, int enemy, int health) {
    // Refilled before every hit, since enemies drain time and a clock at 0 pauses the loop.
    GameLoop.timeLeft = 200;
    Phone.enemy(game, 30, enemy, health);
    game.slotValues[game.slotIndex] = shot;
    Phone.fire(game);
  }

  @Test
  public void eachElementDamagesTheTwoItBeatsAndHealsAndAddsItsOwn() {
    for (int shot = 1; shot <= 5; shot++)
      for (int enemy = 1; enemy <= 5; enemy++) {
        hit(shot, enemy, 2);
        String pair = shot + " on " + enemy;
        // Shot 1 beats 3 and 4, from (1+1)%5+1 and (1+2)%5+1, and shot 4 wraps to 1 and 2. A
        // beaten enemy loses one health, and a second hit at health 1 removes it.
        if (enemy == (shot + 1) % 5 + 1 || enemy == (shot + 2) % 5 + 1) {
          assertEquals(pair, 1, game.enemyHealth[0]);
          hit(shot, enemy, 1);
          assertEquals(pair, 0, game.enemyType[0]);
          assertEquals(pair, 0, game.enemyCount);
        } else if (shot == enemy) {
          assertEquals(pair, 3, game.enemyHealth[0]);
          assertEquals(pair, 2, game.enemyCount);
        } else {
          assertEquals(pair, 2, game.enemyHealth[0]);
          assertEquals(pair, 1, game.enemyCount);
        }
      }
    hit(2, 2, 6);
    assertEquals("health stops at 6", 6, game.enemyHealth[0]);
  }

  @Test
  public void piercingDamagesEveryTypeAndInstantKillKills() {
    GameLoop.togglePiercing();
    hit(1, 1, 2);
    assertEquals(1, game.enemyHealth[0]);
    assertEquals(1, game.enemyCount);
    GameLoop.toggleInstantKill();
    hit(1, 2, 2);
    assertEquals(0, game.enemyType[0]);
    GameLoop.togglePiercing();
    hit(1, 3, 2);
    assertEquals(0, game.enemyType[0]);
    GameLoop.toggleInstantKill();
  }

  @Test
  public void firingTakesTheHeadOfTheQueueRefillsItAndWraps() {
    Phone.quiet(game);
    for (int i = 0; i < 5; i++)
      game.slotValues[i] = i + 1;
    game.slotIndex = 4;
    Phone.fire(game);
    assertEquals(5, game.shotType);
    assertEquals(0, game.slotIndex);
    assertTrue(game.slotValues[4] >= 1 && game.slotValues[4] <= 5);
  }
}
