/*
 * Keeps every map character and prop in a fixed pool of 160 slots, creates each with a sprite
 * chosen by its id, and draws them every frame. spawn fills the first empty slot, adds invisible
 * id 97 placeholders around multi-cell objects and loads the sprite. drawAll then draws the slots
 * in row order, gives wandering objects random move requests, and applies darkness masks around
 * slot 0. drawNpc turns move requests into two-frame half-cell steps and, for id 0, moves a
 * trailing companion sprite. The pool, the screen offsets and the companion state are static and
 * shared by all instances.
 */
import javax.microedition.lcdui.Graphics;

public final class Npc
{
	
	/**
	 * Position has two levels: the tile coordinates pick a map block, and the cell coordinates,
	 * normally 0..7, pick a 22-pixel cell inside it; draw order uses the row cellY + tileY*8.
	 */
	public byte tileX=-1,tileY=-1,cellX=-1,cellY=-2;        // 所在地图块坐标与块内格子坐标
	
	public int npcId=-1;//该 Npc 的 ID 号           
	
	public boolean visible=true;                     // 显示标志
	
	public static int offsetX=0,offsetY=0;      // in pixels, added to the draw position
	
	/**
	 * Maps a facing index 0..3 to the sprite sequence shown; this initialiser gives each instance
	 * its own array, so spawn can overwrite entries for one object.
	 */
	public int frames[]={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};//表示 Npc 序列各帧的数组。
	
	/**
	 * True from the frame a step starts, drawn half a cell ahead, until the next frame, which
	 * commits the cell change.
	 */
	private boolean moving=false;		// 是否移动
	
	public  boolean wandering=false;	// 是否徘徊标志

	/**
	 * Move requests are one-shot: drawNpc clears the one it handles whether or not the target cell
	 * is free.
	 */
	public  boolean wantUp=false;		// move up if possible?
	
	public  boolean wantDown=false;		// move down if possible?
	
	public  boolean wantLeft=false;		// move left if possible?
	
	public  boolean wantRight=false;	// move right if possible?
	
	public  int facing=0;			// direction facing 0=up, 1=down, 2=left, 3=right
	
	/**
	 * -1 never equals a valid facing, so the first drawNpc always sets the sprite sequence.
	 */
	private int lastFacing=-1;		// direction last facing

	private boolean drawn=false;		// 绘图标志
	
	/**
	 * A slot is free only while it is null; remove() leaves the object in place, so only removeAll
	 * frees slots for spawn.
	 */
	public static Npc npcs[]=new Npc[160];	// 160 个可用 Npc
	
	public SpriteAnimation sprite;		// 该 Npc 的动画
	
	public static byte slotFlags[]=new byte[160];// Npc 的标志数组
	
	/**
	 * Companion state used only by drawNpc for id 0: followerX/Y is its pixel position and
	 * followerMoving marks a half step in progress.
	 */
	static boolean followerVisible;
	
	static boolean followerMoving;
	
	static int followerX;
	
	static int followerY;
	
	static SpriteAnimation follower=null;

	/**
	 * Created lazily on the first darkness-2 frame and reused after that.
	 */
	static SpriteAnimation focusSprite=null;

	private Npc(int npcId)
 {
		this.npcId=npcId;
	}


