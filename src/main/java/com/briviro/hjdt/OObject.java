/*
 * Holds the level objects, enemy definitions and scripted events of a map, read from a binary
 * stream. fire() and fireNextAction() then run them against the shared static game. An object's
 * mode sits in the high nibble of AM and picks which fields were read and how they are used. The
 * same class also serves as a doubly linked list: a head node keeps the first node in next, the
 * last in prev and the count in hash, and each element node wraps its payload in data. Static
 * helpers load the localized text table, fill %U placeholders and word-wrap text to a pixel width.
 */
package com.briviro.hjdt;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.briviro.core123.DeviceManager;

public class OObject {

    /**
     * Localized strings filled by init(); get() looks them up by index.
     */
    public static String[] text;

    public static final short TXT_AMOUNT = 6;
    public static final byte TXT_HELP = 1;
    public static final byte TXT_SETTINGS = 2;
    public static final byte TXT_ABOUT = 3;
    public static final byte HELP_TEXT = 4;
    public static final byte ABOUT_TEXT = 5;

    /**
     * Shared game that every object queues events and spawns into; skirmish loading and all firing
     * use it, so it must be set before those run.
     */
    public static InGame game;
    public static OObject instance;

    /**
     * -1 by default. A positive value makes fireNextAction() return at once. A static object with
     * 0 is finished as soon as it fires, and a 0 read with it turns random bonus placement off.
     */
    public short static_life = -1;
    public boolean randomSpawn = true;
    /**
     * Stored shifted into the high nibble of AM, so AM >> 4 gives back the mode.
     */
    public static final byte MODE_OOBJECT = 0, MODE_ENEMY = 1, MODE_EVENT = 2;
    public static final byte OT_STATIC = 0,  //static art
            OT_SPAWN = 1,  //spawns creatures
            OT_ACTIVATOR = 2,  //does soemthing on activation
            OT_ENEMY = 3,  //enemy template
            OT_SKIRMISH = 4,  //Entity for skirmish setup    
            AM_START = 0,  //starts triggered
            AM_AREA = 1,  //activates if you enter the area of coverage
            AM_CROSSX = 2,  //activates if you pass a certain position
            AM_EVENT = 3,  //activates if it recieves a proper event
            TEMPLATE = 0; //Enemy Template starts non active
    public int posX,  posY;  //Position in Map
    public byte AM,  //Activation Mode
            OT;  //Object Type
    public byte activateEvent,  //Event for activating object
            deActivateEvent;  //Event for deactivating object
    /**
     * For AM_AREA these bound a rectangle in the same fixed-point units as posX/posY; for
     * AM_CROSSX both x bounds hold the one crossing coordinate and the y bounds stay unset.
     */
    public int am_collision_x1,  am_collision_x2,  am_collision_y1,  am_collision_y2;
    //------------------------------------
    public byte frame;  //frame of the static object
    /**
     * Signed-byte ids: bonuses dropped by spawn_bonus in object and enemy mode, or objects queued
     * by an event.
     */
    public byte[] bonusPack;
    public int spawnX,  spawnY;  //Poition to spawn
    public static byte[] bonus_spawner = new byte[1];
    //---------------Onenter---------
    public boolean oe_bool;
    public byte enter_type;
    /**
     * For a spawner, one byte array of enemy ids per wave, nulled as each wave is used. For an
     * event, one command per entry: its type is at index 0 and its arguments follow.
     */
    private byte[][] actionList;
    /**
     * Events queued when an enemy definition finishes, or every time an event object fires.
     */
    public byte[] e_deActivateEvent;
    //---------------Enemy------------
    public MovingObject associatedObject;
    /**
     * Payload of a list node; the list methods compare it by reference.
     */
    public Object data;
    public int hash;  //enemy variant, skirmish type or list size

    /**
     * Also builds list heads and nodes, and each call makes the new object the static instance.
     */
    public OObject() {
        OObject.instance = this;
    }

    /**
     * Coordinates are stored as given, with none of the scaling the stream constructor applies,
     * and switchFrame becomes static_life.
     */
    public OObject(int x, int y, int switchFrame) {
        posX = x;
        posY = y;
        static_life = (short) switchFrame;
    }

