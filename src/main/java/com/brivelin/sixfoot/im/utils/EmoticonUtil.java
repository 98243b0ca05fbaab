/*
 * Holds the fixed list of bracketed emoticon tags for the messaging code; it has no methods, only
 * a shared array read by callers.
 */
package com.brivelin.sixfoot.im.utils;

public class EmoticonUtil {
    /**
     * The array has 35 tags, and each entry keeps its square brackets. It is public, static and
     * not final, so any change to an entry or to the reference is seen by every reader.
     */
    public static String[] emoticonTags = new String[]{"[惊讶]",
                "[撇嘴]",
                "[色]",
                "[发呆]",
                "[得意]",
                "[流泪]",
                "[害羞]",
                "[闭嘴]",
                "[睡]",
                "[大哭]",
                "[尴尬]",
                "[发怒]",
                "[调皮]",
                "[龇牙]",
                "[微笑]",
                "[难过]",
                "[酷]",
                "[冷汗]",
                "[抓狂]",
                "[吐]",
                "[偷笑]",
                "[可爱]",
                "[白眼]",
                "[傲慢]",
                "[饿]",
                "[困]",
                "[惊恐]",
                "[流汗]",
                "[憨笑]",
                "[大兵]",
                "[奋斗]",
                "[咒骂]",
                "[疑问]",
                "[嘘]",
                "[晕]"};

}