	/**
	 * Releases each sprite, then nulls every slot so all 160 become free, and finally calls
	 * GameEngine.releaseResources.
	 */
	public static final void removeAll()
	{
		for (int i=0;i<160;i++)
		{
			if (npcs[i]!=null)
			{
				npcs[i].remove();
				npcs[i]=null;
			}
		}
		GameEngine.releaseResources();//释放资源
	}
	
	
	/** 
	根据该 Npc 的身份信息，删除并清空该 Npc 的所有信息。
	*/
	public final void remove()
	{
		if (sprite!=null)
		{
			sprite.release();
		}
		// Unlike removeFreeingSprite, this also drops the reference; the object itself still
		// occupies its slot.
		sprite=null;
		npcId=-1;
		visible=false;
		wandering=false;
	}

	
	/**
	根据标志位，来确定是否删除该 Npc 的动画，同时清除该 Npc 的相关身份信息。
	@param removeSprite  删除动画标志
	*/
	public final void removeFreeingSprite(boolean removeSprite)
	{
		if (removeSprite && sprite!=null)
		{
			sprite.release();//删除动画，释放内存。
		}
		// The sprite reference is kept even when it is released, and the object still occupies its
		// slot.
		npcId=-1;
		visible=false;
		wandering=false;
	}

	
	/**
	 * 根据不同的 Npc 标志位，为每个 Npc 分配相应的动画。
	 * @param npcId  Npc 标志
	 * @return  Npc 动画
	 */	
	public static final SpriteAnimation loadSprite(int npcId)
	{
		// Ids that match no branch, such as 97 or 100, leave this null.
		SpriteAnimation sprite=null;
		
		if (npcId==0)
		{
			// Id 0 picks one of three sprites from game state. Location 18, a single enemy, or a
			// phase in -46..-39 or -28..-20 takes the first. Locations 20, 26, 4 and 14 take the
			// second, and all other states take the third.
			if (GameEngine.location==18 || GameEngine.enemyCount==1 || (GameEngine.phase>=-46 && GameEngine.phase<=-39) || (GameEngine.phase>=-28 && GameEngine.phase<=-20))
			{
				sprite=new SpriteAnimation("BF02");
			}
			else if (GameEngine.location==20 || GameEngine.location==26 || GameEngine.location==4 || GameEngine.location==14)
			{
				sprite=new SpriteAnimation("BF03");
			}
			else
			{
				sprite=new SpriteAnimation("BF01");
			}
		}
		else if (npcId==1)
		{
			if (GameEngine.location==17)
			{
				System.out.println(GameEngine.location);
				sprite=new SpriteAnimation("BF05");
			}
			else
			{
				sprite=new SpriteAnimation("BF04");
			}
		}
		else if (npcId==2 || npcId==18 || npcId==21 || npcId==35)
		{
			sprite=new SpriteAnimation("npc6");
		}
		else if (npcId==3)
		{
			sprite=new SpriteAnimation("mama");
		}
		else if (npcId==4 || npcId==15 || npcId==20 || npcId==31)
		{
			sprite=new SpriteAnimation("npc2");
		}
		else if (npcId==5 || npcId==14 || npcId==34)
		{
			sprite=new SpriteAnimation("npc5");
		}
		else if (npcId==6 || npcId==9 || npcId==10 || npcId==17 || npcId==22 || npcId==23 || npcId==30)
		{
			sprite=new SpriteAnimation("npc1");
		}
		else if (npcId==7 || npcId==16 || npcId==24 || npcId==32)
		{
			sprite=new SpriteAnimation("npc3");
		}
		else if (npcId==8 || npcId==19 || npcId==25 || npcId==33)
		{
			sprite=new SpriteAnimation("npc4");
		}
		else if (npcId==127 || npcId==128 || npcId==129)
		{
			sprite=new SpriteAnimation("pai");
		}
		else if (npcId==43)
		{
			sprite=new SpriteAnimation("dan");
		}
		else if (npcId==41 || npcId==42 || npcId==45)
		{
			sprite=new SpriteAnimation("elf");
		}
		else if (npcId==157)
		{
			sprite=new SpriteAnimation("tuteng");
		}
		else if (npcId==125)
		{
			sprite=new SpriteAnimation("men");
		}
		else if (npcId==131)
		{
			sprite=new SpriteAnimation("zhuzi");
		}
		else if (npcId==132)
		{
			sprite=new SpriteAnimation("hongyun");
		}
		else if (npcId==71)
		{
			sprite=new SpriteAnimation("zhuozi3");
		}
		else if (npcId==72)
		{
			sprite=new SpriteAnimation("chuang");
		}
		else if (npcId==73)
		{
			sprite=new SpriteAnimation("yigui");
		}
		else if (npcId==130)
		{
			sprite=new SpriteAnimation("yizi");
		}
		else if (npcId==75)
		{
			sprite=new SpriteAnimation("zhuozi1");
		}
		else if (npcId==76)
		{
			sprite=new SpriteAnimation("zhuozi2");
		}			
		else if ((npcId>=141 && npcId<=146) || npcId==44)
		{
			sprite=new SpriteAnimation("item");
		}
		
		else if (npcId==151)
		{
			sprite=new SpriteAnimation("jianzhu3");
		}
		else if (npcId==152 || npcId==153 || npcId==154)
		{
			sprite=new SpriteAnimation("jianzhu1");
		}
		else if (npcId==155)
		{
			sprite=new SpriteAnimation("jianzhu2");
		}
		else if (npcId==156)
		{
			sprite=new SpriteAnimation("shandong");
		}
		else if (npcId==50)
		{
			sprite=new SpriteAnimation("mogu2");
		}
		else if (npcId==51)
		{
			sprite=new SpriteAnimation("mogu3");
		}
		else if (npcId==52)
		{
			sprite=new SpriteAnimation("mogu4");
		}
		else if (npcId==53)
		{
			sprite=new SpriteAnimation("mogu5");
		}
		else if (npcId==54)
		{
			sprite=new SpriteAnimation("mogu7");
		}
		else if (npcId==55)
		{
			sprite=new SpriteAnimation("mogu8");
		}		
		else if (npcId==56)
		{
			sprite=new SpriteAnimation("mogu9");
		}
		else if (npcId==57)
		{
			sprite=new SpriteAnimation("mogu10");
		}		
		else if (npcId==58)
		{
			sprite=new SpriteAnimation("mogu11");
		}		
		else if (npcId==59)
		{
			sprite=new SpriteAnimation("mogu13");
		}		
		else if (npcId==60)
		{
			sprite=new SpriteAnimation("mogu14");
		}		
		else if (npcId==61)
		{
			sprite=new SpriteAnimation("mogu15");
		}
		else if (npcId==48)
		{
			sprite=new SpriteAnimation("shizhu1");
		}
		else if (npcId==49)
		{
			sprite=new SpriteAnimation("shitou");
		}
		else if (npcId==62)
		{
			sprite=new SpriteAnimation("mt");
		}
		else if (npcId>100 && npcId<=118)
		{
			sprite=new SpriteAnimation("item");
		}
		else if (npcId==46)
		{
			sprite=new SpriteAnimation("tanzi1");
		}
		else if (npcId==47)
		{
			sprite=new SpriteAnimation("tanzi2");
		}
		else if (npcId==63)
		{
			sprite=new SpriteAnimation("zhalan");
		}
		else if (npcId==65)
		{
			sprite=new SpriteAnimation("qipao");
		}
		else if (npcId==64)
		{
			sprite=new SpriteAnimation("zhonglushi");
		}
		else if (npcId==66)
		{
			sprite=new SpriteAnimation("xuanwo");
		}
		else if (npcId==67)
		{
			sprite=new SpriteAnimation("huapen");
		}
		return sprite;
	}
	
	


//创建 Npc；
	public static final int spawn(int npcId,int tileX,int tileY,int cellX,int cellY,boolean wandering)
	{
		// Linear scan for the first null slot; when all 160 are taken, the call prints an error
		// and returns -1 without creating anything.
		int slot=-1;
		
		for (int i=0;i<160;i++)
		{
			if (npcs[i]==null)
			{
				slot=i;
				break;
			}
		}
		if (slot>-1)
		{
			npcs[slot]=new Npc(npcId);
			npcs[slot].tileX=(byte)tileX;
			npcs[slot].tileY=(byte)tileY;
			npcs[slot].cellX=(byte)cellX;
			npcs[slot].cellY=(byte)cellY;
			npcs[slot].wandering=wandering;
			// Ids under 100 other than 65 start facing down; all others start hidden, and 127 to
			// 129 are made visible again below.
			if (npcId<100 && npcId!=65)
			{
				npcs[slot].facing=1;
			} else npcs[slot].visible=false;
		} else
		{
			System.err.println("Error! NPCList Out!");
			return -1;
		}
		
//30～35 号 Npc 的四个朝向使用前四个序列。	
		if (npcId>=30 && npcId<=35)
		{
			npcs[slot].frames[0]=0;
			npcs[slot].frames[1]=1;
			npcs[slot].frames[2]=2;
			npcs[slot].frames[3]=3;		
		}
		else if (npcId==127 || npcId==128 || npcId==129)
		{
			npcs[slot].visible=true;
		}
		
		
		
//创建建筑组，周围格子用 97 号 Npc 占位
		if (npcId>=151)
		{
			if (npcId==151)
			{
				spawn(97,tileX,tileY,cellX-1,cellY,false);
				spawn(97,tileX,tileY,cellX+1,cellY,false);
				spawn(97,tileX,tileY,cellX,cellY-1,false);
			}
			else if (npcId==152 || npcId==153 || npcId==154)
			{
				spawn(97,tileX,tileY,cellX-1,cellY,false);
				spawn(97,tileX,tileY,cellX+1,cellY,false);
				spawn(97,tileX,tileY,cellX+2,cellY,false);
				spawn(97,tileX,tileY,cellX,cellY-1,false);
				spawn(97,tileX,tileY,cellX+1,cellY-1,false);
				spawn(97,tileX,tileY,cellX+1,cellY-2,false);
			}
			else if (npcId==155)
			{
				spawn(97,tileX,tileY,cellX-2,cellY,false);
				spawn(97,tileX,tileY,cellX-1,cellY,false);
				spawn(97,tileX,tileY,cellX+1,cellY,false);
				spawn(97,tileX,tileY,cellX+2,cellY,false);
				spawn(97,tileX,tileY,cellX-1,cellY-1,false);
				spawn(97,tileX,tileY,cellX,cellY-1,false);
				spawn(97,tileX,tileY,cellX+1,cellY-1,false);
				spawn(97,tileX,tileY,cellX-1,cellY-2,false);
				spawn(97,tileX,tileY,cellX,cellY-2,false);
				spawn(97,tileX,tileY,cellX+1,cellY-2,false);
				spawn(97,tileX,tileY,cellX,cellY-3,false);
			}

			else if (npcId==157)//图腾组
			{
				spawn(97,tileX,tileY,cellX,cellY,false);
			}	
			
			// Buildings set facings 1 to 3 to sequence 0, then restore one entry per id: 152 keeps
			// sequence 1 at facing 1 and 153 keeps sequence 2 at facing 2.
			npcs[slot].frames[1]=0;
			npcs[slot].frames[2]=0;
			npcs[slot].frames[3]=0;

			
			if (npcId==151)
			{
				npcs[slot].frames[0]=0;			
			}
			else if (npcId==152)
			{
				npcs[slot].frames[1]=1;
			}
			else if (npcId==153)
			{
				npcs[slot].frames[2]=2;
			}
			else if (npcId==154)
			{
				npcs[slot].frames[0]=0;
			}
			else if (npcId==155)
			{
				npcs[slot].frames[0]=0;
			}
		}
		else if (npcId==76)
		{
			spawn(97,0,0,2,2,false);
		}
		else if (npcId==75)
		{
			spawn(97,tileX,tileY,cellX-1,cellY,false);
		}
		else if (npcId==131)//柱子
		{
			spawn(97,tileX,tileY,cellX,cellY,false);
		}
		else if (npcId==58 || npcId==57 || npcId==59 || npcId==60 || npcId==61)
		{
			spawn(97,tileX,tileY,cellX+1,cellY,false);
		}
		

		
//加载动画		
		if (npcs[slot].sprite==null && npcs[slot].npcId!=97 && npcs[slot].npcId!=126)
		{
			npcs[slot].sprite=loadSprite(npcId);
		}
		return slot;	//返回当前 Npc
	}

	

	
	//创建 Npc，并确定其面向
	public static final int spawnFacing(int npcId,int tileX,int tileY,int cellX,int cellY,int facing,boolean wandering)
	{
		int slot=-1;
		
		if ((slot=spawn(npcId,tileX,tileY,cellX,cellY,wandering))>-1)
		{
			npcs[slot].facing=facing;
		}
		return slot;
	}
	

	  
	/**
	 * Returns the undrawn slot with the smallest row cellY + tileY*8 and marks it drawn. This
	 * gives a top-to-bottom painter's order, so lower objects overlap higher ones. On a tie, an id
	 * above 100 replaces the earlier pick. Returns -1 once every slot is drawn. Example: tileY 0
	 * with cellY 7 (row 7) comes before tileY 1 with cellY 3 (row 11).
	 */
	private static int nextToDraw()
	{
		int slot=-1;
		
		int y=999;
		
		for (int i=0;i<160;i++)
		{
			if(npcs[i]!=null && !npcs[i].drawn && npcs[i].cellY+(npcs[i].tileY<<3)<y)
			{
				y=npcs[i].cellY+(npcs[i].tileY<<3);
				slot=i;
			}else{
				if(npcs[i]!=null && !npcs[i].drawn && npcs[i].cellY+(npcs[i].tileY<<3)==y && npcs[i].npcId>100)
				slot=i;
			}
		}
		if (slot>-1)
		{
			npcs[slot].drawn=true;
		}
		return slot;
	}


	
	/**
	 * Returns the first slot whose id matches, or -1 if none does.
	 */
	public static final int findById(int id)
	{
		int slot=-1;
		
		for (int i=0;i<160;i++)
		{
			if (npcs[i]!=null && npcs[i].npcId==id)
			{
				slot=i;
				break;
			}
		}
		return slot;
	}

//绘制所有的 Npc；
	public static final void drawAll(Graphics g)
	{
		// The flags must be cleared first, because nextToDraw skips drawn slots and marks each one
		// it returns.
		for (int i=0;i<160;i++)
		{
			if (npcs[i]!=null)
			{
				npcs[i].drawn=false;
			}
		}
		
		int slot=nextToDraw();
		
		while (slot>-1)
		{
			npcs[slot].drawNpc(g);
			
			if (npcs[slot].wandering)
			{
				int direction;
				
				// Only results 0 to 3 file a request (up, down, left, right), and only when the
				// step stays inside cells 0..7; any other value leaves the object still.
				direction=GameScreen.randomRange(0,100);
				
				// Wanderers outside the cursor's tile never request a move.
				if (npcs[slot].tileX!=GameEngine.map.cursorX || npcs[slot].tileY!=GameEngine.map.cursorY)
				{
					direction=99;
				}
				
				if (direction==0 && npcs[slot].cellY>0)
				{
					npcs[slot].wantUp=true;
				}
				else if (direction==1 && npcs[slot].cellY<7)
				{
					npcs[slot].wantDown=true;
				}
				else if (direction==2 && npcs[slot].cellX>0)
				{
					npcs[slot].wantLeft=true;
				}
				else if (direction==3 && npcs[slot].cellX<7)
				{
					npcs[slot].wantRight=true;
				}
			}	
			slot=nextToDraw();
		}
		
		// Darkness 1 blacks out the 240x240 view and redraws slot 0 on top of it.
		if (TileMap.darkness==1)
		{
			g.setColor(0x000000);
			g.fillRect(0,0,240,240);// 绘制黑色区域（地图宽）
			
			npcs[0].drawNpc(g);
		}
		
		else if(TileMap.darkness==2)
		{
			g.setColor(0x000000);		

			// Four rectangles leave a 3x3-cell window centred on slot 0's cell. Example: at cell
			// (3,3) they cover rows 0-1, columns 5-7 of rows 0-4, columns 0-1 of rows 2-7, and
			// columns 2-7 from row 5 down. This leaves pixels 44..110 open on both axes.
			g.fillRect(0,0,22*(npcs[0].cellX+2),22*(npcs[0].cellY-1));					// TOP
			g.fillRect(22*(npcs[0].cellX+2), 0,  22*(8-npcs[0].cellX-2),  22*(npcs[0].cellY+2));//RIGHT
			
			g.fillRect(0, 22*(npcs[0].cellY-1),  22*(npcs[0].cellX-1), 22*(8-npcs[0].cellY+1));//LEFT
			g.fillRect(22*(npcs[0].cellX-1),22*(npcs[0].cellY+2), 22*(8-npcs[0].cellX+1), 22*(8-npcs[0].cellY+1));//LOWER
			
			if (focusSprite==null)
			{
			   focusSprite=new SpriteAnimation("focus");
			}
			
			// This is the centre of slot 0's cell, since 11 is half of a 22-pixel cell.
			focusSprite.draw(g,22*npcs[0].cellX+11,22*npcs[0].cellY+11);
			focusSprite.nextFrame();
		}
	}


