/*
 * Loads a tile map from a binary resource holding tile size, grid size, one tileset image per
 * layer, run-length tile ids, collision lookup tables and parallax background groups, then scrolls
 * and draws it. LoadMap slices each distinct tileset into tile-sized sub-images and fills
 * map_iddata. camera_tick must run before each draw, because it clamps the camera, derives
 * mapStartX/Y, the visible cell range and the drawX/drawY start point that draw walks. Y grows
 * upward: row 0 is the bottom row and screen y is viewHeight minus map y. Object positions arrive
 * in 1/1024-pixel fixed point and are shifted right by 10.
 */
package com.briviro.hjdt;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.briviro.core123.DeviceManager;

/**
 * Holds one loaded map; the collision tables, colLayer and BLOCK_0 are static, so loading a second
 * Map replaces them for every instance.
 */
public class Map {

	/**
	 * When true, draw blits tiles from glCacheImage, a ring buffer of tile columns; when false
	 * every visible tile is drawn each frame and the gl* methods do nothing.
	 */
	public static boolean USE_BUGIMG = false;

	public static InGame game = null;

	/**
	 * Recomputed by LoadMap in 1/1024-pixel units: with 16-pixel tiles it is 16<<10 = 16384, but
	 * 8<<10 for levels 11 to 16 and 14<<10 for levels 17 to 21.
	 */
	public static int BLOCK_0 = 16;

	// 坐标单位为1/1024像素
	public static int colLayer = 0;// 碰撞层!

	/**
	 * Indexed [layer][column][row]. -1 marks an empty cell; bits 0x1000 and 0x2000 request
	 * horizontal and vertical flips and are stripped by getRetIndex to get the tile index in that
	 * layer's tileset.
	 */
	public short[][][] map_iddata;

	/**
	 * Filled so that layers naming the same image share one mapRes entry, in first-appearance
	 * order; paths {a, b, a} give {0, 1, 0}.
	 */
	public byte[] map_layerUseResID;// 地图的层号表使用的表格

	// 0-3 该层使用第几张图，注意该层使用的图编号 一般和层号相同，但是某些情况有特殊设置，比如
	// 地图层有两层，因为有半透，分为2张图放置,第一层你可能第1张图(图编号0) 第2层(图编号1)你可能是第2张图!

	public int TILE_WIDTH;

	public int TILE_HEIGHT;

	public byte mapPhysicsLayer = 1;

	public int mapWidth; //地图像素宽高

	public int mapHeight;

	/** LAYER表示层数（最小为1），也就是地图加载的块数,如分前后背景 等 **/
	public int layerNum;

	/**
	 * Grid size in tiles; mapWidth and mapHeight are these times the tile size.
	 */
	public int numCellsX;
	public int numCellsY;

	public int bufSlipX;

	public int bufSlipY;

	public int viewSlipX;
	public int viewSlipY;

	/** 整个地图绘图层块数据 **/
	public DeviceImage mapRes[][];

	/**
	 * These three tables share one length, read as a single signed byte from the map file,
	 * followed by the booleans of blockable_lut, then these, then one angle byte per entry.
	 */
	public static boolean isNonPassable_lut[]; // 是否是无法穿越的图块索引表!!
	public static boolean blockable_lut[];

	public static byte angle_lut[];
	
	public int mapbg_color = 0xffffffff;// 地图背景色

	/**
	 * Camera centre in pixels; camera_tick rewrites it from the clamped mapStartX/Y, so it ends
	 * inside the current camera limits.
	 */
	public int camera_pos_x;

	public int camera_pos_y;

	public MovingObject camera_focusSpr;

	/**
	 * When set, this object is the move target ahead of camera_focusSpr.
	 */
	public OObject camera_target_oobject;

	public boolean camera_moving;

	public boolean camera_locked;

	public boolean camera_lockX;

	public boolean camera_lockY;

	public boolean camera_smooth;

	/**
	 * -1 means none; otherwise this event is queued on InGame.daGame once a move reaches its
	 * target, then reset to -1.
	 */
	public byte camera_event_to_send = -1;

	public int camera_speed = 1;

	/**
	 * camera_left/right bound X and camera_bottom/top bound Y, with top the larger value because Y
	 * grows upward; the constructor opens them to the whole map.
	 */
	public int camera_left, camera_right, camera_top, camera_bottom;// 这四个变量用单位像素

	/**
	 * One array per background group; an entry is an Image, a String holding the index of an
	 * earlier entry in the same group with that image, or null if loading failed.
	 */
	public Object cache_bg[][];

	/**
	 * Only used by loadBgMap to find repeated image names; cleared when it finishes.
	 */
	public static String names[][];

	/**
	 * Kept for loadBg: an image name, or the index string of the earlier entry it repeats.
	 */
	public static String namesAll[][];

	public static short offy[] = { 50, 20, 240, 98, 170, 140, 140 }; // BG偏差

	public static short offx[] = { 0, 0, 0, 0, 900, 0, 0 }; // BG偏差

