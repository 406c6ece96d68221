/*
 * Adds two switches to a text pane. One keeps the caret hidden even when the pane gains focus, and
 * the other paints a translucent band across the caret's line, which is repainted on every caret
 * move.
 */
package com.dm.jauditor.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

/**
 * A text pane for SQL text that can hide its caret and highlight the caret's line.
 */
public class JAuditorTextPane extends JTextPane {
    /**
     * An alpha of 24 out of 255 keeps the text under the band readable.
     */
    private static final Color LINE_HIGHLIGHT = new Color(0, 0, 255, 24);

    private boolean caretVisible = true;

    private boolean lineHighlightEnabled = true;

    public JAuditorTextPane() {
        addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                if (lineHighlightEnabled) {
                    repaint();
                }
            }
        });
        // the caret shows itself again on focus; keep it hidden when asked to
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // A read-only pane also keeps its caret hidden.
                getCaret().setVisible(caretVisible && isEditable());
            }
        });
    }

    public void setCaretVisible(boolean caretVisible) {
        this.caretVisible = caretVisible;
        // The caret shows at once only when the pane already has focus; otherwise focusGained
        // decides later.
        getCaret().setVisible(caretVisible && hasFocus());
    }

    public void setLineHighlightEnabled(boolean lineHighlightEnabled) {
        this.lineHighlightEnabled = lineHighlightEnabled;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!lineHighlightEnabled) {
            return;
        }
        try {
            // The band is painted after super, so it lies over the text; it is as tall as the
            // caret's line and as wide as the whole pane.
            Rectangle r = modelToView2D(getCaretPosition()).getBounds();
            g.setColor(LINE_HIGHLIGHT);
            g.fillRect(0, r.y, getWidth(), r.height);
        } catch (BadLocationException ex) {
            // no line to highlight
        }
    }
}
