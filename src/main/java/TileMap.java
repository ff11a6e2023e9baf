/*
 * Loads a level as a grid of cells, where each cell is an 8 by 8 Tile of 22-pixel sub-tiles, and
 * draws it. renderCell paints the cursor's cell into an off-screen view buffer, paint copies that
 * buffer to the screen, and the four scroll methods slide from the current cell to a neighbour
 * over nine frames. paintTiles draws a small overview of revealed cells, and paintCursor marks the
 * first Npc's position in it. canMove and sampleCell answer movement and lookup queries against
 * the same grid, so loadLevel must run before any of them and the cursor must name a cell on the
 * grid.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
   private Image tileImage;   //贴图
   /**
    * A strip of 22-pixel frames used by paintTiles; levels loaded without an overlay leave it
    * null.
    */
   private Image overlayImage;
   /**
    * fogImage and cellBuffer are 22 by 22 scratch images. A strip is drawn into them at a negative
    * offset, so clipping keeps just one frame, which is then copied to its target.
    */
   private Image fogImage;
   private Image cellBuffer;
   private Graphics fogGraphics = null;
   private Graphics cellGraphics = null;
   private Image viewBuffer;  
   private Graphics viewGraphics = null;
   public Image scrollBuffer;
   public Graphics scrollGraphics = null;
   /**
    * The cell last rendered into viewBuffer; -1 forces paint to render again after a level load.
    */
   private int lastX = -1, lastY = -1;
   public int columns; 
   public int rows; 
   public int cursorX = 0;
   public int cursorY = 0;
   /**
    * tileIndex, flipped and revealed hold one entry per grid cell in row-major order, with index =
    * row * columns + column.
    */
   public byte[] tileIndex; 
   public boolean[] flipped; 
   public boolean[] revealed; 
   /**
    * Per-cell copies of the level's template tiles, mirrored where the cell's flipped bit was set.
    */
   public Tile[] cells; 
   public int mode = 0;
   /**
    * Any nonzero value makes paintTiles draw nothing; loadLevel resets it to 0.
    */
   public static int darkness;
   /**
    * pulseColor and pulseRadius are static, so every TileMap shares one cursor animation.
    */
   private static int pulseColor = 0;//指针动画效果
   private static int pulseRadius = 0;//指针动画效果
   
   /**
    * width and height size both the view and the scroll buffers; the scratch images are fixed at
    * one 22-pixel sub-tile.
    */
   public TileMap(int width, int height) {
      this.cellBuffer = Image.createImage(22, 22);
      this.fogImage = Image.createImage(22, 22);
      fogGraphics = this.fogImage.getGraphics();  
      this.cellGraphics = this.cellBuffer.getGraphics(); 
      this.viewBuffer = Image.createImage(width, height);
      this.scrollBuffer = Image.createImage(width, height);
      this.scrollGraphics = this.scrollBuffer.getGraphics();
      this.viewGraphics = this.viewBuffer.getGraphics();
   }

   /**
    * Snapshots the current view into scrollBuffer and renders the cell above into viewBuffer. Over
    * frames 0..8 it moves the old picture down by frame * 22 pixels and draws the new one
    * mapHeight pixels above it, so the new cell follows it in. Npc.offsetY advances in step so the
    * NPCs move with the map, and it is reset to 0 at the end. The cell above must exist, and the
    * cursor itself is not changed here.
    */
   public final void scrollUp(GameScreen screen) {
      this.scrollGraphics.drawImage(this.viewBuffer, 0, 0, 0);
      this.renderCell(this.cursorX, this.cursorY - 1);

      for(int frame = 0; frame < 9; ++frame) {
         GameScreen.startFrameTimer();
         GameScreen.bufferGraphics.drawImage(this.scrollBuffer, 0, frame * 22, 0);
         GameScreen.bufferGraphics.drawImage(this.viewBuffer, 0, frame * 22 - GameEngine.mapHeight, 0);
         Npc.drawAll(GameScreen.bufferGraphics);
         Npc.offsetY += 22;
         GameEngine.drawHud();
         screen.flush();
         GameScreen.waitFrameTime();
      }

      Npc.offsetY = 0;
   }

   /**
    * Mirror image of scrollUp: the cell below slides in beneath the old picture as it moves up,
    * and the NPC offset decreases by 22 on each frame.
    */
   public final void scrollDown(GameScreen screen) {
      this.scrollGraphics.drawImage(this.viewBuffer, 0, 0, 0);
      this.renderCell(this.cursorX, this.cursorY + 1);

      for(int frame = 0; frame < 9; ++frame) {
         GameScreen.startFrameTimer();
         GameScreen.bufferGraphics.drawImage(this.scrollBuffer, 0, -frame * 22, 0);
         GameScreen.bufferGraphics.drawImage(this.viewBuffer, 0, -frame * 22 + GameEngine.mapHeight, 0);
         Npc.drawAll(GameScreen.bufferGraphics);
         Npc.offsetY -= 22;
         GameEngine.drawHud();
         screen.flush();
         GameScreen.waitFrameTime();
      }

      Npc.offsetY = 0;
   }

   /**
    * The same sequence run horizontally: the cell to the left enters from the left edge, placed
    * mapWidth pixels before the old picture.
    */
   public final void scrollLeft(GameScreen screen) {
      this.scrollGraphics.drawImage(this.viewBuffer, 0, 0, 0);
      this.renderCell(this.cursorX - 1, this.cursorY);

      for(int frame = 0; frame < 9; ++frame) {
         GameScreen.startFrameTimer();
         GameScreen.bufferGraphics.drawImage(this.scrollBuffer, frame * 22, 0, 0);
         GameScreen.bufferGraphics.drawImage(this.viewBuffer, frame * 22 - GameEngine.mapWidth, 0, 0);
         Npc.drawAll(GameScreen.bufferGraphics);
         Npc.offsetX += 22;
         GameEngine.drawHud();
         screen.flush();
         GameScreen.waitFrameTime();
      }

      Npc.offsetX = 0;
   }

   /**
    * The cell to the right enters from the right edge while the old picture and the NPCs move
    * left.
    */
   public final void scrollRight(GameScreen screen) {
      this.scrollGraphics.drawImage(this.viewBuffer, 0, 0, 0);
      this.renderCell(this.cursorX + 1, this.cursorY);

      for(int frame = 0; frame < 9; ++frame) {
         GameScreen.startFrameTimer();
         GameScreen.bufferGraphics.drawImage(this.scrollBuffer, -frame * 22, 0, 0);
         GameScreen.bufferGraphics.drawImage(this.viewBuffer, -frame * 22 + GameEngine.mapWidth, 0, 0);
         Npc.drawAll(GameScreen.bufferGraphics);
         Npc.offsetX -= 22;
         GameEngine.drawHud();
         screen.flush();
         GameScreen.waitFrameTime();
      }

      Npc.offsetX = 0;
   }

   /**
    * Releases the previous images, then reads the level data and loads the images for the given
    * level number. Several numbers share data files: -1 and 5 both read /m05, 21 through 24 all
    * read /m07, and 26 reads /m21. A number not listed loads nothing and leaves mode at 0. An
    * exception, such as a missing image, is printed and stops the rest of the branch.
    */
   public final void loadLevel(int level) {
      // Resetting lastX and lastY makes the next paint render the cursor cell from the new data.
      this.lastX = -1;
      this.lastY = -1;
      this.tileImage = null;
      this.overlayImage = null;
      // Dropping the image references before gc gives the VM a chance to reclaim the old images
      // before new ones are decoded.
      System.gc();
      this.mode = 0;
      darkness = 0;

      try {
         if (level == -1) {
            // readLevel clears tileImage, so each branch reads the level before it loads its
            // images.
            this.readLevel(5);
            this.tileImage = Image.createImage("/jt.png");
            this.mode = -1;
          } else if (level == -2) {
            this.readLevel(6);
            this.tileImage = Image.createImage("/sn.png");
            this.mode = 4;
          } else if (level == 0) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.mode = 0;
         } else if (level == 1) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.mode = 0;
         } else if (level == 2) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.mode = 0;
         } else if (level == 3) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.mode = 0;
         } else if (level == 4) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/tkc.png");
            this.mode = 5;
         } else if (level == 5) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/jt.png");
            this.mode = -1;
         } else if (level == 10) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/jw1.png");
            this.mode = 0;
         } else if (level == 11) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/jw1.png");
            this.mode = 0;
         } else if (level == 12) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/jw1.png");
            this.mode = 0;
         } else if (level == 13) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/gd2.png");
            this.mode = 0;
         } else if (level == 14) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/tktk.png");
            this.overlayImage = Image.createImage("/ydmg.png");
            this.mode = 3;
         } else if (level == 15) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/jw1.png");
            this.mode = 0;
         } else if (level == 16) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/jw1.png");
            this.mode = 0;
         } else if (level == 17) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/ydtk.png");
            this.overlayImage = Image.createImage("/yd.png");
            this.mode = 1;
         } else if (level == 18) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/hdtk.png");
            this.overlayImage = Image.createImage("/hd.png");
            this.mode = 2;
         } else if (level == 19) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/czjw1.png");
            this.overlayImage = Image.createImage("/gd2.png");
            this.mode = 0;
         } else if (level == 20) {
            this.readLevel(level);
            this.tileImage = Image.createImage("/tktk.png");
            this.overlayImage = Image.createImage("/ydmg.png");
            this.mode = 3;
         } else if (level >= 21 && level <= 24) {  
            this.mode = 4;
            this.readLevel(7);
            this.tileImage = Image.createImage("/sn.png");
         } else if (level == 25) {  
            this.mode = 4;
            this.readLevel(8);
            this.tileImage = Image.createImage("/sn.png");
         } else if (level == 26) {  
            this.readLevel(21);
            this.tileImage = Image.createImage("/tktk.png");
            this.overlayImage = Image.createImage("/ydmg.png");
            this.mode = 3;
         }

      } catch (Exception e) {
         System.out.println("123");
         e.printStackTrace();
      }
   }

   /**
    * Renders only when the cursor has moved since the last render, so repeated paints just copy
    * the cached view.
    */
   public final void paint(Graphics g) {
      if(this.lastX != this.cursorX || this.lastY != this.cursorY) {
         this.renderCell(this.cursorX, this.cursorY);
         this.lastX = this.cursorX;
         this.lastY = this.cursorY;
      }

      if(this.viewBuffer != null) {
         g.drawImage(this.viewBuffer, 0, 0, 0);
      }

   }

   /**
    * For each revealed cell, draws overlay frame tileIndex into fogImage and copies it to column *
    * 22, row * 22; frame 3, for example, is drawn at -66. A flipped cell draws the image mirrored,
    * so frame positions count from the right edge. With a 220-pixel strip, frame 2 starts 220 - 44
    * - 22 = 154 pixels from the left of the mirrored image.
    */
   public final void paintTiles(Graphics g) {
      if(darkness != 0) return;
      for(int row = 0; row < this.rows; ++row) {
         for(int col = 0; col < this.columns; ++col) {
            int index = row * this.columns + col;

            if(this.revealed[index]) {
                 int offset;
                 if(!this.flipped[index]) {   				    
				   offset = this.tileIndex[index] * 22; 
                   this.fogGraphics.drawImage(overlayImage, -offset, 0, 0);
				 }
                 else {
                    if(this.flipped[index]) {
                       offset = this.overlayImage.getWidth() - this.tileIndex[index] * 22 - 22; 
                    } else { 
 					   offset = this.tileIndex[index] * 22; 
                    }
                   GraphicsUtil.drawManipulated(this.fogGraphics, this.overlayImage, -offset, 0, Graphics.TOP | Graphics.LEFT,SpriteSheet.flipMode(this.flipped[index], false));
                    
				 }
				 g.drawImage(this.fogImage, col * 22, row * 22,0);
			}
         }
      }

   }

   /**
    * Draws a 2 by 2 dot and a growing circle at the cursor cell's origin, offset 4 pixels for each
    * sub-position step of Npc.npcs[0]. Green stays at 255 while red and blue step by 25 modulo
    * 255, for example from 250 to 20. The radius grows from 0 to 25 and then restarts.
    */
   public final void paintCursor(Graphics g) {  
      g.setColor(pulseColor, 255, pulseColor);
      pulseColor+=25;pulseColor%=255;      
      g.fillRect(this.cursorX * 22 + (Npc.npcs[0].cellX * 4), this.cursorY * 22 + (Npc.npcs[0].cellY * 4), 2, 2);
      g.drawArc(this.cursorX * 22 + (Npc.npcs[0].cellX * 4) - pulseRadius, this.cursorY * 22 + (Npc.npcs[0].cellY * 4) - pulseRadius, pulseRadius * 2 + 1, pulseRadius * 2 + 1, 0, 360);

      pulseRadius++;
      if(pulseRadius > 25) {
         pulseRadius = 0;
      }
   }

   /**
    * Indexes revealed directly from the cursor, so the cursor must be on the grid.
    */
   public final void markRevealed() {
      this.revealed[this.cursorY * this.columns + this.cursorX] = true;
   }

   /**
    * Paints the 64 sub-tiles of the given cell into viewBuffer in 22-pixel steps; cellX and cellY
    * must name a cell on the grid. Each sub-tile is cut from the tileImage strip by drawing the
    * strip at -value * 22 into cellBuffer. Flipped or flagged entries are drawn through
    * DirectGraphics with the manipulation from SpriteSheet.flipMode. A flipped entry counts its
    * frame from the strip's right edge.
    */
   private void renderCell(int cellX, int cellY) {
      int cellIndex = cellY * this.columns + cellX;
      Tile tile = this.cells[cellIndex];

      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            int index = row * 8 + col;
            if(tile.values[index] >= 0) 
               {
                 int offset;
                 if(!tile.flipped[index] && !tile.flagged[index]) {
					 offset = tile.values[index] * 22; 
                     this.cellGraphics.drawImage(this.tileImage, -offset, 0, 0);
				  }                    
				 else {
                    if(tile.flipped[index]) {
                       offset = this.tileImage.getWidth() - tile.values[index] * 22 - 22;
                    } else { 
 					   offset = tile.values[index] * 22; 
                    }
                    GraphicsUtil.drawManipulated(this.cellGraphics, this.tileImage, -offset, 0, Graphics.TOP | Graphics.LEFT, SpriteSheet.flipMode(tile.flipped[index], tile.flagged[index]));
                   
				}
				this.viewGraphics.drawImage(this.cellBuffer, col * 22, row * 22, Graphics.TOP | Graphics.LEFT);
               }
         }
      }
   }

   /**
    * x and y are a sub-position in the cursor cell and may be one step outside 0..7. Such a step
    * wraps to the opposite edge of the neighbouring cell; for example, x = -1 becomes x = 7 in
    * cell cursorX - 1. Only one coordinate is wrapped, and x is checked before y. A move is
    * allowed when the target cell is on the grid, its Tile is passable at that position, and no
    * visible NPC stands on the same cell and sub-position.
    */
   public final boolean canMove(int x, int y) {
      int cellX = this.cursorX;
      int cellY = this.cursorY;
      if(x < 0) {
         x = 7;
         --cellX;
	  } else if(x >  7) {
         x = 0;
         ++cellX;
      } else if(y < 0) {
         y = 7;
         --cellY;
      } else if(y > 7) {
         y = 0;
         ++cellY;
      }
      if(cellX >= 0 && cellY >= 0 && cellX < this.columns  && cellY < this.rows ) {

         int cellIndex = cellY * this.columns + cellX;

         boolean passable;
         if(!(passable = this.cells[cellIndex].isPassable(x, y))) {
            return false;
         }
         // Assumes Npc.npcs has at least 160 slots; empty slots are skipped.
         for (int i = 0; i < 160; i++) {
            if(Npc.npcs[i]!=null) {
                if(Npc.npcs[i].visible) {
                    if(Npc.npcs[i].tileX == cellX && Npc.npcs[i].tileY == cellY) {
                        if(Npc.npcs[i].cellX == x && Npc.npcs[i].cellY  == y) {
                             passable = false;
                        }
                    }
                }
            }
        }
		return passable;
      } else {
         return false;
      }
   }

   /**
    * Returns the value at sub-position x, y of the given cell. The result is 0 when x or y is
    * outside 0..7, and -1 when the cell index is past the end of the grid.
    */
   public final int sampleCell(int cellX, int cellY, int x, int y) {
      int cellIndex;
      if((cellIndex = cellY * this.columns + cellX) < this.tileIndex.length && this.tileIndex[cellIndex] >= 0) {
         return this.cells[cellY * this.columns + cellX].valueAt(x, y);
      } else {
         return -1;
      }
   }

 
 /**
  * Level n reads resource /m0n when n is below 10 and /mn otherwise, so 7 gives /m07 and 21 gives
  * /m21. The stream holds a count byte and that many templates, then a length-prefixed block that
  * is skipped, two ignored bytes, the columns, the rows, and one packed byte per cell. Errors are
  * printed and not rethrown.
  */
 private void readLevel(int level) {
 String path;
      if (level<10){path = "/m0" +level ;}
      else {path = "/m" +level ;}
	  int i = 0;
      this.tileImage = null;
      this.cells = null;
      try {
         DataInputStream stream;
         // The leading slash makes the path absolute, so it resolves from the root of the
         // application's resources.
         Tile[] templates = new Tile[(stream = new DataInputStream(path.getClass().getResourceAsStream(path))).readUnsignedByte()];

         for(i = 0; i < templates.length; ++i) {
            templates[i] = new Tile(stream);
         }
         stream.skip(stream.readUnsignedShort());
         stream.readUnsignedByte();
         stream.readUnsignedByte();

         this.columns = stream.readUnsignedByte();
		 this.rows = stream.readUnsignedByte();

         this.tileIndex = new byte[this.columns * this.rows];
         this.flipped = new boolean[this.columns * this.rows];
         this.revealed = new boolean[this.columns * this.rows];
         this.cells = new Tile[this.columns * this.rows];
         for(i = 0; i < this.tileIndex.length; ++i) {


            this.tileIndex[i] = stream.readByte(); 
            this.flipped[i] = false;
            this.revealed[i] = false;
            if ((this.tileIndex[i] & 64) != 0) {
               this.flipped[i] = true;
            }
            // Masking keeps only the template number 0..63 and discards bit 7; the number must be
            // below the template count read earlier.
            this.tileIndex[i] = (byte)(this.tileIndex[i] & 63); 

            if(this.tileIndex[i] >= 0) {
               this.cells[i] = new Tile(templates[this.tileIndex[i]], this.flipped[i]);
            }
         }
         stream.close();
      } catch (Exception e) { 
         System.out.println("456");
         e.printStackTrace();
      }

      return;
   }


}
