package com.dorvalia.superadventuresofjabber.free;

import static com.dorvalia.superadventuresofjabber.free.MenuTest.enterMap;
import static com.dorvalia.superadventuresofjabber.free.MenuTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.dorvalia.one.SDKAgent;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lorvinia.configs.Config;
import lorvinia.configs.GiftbagItem;
import lorvinia.configs.LuckwheelConfig;
import lorvinia.configs.ShopConfig;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.dialogs.GameDiamondsjinbiDialog;
import lorvinia.pages.dialogs.GamePropInstructDialog;
import lorvinia.pages.dialogs.MenuSLLuckwheelDialog;
import lorvinia.pages.dialogs.MenuSLShop3x1Dialog;
import lorvinia.pages.dialogs.MenuSLShopGemDialog;
import lorvinia.pages.dialogs.MenuSLShopGiftbagReceived;
import lorvinia.pages.dialogs.MenuSLShopGoldDialog;
import lorvinia.pages.dialogs.MenuSigninDialog;
import lorvinia.records.RecordCount;
import lorvinia.records.ShopMenuRecord;
import lorvinia.records.SigninRecord;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.records.UserData;
import lorvinia.records.VideoPlay;
import psd.utils.Storage;
import sdk.gamelg.GameUse;

/** Free rewards, the wheel, the shops and purchases, reached from the chapter map. */
@RunWith(RobolectricTestRunner.class)
public class MenuShopTest {

    @Before
    public void keepPlayer() {
        new MenuTest().keepPlayer();
    }

    @After
    public void restorePlayer() throws Exception {
        new MenuTest().restorePlayer();
    }

    private static void setBalance(int gold, int diamond) {
        UserData.gold(gold - UserData.getGold());
        UserData.diamond(diamond - UserData.getDiamond());
    }

    private static int count(String item) {
        return UserData.getItemCount(item);
    }

