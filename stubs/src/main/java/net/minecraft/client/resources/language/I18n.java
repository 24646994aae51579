// Stand-in for Minecraft's client I18n: asks the language table.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    public static boolean exists(String key) { return Language.getInstance().has(key); }
}