	public static short disx[] = { 0, 0, 0, 0, 900, 0, 0 }; // BG偏差

	public short cache_bg_offx[][];

	public short cache_bg_offy[][];

	public short cache_bg_disx[][];

	public short cache_bg_disy[][];

	/**
	 * draw paints every group; drawMapFg repaints only the groups flagged here.
	 */
	public boolean cache_bg_fg[]; // 是否在前景?

	public static byte bg_type[] = { 0, 0, 0, 0, 2, 0, 1 };

	/**
	 * Fixed groups sit at a map position and scroll one-to-one with the view; other groups scroll
	 * with a parallax shift and repeat.
	 */
	public boolean cache_bg_fixed[];

	/**
	 * Map pixel coordinates of the view's left and bottom edges, set by camera_tick.
	 */
	public int mapStartX;// 地图绘制起始X

	public int mapStartY;// 地图绘制起始Y

	/**
	 * Visible column range from the previous tick, compared in camera_tick to pick which cache
	 * column to redraw.
	 */
	int oldStartCellX;

	int oldEndCellX;

	int oldStartCellY;

	int oldEndCellY;

	public int map_moveSpeedX;

	public int map_moveSpeedY;

	/**
	 * 1 or 2 pick index 1 or 2 of DeviceImage.transformations; any other value draws
	 * untransformed.
	 */
	public byte cache_bg_fzType[][];

	/** 缓存的地图内容 **/
	public Image glCacheImage;
	public Graphics glCacheImage_g;

	/**
	 * glCacheImage中的地砖数量
	 **/
	public int gl_tilesInCacheH;
	/**
	 * Cache columns wrap: map column c lives in slot c % gl_tilesInCacheW.
	 */
	public int gl_tilesInCacheW;

	public int tickTime = 0;

	/**
	 * 0 repeats horizontally, 1 vertically, 2 draws once, 3 tiles both ways; other values are
	 * skipped.
	 */
	public byte[] cache_bg_type[];

	public int curBgNum;

	public int viewWidth = DeviceUtils.width;
	/**
	 * The map view excludes the InGame.dis_y strip from the screen height.
	 */
	public int viewHeight = DeviceUtils.height - InGame.dis_y;

	public int bufferLayerNum;

	/**
	 * Visible cell range and the screen position of its bottom-left tile, derived by camera_tick
	 * and walked by draw.
	 */
	int startCellX, startCellY, endCellX, endCellY;
	int drawX, drawY;

	/**
	 * Order matters: LoadMap sets the sizes that the camera limits and cache need, and the cache
	 * image must exist before glCacheRefresh fills it.
	 */
	public Map(String filename) {
		LoadMap(filename);
		camera_left = 0;
		camera_right = mapWidth;
		camera_top = mapHeight;
		bufferLayerNum = layerNum;
		glInitCacheImage(viewWidth, numCellsY);
		glCacheRefresh(bufferLayerNum);
	}

