/*
 * A single callback that receives the current no-ad flag.
 */
package lorvinia.pages.listeners;

public interface OnNoADListener
{
	void updateNoAd(boolean noAd);
}
