import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Представление мира. Рисует плитки, сущности и панель состояния игрока.
 * The world view. Draws tiles, entities and the player's status panel.
 */
public final class MapRenderer {
    private Graphics   graphics;
    private GameLoop   model;

    private int screenWidth, screenHeight, halfWidth, halfHeight;
    private int scaledWidth,scaledHeight;

    /**
     * A 32 px tile stands for 60 world units. offsetX and offsetY are the screen lift per height
     * level.
     */
    private int tileWidth =32,tileHeight=32;
    private int visibleCols,visibleRows;
    private int offsetX=5,offsetY=5;

    public  static Image playerSprite,floorTile,floorDarkTile,wallTile,upperWallTile,rampLeftToRight,rampRightToLeft,rampUpToDown,rampDownToUp,upperRampLeftToRight,upperRampRightToLeft,upperRampUpToDown,upperRampDownToUp, enemyFrameA,enemyFrameB,enemyFrameC,enemyFrameD,enemyFrameE,elementIconA,elementIconB,elementIconC,elementIconD,elementIconE,shotImage,bonusImage,itemImage,goalImage,objectTopA,objectTopB,objectTopC;
    public  static Image objectBaseA,objectBaseB,objectTopD,objectTopE,objectTopF,objectTopG;
    public  static Image overlayImage,timeBarFull,timeBarLow,minimapImage,digitFont;

    private int cameraX,cameraTileX,offsetPxX,cameraY,cameraTileY,offsetPxY;
    private int []drawKinds,drawX,drawY;
    private int drawCount;
    private int cellCount;

    private int playerFrame=0,animTick=0,walkStep=0;
    /**
     * Each row is {x in digitFont, width} for digits 0-9; the 1 is narrower.
     */
    private static final int [][] digitWidths={{0,6},{6,4},{10,6},{16,6},{22,6},{28,6},{34,6},{40,6},{46,6},{52,6}};
    public  int mapOffsetX=0,mapSlide=0;

    /**
     * Создаёт экземпляр. Присваивает параметры. Рассчитывает экранные размеры,
     * размер обзора в мировых единицах и видимое число клеток. Выделяет память под
     * контейнеры отрисовки.
     * Creates the renderer. Assigns parameters. Computes screen dimensions,
     * the view size in world units and visible cell counts. Allocates render buffers.
     */
    public MapRenderer(GameLoop model,Graphics graphics,int width,int height) {
        this.model=model;
        this.graphics=graphics;
        this.screenWidth=width;
        this.screenHeight=height;

        halfWidth=screenWidth/2;
        halfHeight=screenHeight/2;
        // View size in world units. Example: a 176 px wide screen gives 176*60/32 = 330.
        scaledWidth=screenWidth*60/tileWidth;
        scaledHeight=screenHeight*60/tileHeight;
        // Two extra cells cover the partly visible columns and rows at both edges.
        visibleCols=screenWidth/tileWidth+2;
        visibleRows=screenHeight/tileHeight+2;

        // The tile loops run to visibleCols and visibleRows inclusive.
        cellCount=(visibleCols+1)*(visibleRows+1);
        drawKinds=new int [cellCount];
        drawX=new int [cellCount];
        drawY=new int [cellCount];
    }

    /**
     * Выбирает индекс кадра спрайта игрока по комбинации направлений и
     * продвигает шаг анимации ходьбы.
     * Selects the player sprite frame index by direction combination and
     * advances the walk animation step.
     */
    public final void setPlayerDirection(boolean left,boolean right,boolean up,boolean down) {
        // Diagonals are tested first, and frame 1 is used when no direction is held. The walk step
        // advances on every call.
        if (left && up) playerFrame=4;
        else if (left && down) playerFrame=6;
        else if (right && up) playerFrame=5;
        else if (right && down) playerFrame=7;
        else if (left) playerFrame=2;
        else if (right) playerFrame=3;
        else if (up) playerFrame=0;
        else playerFrame=1;

        walkStep++;
        if (walkStep>3) walkStep=0;
    }

    /**
     * Сохраняет контекст отрисовки и рисует кадр.
     * Stores the graphics context and draws a frame.
     */
    public final void render(Graphics graphics) {
        this.graphics=graphics;
        drawFrame();
    }

