/*
 * Boots the MIDlet in a headless MicroEmulator inside the test JVM and drives it as a player
 * would: keys go through the emulator's DisplayAccess, form commands through commandAction, and
 * private fields are reached by reflection. The game runs on its own loop thread, so helpers sleep
 * for fixed times or poll with waitFor, which fails after ten seconds. The MIDlet's classes are
 * loaded by the system class loader, so the tests see the same GameLoop statics as the game. Every
 * helper needs start to have run first.
 */
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in MicroEmulator, in this JVM, and works it as a player does. */
final class Phone {
  static Application app;

  static Application start() {
    // Records are kept in memory, so a later Application in this JVM reads what an earlier one
    // saved.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Application"});
    app = (Application) MIDletBridge.getCurrentMIDlet();
    return app;
  }

  static Displayable shown() {
    return Display.getDisplay(app).getCurrent();
  }

  static GameLoop game() {
    return (GameLoop) get(app, "game");
  }

  static GameScreen screen() {
    return (GameScreen) get(app, "gameView");
  }

  static DisplayAccess keys() {
    return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
  }

  /** Presses the key of a game action on the shown canvas and lets it go a few frames later. */
  static void press(int action) {
    press(action, 250);
  }

  static void press(int action, long millis) {
    hold(((Canvas) shown()).getKeyCode(action), millis);
  }

  static void hold(int keyCode, long millis) {
    keys().keyPressed(keyCode);
    sleep(millis);
    keys().keyReleased(keyCode);
    // The pause after release lets the loop see the key go up before the next press comes.
    sleep(150);
  }

  /** Fire in play: held until the loop has thrown once, then let go, and the shot played out. */
  static void fire(GameLoop game) {
    int code = screen().getKeyCode(Canvas.FIRE);
    int slot = game.slotIndex;
    keys().keyPressed(code);
    // A changed slotIndex is the sign that the loop has thrown. If it never throws, this times
    // out.
    waitFor("a throw", () -> game.slotIndex != slot);
    keys().keyReleased(code);
    waitFor("the shot to end", () -> !game.shotActive);
  }

  /** Gives the shown form's command, by the name of Application's field that holds it. */
  static void command(String name) {
    Displayable from = shown();
    // The Command is looked up by the name of its field on Application and given for the form now
    // shown. A command that leaves the same screen shown makes the wait time out.
    keys().commandAction((Command) get(app, name), from);
    waitFor("the next screen", () -> shown() != from);
  }

  static Form form() {
    waitFor("a form", () -> shown() instanceof Form);
    return (Form) shown();
  }

  static String text() {
    Form form = form();
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < form.size(); i++) {
      Item item = form.get(i);
      // Items other than StringItem add nothing, so text fields and choice groups are left out of
      // the text.
      text.append(item instanceof StringItem ? ((StringItem) item).getText() : "");
    }
    return text.toString();
  }

  static void type(String text) {
    Form form = form();
    for (int i = 0; i < form.size(); i++)
      if (form.get(i) instanceof TextField)
        ((TextField) form.get(i)).setString(text);
  }

  /** Text with the code field's prefix whose characters add up to sum. */
  static String code(int sum) {
    StringBuilder code = new StringBuilder("examplesoft-");
    for (int i = 0; i < code.length(); i++)
      sum -= code.charAt(i);
    // The prefix adds up to 1237, so code(2306) leaves 1069. Seven characters of 126 leave 187,
    // which gets 93, and then a final 94. Any sum up to 1237 gives the bare prefix.
    while (sum > 0) {
      // Above 252 a full 126 is taken. From 127 to 252 half is taken, so that the rest also fits
      // within 126.
      int c = sum > 252 ? 126 : sum > 126 ? sum / 2 : sum;
      code.append((char) c);
      sum -= c;
    }
    return code.toString();
  }

  static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what);
      sleep(20);
    }
  }

  static void menu() {
    // This also waits past the splash, since the menu canvas is shown before its menu becomes
    // visible.
    waitFor("the menu", () -> shown() instanceof MenuCanvas && ((MenuCanvas) shown()).isMenuVisible());
  }

  /** From the main menu: New game, then no enemy and no bonus, so that nothing drains or fills time. */
  static GameLoop newGame() {
    menu();
    // Fire opens the highlighted entry, so callers must leave the highlight on the first entry,
    // New game.
    press(Canvas.FIRE);
    waitFor("the game screen", () -> shown() instanceof GameScreen);
    GameLoop game = game();
    quiet(game);
    return game;
  }

  static void quiet(GameLoop game) {
    for (int i = 0; i < 64; i++)
      game.enemyType[i] = 0;
    game.enemyCount = 0;
    for (int i = 0; i < 5; i++)
      game.bonusAmount[i] = 0;
  }

  /** Leaves one enemy, distance to the right of the player and at the player's height. */
  static void enemy(GameLoop game, int distance, int type, int health) {
    quiet(game);
    game.enemyX[0] = game.posX + distance;
    game.enemyY[0] = game.posY;
    game.enemyHeight[0] = game.altitude;
    game.enemyHealth[0] = health;
    game.enemyType[0] = type;
    game.enemyCount = 1;
  }

  /** Puts the player, standing, at a world point and lets the loop settle its altitude. */
  static void place(GameLoop game, int x, int y, int altitude) {
    game.posX = x;
    game.posY = y;
    game.altitude = altitude;
    sleep(250);
  }

  static Object get(Object o, String name) {
    try {
      return field(o, name).get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object o, String name, Object value) {
    try {
      field(o, name).set(o, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(Object o, String name) throws NoSuchFieldException {
    // Only fields declared on the object's own class are found, not inherited ones.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
