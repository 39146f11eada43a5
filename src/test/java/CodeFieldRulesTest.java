/*
 * Feeds texts into the Options code field and checks which ones flip a cheat flag. Each apply
 * opens the highlighted entry, types, applies and waits for the menu again, so the highlight stays
 * on Options between calls.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CodeFieldRulesTest {
  static void apply(String code) {
    Phone.press(Canvas.FIRE);
    Phone.type(code);
    Phone.command("applyCommand");
    Phone.menu();
  }

  static boolean anyChanged() {
    return GameLoop.isInvincibleChanged || GameLoop.isPiercingChanged || GameLoop.isInstantKillChanged
        || GameLoop.isAutoRespawnChanged || GameLoop.isTimeLeftChanged || GameLoop.isNoClipChanged;
  }

  @Test
  public void onlyThePrefixWithAKnownSumTogglesACheat() {
    Application app = Phone.start();
    Phone.menu();
    for (int i = 0; i < 4; i++)
      Phone.press(Canvas.DOWN);
    apply("");
    String known = Phone.code(2306);
    // Only the case of the prefix differs, and the added space makes up for it (69 + 32 in place
    // of 101), so the sum is still 2306, yet nothing toggles.
    apply("Examplesoft-" + known.substring(12) + " ");
    apply(Phone.code(2000));
    assertFalse(anyChanged());
    assertFalse((Boolean) Phone.get(app, "showFlagDetails"));
    apply(known);
    assertTrue(GameLoop.piercing);
    assertTrue(GameLoop.isPiercingChanged);
    apply(known);
    assertFalse(GameLoop.piercing);
    assertTrue(GameLoop.isPiercingChanged);
    assertEquals(0, GameLoop.level);
  }
}
