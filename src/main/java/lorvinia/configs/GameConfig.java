/*
 * Holds tuning values for movement, jumping, camera, bullets, monster hits, drops, and
 * resurrection and reward diamonds. Fields without final are plain statics, so any code may change
 * them at runtime and every later reader sees the new value. The final fields cannot be
 * reassigned.
 */
package lorvinia.configs;

public class GameConfig {
	//	角色开始的移动速度的渐增
	public static float ROLE_SPEED_GROW_UP = 5;
	
//	角色的移动速度
	public static float ROLE_SPEED = 4;
	public static final float CAMERA_DIFF_X = 1f;
	public static final float CAMERA_DIFF_Y = 0.04f;
	public static final float GAMERA_move = 100;
	public static float ROLE_SHADOW_DELAY = 0.01f;
//	角色的跳跃发力时间, 如果一直按住空格不放,这个时间达到最大之后将执行跳
	public static float ROLE_JUMP1 = 0.8f;
//	当superJump = true 时, 如果一直按住空格不放,这个时间达到最大之后将执行的跳
	public static float Role_JUMP2 = 0.5f;
	
	public static final int Faree_Rate = 10;
	
	public static int ROLE_SHADOW_COUNT = 4;

	public static final int CAMERA_OFFSET_X = 150;
	public static final int CAMERA_OFFSET_Y = 60;
	
//	角色皮肤缩放比例
	public static float ROLE_SKIN_SCALE = 0.5f;
	
	/**
	 * Drop pools of item id strings. A repeated id raises that id's share whenever a caller picks
	 * a slot uniformly. For example, 19 fills 13 of the 16 chest slots and 10 of the 12 boss
	 * slots.
	 */
	public static final String[] CHEST_RANDOM_ITEMS = {"19", "19", "19", "19", "19", "19", "19", "19", "19", "19", "25", "19", "19", "28", "19", "57"};
	
	public static final String[] Tist_RANDOM_ITEMS = {"19", "23", "25", "27", "28", "57"};
	
	public static final String[] BOSS_RANDOM_ITEMS = {"19", "19", "19", "23", "19", "19", "19","25", "19", "19", "19","19"};
	
	/**
	 * These diamond costs and rewards are final, so they cannot be changed while the game runs.
	 */
	public static final int RESURRECTION_DIAMOND = 10;
	public static final int FareeRESURRECTION_DIAMOND = 2;
	public static final int TIME_RESUR_DIAMOND = 10;
	
	public static final int Faree_DIAMOND = 1;
	public static final int Win_DIAMOND = 1;
	public static final int Failure_DIAMOND = 1;
	
//	默认子弹皮肤
	public static String BULLET_SKIN = "object/ob19.png";
//	默认子弹运动速度
	public static float BULLET_SPEED = 7;
	
	/**
	 * There are six chapter names, so valid indexes run from 0 to 5.
	 */
	public static final String[] CHAPTER = {"chapter1","chapter2","chapter3","chapter4","chapter5","chapter6"};
	
	public static float ROLE_BULLET_EFFECT=0.4f;
	
//	沙子的漂移,系数与时间有关,随时间的延长沙块的冲力也会慢慢变小
	public static float SAND_DRIFT_X = 0.3f;
	public static float SAND_DRIFT_Y = 0.4f;
	
//	角色跳跃时的效果
	public static float ROLE_JUMP_EFFECT = 0.2f;
	
//	用户查看动作的间隔
	public static float ROLE_FRAME = 0.5f;
	
//	优化角色的重力
	public static float Role_gravity = 0.65f;
	
//	设置好人跳跃的冲力
	public static float JUMP_IMPULSE = 10.5f;
	
//	角色被闪烁的时间（无敌时间）
	public static final float ROLE_blink_time = 1.5f;
	
	public static final float MONSTER_protecting_duration = 0.3f;
	
//	角色顶怪物时,产生的偏移	
	public static final float ROLE_BRICK_TOP_OFFSET_X = 50;
	public static final float ROLE_BRICK_TOP_OFFSET_Y = 30;
	
//	杀死怪物时,角色跳跃的冲力
	public static float KILL_MONSTER_JUMP_IMPULSE = 7.5f;

//	怪物死亡
	public static final class MonsterDeath {
		public static final float delay = 1.5f;
		public static final float velocityY = 5;
		public static final float rotation = 420f;
	}
	
	//	踩怪判定的高度比例
	public static final float MONSTER_KILL_HEIGHT_PERCENT=0.3f;
	
//	物品生成
	public static final float MONSTER_SUMMON_ITEM_X=0.5f;
	public static final float MONSTER_SUMMON_ITEM_y=1f;

	public static final boolean ROLE_JUMP_BRICK_LOCK=true;
	
//	物品效果时间
	public static final float ITEM_EAT_TIME=0.3f;

};
