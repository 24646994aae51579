// Stand-in for Ponder's text element builder: the text is added to the scene's recorded steps.
package net.createmod.ponder.api.element;

import java.util.List;

public class TextElementBuilder {
    private final List<String> texts;

    public TextElementBuilder(List<String> texts) { this.texts = texts; }

    public TextElementBuilder text(String text) {
        texts.add(text);
        return this;
    }

    public TextElementBuilder independent() { return this; }
}
