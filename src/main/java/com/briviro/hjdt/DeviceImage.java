/*
 * Loads, caches, frees and draws the game's images and animation data, and holds the sprite index
 * constants and display settings used elsewhere. Each instance wraps a shared Image, and can show
 * all of it or one tile, apply a flip or rotation flag, and carry a second image to draw
 * underneath. Sprite sheets are described in the spr_ data file read by initSprites, which must
 * run before loadSprite or the SGFX group loaders. Animation and image names come from
 * ani_res_init, which must run before res_load, res_ani_get, res_img_get or createAnimation. All
 * of these fill the same static arrays, and the release methods clear those arrays. loadMenu and
 * loadLevel swap the menu and game sprite groups in a fixed order so both sets are not held at
 * once.
 */
package com.briviro.hjdt;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.briviro.core123.DeviceManager;

public class DeviceImage
{
	public	static final boolean	EHANCED_MENU=true;
	
	/**
	 * Record strides in the animation arrays: 5 shorts per module, 4 shorts per frame part, 2
	 * shorts per action step, and 4 shorts per attack or collision box.
	 */
	static final byte	EXTEND_PER_MODULE		= 5;
	static final byte	EXTEND_PER_SPRITE		= 4;
	static final byte	EXTEND_PER_ACTION		= 2;
	static final byte	EXTEND_PER_ATTBOX		= 4;
	static final byte	EXTEND_PER_COLBOX		= 4;
	
	/**
	 * Indexed in parallel with SPR_ANI_IMG_NAME and filled lazily by res_load, res_img_get and
	 * createAnimation; the array itself is created by ani_res_init.
	 */
	public	static	DeviceImage[]	ani_img_res;
	/**
	 * Indexed in parallel with SPR_ANI_NAME and filled lazily with parsed .bin2 animations; the
	 * array is created by ani_res_init.
	 */
	public	static	Animation[]		ani_res;
	public	static	boolean			res_ani_used [];
	public	static	boolean			res_state_used	[];
	public	static	DeviceImage[]	body_blue,body_red;
	
	public	static final boolean GL_FULLCACHING=false;
	public	static final boolean GL_PARTIALCACHING=false;
	public	static final boolean GL_FULLCACHING_COMPLETE=false;
	public static final short GL_CACHING_MAX_HEIGHT=15;
	public static final short GL_CACHING_MAX_ADDHEIGHT=4;
	public static final short GL_CACHING_MAX_WIDTH=155;
	/**
	 * loadMenu and loadLevel both reset these caches to null, and loadLevel reads cached_clouds
	 * and cached_bg_1 straight after clearing them.
	 */
	public static DeviceImage	cached_clouds;
	public static DeviceImage[]	cached_tiles_i;
	public static DeviceImage cached_bg_1, cached_bg_2;
	public static DeviceImage cached_spawn_arrow;
	/**
	 * Set by loadLevel once the game sprite groups are read and cleared by loadMenu, so the
	 * menu-to-game swap in loadLevel runs once per visit.
	 */
	public static boolean gameLoaded = false;
	
	public static final byte THEME_MAIN	= 0;
	public static final byte THEME_OUT1	= 1;
	public static final byte THEME_OUT2	= 2;
	public static final byte THEME_IN1		= 3;
	public static final byte THEME_IN2		= 4;
	public static final byte THEME_BOSS	= 5;
	public static final byte THEME_AMOUNT	= 6;
	
	/**
	 * Slot indices into sprites, names and the triples in sprite_sizes; every slot below
	 * SPR_AMOUNT is read from the data file, including 31 and 35, which have no constant.
	 */
	public static final byte SPR_SZ1		= 0;
	public static final byte SPR_SZ2		= 1;
	public static final byte SPR_SZ3		= 2;
	public static final byte SPR_SZ4		= 3;
	public static final byte SPR_FH_ADD	= 4;
	public static final byte SPR_FH_RIDE	= 5;
	public static final byte SPR_GS		= 6; 
	public static final byte SPR_K_1		= 7;
	public static final byte SPR_K_2		= 8;
	public static final byte SPR_K_3		= 9; 
	public static final byte SPR_MEN		= 10; 
	public static final byte SPR_RZ 		= 11;
	public static final byte SPR_FH_DENG	= 12;	
	public static final byte SPR_GK		= 13;
	public static final byte SPR_HP1		= 14;
	public static final byte SPR_HP2		= 15;
	public static final byte SPR_RRMS		= 16;
	public static final byte SPR_SM		= 17;
	public static final byte SPR_TX		= 18;
	public static final byte SPR_WX		= 19;
	
	public static final byte SPR_DH_PNL	= 20;
	
	public static final byte SPR_GMBG0		= 21;
	public static final byte SPR_GMBG1		= 22;
	public static final byte SPR_GM0		= 23;
	public static final byte SPR_GM1		= 24;
	public static final byte SPR_MAIN_M_K	= 25;
	
	public static final byte SPR_MODEBG0	= 26;
	public static final byte SPR_MODEBG1	= 27;
	public static final byte SPR_MODE0		= 28;
	public static final byte SPR_MODE1		= 29;
	public static final byte SPR_NDSET		= 30;
	
	public static final byte SPR_CDJT		= 32;
	
	public static final byte SPR_XX_0		= 33;
	public static final byte SPR_XX_1		= 34;
	public static final byte SPR_JT_SX		= 36;
	public static final byte SPR_TAMA_FIREX = 37; 
	public static final byte SPR_TAMA_FIREY = 38;
	public static final byte SPR_AMOUNT	= 39;
	
	public static final boolean NO_SPLASH=true;
	public static final boolean SHOW_LOADING=true;
	/**
	 * Part of the sprite data file name that initSprites opens, giving "/spr_s60.dat".
	 */
	public static final String MODEL="s60";
	public static final byte MENU_BORDER_TOP=10;
	public static final byte MENU_BORDER_WIDTH=25;
	public static final boolean MENU_USE_BORDERS=false;
	public static final byte MENU_SELECT_OFFSET=1;
	public static final byte MENU_ADDLINES_INGAME=0;
	public static final int MENU_ARROW_LEVEL_OFFSET=0;
	public static final byte INGAME_BORDER_TOP=MENU_BORDER_TOP;
	public static final byte SOFTKEYS_OFFSET_X=2;
	public static final byte SOFTKEYS_OFFSET_Y=2;
	public static final byte STORY_OFFSET_Y=1;
	public static final byte TEXT_OFFSET=0;
	