    /**
     * Один кадр игры. По порядку:
     * 1. Инкрементирует анимационный счётчик.
     * 2. Сбрасывает счётчик сущностей.
     * 3. Рассчитывает камеру. Мировые координаты → экранные пиксели с учётом
     *    zoom.
     * 4. Заливает фон.
     * 5. Вызывает конкретные отрисовки.
     * One game frame. In order:
     * 1. Increments the animation counter.
     * 2. Resets the entity counter.
     * 3. Computes the camera. World coords → screen pixels with zoom.
     * 4. Fills the background.
     * 5. Calls the specific draw methods.
     */
    public final void drawFrame() {
        animTick++;
        // Only the entries filled last frame are cleared. A drawCount of -1 means the list is
        // empty.
        for (int index=0; index<=drawCount; ++index) drawKinds[index]=0;
        drawCount=-1;

        // Camera top-left in world units, at 60 units per tile. Example: posX 1000 with
        // scaledWidth 330 gives cameraX 835, tile 13 and remainder 55. Then 55*32/60 = 29, so
        // tiles start 29 px left of the screen edge. Java division truncates toward zero, so a
        // small negative cameraX gives tile 0 and a positive pixel offset.
        cameraX=model.posX-scaledWidth/2;
        cameraTileX=cameraX/60;
        offsetPxX=-((cameraX%60*tileWidth)/60);
        cameraY=model.posY-scaledHeight/2;
         cameraTileY=cameraY/60;
        offsetPxY=-((cameraY%60*tileHeight)/60);

        // Steps that draw loose images reset the clip themselves, because the player, enemy and
        // HUD steps leave narrow clips behind.
        graphics.setClip(0,0,screenWidth,screenHeight);
        graphics.setColor(0x3C994C);
        graphics.fillRect(0,0,screenWidth,screenHeight);

        // Order is back to front: ground with the lower parts of objects, pickups, bonuses,
        // player, enemies, shot marker, then the upper parts of objects so they cover the player,
        // then the HUD.
        drawTiles();
        drawItems();
        drawBonuses();
        drawPlayer();
        drawEnemies();

        if (model.shotActive) drawShot();

        drawObjectTops();
        drawOverlay();
        drawTimeBar();
        drawItemSlots();
        drawEnemyCount();
        drawMinimap();
    }