    /**
     * Reads one record whose layout depends on type. The mode is stored first as the high nibble
     * of AM, and each branch later ORs the activation mode into the low bits.
     */
    public OObject(DataInputStream in, byte type) throws Exception {
        AM = (byte) (type << 4);
        if (type == MODE_OOBJECT) {
            // Map units are shifted by 10 into fixed point, so a stored 3 becomes 3072.
            posX = in.readInt() << 10;
            posY = in.readInt() << 10;

            // One byte packs the activation mode in its high nibble and the object type in its low
            // nibble; masking with 0x0F undoes the sign extension of a negative byte.
            byte am_ot = in.readByte();
            AM |= (am_ot >> 4) & 0x0F;
            OT = (byte) (am_ot & 0x0F);

            activateEvent = in.readByte();
            deActivateEvent = in.readByte();
            //-------------------------------------
            switch (AM & 0x0F) {
                case AM_AREA:
                    // The half-width uses a shift of 9, so the box spans sx map units in all,
                    // centred on posX. With sx = 4, each side gets 2048 and the full width is
                    // 4096, which is 4 << 10. The height runs from posY to posY plus sy units.
                    int sx = in.readInt() << 9;
                    int sy = in.readInt() << 10;
                    am_collision_x1 = posX - sx;
                    am_collision_x2 = posX + sx;
                    am_collision_y1 = posY;
                    am_collision_y2 = posY + sy;
                    break;

                case AM_CROSSX:
                    int con = in.readInt() << 10;
                    am_collision_x1 = con;
                    am_collision_x2 = con;
                    break;
            }
            switch (OT) {
                case OT_STATIC:
                    frame = in.readByte();
                    System.out.println(frame + "----------------static frame");
                    // A frame of -2 or less means the record stops after the frame byte, so there
                    // is no life value and no bonus list to read.
                    if (frame > -2) {  //Has Bonus?
                        static_life = in.readShort();
                        bonusPack = readLUT(in);

                        spawnX = posX;
                        spawnY = posY;
                        // A life of 0 places the bonus at spawnX/spawnY rather than at random.
                        randomSpawn = static_life != 0;
                    }
                    DeviceImage.res_load(DeviceImage.STATE_SORT_NAME[frame]);
                    break;
                case OT_SPAWN:
                    // When the flag is set, frame holds a team in its high nibble and a second
                    // value in its low nibble, which fire() passes to spawn_player. Otherwise a
                    // count of enemy waves follows, each stored as a length-prefixed byte list.
                    oe_bool = in.readByte() == 1;
                    if (oe_bool) {
                        frame = in.readByte();
                    } else { //spawn
                        int amountOfGroupWaves = in.readByte();
                        if (amountOfGroupWaves > 0) {
                            actionList = new byte[amountOfGroupWaves][];

                            for (int i = 0; i < amountOfGroupWaves; i++) {
                                actionList[i] = readLUT(in);
                            }
                        }
                    }
                    break;
                case OT_ACTIVATOR:
                    in.readShort(); //unused
                    break;
                case OT_ENEMY:  // template
                    // The variant goes to spawn_enemy when fired; the two bytes after it are read
                    // and discarded to keep the stream aligned.
                    hash = in.readByte();
                    in.readByte();
                    in.readByte();
                    break;

                case OT_SKIRMISH:
                    // The sub-type decides which game list or slot registers this object and how
                    // many more bytes belong to it.
                    hash = in.readByte();
                    switch (hash) {
                        case 0:  //control_point
                            game.skirmish_ctrPts.addElementBefore(this, null);

                            break;
                        case 1: //flag spawn
                            byte stype = in.readByte();
                            byte team = in.readByte();
                            // A player spawn point spawns at load time; an AI spawn point is kept
                            // as the spawner for team 0 or the other team.
                            if (stype == 0) { //players
                                game.spawn_player(team, (byte) 0, this, false);
                            } else { //AI
                                if (team == 0) {
                                    game.skirmish_flag_a_spawner = this;
                                } else {
                                    game.skirmish_flag_b_spawner = this;
                                }
                            }
                            break;
                        case 2:  //random
                            game.skirmish_random.addElementBefore(this, null);

                            break;

                        case 3:  //Bonus Pickup system
                            game.pool_skirmish_timedObject.addElementBefore(this, null);

                            // The stored byte is scaled by 1000 and passed through
                            // MovingObject.randAbs; frame keeps the raw byte that fireNextAction()
                            // later scales into a respawn value.
                            spawnX = in.readByte();
                            spawnX *= 1000;
                            spawnX = MovingObject.randAbs(spawnX);

                            frame = in.readByte();
                            bonusPack = readLUT(in);

                            break;

                    }

                    break;
            }
        } else if (type == MODE_ENEMY) {
            // One 16-bit word packs frame (bits 0-7), variant (bits 8-11), the flag (bit 12) and
            // enter_type (bits 13-15). For 0x3205 that gives frame 5, hash 2, flag 1 and
            // enter_type 1. The masks also drop the sign extension of readShort.
            int da = in.readShort();
            frame = (byte) (da & 0xFF);
            hash = (da >> 8) & 0xf;
            oe_bool = ((da >> 12) & 1) != 0;
            enter_type = (byte) ((da >> 13) & 7);

            da = in.readByte();
            // The low 6 bits give the type and the top 2 bits are ORed into the activation mode.
            OT = (byte) (da & 0x3f);
            AM |= (da >> 6) & 0x03;
            //----terrible hack-------
            static_life = OT;
            //-----------------------

            bonusPack = readLUT(in);
            e_deActivateEvent = readLUT(in);

            // Loads the enemy's animation. Frames from 5 on also look up a bullet resource in
            // pre_enemy_byteChars by frame - 5 and variant, and a negative entry means there is
            // none. Frame 8 also loads the tamaJiangshi animation.
            DeviceImage.res_load(DeviceImage.ANI_SORT_NAME[frame]);
            int byte_ch = frame - 5;
            if (byte_ch >= 0) {
                if (byte_ch == 3) {
                    DeviceImage.res_load(DeviceImage.ANI_SORT_NAME[MovingObject.tamaJiangshi]);
                }
                byte_ch = MovingObject.pre_enemy_byteChars[byte_ch][hash][0];
                if (byte_ch >= 0) {
                    DeviceImage.res_load(DeviceImage.ANI_BULLET_NAME[byte_ch]);
                }
            }
        } else if (type == MODE_EVENT) {
            static_life = in.readByte();
            bonusPack = readLUT(in);
            e_deActivateEvent = readLUT(in);

            // Each command starts with one byte: bits 3-7 give the command type and bits 0-2 the
            // argument count, 0 to 7. For 0x0A that is type 1 with 2 arguments, stored as a 3-byte
            // array.
            int amountOfCommands = in.readByte();
            if(amountOfCommands>0){
                actionList = new byte[amountOfCommands][];

                for(int i=0;i<amountOfCommands;i++){
                    int amount = in.readByte();
                    int type_of_cmd = (amount >> 3)& 0x1F;
                    amount &=7; //00000111

                    actionList[i] = new byte[amount +1];
                    actionList[i][0] = (byte) type_of_cmd;
                    if(amount>0){
                        for(int j=0;j<amount;j++){
                            actionList[i][j+1] = in.readByte();
                        }
                    }
                }
            }

        }
    }