    @Test
    public void rewardsWheelShopsAndPurchases() {
        GameHost host = title();
        // a player on a new day who has signed in: 3 free videos, 5 wheel spins, 3 shop videos left;
        SigninRecord.isSignin = 1;
        VideoPlay.lastDay = ShopMenuRecord.lastDay = null;
        RecordCount.luckCount = 0;
        // the boss 1_3 won: chapter 2 open but never shown (its clouds still there), chapter 3 locked;
        // the map opens on chapter 1
        UserData.setStar("1_3", 3);
        UserData.setStar("2_1", 0);
        UserData.levels.remove("3_1");
        UserData.cloulds.remove("2_1");
        UserData.cloulds.remove("3_1");
        UserData.setCurrentLevel("1_3");
        GoogleBillingUtil.testPaid = false;
        MenuChapterPage map = enterMap(host);
        if (host.topDialog() instanceof MenuSigninDialog) host.tap("guanbi").frames(1);
        setBalance(0, 0);
        map.onGoldChange();
        map.onDiamondChange();

        // the shaking video button gives one diamond per video, three times a day
        for (int i = 1; i <= 3; i++) {
            host.tap("/leftup/video").frames(2);
            assertEquals(i, UserData.getDiamond());
            assertEquals(String.valueOf(i), host.text("leftup/diam/afntgame"));
        }
        assertFalse(host.visible("/leftup/video"));

        // three video spins, then gold spins of 200; each reward is the slot the wheel stops on
        for (int spin = 1; spin <= 5; spin++) {
            host.tap("image474").frames(1);
            assertTrue(host.topDialog() instanceof MenuSLLuckwheelDialog);
            assertEquals(spin <= 3, host.visible("button/image560"));
            if (spin == 4) {
                setBalance(150, UserData.getDiamond()); // too little gold: the gold shop opens instead
                host.tap("button").frames(1);
                assertTrue(host.topDialog() instanceof MenuSLShopGoldDialog);
                assertEquals(3, RecordCount.luckCount);
                host.tap("guanbi").frames(1);
                host.tap("guanbi").frames(1); // the wheel is opened afresh
                setBalance(1000, UserData.getDiamond());
                host.tap("image474").frames(1);
            }
            int gold = UserData.getGold(), gem = UserData.getDiamond(), life = count(Config.ITME_LIFE), magnet = count(Config.ITME_MAGNET);
            host.tap("button").seconds(5.1f); // the longest spin lasts 4.997 s, its reward comes a frame later
            assertEquals(spin, RecordCount.luckCount);
            int slot = -1;
            for (int k = 0; k < 6; k++) if (host.visible("reward/image" + (475 + k))) { assertEquals(-1, slot); slot = k; }
            LuckwheelConfig.LuckwheelItem item = LuckwheelConfig.luckwheelItems.get(slot);
            float stop = -host.find("image472").getRotation() - 1800; // five turns, then into sector slot
            assertTrue(stop > -60 - 60 * slot && stop < -60 * slot);
            assertEquals(gold + item.gold - (spin > 3 ? 200 : 0), UserData.getGold());
            assertEquals(gem + item.gem, UserData.getDiamond());
            assertEquals(life + item.lifeCount, count(Config.ITME_LIFE));
            assertEquals(magnet + item.magnetCount, count(Config.ITME_MAGNET));
            host.touch(40, 40).frames(1);
            assertEquals(0, host.dialogs().size);
        }
        assertFalse(host.visible("leftup/image474")); // all spins used: the wheel button goes

        UserData.itemLevels.put(Config.LIFE.name, 5); // lives one step below the top level
        // the shop button (badged while a shop video is ready) opens on the gift bags
        assertTrue(host.visible("/leftdown/shop/image227"));
        host.tap("/leftdown").frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShop3x1Dialog);
        assertTrue(host.visible("panelGiftbag") && !host.visible("panelGem") && !host.visible("button"));
        assertTrue(host.visible("image197"));
        host.tap("tabGroupProp").frames(1);
        assertTrue(host.visible("panelProp") && !host.visible("panelGiftbag") && !host.visible("image197"));
        int[] videoGold = {50, 100, 200};
        for (int i = 0; i < 3; i++) {
            assertTrue(host.visible("go/lv" + (i + 1)));
            int gold = UserData.getGold();
            host.tap("go/yesbutton").frames(2);
            assertEquals(gold + videoGold[i], UserData.getGold());
            assertTrue(host.topDialog() instanceof GameDiamondsjinbiDialog);
            assertEquals("+" + videoGold[i], host.text("afntgame"));
            host.seconds(2.1f);
            assertTrue(host.topDialog() instanceof MenuSLShop3x1Dialog);
        }
        assertTrue(host.visible("go/nobutton") && !host.visible("go/yesbutton"));