    /**
     * Рисует видимые клетки. Каждый байт карты делится на высоту, вариант
     * и объект. Объекты запоминаются в drawKinds, чтобы позже дорисовать их
     * верхние части.
     * Draws the visible cells. Each map byte is split into height, variant and
     * object. Objects are recorded in drawKinds so their upper parts can be
     * drawn later.
     */
    private void drawTiles() {
    byte kind,variant,object;
    int x,y,centerX,centerY,goalX,goalY;

        graphics.setClip(0,0,screenWidth,screenHeight);
        for (int col=0; col<=visibleCols; ++col) {
            // The map is 80 by 80 cells. Cells past its edge are skipped and show the background
            // colour.
            if (col+cameraTileX<0 || col+cameraTileX>=80) continue;

            for (int row=0; row<=visibleRows; ++row) {
                if (row+cameraTileY<0 || row+cameraTileY>=80) continue;

                // Map byte layout: bits 0-1 are the height kind, bits 2-4 the variant and bits 5-7
                // the object. Example: 0x45 gives kind 1, variant 1, object 2.
                kind=(byte)(model.map[row+cameraTileY][col+cameraTileX]&0x03);
                variant=(byte)((model.map[row+cameraTileY][col+cameraTileX]&0x1C)>>2);
                object=(byte)((model.map[row+cameraTileY][col+cameraTileX]&0xE0)>>5);

                x=offsetPxX+col*tileWidth;
                y=offsetPxY+row*tileHeight;

                // Kind 0 is floor, dark when the variant is 5. Kind 1 is drawn one offset up-left.
                // Kind 2 draws a wall base plus a top two offsets up. Variants above 4 draw
                // nothing for kinds 1 and 2.
                if (kind==0) {
                    if (variant==5) graphics.drawImage(floorDarkTile,x,y,Graphics.TOP|Graphics.LEFT);
                    else            graphics.drawImage(floorTile,    x,y,Graphics.TOP|Graphics.LEFT);
                } else if (kind==1) {
                          if (variant==0) graphics.drawImage(wallTile,   x-offsetX,y-offsetY,Graphics.TOP|Graphics.LEFT);
                     else if (variant==1) graphics.drawImage(rampRightToLeft,  x-offsetX,y-offsetY,Graphics.TOP|Graphics.LEFT);
                     else if (variant==2) graphics.drawImage(rampLeftToRight,  x,        y-offsetY,Graphics.TOP|Graphics.LEFT);
                     else if (variant==3) graphics.drawImage(rampDownToUp,  x-offsetX,y-offsetY,Graphics.TOP|Graphics.LEFT);
                     else if (variant==4) graphics.drawImage(rampUpToDown,  x-offsetX,y,        Graphics.TOP|Graphics.LEFT);
                } else if (kind==2) {
                    graphics.drawImage(wallTile,x-offsetX,y-offsetY,Graphics.TOP|Graphics.LEFT);

                          if (variant==0) graphics.drawImage(upperWallTile,x-offsetX*2,y-offsetY*2,Graphics.TOP|Graphics.LEFT);
                     else if (variant==1) graphics.drawImage(upperRampRightToLeft,x-offsetX*2,y-offsetY*2,Graphics.TOP|Graphics.LEFT);
                     else if (variant==2) graphics.drawImage(upperRampLeftToRight,x-offsetX  ,y-offsetY*2,Graphics.TOP|Graphics.LEFT);
                     else if (variant==3) graphics.drawImage(upperRampDownToUp,x-offsetX*2,y-offsetY*2,Graphics.TOP|Graphics.LEFT);
                     else if (variant==4) graphics.drawImage(upperRampUpToDown,x-offsetX*2,y-offsetY,  Graphics.TOP|Graphics.LEFT);
                }

                // The object anchor sits at the cell centre, lifted by one offset per height
                // level.
                centerX=x+tileWidth/2 -kind*offsetX;
                centerY=y+tileHeight/2-kind*offsetY;

                     if (object==0x01) {
                    graphics.setClip(0,0,screenWidth,screenHeight);
                    // Object 1 is always placed at world point (2430, 2370), the centre of column
                    // 40, row 39, whichever cell holds it.
                    goalX=(2430-cameraX)*tileWidth/60;
                    goalY=(2370-cameraY)*tileHeight/60;
                    graphics.drawImage(goalImage,goalX,goalY,Graphics.HCENTER|Graphics.VCENTER);

                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=goalX;
                    drawY[drawCount]=goalY;
                }
                else if (object==0x02) {
                    // Each object drawn here is recorded so that drawObjectTops can draw its upper
                    // part later. Objects 2, 4 and 5 share objectBaseA, and 3, 6 and 7 share
                    // objectBaseB; only their upper sprites differ.
                    graphics.drawImage(objectBaseA,-19+centerX,centerY,Graphics.TOP|Graphics.LEFT);
                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=centerX;
                    drawY[drawCount]=centerY;
                }
                else if (object==0x03) {
                    graphics.drawImage(objectBaseB,-19+centerX,centerY,Graphics.TOP|Graphics.LEFT);
                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=centerX;
                    drawY[drawCount]=centerY;
                }
                else if (object==0x04) {
                    graphics.drawImage(objectBaseA,-19+centerX,centerY,Graphics.TOP|Graphics.LEFT);
                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=centerX;
                    drawY[drawCount]=centerY;
                }
                else if (object==0x05) {
                    graphics.drawImage(objectBaseA,-19+centerX,centerY,Graphics.TOP|Graphics.LEFT);
                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=centerX;
                    drawY[drawCount]=centerY;
                }
                else if (object==0x06) {
                    graphics.drawImage(objectBaseB,-19+centerX,centerY,Graphics.TOP|Graphics.LEFT);
                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=centerX;
                    drawY[drawCount]=centerY;
                }
                else if (object==0x07) {
                    graphics.drawImage(objectBaseB,-19+centerX,centerY,Graphics.TOP|Graphics.LEFT);
                    drawCount++;
                    drawKinds[drawCount]=object;
                    drawX[drawCount]=centerX;
                    drawY[drawCount]=centerY;
                }
            }
        }
    }