	public static final boolean USE_CHARS=true;
	public static final boolean USE_NEW_MS_LOGO=false;
	public static final byte MAX_PARTICLES=0;
	public static final boolean USE_MENU_LOGO=true;
	public static final boolean USE_PORTRAITS=true;
	public static final boolean USE_BIG_SPLASH=false;
	public static final boolean USE_READYIMAGES=true; 
	
	public static final int BOSS_OFFSET=94;
	public static final byte MAX_AIR_STRIKE=4;
	public static final byte MAX_ARTEFACT=10;
	public static final byte MAX_SNOW=40;
	public static final byte MAX_WATER_DROPS=40;
	
	public static int vol = 0;
	public static int bass_last = -1;

	public static Player bass_activePlayer = null;
	public static boolean bass_playing = false;
	public static Player[] bass_sounds;
	public static VolumeControl bass_vc;
	public static byte MAX_NUMBER_OF_BOTS = 6;

	// indexed by transformation flag bits, values are Sprite.TRANS_* constants
	public static final int[] transformations = {
		0, // 0: none
		2, // 1: TRANS_MIRROR
		1, // 2: TRANS_MIRROR_ROT180
		3, // 3: TRANS_ROT180
		0, 0, 0, 0,
		6, // 8: TRANS_ROT270
		0, 0, 0, 0, 0, 0, 0,
		5 }; // 16: TRANS_ROT90

	/**
	 * When doClip is set, drawing uses only the region at tileX, tileY of size width by height;
	 * otherwise the whole image is drawn. doClip2, tileX2 and tileY2 do the same for image2.
	 */
	public boolean		doClip = false;
	public boolean		doClip2 = false;
	/**
	 * Flag bits used as an index into transformations; constructors combine them with bitwise OR,
	 * so the combined value must still be an index of that 17-entry table.
	 */
	public byte			transformation = 0;
	public byte			transformation2 = 0;
	public Image		image;
	public int width;
	public int height;
	public int tileX;
	public int tileY;
	/**
	 * Drawn before the primary image by drawImageMixed, so it ends up underneath; it shares width
	 * and height with the primary image.
	 */
	public Image		image2;
	public int			tileX2;
	public int			tileY2;

	/**
	 * One array of frames per SPR_ slot; an entry stays null until loadSprite fills it and
	 * sgfx_free sets it back to null.
	 */
	public static DeviceImage[][] sprites = null;
	private static String[] names = null;
	/**
	 * Per sprite, the post-processing commands read by initSprites: two bytes for a transformed
	 * copy, or three when the first byte is 4, naming two frames to combine.
	 */
	private static byte[][][] sprites_infos = null;

	/**
	 * Three bytes per sprite: tile width, tile height and the number of commands in sprites_infos;
	 * the sizes are unsigned values stored in signed bytes.
	 */
	private static byte[] sprite_sizes = null;

	public static byte FIX_BOTTOM_LINES=0;



	/**
	 * Sprite slot groups that are read or freed together; the general group holds slots 0 to 3,
	 * and drawBitmapString draws its digits from slot 0.
	 */
	public static final byte[] SGFX_GENERAL = new byte[] { 0, 1, 2, 3 };
	public static final byte[] SGFX_MENU = new byte[] { SPR_MAIN_M_K,
			SPR_MODEBG0, SPR_MODEBG1, SPR_MODE0, SPR_MODE1, SPR_NDSET, SPR_XX_0,
			SPR_XX_1, SPR_JT_SX };
	
	public static final byte[] SGFX_GAME = new byte[] {
			SPR_TX, SPR_SM, SPR_WX,
			SPR_RRMS, SPR_RZ, SPR_MEN,
			SPR_HP2, SPR_HP1, SPR_FH_DENG,
			SPR_FH_ADD, SPR_FH_RIDE, SPR_GK,
			SPR_GS, SPR_K_1, SPR_K_2,
			SPR_K_3, SPR_TAMA_FIREX, SPR_TAMA_FIREY };
	
	public static final byte[] SGFX_GAME_MENU_CHANGE = new byte[] {
		SPR_GMBG0, SPR_GMBG1, SPR_GM0, SPR_GM1 };
	public static final byte[] SGFX_GAME_STORY = new byte[] {
		SPR_DH_PNL};
	
	public static final byte[] SGFX_BOSS_1 = {  };

	public static final int MAX_STORY_LEVELS = 28;
	public static final int story_size = 3;
	public static final int MAX_SKIRIMISH_LEVELS = 4;

	public static short SPR_ANIIMG_AMOUNT = 0;

	public static byte SPR_ANI_AMOUNT = 0;
	public static String[] SPR_ANI_NAME = {};
	public static String[] SPR_ANI_IMG_NAME = {};
	public static byte ANI_SORT_AMOUNT = 0;
	public static String[] ANI_SORT_NAME = {};
	public static byte STATE_SORT_AMOUNT = 0;
	public static String[] STATE_SORT_NAME = {};

	public static byte ANI_BULLET_AMOUNT = 0;
	public static String[] ANI_BULLET_NAME = {};

	public static final String[] SPR_ANI = {  };

	/**
	 * SPR_ANI is empty, so this array has a single slot; res_release(String) searches SPR_ANI to
	 * find a slot.
	 */
	public static Object[] res = new Object[SPR_ANI.length + 1];

	public static boolean SOUND_ACTIVATED = false;
	public static boolean muteSound = false;

	public static final byte BULLET_TIME_FX_COUNT = 30;

	public static final boolean FREEPIXS=true;
	
	public static final boolean GL_USE_DX=true;
	
	public	static final int FLAG_OFFSET_2=0;
	public	static final int SPLASH_TEXT_OFFSET=0;

	public static void draw_textOutline(Graphics g, String txt, int posX,
			int posY) {
	}

	/**
	 * Clears each cached animation and image but keeps both arrays, so ani_res_init must have
	 * created them first.
	 */
	public static void releaseGame() {
		System.out.println("释放游戏图片资源和动编资源-------------------releaseGame");


		for (int i = 0; i < ani_img_res.length; i++) {
			ani_img_res[i] = null;
		}

		for (int i = 0; i < ani_res.length; i++) {
			ani_res[i] = null;
		}
	}

	/**
	 * Reads the name tables from two resource files. binName.dat holds a byte count and UTF names
	 * for animations, then a short count and UTF names for images. enemy_sort.dat holds three
	 * sections, each a byte count followed by UTF names. Counts read as signed bytes allow at most
	 * 127 entries per section.
	 */
	public static void ani_res_init() throws Exception {

		DataInputStream dis = new DataInputStream(
				DeviceManager.device.getResourceAsStream("/"+"binName.dat"));
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"读取binName.dat");
		// 行为动编
		SPR_ANI_AMOUNT = dis.readByte();