    /**
     * Reads a signed count byte and then that many bytes. A count of 0 or below returns null, not
     * an empty array, so callers must check for null, and a list holds at most 127 entries.
     */
    public static byte[] readLUT(DataInputStream in) throws Exception {
        byte[] lut = null;
        int amount = in.readByte();
        if (amount > 0) {
            lut = new byte[amount];

            for (int i = 0; i < amount; ++i) {
                lut[i] = in.readByte();
            }
        }
        return lut;
    }

    public void fire() {
        // MODE_ENEMY has no case here, so firing it does nothing.
        switch (AM >> 4) {
            case MODE_OOBJECT:
                // A negative event id means no activation event.
                if (activateEvent >= 0) {
                    game.queueEvent(activateEvent);
                }

                switch (OT) {
                    case OT_STATIC:
                        // spawn_static gets the current life; a life of 0 finishes the object at
                        // once, queueing its deactivation event and dropping its bonus.
                        game.spawn_static(this, frame, static_life);

                        if (static_life == 0) {
                            fireNextAction();
                        }
                        break;

                    case OT_SPAWN:
                        // A player spawn point spawns nothing in level mode 1 and returns before
                        // any deactivation handling.
                        if (oe_bool) {
                            if (InGame.LEVEL_MODE == 1) {
                                return;
                            }
                            byte oe_team = (byte) ((frame >> 4) & 0x0F);
                            byte oa_rnd = (byte) (frame & 0x0F);
                            game.spawn_player(oe_team, oa_rnd, this, true);
                            return;
                        }
                        // Each firing releases the next wave through fireNextAction(); a spawner
                        // with no waves just queues its deactivation event.
                        if (actionList != null) {
                            fireNextAction();
                        } else if (deActivateEvent >= 0) {
                            game.queueEvent(deActivateEvent);
                        }
                        break;
                    case OT_ENEMY:
                        game.spawn_enemy(this, (byte) hash, true);
                        break;
                }
                break;
            case MODE_EVENT:
                // Queued objects are sent only on the first firing because the list is then
                // cleared; the events below are queued again on every firing.
                if (bonusPack != null) {
                    for (int i = bonusPack.length - 1; i >= 0; i--) {
                        game.queueObject(bonusPack[i]);
                    }
                    bonusPack = null;
                }

                if (e_deActivateEvent != null) {
                    for (int i = e_deActivateEvent.length - 1; i >= 0; i--) {
                        game.queueEvent(e_deActivateEvent[i]);
                    }
                }
                if (actionList == null) {
                    return;
                }
                // Commands run from last to first. Object arguments are indices into
                // game.obj_list.
                for (int i = actionList.length - 1; i >= 0; i--) {
                    if (actionList[i] == null) {
                        continue;
                    }

                    byte type = actionList[i][0];
                    switch (type) {

                        case 0: //flow control
                            switch (actionList[i][1]) {
                                case 0: //enable story mode
                                    game.story_mode = true;
                                    break;
                                case 1: //disable story mode
                                    game.story_mode = false;
                                    game.story_mode_pending = false;
                                    break;
                                case 4: //level cleared
                                    game.setToEnd();
                                    InGame.wasEndLoadGame = true;
                                    System.out.println("/过关--------------------");
                                    break;
                                case 5: //boss mode
                                    game.boss_activated = true;
                                    break;
                            }
                            break;
                        case 1: //trigger events
                            for (int k = 1; k < actionList[i].length; k++) {
                                game.queueEvent(actionList[i][k]);
                            }
                            break;
                        case 3: //camera move to object
                            game.map.camera_unBlock();
                            // Argument 1 names the object whose moving object becomes the camera
                            // target, 2 is a flag, and 3 and 4 are passed through unchanged.
                            game.map.camera_moveCameraTo(null, game.obj_list[actionList[i][1]].associatedObject, actionList[i][3], actionList[i][2] == 1, actionList[i][4]);
                            break;
                        case 4: //camera lock x
                            game.map.camera_block_x(game.obj_list[actionList[i][1]].posX, game.obj_list[actionList[i][2]].posX);
                            break;
                        case 5: //camera lock y
                            System.out.println("CMD_CAM_LOCK_Y-----------------");
                            game.map.camera_block_y(game.obj_list[actionList[i][1]].posY, game.obj_list[actionList[i][2]].posY);
                            break;
                        case 6: //camera follow object
                            // With no moving object attached, the OObject itself is passed as the
                            // target.
                            if (game.obj_list[actionList[i][2]].associatedObject == null) {
                                game.map.camera_moveCameraTo(game.obj_list[actionList[i][2]], game.obj_list[actionList[i][2]].associatedObject, actionList[i][3], actionList[i][1] == 1, actionList[i][4]);
                            } else {
                                game.map.camera_moveCameraTo(null, game.obj_list[actionList[i][2]].associatedObject, actionList[i][3], actionList[i][1] == 1, actionList[i][4]);
                            }
                            break;
                        case 7: //force player to x
                            game.localPlayer.tracked = true;
                            game.localPlayer.track_targetX = game.obj_list[actionList[i][1]].posX;
                            // The player moves toward the target's x, and the given event is
                            // stored in track_event.
                            game.localPlayer.track_event = actionList[i][2];
                            break;

                        case 9: //kill by id
                            OObject target = game.obj_list[actionList[i][1]];
                            if (target.associatedObject != null) {
                                target.associatedObject.askToKill();
                            } else { //SUICIDE or have no assoc
                                // Forcing life to 0 lets fireNextAction() past its guard, so an
                                // object with no moving object finishes at once.
                                target.static_life = 0;
                                target.fireNextAction();
                            }
                            break;

                        case 10: //force teamate to x
                            game.myTeamate.tracked = true;
                            game.myTeamate.track_targetX = game.obj_list[actionList[i][2]].posX;
                            game.myTeamate.track_event = actionList[i][3];
                            break;

                        case 11: //story plot event
                            game.story_forceClose = false;
                            game.story_mode_pending = true;
                            game.story_showPanel = true;

                            DeviceImage.sgfx_read(DeviceImage.SGFX_GAME_STORY);
                            // Argument 2 picks the story text and argument 1 the event stored as
                            // the story's end event. Clearing the input buffer keeps a pending key
                            // press from reaching the story panel.
                            game.story_s_all_string = game.story_list[actionList[i][2]];
                            game.story_nextString();

                            game.story_endEvent = actionList[i][1];
                            DeviceUtils.inputBuffer = 0;
                            break;
                        case 12:
                            OObject actionTarget = game.obj_list[actionList[i][1]];

                            Agent teamate = (Agent) actionTarget.associatedObject;
                            break;
                        case 19:
                            Agent killTarget = (Agent) game.obj_list[actionList[i][1]].associatedObject;
                            break;
                        case 20: //special fx
                            for (int k = 0; k < actionList[i][1]; k++) {
                                MovingObject.createSpecialFx(game, actionList[i][2]);
                            }
                            break;
                        case 22:
                            OObject obj = game.obj_list[actionList[i][1]];
                            Agent loadTarget = (Agent) obj.associatedObject;
                            game.queueEvent(actionList[i][2]);
                            break;
                        case 24: //select level
                            // The level number is stored one-based, so an argument of 3 selects
                            // index 2.
                            GameStage.selectedLevel = (byte) (actionList[i][1] - 1);
                            break;
                    }
                }
                break;

        }

    }//fire()

