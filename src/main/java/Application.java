/*
 * Runs the game's screens and its persistent table of best times. Construction loads the saved
 * records and 42 localized strings. startApp then shows the menu and builds the game: it loads
 * sprite images into MapRenderer's static fields and an 80 by 80 tile map from /s.bin into
 * GameLoop.map. The credits, help, story, scores and options forms each store the screen to go
 * back to, and commandAction handles their Back, Save and Apply commands. When a level ends,
 * CreditsScreen calls finishLevelEnd, which asks for a name or shows the table; destroyApp writes
 * the table and difficulty level back to a RecordStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Application extends MIDlet implements CommandListener {
  /**
   * Name of the record store that holds a single record with the five best entries and the level;
   * saveRecords deletes and recreates it on every save.
   */
  final String DATA_FILENAME = "elementaldata";
  private GameLoop game;
  private GameScreen gameView;
  private MenuCanvas menuScreen;
  private CreditsScreen creditsScreen;
  private Display display;
  /**
   * Never assigned in this class; finishLevelEnd and recordScore subtract startTime from it to get
   * the run's elapsed milliseconds.
   */
  public long currentTime;
  private long startTime;
  /**
   * Best times in milliseconds, with index 0 the fastest; names and flags are parallel arrays for
   * the same five entries, and a lower time ranks higher.
   */
  private long[] times;
  private String[] names;
  /**
   * Per-entry bitmask of the cheat states set during the run, using the bit values listed in
   * commandAction and decoded by appendScoreLine.
   */
  private char[] flags;
  /**
   * Localized texts at fixed indices; they must be loaded before any Command or Form is built,
   * since labels and titles come from here.
   */
  public String[] strings;
  /**
   * Screen that Back or Apply goes back to; for Back, null means the menu is rebuilt instead.
   */
  private Displayable returnDisplayable = null;
  private Command backCommand;
  private Command saveCommand;
  private Command applyCommand;
  private Form creditsForm;
  private Form helpForm;
  private Form storyForm;
  private Form scoresForm;
  private Form nameForm;
  private TextField nameField;
  private Form optionsForm;
  private ChoiceGroup difficultyChoice;
  private TextField cheatField;
  /**
   * When true, the scores table shows one plus or minus sign per cheat flag; it is toggled by one
   * of the option codes.
   */
  private boolean showFlagDetails = false;
  
  public Application() {
    super();
    times = new long[5];
    names = new String[5];
    flags = new char[5];
    loadRecords();
    loadStrings();
    // Labels come from strings, so this must follow loadStrings; all three commands share type
    // BACK and commandAction tells them apart by identity.
    saveCommand = new Command(strings[1], Command.BACK, 1);
    applyCommand = new Command(strings[2], Command.BACK, 1);
    backCommand = new Command(strings[0], Command.BACK, 1);
  }
  
  /**
   * Called on the first start and again on each resume. The first call builds the menu and game;
   * later calls show the menu if it is visible, keep the current screen while it is hidden, or
   * show the game view once the menu is gone.
   */
  public final void startApp() {
    display = Display.getDisplay(this);
    // Both are null only on the first call, since neither is ever reset to null together.
    if((menuScreen == null) && (game == null)) {
      startGame();
    } else if((menuScreen != null) && (menuScreen.isMenuVisible() == false)) {
      return;
    } else if((menuScreen != null) && (menuScreen.isMenuVisible() == true)) {
      display.setCurrent(menuScreen);
    } else if(gameView != null) {
      display.setCurrent(gameView);
    }
  }
  
  /**
   * Shows the menu before initGame so something is on screen while images and the map load.
   */
  public final void startGame() {
    showMenu();
    System.gc();
    initGame();
  }
  
  /**
   * Images are loaded into MapRenderer before the game objects exist, the screen is attached to
   * the loop before createWorld, and the tile rows are copied into GameLoop.map after createWorld.
   */
  public final void initGame() {
    loadImages();
    game = new GameLoop(this);
    System.gc();
    gameView = new GameScreen(this, game);
    System.gc();
    game.setScreen(gameView);
    game.createWorld();
    System.gc();
    loadTileData();
    System.gc();
    // Only now is the menu marked visible; until then startApp leaves the current screen
    // unchanged.
    if(menuScreen != null)
      menuScreen.setMenuVisible(true);
  }
  
  /**
   * Clearing menuScreen makes later startApp calls show gameView; startTime is taken after the
   * switch, so the time measured in finishLevelEnd starts when play resumes.
   */
  public final void resumeGame() {
    menuScreen = null;
    game.startGame();
    display.setCurrent(gameView);
    startTime = System.currentTimeMillis();
  }
  
  /**
   * Any exception ends loading silently at the image that failed, leaving that field and all later
   * ones in this list unset.
   */
  private void loadImages() {
    try {
      MapRenderer.playerSprite = Image.createImage("/w.png");
      MapRenderer.overlayImage = Image.createImage("/ib.png");
      MapRenderer.timeBarFull = Image.createImage("/v.png");
      System.gc();
      MapRenderer.floorTile = Image.createImage("/0.png");
      MapRenderer.floorDarkTile = Image.createImage("/00.png");
      MapRenderer.wallTile = Image.createImage("/1.png");
      MapRenderer.upperWallTile = Image.createImage("/2.png");
      MapRenderer.rampLeftToRight = Image.createImage("/1ltr.png");
      MapRenderer.rampRightToLeft = Image.createImage("/1rtl.png");
      MapRenderer.rampUpToDown = Image.createImage("/1utd.png");
      MapRenderer.rampDownToUp = Image.createImage("/1dtu.png");
      MapRenderer.upperRampLeftToRight = Image.createImage("/2ltr.png");
      MapRenderer.upperRampRightToLeft = Image.createImage("/2rtl.png");
      MapRenderer.upperRampUpToDown = Image.createImage("/2utd.png");
      MapRenderer.upperRampDownToUp = Image.createImage("/2dtu.png");
      System.gc();
      MapRenderer.enemyFrameA = Image.createImage("/ee.png");
      MapRenderer.enemyFrameB = Image.createImage("/ei.png");
      MapRenderer.enemyFrameC = Image.createImage("/ef.png");
      MapRenderer.enemyFrameD = Image.createImage("/ea.png");
      MapRenderer.enemyFrameE = Image.createImage("/ew.png");
      MapRenderer.minimapImage = Image.createImage("/m.png");
      MapRenderer.objectTopA = Image.createImage("/tt1.png");
      MapRenderer.objectBaseA = Image.createImage("/tr1.png");
      MapRenderer.objectTopC = Image.createImage("/tt2.png");
      MapRenderer.objectBaseB = Image.createImage("/tr2.png");
      MapRenderer.objectTopD = Image.createImage("/tt3.png");
      MapRenderer.objectTopE = Image.createImage("/tt4.png");
      MapRenderer.objectTopF = Image.createImage("/tt5.png");
      MapRenderer.objectTopG = Image.createImage("/tt6.png");
      System.gc();
      MapRenderer.shotImage = Image.createImage("/s.png");
      MapRenderer.elementIconA = Image.createImage("/te.png");
      MapRenderer.elementIconB = Image.createImage("/ti.png");
      MapRenderer.elementIconC = Image.createImage("/tf.png");
      MapRenderer.elementIconD = Image.createImage("/ta.png");
      MapRenderer.elementIconE = Image.createImage("/tw.png");
      MapRenderer.bonusImage = Image.createImage("/h.png");
      MapRenderer.goalImage = Image.createImage("/wr.png");
      MapRenderer.objectTopB = Image.createImage("/wt.png");
      MapRenderer.itemImage = Image.createImage("/sc.png");
      MapRenderer.timeBarLow = Image.createImage("/vv.png");
      MapRenderer.digitFont = Image.createImage("/n.png");
      System.gc();
    } catch(Throwable t) {
      ;
    }
  }
  
  /**
   * Each call creates a new MenuCanvas, which replaces the previous one.
   */
  private void showMenu() {
    menuScreen = new MenuCanvas(this);
    display.setCurrent(menuScreen);
  }
  
  /**
   * Back returns to returnDisplayable or rebuilds the menu. Save inserts the entered name into the
   * table and shows it. Apply stores the difficulty, runs any option code, and then goes back.
   */
  public final void commandAction(Command c, Displayable d) {
    if(c == backCommand) {
      if(returnDisplayable == null) {
        showMenu();
        menuScreen.setMenuVisible(true);
      } else {
        display.setCurrent(returnDisplayable);
      }
      // Forms are dropped only after switching away from them so they can be collected; the show
      // methods rebuild them when needed.
      clearForms();
      if(returnDisplayable == gameView) {
        gameView.repaint();
        gameView.serviceRepaints();        
      }
    } else if(c == saveCommand) {
      recordScore();
      // Passing null makes Back from this table rebuild the menu.
      showScores(null);
    } else if(c == applyCommand) {
      // The selected index, 0 to 3, becomes GameLoop.level; saveRecords stores it with the table.
      GameLoop.level = difficultyChoice.getSelectedIndex();
      String cheatCode = cheatField.getString();
      if(cheatCode.startsWith("examplesoft-")) {
        // highscore flag numbers
        // 000000
        // 000001 invincible
        // 000010 piercing
        // 000100 instant kill
        // 001000 auto respawn
        // 010000 no time limit
        // 100000 no clip
        // a code is identified by the sum of its characters
        int codeSum = 0;
        // Adds the UTF-16 value of every character; the total selects an action below, and totals
        // not listed do nothing.
        for(int i = 0; i < cheatCode.length(); i++) {
          codeSum += cheatCode.charAt(i);
        }
        switch(codeSum) {
          case 1745: GameLoop.toggleAutoRespawn(); break;
          case 2114: GameLoop.toggleInvincible(); break;
          case 2209: GameLoop.refillTime(); break;
          case 2266: showFlagDetails = !showFlagDetails; break;
          case 2306: GameLoop.togglePiercing(); break;
          case 2310: GameLoop.toggleNoClip(); break;
          case 2403: GameLoop.toggleInstantKill(); break;
        }
      }
      display.setCurrent(returnDisplayable);
      clearForms();
      // The extra game and world checks skip repainting a game view whose world has not been built
      // yet.
      if((returnDisplayable == gameView) && (game != null) && (game.world != null)) {
        gameView.repaint();
        gameView.serviceRepaints();        
      }      
    }
  }
  
  /**
   * Stops the game and credits threads before the table and GameLoop.level are written out.
   */
  public final void destroyApp(boolean unconditional) {
    if(game != null)
      game.stopThread();
    if(creditsScreen != null)
      creditsScreen.stop();
    saveRecords();
  }
  
  public final void pauseApp() {
    
  }
  
  /**
   * Reads exactly 6400 bytes, which is 80 rows of 80 tiles. It returns false before touching
   * GameLoop.map if the resource is missing, cannot be read or is too short.
   */
  private boolean loadTileData() {
    InputStream file;
    if((file = getClass().getResourceAsStream("/s.bin")) == null)
      return false;
    byte[] data = new byte[6400];
    // A read can return fewer bytes than requested, so i advances by each count until 6400 bytes
    // are in; for example, reads of 4096 and then 2304 bytes complete it.
    for(int i = 0, read = 0; i < 6400; i += read) {
      try {
        read = file.read(data, i, 6400 - i);
      } catch(Throwable t) {
        return false;
      }
      if((read == -1) && (i < 6400))
        return false;
    }
    try {
      file.close();
    } catch(Throwable t) {
      
    }
    for(int i = 0; i < 80; i++) {
      // A new array per row, so no GameLoop.map row shares storage with data.
      byte[] row = new byte[80];      
      try {
        // Row i covers bytes 80*i to 80*i+79; for example, row 2 starts at offset 160.
        System.arraycopy(data, 80 * i, row, 0, 80);
      } catch(Throwable t) {
        return false;
      }
      GameLoop.map[i] = row;
    }
    System.gc();
    return true;
  }
  
  
  
  /**
   * Saves the current screen so Back returns to it, then lists fixed credit lines with two
   * localized role labels.
   */
  public final void showCredits() {
    returnDisplayable = display.getCurrent();
    creditsForm = new Form(strings[3]);
    creditsForm.append("Granodus\n");
    creditsForm.append("Elemental Invasion\n");
    creditsForm.append("v2.1.0\n\n");
    creditsForm.append("Examplesoft\n");
    creditsForm.append("www.examplesoft.example\n");
    creditsForm.append("wap.examplesoft.example\n");
    creditsForm.append(strings[38] + ": Alex Sample\n");
    creditsForm.append(strings[39] + ": Sam Placeholder\n");
    creditsForm.append("\n\n\n");
    creditsForm.setCommandListener(this);
    creditsForm.addCommand(backCommand);
    display.setCurrent(creditsForm);
    System.gc();
  }
  
  public final void showHelp() {
    returnDisplayable = display.getCurrent();
    helpForm = new Form(strings[4]);
    helpForm.append(strings[5] + "\n");
    helpForm.append(strings[6] + "\n");
    helpForm.append(strings[7] + "\n");
    helpForm.append(strings[8] + "\n");
    helpForm.append(strings[9] + "\n");
    helpForm.append(strings[10]);
    helpForm.setCommandListener(this);
    helpForm.addCommand(backCommand);
    display.setCurrent(helpForm);
    System.gc();
  }
  
  public final void showStory() {
    returnDisplayable = display.getCurrent();
    storyForm = new Form(strings[11]);
    storyForm.append(strings[12]);
    storyForm.setCommandListener(this);
    storyForm.addCommand(backCommand);
    display.setCurrent(storyForm);
    System.gc();
  }
  
  /**
   * d becomes the Back target, and null means the menu is rebuilt. The five entries are written in
   * rank order.
   */
  public final void showScores(Displayable d) {
    returnDisplayable = d;
    scoresForm = new Form(strings[13]);
    StringBuffer scoresString = new StringBuffer(100);
    appendScoreLine(0, scoresString);
    appendScoreLine(1, scoresString);
    appendScoreLine(2, scoresString);
    appendScoreLine(3, scoresString);
    appendScoreLine(4, scoresString);
    scoresForm.append(scoresString.toString());
    scoresForm.setCommandListener(this);
    scoresForm.addCommand(backCommand);
    display.setCurrent(scoresForm);
    System.gc();
  }
  
  /**
   * Writes the rank and name, then an optional column of six signs from bit 32 down to bit 1, then
   * the time. For example, flags 37 (32+4+1) gives (+--+-+).
   */
  private void appendScoreLine(int idx, StringBuffer buffer) {
    buffer.append((idx + 1) + ". " + names[idx]);
    if(showFlagDetails) {
      buffer.append(" (");
      // no clip
      if(flags[idx] / 32 == 0)
        buffer.append("-");
      else
        buffer.append("+");
      // no time limit
      if((flags[idx] % 32) / 16 == 0)
        buffer.append("-");
      else
        buffer.append("+");
      // auto respawn
      if((flags[idx] % 16) / 8 == 0)
        buffer.append("-");
      else
        buffer.append("+");
      // instant kill
      if((flags[idx] % 8) / 4 == 0)
        buffer.append("-");
      else
        buffer.append("+");
      // piercing
      if((flags[idx] % 4) / 2 == 0)
        buffer.append("-");
      else
        buffer.append("+");
      // invincible
      if((flags[idx] % 2) == 0)
        buffer.append("-");
      else
        buffer.append("+");
      buffer.append(")");
    }
    // Hours are whole multiples of 3600000 ms and minutes are the rest divided by 60000; seconds
    // are dropped. For example, 7890000 ms gives 2 hours and 11 minutes, since 690000 / 60000 is
    // 11.5, truncated.
    buffer.append("\n" + (times[idx] / 3600000) + " " + strings[14] + " " + ((times[idx] % 3600000) / 60000) + " " + strings[15] + "\n");    
  }
  
  /**
   * Back from this table returns to the screen that was current when it opened.
   */
  public final void showScoresReturning() {
    returnDisplayable = display.getCurrent();
    showScores(returnDisplayable);
  }
  
  /**
   * The choice starts on GameLoop.level, so that value must be between 0 and 3. The code field
   * accepts up to 30 characters of any kind.
   */
  public final void showOptions() {
    returnDisplayable = display.getCurrent();
    optionsForm = new Form(strings[16]);
    difficultyChoice = new ChoiceGroup(strings[32], ChoiceGroup.EXCLUSIVE);
    difficultyChoice.append(strings[33], null);
    difficultyChoice.append(strings[34], null);
    difficultyChoice.append(strings[35], null);
    difficultyChoice.append(strings[36], null);
    difficultyChoice.setSelectedIndex(GameLoop.level, true);
    cheatField = new TextField(strings[37], "", 30, TextField.ANY);
    optionsForm.append(difficultyChoice);
    optionsForm.append(cheatField);
    optionsForm.setCommandListener(this);
    optionsForm.addCommand(applyCommand);
    display.setCurrent(optionsForm);
    System.gc();
  }
  
  /**
   * Leaves returnDisplayable unchanged, since Save continues to showScores(null). Names are
   * limited to 20 characters.
   */
  public final void showNameEntry() {
    nameForm = new Form("");
    nameField = new TextField(strings[21] + ": ", "", 20, TextField.ANY);
    nameForm.append(nameField);
    nameForm.setTicker(new Ticker(strings[22]));
    nameForm.setCommandListener(this);
    nameForm.addCommand(saveCommand);
    display.setCurrent(nameForm);
    System.gc();
  }
  
  /**
   * The title strings[31] is wrapped and scrolled by CreditsScreen, whose FIRE key later calls
   * finishLevelEnd.
   */
  public final void showLevelEnd() {
    creditsScreen = new CreditsScreen(this, game, strings[31]);
    display.setCurrent(creditsScreen);
    creditsScreen.start();
  }

  /**
   * A run enters the table only if it is strictly faster than the fifth entry; equal to times[4]
   * goes straight to the table.
   */
  public final void finishLevelEnd() {
    long currentScore = currentTime - startTime;
    if(currentScore < times[4])
      showNameEntry();
    else
      showScores(null);
    // The screen's thread has already been stopped, because keyPressed clears running before
    // calling this method.
    creditsScreen = null;
  }
  
  /**
   * Finds the first rank the run beats, then shifts the entries below it down one slot; the old
   * fifth entry is dropped.
   */
  private void recordScore() {
    long currentScore = currentTime - startTime;
    String currentName = nameField.getString();
    // The value 6 means no entry was beaten, so no case matches and the table is unchanged.
    int insertIndex = 6;
    if(currentScore < times[0])
      insertIndex = 1;
    else if(currentScore < times[1])
      insertIndex = 2;
    else if(currentScore < times[2])
      insertIndex = 3;
    else if(currentScore < times[3])
      insertIndex = 4;
    else if(currentScore < times[4])
      insertIndex = 5;
    String tempName;
    long tempTime;
    char tempFlags;
    char currentFlags = 0;
    // Sets one bit for each GameLoop isXChanged value that is true, using the bit values listed in
    // commandAction.
    if(GameLoop.isInvincibleChanged)
      currentFlags += 1;
    if(GameLoop.isPiercingChanged)
      currentFlags += 2;
    if(GameLoop.isInstantKillChanged)
      currentFlags += 4;
    if(GameLoop.isAutoRespawnChanged)
      currentFlags += 8;
    if(GameLoop.isTimeLeftChanged)
      currentFlags += 16;
    if(GameLoop.isNoClipChanged)
      currentFlags += 32;
    // The cases have no break, so each stores the carried entry in its slot and carries the old
    // one on. For example, with 60, 130, 190, 380 and 760 minutes and a 100 minute run,
    // insertIndex is 2: the run takes slot 1, 130 moves to 2, 190 to 3, 380 to 4, and 760 is
    // dropped.
    switch(insertIndex) {
      case 1:
        tempName = names[0];
        tempTime = times[0];
        tempFlags = flags[0];
        names[0] = currentName;
        times[0] = currentScore;
        flags[0] = currentFlags;
        currentName = tempName;
        currentScore = tempTime;
        currentFlags = tempFlags;
      case 2:
        tempName = names[1];
        tempTime = times[1];
        tempFlags = flags[1];
        names[1] = currentName;
        times[1] = currentScore;
        flags[1] = currentFlags;
        currentName = tempName;
        currentScore = tempTime;
        currentFlags = tempFlags;
      case 3:
        tempName = names[2];
        tempTime = times[2];
        tempFlags = flags[2];
        names[2] = currentName;
        times[2] = currentScore;
        flags[2] = currentFlags;
        currentName = tempName;
        currentScore = tempTime;
        currentFlags = tempFlags;
      case 4:
        tempName = names[3];
        tempTime = times[3];
        tempFlags = flags[3];
        names[3] = currentName;
        times[3] = currentScore;
        flags[3] = currentFlags;
        currentName = tempName;
        currentScore = tempTime;
        currentFlags = tempFlags;
      case 5:
        names[4] = currentName;
        times[4] = currentScore;
        flags[4] = currentFlags;
    }
  }
  
  /**
   * Nulls each form reference and the input items it owns; the name form's ticker is detached
   * before the form is released.
   */
  private void clearForms() {
    if(creditsForm != null) {
      creditsForm = null;
    }
    if(helpForm != null) {
      helpForm = null;
    }
    if(storyForm != null) {
      storyForm = null;
    }
    if(scoresForm != null) {
      scoresForm = null;
    }
    if(nameForm != null) {
      nameForm.setTicker(null);
      nameField = null;
      nameForm = null;
    }
    if(optionsForm != null) {
      difficultyChoice = null;
      cheatField = null;
      optionsForm = null;      
    }
    System.gc();
  }
  
  /**
   * Reads record 1 in the layout written by saveRecords: five entries of a long time, a UTF name
   * and a char of flags, then an int level. A read error partway through leaves the remaining
   * fields as they were.
   */
  private final void loadRecords() {
    RecordStore dataStore = null;
    ByteArrayInputStream byteInput = null;
    DataInputStream dataInput = null;
    byte[] data;
    try {
      // false means the store is not created; if it does not exist, openRecordStore throws and the
      // defaults are used.
      dataStore = RecordStore.openRecordStore(DATA_FILENAME, false);
      data = dataStore.getRecord(1);
    } catch(Exception e) {
      if(dataStore != null)
        try {
          dataStore.closeRecordStore();
        } catch(Exception ex) {
        }
      setDefaultRecords();
      return;
    }
    if(dataStore != null) {
      try {
        dataStore.closeRecordStore();
      } catch(Exception e) {
      }
    }
    if(data == null)
      return;
    byteInput = new ByteArrayInputStream(data);
    dataInput = new DataInputStream(byteInput);
    try {
      times[0] = dataInput.readLong();
      names[0] = dataInput.readUTF();
      flags[0] = dataInput.readChar();
      times[1] = dataInput.readLong();
      names[1] = dataInput.readUTF();
      flags[1] = dataInput.readChar();
      times[2] = dataInput.readLong();
      names[2] = dataInput.readUTF();
      flags[2] = dataInput.readChar();
      times[3] = dataInput.readLong();
      names[3] = dataInput.readUTF();
      flags[3] = dataInput.readChar();
      times[4] = dataInput.readLong();
      names[4] = dataInput.readUTF();
      flags[4] = dataInput.readChar();
      GameLoop.level = dataInput.readInt();
    } catch(Exception e) {
      try { dataInput.close(); } catch(Exception ex) { }
      try { byteInput.close(); } catch(Exception ex) { }
    }
  }
  
  private void setDefaultRecords() {
    // The defaults must be in ascending order, because recordScore and finishLevelEnd compare
    // against them in rank order. Their values are 60, 130, 190, 380 and 760 minutes.
    times[0] = 60 * 60 * 1000;
    names[0] = "March";
    flags[0] = 0;
    times[1] = times[0] * 2 + 10 * 60 * 1000;
    names[1] = "April";
    flags[1] = 0;
    times[2] = times[0] + times[1];
    names[2] = "May";
    flags[2] = 0;
    times[3] = times[0] + times[1] + times[2];
    names[3] = "June";
    flags[3] = 0;
    times[4] = times[0] + times[1] + times[2] + times[3];
    names[4] = "July";
    flags[4] = 0;
  }
  
  /**
   * Serializes the whole table and level into a byte array first, so the record store is touched
   * only after every write has succeeded.
   */
  private final void saveRecords() {
    RecordStore dataStore = null;
    ByteArrayOutputStream byteOutput = null;
    DataOutputStream dataOutput = null;
    byte[] data;
    byteOutput = new ByteArrayOutputStream();
    dataOutput = new DataOutputStream(byteOutput);
    try {
      dataOutput.writeLong(times[0]);
      dataOutput.writeUTF(names[0]);
      dataOutput.writeChar(flags[0]);
      dataOutput.writeLong(times[1]);
      dataOutput.writeUTF(names[1]);
      dataOutput.writeChar(flags[1]);
      dataOutput.writeLong(times[2]);
      dataOutput.writeUTF(names[2]);
      dataOutput.writeChar(flags[2]);
      dataOutput.writeLong(times[3]);
      dataOutput.writeUTF(names[3]);
      dataOutput.writeChar(flags[3]);
      dataOutput.writeLong(times[4]);
      dataOutput.writeUTF(names[4]);
      dataOutput.writeChar(flags[4]);
      dataOutput.writeInt(GameLoop.level);
      dataOutput.flush();
    } catch(Exception e) {
      try { dataOutput.close(); } catch(Exception ex) { ex.printStackTrace(); }
      try { byteOutput.close(); } catch(Exception ex) { ex.printStackTrace(); }
      return;
    }
    data = byteOutput.toByteArray();
    try {
      // Deleting first gives a fresh store whose next record ID is 1, so addRecord is the usual
      // path; setRecord handles a store that outlived the delete.
      RecordStore.deleteRecordStore(DATA_FILENAME);
    } catch(Exception e) {
    }
    try {
      dataStore = RecordStore.openRecordStore(DATA_FILENAME, true);
      int recId = dataStore.getNextRecordID();
      if(recId == 1)
        dataStore.addRecord(data, 0, data.length);
      else
        dataStore.setRecord(1, data, 0, data.length);
    } catch(Exception e) {
      if(dataStore != null)
        try {
          dataStore.closeRecordStore();
        } catch(Exception ex) {
        }
      return;
    }
    if(dataStore != null) {
      try {
        dataStore.closeRecordStore();
      } catch(Exception e) {
      }
    }
    System.gc();
  }
  
  /**
   * Reads 42 UTF strings in order from the lang resource; an IOException stops the loop and leaves
   * the later entries null.
   */
  private void loadStrings() {
    strings = new String[42];
    InputStream file;
    file = getClass().getResourceAsStream("lang");
    DataInputStream inputStream = new DataInputStream(file);
    try {
      for(int i = 0; i < strings.length; i++) {
        strings[i] = inputStream.readUTF();
      }
      file.close();
    } catch(IOException e) {
    }
  }
}