		// The cache arrays are recreated here, so any animations loaded before this call are
		// dropped.
		SPR_ANI_NAME = new String[SPR_ANI_AMOUNT];
		res_ani_used = new boolean[SPR_ANI_AMOUNT];

		ani_res = new Animation[SPR_ANI_AMOUNT];
		for (int i = 0; i < SPR_ANI_AMOUNT; i++) {
			SPR_ANI_NAME[i] = dis.readUTF();
		}
		// 图片
		SPR_ANIIMG_AMOUNT = dis.readShort();
		// Image names are counted by a short, unlike the byte-counted sections.
		SPR_ANI_IMG_NAME = new String[SPR_ANIIMG_AMOUNT];
		ani_img_res = new DeviceImage[SPR_ANIIMG_AMOUNT];
		for (int i = 0; i < SPR_ANIIMG_AMOUNT; i++) {
			SPR_ANI_IMG_NAME[i] = dis.readUTF();
		}
		
		// The first stream is closed before the second file is opened, so only one resource stream
		// is open at a time.
		dis.close();
		
		//sort
		dis = new DataInputStream(
				DeviceManager.device.getResourceAsStream("/"+"enemy_sort.dat"));
		// Each section is a byte count followed by that many UTF names, read in the order sort,
		// state, bullet.
		ANI_SORT_AMOUNT = dis.readByte();
		ANI_SORT_NAME = new String[ANI_SORT_AMOUNT];
		for (int i = 0; i < ANI_SORT_AMOUNT; i++) {
			ANI_SORT_NAME[i] = dis.readUTF();
		}
		
		//xx
		STATE_SORT_AMOUNT = dis.readByte();
		// These names are only stored and logged here.
		STATE_SORT_NAME = new String[STATE_SORT_AMOUNT];
		for (int i = 0; i < STATE_SORT_AMOUNT; i++) {
			STATE_SORT_NAME[i] = dis.readUTF();
			System.out.println(STATE_SORT_NAME[i]+".xx");
		}
		
