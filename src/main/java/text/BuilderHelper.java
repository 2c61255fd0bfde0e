package text;

/** The string-building helper under another name (see TextBuilder). */
public class BuilderHelper extends TextBuilder {
}
