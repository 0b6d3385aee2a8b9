// Stand-in for Minecraft's DrawContext (Yarn: client.gui.DrawContext): paints into an image (fills, plain-font text, items as
// labelled squares, tooltips) under a matrix stack, and records every text and item it draws.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import javax.imageio.ImageIO;

public class class_332 {
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 10), SMALL = new Font(Font.MONOSPACED, Font.PLAIN, 6);
    private final int width, height, scale;
    private final BufferedImage image;
    private final Graphics2D g;
    private final class_4587 matrices = new class_4587();
    private final List<String> texts = new ArrayList<>();

    /** Plumbing: a window of that scaled size, painted at `scale` pixels per unit. */
    public class_332(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public int method_51421() { return width; }
    public int method_51443() { return height; }
    public class_4587 method_51448() { return matrices; }

    private void transform() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(matrices.transform());
        g.setTransform(t);
    }

    /** Whether a rectangle, under the current transform, shows in the window (what is drawn off it is not recorded). */
    private boolean onWindow(double x, double y, double w, double h) {
        Rectangle2D r = matrices.transform().createTransformedShape(new Rectangle2D.Double(x, y, w, h)).getBounds2D();
        return r.getMaxX() > 0 && r.getMaxY() > 0 && r.getMinX() < width && r.getMinY() < height;
    }

    /** A rectangle of an ARGB colour (alpha 0 draws nothing). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        transform();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws the text (§ codes dropped; an RGB colour without alpha is opaque); returns the x where it ends. */
    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        String s = class_327.strip(text);
        if (!s.isBlank() && onWindow(x, y, textRenderer.method_1727(s), 9)) texts.add(s);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        transform();
        g.setFont(FONT);
        try {
            if (shadow) {
                g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
                g.drawString(s, x + 1, y + 9);
            }
            g.setColor(new Color(color, true));
            g.drawString(s, x, y + 8);
        } catch (Error noFonts) {
            // a machine without fonts: the text is still recorded
        }
        return x + textRenderer.method_1727(s) + (shadow ? 1 : 0);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 textRenderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, class_327.string(text), x, y, color, shadow);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String s = text.getString();
        method_51433(textRenderer, s, centerX - textRenderer.method_1727(s) / 2, y, color, true);
    }

    /** An item: a 16x16 square in a colour of its id, with the first letters of the id; recorded as [item id]. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        if (onWindow(x, y, 16, 16)) texts.add("[item " + id + "]");
        method_25294(x, y, x + 16, y + 16, 0xFF202020);
        method_25294(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | (id.hashCode() & 0x7F7F7F) + 0x404040);
        transform();
        g.setFont(SMALL);
        g.setColor(Color.WHITE);
        try {
            String path = id.substring(id.indexOf(':') + 1);
            g.drawString(path.substring(0, Math.min(3, path.length())), x + 2, y + 10);
        } catch (Error noFonts) {
            // see method_51433
        }
    }

    /** A tooltip box next to the point (kept inside the window), its lines drawn one under the other. */
    public void method_51437(class_327 textRenderer, List<class_2561> lines, Optional<?> data, int x, int y) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (class_2561 line : lines) w = Math.max(w, textRenderer.method_1727(line.getString()));
        int h = lines.size() * 10, tx = x + 12, ty = y - 12;
        if (tx + w + 4 > width) tx = Math.max(4, x - 16 - w);
        ty = Math.max(4, Math.min(ty, height - h - 4));
        method_25294(tx - 4, ty - 4, tx + w + 4, ty + h + 2, 0xF0100010);
        method_25294(tx - 3, ty - 3, tx + w + 3, ty + h + 1, 0xFF28007F);
        method_25294(tx - 2, ty - 2, tx + w + 2, ty + h, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) method_51439(textRenderer, lines.get(i), tx, ty + i * 10, 0xFFFFFF, true);
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        method_51437(textRenderer, List.of(text), Optional.empty(), x, y);
    }

    public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
        method_51437(textRenderer, class_437.method_25408(class_310.method_1551(), stack), Optional.empty(), x, y);
    }

    /** Plumbing: the texts and items drawn so far, in order. */
    public List<String> texts() { return Collections.unmodifiableList(texts); }

    /** Plumbing: writes the picture as a PNG file. */
    public void write(Path file) throws IOException { ImageIO.write(image, "png", file.toFile()); }
}