	/**
	 * Returns false only on an IOException outside the optional trailing sections; failures while
	 * reading collision tables or backgrounds are printed and the method still returns true.
	 */
	public boolean LoadMap(String path) {
		try {
			DataInputStream in;
			in = new DataInputStream(DeviceManager.device.getResourceAsStream("/map/" + path + ".map"));

			TILE_WIDTH = in.readByte();
			TILE_HEIGHT = in.readByte();
			{
				numCellsX = in.readShort(); //总共块数...
				numCellsY = in.readShort();
				mapWidth = numCellsX * TILE_WIDTH;
				mapHeight = numCellsY * TILE_HEIGHT;

				layerNum = in.readByte(); //size为总共层数...
				map_layerUseResID = new byte[layerNum];

				String[] imgPath = new String[layerNum];
				for (int i = 0; i < imgPath.length; i++) {
					imgPath[i] = in.readUTF();
					System.out.println(imgPath[i]);
				}

				// Each layer is compared with the later ones; a match is marked compared, takes
				// the earlier layer's id and lowers mapResNum. The last layer has nothing after
				// it, so its id is set after the next loop.
				int mapResNum = layerNum;
				byte resID = 0;
				boolean[] compared = new boolean[layerNum];
				for (int i = 0; i < imgPath.length - 1; i++) {
					if (compared[i]) //如已匹配，则直接跳到下一个对象判断
					{
						continue;
					} else {
						map_layerUseResID[i] = resID++;
					}
					for (int j = i + 1; j < imgPath.length; j++) {
						if (!compared[j] && imgPath[i].equals(imgPath[j])) //数组内元素进行第一次比较
						{
							mapResNum--;
							compared[j] = true;
							map_layerUseResID[j] = map_layerUseResID[i];
						}
					}
				}

				// imgPath2 collects first-appearance paths in order. If the last layer is unique,
				// pathindex is one past its slot after storing it, and the decrement leaves it on
				// that slot; {a, b, c} gives pathindex 2.
				String[] imgPath2 = new String[mapResNum];
				int pathindex = 0;
				for (int i = 0; i < layerNum; i++) {
					if (!compared[i]) {
						imgPath2[pathindex] = imgPath[i];
						pathindex++;
						if (i == layerNum - 1) {
							pathindex--;
						}
					}
				}
				if (!compared[layerNum - 1]) {
					map_layerUseResID[layerNum - 1] = (byte) pathindex;
				}

				// Tiles are numbered row-major: a 64x32 image with 16-pixel tiles yields 4x2 = 8
				// tiles, and tile 5 is the one at (16, 16).
				mapRes = new DeviceImage[mapResNum][];
				for (int i = 0; i < mapResNum; i++) {
					DeviceImage img = new DeviceImage("map/" + imgPath2[i]);

					int imgCellX = img.width / TILE_WIDTH;
					int imgCellY = img.height / TILE_HEIGHT;

					mapRes[i] = new DeviceImage[imgCellX * imgCellY];

					for (int j = 0; j < imgCellY; j++) {
						for (int k = 0; k < imgCellX; k++) {
							mapRes[i][j * imgCellX + k] = new DeviceImage(img, k * TILE_WIDTH, j * TILE_HEIGHT,
									TILE_WIDTH, TILE_HEIGHT);
						}
					}
				}

				map_iddata = new short[layerNum][numCellsX][numCellsY];

				for (int i = 0; i < layerNum; i++) {
					LoadTileRLEValue(i, in);
				}

				// Everything from here on is optional: an exception is printed and loading carries
				// on to close the stream.
				try {
					colLayer = in.readByte();
					System.out.println(colLayer + "/////////////////////");
					int num = in.readByte();
					blockable_lut = new boolean[num];
					for (int i = 0; i < blockable_lut.length; i++) {
						blockable_lut[i] = in.readBoolean();
					}

					System.out.println("num====" + num);
					isNonPassable_lut = new boolean[num];
					for (int i = 0; i < isNonPassable_lut.length; i++) {
						isNonPassable_lut[i] = in.readBoolean();
					}

					angle_lut = new byte[num];
					in.read(angle_lut);

					try {
						loadBgMap(in);
					} catch (Exception e) {
						e.printStackTrace();
						cache_bg = null;
						System.out.println("Map>>loadBgMap读取地图背景出错!!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				in.close();

				System.gc();
			}

			System.out.println(InGame.selectedLevel + " <<<<<<<<InGame.selectedLevel");
			// Level-specific tile height for BLOCK_0, shifted into 1/1024-pixel units.
			if (16 >= InGame.selectedLevel && InGame.selectedLevel >= 11) {
				BLOCK_0 = (TILE_HEIGHT >> 1) << 10;
			} else if (21 >= InGame.selectedLevel && InGame.selectedLevel >= 17) {
				BLOCK_0 = (TILE_HEIGHT - 2) << 10;
			} else {
				BLOCK_0 = TILE_HEIGHT << 10;
			}

			return true;
		} catch (IOException e) {
			System.out.println("Load Map:" + path + "  Err");

		}
		return false;
	}

	/**
	 * Per group the file holds a count, a foreground flag, a fixed flag, then per entry a name,
	 * four shorts and two bytes. A repeated name loads the image once: {hill, sky, hill} gives
	 * cache_bg {Image, Image, "0"}.
	 */
	public void loadBgMap(DataInputStream in) throws IOException {
		int bg_num = in.readByte();
		names = new String[bg_num][];
		namesAll = new String[bg_num][];
		cache_bg = new Object[bg_num][];
		cache_bg_offy = new short[bg_num][];
		cache_bg_offx = new short[bg_num][];
		cache_bg_disx = new short[bg_num][];
		cache_bg_disy = new short[bg_num][];
		cache_bg_type = new byte[bg_num][];
		cache_bg_fzType = new byte[bg_num][];
		cache_bg_fg = new boolean[bg_num];
		cache_bg_fixed = new boolean[bg_num];
		
		System.out.println(bg_num +"-----------bg_num");

		for (int i = 0; i < bg_num; i++) {
			int num = in.readByte();
			System.out.println("/num//////////"+num);
			cache_bg_fg[i] = in.readBoolean();
			cache_bg_fixed[i] = in.readBoolean();

			names[i] = new String[num];
			namesAll[i] = new String[num];
			cache_bg[i] = new Object[names[i].length];

			cache_bg_type[i] = new byte[num];
			cache_bg_offx[i] = new short[num];
			cache_bg_offy[i] = new short[num];
			cache_bg_disx[i] = new short[num];
			cache_bg_disy[i] = new short[num];
			cache_bg_fzType[i] = new byte[num];

			for (int j = 0; j < names[i].length; j++) {
				String name = in.readUTF();
				namesAll[i][j] = name;

				int nIndex = -1;
				for (int a = 0; a < names[i].length; a++) {
					if (names[i][a] != null && names[i][a].equals(name)) {
						nIndex = a;
						break;
					}
				}

				try {
					if (nIndex == -1) //not found
					{
						cache_bg[i][j] = Image.createImage("/map/" + name + ".png");
						names[i][j] = name;
						namesAll[i][j] = name;
					} else {
						cache_bg[i][j] = nIndex + "";
						namesAll[i][j] = nIndex + "";
					}
				} catch (IOException e) {
					System.out.println("//LOAD MAP ERR:" + name);
				}

				cache_bg_offx[i][j] = in.readShort();
				cache_bg_offy[i][j] = in.readShort();
				cache_bg_disx[i][j] = in.readShort();
				cache_bg_disy[i][j] = in.readShort();
				cache_bg_type[i][j] = in.readByte();
				cache_bg_fzType[i][j] = in.readByte();
			}
		}
		names = null;
	}

	public void freeBg() {
		cache_bg = null;
		System.gc();
	}

	/**
	 * Rebuilds cache_bg after freeBg from namesAll: a name that parses as an integer becomes an
	 * index reference again, any other is reloaded from /map/.
	 */
	public void loadBg() {
		int bg_num = namesAll.length;
		cache_bg = new Object[bg_num][];

		for (int i = 0; i < namesAll.length; i++) {
			cache_bg[i] = new Object[namesAll[i].length];
			for (int j = 0; j < namesAll[i].length; j++) {

				String name = namesAll[i][j];
				try {
					System.out.println(name+ "-----------------png");
					int nIndex = Integer.parseInt(name);
					cache_bg[i][j] = nIndex + "";
				} catch (Exception e) {
					try {
						cache_bg[i][j] = Image.createImage("/map/" + name + ".png");
					} catch (Exception e1) {
						System.out.println("Map>>loadBg()>>//LOAD MAP ERR:" + name);
					}
				}

			}
		}
	}

	/**
	 * Reads column by column with row 0 first; the byte cast keeps only the low 8 bits
	 * sign-extended, so 0x00FF is stored as -1.
	 */
	public void LoadTileValue(int index, DataInputStream in) {
		for (int i = 0; i < numCellsY; i++) {
		for (int n = 0; n < numCellsX; n++) {
		try {
		map_iddata[index][n][i] = (byte) in.readShort();
		} catch (IOException ex) {
		ex.printStackTrace();
		}
		}
		}
		}

	/**
	 * Rows arrive top row first, columns left to right. A word with bit 15 set gives a run length
	 * in its low 15 bits followed by the value word: 0x8003 then 7 fills three cells from the
	 * current column. Any other word is stored with bit 14 copied into bit 15, so 0x4005 becomes
	 * 0xC005, a negative id that draw skips.
	 */
	public void LoadTileRLEValue(int index, DataInputStream in) {
		
		try
		{
		for (int j = numCellsY - 1; j >= 0; j--) {

		for (int i = 0; i < numCellsX; i++) {

		short current = in.readShort();

		if ((current & 0x8000) != 0) {

		short value = in.readShort();

		current &= 0x7fff;
		current--;

		i += current;

		for (; current >= 0; current--) {

		map_iddata[index][i - current][j] = value;

		}

		} else {
		map_iddata[index][i][j] = (short) ((current & 0x4000) << 1 | current);
		}
		}
		}
		} catch (IOException ex) {
		ex.printStackTrace();
		}
		}

	/**
	 * True when the column n or the row i is outside the map, the cell is -1, or bit 3 of the
	 * cell is set: shifting by 12 moves bit 3 into the sign bit, so 0x0008 blocks and 0x0004 does
	 * not.
	 */
	public boolean getTileBlock(int index, int i, int n) {
		boolean back;
		if (n < 0 || n >= numCellsX) {
			back = true;
		}
		else {
			if (i >= 0 && i < numCellsY) {
				if (map_iddata[index][n][i] != -1) {
					short pass = (short) (map_iddata[index][n][i] << 12);
					if (pass < 0){
						pass= 1;
					}

					back = (pass==1);
				
				} else {
					back = true;
				}
			}else{
				back = true;
			}
		}

		return back;

	}

	/**
	 * Divides by 16 whatever TILE_HEIGHT is; negative input gives -1, so -20 maps to -1 where the
	 * shift alone would give -2.
	 */
	public int getRowInMap(int y) {
		int row = (y) >> 4;
		if (y < 0) {
			row = -1;
		}
		return row;
	}

	public int getColInMap(int x) {
		int col = (x) >> 4;
		if (x < 0) {
			col = -1;
		}
		return col;
	}

	/**
	 * A locked camera either steps toward its target or stays put; otherwise it follows
	 * camera_focusSpr. The view is then clamped, cell ranges recomputed and the tile cache
	 * updated.
	 */
	public void camera_tick() {
		if (camera_moving || camera_locked) // 锁定了一切也不用移动..
		{
			if (camera_moving) {
				int target_x, target_y;
				target_x = target_y = 0;

				if (camera_target_oobject != null) {
					target_x = camera_target_oobject.posX >> 10;
					target_y = camera_target_oobject.posY >> 10;
				} else if (camera_focusSpr != null){
					target_x = camera_focusSpr.posX >> 10;
					target_y = camera_focusSpr.posY >> 10;
				}

				// Smooth moves go camera_speed pixels per tick and snap to the target on overshoot
				// or on passing half a view inside the limits; equal coordinates take the else
				// branch, step past and snap back.
				if (!camera_smooth) {
					camera_pos_x = target_x;
					camera_pos_y = target_y;
				} else {
					if (target_x < camera_pos_x) {
						camera_pos_x -= camera_speed;
						if (camera_pos_x < target_x || camera_pos_x < camera_left + (viewWidth >> 1)) {
							camera_pos_x = target_x;
						}
					} else {
						camera_pos_x += camera_speed;
						if (camera_pos_x > target_x || camera_pos_x > camera_right - (viewWidth >> 1)) {
							camera_pos_x = target_x;
						}
					}

					if (target_y < camera_pos_y) {
						camera_pos_y -= camera_speed;
						if (camera_pos_y < target_y || camera_pos_y < camera_bottom + (viewHeight >> 1)) {
							camera_pos_y = target_y;
						}
					} else {
						camera_pos_y += camera_speed;
						if (camera_pos_y > target_y || camera_pos_y > camera_top - (viewHeight >> 1)) {
							camera_pos_y = target_y;
						}
					}
				}

				// Arrival ends the move; the lock is released only when a focus sprite exists, so
				// a move to an OObject alone leaves the camera locked.
				if (camera_pos_x == target_x && camera_pos_y == target_y) {
					camera_moving = false;

					if (camera_event_to_send >= 0) {
						InGame.daGame.queueEvent(camera_event_to_send);
					}

					camera_event_to_send = -1;
					if (camera_focusSpr != null) {
						camera_locked = false;
					}
				}
			}
		} else {
			if (camera_focusSpr != null) {
				camera_pos_x = camera_focusSpr.posX >> 10;
				camera_pos_y = camera_focusSpr.posY >> 10;
			}
		}

		// Clamped to [camera_left, camera_right - viewWidth] and [0, camera_top - viewHeight],
		// then to zero; with viewWidth 240 a centre at x 100 gives -20, raised to 0.
		mapStartX = (camera_pos_x - (viewWidth >> 1));// 地图绘制起点

		mapStartY = (camera_pos_y - (viewHeight >> 1));// 地图绘制起点

		// camera_left和 camera_top还是像素！

		// 处理超出边界修正方式

		if (mapStartX < 0) {
			mapStartX = 0;
		}

		if (mapStartY < 0) {
			mapStartY = 0;
		} else if (mapStartY > camera_top - viewHeight) {
			mapStartY = camera_top - viewHeight;
		}

		if (mapStartX < camera_left) {
			mapStartX = camera_left;
		} else if (mapStartX > camera_right - viewWidth) {
			mapStartX = camera_right - viewWidth;
		}

		if (mapStartX < 0) {
			mapStartX = 0;
		}
		if (mapStartY < 0) {
			mapStartY = 0;
		}

		// 如果 Y锁定了..

		if (camera_lockY) {
			if (mapStartY < camera_bottom) {
				mapStartY = camera_bottom;
			} else if (mapStartY + viewHeight > camera_top) {
				mapStartY = (camera_top - viewHeight >= 0 ? (camera_top - viewHeight) : 0);
			}
		}

		// Derived back from the clamped start so the stored centre matches what is drawn.
		camera_pos_x = mapStartX + (viewWidth >> 1); // 先临时修正

		camera_pos_y = mapStartY + (viewHeight >> 1);// 然后 反计算 camera真实

		startCellX = mapStartX / TILE_WIDTH; // 然后重新计算

		startCellY = mapStartY / TILE_HEIGHT; // 然后重新计算

		// With mapStartX 40, viewWidth 240 and 16-pixel tiles the columns are 2 to 17, capped at
		// the last map column.
		endCellX = (mapStartX + viewWidth) / TILE_WIDTH;

		endCellY = (mapStartY + viewHeight) / TILE_HEIGHT;

		if (endCellX >= numCellsX) {
			endCellX = numCellsX - 1;
		}

		if (endCellY >= numCellsY) {
			endCellY = numCellsY - 1;
		}

		// Screen position of the first tile: for mapStartX 40 drawX is -8; for viewHeight 300 and
		// mapStartY 20 drawY is 300 + 4 - 16 = 288, the top of the bottom visible row.
		drawX = (-mapStartX % TILE_WIDTH); //drawX为负在计算之后

		drawY = (viewHeight + mapStartY % TILE_HEIGHT - TILE_HEIGHT);

		// A jump of more than one column refills the whole cache; a one-column scroll redraws only
		// the newly exposed column. Vertical scrolling does not touch the cache.
		if (MovingObject.abs(startCellX - oldStartCellX) > 1) {
			glCacheRefresh(bufferLayerNum);
		} else {
			if (startCellX < oldStartCellX) {
				glBorderCachingW(startCellX, bufferLayerNum);
			} else if (endCellX > oldEndCellX) {
				glBorderCachingW(endCellX, bufferLayerNum);
			}
		}

		oldStartCellX = startCellX;
		oldEndCellX = endCellX;
	}

	/**
	 * Speed is in pixels per tick and is used only for smooth moves.
	 */
	public void camera_moveCameraTo(OObject ootarget, MovingObject motarget, byte eventToCall, boolean smooth,
			byte speed) {
		camera_locked = true;
		camera_moving = true; // 先锁定
		camera_focusSpr = motarget;
		camera_target_oobject = ootarget;
		camera_event_to_send = eventToCall;
		camera_smooth = smooth;
		System.out.println(camera_speed+"_"+speed+" ------------camera_moveCameraTo");
		camera_speed = speed;
	}

	/**
	 * Inputs are in 1/1024 pixels. The range is widened by 240 pixels left and 100 right and
	 * clamped to the map; leftPos 300<<10 gives camera_left 60.
	 */
	public void camera_block_x(int leftPos, int rightPos) {
		int x1 = leftPos - (240 << 10);
		int x3 = rightPos + (100 << 10);

		if (x1 < 0) {
			x1 = 0;
		}

		if (x3 > mapWidth << 10) {
			x3 = mapWidth << 10;
		}

		MovingObject.map_test_x_min = x1;
		MovingObject.map_test_x_max = x3;
		camera_left = x1 >> 10;
		camera_right = x3 >> 10;
		camera_lockX = true;
		camera_locked = true;
		camera_moving = true; // 先锁定
		camera_smooth = true;
		camera_speed = 15;
		System.out.println("camera_block_x -----------------------" + camera_left + "__" + camera_right);
	}

	/**
	 * max becomes the top limit and min the bottom one, unwidened and unclamped.
	 */
	public void camera_block_y(int max, int min) {

		MovingObject.map_test_y_min = min;
		MovingObject.map_test_y_max = max;
		camera_top = max>>10;
		camera_bottom = min>>10;
		camera_lockY = true;
		camera_locked = true;
		camera_moving = true; // 先锁定
		camera_smooth = true;
		camera_speed = 15;
		
		System.out.println("camera_block_y ----" + camera_top + "_" + camera_bottom);

	}

	/**
	 * Restores whole-map limits but leaves camera_locked and camera_moving as they are.
	 */
	public void camera_unBlock() {
		MovingObject.map_test_x_min = 0;
		MovingObject.map_test_x_max = mapWidth<<10;
		MovingObject.map_test_y_min = 0;
		MovingObject.map_test_y_max = mapHeight<<10;
		 
		camera_left=0;
		camera_right =mapWidth;
		camera_bottom = 0;
		camera_top=mapHeight;
		
		camera_lockX=false;
		camera_lockY=false;
		
		
		System.out.println("-------------------camera_unBlock");
	}

	public void drawImage(Graphics g, Image image, int x, int y, int fzType) {
		int trans = 0;
		if (fzType == 1) {
			trans |= 1;
		}

		if (fzType == 2) {
			trans |= 2;
		}
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), DeviceImage.transformations[trans], x, y,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Non-fixed groups scroll horizontally at 1/2^(groupCount - i) of the map, so with three
	 * groups group 0 moves at 1/8 and group 2 at 1/2; vertical parallax shifts by 2 - i. Images
	 * are drawn with their bottom edge at drawY.
	 */
	public void drawMapBackGround(Graphics g, int drawStartX, int viewWidth, int viewHeight, boolean isFg) {
		for (int i = 0; i < cache_bg.length; i++) {
			if (!isFg || cache_bg_fg[i]) {
				for (int j = 0; j < cache_bg[i].length; j++) {
					Image cache_img;
					if (cache_bg[i][j] == null)
						continue;
					if (cache_bg[i][j] instanceof Image) {
						cache_img = ((Image) cache_bg[i][j]);
					} else {
						// 重复的背景图以字符串记录首次出现的下标
						int bgIndex = Integer.parseInt("" + cache_bg[i][j]);
						cache_img = ((Image) cache_bg[i][bgIndex]);
					}

					switch (cache_bg_type[i][j]) {
					case 0:
						//画横图片
					{
						int imgHeight = cache_img.getHeight();
						int drawX, drawY;
						if (cache_bg_fixed[i]) {
							drawX = cache_bg_offx[i][j] - mapStartX;
							drawY = viewHeight - (cache_bg_offy[i][j] - mapStartY);
						} else {
							drawX = (-mapStartX >> cache_bg.length - i) % (cache_img.getWidth() + cache_bg_disx[i][j])
							+ cache_bg_offx[i][j];
							drawY = viewHeight - (-mapStartY >> 2 - i) % cache_img.getHeight() + cache_bg_offy[i][j];

							// Stops group 0's copies from having their top edge lower than offy
							// pixels from the top of the screen.
							if (i == 0 && drawY - imgHeight > cache_bg_offy[i][j]) {
								drawY = imgHeight + cache_bg_offy[i][j];
							}
						}

						for (; drawX < viewWidth && drawY > 0; drawX += (cache_img.getWidth() + cache_bg_disx[i][j])) {
							drawImage(g, cache_img, drawX, drawY - imgHeight, cache_bg_fzType[i][j]);
						}
					}
					break;
					case 1:
						// 画竖图片
					{
						int imgHeight = cache_img.getHeight();
						int drawX, drawY;
						if (cache_bg_fixed[i]) {
							drawX = cache_bg_offx[i][j] - mapStartX;
							drawY = viewHeight - (cache_bg_offy[i][j] - mapStartY);
						} else {
							drawX = (-mapStartX >> cache_bg.length - i) % (cache_img.getWidth() + cache_bg_disx[i][j])
							+ cache_bg_offx[i][j];
							drawY = viewHeight - (-mapStartY >> 2 - i) % cache_img.getHeight() + cache_bg_offy[i][j];
						}

						// Stacks copies upward until offy, drawing only those whose bottom edge is
						// within one image height below the view.
						for (; drawY > cache_bg_offy[i][j]; drawY -= (cache_img.getHeight() + cache_bg_disy[i][j])) {
							if (drawY <= viewHeight + imgHeight) {
								drawImage(g, cache_img, drawX, drawY - imgHeight, cache_bg_fzType[i][j]);
							}
						}
					}
					break;
					case 2: {
						int drawX = cache_bg_offx[i][j] - mapStartX;
						int drawY = viewHeight - (cache_bg_offy[i][j] - mapStartY);

						int imgWidth = cache_img.getWidth();
						int imgHeight = cache_img.getHeight();

						// A single image, skipped when it lies wholly left or right of the view.
						if (drawX <= viewWidth && drawX + imgWidth >= 0) {
							drawImage(g, cache_img, drawX, drawY - imgHeight, cache_bg_fzType[i][j]);
						}
					}
					break;
					case 3: {
						// 二方连续
						int X;
						if (cache_bg_fixed[i]) {
							X = cache_bg_offx[i][j] - mapStartX;
						} else {
							X = (-mapStartX >> cache_bg.length - i) % (cache_img.getWidth() + cache_bg_disx[i][j])
									+ cache_bg_offx[i][j];
						}
						int imgHeight = cache_img.getHeight();

						// Repeats columns across the view and, within each, a vertical stack as in
						// type 1.
						for (; X < viewWidth; X += (cache_img.getWidth() + cache_bg_disx[i][j])) {
							int Y1;
							int Y2;
							if (cache_bg_fixed[i]) {
								Y1 = viewHeight - (cache_bg_offy[i][j] - mapStartY);
							} else {
								Y2 = (-mapStartY >> cache_bg.length - i) % (cache_bg_disy[i][j] + imgHeight);

								Y1 = viewHeight - Y2 + cache_bg_offy[i][j];

							}

							for (; Y1 > cache_bg_offy[i][j]; Y1 -= (cache_img.getHeight() + cache_bg_disy[i][j])) {
								if (Y1 <= viewHeight + imgHeight) {
									drawImage(g, cache_img, X, Y1 - imgHeight, cache_bg_fzType[i][j]);
								}
							}
						}

					}
					break;
					default:
						break;
					}

				}

			}
		}
	}
	/**
	 * Clears the two flip bits; any result below -1 becomes -1, so -1 (which would give 0xCFFF)
	 * stays -1 and 0x1005 gives 5.
	 */
	public static short getRetIndex(short index){
		short s = (short)(index&(~0x2000)&(~0x1000));
		if(s < -1){
			return -1;
		}
		return s;
	}
	/**
	 * Looks up the tile index of the collision layer at column x, row y.
	 */
	public short getCellIndexByCol(int x,int y){
		return getRetIndex(map_iddata[colLayer][x][y]);
	}
	
	public void drawMapFg(Graphics g) {
		int drawStartX = drawX;

		if (this.cache_bg != null) {
			drawMapBackGround(g, drawStartX, viewWidth, viewHeight, true);
		}
	}

	public int shakeadderx = 0;

	/**
	 * draw negates both adders every frame, so while shaketick is above zero the view jitters by
	 * plus and minus these pixels.
	 */
	public int shakeaddery = 2;

	public int shaketick;

	/**
	 * Uses drawX/drawY from camera_tick; drawX is restored after each layer but drawY is left
	 * changed, so camera_tick has to run again before the next draw.
	 */
	public void draw(Graphics g) {
		shakeadderx = -shakeadderx;
		shakeaddery = -shakeaddery;
		
		if (shaketick > 0) {
			g.translate(shakeadderx, shakeaddery);
		}
		
		g.setColor(0);
		g.fillRect(0, 0,viewWidth,viewHeight);
		
		int drawStartX = drawX;
		int drawStartY = drawY;

		if (this.cache_bg != null) {
			drawMapBackGround(g, drawStartX, viewWidth, viewHeight, false);
		}
		
		if (USE_BUGIMG) {
			// Two clipped blits stitch the ring buffer: slots from the first visible column to the
			// cache's end go left, the wrapped slots fill the rest.
			int startY = viewHeight - glCacheImage.getHeight() + this.mapStartY;
			int offsetX = mapStartX - startCellX * TILE_WIDTH;
			int start_tileX = startCellX % gl_tilesInCacheW * TILE_WIDTH;
			int drawn = glCacheImage.getWidth() - offsetX - start_tileX;
			g.setClip(0, 0, drawn, viewHeight);
			g.drawImage(glCacheImage, -offsetX - start_tileX, startY, 0);
			g.setClipOver();
			g.setClip(drawn, 0, viewWidth - drawn, viewHeight);
			g.drawImage(glCacheImage, drawn, startY, 0);
			g.setClipOver();
		}

		if (!USE_BUGIMG) {
			// Per layer, columns run left to right and rows upward, drawY stepping up one tile per
			// row.
			for (int k = 0; k < layerNum; k++) {
				for (int i = startCellX; i <= endCellX; i++) {
					drawY = drawStartY;

					for (int j = startCellY; j <= endCellY; j++) {
						short index = map_iddata[k][i][j];
						if (index > -1) {
							// 然后再查找 该 种类里面的哪一 张图 :
							int id = getRetIndex(index);
							if (id < mapRes[map_layerUseResID[k]].length) {

								short tX = (short) (index & 0x1000);
								short tY = (short) (index & 0x2000);

								int trans = 0;
								if (tX > 0) {
									trans |= 1;
								}

								if (tY > 0) {
									trans |= 2;
								}

								mapRes[map_layerUseResID[k]][id].drawImage_k(g, drawX, drawY, 0, trans);
							}
						}
						drawY -= TILE_HEIGHT;
					}
					drawX += TILE_WIDTH;
				}
				drawX = drawStartX;
			}
		}

		if (shaketick > 0) {
			g.translate(-shakeadderx, -shakeaddery);
			shaketick--;
		}
	}

	public void glInitCacheImage(int screenWidth, int gl_tilesVisibleH) {
		if (USE_BUGIMG) {
			// Two spare columns cover partial tiles at both edges; a 240-pixel view with 16-pixel
			// tiles holds 17 columns.
			int gl_tilesVisibleW = (screenWidth / TILE_WIDTH) + 2;
			gl_tilesInCacheW = gl_tilesVisibleW;
			gl_tilesInCacheH = gl_tilesVisibleH;
			glCacheImage = Image.createImage(gl_tilesInCacheW * TILE_WIDTH, gl_tilesInCacheH * TILE_HEIGHT);
			glCacheImage_g = glCacheImage.getGraphics();

		}
	}

	/**
	 * Refills from one column left of the view across gl_tilesInCacheW + 1 columns and resets the
	 * stored start and end columns.
	 */
	public void glCacheRefresh(int numlayer) {
		if (USE_BUGIMG) {
			int i;
			oldStartCellX = mapStartX / TILE_WIDTH;
			oldEndCellX = (mapStartX + viewWidth) / TILE_WIDTH;

			int startTileX = oldStartCellX - 1;

			for (i = 0; i <= gl_tilesInCacheW; i++) {
				glBorderCachingW(startTileX, numlayer);
				startTileX++;
			}
		}
	}

	/**
	 * Draws map column tileXPos into its ring slot, rows upward from the cache's bottom edge;
	 * columns outside the map are ignored.
	 */
	public void glBorderCachingW(int tileXPos, int numlayer) {
		if (USE_BUGIMG) {
			if (tileXPos < 0 || tileXPos >= numCellsX) {
				return;
			}

			int start_tileX = tileXPos % gl_tilesInCacheW;
			int start_posX = start_tileX * TILE_WIDTH;
			int drawY = glCacheImage.getHeight() - TILE_HEIGHT;

			for (int j = 0; j < numlayer; j++) {
				for (int i = 0; i < gl_tilesInCacheH; i++) {
					short index = map_iddata[j][tileXPos][i];
					if (index > -1) {
						// 然后再查找 该 种类里面的哪一 张图 :
						int id = getRetIndex(index);
						if (id < mapRes[map_layerUseResID[j]].length) {
							short tX = (short) (index & 0x1000);

							short tY = (short) (index & 0x2000);

							int trans = 0;
							if (tX > 0) {
								trans |= 1;
							}

							if (tY > 0) {
								trans |= 2;
							}

							mapRes[map_layerUseResID[j]][id].drawImage(glCacheImage_g, start_posX, drawY, 0, trans);
						}
					}

					drawY -= TILE_HEIGHT;
				}
				drawY = glCacheImage.getHeight() - TILE_HEIGHT;
			}
		}
	}

}