	/**
	 * Draws one object only if its tile is the cursor tile or one of the eight around it, after
	 * advancing its movement. Ids below 0 (removed objects), 97, 126 and 100 are skipped.
	 */
	private void drawNpc(Graphics g)//绘制该 Npc
	{
		if (npcId>=0 && npcId!=97 && npcId!=126 && npcId!=100)
		{
			int playerTileX=GameEngine.map.cursorX;//得到玩家所在的地图块位置
			
			int playerTileY=GameEngine.map.cursorY;
			
			if (GameScreen.abs(playerTileX-tileX)<=1 && GameScreen.abs(playerTileY-tileY)<=1)/* 判断玩家是否接近 Npc */
			{
				int screenX=0;
				
				int screenY=0;
				
				// Objects on a neighbouring tile are shifted by one map width or height so they
				// appear beside the current block.
				if (playerTileX>tileX)
				{
					screenX=-GameEngine.mapWidth;
				}
				else if (playerTileX<tileX)
				{
					screenX=GameEngine.mapWidth;
				}
				
				if (playerTileY>tileY)
				{
					screenY=-GameEngine.mapHeight;
				}
				else if (playerTileY<tileY)
				{
					screenY=GameEngine.mapHeight;
				}
				
				// A move takes two calls. The frame that accepts a request draws the object 11
				// pixels (half a cell) toward the target and sets moving. The next frame changes
				// the cell and clears moving. Example: wantRight at cellX 3 draws at x 77, then
				// cellX becomes 4 and x becomes 88.
				if (!moving)//判断是否在移动；
				{
					// Facing changes even when canMove refuses the step, so a blocked request
					// still turns the object.
					if (wantUp)
					{
						facing=0;

						if (GameEngine.map.canMove(cellX,cellY-1))
						{
							screenY-=11;
							moving=true;
						}
						wantUp=false;
					}
					else if (wantDown)
					{
						facing=1;
						
						if (GameEngine.map.canMove(cellX,cellY+1))
						{
							screenY+=11;
							moving=true;
						}
						wantDown=false;
					}
					else if (wantLeft)
					{
						facing=2;
						
						if (GameEngine.map.canMove(cellX-1,cellY))
						{
							screenX-=11;
							moving=true;
						}
						wantLeft=false;
					}
					else if (wantRight)
					{
						facing=3;
						
						if (GameEngine.map.canMove(cellX+1,cellY))
						{
							screenX+=11;
							moving=true;
						}
						wantRight=false;
					}
					
					if (facing!=lastFacing)
					{
						sprite.setSequence(frames[facing],true);
					}
					
					// Ids 141 to 146 always show sequence npcId-141, whatever their facing.
					if(npcId>=141 && npcId<=146)
					sprite.setSequence(npcId-141, false);
					
					lastFacing=facing;
				}
				else
				{
					if (facing==0)
					{
						cellY--;
					}
					else if (facing==1)
					{
						cellY++;
					}
					else if (facing==2)
					{
						cellX--;
					}
					else if (facing==3)
					{
						cellX++;
					}
					moving=false;
				}

				int drawX=(cellX*22)+offsetX+screenX;
				
				// The cellY+1 term makes drawY the bottom edge of the cell.
				int drawY=((cellY+1)*22)+offsetY+screenY;
				
				if (npcId==0)
				{
					if (followerVisible)
					{
						// The companion is created on the first visible frame and placed one cell
						// (22 px) behind the object, opposite its facing.
						if (follower==null)
						{
							if (GameEngine.location==18)
							{
								follower=new SpriteAnimation("BF05");
							}
							else
							{
								follower=new SpriteAnimation("BF04");
							}
							follower.setSequence(facing,true);
							
							switch (facing)
							{
								case 0:
								{
									followerX=drawX;
									followerY=drawY+22;
								} break;
								case 1:
								{
									followerX=drawX;
									followerY=drawY-22;
								} break;
								case 2:
								{
									followerX=drawX+22;
									followerY=drawY;
								} break;
								case 3:
								{
									followerX=drawX-22;
									followerY=drawY;
								} break;
							}
						}
						else
						{
							// With no screen offset this frame, a half step begun earlier is
							// finished and the companion turns to the current facing, so it trails
							// one step behind along the direction it already had.
							if (screenX==0 && screenY==0)
							{
								if (followerMoving)
								{
									switch (follower.sequence)
									{
										case 0:
										{
											followerY-=11;
										} break;
										case 1:
										{
											followerY+=11;
										} break;
										case 2:
										{
											followerX-=11;
										} break;
										case 3:
										{
											followerX+=11;
										} break;
									}
									followerMoving=false;
									follower.setSequence(facing, false);
								}
							}
							else
							{
								// Any offset, from a step starting or a neighbouring tile, moves
								// the companion half a cell along its current sequence, which is
								// read as a direction index 0..3.
								switch (follower.sequence)
								{
									case 0:
									{
										followerY-=11;
									} break;
									case 1:
									{
										followerY+=11;
									} break;
									case 2:
									{
										followerX-=11;
									} break;
									case 3:
									{
										followerX+=11;
									} break;
								}
								followerMoving=true;
							}
						}
					} else if (follower!=null)
					{
						// Dropping the reference means the next visible frame recreates and
						// repositions the companion.
						follower=null;
						
						System.gc();
					}
				}

				// Cells outside 0..7 are pulled 11 pixels back toward the block.
				if (cellX<0)
				{
					drawX+=11;
				}
				else if(cellX>7)
				{
					drawX-=11;
				}
				
				if (cellY<0)
				{
					drawY+=11;
				}
				else if(cellY>7)
				{
					drawY-=11;
				}
				
				// Ids below 41 get a 20x8 black ellipse centred 12 px right of drawX on the
				// original bottom edge, and the sprite is lifted 10 px above it.
				if(npcId<41)//绘制阴影
				{
					drawY-=10;
					g.setColor(0x000000);
					g.fillArc(drawX+2, drawY-4, 20, 8, 0, 360);		
				}
								
				if (npcId==0)
				{
					if (followerVisible&& follower!=null)
					{
						// Painter's order: a companion higher on screen is drawn before the
						// object, and a lower one after it, with its own shadow.
						if (drawY>followerY)
						{
							follower.draw(g, followerX+offsetX, followerY-10+offsetY);
							follower.nextFrame();
						}			
					}
				}
				
				sprite.draw(g, drawX, drawY);

				if (npcId==0)
				{
					if (followerVisible&& follower!=null)
					{
						if (drawY<followerY)
						{	
							g.setColor(0x000000);
							g.fillArc(followerX+2, followerY-14, 20, 8, 0, 360);	
						   
							follower.draw(g, followerX+offsetX, followerY-10+offsetY);
							follower.nextFrame();
						}
					}
				}						
               
				// Advances the animation once per draw.
				sprite.nextFrame();
			}
		}
	}
}
