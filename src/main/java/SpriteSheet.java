/*
 * Loads a sheet image plus a binary table of source rectangles (parts), of frames that place parts
 * at offsets with per-part flips, and of extra index tables. A frame is drawn by clipping to each
 * part in turn and drawing the whole sheet shifted so only that part shows. loadSheet keeps an
 * image already loaded but reads the data on every call. After clear, drawFrame returns at once
 * because the image is gone.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   private short[] frameParts;
   private short[][] frameSlots;
   public short[][] indexTable;
   private Image sheet;

   public final void loadSheet(String dataName, String imageName) throws Exception {
      if(this.sheet == null) {
         this.sheet = Image.createImage("/" + imageName + ".png");
      }

      String path = "/" + dataName + ".bin";
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
      this.readData(stream);
      stream.close();
   }

   private void readData(DataInputStream stream) throws Exception {
      // Flag bits 0-3 widen the part rectangle fields, bits 4-5 the slot offsets, to shorts.
      byte flags = stream.readByte();
      // Each part holds source x, y, width and height, four shorts per part in frameParts.
      int partCount = stream.readUnsignedShort();
      this.frameParts = new short[partCount * 4];

      for(int part = 0; part < partCount; ++part) {
         this.frameParts[4 * part] = (short)((flags & 1) != 0?stream.readShort():stream.readUnsignedByte());
         this.frameParts[4 * part + 1] = (short)((flags & 2) != 0?stream.readShort():stream.readUnsignedByte());
         this.frameParts[4 * part + 2] = (short)((flags & 4) != 0?stream.readShort():stream.readUnsignedByte());
         this.frameParts[4 * part + 3] = (short)((flags & 8) != 0?stream.readShort():stream.readUnsignedByte());
      }

      int frameCount = stream.readUnsignedByte();
      this.frameSlots = new short[frameCount][];

      for(int frame = 0; frame < frameCount; ++frame) {
         // A slot is four values: part index (an unsigned byte, so parts past 255 cannot be
         // referenced), flip bits, and x and y offsets.
         int slotCount = stream.readUnsignedByte();
         this.frameSlots[frame] = new short[slotCount * 4];

         for(int slot = 0; slot < slotCount; ++slot) {
            int offset = slot << 2;
            this.frameSlots[frame][offset] = (short)stream.readUnsignedByte();
            ++offset;
            this.frameSlots[frame][offset] = stream.readByte();
            if((flags & 16) != 0) {
               ++offset;
               this.frameSlots[frame][offset] = stream.readShort();
            } else {
               ++offset;
               this.frameSlots[frame][offset] = stream.readByte();
            }

            if((flags & 32) != 0) {
               ++offset;
               this.frameSlots[frame][offset] = stream.readShort();
            } else {
               ++offset;
               this.frameSlots[frame][offset] = stream.readByte();
            }
         }
      }

      int tableCount = stream.readUnsignedByte();
      this.indexTable = new short[tableCount][];

      for(int table = 0; table < tableCount; ++table) {
         int entryCount = stream.readUnsignedByte();
         this.indexTable[table] = new short[entryCount];

         for(int entry = 0; entry < entryCount; ++entry) {
            // Entries are little-endian: low 0x34 then high 0x12 gives 0x1234.
            int low = stream.readUnsignedByte();
            int high = stream.readUnsignedByte();
            this.indexTable[table][entry] = (short)((high << 8) + low);
         }
      }

   }

   public final void clear() {
      this.frameSlots = this.indexTable = null;
      this.frameParts = null;
      this.sheet = null;
   }

   public final void drawFrame(Graphics g, int x, int y, boolean flipX, boolean flipY, int frame) {
      if(this.sheet == null) {
         return;
      }

      // Without data for the frame, the whole sheet is drawn as one image with the requested flip.
      if(this.frameSlots == null || this.frameParts == null || this.frameSlots[frame] == null) {
         int mode;
         if((mode = flipMode(flipX, flipY)) == 0) {
            g.drawImage(this.sheet, x, y, Graphics.TOP | Graphics.LEFT);
            return;
         }

         GraphicsUtil.drawManipulated(g, this.sheet, x, y, Graphics.TOP | Graphics.LEFT, mode);
         return;
      }

      short[] slots = this.frameSlots[frame];

      for(int slot = 0; slot < slots.length; slot += 4) {
         // Masking restores the unsigned part index stored as a short; times four gives its offset
         // in frameParts.
         int partOffset = (slots[slot] & 0xffff) << 2;
         int partFlags = slots[slot + 1] & 0xffff;
         int srcX = this.frameParts[partOffset];
         int srcY = this.frameParts[partOffset + 1];
         short partWidth = this.frameParts[partOffset + 2];
         short partHeight = this.frameParts[partOffset + 3];
         // Part flip bits 0 and 1 are XORed with the frame flip, so a part flipped in the data
         // draws unflipped when the whole frame is flipped the same way.
         boolean partFlipX = flipX ^ (partFlags & 1) != 0;
         boolean partFlipY = flipY ^ (partFlags & 2) != 0;
         int drawX;
         // Offsets mirror with the frame flip, not with the part's own flip.
         if(flipX) {
            drawX = x - slots[slot + 2];
         } else {
            drawX = x + slots[slot + 2];
         }

         int drawY;
         if(flipY) {
            drawY = y - slots[slot + 3];
         } else {
            drawY = y + slots[slot + 3];
         }

         // A flipped part is anchored at its far edge, and its source rectangle is moved to where
         // it lies in the flipped sheet: sheet width 128, srcX 10 and width 16 give 102.
         if(partFlipX) {
            drawX -= partWidth;
            srcX = this.sheet.getWidth() - srcX - partWidth;
         }

         if(partFlipY) {
            drawY -= partHeight;
            srcY = this.sheet.getHeight() - srcY - partHeight;
         }

         int mode;
         if((mode = flipMode(partFlipX, partFlipY)) == 0) {
            // Parts wholly off screen are skipped; the clip stays at the last drawn part's
            // rectangle, so callers must reset it.
            if(drawY + partHeight >= 0 && drawX + partWidth >= 0 && drawX <= GameEngine.screenWidth && drawY <= GameEngine.screenHeight) {
               g.setClip(drawX, drawY, partWidth, partHeight);
               g.drawImage(this.sheet, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT);
            }
         } else if(drawY + partHeight >= 0 && drawX + partWidth >= 0 && drawX <= GameEngine.screenWidth && drawY <= GameEngine.screenHeight) {
            g.setClip(drawX, drawY, partWidth, partHeight);
            GraphicsUtil.drawManipulated(g, this.sheet, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT, mode);
         }
      }

   }

   public static final int flipMode(boolean flipX, boolean flipY) {
      // 0 means no transform; otherwise GraphicsUtil.manipulationFor receives 1 for x only, 2 for
      // y only and 4 for both.
      return !flipX && !flipY?0:(flipX && !flipY?GraphicsUtil.manipulationFor(1):(!flipX && flipY?GraphicsUtil.manipulationFor(2):GraphicsUtil.manipulationFor(4)));
   }
}