    /**
     * Finishes an object or advances it one step. Any positive life blocks this; otherwise life is
     * set to 0. Only objects that end up deactivated queue their deactivation event and drop their
     * bonus; activators and skirmish objects never do.
     */
    public void fireNextAction() {
        if (static_life > 0) {
            return;
        }
        static_life = 0;
        switch (AM >> 4) {
            case MODE_OOBJECT:
                boolean mustDeActivate = false;

                if (OT == OT_ENEMY) {
                    mustDeActivate = true;
                } else if (OT == OT_SPAWN) {
                    int i;
                    // Spawns every enemy of the first wave still present and clears it. The
                    // spawner only deactivates once a call finds no wave left. With two waves, the
                    // first call spawns wave 0, the second spawns wave 1, and the third reaches i
                    // == 2 and deactivates.
                    for (i = 0; i < actionList.length; i++) {
                        if (actionList[i] != null) {
                            for (int j = 0; j < actionList[i].length; j++) {
                                game.spawn_enemy(this, actionList[i][j], false);
                            }
                            actionList[i] = null;
                            break;
                        }
                    }
                    mustDeActivate = i == actionList.length;
                    if (actionList.length > 1 && mustDeActivate) {
                        game.spawn_amount = 15;
                    }
                } else if (OT == OT_STATIC) {
                    if (associatedObject != null) {
                        // An attached moving object is asked to die first; a static object with
                        // none deactivates at once.
                        associatedObject.askToKill();
                    } else {
                        mustDeActivate = true;
                    }
                } else if (OT == OT_SKIRMISH) {
                    // Skirmish objects go back to a life of -1, so they can be fired again. Both
                    // spawn values become frame * 1000 on each call, for example 5000 for frame 5.
                    static_life = -1;
                    if (spawnY == 0) {//spawn pos is not setted
                        spawnY = spawnX = frame * 1000;
                    } else { //has spawnpos
                        spawnX = spawnY;
                    }
                }
                if (mustDeActivate) {
                    if (deActivateEvent >= 0) {
                        game.queueEvent(deActivateEvent);
                    }
                }
                if (mustDeActivate) {
                    game.spawn_bonus(bonusPack, spawnX, spawnY, randomSpawn, null);
                }
                break;
            case MODE_ENEMY:
                // Events are queued only once because the list is then nulled; the bonus drop
                // below happens on every call.
                if (e_deActivateEvent != null) {
                    for (int i = 0; i < e_deActivateEvent.length; i++) {
                        game.queueEvent(e_deActivateEvent[i]);
                    }
                    e_deActivateEvent = null;
                }
                game.spawn_bonus(bonusPack, spawnX, spawnY, randomSpawn, null);
                break;
        }
    }

