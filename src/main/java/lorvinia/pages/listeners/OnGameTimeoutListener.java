/*
 * Timeout callbacks: onAddTime receives seconds and returns a boolean, while onCancle takes
 * nothing.
 */
package lorvinia.pages.listeners;

public interface OnGameTimeoutListener
{
	boolean onAddTime(int second);

	void onCancle();
}
