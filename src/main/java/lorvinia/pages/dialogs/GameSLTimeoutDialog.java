/*
 * Offers extra time when a level's clock runs out, paid with diamonds or, on the first offer when
 * a "main" video is available, by watching one. doCreate keeps either the yesvideo or the novideo
 * button group and shows the current balance. Both paid paths end in addTime, which passes
 * Config.TIME_OUT_ADD_TIME to OnGameTimeoutListener and closes the dialog, while guanbi reports
 * onCancle instead.
 */
package lorvinia.pages.dialogs;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.AdjustConfig;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.GT;
import lorvinia.pages.listeners.OnGameTimeoutListener;
import lorvinia.records.RecordCount;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gametimeout.json")
public class GameSLTimeoutDialog extends Superm3DialogAdapter {
    FntWidget diamond;
    int count = 0;
    OnGameTimeoutListener onGameTimeoutListener;
    boolean showVideo;
    int shownDiamond = 0;

    /**
     * Auto-close is off, so the dialog leaves only through addTime or the close button; count 1
     * and 2 log different AdjustConfig events.
     */
    public GameSLTimeoutDialog(OnGameTimeoutListener onGameTimeoutListener, int count) {
        this.onGameTimeoutListener = onGameTimeoutListener;
        setAutoClose(false);
        this.count = count;
        AdjustConfig.AdjustData(count == 1 ? 125 : 130);
    }

    @Override
    protected void doCreate(PsdGroup group) {
        // guanbi is both the registered close button and the target of onClickClose.
        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");
        // Only the video check for the "main" placement decides here, and the second offer never
        // shows the video.
        showVideo = GameUse.iscanPlayVideo("main");
        if (count == 2) {
            showVideo = false;
        }
        if (showVideo) {
            findActor("novideo").remove();
            initGroupButton("yesvideo/diam/image204", "yesvideo/diam/image205");
            initGroupButton("yesvideo/free/image202", "yesvideo/free/image203");
            initGroupButton("yesvideo/diamto/image204", "yesvideo/diamto/image205");
            findActor("yesvideo/diamto").setVisible(false);
            playPopAction("/yesvideo/diam", "/yesvideo/free", "/yesvideo/diamto");
        } else {
            findActor("yesvideo").remove();
            initGroupButton("novideo/diam/image204", "novideo/diam/image205");
            playPopAction("/novideo/diam");
        }

        shownDiamond = UserData.getDiamond();
        diamond = findActor("afntgame");
        diamond.setText(UserData.getDiamond());
    }

    @PsdAn("yesvideo/free")
    public void onClickBtn() {
        // The first offer logs 126 on every tap and 127 only once, tracked by RecordCount.
        if (count == 1) {
            AdjustConfig.AdjustData(126);
            if (!RecordCount.isTimeout1Video()) {
                AdjustConfig.AdjustData(127);
                RecordCount.addTimeout1Video();
            }
        }
        // With GT.DeBug set, the time is granted at once without a video.
        if (GT.DeBug) {
            addTime();
        } else {
            GameUse.playVideo(new GameUse.VideoListener() {
                @Override
                public void onreward() {
                    addTime();
                }
            }, "main");
        }
    }


    @PsdAn({"yesvideo/diam", "novideo/diam", "yesvideo/diamto"})
    private final void onYes() {
        AdjustConfig.AdjustData(count == 1 ? 128 : 131);
        if (count == 1) {
            if (!RecordCount.isTimeout1Gem()) {
                AdjustConfig.AdjustData(129);
                RecordCount.addTimeout1Gem();
            }
        } else {
            if (!RecordCount.isTimeout2Gem()) {
                AdjustConfig.AdjustData(132);
                RecordCount.addTimeout2Gem();
            }
        }
        // When the balance is short nothing happens, and the dialog stays open with no time added.
        if (UserData.getDiamond() >= GameConfig.TIME_RESUR_DIAMOND) {
            UserData.diamond(-GameConfig.TIME_RESUR_DIAMOND);
            addTime();
        }
    }


    @PsdAn("guanbi")
    public void onClickClose() {
        onGameTimeoutListener.onCancle();
    }


    /**
     * Closing right after notifying the listener means each paid path grants time once per dialog.
     */
    private void addTime() {
        onGameTimeoutListener.onAddTime(Config.TIME_OUT_ADD_TIME);
        close();
    }
}
