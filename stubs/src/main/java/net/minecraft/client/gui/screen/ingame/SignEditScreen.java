// Stand-in for Minecraft's SignEditScreen (Yarn: client.gui.screen.ingame.SignEditScreen): the editor of one side of a sign.
package net.minecraft.client.gui.screen.ingame;

import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_332;
import net.minecraft.server.Integrated;

public class SignEditScreen extends AbstractSignEditScreen {
    private final boolean front;
    private final boolean filtered;
    private final String[] messages;

    public SignEditScreen(class_2625 blockEntity, boolean front, boolean filtered) {
        super(blockEntity, class_2561.method_43471("sign.edit"));
        this.front = front;
        this.filtered = filtered;
        messages = (front ? blockEntity.method_49853() : blockEntity.method_49854()).lines();
    }

    /** Plumbing: the player types that line (0-3). */
    public void setLine(int line, String text) { messages[line] = text; }

    /** Done editing: the lines go to the server, which writes them on the sign (as the game's sign update packet does). */
    @Override
    public void removed() {
        if (Integrated.clientPlayer() != null && !blockEntity.method_11015()) blockEntity.playerEdit(Integrated.clientPlayer(), front, messages);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 40, 0xFFFFFF);
        // A plain brown box stands in for the sign model that Minecraft draws here.
        context.method_25294(field_22789 / 2 - 50, 70, field_22789 / 2 + 50, 120, 0xFF9C7A4B);
        for (int i = 0; i < 4; i++) context.method_27534(field_22793, class_2561.method_43470(messages[i]), field_22789 / 2, 74 + i * 11, 0x000000);
    }
}
