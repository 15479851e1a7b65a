/*
 * Lists seven sign-in rewards, reusing LuckwheelItem for each. The last entry combines one record,
 * one bullet, 300 gold and 6 gems.
 */
package lorvinia.configs;

import com.badlogic.gdx.utils.Array;

import lorvinia.configs.LuckwheelConfig.LuckwheelItem;

public class SigninConfig {
	private final static LuckwheelItem []_signinItems = {
		new LuckwheelItem(0, 0, 0, 0, 100, 0),
		new LuckwheelItem(0, 0, 0, 0, 0, 2),
		new LuckwheelItem(0, 0, 0, 0, 200, 0),
		new LuckwheelItem(0, 0, 0, 0, 0, 4),
		new LuckwheelItem(0, 1, 0, 0, 200, 0),
		new LuckwheelItem(1, 0, 0, 0, 0, 4),
		
		new LuckwheelItem(0, 0, 1, 1, 300, 6),
	};
	public final static Array<LuckwheelItem> signinItems = new Array<LuckwheelConfig.LuckwheelItem>(_signinItems);
}
