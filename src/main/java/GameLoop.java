/*
 * Runs one level of a tile-map game on its own thread. Each 100 ms frame reads key bits from the
 * screen's keyState, moves the player over an 80 by 80 map of 60-pixel tiles, advances the single
 * shot and the enemies, applies pickups and damage to the shared countdown timeLeft, then repaints
 * and sleeps for the rest of the frame. While the menu is open, the same loop handles menu keys
 * instead. setScreen must be called before createWorld and startGame, because both use the screen
 * and its graphics. Each map byte packs a height level in bits 0-1, a ramp type in bits 2-4 and an
 * obstacle type in bits 5-7.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameLoop implements Runnable
{

	private Application application;
	/**
	 * Screen whose keyState is read each frame, cleared on menu passes and reset, and repainted
	 * after every update.
	 */
	private GameScreen cv;
	/**
	 * Graphics taken from the screen in setScreen and handed to MapRenderer by createWorld.
	 */
	private Graphics gc;

	/**
	 * Current worker thread; run keeps looping only while this still refers to the thread running
	 * it.
	 */
	private Thread t;

	private Random random;

	private boolean isRunning = false;
	/**
	 * When false, run updates nothing and sleeps 300 ms per pass.
	 */
	private boolean isVisible = true;

	/**
	 * Target frame length in milliseconds, and the sleep between menu passes.
	 */
	private int delay = 100;

	public MapRenderer world;

	/**
	 * Index 0 to 3 into the four per-level tables below; static, so it is shared across instances.
	 */
	public static int level = 0;

	/**
	 * Starting time per level, also used as the full value for refills and bonuses.
	 */
	public static final int [] levelTimes =
		{
		200, 170, 140, 100
	};

	public static final int [] damageRadii =
		{
		34, 64, 94, 124
	};

	/**
	 * Squares of damageRadii, so the circle test needs no square root.
	 */
	public static final int [] damageRadiiSquared =
		{
			damageRadii[0] * damageRadii[0],
			damageRadii[1] * damageRadii[1],
			damageRadii[2] * damageRadii[2],
			damageRadii[3] * damageRadii[3],
	};

	/**
	 * 64 enemy slots held as parallel arrays; enemyType 0 marks a free slot, and types 1 to 5 are
	 * live.
	 */
	public int[] enemyType = new int[0x40];
	public int[] enemyX = new int[0x40];
	public int[] enemyY = new int[0x40];
	public int[] enemyHeight = new int[0x40];
	public int[] enemyHealth = new int[0x40];

	/**
	 * Queue of five upcoming shot types, each 1 to 5; fire takes the entry at slotIndex and
	 * replaces it with a random type.
	 */
	public int[] slotValues =
		{
		1, 2, 3, 4, 5
	};
	/**
	 * Time units each bonus can still give; placeBonuses sets 50, and collectBonuses draws it
	 * down.
	 */
	public int[] bonusAmount = new int[5];
	public int[] bonusX = new int[5];
	public int[] bonusY = new int[5];
	public int[] bonusHeight = new int[5];

	/**
	 * Position that resetGame puts the player back to.
	 */
	public int startX = 150;
	public int startY = 150;

	public int slotIndex = 0;
	public boolean[] itemCollected = new boolean[5];
	public int[] itemX = new int[5];
	public int[] itemY = new int[5];
	public int[] itemHeight = new int[5];

	/**
	 * Count of items picked up; reaching 5 with no enemies left ends the level.
	 */
	public int itemsCollected = 0;

	/**
	 * Per-level limit for the goal refill, in the same units as timeLeft.
	 */
	public static final int [] maxGoalTimes =
		{
		140, 75, 55, 25
	};

	/**
	 * Half side length of each obstacle square, indexed by obstacle type minus one.
	 */
	public static final int[] objectHalfSizes =
		{
		10, 6, 6, 6, 6, 6, 6, 6
	};

	/**
	 * Static countdown; it is set from level 0 when the class loads, and resetGame sets it from
	 * the current level.
	 */
	public static int timeLeft = levelTimes[level];

	/**
	 * Tile grid indexed as map[row][column], that is map[y / 60][x / 60], so pixel coordinates run
	 * from 0 to 4799.
	 */
	public static byte[][] map;
	public int posX = startX;
	public int posY = startY;
	/**
	 * Player height in heightAt units, 60 per tile level.
	 */
	public int altitude = 0;
	/**
	 * Starts true, so the first movePlayer call copies it into oldRightKey and a shot fired before
	 * any move heads right.
	 */
	private boolean rightKey = true;
	private boolean leftKey;
	private boolean upKey;
	private boolean downKey;

	/**
	 * Last non-empty direction, used by fire when no direction key is held.
	 */
	private boolean oldLeftKey;
	private boolean oldRightKey;
	private boolean oldUpKey;
	private boolean oldDownKey;

	/**
	 * Only one shot exists at a time; fire does nothing while this is set.
	 */
	public boolean shotActive;

	public boolean shotLeft;
	public boolean shotRight;
	public boolean shotUp;
	public boolean shotDown;

	public int shotX;
	public int shotY;
	public int shotHeight;
	/**
	 * Frames since firing; updateShot ends the shot at 10.
	 */
	public int shotAge;

	public int shotType;

	/**
	 * Live enemies; spawnEnemy adds one and removeEnemy takes one away.
	 */
	public int enemyCount = 0;
	/**
	 * Selected menu entry, 0 to menuSize - 1, wrapping at both ends.
	 */
	public int menuIndex = 0;
	public int menuSize = 7;
	public boolean menuOpen = false;
	public boolean paused = false;
	public boolean showItems = true;
	private long showItemsSince = 0;

	/**
	 * Static cheat switches, all cleared by resetGame.
	 */
	public static boolean invincible = false;
	public static boolean piercing = false;
	public static boolean instantKill = false;
	public static boolean autoRespawn = false;
	public static boolean noClip = false;
	/**
	 * Each flag is raised by its toggle or refill method, and in this code only resetGame clears
	 * it.
	 */
	public static boolean isInvincibleChanged = false;
	public static boolean isPiercingChanged = false;
	public static boolean isInstantKillChanged = false;
	public static boolean isAutoRespawnChanged = false;
	public static boolean isTimeLeftChanged = false;
	public static boolean isNoClipChanged = false;

	public GameLoop(Application application)
	{
		this.application = application;

		// The static map is replaced by an all-zero grid, meaning level 0, flat, no obstacle, for
		// every tile.
		map = new byte[80][80];
		random = new Random();
	}

	public final void setScreen(GameScreen c)
	{
		cv = c;
		gc = cv.getGraphics();
	}

	/**
	 * Each toggle flips its static switch and raises the matching Changed flag, and refillTime
	 * does the same for the timer.
	 */
	public static final void toggleInvincible()
	{
		invincible = !invincible;
		isInvincibleChanged = true;
	}

	public static final void togglePiercing()
	{
		piercing = !piercing;
		isPiercingChanged = true;
	}

	public static final void toggleInstantKill()
	{
		instantKill = !instantKill;
		isInstantKillChanged = true;
	}

	public static final void toggleAutoRespawn()
	{
		autoRespawn = !autoRespawn;
		isAutoRespawnChanged = true;
	}

	public static final void refillTime()
	{
		timeLeft = levelTimes[level];
		isTimeLeftChanged = true;
	}

	public static final void toggleNoClip()
	{
		noClip = !noClip;
		isNoClipChanged = true;
	}

	public final void createWorld()
	{
		// Uses the current screen size and graphics, so setScreen must run first.
		world = new MapRenderer(this, gc, cv.getWidth(), cv.getHeight());
	}

	public final void setVisible(boolean vis)
	{
		isVisible = vis;
	}

	public final void stopThread()
	{
		// Clearing t lets startThread create a fresh thread. The running one leaves its loop at
		// its next check, even when startThread has already set isRunning again.
		isRunning = false;
		t = null;
	}

	public final void startThread()
	{
		// While the current thread is still alive, a second call does nothing, so repeated calls
		// don't start parallel loops.
		if ((t == null) || (!t.isAlive()))
		{
			t = new Thread(this);
			isRunning = true;
			t.start();
		}
	}

	public final void startGame()
	{
		// Resetting first matters: the new thread must not run a frame on the last level's state.
		resetGame();

		startThread();
	}

	/**
	 * Called from run on the loop thread, so the wait below holds the game on the final frame
	 * before the level-end screen.
	 */
	public final void finishLevel()
	{
		application.currentTime = System.currentTimeMillis();
		stopThread();

		try
		{
			synchronized (this)
			{
				// Holds this thread for up to 2 seconds before the level-end screen. stopThread has
				// already cleared isRunning, so run ends after this frame.
				this.wait(2000L);
			}
		} catch (Throwable ignored)
		{
		}

		application.showLevelEnd();
		// The menu flag is set after showLevelEnd, so menu keys are handled only once that screen
		// is up.
		menuOpen = true;
	}

	/**
	 * Called when time runs out; it repaints with paused set, holds up to 2 seconds, then opens
	 * the menu, whose first entry then goes to application.resumeGame because paused is still set.
	 */
	public final void pauseGame()
	{
		paused = true;
		cv.repaint();
		cv.serviceRepaints();

		try
		{
			synchronized (this)
			{
				this.wait(2000L);
			}
		} catch (Throwable ignored)
		{
		}

		menuOpen = true;
		cv.repaint();
		cv.serviceRepaints();
	}

	private void resetGame()
	{
		paused = false;
		menuOpen = false;
		enemyCount = 0;
		// The start is set first, so enemies, bonuses and items are placed away from it.
		posX = startX;
		posY = startY;

		// Non-special spawns use i as the slot, so all 64 slots get a random type and enemyCount
		// ends at 64.
		for (int i = 0; i < 0x40; i++)
		{
			spawnEnemy(i, false);
		}
		// Refills the shot queue with types 1 to 5 in order.
		slotValues[0] = 1;
		slotValues[1] = 2;
		slotValues[2] = 3;
		slotValues[3] = 4;
		slotValues[4] = 5;

		placeBonuses();
		placeItems();
		slotIndex = 0;
		itemsCollected = 0;
		timeLeft = levelTimes[level];
		altitude = 0;
		rightKey = true;
		oldLeftKey = false;
		oldRightKey = false;
		oldUpKey = false;
		oldDownKey = false;
		shotActive = false;
		showItems = true;
		showItemsSince = System.currentTimeMillis() - 1000L;
		invincible = false;
		piercing = false;
		instantKill = false;
		autoRespawn = false;
		noClip = false;
		isInvincibleChanged = false;
		isPiercingChanged = false;
		isInstantKillChanged = false;
		isAutoRespawnChanged = false;
		isTimeLeftChanged = false;
		isNoClipChanged = false;
		// Drops any keys pressed before the reset, so they don't act on the first frame.
		cv.keyState = 0;
	}

	public final void run()
	{

		while ((isRunning) && (t == Thread.currentThread()))
		{
			long now;
			long delta;

			now = System.currentTimeMillis();

			// No game update happens while hidden, in a menu or paused; only a visible open menu
			// reads keys.
			if ((!isVisible) || (menuOpen) || (paused))
			{
				if ((isVisible) && (menuOpen))
				{
					// keyState is read and then cleared, so each press moves or selects once, not
					// once per 100 ms pass.
					int keyState = cv.keyState;
					cv.keyState = 0;

					// Bit 0x100 moves up and bit 1 moves down the menu; both wrap, for example
					// index 0 going up becomes 6.
					if ((keyState & 0x100) != 0)
					{
						menuIndex--;

						if (menuIndex < 0)
						{
							menuIndex = menuSize - 1;
						}
					}

					if ((keyState & 1) != 0)
					{
						menuIndex++;

						if (menuIndex >= menuSize)
						{
							menuIndex = 0;
						}
					}

					// Bit 2 chooses the selected entry.
					if ((keyState & 2) != 0)
					{
						switch (menuIndex)
						{
							case 0:
								if (paused)
								{
									application.resumeGame();
								} else
								{
									menuOpen = false;
								}
								break;
							case 1:
								application.showHelp();
								break;
							case 2:
								application.showStory();
								break;
							case 3:
								application.showScoresReturning();
								break;
							case 4:
								application.showOptions();
								break;
							case 5:
								application.showCredits();
								break;
							case 6:
								application.destroyApp(false);
								application.notifyDestroyed();
								break;
							default:
								break;
						}

					}

					cv.repaint();
					cv.serviceRepaints();

					try
					{
						Thread.sleep(delay);
					} catch (Throwable ignored)
					{
					}

					continue;
				}

				// Hidden, or paused with the menu not yet open: idle for 300 ms.
				try
				{
					Thread.sleep(300L);
				} catch (Throwable ignored)
				{
				}

				continue;
			}

			// showItems stays set for 3 seconds after an item is collected. After a reset,
			// showItemsSince is moved back by 1 second, leaving 2 seconds.
			if ((showItems) && ((System.currentTimeMillis() - showItemsSince > 3000L)))
			{
				showItems = false;
			}

			// mapSlide is the slide direction of mapOffsetX, which moves between -45 and 0. 45 /
			// 10 truncates to 4 pixels per frame, and the ends snap exactly.
			if (this.world.mapSlide != 0)
			{
				this.world.mapOffsetX += this.world.mapSlide * 45 / 10;

				if (this.world.mapOffsetX >= 0)
				{
					this.world.mapOffsetX = 0;
					this.world.mapSlide = 0;
				} else if (this.world.mapOffsetX <= -45)
				{
					this.world.mapOffsetX = -45;
					this.world.mapSlide = 0;
				}
			}

			// movePlayer returns true only for a key outside the game bits; the frame then opens
			// the menu and skips all other updates.
			if (movePlayer())
			{
				menuOpen = true;

				cv.repaint();
				cv.serviceRepaints();

				delta = System.currentTimeMillis() - now;
			} else
			{
				// The shot moves before hits are tested, and pickups and damage use this frame's
				// position and altitude.
				updateAltitude();
				updateShot();
				updateEnemies();
				addTimeAtGoal();
				collectBonuses();
				collectItems();
				checkEnemyDamage();
				checkEnemyHits();

				cv.repaint();
				cv.serviceRepaints();

				// Time below zero either refills at once with autoRespawn or pauses into the menu.
				if (timeLeft < 0)
				{
					if (autoRespawn)
					{
						timeLeft = levelTimes[level];
						delta = System.currentTimeMillis() - now;
					} else
					{
						pauseGame();
						delta = System.currentTimeMillis() - now;
					}
				} else if ((itemsCollected > 4) && (enemyCount < 1))
				{
					finishLevel();
					delta = System.currentTimeMillis() - now;
				} else
				{
					delta = System.currentTimeMillis() - now;
				}
			}

			// Sleeps off the rest of the frame, for example 70 ms when the work took 30 ms; after
			// the 2-second wait in finishLevel or pauseGame, delta already exceeds delay and no
			// sleep happens.
			if (delta < delay)
			{
				try
				{
					Thread.sleep(delay - delta);
				} catch (Throwable ignored)
				{
				}
			}
		}
	}



	/**
	 * Moves the player one frame from the held keys, resolves collisions against neighbour tiles
	 * and the tile's obstacle, and fires if asked; returns true only when an unknown key bit is
	 * set.
	 */
	private boolean movePlayer()
	{

		// Keeps the last direction before the keys are reread, so fire can aim while the player
		// stands still.
		if ((leftKey) || (rightKey) || (upKey) || (downKey))
		{
			oldLeftKey = leftKey;
			oldRightKey = rightKey;
			oldDownKey = downKey;
			oldUpKey = upKey;
		}

		boolean firePressed = false;
		// keyState is not cleared here, so a held key acts on every frame.
		int keyState = cv.keyState;

		if ((keyState & 0x40) != 0)
		{
			leftKey = true;
		} else
		{
			leftKey = false;
		}

		if ((keyState & 0x80) != 0)
		{
			rightKey = true;
		} else
		{
			rightKey = false;
		}

		if ((keyState & 0x100) != 0)
		{
			upKey = true;
		} else
		{
			upKey = false;
		}

		if ((keyState & 0x1) != 0)
		{
			downKey = true;
		} else
		{
			downKey = false;
		}

		if ((keyState & 0x2) != 0)
		{
			firePressed = true;
		}

		// A slide starts only when the panel rests at one end; presses during a slide are ignored.
		if ((keyState & 0x10) != 0 || (keyState & 0x20) != 0)
		{
			if (this.world.mapOffsetX == 0)
			{
				this.world.mapSlide = -1;
			}
			else if (this.world.mapOffsetX == -45)
			{
				this.world.mapSlide = 1;
			}
		}

		if ((keyState & 0x20) != 0)
		{
			world.setPlayerDirection(leftKey, rightKey, upKey, downKey);

			// Two linked spots on the map teleport the player to each other
			if ((posX > 4080) && (posX < 4140) && (posY > 1140) && (posY < 1200))
			{
				posX = 930;
				posY = 3870;
				// Neither destination lies inside the other zone (930 is below 1020 and 4230 above
				// 4140), so holding the key doesn't send the player straight back.
				return false;
			}

			if ((posX > 1020) && (posX < 1800) && (posY > 3720) && (posY < 3780))
			{
				posX = 4230;
				posY = 1230;
				return false;
			}
		}

		// Any other key opens the menu
		if ((keyState & ~0x2 & ~0x40 & ~0x80 & ~0x100 & ~0x1 & ~0x10 & ~0x20) != 0)
		{
			return true;
		}

		// Diagonal steps are 4 on each axis, about 5.7 pixels in all, close to the 6-pixel
		// straight step.
		if ((upKey) && (rightKey))
		{
			posX += 4;
			posY -= 4;
		} else if ((upKey) && (leftKey))
		{
			posX -= 4;
			posY -= 4;
		} else if ((downKey) && (rightKey))
		{
			posX += 4;
			posY += 4;
		} else if ((downKey) && (leftKey))
		{
			posX -= 4;
			posY += 4;
		} else if (upKey)
		{
			posY -= 6;
		} else if (downKey)
		{
			posY += 6;
		} else if (rightKey)
		{
			posX += 6;
		} else if (leftKey)
		{
			posX -= 6;
		} else
		{
			// With no direction held, the player doesn't move, so no collision work is needed.
			if (firePressed)
			{
				fire();
			}

			return false;
		}

		world.setPlayerDirection(leftKey, rightKey, upKey, downKey);

		int relX = posX % 60;
		int relY = posY % 60;
		int blockY = posY / 60;
		int blockX = posX / 60;

		// noClip only keeps the player off the outer ring of tiles (60 to 4740 of 4800) and skips
		// all collision.
		if (noClip)
		{
			if (posX < 60)
			{
				posX = 60;
			}
			if (posX > 4740)
			{
				posX = 4740;
			}
			if (posY < 60)
			{
				posY = 60;
			}
			if (posY > 4740)
			{
				posY = 4740;
			}
			if (firePressed)
			{
				fire();
			}

			return false;
		}

		boolean clampLeft = false;
		boolean clampRight = false;
		boolean clampTop = false;
		boolean clampBottom = false;
		int nearTop = 0;
		int nearBottom = 0;
		boolean nearLeft = false;
		boolean nearRight = false;

		// The player is treated as a square of half size 15, so within 15 pixels of a tile edge it
		// reaches into the neighbour.
		if (relX < 15)
		{
			nearLeft = true;
		} else
		{
			nearLeft = false;
		}

		if (relX > 45)
		{
			nearRight = true;
		} else
		{
			nearRight = false;
		}

		if (relY < 15)
		{
			nearTop = 1;
		} else
		{
			nearTop = 0;
		}

		if (relY > 45)
		{
			nearBottom = 1;
		} else
		{
			nearBottom = 0;
		}

		// The direction bits are 2 left, 1 right, 8 up and 4 down, matching the ramp checks in
		// isBlocked; a neighbour past the map edge counts as blocked.
		if (nearLeft)
		{
			if (blockX - 1 < 0
							|| isBlocked(map[blockY][blockX], map[blockY][blockX - 1], 2))
			{
				clampLeft = true;
			}
		} else if (nearRight)
		{
			if (blockX + 1 >= 80
							|| isBlocked(map[blockY][blockX], map[blockY][blockX + 1], 1))
			{
				clampRight = true;
			}
		}

		if (nearTop != 0)
		{
			if (blockY - 1 < 0
							|| isBlocked(map[blockY][blockX], map[blockY - 1][blockX], 8))
			{
				clampTop = true;
			}
		} else if (nearBottom != 0)
		{
			if (blockY + 1 >= 80
							|| isBlocked(map[blockY][blockX], map[blockY + 1][blockX], 4))
			{
				clampBottom = true;
			}
		}

		// The corner tile is tested with the two bits combined (10, 6, 9 or 5). It only clamps
		// when neither edge is already clamped, and then it clamps the axis that needs the smaller
		// correction: for relX 12 and relY 5, left moves 3 pixels and top moves 10, so left is
		// chosen.
		if ((nearLeft) && (nearTop != 0))
		{
			if (blockY - 1 < 0 || blockX - 1 < 0)
			{
				clampLeft = true;
				clampTop = true;
			} else if (isBlocked(map[blockY][blockX], map[blockY - 1][blockX - 1], 10))
			{
				if ((!clampLeft) && (!clampTop))
				{
					if (relX > relY)
					{
						clampLeft = true;
					} else
					{
						clampTop = true;
					}
				}
			}

		} else if ((nearLeft) && (nearBottom != 0))
		{
			if (blockY + 1 >= 80 || blockX - 1 < 0)
			{
				clampLeft = true;
				clampBottom = true;
			} else if (isBlocked(map[blockY][blockX], map[blockY + 1][blockX - 1], 6))
			{
				if ((!clampLeft) && (!clampBottom))
				{
					if (relX > 60 - relY)
					{
						clampLeft = true;
					} else
					{
						clampBottom = true;
					}
				}
			}
		} else if ((nearRight) && (nearTop != 0))
		{
			if (blockY - 1 < 0 || blockX + 1 >= 80)
			{
				clampRight = true;
				clampTop = true;
			} else if (isBlocked(map[blockY][blockX], map[blockY - 1][blockX + 1], 9))
			{
				if ((!clampRight) && (!clampTop))
				{
					if (60 - relX > relY)
					{
						clampRight = true;
					} else
					{
						clampTop = true;
					}
				}
			}
		} else if ((nearRight) && (nearBottom != 0))
		{
			if (blockY + 1 >= 80 || blockX + 1 >= 80)
			{
				clampRight = true;
				clampBottom = true;
			} else if (isBlocked(map[blockY][blockX], map[blockY + 1][blockX + 1], 5))
			{
				if ((!clampRight) && (!clampBottom))
				{
					if (60 - relX > 60 - relY)
					{
						clampRight = true;
					} else
					{
						clampBottom = true;
					}
				}
			}
		}

		// A clamp puts the player's centre exactly 15 pixels inside the tile edge, where its box
		// just touches the neighbour.
		if (clampLeft)
		{
			posX = 60 * blockX + 15;
		}

		if (clampRight)
		{
			posX = 60 * blockX + 45;
		}

		if (clampTop)
		{
			posY = 60 * blockY + 15;
		}

		if (clampBottom)
		{
			posY = 60 * blockY + 45;
		}

		// Bits 5-7 select a centred square obstacle in the tile, with its half size taken from
		// objectHalfSizes[type - 1], so types 1 to 7 are valid.
		int objectType = (map[blockY][blockX] & 0xE0) >> 5;

		// The obstacle spans 30 plus or minus its half size in the tile, and the player box spans
		// the position plus or minus 15. For type 1 (half size 10, span 20 to 40) and relX 10, the
		// box's right edge 25 overlaps by 5, so pushLeft is 5.
		if (objectType != 0)
		{
			int pushRight = 0;
			int pushDown = 0;
			int pushLeft = 0;
			int pushUp = 0;

			if ((relX + 15 >= 30 - objectHalfSizes[objectType - 1])
							&& (relX - 15 <= 30 - objectHalfSizes[objectType - 1]))
			{

				pushLeft = relX + 15 - (30 - objectHalfSizes[objectType - 1]);
			} else if ((relX - 15 <= 30 + objectHalfSizes[objectType - 1])
							&& (relX + 15 >= 30 + objectHalfSizes[objectType - 1]))
			{

				pushRight = 30 + objectHalfSizes[objectType - 1] - (relX - 15);
			}

			if ((relY + 15 >= 30 - objectHalfSizes[objectType - 1])
							&& (relY - 15 <= 30 - objectHalfSizes[objectType - 1]))
			{

				pushUp = relY + 15 - (30 - objectHalfSizes[objectType - 1]);
			} else if ((relY - 15 <= 30 + objectHalfSizes[objectType - 1])
							&& (relY + 15 >= 30 + objectHalfSizes[objectType - 1]))
			{

				pushDown = 30 + objectHalfSizes[objectType - 1] - (relY - 15);
			}

			// A push happens only when both a horizontal and a vertical overlap are found, and it
			// uses the smaller one; equal overlaps move vertically.
			if ((pushRight != 0) && (pushUp != 0))
			{
				if (pushRight < pushUp)
				{
					posX += pushRight;
				} else
				{
					posY -= pushUp;
				}
			} else if ((pushRight != 0) && (pushDown != 0))
			{
				if (pushRight < pushDown)
				{
					posX += pushRight;
				} else
				{
					posY += pushDown;
				}
			} else if ((pushLeft != 0) && (pushUp != 0))
			{
				if (pushLeft < pushUp)
				{
					posX -= pushLeft;
				} else
				{
					posY -= pushUp;
				}
			} else if ((pushLeft != 0) && (pushDown != 0))
			{
				if (pushLeft < pushDown)
				{
					posX -= pushLeft;
				} else
				{
					posY += pushDown;
				}
			}
		}

		// Fires after moving, so the shot starts from the corrected position.
		if (firePressed)
		{
			fire();
		}

		return false;
	}



	/**
	 * Altitude jumps up to the ground at once but falls 6 per frame, and each frame still above
	 * the ground after the drop costs one time unit. From 120 over ground 60, frames 1 to 9 cost a
	 * unit each, and frame 10 lands at 60 with no cost.
	 */
	private void updateAltitude()
	{
		int tileAlt = heightAt(posX, posY);

		if (altitude < tileAlt)
		{
			altitude = tileAlt;
		} else if (altitude > tileAlt)
		{
			altitude -= 6;

			if (altitude < tileAlt)
			{
				altitude = tileAlt;
			} else if (altitude > tileAlt)
			{
				timeLeft--;
			}

		}
	}

	/**
	 * Decides whether moving from tile1 into neighbour tile2 in direction moveDir is blocked,
	 * using only the level and ramp bits and the current altitude.
	 */
	private boolean isBlocked(byte tile1, byte tile2, int moveDir)
	{
		byte level1 = (byte) ((tile1 & 0x3));
		byte level2 = (byte) ((tile2 & 0x3));
		byte propType2 = (byte) ((tile2 & 0x1C) >> 2);
		byte propType1 = (byte) ((tile1 & 0x1C) >> 2);

		// Stepping down to a lower level is never blocked.
		if (level1 > level2)
		{
			return false;
		}

		if ((level2 - level1) > 1)
		{
			return true;
		}

		// On the same level, leaving a ramp (types 1 to 4) onto flat ground is blocked while the
		// player is more than 20 below the level top. For example, level 1 at altitude 30 gives 60
		// - 30 = 30, which is blocked.
		if (level1 == level2)
		{
			if ((propType1 > 0) && (propType1 < 5))
			{
				if ((propType2 == 0) || (propType2 == 5))
				{
					int maxY = (level2 * 60) - (altitude);

					if (maxY > 20)
					{
						return true;
					}

				}
			}

			return false;
		}

		// One level up, the neighbour must be a ramp entered from its low side. Type 1 is lowest
		// at large relX, so it is entered moving left; type 2 moving right, type 3 moving up and
		// type 4 moving down. A diagonal mask such as 10 passes both type 1 and type 3.
		if (propType2 == 1)
		{
			if ((moveDir & 2) != 0)
			{
				return false;
			}

			return true;
		} else if (propType2 == 2)
		{
			if ((moveDir & 1) != 0)
			{
				return false;
			}

			return true;
		} else if (propType2 == 3)
		{
			if ((moveDir & 8) != 0)
			{
				return false;
			}

			return true;
		} else if (propType2 == 4)
		{
			if ((moveDir & 4) != 0)
			{
				return false;
			}

			return true;
		} else
		{
			return true;
		}
	}

	private void fire()
	{

		if (shotActive)
		{
			return;
		}

		// Aims with the held direction, or else with the last one saved in movePlayer.
		if ((leftKey) || (rightKey) || (upKey) || (downKey))
		{
			shotLeft = leftKey;
			shotRight = rightKey;
			shotUp = upKey;
			shotDown = downKey;
		} else
		{
			shotLeft = oldLeftKey;
			shotRight = oldRightKey;
			shotUp = oldUpKey;
			shotDown = oldDownKey;
		}

		// The shot starts 15 pixels ahead on each held axis, 30 above the player's altitude.
		shotX = posX;
		shotY = posY;
		shotHeight = altitude + 30;

		if (shotLeft)
		{
			shotX -= 15;
		}

		if (shotRight)
		{
			shotX += 15;
		}

		if (shotUp)
		{
			shotY -= 15;
		}

		if (shotDown)
		{
			shotY += 15;
		}

		shotAge = 0;
		shotActive = true;

		shotType = slotValues[slotIndex];

		// nextInt() % 5 lies from -4 to 4, so the absolute value plus one gives a type from 1 to
		// 5.
		slotValues[slotIndex] = Math.abs(random.nextInt() % 5) + 1;

		slotIndex++;

		if (slotIndex >= slotValues.length)
		{
			slotIndex = 0;
		}

	}

	private void updateShot()
	{

		if (!shotActive)
		{
			return;
		}

		// The age rises before the move, so a shot moves on frames 1 to 9: 108 pixels straight, or
		// 72 on each axis diagonally, beyond its 15-pixel start offset.
		shotAge++;

		if (shotAge >= 10)
		{
			shotActive = false;
			return;
		}

		if ((shotUp) && (shotRight))
		{
			shotX += 8;
			shotY -= 8;
		} else if ((shotUp) && (shotLeft))
		{
			shotX -= 8;
			shotY -= 8;
		} else if ((shotDown) && (shotRight))
		{
			shotX += 8;
			shotY += 8;
		} else if ((shotDown) && (shotLeft))
		{
			shotX -= 8;
			shotY += 8;
		} else if (shotUp)
		{
			shotY -= 12;
		} else if (shotDown)
		{
			shotY += 12;
		} else if (shotRight)
		{
			shotX += 12;
		} else if (shotLeft)
		{
			shotX -= 12;
		}
	}

	private void checkEnemyHits()
	{
		if (!shotActive)
		{
			return;
		}

		// shotActive is checked each pass, so at most one enemy takes the shot unless it passes
		// through.
		for (int i = 0; i < 0x40; i++)
		{
			if (!shotActive)
			{
				return;
			}

			if (enemyType[i] == 0)
			{
				continue;
			}

			boolean inRangeX = false;
			boolean hit = false;

			// shotHeight is altitude + 30, so a hit needs the enemy's ground height within 30 of the
			// firing altitude, and both axes within 19 pixels.
			if ((Math.abs(enemyX[i] - shotX) <= 19)
							&& ((shotHeight - enemyHeight[i] <= 60))
							&& ((shotHeight - enemyHeight[i] >= 0)))
			{
				inRangeX = true;
			}

			if (inRangeX)
			{
				if (Math.abs(enemyY[i] - shotY) <= 19)
				{
					hit = true;
				}
			}

			if (hit)
			{
				// With piercing, every type damages and none heals.
				if (piercing)
				{
					if (instantKill)
					{
						enemyHealth[i] = 0;
					} else
					{
						enemyHealth[i] -= 1;
					}

					shotActive = false;

					if (enemyHealth[i] < 1)
					{
						removeEnemy(i);
					}

				} else if ((shotType == 1) && (enemyType[i] == 1))
				{
					enemyHealth[i] += 1;
					spawnEnemy(shotType, true);
					shotActive = false;
				} else if ((shotType == 1)
								&& ((enemyType[i] == 3) || (enemyType[i] == 4)))
				{
					if (instantKill)
					{
						enemyHealth[i] = 0;
					} else
					{
						enemyHealth[i] -= 1;
					}

					shotActive = false;

					if (enemyHealth[i] < 1)
					{
						removeEnemy(i);
					}

				} else if ((shotType == 2) && (enemyType[i] == 2))
				{
					enemyHealth[i] += 1;
					spawnEnemy(shotType, true);
					shotActive = false;
				} else if ((shotType == 2)
								&& ((enemyType[i] == 4) || (enemyType[i] == 5)))
				{
					if (instantKill)
					{
						enemyHealth[i] = 0;
					} else
					{
						enemyHealth[i] -= 1;
					}

					shotActive = false;

					if (enemyHealth[i] < 1)
					{
						removeEnemy(i);
					}

				} else if ((shotType == 3) && (enemyType[i] == 3))
				{
					enemyHealth[i] += 1;
					spawnEnemy(shotType, true);
					shotActive = false;
				} else if ((shotType == 3)
								&& ((enemyType[i] == 5) || (enemyType[i] == 1)))
				{
					if (instantKill)
					{
						enemyHealth[i] = 0;
					} else
					{
						enemyHealth[i] -= 1;
					}

					shotActive = false;

					if (enemyHealth[i] < 1)
					{
						removeEnemy(i);
					}

				} else if ((shotType == 4) && (enemyType[i] == 4))
				{
					enemyHealth[i] += 1;
					spawnEnemy(shotType, true);
					shotActive = false;
				} else if ((shotType == 4)
								&& ((enemyType[i] == 1) || (enemyType[i] == 2)))
				{
					if (instantKill)
					{
						enemyHealth[i] = 0;
					} else
					{
						enemyHealth[i] -= 1;
					}

					shotActive = false;

					if (enemyHealth[i] < 1)
					{
						removeEnemy(i);
					}

				} else if ((shotType == 5) && (enemyType[i] == 5))
				{
					enemyHealth[i] += 1;
					spawnEnemy(shotType, true);
					shotActive = false;
				} else if ((shotType == 5)
								&& ((enemyType[i] == 2) || (enemyType[i] == 3)))
				{
					if (instantKill)
					{
						enemyHealth[i] = 0;
					} else
					{
						enemyHealth[i] -= 1;
					}

					shotActive = false;

					if (enemyHealth[i] < 1)
					{
						removeEnemy(i);
					}

				}

				// Health is capped at 6 after healing.
				if (enemyHealth[i] > 6)
				{
					enemyHealth[i] = 6;
				}
			}
		}
	}

	/**
	 * Each enemy within the level's damage radius and within 60 height costs one time unit per
	 * frame, so several nearby enemies stack.
	 */
	private void checkEnemyDamage()
	{
		for (int i = 0; i < 0x40; i++)
		{
			if (enemyType[i] == 0)
			{
				continue;
			}

			int distX = Math.abs(enemyX[i] - posX);
			int distY = Math.abs(enemyY[i] - posY);

			// The square test rejects far enemies before the products are formed.
			if ((distX < damageRadii[level])
							&& (distY < damageRadii[level]))
			{

				if (distX * distX + distY * distY <= damageRadiiSquared[level])
				{
					if (Math.abs(altitude - enemyHeight[i]) <= 60)
					{
						timeLeft--;
					}
				}
			}
		}
	}

	private void spawnEnemy(int eType, boolean isSpecial)
	{

		int slot;
		int type;
		int spawnY;
		int spawnX;
		int slotNum;

		// Special spawns take the first free slot with the given type and do nothing when all 64
		// are used. Otherwise eType is the slot to overwrite, and the type is random from 1 to 5.
		if (isSpecial)
		{
			for (slotNum = 0; slotNum < 0x40; slotNum++)
			{
				if (enemyType[slotNum] == 0)
				{
					break;
				}
			}

			if (slotNum >= 0x40)
			{
				return;
			}

			slot = slotNum;
			type = eType;
		} else
		{
			slot = eType;
			type = Math.abs(random.nextInt() % 5) + 1;
		}

		// Pick a spot far enough away from the player
		do
		{
			spawnY = Math.abs(random.nextInt() % 4800);
			spawnX = Math.abs(random.nextInt() % 4800);
		} while (Math.abs((posX - spawnX) * (posX - spawnX))
				+ Math.abs(((posY - spawnY) * (posY - spawnY))) < 57600);

		// enemyHeight holds the ground height at the enemy and is refreshed as it moves.
		enemyType[slot] = type;
		enemyX[slot] = spawnX;
		enemyY[slot] = spawnY;
		enemyHeight[slot] = heightAt(spawnX, spawnY);
		// Every spawn starts with 2 health.
		enemyHealth[slot] = 2;

		enemyCount++;
	}

	private void removeEnemy(int index)
	{
		// Only the type is cleared; the other arrays keep old values, which every loop skips
		// because the type is 0.
		enemyType[index] = 0;
		enemyCount--;
	}

	/**
	 * Returns the ground height at a pixel. A flat tile (type 0 or 5) is level * 60, while a ramp
	 * climbs 60 across the tile from (level - 1) * 60. Level 2, type 2 at relX 15 gives 60 + 15 =
	 * 75, and types 6 and 7 give 0.
	 */
	private int heightAt(int x, int y)
	{
		int relX = x % 60;
		int relY = y % 60;
		int blockY = y / 60;
		int blockX = x / 60;
		byte tileLevel = (byte) (map[blockY][blockX] & 0x3);
		byte propType = (byte) ((map[blockY][blockX] & 0x1C) >> 2);
		int value = 0;

		if ((propType == 0) || (propType == 5))
		{
			value = tileLevel * 60;
		} else if (propType == 1)
		{
			value = (tileLevel - 1) * 60 + 60 - relX;
		} else if (propType == 2)
		{
			value = (tileLevel - 1) * 60 + relX;
		} else if (propType == 3)
		{
			value = (tileLevel - 1) * 60 + 60 - relY;
		} else if (propType == 4)
		{
			value = (tileLevel - 1) * 60 + relY;
		}

		return value;
	}

	private void updateEnemies()
	{
		for (int i = 0; i < 0x40; i++)
		{
			if (enemyType[i] == 0)
			{
				continue;
			}

			int distX = Math.abs(enemyX[i] - posX);
			int distY = Math.abs(enemyY[i] - posY);
			boolean inChaseRange = false;

			// Chase range shrinks as enemies multiply: 32 tiles (1920 pixels) under 8 enemies, 16
			// tiles under 32, else 4 tiles.
			if (8 > enemyCount)
			{
				if ((distX < 32 * 60) && (distY < 32 * 60))
				{
					inChaseRange = true;
				}
			} else if (32 > enemyCount)
			{
				if ((distX < 16 * 60) && (distY < 16 * 60))
				{
					inChaseRange = true;
				}
			} else if ((distX < 4 * 60) && (distY < 4 * 60))
			{
				inChaseRange = true;
			}

			if (inChaseRange)
			{
				// Enemies stop at the level 0 damage radius, 34 pixels away.
				if (distX * distX + distY * distY >= damageRadiiSquared[0])
				{
					// An enemy steps 3 on both axes when off on both, or 4 along the one axis
					// still off when the other is within 3.
					if ((distX >= 3) && (distY >= 3))
					{
						if (enemyX[i] - posX > 0)
						{
							enemyX[i] -= 3;
						} else
						{
							enemyX[i] += 3;
						}

						if (enemyY[i] - posY > 0)
						{
							enemyY[i] -= 3;
						} else
						{
							enemyY[i] += 3;
						}

					} else if (distX < 3)
					{
						if (enemyY[i] - posY > 0)
						{
							enemyY[i] -= 4;
						} else
						{
							enemyY[i] += 4;
						}

					} else if (distY < 3)
					{
						if (enemyX[i] - posX > 0)
						{
							enemyX[i] -= 4;
						} else
						{
							enemyX[i] += 4;
						}

					}
				}

				// Height is refreshed each frame for every chasing enemy, even one that has
				// stopped.
				enemyHeight[i] = heightAt(enemyX[i], enemyY[i]);
			}
		}
	}

	private void placeItems()
	{
		for (int i = 0; i < 5; i++)
		{
			int itemPosX;
			int itemPosY;

			do
			{
				// abs(nextInt() % 4680) + 60 gives 60 to 4739, off the outer ring of tiles.
				itemPosY = Math.abs(random.nextInt() % (80 * 60 - 120)) + 60;
				itemPosX = Math.abs(random.nextInt() % (80 * 60 - 120)) + 60;
			} while (
					Math.abs((posX - itemPosX) * (posX - itemPosX)) + Math.abs((posY - itemPosY) * (posY - itemPosY)) < (360 * 360)
					|| Math.abs((2430 - itemPosX) * (2430 - itemPosX)) + Math.abs((2370 - itemPosY) * (2370 - itemPosY)) < (360 * 360)
			);

			itemCollected[i] = false;
			itemX[i] = itemPosX;
			itemY[i] = itemPosY;
			itemHeight[i] = heightAt(itemPosX, itemPosY);
		}
	}

	private void placeBonuses()
	{
		for (int i = 0; i < 5; i++)
		{
			int bonusPosX;
			int bonusPosY;

			// Uses the same placement rule as placeItems.
			do
			{
				bonusPosY = Math.abs(random.nextInt() % (80 * 60 - 120)) + 60;
				bonusPosX = Math.abs(random.nextInt() % (80 * 60 - 120)) + 60;
			} while (
					Math.abs((posX - bonusPosX) * (posX - bonusPosX)) + Math.abs((posY - bonusPosY) * (posY - bonusPosY)) < (360 * 360)
					|| Math.abs((2430 - bonusPosX) * (2430 - bonusPosX)) + Math.abs((2370 - bonusPosY) * (2370 - bonusPosY)) < (360 * 360)
			);

			bonusAmount[i] = 50;
			bonusX[i] = bonusPosX;
			bonusY[i] = bonusPosY;
			bonusHeight[i] = heightAt(bonusPosX, bonusPosY);
		}
	}

	private void addTimeAtGoal()
	{
		boolean isAtGoalX;
		boolean isAtGoalY;

		// The goal area is a square, 30 pixels each way from its centre.
		if (Math.abs(2430 - posX) <= 30)
		{
			isAtGoalX = true;
		} else
		{
			isAtGoalX = false;
		}

		if (isAtGoalX)
		{
			if (Math.abs(2370 - posY) <= 30)
			{
				isAtGoalY = true;
			} else
			{
				isAtGoalY = false;
			}
		} else
		{
			isAtGoalY = false;
		}

		if (isAtGoalY)
		{
			// The goal at (2430, 2370) adds one unit per frame, but only up to maxGoalTimes, which
			// is below each level's starting time.
			if (timeLeft < maxGoalTimes[level])
			{
				timeLeft += 1;
			}
		}
	}

	private void collectBonuses()
	{
		// timeAdded is how far the timer is below full; with nothing missing, no bonus is used.
		int timeAdded = levelTimes[level] - timeLeft;

		if (timeAdded <= 0)
		{
			return;
		}

		for (int i = 0; i < 5; i++)
		{
			boolean isAtBonusX;
			boolean isAtBonusY;

			if (bonusAmount[i] <= 0)
			{
				continue;
			}

			// Pickup needs 20 pixels on each axis and less than 60 height difference.
			if (Math.abs(bonusX[i] - posX) <= 20
					&& Math.abs(bonusHeight[i] - altitude) < 60)
			{
				isAtBonusX = true;
			} else
			{
				isAtBonusX = false;
			}

			if (isAtBonusX)
			{
				if (Math.abs(bonusY[i] - posY) <= 20)
				{
					isAtBonusY = true;
				} else
				{
					isAtBonusY = false;
				}
			} else
			{
				isAtBonusY = false;
			}

			if (isAtBonusY)
			{
				// A bonus that covers the shortfall refills the timer and keeps the rest. At level
				// 0 with timeLeft 170, the shortfall is 30, so a 50 bonus keeps 20. Otherwise it
				// gives what is left and empties.
				if (timeAdded <= bonusAmount[i])
				{
					bonusAmount[i] -= timeAdded;
					timeLeft = levelTimes[level];
				} else
				{
					timeLeft += bonusAmount[i];
					bonusAmount[i] = 0;
				}
			}
		}
	}

	private void collectItems()
	{

		// Returns early once all five are held.
		if (itemsCollected >= 5)
		{
			return;
		}

		for (int i = 0; i < 5; i++)
		{
			boolean isAtItemX;
			boolean isAtItemY;

			if (itemCollected[i])
			{
				continue;
			}

			if (Math.abs(itemX[i] - posX) <= 20
					&& Math.abs(itemHeight[i] - altitude) < 60)
			{
				isAtItemX = true;
			} else
			{
				isAtItemX = false;
			}

			if (isAtItemX)
			{
				if (Math.abs(itemY[i] - posY) <= 20)
				{
					isAtItemY = true;
				} else
				{
					isAtItemY = false;
				}
			} else
			{
				isAtItemY = false;
			}

			if (isAtItemY)
			{
				itemCollected[i] = true;
				itemsCollected += 1;
				// Restarts the 3-second item display.
				showItemsSince = System.currentTimeMillis();
				showItems = true;
			}
		}
	}

}
