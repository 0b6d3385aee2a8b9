/*
 * Server-to-client payload with a job id string and an int level, written in that order by the
 * two-field codec, plus a static clientHandler slot that stays null until assigned.
 */
package net.melvoro.veconomie.network;

import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JobLevelUpEffectPacket(
        String jobId,
        int    level
) implements class_8710 {

    public static Consumer<JobLevelUpEffectPacket> clientHandler = null;

    public static final class_8710.class_9154<JobLevelUpEffectPacket> TYPE =
            new class_8710.class_9154(class_2960.method_60655("veconomie", "job_level_up_effect"));

    public static final class_9139<class_9129, JobLevelUpEffectPacket> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, JobLevelUpEffectPacket::jobId,
                    class_9135.field_48550, JobLevelUpEffectPacket::level,
                    JobLevelUpEffectPacket::new
            );

    /**
     * Returns the shared TYPE, which names this payload veconomie:job_level_up_effect for registry
     * lookup.
     */
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
