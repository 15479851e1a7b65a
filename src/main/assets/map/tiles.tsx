<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.10" tiledversion="1.10.2" name="tiles" tilewidth="192" tileheight="160" tilecount="66" columns="0">
 <grid orientation="orthogonal" width="1" height="1"/>
 <tile id="0">
  <image width="64" height="64" source="tiles/grass.png"/>
 </tile>
 <tile id="1">
  <image width="64" height="64" source="tiles/dirt.png"/>
 </tile>
 <tile id="2">
  <image width="64" height="64" source="tiles/stone.png"/>
 </tile>
 <tile id="3">
  <properties>
   <property name="thru" value=""/>
  </properties>
  <image width="64" height="24" source="tiles/thru.png"/>
 </tile>
 <tile id="4">
  <image width="64" height="48" source="tiles/bush.png"/>
 </tile>
 <tile id="5">
  <image width="32" height="32" source="tiles/flower.png"/>
 </tile>
 <tile id="6">
  <image width="64" height="64" source="tiles/cover.png"/>
 </tile>
 <tile id="7">
  <properties>
   <property name="brick" value="break"/>
  </properties>
  <image width="64" height="64" source="tiles/brickBreak.png"/>
 </tile>
 <tile id="8">
  <properties>
   <property name="brick" value="move"/>
  </properties>
  <image width="64" height="64" source="tiles/brickMove.png"/>
 </tile>
 <tile id="9">
  <properties>
   <property name="brick" value="hide,move"/>
  </properties>
  <image width="64" height="64" source="tiles/brickHide.png"/>
 </tile>
 <tile id="10">
  <properties>
   <property name="brick" value="blast,break"/>
  </properties>
  <image width="64" height="64" source="tiles/brickBlast.png"/>
 </tile>
 <tile id="11">
  <properties>
   <property name="brick" value="move,random"/>
  </properties>
  <image width="64" height="64" source="tiles/brickRandom.png"/>
 </tile>
 <tile id="12">
  <properties>
   <property name="brick" value="move"/>
  </properties>
  <image width="64" height="64" source="tiles/brickCoin.png"/>
 </tile>
 <tile id="13">
  <properties>
   <property name="player" value="monsterSpring{val:7.5},bullet{path:object/ob19.png,speed:7}"/>
   <property name="jumping" value="10.5"/>
  </properties>
  <image width="48" height="80" source="tiles/player.png"/>
  <objectgroup><object x="6" y="0" width="36" height="80"/></objectgroup>
 </tile>
 <tile id="14">
  <properties>
   <property name="savePoint" value=""/>
   <property name="skin" value="fs{path:obj999,t:0.5}"/>
  </properties>
  <image width="48" height="96" source="tiles/savePoint.png"/>
 </tile>
 <tile id="15">
  <properties>
   <property name="savePoint" value=""/>
   <property name="victoryPoint" value=""/>
   <property name="skin" value="fs{path:obj999,t:0.5}"/>
  </properties>
  <image width="64" height="128" source="tiles/victory.png"/>
 </tile>
 <tile id="16">
  <properties>
   <property name="guide" value=""/>
  </properties>
  <image width="64" height="64" source="tiles/guide.png"/>
 </tile>
 <tile id="17">
  <properties>
   <property name="item" value="gold:1"/>
  </properties>
  <image width="40" height="40" source="tiles/coin.png"/>
 </tile>
 <tile id="18">
  <properties>
   <property name="item" value="bullet:5"/>
  </properties>
  <image width="48" height="48" source="tiles/bulletItem.png"/>
 </tile>
 <tile id="19">
  <properties>
   <property name="item" value="diamond:1"/>
  </properties>
  <image width="40" height="40" source="tiles/diamond.png"/>
 </tile>
 <tile id="20">
  <properties>
   <property name="item" value="gold:5"/>
  </properties>
  <image width="48" height="48" source="tiles/goldBag.png"/>
 </tile>
 <tile id="21">
  <properties>
   <property name="item" value="chest{items:3}"/>
  </properties>
  <image width="64" height="56" source="tiles/chest.png"/>
 </tile>
 <tile id="22">
  <properties>
   <property name="item" value="life:1"/>
  </properties>
  <image width="48" height="48" source="tiles/life.png"/>
 </tile>
 <tile id="23">
  <properties>
   <property name="item" value="chest{gold:5,diamond:1}"/>
  </properties>
  <image width="64" height="56" source="tiles/chestGold.png"/>
 </tile>
 <tile id="24">
  <properties>
   <property name="item" value="time:30"/>
  </properties>
  <image width="48" height="48" source="tiles/time.png"/>
 </tile>
 <tile id="25">
  <properties>
   <property name="item" value="shield"/>
  </properties>
  <image width="48" height="48" source="tiles/shield.png"/>
 </tile>
 <tile id="26">
  <properties>
   <property name="item" value="speed:2"/>
  </properties>
  <image width="48" height="48" source="tiles/speed.png"/>
 </tile>
 <tile id="27">
  <properties>
   <property name="item" value="jump:3"/>
  </properties>
  <image width="48" height="48" source="tiles/jump.png"/>
 </tile>
 <tile id="28">
  <properties>
   <property name="item" value="magnet:300"/>
  </properties>
  <image width="48" height="48" source="tiles/magnet.png"/>
 </tile>
 <tile id="29">
  <properties>
   <property name="item" value="fall"/>
  </properties>
  <image width="48" height="48" source="tiles/fall.png"/>
 </tile>
 <tile id="30">
  <properties>
   <property name="ladder" value=""/>
  </properties>
  <image width="128" height="24" source="tiles/ladder.png"/>
 </tile>
 <tile id="31">
  <properties>
   <property name="ladder" value="drop:0.5"/>
  </properties>
  <image width="128" height="24" source="tiles/ladderDrop.png"/>
 </tile>
 <tile id="32">
  <properties>
   <property name="ladder" value="disappear{show:2,hide:1}"/>
  </properties>
  <image width="128" height="24" source="tiles/ladderBlink.png"/>
 </tile>
 <tile id="33">
  <properties>
   <property name="airwall" value=""/>
  </properties>
  <image width="32" height="64" source="tiles/airwall.png"/>
 </tile>
 <tile id="34">
  <properties>
   <property name="流沙" value="drift:-0.5,gravity:0.05"/>
  </properties>
  <image width="64" height="64" source="tiles/sand.png"/>
 </tile>
 <tile id="35">
  <properties>
   <property name="传送门入口" value=""/>
  </properties>
  <image width="64" height="128" source="tiles/portalIn.png"/>
 </tile>
 <tile id="36">
  <properties>
   <property name="传送门出口" value=""/>
  </properties>
  <image width="64" height="128" source="tiles/portalOut.png"/>
 </tile>
 <tile id="37">
  <properties>
   <property name="boss下落" value=""/>
   <property name="skin" value="fs{path:arrow,t:0.5}"/>
  </properties>
  <image width="48" height="64" source="tiles/bossArrow.png"/>
 </tile>
 <tile id="38">
  <properties>
   <property name="obstacle" value="clip"/>
  </properties>
  <image width="64" height="64" source="tiles/clip.png"/>
 </tile>
 <tile id="39">
  <properties>
   <property name="obstacle" value=""/>
  </properties>
  <image width="64" height="32" source="tiles/spikes.png"/>
 </tile>
 <tile id="40">
  <properties>
   <property name="怪物" value="移动参数{速度:1},移动{x:-1,y:0}"/>
   <property name="skin" value="spine{path:wn5}"/>
  </properties>
  <image width="64" height="56" source="tiles/walker.png"/>
 </tile>
 <tile id="41">
  <properties>
   <property name="怪物" value="移动参数{速度:1,跳跃高度:6},移动{x:-1,y:0}"/>
   <property name="skin" value="spine{path:pc1}"/>
  </properties>
  <image width="56" height="56" source="tiles/jumper.png"/>
 </tile>
 <tile id="42">
  <properties>
   <property name="怪物" value="移动参数{速度:1.5,移动延迟:0.5},怪物类型{飞行的}"/>
   <property name="skin" value="spine{path:hf}"/>
  </properties>
  <image width="64" height="48" source="tiles/flyer.png"/>
 </tile>
 <tile id="43">
  <properties>
   <property name="怪物" value="移动参数{速度:1},怪物类型{尖刺皮肤},移动{x:-1,y:0}"/>
   <property name="skin" value="spine{path:pc1}"/>
  </properties>
  <image width="64" height="56" source="tiles/spiky.png"/>
 </tile>
 <tile id="44">
  <properties>
   <property name="怪物" value="移动参数{速度:1},怪物类型{可以复活,复活延迟:2},移动{x:-1,y:0}"/>
   <property name="skin" value="spine{path:wn5}"/>
  </properties>
  <image width="64" height="56" source="tiles/revivable.png"/>
 </tile>
 <tile id="45">
  <properties>
   <property name="怪物" value="移动参数{速度:1,移动延迟:1},怪物类型{飞行的,蜘蛛}"/>
   <property name="skin" value="spine{path:hf}"/>
  </properties>
  <image width="56" height="48" source="tiles/spider.png"/>
 </tile>
 <tile id="46">
  <properties>
   <property name="怪物" value="移动参数{速度:0},子弹参数{编号:85,间隔:3,速度:4}"/>
   <property name="skin" value="spine{path:pc1}"/>
  </properties>
  <image width="64" height="64" source="tiles/shooter.png"/>
 </tile>
 <tile id="47">
  <properties>
   <property name="怪物" value="移动参数{速度:1},怪物类型{不会死亡},移动{x:-1,y:0}"/>
   <property name="skin" value="spine{path:wn5}"/>
  </properties>
  <image width="64" height="56" source="tiles/undying.png"/>
 </tile>
 <tile id="48">
  <properties>
   <property name="怪物" value="移动参数{速度:1.5,激活范围:500},移动{x:-1.5,y:0}"/>
   <property name="skin" value="spine{path:wn5}"/>
  </properties>
  <image width="64" height="56" source="tiles/sleeper.png"/>
 </tile>
 <tile id="49">
  <properties>
   <property name="boss鳄鱼" value="参数{生命:5,速度:3,激活范围:500},道具参数{出现概率:0.5,最小数量:1,最大数量:2},狂暴参数{狂暴速度:5,激活最小次数:2,激活最大次数:3,持续时间:4}"/>
   <property name="skin" value="spine{path:eyu}"/>
  </properties>
  <image width="192" height="128" source="tiles/bossCroc.png"/>
 </tile>
 <tile id="50">
  <properties>
   <property name="boss蘑菇" value="参数{生命:6,速度:3,激活范围:600},道具参数{出现概率:0.5,最小数量:1,最大数量:2},跳跃参数{跳跃高度:14,最小间隔:1.5,最大间隔:3},星星参数{最小数量:1,最大数量:3,星星速度:4,星星编号:86},狂暴参数{激活最小次数:2,激活最大次数:3,持续时间:4}"/>
   <property name="skin" value="spine{path:mogu}"/>
  </properties>
  <image width="160" height="160" source="tiles/bossMushroom.png"/>
 </tile>
 <tile id="51">
  <properties>
   <property name="obstacle" value="rolling{area:500,torque:1000,time:0}"/>
  </properties>
  <image width="96" height="96" source="tiles/rollingStone.png"/>
 </tile>
 <tile id="52">
  <properties>
   <property name="boss岩石" value="参数{生命:6,激活范围:600,滚石存在时间:3},道具参数{出现概率:0.5,最小数量:1,最大数量:2},狂暴参数{激活最小次数:1,激活最大次数:2},石锥参数{最小数量:1,最大数量:3}"/>
   <property name="skin" value="spine{path:yanshi}"/>
  </properties>
  <image width="160" height="160" source="tiles/bossStone.png"/>
 </tile>
 <tile id="53">
  <properties>
   <property name="obstacle" value="falling{area:64,reset:true}"/>
  </properties>
  <image width="48" height="96" source="tiles/stalactite.png"/>
 </tile>
 <tile id="54">
  <properties>
   <property name="boss机械" value="参数{生命:6,激活范围:600,速度:2},道具参数{出现概率:0.5,最小数量:1,最大数量:2},施法参数{最小移动间隔:2,最大移动间隔:4,激活炮弹最小次数:1,激活炮弹最大次数:2},召唤怪物参数{最小数量:1,最大数量:2,怪物上限:4},召唤炮弹参数{最小数量:1,最大数量:3,炮弹速度:5}"/>
   <property name="skin" value="spine{path:jixie}"/>
  </properties>
  <image width="192" height="160" source="tiles/bossMachine.png"/>
 </tile>
 <tile id="55">
  <properties>
   <property name="boss蝎子" value="参数{生命:25,激活范围:600},道具参数{出现概率:0.3,最小数量:1,最大数量:1},蝎子参数{最小出现个数:1,最大出现个数:2,最小出现间隔:3,最大出现间隔:5,最小速度:2,最大速度:3,移动距离:900},召唤怪物参数{最小数量:1,最大数量:1,怪物上限:3}"/>
  </properties>
  <image width="64" height="64" source="tiles/bossScorpion.png"/>
 </tile>
 <tile id="56">
  <properties>
   <property name="item" value="grow{scale:0.8,t:10}"/>
  </properties>
  <image width="48" height="48" source="tiles/growUp.png"/>
 </tile>
 <tile id="57">
  <properties>
   <property name="boss熔岩" value="参数{生命:8,速度:2,激活范围:600},道具参数{出现概率:0.5,最小数量:1,最大数量:2},喷发参数{最小间隔:1.5,最大间隔:3,最小数量:1,最大数量:3,岩浆速度:8,岩浆编号:87},狂暴参数{激活最小次数:2,激活最大次数:3,最小数量:3,最大数量:5}"/>
   <property name="skin" value="spine{path:rongyan}"/>
  </properties>
  <image width="192" height="160" source="tiles/bossMagma.png"/>
 </tile>
 <tile id="58">
  <image width="64" height="64" source="tiles/lava.png"/>
 </tile>
 <tile id="59">
  <properties>
   <property name="怪物" value="移动参数{速度:1.5},移动{x:-1.5,y:0}"/>
   <property name="skin" value="spine{path:wn5}"/>
  </properties>
  <image width="64" height="64" source="tiles/robotA.png"/>
 </tile>
 <tile id="60">
  <properties>
   <property name="怪物" value="移动参数{速度:1.5},移动{x:-1.5,y:0}"/>
   <property name="skin" value="spine{path:pc1}"/>
  </properties>
  <image width="64" height="48" source="tiles/scorpionKid.png"/>
 </tile>
 <tile id="73">
  <properties>
   <property name="怪物" value="移动参数{速度:1,跳跃高度:5},移动{x:-1,y:0}"/>
   <property name="skin" value="spine{path:pc1}"/>
  </properties>
  <image width="56" height="56" source="tiles/robotB.png"/>
 </tile>
 <tile id="79">
  <properties>
   <property name="怪物" value="移动参数{速度:2},怪物类型{尖刺皮肤},移动{x:-2,y:0}"/>
   <property name="skin" value="spine{path:xiezi}"/>
  </properties>
  <image width="96" height="64" source="tiles/ghostScorpion.png"/>
 </tile>
 <tile id="84">
  <properties>
   <property name="monsterBullet" value=""/>
  </properties>
  <image width="32" height="32" source="tiles/shell.png"/>
 </tile>
 <tile id="85">
  <properties>
   <property name="monsterBullet" value=""/>
  </properties>
  <image width="32" height="32" source="tiles/star.png"/>
 </tile>
 <tile id="86">
  <properties>
   <property name="monsterBullet" value=""/>
  </properties>
  <image width="32" height="32" source="tiles/lavaBall.png"/>
 </tile>
</tileset>
