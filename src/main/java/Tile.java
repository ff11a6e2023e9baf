/*
 * Holds one 8 by 8 block of small values read from a level stream, plus a flipped and a flagged
 * bit for each entry. Each of the 64 bytes packs the value in its low six bits, with bit 6 as
 * flipped and bit 7 as flagged. A block can be copied from another one and mirrored left to right.
 * isPassable compares an entry against a threshold chosen by the shared map mode.
 */
import java.io.DataInputStream;

public final class Tile {
   public byte[] values; 
   public boolean[] flipped; 
   public boolean[] flagged; 

   /**
    * Skips a four-byte header, then reads 64 packed bytes in row-major order; for example 0xC5
    * gives value 5 with both flipped and flagged set.
    */
   public Tile(DataInputStream stream) {
      try {
         stream.readByte();
         stream.readByte();
         stream.readByte();
         stream.readByte();
         this.flipped = new boolean[64];
         this.flagged = new boolean[64];
         this.values = new byte[64];

         for(int i = 0; i < this.values.length; ++i) {
            this.values[i] = stream.readByte();
            if ((this.values[i] & 64) != 0) {  

               this.flipped[i] = true;
            }

            if ((this.values[i] & 128) != 0) {   

               this.flagged[i] = true;
            }

            this.values[i] = (byte)(this.values[i] & 63);
         }

      } catch (Exception e) {
 
      }
   }

   /**
    * Copies all three arrays, so mirroring the copy leaves the source block unchanged.
    */
   public Tile(Tile source, boolean mirror) {
      this.flipped = new boolean[64];
      this.flagged = new boolean[64];
      this.values = new byte[64];
      System.arraycopy(source.flipped, 0, this.flipped, 0, 64);
      System.arraycopy(source.flagged, 0, this.flagged, 0, 64);
      System.arraycopy(source.values, 0, this.values, 0, 64);
      if(mirror) {
         this.mirror();
      }

   }

   public final int valueAt(int x, int y) {
      return y <= 7 && x <= 7 && y >= 0 && x >= 0 ? this.values[y * 8 + x] : 0;
   }
   
   /**
    * x and y must be in 0..7. An entry is passable when its value is below the mode's threshold:
    * in mode 3 (threshold 2) a value of 1 passes and a value of 2 blocks. Modes not listed use 11.
    */
   public final boolean isPassable(int x, int y) {
      int index = y * 8 + x;
      int canPass = 11;
      switch (GameEngine.map.mode) {
      case -1: 
       canPass = 6;
       break;
      case 0:
       canPass = 25;
       break;
      case 1:
       canPass = 1;
       break;
      case 2:
       canPass = 1;
       break;
      case 3:
       canPass = 2;
       break;
      case 4:
       canPass = 10;
       break;
      case 5:
       canPass = 10;
       break;
      }
 
      if(this.values[index] < canPass) return true;
      return false;
   }

   /**
    * Reverses the columns of each row, so index 8 (row 1, column 0) moves to index 15. Each
    * flipped bit is inverted because the entry is now drawn mirrored; flagged bits move unchanged.
    */
   public final void mirror() {
      boolean[] oldFlipped = new boolean[64];
      boolean[] oldFlagged = new boolean[64];
	  byte[] oldValues = new byte[64];

      int i;
      for(i = 0; i < 64; ++i) {
         oldFlipped[i] = this.flipped[i];
         oldFlagged[i] = this.flagged[i];
		 oldValues[i] = this.values[i];
      }

      for(i = 0; i < 8; ++i) {
         for(int col = 0; col < 8; ++col) {
            int from = i * 8 + col;
            int to = i * 8 + (7 - col);
             this.values[to] = oldValues[from];
            this.flipped[to] = !oldFlipped[from];
            this.flagged[to] = oldFlagged[from];

         }
      }

   }
}