    /**
     * Дорисовывает верхние части объектов, запомненных в drawKinds.
     * Draws the upper parts of the objects recorded in drawKinds.
     */
    private void drawObjectTops() {
        graphics.setClip(0,0,screenWidth,screenHeight);
        for (int index=0; index<=drawCount; ++index) {
            // These offsets line each upper sprite up with the lower part drawn in drawTiles.
            if      (drawKinds[index]==0x01) graphics.drawImage(objectTopA,    drawX[index], -13+drawY[index],  Graphics.HCENTER|Graphics.VCENTER);
            else if (drawKinds[index]==0x02) graphics.drawImage(objectTopB,    -3+drawX[index],-16+drawY[index], Graphics.HCENTER|Graphics.VCENTER);
            else if (drawKinds[index]==0x03) graphics.drawImage(objectTopC,    -4+drawX[index],-14+drawY[index], Graphics.HCENTER|Graphics.VCENTER);
            else if (drawKinds[index]==0x04) graphics.drawImage(objectTopD,    -3+drawX[index],-14+drawY[index], Graphics.HCENTER|Graphics.VCENTER);
            else if (drawKinds[index]==0x05) graphics.drawImage(objectTopE,    -3+drawX[index],-16+drawY[index], Graphics.HCENTER|Graphics.VCENTER);
            else if (drawKinds[index]==0x06) graphics.drawImage(objectTopF,    -3+drawX[index],-16+drawY[index], Graphics.HCENTER|Graphics.VCENTER);
            else if (drawKinds[index]==0x07) graphics.drawImage(objectTopG,    -3+drawX[index],-16+drawY[index], Graphics.HCENTER|Graphics.VCENTER);
        }
    }

