package net.melvoro.veconomie.job;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Job state of one player: one progression track per job, the chosen display title and the weapon kill counters. */
public class JobData {
    private final UUID playerUuid;
    private final Map<JobType, JobProgress> tracks = new HashMap<>();
    private final Map<String, Long> weaponKills = new HashMap<>();
    /** null = pas de choix, l'affichage suit le meilleur métier. */
    private JobType chosenDisplayJob;

    public JobData(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public UUID getPlayerUuid() { return playerUuid; }

    /** Track of the given job, created (level 1, no progress) on first use. */
    public JobProgress track(JobType job) {
        return tracks.computeIfAbsent(job, j -> new JobProgress());
    }

    public JobType getChosenDisplayJob() { return chosenDisplayJob; }
    public void setChosenDisplayJob(JobType job) { this.chosenDisplayJob = job; }

    public void addWeaponKill(String weaponType, long amount) {
        weaponKills.merge(weaponType, amount, Long::sum);
    }

    public long getWeaponKills(String weaponType) {
        return weaponKills.getOrDefault(weaponType, 0L);
    }

    public Map<String, Long> getWeaponKillsMap() {
        return Collections.unmodifiableMap(weaponKills);
    }
}
