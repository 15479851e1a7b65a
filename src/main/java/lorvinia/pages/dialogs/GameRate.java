/*
 * Asks the player to rate the game. The free button sets GameUse.rateFale, grants 10 diamonds and
 * reports the rating. It then hides the controls and, 2 seconds later, calls Onclose(10) and
 * closes. The close button closes and reports Cclose. onClose calls Onclose(0) on every close, so
 * after rating the listener receives 10 and then 0.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/PsGameRate.json")
public class GameRate extends Superm3DialogAdapter {

    RateListening rate;

    public GameRate(RateListening rate) {
        this.rate = rate;
    }


    @Override
    protected void doCreate(PsdGroup data) {
        setAutoClose(false);
        initGroupButton("guanbi/image27", "guanbi/image28");
        initGroupButton("free/image193", "free/image194");
        setBackground(new Color(0, 0, 0, 0.7f));
    }

    @Override
    protected void onClose(PsdGroup pag) {
        super.onClose(pag);
        // Runs on every close, including the one after rating.
        rate.Onclose(0);
    }


    @PsdAn("free")
    private final void playRate() {
        GameUse.rateFale = true;
        UserData.diamond(10);
        GameUse.Cevaluate(10);
        findActor("guanbi").setVisible(false);
        findActor("free").setVisible(false);
        findActor("image192").setVisible(false);
        // The controls are already hidden, so the player cannot act during the 2-second wait; act
        // returns true, so it runs once.
        addAction(Actions.delay(2f, new Action() {
            @Override
            public boolean act(float v) {
                rate.Onclose(10);
                close();
                return true;
            }
        }));
    }


    @PsdAn("guanbi")
    private final void playClose() {
        // Onclose(0) fires inside close, before Cclose is reported.
        close();
        GameUse.Cclose();
    }

    public interface RateListening {
        void Onclose(int rateDiamond);
    }
}
