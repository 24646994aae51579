// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.*;
import net.minecraft.*;
import net.minecraft.locale.*;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    /**
     * Drops the formatting; Minecraft applies it to the style.
     */
    public MutableComponent withStyle(ChatFormatting... f) { return this; }

    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.siblings.addAll(siblings);
        return c;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : format());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String format() {
        String pattern = Language.getInstance().getOrDefault(key);
        Object[] formatArgs = new Object[args.length];
        for (int i = 0; i < formatArgs.length; i++) formatArgs[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try { return String.format(pattern, formatArgs); } catch (IllegalFormatException e) { return pattern; }
    }

}
