/*
 * Collects asset paths for sound effects and music as string constants in two nested groups, and
 * extends SoundUtil so its static helpers can be called through this class, as GameLoadingPage
 * does with SoundString.playMusic. GameSounds is read by reflection while a level loads: every
 * public field is fetched with get(null) and cast to String, then the whole list is passed to
 * SoundUtil.initSound. The sounds group repeats many of the same paths and adds menu and game
 * music, the button click and a few other effects, which that reflection loop never reads.
 */
package lorvinia.game.gt;

import lorvinia.utils.SoundUtil;

/**
 * 用于放各种音乐，音效 的路劲
 */
public final class SoundString extends  SoundUtil {

    /**
     * Every public field here is preloaded by reflection, so any field added must be a public
     * static String path; an instance field or a non-String value throws, and the loader then
     * skips initSound for the whole list. Field order from getFields is not specified, so nothing
     * may depend on it.
     */
    public static final class GameSounds{
        //宝箱
        public static final String getTreasureChest = "sounds/getTreasureChest.ogg";
        //道具拾取
        public static final String getDiamond = "sounds/getDiamond.ogg";
        /**
         * Item pickup sounds, each a separate ogg file under sounds/.
         */
        public static final String getBullet = "sounds/getBullet.ogg";
        public static final String getJumpShoe = "sounds/getJumpShoe.ogg";
        public static final String getCoin02 = "sounds/getCoin02.ogg";
        public static final String getMagnet = "sounds/getMagnet.ogg";
        public static final String getGravity = "sounds/getGravity.ogg";
        public static final String getRunShoe = "sounds/getRunShoe.ogg";
        public static final String getTime = "sounds/getTime.ogg";
        public static final String getLife = "sounds/getLife.ogg";
        public static final String getNiubility = "sounds/getNiubility.ogg";

        //碰撞
        public static final String collisionSpring ="sounds/collisionSpring.ogg";
        /**
         * The collision group covers springs, sunken tiles, head bumps, stomping enemies, star
         * hits and player damage.
         */
        public static final String collisionSunkens ="sounds/collisionSunkens.ogg";
        public static final String headCollision = "sounds/headCollision.ogg";
        public static final String trampleMonster = "sounds/trampleMonster.ogg";
        public static final String starHit = "sounds/starHit.ogg";
        public static final String playerHurt = "sounds/playerHurt.ogg";

        //跳
        public static final String jump = "sounds/jump.ogg";
        /**
         * jumpBuff and touchGround complete the jump group alongside the plain jump sound.
         */
        public static final String jumpBuff = "sounds/jumpBuff.ogg";
        public static final String touchGround = "sounds/touchGround.ogg";

        //boss
        public static final String fireworks = "sounds/fireworks.ogg";
        public static final String woodHide = "sounds/woodHide.ogg";
        public static final String gear = "sounds/gear.ogg";
        public static final String bullethit = "sounds/bullethit.ogg";

        public static final String boseyu = "sounds/boseyu.ogg"; //外星人移动
        public static final String biu = "sounds/biu.ogg";
        public static final String bosjiqi = "sounds/bosjiqi.ogg"; //机器人吞怪怪叫
        /**
         * The file name here is jiqi.ogg, not the field name, so look the file up by its path.
         */
        public static final String jiqire = "sounds/jiqi.ogg";//机器热 蹭蹭蹭
        public static final String jinggao = "sounds/jinggao.ogg";//吞完后警告
        public static final String bosove = "sounds/bosove.ogg";//蹭蹭蹭
        /**
         * This field points to mogukb.ogg; the asset file name and the field name differ.
         */
        public static final String bosmogu = "sounds/mogukb.ogg";
        public static final String bosxiezi = "sounds/bosxiezi.ogg";//效子移动
        public static final String xieziyi = "sounds/xieziyi.ogg";//效子移动
        public static final String bosyanshi = "sounds/bosyanshi.ogg";//砸地后石头吐射
        public static final String dapao = "sounds/dapao.ogg";//大炮声
        public static final String shanzhui = "sounds/shanzhui.ogg";//闪腿唰唰声
        public static final String da = "sounds/da.ogg";//闪腿后 咣 的一声
        public static final String bosrongyan = "sounds/bosrongyan.ogg";//喷岩浆
        public static final String xiao = "sounds/xiao.ogg";//岩浆小喷
        public static final String yanshishengqi = "sounds/yanshishengqi.ogg";//碎炮弹长出来
        public static final String baozha = "sounds/baozha.ogg";//爆炸的boss  破碎的boss 和boss被毁的声音
        public static final String gundong = "sounds/gundong.ogg";//滚动的boss
        /**
         * One effect reused for several star and mushroom events, as its own comment lists.
         */
        public static final String moguluo = "sounds/moguluo.ogg";//星星  蘑菇的嚓声 我就直接定义为 星星左右移动了 星星落下  阳光闪闪

