/*
 * Sets level 2 and code 2403 through the main menu's Options, which turns instant kill on and
 * returns to the menu. Level 2 then starts with 140 time.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class OptionsTest {
  @Test
  public void applySetsTheLevelAndACodeAndReturnsWhereItCameFrom() {
    Phone.start();
    Phone.menu();
    MenuCanvas menu = (MenuCanvas) Phone.shown();
    for (int i = 0; i < 4; i++)
      Phone.press(Canvas.DOWN);
    Phone.press(Canvas.FIRE);
    ((ChoiceGroup) Phone.form().get(0)).setSelectedIndex(2, true);
    Phone.type(Phone.code(2403));
    Phone.command("applyCommand");
    assertEquals(2, GameLoop.level);
    assertTrue(GameLoop.instantKill);
    assertSame(menu, Phone.shown());
    for (int i = 0; i < 4; i++)
      Phone.press(Canvas.UP);
    GameLoop game = Phone.newGame();
    assertEquals(140, GameLoop.timeLeft);
    // In play the -7 soft key also opens the game menu, and its entry 4 opens the same Options
    // form, which Apply leaves for the game screen.
    Phone.hold(-7, 250);
    game.menuIndex = 4;
    Phone.press(Canvas.FIRE);
    Phone.type(Phone.code(2114));
    Phone.command("applyCommand");
    assertTrue(GameLoop.invincible);
    assertSame(Phone.screen(), Phone.shown());
  }
}