    /**
     * Copies the payloads in list order into an array sized by the stored count, or returns null
     * for an empty list.
     */
    public OObject[] toArray() {
        if (hash == 0) {
            return null;
        }

        OObject[] objs = new OObject[hash];

        int i = 0;
        OObject pos = next;
        while (pos != null) {
            objs[i] = ((OObject) pos.data);
            pos = pos.next;
            i++;
        }

        return objs;
    }
    public OObject prev,  next;

    /**
     * Inserts a new node holding data before position, or appends it when position is null. When
     * the node lands first, the head's next is updated; when appending, the head's prev becomes
     * the new tail. The count rises in both cases.
     */
    public void addElementBefore(Object data, OObject position) {
        OObject node = new OObject();
        node.data = data;

        if (position != null) {
            node.prev = position.prev;
            if (node.prev != null) {
                node.prev.next = node;
            } else {
                next = node; //inserted as first element
            }
            node.next = position;
            position.prev = node;

        } else { //position == null
            if (prev != null) { //add to last
                node.prev = prev;
                prev.next = node;
                prev = node;
            } else {
                //list is empty
                prev = node;
                next = node;
            }
        }
        hash++;
    }

    /**
     * Walks from the first node and returns the first node whose payload is the same reference, or
     * null.
     */
    public OObject contains(Object data) {
        OObject node = next;
        while (node != null && node.data != data) {
            node = node.next;
        }
        return node;
    }

