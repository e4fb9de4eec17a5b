// Stand-in for ML Kit's Text (com.google.mlkit:text-recognition): recognised text as blocks of
// lines of elements, each with its box in the picture.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

public class Text {

    private final String text;
    private final List<TextBlock> blocks;

    public Text(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = blocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    public static class Element {
        private final String text;
        private final Rect box;

        public Element(String text, Rect box) {
            this.text = text;
            this.box = box;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return box;
        }
    }

    public static class Line extends Element {
        private final List<Element> elements;

        public Line(String text, Rect box, List<Element> elements) {
            super(text, box);
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class TextBlock extends Element {
        private final List<Line> lines;

        public TextBlock(String text, Rect box, List<Line> lines) {
            super(text, box);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }
}