    /**
     * Рисует накладное изображение в левом верхнем углу.
     * Draws the overlay image at the top-left corner.
     */
    private void drawOverlay() {
    graphics.setClip(0,0,screenWidth,screenHeight);
    graphics.drawImage(overlayImage,0,0,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Использует индекс кадра. Считает смещение по altitude игрока. Рисует
     * спрайт по горизонтали/вертикали относительно центра камеры. Шаг ходьбы
     * выбирает строку листа спрайтов, область отсечения остаётся на месте.
     * Uses frame index. Computes altitude offsets. Draws the sprite horizontally
     * and vertically relative to the camera center. The walk step picks the
     * sprite sheet row while the clip stays in place.
     */
    private void drawPlayer() {
    int x,y,sheetY;

        // altitude is in world units, so 60 lifts the player by one height level, which is 5 px.
        // The player stays at the screen centre.
        x=-10+halfWidth-model.altitude*offsetX/60;
        y=-17+halfHeight-model.altitude*offsetY/60;

        // walkStep cycles through 0..3, giving sheet rows 0, 1, 0, 2 for the walk.
        switch (walkStep) {
            case 1:  sheetY=y-24; break;
            case 3:  sheetY=y-48; break;
            default: sheetY=y; break;
        }
        // The clip shows one 18x24 cell. The sheet is shifted left by playerFrame*18 and up by the
        // row.
        graphics.setClip(x,y,18,24);
        graphics.drawImage(playerSprite,x-playerFrame*18,sheetY,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Цикл по массивам enemy. Пропускает мёртвые/вне видимой области. Берёт
     * frame по типу и времени. Рисует спрайт с clipping.
     * Loops over enemy arrays. Skips dead/out of view. Chooses a frame by type
     * and time. Draws the sprite with clipping.
     */
    private void drawEnemies() {
    int frame,x,y;

        graphics.setClip(0,0,screenWidth,screenHeight);
        for (int index=0; index<64; ++index) {
            if (model.enemyType[index]!=0) {
                // Visibility is tested in whole tiles, inclusive on the far edge, matching the
                // cells drawTiles covers.
                if (model.enemyX[index]/60>=cameraTileX && model.enemyY[index]/60>=cameraTileY &&
                   model.enemyX[index]/60<=cameraTileX+visibleCols && model.enemyY[index]/60<=cameraTileY+visibleRows) {
                    // World to screen is (world - camera)*32/60, then lifted by height like map
                    // objects. Example: 120 units right of the camera is 64 px.
                    x=(model.enemyX[index]-cameraX)*tileWidth/60-model.enemyHeight[index]*offsetX/60;
                    y=(model.enemyY[index]-cameraY)*tileHeight/60-model.enemyHeight[index]*offsetY/60;
                    x-=8;
                       y-=15;
                    frame=0;

                         // Every enemy frame is 17x22 px, and the sheet is shifted left by
                         // frame*17.
                         if (model.enemyType[index]==1) {
                            switch (animTick%8) {
                                case 0:
                                case 1: frame=0; break;
                                case 2:
                                case 3:
                                case 6:
                                case 7: frame=1; break;
                                case 4:
                                case 5: frame=2; break;
                            }
                            graphics.setClip(x,y,17,22);
                            graphics.drawImage(enemyFrameA,x-frame*17,y,Graphics.TOP|Graphics.LEFT);
                         } else if (model.enemyType[index]==2) {
                            // Type 2 steps through frames 0 to 4 and back while rising 4 px and
                            // falling again.
                            switch (animTick%8) {
                                case 0: frame=0; break;
                                case 1: frame=1; y-=2; break;
                                case 2: frame=2; y-=4; break;
                                case 3: frame=3; y-=2; break;
                                case 4: frame=4;       break;
                                case 5: frame=3; y+=2; break;
                                case 6: frame=2; y+=4; break;
                                case 7: frame=1; y+=2; break;
                            }
                            graphics.setClip(x,y,17,22);
                            graphics.drawImage(enemyFrameB,x-frame*17,y,Graphics.TOP|Graphics.LEFT);
                         } else if (model.enemyType[index]==3) {
                            frame=animTick%3;
                            graphics.setClip(x,y,17,22);
                            graphics.drawImage(enemyFrameC,x-frame*17,y,Graphics.TOP|Graphics.LEFT);
                         } else if (model.enemyType[index]==4) {
                            // Type 4 uses all eight frames in order and sways x by up to 8 px.
                            switch (frame=animTick%8) {
                                case 0: x-=8; break;
                                case 1:
                                case 7: x-=4; break;
                                case 3:
                                case 5: x+=4; break;
                                case 4: x+=8; break;
                            }
                            graphics.setClip(x,y,17,22);
                            graphics.drawImage(enemyFrameD,x-frame*17,y,Graphics.TOP|Graphics.LEFT);
                         } else if (model.enemyType[index]==5) {
                            switch (animTick%4) {
                                case 0: frame=0; break;
                                case 1: 
                                case 3: frame=1; break;
                                case 2: frame=2; break;
                            }
                            graphics.setClip(x,y,17,22);
                            graphics.drawImage(enemyFrameE,x-frame*17,y,Graphics.TOP|Graphics.LEFT);
                         }
                }
            }
        }
    }

    /**
     * Рисует метку выстрела; кадр выбирается по типу выстрела.
     * Draws the shot marker; the frame is chosen by the shot type.
     */
    private void drawShot() {
    int x,y;

        // The marker sheet holds 8x8 cells, and shotType 1 picks the first.
        x=(model.shotX-cameraX)*tileWidth/60-model.shotHeight*offsetX/60;
        y=(model.shotY-cameraY)*tileHeight/60-model.shotHeight*offsetY/60;

        graphics.setClip(x-4,y-4,8,8);
        graphics.drawImage(shotImage,x-4-(model.shotType-1)*8,y-4,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Для каждого бонуса где amount>0 пересчитывает экранные координаты и вызывает
     * drawImage. Sets clipping to the full screen.
     * For each bonus where amount>0, recalculates screen coordinates and calls
     * drawImage. Uses full clip.
     */
    private void drawBonuses() {
    int x,y;

        graphics.setClip(0,0,screenWidth,screenHeight);
        for (int index=0; index<5; ++index) {
            if (model.bonusAmount[index]>0) {
                x=(model.bonusX[index]-cameraX)*tileWidth/60-model.bonusHeight[index]*offsetX/60;
                y=(model.bonusY[index]-cameraY)*tileHeight/60-model.bonusHeight[index]*offsetY/60;
                graphics.drawImage(bonusImage,x,y,Graphics.HCENTER|Graphics.VCENTER);
            }
        }
    }

    /**
     * Рисует все ещё не собранные предметы.
     * Draws every item not yet collected.
     */
    private void drawItems()
    {
    int x,y;

        graphics.setClip(0,0,screenWidth,screenHeight);
        for (int index=0; index<5; ++index) {
            if (!model.itemCollected[index]) {
                x=(model.itemX[index]-cameraX)*tileWidth/60-model.itemHeight[index]*offsetX/60;
                y=(model.itemY[index]-cameraY)*tileHeight/60-model.itemHeight[index]*offsetY/60;
                graphics.drawImage(itemImage,x,y,Graphics.HCENTER|Graphics.VCENTER);
            }
        }
    }

    /**
     * Рисует полосу оставшегося времени шириной до 50 пикселей. Если она уже
     * 12 пикселей — рисует картинку "низкий уровень".
     * Draws the remaining-time bar, up to 50 pixels wide. Below 12 pixels the
     * "low" image is drawn.
     */
    private void drawTimeBar() {
    int value;

        // levelTimes[model.level] must not be zero. Example: 30 of 120 left gives 12 px and the
        // full image, while 23 of 120 gives 9 px and the low image. The clip width cuts the image
        // to the bar length, and a result of zero or less draws nothing.
        if ((value=model.timeLeft*50/model.levelTimes[model.level])>0) {
            graphics.setClip(5,5,value,10);
            if (value<12) graphics.drawImage(timeBarLow,5,5,Graphics.TOP|Graphics.LEFT);
            else          graphics.drawImage(timeBarFull,5,5,Graphics.TOP|Graphics.LEFT);
        }
    }

    /**
     * Рисует иконки пяти слотов, начиная со slotIndex.
     * Draws the five slot icons, starting from slotIndex.
     */
    private void drawItemSlots() {
        graphics.setClip(0,0,screenWidth,screenHeight);
        // slotValues is a ring of 5. The leftmost icon is slot slotIndex, and the rest follow at
        // 13 px steps. Values outside 1..5 leave a slot empty.
        for (int index=0; index<5; ++index)
            switch (model.slotValues[(model.slotIndex+index)%5]) {
                case 1: graphics.drawImage(elementIconA,60+index*13,4,Graphics.TOP|Graphics.LEFT); break;
                case 2: graphics.drawImage(elementIconB,60+index*13,4,Graphics.TOP|Graphics.LEFT); break;
                case 3: graphics.drawImage(elementIconC,60+index*13,4,Graphics.TOP|Graphics.LEFT); break;
                case 4: graphics.drawImage(elementIconD,60+index*13,4,Graphics.TOP|Graphics.LEFT); break;
                case 5: graphics.drawImage(elementIconE,60+index*13,4,Graphics.TOP|Graphics.LEFT); break;
            }
    }

    /**
     * Вытаскивает нужную цифру. Если двузначное — рисует десятки и единицы.
     * Pulls out the right digit. If it is two digits, draws tens and units.
     */
    private void drawEnemyCount() {
    int digitX=149;

        // enemyCount must stay within 0..99, since digitWidths has ten rows. Example: 47 draws the
        // 4 at x 146 and the 7 at 146+6+2 = 154. A single digit is drawn at 149.
        if (model.enemyCount>9) {
            graphics.setClip(146,14,digitWidths[model.enemyCount/10][1],9);
            graphics.drawImage(digitFont,146-digitWidths[model.enemyCount/10][0],14,Graphics.TOP|Graphics.LEFT);
            digitX=146+(digitWidths[model.enemyCount/10][1]+2);
        }

        graphics.setClip(digitX,14,digitWidths[model.enemyCount%10][1],9);
        graphics.drawImage(digitFont,digitX-digitWidths[model.enemyCount%10][0],14,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Рисует миникарту в углу экрана и точку игрока. Если задан showItems или
     * invincible, рисует точки несобранных предметов.
     * Draws the minimap in the corner and the player dot. If showItems or
     * invincible is set, draws dots for uncollected items.
     */
    private void drawMinimap() {
    int value;

        graphics.setClip(0,0,screenWidth,screenHeight);
        graphics.setColor(0xFF0000);

        graphics.drawImage(minimapImage,0+mapOffsetX,screenHeight,Graphics.BOTTOM|Graphics.LEFT);

        // The minimap is 40x40 px for 80x80 tiles, so each pixel covers two tiles. Example: posX
        // 1000 is tile 16, which lands 8 px from the left edge. posY 1200 is tile 20, which is
        // drawn at screenHeight-31.
        value=(model.posX/60)*40/80+mapOffsetX;
        graphics.fillRect(value,screenHeight-(40-(model.posY/60)*40/80)-1,2,2);

        if (model.showItems || model.invincible)
            for (int index=0; index<5; ++index) {
                if (!model.itemCollected[index]) {
                    graphics.setColor(0xFFFF00);
                    value=(model.itemX[index]/60)*40/80+mapOffsetX;
                    graphics.fillRect(value,screenHeight-(40-(model.itemY[index]/60)*40/80)-1,2,2);
                }
            }
    }
}