    /**
     * Unlinks the node and moves the head's next or prev when it was first or last. The removed
     * node keeps its own links, and null is ignored.
     */
    public void removeElement(OObject toDelete) {
        if (toDelete == null) {
            return;
        }
        if (toDelete.prev != null) {
            toDelete.prev.next = toDelete.next;
        } else {
            next = toDelete.next; //first element
        }
        if (toDelete.next != null) {
            toDelete.next.prev = toDelete.prev;
        } else {
            prev = toDelete.prev; //last element
        }
        hash--;
    }

    /**
     * Empties the list by dropping the head's links and zeroing the count.
     */
    public void removeAll(){
        prev = next = null;
        hash = 0;
    }

    /**
     * Reads an int count and then that many modified-UTF-8 strings from the resource, and returns
     * the count. A new static instance is also created.
     */
    public static int init(String textFile) throws Exception {
        OObject.instance = new OObject();
        text = null;
        InputStream is = DeviceManager.device.getResourceAsStream(textFile);
        DataInputStream dis = new DataInputStream(is);
        text = new String[dis.readInt()];
        for (int i = 0; i < text.length; i++) {
            text[i] = dis.readUTF();
        }
        dis.close();

        return text.length;
    }

    public static String get(int ID) {
        // Lets ids held in signed bytes reach entries above 127: -1 becomes 255.
        if (ID < 0) {
            ID += 256;
        }
        // An id past the table yields a placeholder string rather than an exception.
        return ID < text.length ? text[ID] : "No text: " + ID;
    }

    /**
     * Each parameter in turn replaces the first %U still left, so the placeholders are filled in
     * order.
     */
    public static String get(int ID, String[] params) {
        String tReturn = get(ID);
        if (params.length == 1) {
            tReturn = replace(tReturn, "%U", params[0]);
        } else {
            for (int i = 0; i < params.length; i++) {
                tReturn = replace(tReturn, "%U", params[i]);
            }
        }
        return tReturn;
    }