		// bullet
		ANI_BULLET_AMOUNT = dis.readByte();
		// Bullet names are read last in the file.
		ANI_BULLET_NAME = new String[ANI_BULLET_AMOUNT];
		for (int i = 0; i < ANI_BULLET_AMOUNT; i++) {
			// A failed read is logged and the loop goes on, so later slots may stay null instead
			// of aborting the load.
			try{
				ANI_BULLET_NAME[i] = dis.readUTF();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>end");
		dis.close();
		
	}

	// 释放资源方法 begin
	public static void res_releaseAll() {
		// Only clears the small res table; the animation and image caches are released by
		// res_ani_img_releaseAll.
		for (int i = 0; i < res.length; i++)
			res[i] = null;
		System.gc();
	}

	/**
	 * Releases each id in the list, then asks for one garbage collection at the end.
	 */
	public static void res_release(byte[] list) {
		for (int i = 0; i < list.length; i++)
			res_release(list[i]);
		System.gc();
	}

	/**
	 * The id is used directly as an index into res.
	 */
	public static void res_release(byte id) {
		res[id] = null;
	}

	/**
	 * The stored name is lowercased but fileName is not, so fileName must already be lowercase to
	 * match.
	 */
	public static void res_release(String fileName) {
		for (byte i = 0; i < SPR_ANI.length; i++) {
			// The loop stops at the first match, so only one slot is released.
			if (SPR_ANI[i].toLowerCase().compareTo(fileName) == 0) {
				res_release(i);
				break;
			}
		}
	}

	//	 释放资源方法 end

	// 加载资源方法 begin
	public static void res_load(String resName) {
		// Animation names are tried first, so a name that is in both tables loads only the
		// animation. An unknown name is ignored, and an entry that is already loaded is kept.
		int id = Tools.findInArray(resName,SPR_ANI_NAME);
		if (id >= 0) {
			if (ani_res[id] == null)
				ani_res[id] = createAnimation(SPR_ANI_NAME[id]);
		} else {
			// Image files are looked up as "sprite/<name>.png" under the resource root.
			id = Tools.findInArray(resName,SPR_ANI_IMG_NAME);
			if (id >= 0){
				if (ani_img_res[id] == null)
					ani_img_res[id] = new DeviceImage("sprite/" + resName + ".png");
			}
		}
	}

	/**
	 * spr is a name table, and the lookup goes by the name at spr[id], not by id as a cache index.
	 */
	public static void res_load(byte id, String[] spr) {
		res_load(spr[id]);
	}

	/**
	 * Loads each listed name in order through the single-name overload.
	 */
	public static void res_load(byte[] ids, String[] spr) {
		for (int i = 0; i < ids.length; i++)
			res_load(ids[i], spr);
	}

	//	 加载资源end

	//	 获取资源begin
	public static DeviceImage[] res_img_get(String resName) {
		// Loads the image on first request and wraps the shared cached instance in a new
		// one-element array.
		int id = Tools.findInArray(resName,SPR_ANI_IMG_NAME);
		if (ani_img_res[id] == null)
			ani_img_res[id] = new DeviceImage("sprite/" + resName + ".png");
		DeviceImage[] imgs = { ani_img_res[id] };
		return imgs;
	}

	public static Animation res_ani_get(String resName) {
		// Returns null for a name that is not in SPR_ANI_NAME; otherwise parses the animation once
		// and returns the cached object on later calls.
		int id = Tools.findInArray(resName,SPR_ANI_NAME);
		if (id < 0)
			return null;

		// 检查数据是否已加载
		if (ani_res[id] == null)
			ani_res[id] = createAnimation(resName);

		return ani_res[id];
	}

	public static Animation res_ani_get(int id, String[] spr) {
		// Here id indexes ani_res directly, and spr[id] only supplies the file name, so spr must
		// line up with SPR_ANI_NAME.
		if (id < 0)
			return null;

		if (ani_res[id] == null)
			ani_res[id] = createAnimation(spr[id]);

		return ani_res[id];
	}

	//	 获取资源end

	public static void res_ani_img_releaseAll() {
		// Clears both lazy caches but keeps the arrays, so later res_load or res_ani_get calls
		// reload on demand.
		for (int i = 0; i < ani_res.length; i++)
			ani_res[i] = null;
		for (int i = 0; i < ani_img_res.length; i++)
			ani_img_res[i] = null;
		System.gc();
	}

	/**
	 * Parses "/sprite/<name>.bin2" in a fixed order: needed images, modules, per-frame boxes,
	 * frame parts, then actions. Any exception is printed and the method returns null, so callers
	 * see null for a missing or bad file.
	 */
	public static Animation createAnimation(String fileName) {
		int count;
		
		try {
			Animation ani = new Animation();
			// The path gets a leading slash here, while the DeviceImage constructor adds its own
			// slash to "sprite/...".
			String src = "/"+ "sprite" + "/" + fileName + "." + "bin2";
			DataInputStream dis = new DataInputStream(
					DeviceManager.device.getResourceAsStream(src));
			// 所需图片
			int needimg = dis.readByte();
			// Each needed image name is turned into its index in SPR_ANI_IMG_NAME, stored as a
			// byte in res_img, and its image is loaded at once so drawing never finds it missing.
			ani.res_img = new byte[needimg];
			for (int i = 0; i < needimg; i++) {
				String srcimg = dis.readUTF();
				int imgid = Tools.findInArray(srcimg,SPR_ANI_IMG_NAME);
					ani.res_img[i] = (byte) imgid;
					if (ani_img_res[imgid] == null)
						ani_img_res[imgid] = new DeviceImage("sprite/" + srcimg + ".png");
			}
			
			// Fixed at 3, so only the branch that reads both attack and collision boxes runs, and
			// both box arrays are always created.
			byte boxFlag0 = 3;

			// 模型
			count = dis.readUnsignedShort();
			// Each module takes 5 shorts: three unsigned shorts followed by two unsigned bytes.
			ani.mod = new short[count * EXTEND_PER_MODULE];
			for (int i = 0; i < count; i++) {
				ani.mod[i * EXTEND_PER_MODULE] = (short) (dis
						.readUnsignedShort() & 0xffff);
				ani.mod[i * EXTEND_PER_MODULE + 1] = (short) (dis
						.readUnsignedShort() & 0xffff);
				ani.mod[i * EXTEND_PER_MODULE + 2] = (short) (dis
						.readUnsignedShort() & 0xffff);
				ani.mod[i * EXTEND_PER_MODULE + 3] = (short) (dis
						.readUnsignedByte() & 0xff);
				ani.mod[i * EXTEND_PER_MODULE + 4] = (short) (dis
						.readUnsignedByte() & 0xff);
			}

			// 帧
			count = dis.readUnsignedShort();
			// The same frame count sizes fra and all four box arrays, so box i belongs to frame i.
			ani.fra = new short[count][];

			switch (boxFlag0) {
			case 1:
				ani.aBoxR = new short[count][];
				ani.aBoxL = new short[count][];
				break;
			case 2:
				ani.cBoxR = new short[count][];
				ani.cBoxL = new short[count][];
				break;
			case 3:
				ani.aBoxR = new short[count][];
				ani.cBoxR = new short[count][];
				ani.aBoxL = new short[count][];
				ani.cBoxL = new short[count][];
				break;
			default:
				break;
			}
				
			// All box records are read for every frame before any frame part data, so the file
			// stores the boxes as one block ahead of the parts.
			for (int i = 0; i < count; i++) {
				switch (boxFlag0) {
				case 1:
					ani.aBoxR[i] = new short[EXTEND_PER_ATTBOX];
					ani.aBoxL[i] = new short[EXTEND_PER_ATTBOX];

					if (i == count - 1) {
						for (int l = 0; l < ani.aBoxR.length; l++) { // 生成左框
							ani.aBoxL[l][0] = (byte) (-ani.aBoxR[l][2]);
							ani.aBoxL[l][2] = (byte) (-ani.aBoxR[l][0]);
							ani.aBoxL[l][1] = ani.aBoxR[l][1];
							ani.aBoxL[l][3] = ani.aBoxR[l][3];
						}
					}
					break;
				case 2:
					ani.cBoxR[i] = new short[EXTEND_PER_COLBOX];
					ani.cBoxL[i] = new short[EXTEND_PER_COLBOX];

					if (i == count - 1) {
						for (int l = 0; l < ani.cBoxR.length; l++) { // 生成左框
							ani.cBoxL[l][0] = (byte) (-ani.cBoxR[l][2]);
							ani.cBoxL[l][2] = (byte) (-ani.cBoxR[l][0]);
							ani.cBoxL[l][1] = ani.cBoxR[l][1];
							ani.cBoxL[l][3] = ani.cBoxR[l][3];
						}
					}
					break;
				case 3:
					ani.aBoxR[i] = new short[EXTEND_PER_ATTBOX];
					ani.aBoxL[i] = new short[EXTEND_PER_ATTBOX];
					ani.cBoxR[i] = new short[EXTEND_PER_COLBOX];
					ani.cBoxL[i] = new short[EXTEND_PER_COLBOX];
					int l;
					for (l = 0; l < EXTEND_PER_ATTBOX; l++)
						ani.aBoxR[i][l] = dis.readShort();
					for (l = 0; l < EXTEND_PER_COLBOX; l++)
						ani.cBoxR[i][l] = dis.readShort();
					// Only after the last frame's right-facing boxes are read are all left boxes
					// built. Element 0 becomes the negated element 2 and element 2 the negated
					// element 0, while 1 and 3 are copied. Example: right {5,-30,20,0} gives left
					// {-20,-30,-5,0}.
					if (i == count - 1) {
						for (l = 0; l < ani.aBoxR.length; l++) { // 生成左框
							ani.aBoxL[l][0] = (short) (-ani.aBoxR[l][2]);
							ani.aBoxL[l][2] = (short) (-ani.aBoxR[l][0]);
							ani.aBoxL[l][1] = (short) (ani.aBoxR[l][1]);
							ani.aBoxL[l][3] = (short) (ani.aBoxR[l][3]);

							ani.cBoxL[l][0] = (short) (-ani.cBoxR[l][2]);
							ani.cBoxL[l][2] = (short) (-ani.cBoxR[l][0]);
							ani.cBoxL[l][1] = (short) (ani.cBoxR[l][1]);
							ani.cBoxL[l][3] = (short) (ani.cBoxR[l][3]);
						}
					}
					break;
				default:
					break;
				}
			}
				
				// Each frame has an unsigned byte part count followed by 4 shorts per part.
				for (int i = 0; i < count; i++) {
					int num = dis.readUnsignedByte();
					ani.fra[i] = new short[EXTEND_PER_SPRITE * num];
					for (int j = 0; j < EXTEND_PER_SPRITE * num; j++)
						ani.fra[i][j] = dis.readShort();
				}
				

			// 动作
			count = dis.readUnsignedShort();
			// Each action has a signed byte step count, kept in nFra, followed by that many pairs.
			ani.nFra = new short[count];
			ani.act = new short[count][];
			for (int i = 0; i < count; i++) {
				int num = dis.readByte();
				ani.nFra[i] = (short) num;
				ani.act[i] = new short[EXTEND_PER_ACTION * num];
				// Within each pair, the even slot is read as a short and the odd slot as a byte,
				// widened to short.
				for (int j = 0; j < EXTEND_PER_ACTION * num; j++)
					if (j % EXTEND_PER_ACTION == 0)
						ani.act[i][j] = dis.readShort();
					else
						ani.act[i][j] = dis.readByte();
			}
		
			
			// Reached only on success; on an exception the method jumps straight to the catch.
			closeStream(dis);
			return ani;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Closes the stream and ignores any error on close.
	 */
	public static void closeStream(DataInputStream dis) {
		try {
			dis.close();
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs one byte through the bitwise reflected CRC-32 step with polynomial 0xEDB88320; a caller
	 * folds it over each byte, passing the running crc back in.
	 */
	private static int crcByte(byte x, int crc) {
		int ix = x & 0xff;
		crc = crc ^ ix;
		for (int bit = 0; bit < 8; bit++) {
			if ((crc & 0x00000001) != 0)
				crc = (crc >>> 1) ^ 0xedb88320;
			else
				crc = crc >>> 1;
		}
		return crc;
	}

	/**
	 * Copies the primary image, size, tile offset and clip flag, so the copy shares the same
	 * Image; image2 and transformation are not copied, so transformation stays 0.
	 */
	public DeviceImage( DeviceImage srcImage) {
		image = srcImage.image;
		width = srcImage.width;
		height = srcImage.height;
		tileX = srcImage.tileX;
		tileY = srcImage.tileY;
		doClip = srcImage.doClip;
	}

	/**
	 * Copies every field, including the overlay, and ORs trans into the source's transformation.
	 * Example: a source flag of 1 with trans 2 gives 3.
	 */
	public DeviceImage(DeviceImage image, int trans)
	{
		this.image = image.image;
		this.width = image.width;
		this.height = image.height;
		this.tileX = image.tileX;
		this.tileY = image.tileY;
		this.doClip = image.doClip;

		this.image2 = image.image2;
		this.tileX2 = image.tileX2;
		this.tileY2 = image.tileY2;
		this.doClip2 = image.doClip2;

		this.transformation = (byte) (image.transformation | trans);
	}

	/**
	 * Makes a tile view of the same Image at (x, y) of the given size, with clipping on; the
	 * source's transformation is not carried over.
	 */
	public DeviceImage(DeviceImage image, int x, int y, int width, int height)
	{
		this.image = image.image;
		this.width = (short) width;
		this.height = (short) height;
		this.tileX = (short) x;
		this.tileY = (short) y;
		doClip = true;
	}

	/**
	 * The name is resolved from the resource root. On failure the error is logged and image stays
	 * null, with width and height left at 0.
	 */
	public DeviceImage(String imageName) {
		DeviceUtils.info = imageName;
		try {
			this.image = Image.createImage("/" + imageName);
			this.width = (short) image.getWidth();
			this.height = (short) image.getHeight();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error:createImage---" + imageName);
	     
		}
	}

	/**
	 * An exception here, for example from a null img, is caught and printed, and the size fields
	 * stay 0.
	 */
	public DeviceImage(Image img) {
		try {
			this.image = img;
			this.width = (short) image.getWidth();
			this.height = (short) image.getHeight();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes its primary image, size, tile and transformation from srcImage[index2], and its
	 * overlay from srcImage[index1]. drawImageMixed therefore draws frame index1 beneath frame
	 * index2, both using index2's width and height.
	 */
	public DeviceImage(
			DeviceImage[] srcImage, 
			byte index1, 
			byte index2) 
	{
		transformation = srcImage[index2].transformation;
		this.width = srcImage[index2].width;
		this.height = srcImage[index2].height;
		this.image = srcImage[index2].image;
		this.tileX = srcImage[index2].tileX;
		this.tileY = srcImage[index2].tileY;
		this.doClip = srcImage[index2].doClip;

		this.image2 = srcImage[index1].image;
		this.tileX2 = srcImage[index1].tileX;
		this.tileY2 = srcImage[index1].tileY;
		this.doClip2 = srcImage[index1].doClip;
		this.transformation2 = srcImage[index1].transformation;
	}

	public void drawImageCenter(Graphics g) {
		// Subtraction binds tighter than the shift, so this is (screen - size) / 2. Example: a 240
		// wide screen and a 100 wide image give x = 70.
		drawImage(g, DeviceUtils.width - width >> 1, DeviceUtils.height - height >> 1);
	}

	/**
	 * Always anchored top-left. Untransformed whole images use plain drawImage, while tiles or
	 * transformed images go through drawRegion with the flag mapped by the transformations table.
	 */
	public void drawImage(Graphics g, int x, int y)
	{
		if (doClip) {
			g.drawRegion(image, tileX, tileY, width, height,
					transformations[transformation], x, y, Graphics.TOP
							| Graphics.LEFT);
		} else {
			if (transformation == 0) {
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawRegion(image, 0, 0, width, height,
						transformations[transformation], x, y, Graphics.TOP
								| Graphics.LEFT);
			}
		}
	}

	/**
	 * These three helpers ignore doClip and the stored transformation, and always turn the whole
	 * underlying Image with the given anchor.
	 */
	public void draw180Image(Graphics g, int x, int y, int anchor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
				Sprite.TRANS_ROT180, x, y, anchor);
	}

	public void draw90Image(Graphics g, int x, int y, int anchor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
				Sprite.TRANS_ROT270, x, y, anchor);
	}

	public void draw270Image(Graphics g, int x, int y, int anchor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
				Sprite.TRANS_ROT90, x, y, anchor);
	}

	/**
	 * Returns one ARGB int per pixel in row-major order, with the row stride equal to the width.
	 */
	public static int[] getPixels(Image src) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getRGB(pixels, 0, w, 0, 0, w, h);
		return pixels;
	}

	/**
	 * processAlpha is true, so the alpha byte of each pixel is kept.
	 */
	public static Image drawPixels(int[] pixels, int w, int h) {
		return Image.createRGBImage(pixels, w, h, true);
	}
	
	/**
	 * Applies channel * contrast + light to red, green and blue, clamped to 0..255, and keeps
	 * alpha. Example: red 100 with contrast 1.5 and light -20 gives 130, and red 200 gives 280,
	 * clamped to 255.
	 */
	public static Image effect_light_contrast(Image src, double contrast,
			int light) {
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		int[] srcPixels = getPixels(src);
		for (int i = 0; i < srcH; i++) {
			for (int ii = 0; ii < srcW; ii++) {
				int argb = srcPixels[i * srcW + ii];
				// The shift sign-extends alpha values of 128 or more, but a << 24 later puts the
				// same top byte back, so alpha is preserved.
				int a=(argb & 0xff000000) >> 24;
				int r = (argb & 0x00ff0000) >> 16;
				int g = (argb & 0x0000ff00) >> 8;
				int b = (argb & 0x000000ff);
				r = (int) ((r * contrast) + light);
				if (r > 255) {
					r = 255;
				} else if (r < 0) {
					r = 0;
				}
				g = (int) ((g * contrast) + light);
				if (g > 255) {
					g = 255;
				} else if (g < 0) {
					g = 0;
				}
				b = (int) ((b * contrast) + light);
				if (b > 255) {
					b = 255;
				} else if (b < 0) {
					b = 0;
				}
				srcPixels[i * srcW + ii] = (a << 24) | (r << 16) | (g << 8) | (b);
			}
		}
		return drawPixels(srcPixels, srcW, srcH);
	}

	/**
	 * trans is ORed with the stored flag before the table lookup, so the two combine and the
	 * result must still be a valid table index.
	 */
	public void drawImage(Graphics g, int x, int y, int anchor, int trans) {
		if (doClip) {
			g.drawRegion(image, tileX, tileY, width, height,
					transformations[transformation | trans], x, y, anchor);
		} else {
			if (trans == 0 && transformation == 0) {
				g.drawImage(image, x, y, anchor);
			} else {
				g.drawRegion(image, 0, 0, width, height, transformations[transformation
						| trans], x, y, anchor);
			}
		}
	}

	/**
	 * For a tile drawn without a transformation, the whole sheet is drawn shifted by the tile
	 * offset, and a clip narrowed to the tile shows only that tile. The clip box starts at (x, y),
	 * so it only lines up with a top-left anchor.
	 */
	public void drawImage_k(Graphics g, int x, int y, int anchor, int trans) {
		if (doClip) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			// clipRect intersects with the current clip, and the width and height stop at the
			// clip's right and bottom edges.
			g.clipRect(x, y, Math.min(width + x, clipX + clipWidth) - x, Math
					.min(height + y, clipY + clipHeight)
					- y);
			if (trans == 0 && transformation == 0) {
				g.drawImage(image, x - tileX, y - tileY, anchor);
				g.setClipOver();
			} else {
				g.drawRegion(image, tileX, tileY, width, height,
						transformations[transformation | trans], x, y, anchor);
				g.setClipOver();
			}
			// Puts back the caller's clip, which was saved before it was narrowed.
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		} else {
			if (trans == 0 && transformation == 0) {
				g.drawImage(image, x, y, anchor);
				g.setClipOver();
			} else {
				g.drawRegion(image, 0, 0, width, height, transformations[transformation
						| trans], x, y, anchor);

				g.setClipOver();

			}
		}
	}

	/**
	 * Draws the image at half size, one destination pixel at a time. Each pixel gets a 1x1 clip
	 * and the source is shifted so the sampled column and row land under it. The anchor adjustment
	 * is done by hand.
	 */
	public void drawScaleImage(Graphics g, int x1, int y1, int anchor) {
		int srcW = image.getWidth();
		int srcH = image.getHeight();
		int dstW, dstH;
		// The integer halving means a 1-pixel-wide or 1-pixel-high source gives a zero size and a
		// division by zero below.
		dstW = srcW >> 1;
		dstH = srcH >> 1;
		// The anchor places the half-size image, as drawImage would.
		x1 -= (anchor & Graphics.HCENTER) != 0 ? dstW / 2 : (anchor & Graphics.RIGHT) != 0 ? dstW : 0;
		y1 -= (anchor & Graphics.VCENTER) != 0 ? dstH / 2 : (anchor & Graphics.BOTTOM) != 0 ? dstH : 0;
		int x, y;
		int delta;
		int pos;
		Image src = image;
		// Step size in 16.16 fixed point, starting at half a step. Example: 40 to 20 pixels gives
		// delta 131072, and pos >> 16 samples columns 1, 3, 5 and so on.
		delta = (srcW << 16) / dstW; // 转换成定点数，防止浮点运算，提高效率
		pos = delta / 2;
		for (x = 0; x < dstW; x++) {
			int deltay = (srcH << 16) / dstH;
			int posy = deltay / 2;

			for (y = 0; y < dstH; y++) {
				// Resetting the clip for every pixel is what limits each drawImage call to a
				// single pixel.
				g.setClip(x1 + x, y1 + y, 1, 1);
				g.drawImage(src, x1 + x - (pos >> 16), y1 + y - (posy >> 16),
						Graphics.TOP | Graphics.LEFT);
				g.setClipOver();
				posy += deltay;
			}
			pos += delta;
		}
	}

	// 缩略图片组---------------------------------------------------------------
	public static Image scaleImage(Image src, int dstW, int dstH) {
		// dstW, dstH 缩略宽高，使用定点数（左移16位）运算，不依赖图片比例
		int x, y;
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		// The first pass scales only the width into a dstW by srcH buffer, one column at a time.
		// Example: 10 to 20 columns gives delta 32768 and samples columns 0, 0, 1, 1 and so on.
		Image tmp = Image.createImage(dstW, srcH);
		Graphics g = tmp.getGraphics();
		int delta = (srcW << 16) / dstW; // 转换成定点数，防止浮点运算，提高效率
		int pos = delta / 2;
		for (x = 0; x < dstW; x++) {
			g.setClip(x, 0, 1, srcH);
			g.drawImage(src, x - (pos >> 16), 0, Graphics.TOP | Graphics.LEFT);
			g.setClipOver();
			pos += delta;
		}

		// The second pass scales the height of the buffer, one row at a time, into the final dstW
		// by dstH image.
		Image dst = Image.createImage(dstW, dstH);
		g = dst.getGraphics();
		delta = (srcH << 16) / dstH;
		pos = delta / 2;
		for (y = 0; y < dstH; y++) {
			g.setClip(0, y, dstW, 1);
			g.drawImage(tmp, 0, y - (pos >> 16), Graphics.TOP | Graphics.LEFT);
			pos += delta;
		}
		return dst;
	}

	/**
	 * Draws the overlay first, if there is one, using its own tile and flag but this object's
	 * width and height, then draws the primary image on top at the same point.
	 */
	public void drawImageMixed(Graphics g, int x, int y) {
		if (image2 != null) {
			if (doClip2) {
				g.drawRegion(image2, tileX2, tileY2, width, height,
						transformations[transformation2], x, y,
						Graphics.TOP | Graphics.LEFT);
			} else {
				if (transformation2 == 0) {
					g.drawImage(image2, x, y, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawRegion(image2, 0, 0, width, height,
							transformations[transformation2], x, y,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		drawImage(g, x, y);
	}

	/**
	 * Returns at once if the slot is already loaded. Otherwise it builds the frame array from the
	 * sheet and then appends the results of the slot's commands. initSprites must have run first.
	 */
	public final static void loadSprite(int index) {
		if (sprites[index] != null)
			return;
		int nb;
		DeviceImage[] res;

		// sprite_sizes is checked first so that sprites_infos[index], which is null for a slot
		// with no commands, is only read when commands exist. A first command byte of 32 or 64
		// means the frames come from separate files named name_0.png, name_1.png and so on.
		if ((sprite_sizes[index * 3 + 2] > 0)&&(sprites_infos[index][0][0]==32||sprites_infos[index][0][0]==64))
		{
			nb = sprites_infos[index][0][1];
			if(sprites_infos[index][0][0]==64) nb/=2;
			// The marker command takes no slot, so the array holds the file frames plus one slot
			// fewer than the command count.
			res = new DeviceImage[(sprite_sizes[index*3+2] - 1 + nb)];
			for (int i = 0; i < nb; i++) { 
				res[i] = new DeviceImage(names[index] + "_" + i
						+ ".png");
			}
		} else {
			// Example: a 60x20 sheet with 20x20 tiles gives nbX 3 and nbY 1, so three tile views
			// at x 0, 20 and 40. A tile size of 0, or one at least as large as the image, means a
			// single frame in that direction.
			DeviceImage tmp = new DeviceImage(names[index]);
			int tileWidth = sprite_sizes[index * 3];
			int tileHeight = sprite_sizes[index * 3 + 1];

			// sizes are stored as unsigned bytes
			if (tileWidth < 0)
				tileWidth += 256;
			if (tileHeight < 0)
				tileHeight += 256;

			int nbX = 1;
			if (tileWidth < tmp.width && tileWidth != 0)
				nbX = tmp.width / tileWidth;
			int nbY = 1;
			if (tileHeight < tmp.height && tileHeight != 0)
				nbY = tmp.height / tileHeight;

			nb = nbX * nbY;
			// Tiles come first, in row-major order, followed by one slot per command.
			res = new DeviceImage[nb + sprite_sizes[index * 3 + 2]];

			// A single frame reuses the loaded image itself instead of making a tile view.
			if (nb == 1) {
				res[0] = tmp;
			} else {
				for (int y = 0; y < nbY; y++)
					for (int x = 0; x < nbX; x++)
						res[y * nbX + x] = new DeviceImage(tmp, tileWidth
								* x, tileHeight * y, tileWidth, tileHeight);
			}
		}

		// Example: with nb 4 and a marker present, command 1 writes to res[4]; without a marker,
		// command 0 writes to res[nb].
		int splitImageCommandOffset=0;
		for (int i = 0; i < sprite_sizes[index * 3 + 2]; i++)
		{
			// With a 32 or 64 marker the first command takes no slot, so the results of later
			// commands move down by one.
			if(sprites_infos[index][0][0]==32||sprites_infos[index][0][0]==64) splitImageCommandOffset=-1;
			// A two-byte command stores a copy of frame [1] with flag [0] ORed in, and a
			// three-byte command stores a mixed image built from frames [1] and [2]. Commands run
			// in order, so a command may refer to a frame made by an earlier one.
			if (sprites_infos[index][i].length == 2)
			{
				if(((sprites_infos[index][0][0]==32)||(sprites_infos[index][0][0]==64)) && i==0){
					// do nothing, image should be loaded
				} else {
					int resIndex=nb+i+splitImageCommandOffset;
					try {
						res[resIndex] =new DeviceImage(res[sprites_infos[index][i][1]],sprites_infos[index][i][0]);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			else
				res[nb + i+splitImageCommandOffset] = new DeviceImage(res,sprites_infos[index][i][1],sprites_infos[index][i][2]);
		}
		sprites[index] = res;
	}

	/**
	 * Runs only while sprites is null, so repeated calls reuse what was already read. Each slot
	 * holds a UTF name, three size bytes and the commands those bytes count.
	 */
	public static final void initSprites(int screenWidth) throws Exception {

		if (sprites == null) {

			GameStage.glInitCacheImage(screenWidth);
			sprites = new DeviceImage[SPR_AMOUNT][];
			names = new String[SPR_AMOUNT];
			sprites_infos = new byte[SPR_AMOUNT][][];

			sprite_sizes = new byte[3 * SPR_AMOUNT];

			DataInputStream dis = new DataInputStream(DeviceManager.device
					.getResourceAsStream("/" +"spr_" + MODEL + ".dat"));
			GameStage.closeStream();

			// The first byte of the file is read and discarded.
			dis.readByte();

			for (int i = 0; i < SPR_AMOUNT; i++)
			{
				names[i] = dis.readUTF();
				sprite_sizes[i * 3] = dis.readByte();
				sprite_sizes[i * 3 + 1] = dis.readByte();
				sprite_sizes[i * 3 + 2] = dis.readByte();
				if (sprite_sizes[i * 3 + 2] > 0) {
					sprites_infos[i] = new byte[sprite_sizes[i * 3 + 2]][];
					for (int j = 0; j < sprite_sizes[i * 3 + 2]; j++) {
						// A first byte of 4 marks a command that combines two frames, which
						// carries a third byte.
						byte cmd1 = dis.readByte();
						byte cmd2 = dis.readByte();
						if (cmd1 == 4) {// clipping case
							sprites_infos[i][j] = new byte[3];
							sprites_infos[i][j][2] = dis.readByte();
						} else {
							sprites_infos[i][j] = new byte[2];
						}
						sprites_infos[i][j][0] = cmd1;
						sprites_infos[i][j][1] = cmd2;
					}
				}
			}
			dis.close();
		}
		System.out.println("sprites-------->" + sprites);
	}

	/**
	 * Pads the string with leading zeros to minLength and draws it from slot 0, using frame char -
	 * '0' for a digit and frame 10 for ':'. Only those characters have frames. Example: "7" with
	 * minLength 3 draws "007".
	 */
	public static void drawBitmapString(Graphics g, String theString, int drawX,
			int drawY, int minLength) {
		// now account for minimum amount of digits
		int stringLength = theString.length();
		char index;

		// A string already at least minLength long is left as it is.
		for (int i = stringLength; i < minLength; i++) {
			theString = "0" + theString;
		}

		stringLength = theString.length();

		int charIndex = 0;
		int curX = drawX;

		for (int i = 0; i < stringLength; i++) {
			index = theString.charAt(charIndex);

			// The colon is drawn one pixel further left, and every later character stays shifted
			// by that pixel.
			if (index == ':') {
				sprites[0][10].drawImage(g, curX, drawY);
				curX--;
			} else
				sprites[0][index - BITMAP_CHAR_FIRST_INDEX].drawImage(g, curX, drawY);
			curX += BITMAP_CHAR_WIDTH;
			charIndex++;
		}
	}

	/**
	 * Fixed advance and the digit range, '0' to '9', used by the bitmap string drawing.
	 */
	public final static short BITMAP_CHAR_WIDTH = 5;
	public final static short BITMAP_CHAR_HEIGHT = 9;
	public final static short BITMAP_CHAR_FIRST_INDEX = 48;
	public final static short BITMAP_CHAR_LAST_INDEX = 57;

	/**
	 * Like the simpler version, but draws from slot SPR_NUM, advances by each frame's width and
	 * wraps after maxLength characters. When up is set and the text needs more than one line,
	 * drawing starts one line higher.
	 */
	public static void drawBitmapString(Graphics g, String theString, int drawX,
			int drawY, int minLength, int maxLength, int SPR_NUM, boolean up) {
		// now account for minimum amount of digits
		int stringLength = theString.length();
		char index;

		for (int i = stringLength; i < minLength; i++) {
			theString = "0" + theString;
		}

		stringLength = theString.length();

		int charIndex = 0;
		int curX = drawX, curY = drawY;

		DeviceImage img = sprites[SPR_NUM][0];

		// A line step is the frame height plus 2 pixels, the same step the wrap below uses.
		if (stringLength > maxLength && up) {
			curY -= img.height + 2;
		}

		for (int i = 0; i < stringLength; i++) {
			index = theString.charAt(charIndex);

			DeviceImage charImg = null;
			if (index == ':') {
				charImg = sprites[SPR_NUM][10];
				curX--;
			} else {
				charImg = sprites[SPR_NUM][(index - BITMAP_CHAR_FIRST_INDEX)];
			}
			charImg.drawImage(g, curX, curY);

			curX += charImg.width;
			// Counts the characters on the line from the pixels advanced. Example: with 6-pixel
			// digits and maxLength 3, the third digit brings curX - drawX to 18, and 18 / 6 = 3
			// starts a new line.
			if (((curX - drawX) / charImg.width) >= maxLength) {
				curX = drawX;
				curY += charImg.height + 2;
			}

			charIndex++;
		}
	}

	/**
	 * Each slot is cleared on its own, and an error for one slot is logged without stopping the
	 * rest.
	 */
	public static void sgfx_free(byte[] array) {
		for (int i = 0; i < array.length; i++) {
			try {
				sprites[array[i]] = null;
			} catch (Exception e) {
				System.out.println(i + "___**********");
			}
		}

		System.gc();
	}

	/**
	 * Already loaded slots are skipped inside loadSprite, so reading a group twice does no extra
	 * work.
	 */
	public static void sgfx_read(byte[] array) {
		for (int i = 0; i < array.length; i++) {
			loadSprite(array[i]);
		}
	}

	/**
	 * Frees the game sprites, animations and caches before reading the menu group, so both sets
	 * are not in memory together. Resetting gameLoaded makes the next loadLevel reload the game
	 * groups.
	 */
	public static void loadMenu() {
		sgfx_free(SGFX_GAME);
		sgfx_free(SGFX_GAME_STORY);
		releaseGame();
		cached_clouds=null;
		cached_bg_1=null;
		cached_bg_2=null;
		cached_tiles_i=null;
		sgfx_free(SGFX_GAME_MENU_CHANGE);
		sgfx_read(SGFX_MENU);
		gameLoaded = false;
	}

	public static void loadGenericPictures() {
		sgfx_read(SGFX_GENERAL);
	}

	/**
	 * The menu-to-game swap runs only while gameLoaded is false. The caches and background bounds
	 * are reset on every call.
	 */
	public static void loadLevel() throws Exception {
		if (gameLoaded == false) {
			sgfx_free(SGFX_MENU);
			GameStage.releaseMainMenu();
			sgfx_read(SGFX_GAME_MENU_CHANGE);
			sgfx_read(SGFX_GAME);

			gameLoaded = true;

			if (InGame.LEVEL_MODE == 0)
				sgfx_free(SGFX_BOSS_1);
		}//end if gameLoaded
		cached_clouds=null;
		cached_bg_1=null;
		cached_bg_2=null;
		cached_tiles_i=null;

		// The caches were cleared just above, so bg_startY is always 0 and bg_endY always the full
		// screen height here.
		bg_startY=DeviceImage.cached_clouds==null?0:DeviceImage.cached_clouds.height;
		bg_endY=DeviceImage.cached_bg_1==null?DeviceUtils.height:(DeviceUtils.height-MovingObject.BG_OFFSETS[InGame.LEVEL_ENV]);
	}

	public static int bg_startY;
	public static int bg_endY;
	public static int bg_color;

	public static void setVol(int vol) {
		DeviceImage.vol = vol;
	}

	public static int getVol() {
		return Music.bgvol;
	}

	//clipx[]的第一个元素必须为0，否则画面会从第一个元素开始绘制，示例：int[] clip_img = new int[]{0,46,95,125};
	public static void drawImageClipx(Graphics g, DeviceImage img, int[] clipx,
			int loop, int x, int y, int width) {
		// Splits img into vertical strips at the clipx offsets, the last strip running to the
		// image's right edge. Strips before loop are drawn at their own offset, strip loop is
		// repeated to fill the middle, and later strips are placed at width - w. Example: clipx
		// {0,20,40}, a 60 wide image, loop 1, x 0 and width 100 draw at 0, then 20, 40, 60, then
		// 80.
		for (int i = 0; i < clipx.length; i++) {
			int w;
			if (i + 1 >= clipx.length) {
				w = img.width - clipx[i];
			} else {
				w = clipx[i + 1] - clipx[i];
			}
			DeviceImage clipImg = new DeviceImage(img, clipx[i], 0, w, img.height);
			// The repeat stops before drawx reaches width - w, so the filled middle never overlaps
			// the right-aligned strip space.
			if (i == loop) {
				for (int drawx = x + clipx[i]; drawx < width - w; drawx = drawx
						+ w) {
					clipImg.drawImage(g, drawx, y);
				}
			} else {
				if (i > loop) {
					clipImg.drawImage(g, width - w, y);
				} else {
					clipImg.drawImage(g, clipx[i] + x, y);
				}
			}
		}
	}

}
