/*
 * A single callback that is passed the DialogAdapter, so one listener can tell several dialogs
 * apart.
 */
package lorvinia.pages.listeners;

import psd.lg0311.DialogAdapter;

/**
 * 对话框关闭监听器
 */
public interface OnDialogListener
{
	void onClose(DialogAdapter dialogAdapter);
}