        // item cards on the Prop tab; an upgrade takes its price, a shortage opens a shop
        Group cards = (Group) ((ScrollPane) host.find("panelProp/sc")).getActor();
        Group bullet = (Group) cards.getChildren().get(Config.items.indexOf(Config.BULLET, true));
        Group life = (Group) cards.getChildren().get(Config.items.indexOf(Config.LIFE, true));
        int level = UserData.getItemLevel(Config.BULLET);
        setBalance(Config.BULLET.gold[level] + 100, 10);
        host.tap(bullet.<Actor>findActor("button")).frames(1);
        assertEquals(level + 1, UserData.getItemLevel(Config.BULLET));
        assertEquals(100, UserData.getGold());
        assertEquals(String.valueOf(Config.BULLET.gold[level + 1]), ((psd.lg0311.widget.FntWidget) bullet.findActor("afntgame")).getText());
        host.tap(bullet.<Actor>findActor("button")).frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShopGoldDialog);
        assertEquals(level + 1, UserData.getItemLevel(Config.BULLET));
        host.tap("guanbi").frames(1);
        host.tap(life.<Actor>findActor("button")).frames(1); // 10 diamonds, the last life level wants 300
        assertTrue(host.topDialog() instanceof MenuSLShopGemDialog);
        assertEquals(10, UserData.getDiamond());
        host.tap("guanbi").frames(1);
        setBalance(100, Config.LIFE.diamond[5]);
        host.tap(life.<Actor>findActor("button")).frames(1);
        assertEquals(6, UserData.getItemLevel(Config.LIFE));
        assertEquals(0, UserData.getDiamond());
        assertTrue(!life.findActor("button").isVisible() && life.findActor("huise").isVisible()); // top level: greyed out
        // the help opens over the shop and closes only through its button
        host.tap("btnHelp").frames(1);
        assertTrue(host.topDialog() instanceof GamePropInstructDialog);
        host.touch(40, 40).frames(1);
        assertTrue(host.topDialog() instanceof GamePropInstructDialog);
        host.tap("button").frames(1);
        host.tap("guanbi").frames(1);
        assertEquals(0, host.dialogs().size);
        assertTrue(SDKAgent.isBannerVisible()); // back on the map, the banner returns
        assertFalse(host.visible("/leftdown/shop/image227"));

        // the gold button opens the gold shop; diamonds buy gold, a shortage opens the gem shop
        setBalance(0, 15);
        host.tap("/leftup/gold/button").frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShopGoldDialog);
        assertTrue(host.visible("panelGold") && !host.visible("panelGiftbag"));
        ShopConfig.DiamondToGold pack = ShopConfig.getDiamondToGold().get(0);
        assertEquals(String.valueOf(pack.gold), host.text("panelGold/zu1/shuliang/afntgame"));
        assertEquals(String.valueOf(pack.diamond), host.text("panelGold/zu1/button/afntgame"));
        host.tap("panelGold/zu1/button").frames(1);
        assertEquals(pack.gold, UserData.getGold());
        assertEquals(15 - pack.diamond, UserData.getDiamond());
        assertEquals(String.valueOf(pack.gold), host.text("leftup/gold/afntgame"));
        host.tap("panelGold/zu2/button").frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShopGemDialog);
        assertEquals(pack.gold, UserData.getGold());

        // packs and bags go to the store; unpaid, nothing changes
        ShopConfig.DollarToDiamond gems = ShopConfig.getDollarToDiamond().get(0);
        assertEquals("$ " + gems.dollar, host.text("panelGem/zu1/button/afntgame"));
        String limitedGroup = "panelGem/groupGiftbag" + (3 - Config.timelimit_giftbags.indexOf(TimeLimitGiftbag.getGiftbagItem(), true));
        host.tap("panelGem/zu1/button").frames(2);
        host.tap(limitedGroup + "/button").frames(2);
        host.tap("/tabGroupGiftbag").frames(1);
        host.tap("panelGiftbag/giftbag3/button").frames(2);
        host.tap("tabGroupGem").frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShopGemDialog);
        assertEquals(5, UserData.getDiamond());
        assertEquals(pack.gold, UserData.getGold());
        assertFalse(GameUse.isNoAD());
        assertFalse(Adjust.getTrackedEvents().contains("ADJUST_EVENT_TOKEN_103"));
        GoogleBillingUtil.testPaid = true;
        try {
            host.tap("panelGem/zu1/button").frames(2);
            assertEquals(5 + gems.diamond, UserData.getDiamond());
            assertEquals(String.valueOf(5 + gems.diamond), host.text("leftup/diam/afntgame"));
            assertTrue(Adjust.getTrackedEvents().contains("ADJUST_EVENT_TOKEN_103")); // first purchase
            // $0.99 spent keeps the ads; the no-ads ribbon is still offered
            assertFalse(GameUse.isNoAD());
            assertTrue(host.visible("image197"));

            // the time-limited bag shown is the current one, with its countdown; buying it rolls another
            GiftbagItem limited = TimeLimitGiftbag.getGiftbagItem();
            String group = "panelGem/groupGiftbag" + (3 - Config.timelimit_giftbags.indexOf(limited, true));
            assertTrue(host.visible(group));
            assertTrue(host.text(group + "/button/daojishi").startsWith("01:5"));
            int gem0 = UserData.getDiamond(), gold0 = UserData.getGold(), life0 = count(Config.ITME_LIFE);
            host.tap(group + "/button").frames(2);
            assertEquals(gem0 + limited.gem, UserData.getDiamond());
            assertEquals(gold0, UserData.getGold());
            assertEquals(life0 + limited.count[0], count(Config.ITME_LIFE));
            assertTrue(host.topDialog() instanceof MenuSLShopGiftbagReceived);
            assertEquals(1, ((Group) host.find("TimeLimitGiftbag")).getChildren().size + ((Group) host.find("Giftbag")).getChildren().size);
            assertTrue(host.find("TimeLimitGiftbag/" + group.substring(9)) != null);
            // with $5.98 spent the ads are gone: no banner, no ribbon
            assertTrue(GameUse.isNoAD() && Storage.getBoolean("gameADn"));
            assertFalse(SDKAgent.isBannerVisible());
            host.seconds(0.8f).touch(40, 40).frames(1);
            assertTrue(host.topDialog() instanceof MenuSLShopGemDialog);
            assertFalse(host.visible("image197"));
            assertNotSame(limited, TimeLimitGiftbag.getGiftbagItem());
            assertTrue(host.visible("panelGem/groupGiftbag" + (3 - Config.timelimit_giftbags.indexOf(TimeLimitGiftbag.getGiftbagItem(), true))));

            // a gift bag from the Giftbag tab: diamonds, gold and items, then the received stamp
            host.tap("/tabGroupGiftbag").frames(1);
            GiftbagItem bag = Config.giftbags.get(2);
            gem0 = UserData.getDiamond();
            gold0 = UserData.getGold();
            int bullet0 = count(Config.ITME_BULLET);
            host.tap("panelGiftbag/giftbag3/button").frames(2);
            assertEquals(gem0 + bag.gem, UserData.getDiamond());
            assertEquals(gold0 + bag.gold, UserData.getGold());
            assertEquals(bullet0 + 1, count(Config.ITME_BULLET));
            assertTrue(host.topDialog() instanceof MenuSLShopGiftbagReceived);
            assertTrue(host.find("Giftbag/giftbag3") != null && host.find("Giftbag/giftbag1") == null);
        } finally {
            GoogleBillingUtil.testPaid = false;
        }
        host.seconds(0.8f).touch(40, 40).frames(1);
        host.tap("guanbi").frames(1); // gem shop
        host.tap("guanbi").frames(1); // gold shop
        assertEquals(0, host.dialogs().size);
        assertFalse(SDKAgent.isBannerVisible());
        // the diamond button opens the gem shop on its Gem tab
        host.tap("/leftup/diam/button").frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShopGemDialog);
        assertTrue(host.visible("panelGem") && !host.visible("panelGiftbag") && !host.visible("image197"));
        host.tap("guanbi").frames(1);

        // paging to the open chapter 2 lets its clouds go; the locked chapter 3 keeps them
        assertEquals(0, MenuTest.pager(host).getPagging());
        host.tap("/mapright").seconds(0.5f).tap("/mapright").seconds(0.5f).tap("/mapleft").seconds(0.5f);
        assertTrue(UserData.isPlayedCloud("2_1") && !UserData.isPlayedCloud("3_1"));
        assertTrue(MenuTest.chapter(host, 2).getChildren().peek().isTouchable());
        // an open level past 1_4 opens the shop on its Prop tab with a pulsing continue button
        host.tap(MenuTest.node(host, 1, 1)).frames(1);
        assertTrue(host.topDialog() instanceof MenuSLShop3x1Dialog);
        assertTrue(host.visible("panelProp") && host.visible("button"));
        host.tap("guanbi").frames(1);
        assertSame(map, host.page());
        host.tap(MenuTest.node(host, 1, 1)).frames(1);
        host.tap("button").frames(2);
        assertTrue(host.page() instanceof GameLoadingPage);
        host.until(() -> host.page() instanceof GamePage, 60);
        assertEquals("2_1", UserData.getCurrentLevel());
        host.stop();
    }
}
