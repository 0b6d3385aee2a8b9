// Stand-in for Minecraft's SignBlockEntity (Yarn: block.entity.SignBlockEntity): the front and back text of a sign.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_2625 extends class_2586 {
    /** Plumbing: opens the sign editor of the client playing as this player (set by the integrated client). */
    public static BiConsumer<class_1657, class_2625> editorOpener = (player, sign) -> {};

    private class_8242 front = new class_8242(), back = new class_8242();

    public class_2625(class_2338 pos, class_2680 state) { super(class_2591.SIGN, pos, state); }

    public boolean method_49840(class_8242 text, boolean front) {
        if ((front ? this.front : back) == text) return false;
        if (front) this.front = text; else back = text;
        method_5431();
        return true;
    }

    public class_8242 method_49853() { return front; }
    public class_8242 method_49854() { return back; }

    @Override
    public class_2622 method_38249() { return new class_2622(this); }

    /** Plumbing: a player writes these lines on a side (what the client's sign editor sends). */
    public void playerEdit(class_1657 player, boolean front, String... lines) {
        class_8242 text = front ? this.front : back;
        for (int i = 0; i < 4; i++) text = text.method_49857(i, class_2561.method_43470(i < lines.length ? lines[i] : ""));
        method_49840(text, front);
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
        nbt.method_10566("front_text", save(front));
        nbt.method_10566("back_text", save(back));
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
        front = load(nbt.method_10562("front_text"));
        back = load(nbt.method_10562("back_text"));
    }

    private static class_2487 save(class_8242 text) {
        class_2487 n = new class_2487();
        String[] lines = text.lines();
        for (int i = 0; i < 4; i++) n.method_10582("line" + i, lines[i]);
        return n;
    }

    private static class_8242 load(class_2487 n) {
        class_8242 text = new class_8242();
        for (int i = 0; i < 4; i++) text = text.method_49857(i, class_2561.method_43470(n.method_10558("line" + i)));
        return text;
    }

    /** A player placed a sign: his client opens the editor. */
    static void placed(class_1937 world, class_2338 pos, class_1309 placer) {
        if (!world.method_8608() && placer instanceof class_1657 player && world.method_8321(pos) instanceof class_2625 sign)
            editorOpener.accept(player, sign);
    }

    /** A player right-clicks a sign: his client opens the editor. */
    static class_1269 used(class_1937 world, class_2338 pos, class_1657 player) {
        if (!world.method_8608() && world.method_8321(pos) instanceof class_2625 sign) editorOpener.accept(player, sign);
        return class_1269.field_5812;
    }
}