    /**
     * Replaces only the first match. replace("a%Ub%U", "%U", "X") gives "aXb%U", and a missing
     * pattern returns the source unchanged.
     */
    public static String replace(String source, String os, String ns) {
        String returnString;
        int place = source.indexOf(os);

        if (place != -1) {
            returnString = source.substring(0, place) + ns + source.substring(place + os.length());
        } else {
            returnString = source;
        }

        return returnString;
    }

    /**
     * Splits text into trimmed lines no wider than maxLength pixels in the given font. Each pass
     * of the outer loop builds one line. The inner loop adds one word at a time; when the line
     * gets too wide it falls back to the last word that fit. A newline ends the line and is
     * skipped.
     */
    public static String[] getStrings(String srcString, int maxLength, Font font) {

        String theString = null;
        Vector strings = new Vector();
        int strIndex = 0; //start of the current line
        int srcLength = srcString.length();

        do {
            int nextWordIndex = strIndex;
            int lfIndex = srcString.indexOf('\n', nextWordIndex);
            do {
                int lastIndex = nextWordIndex;
                String lastString = theString;
                nextWordIndex = getWordIndex(srcString, nextWordIndex);
                if ((lfIndex > -1) && (lfIndex < nextWordIndex)) {
                    nextWordIndex = lfIndex;
                }
                theString = srcString.substring(strIndex, nextWordIndex).trim();
                int theWidth = font.stringWidth(theString);
                if (theWidth > maxLength) {
                    // A first word that is too wide is cut at the longest prefix that fits, and
                    // the rest starts the next line.
                    if (lastIndex == strIndex) {
                        //a single word is too wide, cut it
                        for (int i = theString.length() - 1; i > 0; i--) {
                            String newString = theString.substring(0, i);
                            int newWidth = font.stringWidth(newString);
                            if (newWidth <= maxLength) {
                                nextWordIndex = lastIndex + i;
                                theString = newString;
                                break;
                            }
                        }
                    } else {
                        nextWordIndex = lastIndex;
                        theString = lastString;
                    }
                    break;
                }
                // Steps over the newline character so the next line starts after it.
                if (nextWordIndex == lfIndex) {
                    nextWordIndex++;
                    break;
                }
            } while (nextWordIndex < srcLength);
            strings.addElement(theString);
            strIndex = nextWordIndex;
        } while (strIndex < srcLength);

        String[] stringsToDraw = new String[strings.size()];
        strings.copyInto(stringsToDraw);

        return stringsToDraw;

    }

    /**
     * Returns the end of the word that starts at fromIndex. A character in charIsWord's ranges is
     * a word by itself. Other text runs to just past the next space, or to the end of the string,
     * but stops earlier at a charIsWord character. It returns -1 when fromIndex is at or past the
     * end.
     */
    private static int getWordIndex(String srcString, int fromIndex) {
        int fromChar = 0;
        int toChar = fromIndex;
        int theIndex = -1;
        int srcLength = srcString.length();
        if (toChar < srcLength) {
            int theChar = srcString.charAt(toChar);
            if (charIsWord(theChar)) {
                theIndex = toChar + 1;
            } else {
                for (;;) {
                    // A space at index 0 is skipped by moving on to index 1 and searching again.
                    fromChar = srcString.indexOf(' ', toChar);
                    if (fromChar != 0) {
                        break;
                    }
                    toChar++;
                }

                if (fromChar == -1) {
                    fromChar = srcLength;
                } else {
                    fromChar++;
                }

                for (int i = toChar + 1; i < fromChar; i++) {
                    if (charIsWord(srcString.charAt(i))) {
                        return i;
                    }
                }

                return fromChar;

            }

        }
        return theIndex;
    }

    private static boolean charIsWord(int theChar) {

        // The ranges are U+2E80 to U+ABFF, U+F900 to U+FAFF and U+FF00 to U+FFDF, which cover CJK
        // scripts and full-width forms, so such text can wrap between any two characters.
        return ((theChar >= 11904) && (theChar < 44032)) || ((theChar >= 63744) && (theChar < 64256)) || ((theChar >= 65280) && (theChar < 65504));
    }

}//class
