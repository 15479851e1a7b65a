/*
 * Maps integer event keys to token strings and forwards the token for a given key to
 * GameUse.AdjustData. The table is built once when the class loads and is only read afterwards.
 * Callers pass a key, and either the matching token is forwarded or an error line is written to
 * standard error, so an unknown key never throws.
 */
package lorvinia.configs;

import java.util.HashMap;
import java.util.Map;

import sdk.gamelg.GameUse;

public class AdjustConfig {
	
	/**
	 * Built with double-brace initialization, which is an anonymous HashMap subclass whose
	 * instance initializer runs these puts. Keys run without gaps from 100 to 180, which is 81
	 * entries, and each token ends in its own key number. Adding an event needs a put here with an
	 * unused key, because a repeated key would overwrite the earlier token.
	 */
	private static Map<Integer, String> adjustids=new HashMap<Integer, String>(){{
		put(100,"ADJUST_EVENT_TOKEN_100");
		put(101,"ADJUST_EVENT_TOKEN_101");
		put(102,"ADJUST_EVENT_TOKEN_102");
		put(103,"ADJUST_EVENT_TOKEN_103");
		put(104,"ADJUST_EVENT_TOKEN_104");
		put(105,"ADJUST_EVENT_TOKEN_105");
		put(106,"ADJUST_EVENT_TOKEN_106");
		put(107,"ADJUST_EVENT_TOKEN_107");
		put(108,"ADJUST_EVENT_TOKEN_108");
		put(109,"ADJUST_EVENT_TOKEN_109");
		put(110,"ADJUST_EVENT_TOKEN_110");
		put(111,"ADJUST_EVENT_TOKEN_111");
		put(112,"ADJUST_EVENT_TOKEN_112");
		put(113,"ADJUST_EVENT_TOKEN_113");
		put(114,"ADJUST_EVENT_TOKEN_114");
		put(115,"ADJUST_EVENT_TOKEN_115");
		put(116,"ADJUST_EVENT_TOKEN_116");
		put(117,"ADJUST_EVENT_TOKEN_117");
		put(118,"ADJUST_EVENT_TOKEN_118");
		put(119,"ADJUST_EVENT_TOKEN_119");
		put(120,"ADJUST_EVENT_TOKEN_120");
		put(121,"ADJUST_EVENT_TOKEN_121");
		put(122,"ADJUST_EVENT_TOKEN_122");
		put(123,"ADJUST_EVENT_TOKEN_123");
		put(124,"ADJUST_EVENT_TOKEN_124");
		put(125,"ADJUST_EVENT_TOKEN_125");
		put(126,"ADJUST_EVENT_TOKEN_126");
		put(127,"ADJUST_EVENT_TOKEN_127");
		put(128,"ADJUST_EVENT_TOKEN_128");
		put(129,"ADJUST_EVENT_TOKEN_129");
		put(130,"ADJUST_EVENT_TOKEN_130");
		put(131,"ADJUST_EVENT_TOKEN_131");
		put(132,"ADJUST_EVENT_TOKEN_132");
		put(133,"ADJUST_EVENT_TOKEN_133");
		put(134,"ADJUST_EVENT_TOKEN_134");
		put(135,"ADJUST_EVENT_TOKEN_135");
		put(136,"ADJUST_EVENT_TOKEN_136");
		put(137,"ADJUST_EVENT_TOKEN_137");
		put(138,"ADJUST_EVENT_TOKEN_138");
		put(139,"ADJUST_EVENT_TOKEN_139");
		put(140,"ADJUST_EVENT_TOKEN_140");
		put(141,"ADJUST_EVENT_TOKEN_141");
		put(142,"ADJUST_EVENT_TOKEN_142");
		put(143,"ADJUST_EVENT_TOKEN_143");
		put(144,"ADJUST_EVENT_TOKEN_144");
		put(145,"ADJUST_EVENT_TOKEN_145");
		put(146,"ADJUST_EVENT_TOKEN_146");
		put(147,"ADJUST_EVENT_TOKEN_147");
		put(148,"ADJUST_EVENT_TOKEN_148");
		put(149,"ADJUST_EVENT_TOKEN_149");
		put(150,"ADJUST_EVENT_TOKEN_150");
		put(151,"ADJUST_EVENT_TOKEN_151");
		put(152,"ADJUST_EVENT_TOKEN_152");
		put(153,"ADJUST_EVENT_TOKEN_153");
		put(154,"ADJUST_EVENT_TOKEN_154");
		put(155,"ADJUST_EVENT_TOKEN_155");
		put(156,"ADJUST_EVENT_TOKEN_156");
		put(157,"ADJUST_EVENT_TOKEN_157");
		put(158,"ADJUST_EVENT_TOKEN_158");
		put(159,"ADJUST_EVENT_TOKEN_159");
		put(160,"ADJUST_EVENT_TOKEN_160");
		put(161,"ADJUST_EVENT_TOKEN_161");
		put(162,"ADJUST_EVENT_TOKEN_162");
		put(163,"ADJUST_EVENT_TOKEN_163");
		put(164,"ADJUST_EVENT_TOKEN_164");
		put(165,"ADJUST_EVENT_TOKEN_165");
		put(166,"ADJUST_EVENT_TOKEN_166");
		put(167,"ADJUST_EVENT_TOKEN_167");
		put(168,"ADJUST_EVENT_TOKEN_168");
		put(169,"ADJUST_EVENT_TOKEN_169");
		put(170,"ADJUST_EVENT_TOKEN_170");
		put(171,"ADJUST_EVENT_TOKEN_171");
		put(172,"ADJUST_EVENT_TOKEN_172");
		put(173,"ADJUST_EVENT_TOKEN_173");
		put(174,"ADJUST_EVENT_TOKEN_174");
		put(175,"ADJUST_EVENT_TOKEN_175");
		put(176,"ADJUST_EVENT_TOKEN_176");
		put(177,"ADJUST_EVENT_TOKEN_177");
		put(178,"ADJUST_EVENT_TOKEN_178");
		put(179,"ADJUST_EVENT_TOKEN_179");
		put(180,"ADJUST_EVENT_TOKEN_180");
	}};

	/**
	 * Looks up the token for key. For example, key 120 yields the entry ending in 120, and that
	 * string is passed on. Key 99 or 181 is absent, so get returns null and only the diagnostic
	 * line naming the key is printed.
	 */
	public static void AdjustData(int key) {
		String s=adjustids.get(key);
		
		if(s!=null)
		{
			GameUse.AdjustData(s);
		}else
		{
			System.err.println("AdjustConfig.AdjustData: ["+key+"] con't get value");
		}
	}

}
