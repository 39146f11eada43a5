/*
 * Element 1 beats type 3, so each shot takes one of its two health. Both the head slot and the
 * next one are set because each throw takes the next.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ElementsTest {
  @Test
  public void fireThrowsTheHeadOfTheQueueAndTwoHitsKillAnEnemyItBeats() {
    Phone.start();
    GameLoop game = Phone.newGame();
    Phone.enemy(game, 30, 3, 2);
    game.slotValues[game.slotIndex] = 1;
    game.slotValues[(game.slotIndex + 1) % 5] = 1;
    Phone.fire(game);
    assertEquals(1, game.shotType);
    assertTrue(game.shotRight);
    assertEquals(1, game.enemyHealth[0]);
    Phone.fire(game);
    assertEquals(0, game.enemyType[0]);
    assertEquals(0, game.enemyCount);
  }
}
