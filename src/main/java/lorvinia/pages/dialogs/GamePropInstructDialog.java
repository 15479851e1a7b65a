/*
 * Shows an item instruction panel whose "button" group closes it. On close, it passes itself to
 * the OnDialogListener it was built with, so the caller learns when it has been dismissed.
 */
package lorvinia.pages.dialogs;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.pages.listeners.OnDialogListener;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamepropinstruct.json")
public class GamePropInstructDialog extends Superm3DialogAdapter {
    OnDialogListener onDialogListener;

    public GamePropInstructDialog(OnDialogListener onDialogListener) {
        setAutoClose(false);
        this.onDialogListener = onDialogListener;
    }

    @Override
    protected void doCreate(PsdGroup data) {
        setCloseButton("button");
        initGroupButton("button/image27", "button/image28");


    }

    @Override
    protected void onClose(PsdGroup pag) {
        super.onClose(pag);
        // Runs after the base close handling, on every close.
        onDialogListener.onClose(this);
    }

}
