/*
 * Holds one player's level, xp and seven activity counters for a single job, with setters that
 * keep the level within 1 to 10 and every other field non-negative.
 */
package net.melvoro.veconomie.job;

/** Player's progress in a single job (per-job level and activity stats). */
public class JobProgress {
    private int level = 1;
    private long xp = 0;
    private long blocksMined;
    private long oresMined;
    private long cropsHarvested;
    private long animalsBred;
    private long steps;
    private long hostilesKilled;
    private long villagerTrades;

    public int getLevel() { return level; }
    /**
     * setLevel(0) stores 1 and setLevel(15) stores 10; values in between are kept as given.
     */
    public void setLevel(int level) { this.level = Math.max(1, Math.min(10, level)); }
    public long getXp() { return xp; }
    /**
     * Negative input becomes 0, so setXp(-5) stores 0; the counter setters below apply the same
     * floor.
     */
    public void setXp(long xp) { this.xp = Math.max(0L, xp); }

    public long getBlocksMined() { return blocksMined; }
    public void setBlocksMined(long blocksMined) { this.blocksMined = Math.max(0L, blocksMined); }
    public long getOresMined() { return oresMined; }
    public void setOresMined(long oresMined) { this.oresMined = Math.max(0L, oresMined); }
    public long getCropsHarvested() { return cropsHarvested; }
    public void setCropsHarvested(long cropsHarvested) { this.cropsHarvested = Math.max(0L, cropsHarvested); }
    public long getAnimalsBred() { return animalsBred; }
    public void setAnimalsBred(long animalsBred) { this.animalsBred = Math.max(0L, animalsBred); }
    public long getSteps() { return steps; }
    public void setSteps(long steps) { this.steps = Math.max(0L, steps); }
    public long getHostilesKilled() { return hostilesKilled; }
    public void setHostilesKilled(long hostilesKilled) { this.hostilesKilled = Math.max(0L, hostilesKilled); }
    public long getVillagerTrades() { return villagerTrades; }
    public void setVillagerTrades(long villagerTrades) { this.villagerTrades = Math.max(0L, villagerTrades); }

    /**
     * True only while every field still holds its starting value (level 1, everything else 0).
     * Because the setters cannot go below these, any recorded activity or any level above 1 makes
     * it false.
     */
    public boolean isUntouched() {
        return level == 1 && xp == 0 && blocksMined == 0 && oresMined == 0 && cropsHarvested == 0
                && animalsBred == 0 && steps == 0 && hostilesKilled == 0 && villagerTrades == 0;
    }
}
