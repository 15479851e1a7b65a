/*
 * Offers one diamond for watching a reward video. On reward, the "free" button's video records the
 * play, informs the listener, adds a diamond, reports the bonus and closes the dialog. If no
 * reward arrives, nothing changes and the dialog stays open.
 */
package lorvinia.pages.dialogs;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.records.VideoPlay;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamevideo.json")
public class MenuMapVideoDialog extends Superm3DialogAdapter {

    private OnUserDataChangeListener listener;

    public MenuMapVideoDialog(OnUserDataChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void doCreate(PsdGroup group) {
        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");

        initGroupButton("free/image144", "free/image145");
    }

    @PsdAn("free")
    private final void onFree() {
        GameUse.playVideo(new GameUse.VideoListener() {
            @Override
            public void onreward() {
                VideoPlay.playOnce();
                listener.onPlayVideo();
                addDiamond(1);
                GameUse.bonus(1, 2);
                close();
            }
        },"main");
    }

    /**
     * The balance is changed before the listener is called, so onDiamondChange sees the new total.
     */
    private final void addDiamond(int count) {
        UserData.diamond(count);
        listener.onDiamondChange();
    }
}
