/*
 * Represents one character on the map and draws it in one of several styles chosen by the type
 * field: a plain sprite, a figure dressed like a player with mount, armor, weapon, wings and
 * floating item, a monster found through the game engine, or a body-only animation. Callers fill
 * the public fields first and then call init once. init loads the art for that type and fixes the
 * height used for marks and labels, and draw and drawMark read that art every frame. move advances
 * the tile position and sub-tile offset from elapsed wall-clock time and the speed fields. Speech
 * runs separately: addBotMsg splits text into at most two Message rows of text, face and item
 * commands, and drawSay or drawTagSay paint the bubble while smsg is non-null.
 */
package com.quadator.modao;

import com.quadator.widget.ItemsGrid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CNPC
{
    /**
     * Stored truncated to short by the constructor; the values 416, 30 and 218 get special
     * handling in initNPCHeight and draw.
     */
    public short id;

    /**
     * Picks which art init loads. Numbers below 10 are zero-padded into the resource name, and
     * init rewrites 45 to 85 for type 4.
     */
    public short picid;

    public String sname;

    /**
     * Selects the branch taken in init, initNPCHeight and draw: 0 plain sprite, 1 dressed figure,
     * 2 monster, 3 body animation, and 4 and 5 further sprite kinds. init turns some type 4
     * entries into type 0.
     */
    public byte type; 

    /**
     * Set only at the end of init, so later init calls do nothing. A type 2 whose monster lookup
     * fails leaves it false, and the next init call tries again.
     */
    public boolean binit;

    /**
     * Main animation for types 0, 4 and 5 and for animated monsters. initNPCHeight and draw read
     * it for types 0, 4 and 5 without testing it, so init must have run first.
     */
    private Animation anim;

    /**
     * Still picture for a type 2 monster whose isAnimationshow is false; its height becomes the
     * NPC height.
     */
    private Image img;

    /**
     * Loaded by setFlag when bit 0 of tag is set, and cropped to 43 by 13 pixels in drawMark.
     */
    private Image missionTag;

    /**
     * Bubble text; null means nothing to show. It sets the one-row bubble width in drawSay and is
     * the only text drawTagSay prints. addBotMsg does not set it, so callers assign it and msgtime
     * themselves.
     */
    public String smsg;

    /**
     * Tile coordinates. move steps them by one each time the offset crosses a 32-pixel boundary.
     */
    public byte posx;

    public byte posy;

    /**
     * Pixel offset inside the current 32-pixel tile, kept in 0..31 by move and added to every draw
     * position.
     */
    public byte offsetx;

    public byte offsety;

    /**
     * Facing as used by move: 2 decreases y, 8 increases y, 4 decreases x and 6 increases x.
     * Sprites map values below 6 to action 0 and 6 or more to action 2; monsters use the reverse.
     */
    public byte direction;

    /**
     * Pixels per second: move multiplies it by elapsed milliseconds and divides by 1000. The
     * constructor starts it at -1.
     */
    public float speed;

    /**
     * Replaces speed on the first move call whose clock reading reaches desttime.
     */
    public float speednext;

    public long desttime;

    /**
     * Clock time of the previous move call in milliseconds. It must be set to the current time
     * when walking starts, because the first step covers everything since this value.
     */
    public long walktime;

    /**
     * Distance not yet applied. move adds the new distance, applies it to the offset and then
     * keeps only the fractional part, so slow speeds still add up over several frames.
     */
    public float walkdistance;

    /**
     * High nibble of the value passed to setFlag; bit 0 shows the mission tag image.
     */
    public int tag;

    /**
     * Values above 0 show a label above the head. Only 1 loads an animation in loadTitle; other
     * positive values leave aniNaming as it was.
     */
    public short naming;

    /**
     * Values above 0 load the badge. drawTitle plays action title-1, so title 1 plays action 0.
     */
    public short title;

    /**
     * Low nibble of the value passed to setFlag. Values 1, 2 and 3 pick a mark animation, and 0
     * makes drawTagSay discard smsg.
     */
    public byte flag;

    /**
     * drawSay clears the bubble once more than 8000 ms have passed since this time.
     */
    public long msgtime;

    /**
     * First row built by addBotMsg; addMessage fills it before anything else.
     */
    public Message npcMessage;

    /**
     * Second row. Every later row that addMessage receives overwrites it, so only two rows
     * survive. While it is non-null, drawSay uses a fixed 100-pixel, two-row box.
     */
    public Message npcNextMessage;

    /**
     * Frame counter for drawTagSay blinking. It cycles through 0..40 and the text shows on 0..20,
     * which is 21 of every 41 calls.
     */
    public int msgcnt;

    /**
     * Monster record found by picid for type 2. When it is null, draw returns early and the height
     * is 0.
     */
    private Monster shrek;

    /**
     * Mark animation chosen by setFlag for flag values 1 to 3.
     */
    private Animation amark;

    private Animation aniNaming;

    private Animation aniTitle;

    /**
     * 0 means no wings. Values 1 to 3 and 11 to 18 pick wing art in loadWing, and any positive
     * value changes layering in isWeaponTop.
     */
    public byte wingType;

    /**
     * Appended to the armor resource name when isTianduanLook is set.
     */
    public int xiang;

    /**
     * true selects resources with the 'f' prefix, false the 'm' prefix.
     */
    public boolean sex;

    /**
     * One-shot effect started by get_NPCeffect. draw plays it over the character and drops it once
     * it has ended.
     */
    private Animation Anisuffer;

    /**
     * Frame sequences drawn behind (Bg, Bk) and in front (Fr) of a type 0 sprite. loadNPCJianLing
     * fills all three; loadNPCYQEff fills only the front one.
     */
    private AnimationByFrame aniBfJLBg;

    private AnimationByFrame aniBfJLBk;

    private AnimationByFrame aniBfJLFr;

    /**
     * Adds the luminous back and front layers and forces armor tier 80 in getLoadArmorStr.
     */
    public boolean isZhuansheng;

    /**
     * Makes getLoadArmorStr ignore the armor level and build the name from xiang.
     */
    public boolean isTianduanLook;

    /**
     * loadBody uses the wedding body instead of the armor body when this is set.
     */
    public boolean isWedding; 

    /**
     * Shared by all instances and loaded by the first init. Drawn for every type except 1 and 5.
     */
    static Image shadow;

    /**
     * Shadow for type 5 only, drawn centred on the sprite.
     */
    private Image bshadow;

    /**
     * Floating item animation and its effect. When fabaoXian is above 1, aniFabaoXian is used,
     * otherwise aniFabaoEff; loadFabao leaves only one of the two non-null.
     */
    private Animation aniFabao = null;

    private Animation aniFabaoEff = null;

    private Animation aniFabaoXian = null;

    /**
     * fabaoType 0 disables the floating item. fabaoType and fabaoClass form the effect name: type
     * 3 with class 2 gives fbEff3_2.
     */
    public byte fabaoClass;

    public byte fabaoType;

    public byte fabaoXian;

    /**
     * Number inserted into the jingjie image path. Values above 0 draw that image above the head
     * and push the label up 24 pixels.
     */
    public short jingjie;

    private Image imgJingjie;

    /**
     * Sprite height minus 15, fixed by init and used to place marks and the monster picture; type
     * 1 always gets 26.
     */
    public int m_npcHeight;

    /**
     * Weapon layer of the dressed figure, chosen from the weapon item's m_type.
     */
    private Animation ani_weapon;

    public byte hclass;

    /**
     * When eqpClass is non-zero, 1 gives the '_b' armor suffix and any other value gives '_g'.
     */
    public byte aclass;

    /**
     * 0 forces the '_n' armor suffix whatever aclass holds.
     */
    public int eqpClass; 

    public short helmet;

    /**
     * Item id looked up for both the weapon layer and the weapon effect; 0 means no weapon.
     */
    public short weaponId;

    /**
     * Item id of the clothes; 0 selects the plain body animation.
     */
    public short armorId; 

    /**
     * Mount id: 1-9 panda, 10-17 hellhound, 100 calabash, 101 wolf, 102 kylin, 103 phnx, 105 and
     * 106 unicorn, and 0 for no mount. It changes resource prefixes, draw offsets and layering
     * throughout the class.
     */
    public short riderId;

    /**
     * Must be above 0 for a type 1 figure to load or draw its layers.
     */
    public int rid;

    /**
     * Item and class of the mount equipment. The item level picks leather, armour or level
     * suffixes, and the class picks the '_n', '_b' or '_g' suffix.
     */
    public int riderEquipId;

    public int riderEquipClass;

    /**
     * Values 1 to 4 pick the '_b', '_g', '_y' and '_p' weapon effect, higher values fall back to
     * '_b', and 0 means no effect.
     */
    public byte weaponEffLv;

    /**
     * Values 2 and 4 add '_42' to the weapon effect name. The value also steers layering in
     * isWeaponTop.
     */
    public byte weaponType; 

    /**
     * 15 and above loads weaponp, 7 to 14 loads weaponb, and below 7 there is no glow.
     */
    public byte wlevel;

    /**
     * Looping 16-frame layers, loaded only for riderId 17 and cleared at the start of every
     * loadRiderAnim.
     */
    private AnimationByFrame aniBF_flashBg;

    private AnimationByFrame aniBF_flashBk;

    private AnimationByFrame aniBF_flashFr;

    private Animation ani_wEffect;

    private Animation ani_wing;

    /**
     * Mount shadow, drawn first in drawP.
     */
    private Animation ani_shadow;

    private Animation ani_rider;

    /**
     * Equipment overlay on the mount, drawn with the same action index as ani_rider.
     */
    private Animation ani_riderArmor;

    private Animation ani_unicornFlame;

    private Animation ani_phenixEff;

    private Animation ani_phenixLight;

    private Animation ani_weaponEff;

    private Animation ani_luminousBg;

    private Animation ani_luminousFr;

    /**
     * abody is the body for types 1 and 3 and the height source for type 3. In this class ahelmet
     * and aarmor are read only by destroy.
     */
    private Animation abody, ahelmet, aarmor;   


    /**
     * Starts uninitialised with speed -1. Everything else keeps Java defaults until the caller
     * sets fields and calls init.
     */
    public CNPC(int id_)
    {
        id = (short) id_;

        binit = false;

        speed = -1;
    }


    /**
     * Releases the main, weapon, armor, helmet, body, mark and effect animations and drops the
     * monster image. The mount, wing, item, title and frame layers are not touched, and binit
     * stays true, so a later init does not reload anything.
     */
    public void destroy()
    {
        if (img != null)
        {
            img = null;
        }
        if (anim != null)
        {
            anim.destroy();
            anim = null;
        }
        if (ani_weapon != null)
        {
            ani_weapon.destroy();
            ani_weapon = null;
        }
        if (aarmor != null)
        {
            aarmor.destroy();
            aarmor = null;
        }
        if (ahelmet != null)
        {
            ahelmet.destroy();
            ahelmet = null;
        }
        if (abody != null)
        {
            abody.destroy();
            abody = null;
        }
        if (amark != null)
        {
            amark.destroy();
            amark = null;
        }

        if (Anisuffer != null)
        {
            Anisuffer.destroy();
            Anisuffer = null;
        }
    }


    public boolean isInit()
    {
        return binit;
    }


    /**
     * Loads the art for the current type and picid once. type, picid and, for type 1, the
     * equipment and mount fields must be set before this call.
     */
    public void init(GameEngine ge)
    {
        if (binit)
        {
            return;
        }
        // The shared shadow is loaded by whichever instance initialises first.
        if (shadow == null)
        {
            shadow = Tools.loadImageCommon("/res/pic/npcshadow.png");
        }
        if (type == 0)
        {
            String pic;
            // Zero-pads one-digit ids: picid 7 gives npc07, while picid 85 gives npc85.
            if (picid < 10)
            {
                pic = "npc0" + picid; 
            }
            else
            {
                // Ids 85 and 75 get extra frame layers in addition to the normal sprite.
                if (picid == 85)
                {
                    loadNPCJianLing(5);
                }
                else if (picid == 75)
                {
                    loadNPCYQEff();
                }
                pic = "npc" + picid;
            }
            // Image and animation data come from the same base name through the Tools helpers.
            anim = AniManager.getInstance()
                .getAni(Tools.makeImageSrc(pic), Tools.makeAnimSrc(pic));
        }
        else if (type == 1)
        { 
            // Type 1 builds its figure from the equipment fields through loadAnim.
            initPlayerNPC();
        }
        else if (type == 2)
        {
            // The monster is looked up by picid. When it is not found, init returns before binit
            // is set, so the call can be repeated later, and m_npcHeight stays 0.
            shrek = ge.findMonster(picid);
            if (shrek == null)
            {
                return;
            }
            if (shrek.isAnimationshow())
            {
                // Monster picture 102 reuses the r_kylin mount image with the btm102 animation
                // data.
                if (shrek.getPic() == 102)
                {
                    anim = AniManager.getInstance().getAni("r_kylin",
                        "btm" + shrek.getPic());
                }
                else
                {
                    anim = AniManager.getInstance().getAni("btm" + shrek.getPic(),
                        "btm" + shrek.getPic());
                }
            }
            else
            {
                // Non-animated monsters use a single image named after picid rather than the
                // monster's own picture id.
                String pic = "btm" + picid + ".png";
                img = ImageManager.getIns().getImage("/res/pic" + "/" + pic);
            }
        }
        else if (type == 3)
        { 
            String pic;
            if (picid < 10)
            {
                pic = "npc0" + picid;
            }
            else
            {
                pic = "npc" + picid;
            }
            abody = AniManager.getInstance().getAni(pic, pic);
        }
        else if (type == 4)
        {
            // Two type 4 ids become plain type 0 sprites here, so draw takes the type 0 path from
            // then on. Id 45 is also renumbered to 85 and gets that id's frame layers.
            if (picid == 52)
            {
                type = 0;
                String pic = "npc07";

                anim = AniManager.getInstance().getAni(pic, pic);
            }
            else if (picid == 45)
            {
                type = 0;
                picid = 85;
                String pic = "npc85";
                loadNPCJianLing(5);

                anim = AniManager.getInstance().getAni(pic, pic);
            }
            else
            {
                String pic = "btm" + picid;
                anim = AniManager.getInstance().getAni(pic, pic);
            }
        }
        else if (type == 5)
        { 
            // Type 5 uses the npcB image set and its own shadow image.
            String pic = "npcB" + picid;
            anim = AniManager.getInstance().getAni(pic, pic);
            bshadow = Tools.loadImageCommon("/res/pic/npcBshadow.png");
        }
        // The height is computed only after the art is loaded, because initNPCHeight reads it; for
        // type 1 the fixed 41 gives 26.
        binit = true;
        m_npcHeight = initNPCHeight() - 15; 
    }


    /**
     * Builds three looping 8-frame sequences whose file prefix includes qval; qval 5 reads files
     * starting /res/pic/AnimBf/jianHrqBg/5_. All three share one anchor so the layers line up.
     */
    void loadNPCJianLing(int qval)
    {
        String path_JL;

        aniBfJLBg = new AnimationByFrame();
        path_JL = "/res/pic/AnimBf/jianHrqBg/" + qval + "_";
        aniBfJLBg.initByFrame(path_JL, 8);
        aniBfJLBg.setLoop(true);

        aniBfJLBk = new AnimationByFrame();
        path_JL = "/res/pic/AnimBf/jianHrqBack/" + qval + "_";
        aniBfJLBk.initByFrame(path_JL, 8);
        aniBfJLBk.setLoop(true);

        aniBfJLFr = new AnimationByFrame();
        path_JL = "/res/pic/AnimBf/jianHrqFront/" + qval + "_";
        aniBfJLFr.initByFrame(path_JL, 8);
        aniBfJLFr.setLoop(true);

        aniBfJLBg.setAnchor(210, 204);
        aniBfJLFr.setAnchor(210, 204);
        aniBfJLBk.setAnchor(210, 204);
    }


    /**
     * Loads only a looping 20-frame front layer, so nothing extra is drawn behind the sprite.
     */
    void loadNPCYQEff()
    {
        String path_YQ;

        aniBfJLFr = new AnimationByFrame();
        path_YQ = "/res/pic/AnimBf/petShowYQ_07/f_";
        aniBfJLFr.initByFrame(path_YQ, 20);
        aniBfJLFr.setLoop(true);

        aniBfJLFr.setAnchor(116, 138);
    }


    public void initPlayerNPC()
    {

        loadAnim();
    }


    /**
     * Starts a one-shot effect: 1 selects skill3 and any other value skill152. An existing
     * instance is reused and re-initialised, so a new call restarts the effect.
     */
    public void get_NPCeffect(int effect)
    {
        if (Anisuffer == null)
        {
            Anisuffer = new Animation();
        }
        Anisuffer.init("skill" + (effect == 1 ? 3 : 152), "skill" + (effect == 1 ? 3
            : 152));
        Anisuffer.SetLoop(false);
    }


    /**
     * Loads the mount first, then the body (which also loads wings, luminous layers and the
     * floating item), then the weapon, weapon effect and title. With rid 0 nothing is loaded, and
     * drawPlayerNPC draws nothing.
     */
    private void loadAnim()
    {
        if (rid > 0)
        {
            loadRiderAnim(); 
            loadBody();
            loadWAnim();
            loadWEAnim();
            loadTitle();
        }
    }
    
    
    /**
     * Chooses the mount, mount shadow and mount equipment animations by riderId range. The phoenix
     * and flash layers are cleared first so a previous mount's extras do not linger.
     */
    private void loadRiderAnim()
    {
            AniManager man = AniManager.getInstance();
            String action = "";
            String actStr;

            aniBF_flashBg = null;
            aniBF_flashBk = null;
            aniBF_flashFr = null;
            ani_phenixEff = null;
            ani_phenixLight = null;

            // For riderId 1..9, ids below 4 take leather and 4 and up take armour, and riderId mod
            // 3 picks the suffix (1 '_n', 2 '_b', 0 '_g'). riderId 5 gives image r_panda_armour_b
            // with data r_panda_armour.
            if (isPandaRider())
            {
                // riderId 1~9
                action = "r_panda";
                ani_shadow = man.getAni(action + "_shadow", action + "_shadow");
                ani_rider = man.getAni(action, action);

                ani_riderArmor = null;
                if (riderId < 4)
                {
                    action += "_leather";
                }
                else
                {
                    action += "_armour";
                }
                if (riderId % 3 == 1)
                {
                    actStr = action + "_n";
                }
                else if (riderId % 3 == 2)
                {
                    actStr = action + "_b";
                }
                else
                {
                    actStr = action + "_g";
                }
                ani_riderArmor = man.getAni(actStr, action);
            }
            else if (isHellhoundRider())
            { 
                // riderId 10~17
                action = "r_hellhound";
                // Hellhound 10 has no equipment suffix, so its armor layer loads r_hellhound
                // again. Ids 11-13 take leather, 14-17 take armour, and (riderId-10) mod 3 picks
                // the suffix, so 15 gives r_hellhound_armour_b. Id 17 is forced to '_g' and also
                // gets the three flash layers.
                ani_shadow = man.getAni(action + "_shadow", action + "_shadow");
                ani_rider = man.getAni(action, action);

                actStr = action;
                ani_riderArmor = null;
                if (riderId >= 11 && riderId < 14)
                {
                    action += "_leather";
                }
                else if (riderId >= 14 && riderId <= 17)
                {
                    action += "_armour";
                }
                if (riderId == 17)
                {
                    actStr = action + "_g";
                    aniBF_flashBg = new AnimationByFrame();
                    String path = "/res/pic/AnimBf/hellhound_flashBg/f_";
                    aniBF_flashBg.initByFrame(path, 16);
                    aniBF_flashBg.setLoop(true);
                    aniBF_flashBk = new AnimationByFrame();
                    path = "/res/pic/AnimBf/hellhound_flashBk/f_";
                    aniBF_flashBk.initByFrame(path, 16);
                    aniBF_flashBk.setLoop(true);
                    aniBF_flashFr = new AnimationByFrame();
                    path = "/res/pic/AnimBf/hellhound_flashFr/f_";
                    aniBF_flashFr.initByFrame(path, 16);
                    aniBF_flashFr.setLoop(true);
                }
                else if (riderId > 10)
                {
                    if ((riderId - 10) % 3 == 1)
                    {
                        actStr = action + "_n";
                    }
                    else if ((riderId - 10) % 3 == 2)
                    {
                        actStr = action + "_b";
                    }
                    else
                    {
                        actStr = action + "_g";
                    }
                }
                ani_riderArmor = man.getAni(actStr, action);
            }
            else if (riderId == 103)
            { 
                // riderId == 103
                String effAct1 = null;
                // The phoenix body and its light and ring effects change only when the mount item
                // has class 5 or more and level 40 or more: 40-69 uses '_40', 70-89 '_70', and 90
                // and up '_90'. A level-75 item gives r_phnx_70, phenixEff_70 and phenixLight_70.
                // This mount uses the generic shadow.
                action = "r_phnx";
                String phenixEff = "phenixEff";
                String phenixLight = "phenixLight";
                ani_shadow = man.getAni("shadow", "shadow");
                actStr = action;
                ani_riderArmor = null;
                if (riderEquipId > 0 && riderEquipClass >= 5)
                {
                    CItem item = ItemManager.getInstance().getItem(riderEquipId);
                    if (item.m_level >= 40)
                    {
                        if (item.m_level >= 40 && item.m_level < 70)
                        {
                            actStr = action + "_40";
                            effAct1 = "_40";
                        }
                        else if (item.m_level >= 70 && item.m_level < 90)
                        {
                            actStr = action + "_70";
                            effAct1 = "_70";
                        }
                        else if (item.m_level >= 90)
                        {
                            actStr = action + "_90";
                            effAct1 = "_90";
                        }
                    }
                }
                ani_rider = man.getAni(actStr, action);

                if (effAct1 != null)
                {
                    ani_phenixEff = man.getAni(phenixEff + effAct1, phenixEff);
                    ani_phenixLight = man.getAni(phenixLight + effAct1, phenixLight);
                }
            }
            else if (riderId == 105 || riderId == 106)
            {
                // 独角兽坐骑
                action = "r_unicorn";
                // Unicorn 106 uses the r_unicornB image with the shared r_unicorn data; both
                // unicorns always get the flame layer.
                ani_shadow = man.getAni(action + "_shadow", action + "_shadow");
                
                if (riderId == 105)
                {
                    ani_rider = man.getAni(action, action);
                }
                else
                {
                    ani_rider = man.getAni("r_unicornB", action);
                }
                
                // 独角兽火焰效果
                ani_unicornFlame = man.getAni("unicornFlame", "unicornFlame");
                
                ani_riderArmor = null;
                // Equipment shows only from item level 40: below 70 it is leather, otherwise
                // armour. riderEquipClass below 3 gives '_n', 3-4 gives '_b', and 5 and up gives
                // '_g', so a level-80 item of class 4 gives r_unicorn_armour_b.
                if (riderEquipId > 0)
                {
                    CItem item = ItemManager.getInstance().getItem(riderEquipId);
                    if (item.m_level >= 40)
                    {
                        if (item.m_level < 70)
                        {
                            action += "_leather";
                        }
                        else
                        {
                            action += "_armour";
                        }

                        if (riderEquipClass < 3)
                        {
                            actStr = action + "_n";
                        }
                        else if (riderEquipClass < 5)
                        {
                            actStr = action + "_b";
                        }
                        else
                        {
                            actStr = action + "_g";
                        }
                        ani_riderArmor = man.getAni(actStr, action);
                    }
                }
            }
            else if (riderId > 0)
            {
                // 坐骑 riderId: 100~102
                if (riderId == 100)
                {
                    // riderId 100, 101 and 102 map to calabash, wolf and kylin, and their
                    // equipment follows the same level and class rules as the unicorn.
                    action = "r_calabash";
                }
                else if (riderId == 101)
                {
                    action = "r_wolf";
                }
                else if (riderId == 102)
                {
                    action = "r_kylin";
                }
                ani_shadow = man.getAni(action + "_shadow", action + "_shadow");
                ani_rider = man.getAni(action, action);

                ani_riderArmor = null;
                if (riderEquipId > 0)
                {
                    CItem item = ItemManager.getInstance().getItem(riderEquipId);
                    if (item.m_level >= 40)
                    {
                        if (item.m_level < 70)
                        {
                            action += "_leather";
                        }
                        else
                        {
                            action += "_armour";
                        }

                        if (riderEquipClass < 3)
                        {
                            actStr = action + "_n";
                        }
                        else if (riderEquipClass < 5)
                        {
                            actStr = action + "_b";
                        }
                        else
                        {
                            actStr = action + "_g";
                        }
                        ani_riderArmor = man.getAni(actStr, action);
                    }
                }
            }
    }


    private boolean isdriver()
    {
        return (riderId > 0);
    }


    /**
     * Builds the body animation from two names. The image name carries only 'r_' when mounted,
     * plus the sex letter, while the data name also names the mount. A woman on the wolf with no
     * armor gets image r_fbody and data r_wolf_fbody.
     */
    private void loadBody()
    {
        AniManager man = AniManager.getInstance();
        // Cleared here so that a positive wingType that loadWing does not list leaves no old wing
        // behind.
        ani_wing = null;
        String _sex, _pre, _rid;

        if (sex)
        {
            _sex = "f";
        }
        else
        {
            _sex = "m";
        }
        if (isdriver())
        {
            _pre = ("r_");
        }
        else
        {
            _pre = ("");
        }

        _rid = _pre;
        // Unicorn riders 105 and 106 match none of these branches, so their data name carries only
        // 'r_'.
        if (isdriver())
        {
            if (riderId == 100)
            {
                _rid += "calabash_";
            }
            else if (riderId == 101)
            {
                _rid += "wolf_";
            }
            else if (riderId == 102)
            {
                _rid += "kylin_";
            }
            else if (riderId == 103)
            {
                _rid += "phnx_";
            }
            else if (isPandaRider())
            { 
                // riderId 1~9
                _rid += "panda_";
            }
            else if (isHellhoundRider())
            { 
                // riderId 10~17
                _rid += "hellhound_";
            }
        }

        // The wedding body takes priority over armor; armor names come from getLoadArmorStr.
        if (isWedding)
        {
            abody = man.getAni(_pre + _sex + "wedding" , _rid + _sex + "body");
        }
        else if (armorId == 0)
        {
            abody = man.getAni(_pre + _sex + "body", _rid + _sex + "body");
        }
        else
        {
            CItem clothes = ItemManager.getInstance().getItem(armorId);
            String body = getLoadArmorStr(clothes, _pre, _sex);
            abody = man.getAni(body, _rid + _sex + "body");
        }

        // Wing, luminous and floating item layers are loaded together with the body.
        loadWing();
        
        if (isZhuansheng){
            ani_luminousBg = man.getAni("transLuminous_Bg", "transLuminous_Bg");
            ani_luminousFr = man.getAni("transLuminous_Fr", "transLuminous_Fr");
        }
        
        loadFabao();
    }


    /**
     * Weapon art needs an item with non-zero m_type. A man riding the kylin with an m_type 3
     * weapon gets image mweapon3 (mweapon3_s when Player.isShenqiWeapon accepts the item) and data
     * r_kylin_mweapon3.
     */
    private void loadWAnim()
    {
        AniManager man = AniManager.getInstance();
        // Both layers are reset first, so a removed weapon or a low wlevel leaves no stale glow.
        ani_weapon = null;
        ani_wEffect = null;
        if (weaponId > 0)
        {
            String _sex, _pre, _rid;

            if (sex)
            {
                _sex = "f";
            }
            else
            {
                _sex = "m";
            }
            if (isdriver())
            {
                _pre = ("r_");
            }
            else
            {
                _pre = ("");
            }

            _rid = _pre;
            if (isdriver())
            {
                if (riderId == 100)
                {
                    _rid += "calabash_";
                }
                else if (riderId == 101)
                {
                    _rid += "wolf_";
                }
                else if (riderId == 102)
                {
                    _rid += "kylin_";
                }
                else if (riderId == 103)
                {
                    _rid += "phnx_";
                }
                else if (isPandaRider())
                { 
                    // riderId 1~9
                    _rid = "r_panda_";
                }
                else if (isHellhoundRider())
                { 
                    // riderId 10~17
                    _rid = "r_hellhound_";
                }
            }

            CItem itWp = ItemManager.getInstance().getItem(weaponId);
            if (itWp != null && itWp.m_type != 0)
            {
                String wpAni = _sex + "weapon" + itWp.m_type;

                // 是否是仙器级别的武器，仙器级别的武器有特殊的动作
                if (Player.isShenqiWeapon(itWp))
                    ani_weapon = man.getAni(wpAni + "_s", _rid + wpAni);
                else
                    ani_weapon = man.getAni(wpAni, _rid + wpAni);   
                
                // The glow depends only on wlevel, not on the item.
                if (wlevel >= 15)
                {
                    ani_wEffect = man.getAni("weaponp", "wpeffect");
                }
                else if (wlevel >= 7)
                {
                    ani_wEffect = man.getAni("weaponb", "wpeffect");
                }
            }
        }
    }


    /**
     * Builds the effect image name from weaponEffLv and weaponType, and the data name from sex,
     * mount and item m_type. A woman on the calabash with level 3, type 2 and an m_type 5 item
     * gets image weff_y_42 and data weff_f_cala_5. Here the calabash is spelled 'cala_', and
     * unicorns add no mount part.
     */
    private void loadWEAnim()
    {
        AniManager man = AniManager.getInstance();
        ani_weaponEff = null;
        if (weaponId > 0)
        {
            CItem item = ItemManager.getInstance().getItem(weaponId);
            String act = "weff";
            if (weaponEffLv > 0)
            {
                switch (weaponEffLv)
                {
                case 1:
                    act += "_b";
                    break;
                case 2:
                    act += "_g";
                    break;
                case 3:
                    act += "_y";
                    break;
                case 4:
                    act += "_p";
                    break;
                default:
                    act += "_b";
                    break;
                }

                if (weaponType == 2 || weaponType == 4)
                {
                    act += "_42";
                }

                StringBuffer pre = new StringBuffer();

                pre.append(sex ? "weff_f_" : "weff_m_");
                {
                    if (isdriver())
                    {
                        if (riderId == 100)
                        {
                            pre.append("cala_");
                        }
                        else if (riderId == 101)
                        {
                            pre.append("wolf_");
                        }
                        else if (riderId == 102)
                        {
                            pre.append("kylin_");
                        }
                        else if (riderId == 103)
                        {
                            pre.append("phnx_");
                        }
                        else if (isPandaRider())
                        { 
                            // riderId 1~9
                            pre.append("panda_");
                        }
                        else if (isHellhoundRider())
                        { 
                            // riderId 10~17
                            pre.append("hellhound_");
                        }
                    }
                }

                pre.append(item.m_type); 

                ani_weaponEff = man.getAni(act, pre.toString());
            }
        }
    }


    /**
     * Loads the badge, the naming label for value 1 and the jingjie image. The image is loaded
     * even when jingjie is 0, but drawPlayerNPC shows it only for positive values.
     */
    private void loadTitle()
    {
        if (title > 0)
        {
            aniTitle = AniManager.getInstance().getAni("badge", "badge");
        }
        if (naming > 0)
        {
            switch (naming)
            {
            case 1:
                aniNaming = new Animation();
                aniNaming = AniManager.getInstance().getAni("naming", "namingRank");// 名字
                if (aniNaming != null)
                {
                    aniNaming.SetCurAni(0);
                    aniNaming.SetLoop(true);
                }
                break;
            default:
                break;
            }
        }
        else
        {
            aniNaming = null;
        }

        imgJingjie = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + jingjie + ".png");// 境界需求,返回图片
    }


    private boolean isTianduanLook()
    {
        return isTianduanLook;
    }


    private boolean isWedding()
    {
        return isWedding;
    }


    private boolean isPandaRider()
    {
        return (riderId > 0) && (riderId < 10);
    }


    private boolean isHellhoundRider()
    {
        return (riderId >= 10) && (riderId <= 17);
    }
    
    /**
     * Maps the clothes level to an art tier: 1 and 10 give 1, 20 gives 20, 30 and 40 give 30, 50
     * and 60 give 50, 70 gives 70, and any other level gives 80. isZhuansheng forces 80, and
     * isTianduanLook replaces the tier with xiang. A woman on foot with level 60 clothes, eqpClass
     * 2 and aclass 1 gets farmor_50_b; a mounted man in the Tianduan look with xiang 2 gets
     * r_marmor_x2.
     */
    private String getLoadArmorStr(CItem clothes, String _pre, String _sex)
    {
        String pcBody = _pre;
        int type = 0;
        if (isTianduanLook())
        {
            type = 100;
        }
        else
        {
            // 根据不同的装备级别拿到对应的装备类型进行表示
            if (clothes.m_level == 1 || clothes.m_level == 10)
            {
                type = 1;
            }
            else if (clothes.m_level == 20)
            {
                type = 20;
            }
            else if (clothes.m_level == 30 || clothes.m_level == 40)
            {
                type = 30;
            }
            else if (clothes.m_level == 50 || clothes.m_level == 60)
            {
                type = 50;
            }
            else if (clothes.m_level == 70)
            {
                type = 70;
            }
           else
            {
                type = 80;
            }       

            // 如果人物已经处于转生状态,则一律显示为转生装备类型
            if (isZhuansheng)
            {
                type = 80;
            }
            
        }
        
        if (type == 100)
        {
            pcBody = pcBody + _sex + "armor_x" + xiang;
        }
        else
        {
            pcBody = pcBody + _sex + "armor_" + type;
            if (type != 1)
            {
                if (eqpClass == 0)
                {
                    pcBody = pcBody + "_n"; // 普通装备
                }
                else
                {
                    if (aclass == 1)
                    {
                        pcBody = pcBody + "_b"; // 蓝色装备
                    }
                    else
                    {
                        pcBody = pcBody + "_g";
                    }
                }
            }
            else
            {
                // Tier 1 always ends in '_n', whatever eqpClass and aclass hold.
                pcBody = pcBody + "_n";
            }
        }
        return pcBody;
    }


    /**
     * Wing names combine the mount prefix, the sex letter and the style. A man on the kylin with
     * wingType 12 gets image newWing_golden and data r_kylin_m_newWing. Types 2 and 3 use the
     * 'wing' data instead, types 1 and 15 share the white art, and unlisted values leave the wing
     * null.
     */
    private void loadWing()
    {
        AniManager man = AniManager.getInstance();
        String _sex, _pre;

        if (sex)
        {
            _sex = "f";
        }
        else
        {
            _sex = "m";
        }
        if (isdriver())
        {
            _pre = ("r_");
        }
        else
        {
            _pre = ("");
        }

        // A non-positive wingType clears the wing and stops here; unicorn riders keep only the
        // 'r_' prefix.
        if (wingType > 0)
        {
            if (isdriver())
            {
                if (riderId == 100)
                {
                    _pre = "r_calabash_";
                }
                else if (riderId == 101)
                {
                    _pre = "r_wolf_";
                }
                else if (riderId == 102)
                {
                    _pre = "r_kylin_";
                }
                else if (riderId == 103)
                {
                    _pre = "r_phnx_";
                }
                else if (isPandaRider())
                { 
                    // riderId 1~9
                    _pre = "r_panda_";
                }
                else if (isHellhoundRider())
                { 
                    // riderId 10~17
                    _pre = "r_hellhound_";
                }
            }
        }
        else
        {
            ani_wing = null;
            return;
        }

        if (wingType == 1)
        {
            ani_wing = man.getAni("newWing_white", _pre + _sex + "_newWing");
        }
        else if (wingType == 2)
        {
            ani_wing = man.getAni("wing2", _pre + _sex + "wing");
        }
        else if (wingType == 3)
        {
            ani_wing = man.getAni("wing3", _pre + _sex + "wing");
        }
        else if (wingType == 11)
        {
            ani_wing = man.getAni("newWing_pink", _pre + _sex + "_newWing");
        }
        else if (wingType == 12)
        {
            ani_wing = man.getAni("newWing_golden", _pre + _sex + "_newWing");
        }
        else if (wingType == 13)
        {
            ani_wing = man.getAni("newWing_green", _pre + _sex + "_newWing");
        }
        else if (wingType == 14)
        {
            ani_wing = man.getAni("newWing_blue", _pre + _sex + "_newWing");
        }
        else if (wingType == 15)
        {
            ani_wing = man.getAni("newWing_white", _pre + _sex + "_newWing");
        }
        else if (wingType == 16)
        {
            ani_wing = man.getAni("newWing_violet", _pre + _sex + "_newWing");
        }
        else if (wingType == 17)
        {
            ani_wing = man.getAni("newWing_red", _pre + _sex + "_newWing");
        }
        else if (wingType == 18)
        {
            ani_wing = man.getAni("newWing_black", _pre + _sex + "_newWing");
        }

    }


    /**
     * A fabaoXian above 1 replaces the class-specific effect with the shared fbXian effect. The
     * other effect is set to null, so drawP chooses between them by fabaoXian.
     */
    private void loadFabao()
    {
        AniManager man = AniManager.getInstance();
        if (fabaoType > 0)
        {
            aniFabao = man.getAni("fbAni" + fabaoType, "fbAni");
            if (fabaoXian > 1)
            {
                aniFabaoXian = man.getAni("fbXian", "fbEff");
                aniFabaoEff = null;
            }
            else
            {
                aniFabaoEff = man.getAni("fbEff" + fabaoType + "_"
                    + fabaoClass, "fbEff");
                aniFabaoXian = null;
            }
        }
        else
        {
            aniFabao = null;
            aniFabaoEff = null;
            aniFabaoXian = null;
        }
    }


    /**
     * Splits the packed value into flag (low nibble) and tag (next nibble); f = 0x13 gives flag 3
     * (qmark) and tag 1 (mission tag shown). Nothing changes unless the low nibble differs from
     * the current flag, so a new tag with the same flag is ignored, and a change to flag 0 only
     * clears the mark.
     */
    public void setFlag(int f)
    {

        int _flag = f & 0x0f;
        int _tag = (f & 0xf0) >> 4; 

        if (flag != _flag)
        {
            amark = null;
            flag = (byte) _flag;
            tag = (byte) _tag;

            if (flag == 1)
                amark = AniManager.getInstance().getAni("emark", "emark");
            else if (flag == 2)
                amark = AniManager.getInstance().getAni("qmark2", "qmark");
            else if (flag == 3)
                amark = AniManager.getInstance().getAni("qmark", "qmark");
            
            // The tag image is loaded here but never cleared; drawMark hides it by testing tag.
            if ((tag & 0x01) == 1)
            {
                missionTag = ImageManager.getIns().getImage(
                    "/res" + "/" + "pic" + "/" + "missiontag" + ".png");
            }
        }
    }


    public int getWidth()
    {

        return 0;
    }


    public int getHeight()
    {
        return m_npcHeight;
    }


    /**
     * Reads the height from whichever art init loaded: the main animation for types 0, 4 and 5,
     * the monster animation or picture for type 2 (id 416 is fixed at 73), a constant 41 for type
     * 1, and abody for any other type. Because it needs that art, init calls it last.
     */
    public int initNPCHeight()
    {
        if (type == 0 || type == 4 || type == 5)
        {
            return anim.getHeight();
        }
        else if (type == 2)
        { // monster
            if (shrek == null){
                return 0;
            }
            else if (shrek.isAnimationshow())
            {
                if (id == 416)
                {
                    return 73;
                }
                else
                {
                    return anim.getHeight();
                }
            }
            else
            {
                return img.getHeight();
            }
        }
        else if (type == 1)
        {
            return 41;
        }
        else
        {
            return abody.getHeight();
        }
    }


    /**
     * Places items relative to the tile corner hx, hy and the stored height: the mark at (hx+16,
     * hy-h+16) and the 43 by 13 tag from (hx-14, hy+10-h). With height 26 and hy 100, the top of
     * the tag is at 84.
     */
    public void drawMark(Graphics g, int hx, int hy)
    {
        int h = getHeight();
        if (flag > 0 && amark != null)
            amark.DrawAni(g, 1, hx + 16, hy - h + 16, true, 0);
        if ((tag & 0x01) == 1)
        {
            int w = 43, hh = 13;

            Tools.drawImage(g, missionTag, 0, 0, w, hh, hx + 8 - 22, hy + 10 - h);
        }
    }


    /**
     * Converts elapsed time into pixels and rolls them into the tile grid. With speed 64 and 250
     * ms elapsed, 16 pixels are added; facing 6 with offsetx 20 gives 36, so posx rises by one and
     * offsetx becomes 4.
     */
    public void move()
    {

        long curtime = System.currentTimeMillis();
        walkdistance += (float) (curtime - walktime) * speed / 1000.0f;
        walktime = curtime;

        // This step still used the old speed; speednext takes effect from the next call.
        if (walktime >= desttime)
            speed = speednext;
        // Any other direction moves nothing, but the distance is still consumed below.
        switch (direction)
        {
        case 2:
            // Compound assignment to the byte offset truncates the float; the fraction stays in
            // walkdistance below.
            offsety -= walkdistance;
            while (offsety < 0)
            {
                posy--;
                offsety += 32;
            }
            break;
        case 6:
            offsetx += walkdistance;
            while (offsetx >= 32)
            {
                posx++;
                offsetx -= 32;
            }
            break;
        case 8:
            offsety += walkdistance;
            while (offsety >= 32)
            {
                posy++;
                offsety -= 32;
            }
            break;
        case 4:
            offsetx -= walkdistance;
            while (offsetx < 0)
            {
                posx--;
                offsetx += 32;
            }
            break;
        }
        // Only the whole pixels applied above are removed, so the fraction carries into the next
        // call.
        walkdistance -= (int) walkdistance;

    }


    /**
     * hx, hy are the screen position of the tile's top-left corner. Most types anchor at (hx+16,
     * hy+32), the bottom centre of a 32-pixel tile, plus the sub-tile offset. Type 0 draws its
     * back frames, the shadow, the sprite and then the front frame.
     */
    public void draw(Graphics g, int hx, int hy)
    {
        int x, y;
        if (type == 0)
        { // npc
            x = hx + 16 + offsetx;
            y = hy + 32 + offsety;

            if (aniBfJLBg != null)
            {
                aniBfJLBg.drawAni(g, x, y);
            }
            if (aniBfJLBk != null)
            {
                aniBfJLBk.drawAni(g, x, y);
            }

            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(shadow, hx - 16 - 3, hy + 32 - 16 - 6, 20);
            anim.DrawAni(g, x, y, (direction < 6 ? 0 : 2));
            if (aniBfJLFr != null)
            {
                aniBfJLFr.drawAni(g, x, y);
            }
        }
        else if (type == 1)
        { // self npc
            int offx = 0;
            int offy = 0;
            // The calabash is drawn 20 pixels higher and the wolf 10 lower; other mounts,
            // including pandas, get no shift.
            if (riderId > 0 && !isPandaRider())
            { 
                // 乘骑状态下位置有偏移
                if (riderId == 100)
                {
                    offy = -20;
                }
                else if (riderId == 101)
                {
                    offy = 10;
                }
            }  
            
            drawPlayerNPC(g, hx + offx, hy + offy);
           
        }
        else if (type == 2)
        { 
            // monster
            if (shrek == null)
            {
                return;
            }
            // Monsters face the other way from sprites: 6 or more plays action 0.
            g.drawImage(shadow, hx - 16 + offsetx, hy, 20);
            if (shrek.isAnimationshow())
            {
                if (anim != null)
                    anim.DrawAni(g, hx + 16 + offsetx, hy + 32 + offsety,
                        (direction >= 6 ? 0 : 2));
            }
            else
            {
                // The still picture is centred horizontally on the tile and raised by m_npcHeight.
                g.drawImage(img, hx + 16 - img.getWidth() / 2 + offsetx,
                    hy + 32 - m_npcHeight + offsety, 20);
            }
        }
        else if (type == 4)
        { 
            if (id == 30 || id == 218)
            {
                y = hy;
                g.drawImage(shadow, hx - 16 - 3, y, 20);
                anim.DrawAni(g, hx + 16 + offsetx, y + 32 + offsety,
                    (direction < 6 ? 0 : 2));
            }
            else
            {
                g.drawImage(shadow, hx - 16 - 3, hy, 20);
                anim.DrawAni(g, hx + 16 + offsetx, hy + 32 + offsety,
                    (direction < 6 ? 0 : 2));
            }
        }
        else if (type == 5)
        {
            x = hx + 16 + offsetx;
            y = hy + 32 + offsety;

            g.drawImage(bshadow, x, y, Graphics.HCENTER | Graphics.VCENTER);
            anim.DrawAni(g, x, y, (direction < 6 ? 0 : 2));
        }
        else
        {
            // Remaining types draw abody with action 1, 24 pixels below the tile top.
            g.drawImage(shadow, hx - 16 - 3, hy, 20);
            abody.DrawAni(g, 1, offsetx + (hx + 16), offsety +(hy + 24), true, 0);
        }

        // The one-shot effect is dropped on the first frame after it has ended.
        if (Anisuffer != null)
        {
            if (Anisuffer.IsEnd())
            {
                Anisuffer = null;
            }
            else
            {
                Anisuffer.DrawAni(g, hx + 16 + offsetx, hy + 32 + offsety, 0);
            }
        }

        // Runs after every type, except a type 2 whose monster was not found, which returns
        // earlier.
        Tools.clipGame(g);
    }

    /**
     * Maps facing to actions 4 (2), 5 (8), 6 (4) and 7 (6), treating any other value like 8. It
     * then draws the figure and stacks the jingjie image and the label above it. With font height
     * 12, hy 100 and no offset, the label line lands at 132-10-24-84 = 14; the phoenix raises it
     * 18 more, and the calabash facing 8 uses 46 instead of 84.
     */
    private void drawPlayerNPC(Graphics g, int hx, int hy)
    {
        if(rid  > 0 )
        {
            int curAct;
            
            if (direction == 2)
            {
                curAct = 4;
            }
            else if (direction == 8)
            {
                curAct = 5;
            }
            else if (direction == 4)
            {
                curAct = 6;
            }
            else if (direction == 6)
            {
                curAct = 7;
            }
            else
            {
                curAct = 5;
            }
            
            drawP(g, curAct, hx + 16 + offsetx, hy + 32 + offsety);

            int x = hx + 16 + offsetx;
            int y = hy + 32 + offsety - 10 - (Tools.fh() * 2) ;
            
            if( riderId ==103 )
            {// 凤凰名字高点
                y -= 18;
            }
            
            if(direction == 8&&riderId == 100)
            {
            	 y -= 46;
            }
            else{
            	y-=84;
            }

           
           // 画境界
            if(jingjie > 0){
              // The jingjie image sits 16 pixels above the label line and pushes the label up 24.
              drawJingjie(g,x,y-16);
              y -= 24;
           }
            
           // 画人物称号
           if(naming > 0)
            {
               drawNaming(g, x, y);
            }
        }
    }


    /**
     * Draws the dressed figure back to front: mount shadow, luminous back, mount and its effects,
     * rear wings, body and weapon in the order isWeaponTop chooses, luminous front, front wings,
     * weapon glow and then the floating item. cura is 4..7 from drawPlayerNPC, and pani = cura-4
     * is the 0..3 action used by the figure layers.
     */
    private void drawP(Graphics g, int cura, int hx, int hy)
    {// 加入翅膀绘制
        int pani = cura - 4;
        if(pani >= 0){
            if (ani_shadow != null){
                ani_shadow.DrawAni(g, pani, hx, hy, true, 0);
            }
            

            // 法宝绘制偏移
            int rideOffX = 0;
            int rideOffY = 0;
            // Floating item offsets depend on mount and facing. An unmounted figure facing 6
            // places the item to its left by the item width plus 16.
            if (aniFabao != null)
            {
                // 针对不同的坐骑宠物显示各自不同的效果
                if (isPandaRider())
                { 
                    if (direction == 2)
                    {
                        rideOffY = -28;
                    }
                    else if (direction == 4)
                    {
                        rideOffX = 0;
                        rideOffY = -36;
                    }
                    else if (direction == 6)
                    {
                        rideOffX = -aniFabao.getWidth() - 10;
                        rideOffY = -36;
                    }
                    else if (direction == 8)
                    {
                        rideOffY -= 24;
                    }
                }
                else if (riderId > 0)
                {
                    // 其他坐骑宠物乘骑
                    if (direction == 2)
                    {// 向上站立
                        if (riderId == 103)
                        {
                            rideOffX = 0;
                            rideOffY = -40; // 凤凰坐骑乘骑高度
                        }
                        else
                        {
                            rideOffY = -32;
                        }
                    }
                    else if (direction == 4)
                    {
                        if (riderId == 103)
                        {
                            rideOffX = -8;
                            rideOffY = -48;
                        }
                        else
                        {
                            rideOffX = 0;
                            rideOffY = -32;
                        }
                    }
                    else if (direction == 6)
                    {
                        if (riderId == 103)
                        {
                            rideOffX = 8 - aniFabao.getWidth();
                            rideOffY = -48;
                        }
                        else
                        {
                            rideOffX = -aniFabao.getWidth() - 8;
                            rideOffY = -32;
                        }
                    }
                    else if (direction == 8)
                    {
                        if (riderId == 100)
                        {
                            // 葫芦娃乘骑
                            rideOffY = 16;
                        }
                        else if (riderId == 102)
                        {
                            // 麒麟乘骑
                            rideOffY = -48;
                        }
                        else if (riderId == 103)
                        {
                            // 凤凰乘骑
                            rideOffY = 4;
                        }
                        else
                        {
                            rideOffY = -32;
                        }
                    }
                }
                else
                {
                    if (direction == 2)
                    {
                        rideOffX = 16;
                        rideOffY = -16;
                    }
                    else if (direction == 4)
                    {
                        rideOffX = 16;
                        rideOffY = -16;
                    }
                    else if (direction == 6)
                    {
                        rideOffX = -16 - aniFabao.getWidth();
                        rideOffY = -16;
                    }
                    else if (direction == 8)
                    {
                        rideOffX = 6;
                        rideOffY = -16;
                    }
                }
            }
            
            int offZsY_b = 0;// ANI_NPC_BG
            int offZsX_b = 0;// ANI_NPC_BG
            // These offsets apply only to the luminous layers and are tuned per mount and facing.
            if(riderId > 0)
            {
                if(riderId == 100)
                {
                    if (direction == 8)
                    {
                        offZsY_b = 28;
                    }
                }
                else if(riderId == 101)
                {
                    if (direction == 2)
                    {
                        offZsY_b = 8;
                    }
                    else if (direction == 4
                        || direction == 6)
                    {
                        offZsY_b = 4;
                    }
                    else
                    {
                        offZsY_b = 0;
                    }
                }
                else if(riderId == 102)
                {
                    if (direction == 2)
                    {
                        offZsY_b = 16;
                    }
                    else if (direction == 4
                        || direction == 6)
                    {
                        offZsY_b = 4;
                    }
                    else
                    {
                        offZsY_b = 8;
                    }
                }
                else if(riderId == 103)
                {
                    if (direction != 2)
                    {
                        if (direction == 4)
                        {
                            offZsX_b = -12;
                            offZsY_b = -8;
                        }
                        else if (direction == 6)
                        {
                            offZsX_b = 12;
                            offZsY_b = -8;
                        }
                        else
                        {
                            offZsY_b = 8;
                        }
                    }
                }               
            } 
            if (ani_luminousBg != null)
            {
                ani_luminousBg.DrawAni(g, pani, hx + offZsX_b, hy + offZsY_b, true, 0);
            }
            
            // 画坐骑或者飞行座驾
            if (isdriver())
            { 
                // on rider
                int cur = cura;
                // The phoenix mount plays actions 4..7, while every other mount plays 0..3.
                if (riderId == 103)
                {
                    if (isPandaRider())
                    {
                        cur -= 4;
                    }
                }
                else
                {
                    cur -= 4;
                }
                
                if(aniBF_flashBg!=null){
                    aniBF_flashBg.drawAni(g, hx, hy);
                }
                if(aniBF_flashBk!=null){
                    aniBF_flashBk.drawAni(g, hx, hy);
                }
                
                // 若是凤凰乘骑，则添加光环
                if (ani_phenixLight != null){
                    ani_phenixLight.DrawAni(g,cur,hx,hy,true,0);
                }

                if(ani_rider != null){
                    ani_rider.DrawAni(g, cur,hx,hy,true,0);
                }
               
                if (ani_riderArmor != null){
                    ani_riderArmor.DrawAni(g,cur,hx,hy,true,0);
                }
                
                // 若是凤凰乘骑，则添加光圈特效
                if (ani_phenixEff != null){
                    ani_phenixEff.DrawAni(g, cur, hx, hy, true, 0);
                }
                
                if (ani_unicornFlame != null){
                    ani_unicornFlame.DrawAni(g, hx, hy, 0);
                }
                if(aniBF_flashFr!=null){
                    aniBF_flashFr.drawAni(g, hx, hy);
                }
                
            }
            
            // Wings go behind the body whenever pani is not 0. Since pani only reaches 0..3 here,
            // facing 2 (pani 0) draws them in front further down.
            if(pani != 0 && pani != 4) // 背后
            {
                if (ani_wing != null)
                {
                    ani_wing.DrawAni(g,pani,hx,hy,true,0);
                }
            }
            
            // 人体动画
            if(isWeaponTop(pani)){
                if(abody != null){
                    abody.DrawAni(g, pani, hx, hy,true,0);
                }

                if(ani_weapon != null){
                    ani_weapon.DrawAni(g, pani, hx, hy, true, 0);
                }
                if(ani_weaponEff != null){
                    ani_weaponEff.DrawAni(g, pani, hx, hy, true, 0);
                }

            }else{
                if(ani_weapon != null){
                    ani_weapon.DrawAni(g, pani, hx, hy, true, 0);
                }
                if(ani_weaponEff != null){
                    ani_weaponEff.DrawAni(g, pani, hx, hy, true, 0);
                }
                
                if(abody != null){
                    abody.DrawAni(g, pani, hx, hy,true,0);
                }
            }

            if (ani_luminousFr != null)
            {
                ani_luminousFr.DrawAni(g, pani, hx + offZsX_b, hy + offZsY_b, true, 0);
            }

            if(pani == 0 || pani == 4)
            {
                if (ani_wing != null)
                {
                    ani_wing.DrawAni(g,pani,hx,hy,true,0);
                }                
            }

            if (ani_wEffect != null){
                ani_wEffect.DrawAni(g, pani, hx, hy, true, 0);
            }
            
            // The item and its effect are centred by half the effect size and raised by the body
            // height plus the mount offset; the effect is drawn before the item so the item sits
            // on top.
            if (aniFabao != null)
            {
                int anW,anH;
                if (fabaoXian > 1)
                {
                    anW = aniFabaoXian.getWidth()/2;
                    anH = aniFabaoXian.getHeight()/2;
                }
                else
                {
                    anW = aniFabaoEff.getWidth()/2;
                    anH = aniFabaoEff.getHeight()/2;
                }
                if (fabaoXian > 1)
                {
                    aniFabaoXian.DrawAni(g, pani, hx + rideOffX + anW, hy + rideOffY - abody.getHeight() + anH, true, 0);
                }
                else
                {// 普通
                    aniFabaoEff.DrawAni(g, pani, hx + rideOffX + anW, hy + rideOffY - abody.getHeight() + anH, true, 0);
                }
                aniFabao.DrawAni(g, pani, hx + rideOffX + anW, hy + rideOffY - abody.getHeight() + anH, true, 0);
            }
        }
    }

    /**
     * Centres the image on x. If it was never loaded, it is loaded now and drawn unshifted this
     * one time.
     */
    public void drawJingjie(Graphics g,int x,int y){
        int xoff = 0;
        if (imgJingjie == null)
        {
            imgJingjie = Tools.loadImageCommon("/res/pic/jingjie/jjLv" + jingjie + ".png");
        }
        else
        {
            xoff = imgJingjie.getWidth() >> 1;
        }
        Tools.drawImage(g, imgJingjie, x - xoff, y);
    }

    public void drawNaming(Graphics g, int x, int y)
    {
        if (aniNaming != null)
        {// 名字
            aniNaming.DrawAni(g, x, y, 0);
        }
    }

    public void drawTitle(Graphics g,int x,int y){
        if(aniTitle != null)
            aniTitle.DrawAni(g, title-1,x, y, true,0);
    }

    // 判断武器是否画在身体之上
    private boolean isWeaponTop(int curani){
        // Returns true when the body is drawn before the weapon. Action 0 always puts the weapon
        // on top. Action 1 does so only for weaponType 2 on foot, calabash or wolf. Actions 2 and
        // 3 do so unless weaponType is 0 with wings on foot, calabash or wolf. Actions 4 to 7 have
        // their own rules, and any other value gives false.
        boolean b_lf = true;
        int _weapon = weaponType;
        boolean _wing = false;
        if(wingType > 0) _wing = true;
        
        switch(curani){
        case 0:
            b_lf = true;
            break;
        case 1:
            if ((riderId == 100 && _weapon == 2)
                || (riderId == 101 && _weapon == 2) || (!isdriver() && _weapon == 2))
            {
                b_lf = true;
            }
            else
            {
                b_lf = false;
            }
            break;
        case 2:
        case 3:
        case 6:
            if (riderId == 100 && _weapon == 0 && _wing)
            {
                b_lf = false;
            }
            else if (riderId == 101 && _weapon == 0 && _wing)
            {
                b_lf = false;
            }
            else if ((!isdriver()) && _weapon == 0 && _wing)
            {
                b_lf = false;
            }
            else
            {
                b_lf = true;
            }
            
            break;
        case 4:
            if ((!isdriver()) && _weapon == 4)
            {
                b_lf = false;
            }
            else if ((!isdriver()) && _weapon == 1)
            {
                b_lf = false;
            }
            else
            {
                b_lf = true;
            }
            break;
        case 5:
            if ((riderId == 100 && _weapon == 2)
                || (riderId == 101 && _weapon == 5)
                || (riderId == 101 && _weapon == 2) || (!isdriver())
                && (_weapon == 4 || _weapon == 1 || _weapon == 2))
            {
                b_lf = true;
            }
            else
            {
                b_lf = false;
            }
            break;
        case 7:
            if (riderId == 100 && _weapon == 0 && _wing)
            {
                b_lf = false;
            }
            else if (riderId == 101 && _weapon == 0 && _wing)
            {
                b_lf = false;
            }
            else if ((!isdriver()) && _weapon == 0 && _wing)
            {
                b_lf = false;
            }
            else if (riderId == 101 && _weapon == 5)
            {
                b_lf = false;
            }
            else
            {
                b_lf = true;
            }
            break;
        default:
            b_lf = false;
            break;
        }
        
        return b_lf;
    
    }


    /**
     *  判断字符串在pos处是否为[*i]道具标记
     */
    private int isPItem(String cont, int pos)
    {
        // Returns the digit count (1) when cont holds [*d] at pos with d from 0 to 5, and 0
        // otherwise; at least four characters must remain. '[*3]' returns 1 and '[*7]' returns 0.
        if (cont.length() - pos < 4)
        {
            return 0;
        }

        if (!(cont.charAt(pos) == '[' && cont.charAt(pos + 1) == '*' && cont
            .charAt(pos + 3) == ']'))
            return 0;

        char ch = cont.charAt(pos + 2);

        if (ch < '0' || ch > '5')
            return 0;
        return 1;
    }


    /**
     * The first row fills npcMessage and every later row lands in npcNextMessage, so text longer
     * than two rows keeps its first and its last row.
     */
    private void addMessage(Message m)
    {
        if (npcMessage == null)
            npcMessage = m;
        else
            npcNextMessage = m;
    }


    /**
     * Paints one Message, 22 pixels per dy step, and stops at the first command whose row would
     * come within 19 pixels of the screen bottom. Text is placed so a font-height line ends at the
     * row bottom, faces go through the game engine, and item commands draw the item picture or a
     * pet head. Returns the dy of the last drawn command plus one, or 0 for a null or empty
     * message.
     */
    private int drawBotMsg(Graphics g, Message m, int basedx, int basedy)
    {
        if (m == null)
            return 0;
        VGCommand vgc;
        int dy = 0, x, y;
        x = basedx;
        for (int i = 0; i < m.m_nvgc; i++)
        {
            vgc = m.m_vgc[i];
            g.setColor(vgc.color);

            if (vgc.dy * 22 + basedy + 22 >= Const.SCREEN_HEIGHT
                - 19)
                break;
            if (vgc.type == 0 || vgc.type == 1)
            {
                y = basedy + vgc.dy * 22;
                g.drawString(vgc.str, vgc.dx + x, y + 22 - Tools.fh(), g.TOP
                    | g.LEFT);}
            else if (vgc.type == 2)
            {
                y = basedy + vgc.dy * 22;
                MainCanvas.getIns().getGameEngine().drawFace( g, vgc.id,vgc.dx + x,y + 3);
            }
            else if (vgc.type == 3)
            {
                ShopItem item = vgc.item;
                if (item != null)
                {
                    if (item.m_type == 0)
                    {
                        PItem pitem = item.m_pitem;
                        if (pitem != null)
                        {
                            // The item picture is loaded on first use and cached on the PItem.
                            if (pitem.m_image == null)
                            {
                                pitem.m_item = ItemManager.getInstance().getItem(
                                    pitem.m_id);
                                pitem.m_image = ImageManager.getIns().getItemImage(
                                    pitem.m_item.m_pic);
                            }
                            if (pitem.m_image != null)
                            {
                                ItemsGrid.drawItemImg(g, pitem.m_image, vgc.dx + x, basedy + vgc.dy*22,g.TOP|g.LEFT);
                            }
                        }
                    }
                    else
                    {
                        Pet p = item.m_pet;

                        // A pet without a monster is only logged, and no head is loaded for it.
                        if (p.getMonster() == null)
                        {
                            Tools.print("<Chat>drawBotMsg3:"+p.m_id);
                        }

                        else if (p.imgHead == null)
                        {
                            p.imgHead = Tools.loadImage("/res/head/mhead"
                                + p.getMonster().getPic() + ".png");
                        }
                        if (p.imgHead != null)
                        {
                            g.drawImage(p.imgHead, vgc.dx + x, basedy + vgc.dy * 22,
                                g.TOP | g.LEFT);
                        }
                    }
                }
            }

            dy = vgc.dy + 1;
        }
        return dy;
    }


    /**
     * Splits cont into rows at most 100 pixels wide. Plain text accumulates from lastp to i. When
     * a [#n] face or [*n] item starts at i, the pending text is emitted first, and on the next
     * pass the token is found at lastp and emitted, with faces costing 25 pixels and items 22. For
     * 'hi[#3]', 'hi' becomes a text command and face 3 follows at dx equal to the text width.
     */
    public void addBotMsg(String cont)
    {
        // baseline never changes, so each Message built here is a single row; a full row starts a
        // new Message instead.
        int basedx = 0, baseline = 0, lastp = 0, i = 0;
        int ipitem, inpc, len;
        Message msg = new Message();
        char ch;
        int w = 0;
        VGCommand expre;

        len = cont.length();
        while (i < len)
        {
            // Tokens are tested at lastp first; lastp equals i whenever no text is pending.
            if ((inpc = isExpress(cont, lastp)) > 0)
            {
                if (basedx + 25 > 100)
                {
                    addMessage(msg);
                    msg = new Message();
                    basedx = 0;
                }

                expre = new VGCommand();
                expre.type = 2;
                expre.dx = basedx;
                // The id is parsed from the one or two digits after the bracket and marker, and
                // lastp skips the digits plus the three marker characters.
                expre.id = Tools.convertInt(cont.substring(lastp + 2, lastp + 2
                    + inpc));
                msg.addCommand(expre);
                lastp += (inpc + 3);
                i = lastp;
                basedx += 25;
            }
            else if ((ipitem = isPItem(cont, lastp)) > 0)
            {
                if (basedx + 22 > 100)
                {
                    addMessage(msg);
                    msg = new Message();
                    basedx = 0;
                }

                expre = new VGCommand();
                expre.type = 3;
                expre.dx = basedx;
                expre.dy = baseline;
                expre.pind = Tools.convertInt(cont.substring(lastp + 2, lastp + 2
                    + ipitem));
                msg.addCommand(expre);
                i = lastp + ipitem + 3;
                lastp = i;
                basedx += 22;
            }

            else if (isExpress(cont, i) > 0)
            {
                expre = new VGCommand();
                expre.type = 0;
                expre.str = cont.substring(lastp, i);
                expre.dx = basedx;
                expre.dy = baseline;
                msg.addCommand(expre);
                basedx += w;
                lastp = i;
                w = 0;
            }
            else if (isPItem(cont, i) > 0)
            {
                expre = new VGCommand();
                expre.type = 0;
                expre.str = cont.substring(lastp, i);
                expre.dx = basedx;
                expre.dy = baseline;
                msg.addCommand(expre);
                basedx += w;
                lastp = i;
                w = 0;
            }
            else
            {
                ch = cont.charAt(i);
                w += Tools.getW(ch); 
                // When the next character would overflow the row, the text before it closes the
                // row, and since i is not advanced the same character is measured again on the new
                // row.
                if (basedx + w > 100)
                {
                    expre = new VGCommand();
                    expre.type = 0;
                    expre.str = cont.substring(lastp, i);
                    expre.dx = basedx;
                    expre.dy = baseline;
                    msg.addCommand(expre);
                    basedx = 0;
                    addMessage(msg);
                    msg = new Message();
                    lastp = i;
                    w = 0;
                }
                else
                {
                    i++;
                }
            }
        }

        // Trailing text is flushed and the last row is always added, so an empty string still adds
        // one empty Message.
        if (lastp < len)
        {
            expre = new VGCommand();
            expre.type = 0;
            expre.str = cont.substring(lastp);
            expre.dx = basedx;
            expre.dy = baseline;
            msg.addCommand(expre);
        }
        addMessage(msg);
    }


    /**
     * Returns how many digits a face token at pos has: [#1]..[#9] give 1 and [#10]..[#18] give 2,
     * while anything else, including [#0], gives 0. '[#12]' returns 2.
     */
    private int isExpress(String cont, int pos)
    {
        if (cont.length() - pos < 4)
        {
            return 0;
        }

        if (!(cont.charAt(pos) == '[' && cont.charAt(pos + 1) == '#'))
            return 0;
        if ((cont.charAt(pos + 3) == ']')) // 一位数字也是表情
        {
            char ch = cont.charAt(pos + 2);
            if (ch > '0' && ch <= '9')
                return 1;
        }

        if (pos + 4 >= cont.length() || cont.charAt(pos + 4) != ']')
        {// 两位数字
            return 0;
        }
        char ch1 = cont.charAt(pos + 2);
        char ch2 = cont.charAt(pos + 3);

        if (!(ch1 == '1'))
            return 0;
        if (ch2 < '0' || ch2 > '8')
            return 0;
        return 2;
    }


    /**
     * Draws a bubble above (basedx, basedy). It is one row sized to smsg plus 4, or a fixed
     * 100-pixel, two-row box when a second row exists, centred on basedx and clamped to the
     * screen. A two-row bubble is raised by one row. The rows come from npcMessage and
     * npcNextMessage, not from smsg; basedx 10 with width 60 gives x -20, which is clamped to 0.
     */
    public void drawSay(Graphics g, int basedx, int basedy)
    {
        if (smsg == null)
        {

            return;
        }

        int w = Tools.getW(smsg) + 4, h = Tools.fh() + 2, line = 1;
        int basedx_ = basedx, basedy_;
        if (npcNextMessage != null)
        {
            h = Tools.fh() + 2;
            w = 100;
            line = 2;
        }
        basedx_ -= w / 2;
        if (basedx_ < 0)
        {
            basedx_ = 0;
        }
        if (basedx_ + w > Const.SCREEN_WIDTH)
        {
            basedx_ = Const.SCREEN_WIDTH - w;
        }
        h *= line;

        basedy_ = basedy - 10 - (line - 1) * (Tools.fh() + 2);
        g.setColor(0);
        g.drawRect(basedx_, basedy_, w, h);
        g.setColor(0xffffff);
        g.fillRect(basedx_ + 1, basedy_ + 1, w - 1, h - 1);

        g.setColor(0);
        drawBotMsg(g, npcMessage, basedx_ + 2, basedy_ - 1);
        drawBotMsg(g, npcNextMessage, basedx_ + 2, basedy_ + Tools.fh() + 1);

        // The 8000 ms timeout is checked only while drawing, and it clears all bubble state at
        // once.
        if (System.currentTimeMillis() - msgtime > 8000)
        {
            smsg = null;
            npcMessage = null;
            npcNextMessage = null;
        }
    }


    /**
     * Blinking one-row variant that prints smsg directly and shows it only while flag is non-zero;
     * with flag 0 it discards smsg.
     */
    public void drawTagSay(Graphics g, int basedx, int basedy)
    {
        int w, h = Tools.fh() + 2;

        if (smsg == null)
        {
            return;
        }
        if (flag == 0)
        {
            smsg = null;
            return;
        }

        // The counter wraps from 41 back to 0, giving the 0..40 cycle.
        if (++msgcnt > 40)
            msgcnt = 0;
        if (msgcnt <= 20)
        {
            w = Tools.getW(smsg) + 2;
            basedx -= w / 2;
            basedy = basedy - Tools.fh(); 
            g.setColor(0);
            g.drawRect(basedx, basedy, w, h);
            g.setColor(0xffffff);
            g.fillRect(basedx + 1, basedy + 1, w - 1, h - 1);
            g.setColor(0);
            g.drawString(smsg, basedx, basedy, 0);
        }
    }

}