        //其它
        public static final String spawnPoints = "sounds/spawnPoints.ogg";
        /**
         * gameover and gamewin are also listed in sounds with the same paths, so the preload here
         * covers both lookups.
         */
        public static final String gameover = "sounds/gameover.ogg";
        public static final String gamewin = "sounds/gamewin.ogg";
        public static final String remindTime = "sounds/remindTime.ogg";
        /**
         * Same path as sounds.goldDrop, so that constant refers to an effect already loaded
         * through this group.
         */
        public static final String goldDrop = "sounds/goldDrop.ogg";



        /**
         * 超级马里奥原声
         */
        public static final String brickBroken = "sounds/brickBroken.ogg";//碎砖
    }

    /**
     * Not scanned by the reflection loader, so entries found only here (btn, gameBG, upgrade,
     * magnet, menuBG, boseyumove) are not preloaded by it.
     */
    public static final class sounds {

        /**
         * The button click path appears only in this group.
         */
        public static final String btn = "sounds/btn.ogg";
        public static final String goldDrop = "sounds/goldDrop.ogg";


        /**-------------------GAME--------------------*/
        public static final String gameBG = "sounds/gameBG.ogg";
        //宝箱
        public static final String getTreasureChest = "sounds/getTreasureChest.ogg";
        //道具拾取
        public static final String getDiamond = "sounds/getDiamond.ogg";
        /**
         * Pickup paths below match those in GameSounds, so they resolve to the same loaded files.
         */
        public static final String getCoin02 = "sounds/getCoin02.ogg";
        public static final String getBullet = "sounds/getBullet.ogg";
        public static final String getLife = "sounds/getLife.ogg";
        public static final String getRunShoe = "sounds/getRunShoe.ogg";

        public static final String getNiubility = "sounds/getNiubility.ogg";
        public static final String getJumpShoe = "sounds/getJumpShoe.ogg";
        public static final String getMagnet = "sounds/getMagnet.ogg";
        public static final String getTime = "sounds/getTime.ogg";
        public static final String getGravity = "sounds/getGravity.ogg";


        //碰撞
        public static final String headCollision = "sounds/headCollision.ogg";
        /**
         * Collision paths repeat GameSounds entries in a different order; the order has no effect.
         */
        public static final String trampleMonster = "sounds/trampleMonster.ogg";
        public static final String starHit = "sounds/starHit.ogg";
        public static final String collisionSpring ="sounds/collisionSpring.ogg";
        public static final String collisionSunkens ="sounds/collisionSunkens.ogg";
        public static final String playerHurt = "sounds/playerHurt.ogg";

        //跳
        public static final String jump = "sounds/jump.ogg";
        public static final String touchGround = "sounds/touchGround.ogg";
        public static final String jumpBuff = "sounds/jumpBuff.ogg";


        //boss
        public static final String fireworks = "sounds/fireworks.ogg";
        public static final String woodHide = "sounds/woodHide.ogg";
        public static final String gear = "sounds/gear.ogg";
        public static final String bullethit = "sounds/bullethit.ogg";
        /**
         * biu is listed in both groups with the same path.
         */
        public static final String biu = "sounds/biu.ogg";


        //其它
        public static final String spawnPoints = "sounds/spawnPoints.ogg";
        public static final String gameover = "sounds/gameover.ogg";
        public static final String gamewin = "sounds/gamewin.ogg";
        public static final String remindTime = "sounds/remindTime.ogg";
        /**
         * upgrade exists only in this group, so the game loader's reflection pass never loads it.
         */
        public static final String upgrade = "sounds/upgrade.ogg";
        /**
         * A separate file from getMagnet, which is the pickup sound.
         */
        public static final String magnet = "sounds/magnet.ogg";

        /**-------------------menu--------------------*/
        public static final String menuBG = "sounds/menuBG.ogg";



        //超级马里奥原声
        public static final String boseyumove = "sounds/boseyumove.ogg"; //蘑菇悬停的声音
        /**
         * Same path as GameSounds.brickBroken, which the loader does pick up.
         */
        public static final String brickBroken = "sounds/brickBroken.ogg";//碎砖

    }



}
