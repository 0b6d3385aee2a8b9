// Stand-in for Minecraft's SignText (Yarn: block.entity.SignText): the four lines of one side of a sign (immutable).
package net.minecraft;

import java.util.Arrays;

public final class class_8242 {
    private final class_2561[] messages;

    public class_8242() { this(new class_2561[] {class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473()}); }

    private class_8242(class_2561[] messages) { this.messages = messages; }

    public class_8242 method_49857(int line, class_2561 message) {
        class_2561[] copy = Arrays.copyOf(messages, 4);
        copy[line] = message;
        return new class_8242(copy);
    }

    /** The line; filtered text is the same as raw text here. */
    public class_2561 method_49859(int line, boolean filtered) { return messages[line]; }

    /** Plumbing: the four lines as plain strings. */
    public String[] lines() { return Arrays.stream(messages).map(class_2561::getString).toArray(String[]::new); }
}
